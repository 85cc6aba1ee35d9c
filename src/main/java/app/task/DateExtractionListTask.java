package app.task;

import app.lottery.ApiUrls;
import app.lottery.ResultRow;
import app.ui.ExtractionFeedFragment;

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
 * Scarica la lista delle estrazioni per ExtractionFeedFragment
 *
 */

public class DateExtractionListTask extends AsyncTask<Void,ResultRow,Void> {

    public String tag = this.getClass().getSimpleName();
    private final ArrayAdapter adapter;
    private ExtractionFeedFragment owner;

    // objects to render progress
    ProgressDialog progressDialog;

    /**
     * Clearing here, at construction, empties the list before the download starts. Construct on
     * the UI thread, since adapter changes notify attached views.
     */
    public DateExtractionListTask(ArrayAdapter adapter, ExtractionFeedFragment owner) {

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
     * Parse della lista delle estrazioni
     */
    @Override
    protected Void doInBackground(Void... aVoid) {

        // Rows reach the adapter one at a time. If a parse fails, earlier rows remain, later ones
        // are dropped, and the error is only printed.
        try {

            // Scarico l'archivio delle estrazioni

            String webArchiveText = downloadDates();

            // debug JSON file
            Log.d(tag, webArchiveText);

            // Conversion to JSON Object / Array
            /* Struttura JSON

                data
                n1
                n2
                n3
                n4
                n5

             */

            JSONArray archiveFile = new JSONArray(webArchiveText);

            // Notifico al parent la riga

            for(int i=0;i<archiveFile.length();i++) {

                JSONObject last = archiveFile.getJSONObject(i);

                String extractDate = last.getString("data");

                // per ogni data estratta

                ResultRow row = new ResultRow();

                // Example: a data value X gives "Estrazione del X". n1 to n5 then go into number1
                // to number5 in that order.
                row.drawLabel = "Estrazione del " + extractDate;
                row.number1 = last.getString("n1");
                row.number2 = last.getString("n2");
                row.number3 = last.getString("n3");
                row.number4 = last.getString("n4");
                row.number5 = last.getString("n5");

                publishProgress(row);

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

        // AsyncTask skips this on cancellation, so the dialog closes only when doInBackground
        // returns normally, errors included.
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
    protected void onProgressUpdate(ResultRow... values) {


        // AGGIUNGI l'estrazione all'adapter
        addDates(values);

    }

    protected void addDates(ResultRow... dates) {

        for(ResultRow r : dates)
            adapter.add(r);

    }

    /**
     * Blocking; call it only off the UI thread. The lines are joined without separators because
     * readLine strips terminators.
     */
    public String downloadDates() throws IOException{

        InputStream is = null;
        String archiveFile = "";

        // url per scaricare l'archivio delle estrazioni recenti

        String millionDayArchiveUrl = ApiUrls.millionDayArchiveUrl;

        // scarica l'archivio recente delle estrazioni

        URL url;

        try {

            // accedi all'URL usando l'openConnection
            url = new URL(millionDayArchiveUrl);
            HttpURLConnection conn = (HttpURLConnection)
                    url.openConnection();

            // imposta alcuni parametri per la connessione

            conn.setReadTimeout(10000 /* milliseconds */);
            // Allows 10 s per read and 15 s to connect. A timeout throws, and doInBackground
            // catches it and publishes nothing further.
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Avvia la connessione
            conn.connect();
            // The status is only logged. For a code of 400 or above, getInputStream throws
            // IOException instead of returning a body.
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
