package app.task;

import app.lottery.ApiUrls;
import app.lottery.DrawSummary;
import app.ui.ExtractionListFragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Classe per il download e il parsing dell'archivio delle estrazioni
 * Al termine la classe mostra la lista delle estrazioni
 *
 */

public class ExtractionListTask extends AsyncTask<Void,DrawSummary,Void> {

    public String tag = this.getClass().getSimpleName();
    private final ArrayAdapter adapter;
    private ExtractionListFragment owner;

    // objects to render progress
    ProgressDialog progressDialog;

    /**
     * Clearing here, before execute(), empties the list for the whole load. Construct on the UI
     * thread, since changes to the adapter notify its attached views.
     */
    public ExtractionListTask(ArrayAdapter adapter, ExtractionListFragment owner) {

        this.adapter = adapter;
        this.owner = owner;

        // set progress dialog
        progressDialog = new ProgressDialog(owner.getActivity());

        /**
         * Cancella l'adapter
         */
        adapter.clear();

    }

    /**
     * Parse della lista estrazioni
     */
    @Override
    protected Void doInBackground(Void... aVoid) {

        // Each row is published as soon as it is built. If an element fails, rows already
        // published stay in the adapter, later ones are dropped, and the error is only printed.
        try {

            // Scarico l'archivio delle estrazioni

            String webArchiveText = downloadExtractions();

            // debug JSON file
            Log.d(tag, webArchiveText);

            // Conversion to JSON Object / Array
            /* Struttura JSON

                numero
                anno
                data
                n1
                n2
                n3
                n4
                n5
                en1
                en2

             */

            JSONArray archiveFile = new JSONArray(webArchiveText);

            // Notifico al parent la riga

            for(int i=0;i<archiveFile.length();i++) {

                JSONObject last = archiveFile.getJSONObject(i);

                DrawSummary extractSum = new DrawSummary();

                extractSum.number = last.getString("numero");
                extractSum.year = last.getString("anno");
                // Example: numero "12" gives "Estrazione n. 12 del " followed by the raw data
                // text. numero also fills number unchanged.
                extractSum.drawLabel = "Estrazione n. " + last.getString("numero") + " del " + last.getString("data");

                extractSum.ball1 = last.getString("n1");
                extractSum.ball2 = last.getString("n2");
                extractSum.ball3 = last.getString("n3");
                extractSum.ball4 = last.getString("n4");
                extractSum.ball5 = last.getString("n5");

                extractSum.euroNumber1 = last.getString("en1");
                extractSum.euroNumber2 = last.getString("en2");

                publishProgress(extractSum);

            }

        }

        catch(Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * activity post execute one the parsing job is completed
     */
    @Override
    protected void onPostExecute(Void aVoid) {

        // AsyncTask skips this when the task was cancelled, so the dialog closes only on normal
        // completion, including after a caught parse error.
        dismissProgress(aVoid);
    }

    protected void dismissProgress(Void aVoid) {

        // close progress dialog
        progressDialog.cancel();
    }

    /**
     * a pre-execution activity method
     */
    @Override
    protected void onPreExecute() {

        // show progress dialog
        progressDialog = ProgressDialog.show(owner.getActivity(), "Estrazioni", "Dati in caricamento", true);

    }

    /**
     * method to perform additional activities upon progress update
     * @param values estrazioni scaricate
     */
    @Override
    protected void onProgressUpdate(DrawSummary... values) {


        // AGGIUNGI L'ESTRAZIONE ALL'ADAPTER

        addExtractions(values);

    }

    protected void addExtractions(DrawSummary... extractions) {

        for(DrawSummary summary : extractions)
            adapter.add(summary);

    }

    /**
     * Blocking; call it only off the UI thread. Line breaks are dropped because readLine strips
     * them and the lines are joined directly.
     */
    public String downloadExtractions() throws IOException{

        InputStream is = null;
        String archiveFile = "";

        // url per scaricare l'archivio delle estrazioni recenti

        String euroJackpotArchiveUrl = ApiUrls.euroJackpotArchiveUrl;

        // scarica l'archivio recente delle estrazioni

        URL url;

        try {

            // accedi all'URL usando l'openConnection
            url = new URL(euroJackpotArchiveUrl);
            HttpURLConnection conn = (HttpURLConnection)
                    url.openConnection();

            // imposta alcuni parametri per la connessione

            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Avvia la connessione
            conn.connect();
            // The status is only logged. A code of 400 or above makes getInputStream throw
            // IOException, which doInBackground catches.
            int response = conn.getResponseCode();
            Log.d(tag, "The response is: " + response);

            // scarica un inputStream dalla connessione
            is = conn.getInputStream();

            // converti l'InputStream in stringa

            BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String jsonString = null;
            StringBuilder str = new StringBuilder();

            while ((jsonString = inputStreamReader.readLine()) != null) str.append(jsonString);

            is.close();

            Log.d("RESULT", "" + new String(str.toString()));

            Log.d(tag, "str.toString()" + str.toString());

            archiveFile = new String(str.toString());

        } finally {
            if (is != null) {
                is.close();
            }

        }

        return archiveFile;

    }

}
