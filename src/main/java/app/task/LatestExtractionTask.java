package app.task;

import app.lottery.ApiUrls;
import app.lottery.Lotto10Archive;
import app.lottery.ResultStatus;
import app.ui.LotteryFragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Classe per il download e il parsing dell'estrazione
 * Al termine la classe mostra l'estrazione all'interno di LotteryFragment
 */

public class LatestExtractionTask extends AsyncTask<Void,Lotto10Archive,String> {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own simple name rather than
     * this one.
     */
    public String tag = this.getClass().getSimpleName();
    private LotteryFragment owner;

    // objects to render progress
    ProgressDialog progressDialog;

    /**
     * When both date and progressivo are null, downloadExtraction fetches the latest draw. Any
     * other combination goes through the by-date URL template, and a null one of the two is
     * formatted there as the text "null".
     */
    String date;

    String progressivo;

    /**
     * Must be built where owner.getActivity() already returns a usable context. The dialog created here is
     * replaced by the one shown in onPreExecute.
     */
    public LatestExtractionTask(LotteryFragment owner, String dateExtraction, String progressive) {

        this.owner = owner;

            // set progress dialog
            progressDialog = new ProgressDialog(owner.getActivity());
        this.date = dateExtraction;
        this.progressivo = progressive;

    }

    /**
     * Download e parse dell'estrazione
     */
    @Override
    protected String doInBackground(Void... aVoid) {

        // Any failure from download to field read ends in ERROR_RESULT with nothing published, so
        // the fragment keeps its previous values. This covers an HTTP error surfacing as
        // IOException, a timeout, an empty array or a missing key.
        try {

            // Scarico l'estrazione

            String webExtractionResult = downloadExtraction();

            // debug JSON file
            Log.d(tag, webExtractionResult);

            // Conversion to JSON Object / Array
            /* Struttura JSON

                progressivo
                data_estrazione
                n1 ... n20
                numero_oro
                numero_doppio_oro

             */

            JSONArray lotto10ResultFile = new JSONArray(webExtractionResult);

            // Notifico al parent la riga

                JSONObject lottoExtraction = lotto10ResultFile.getJSONObject(0);

                // Only the first element of the array is read; any further elements are ignored.
                Lotto10Archive lotto10 = new Lotto10Archive();

                lotto10.progressive = lottoExtraction.getString("progressivo");
                lotto10.drawDate = lottoExtraction.getString("data_estrazione");

                lotto10.number1 = lottoExtraction.getString("n1");
                lotto10.number2 = lottoExtraction.getString("n2");
                lotto10.number3 = lottoExtraction.getString("n3");
                lotto10.number4 = lottoExtraction.getString("n4");
                lotto10.number5 = lottoExtraction.getString("n5");
                lotto10.number6 = lottoExtraction.getString("n6");
                lotto10.number7 = lottoExtraction.getString("n7");
                lotto10.number8 = lottoExtraction.getString("n8");
                lotto10.number9 = lottoExtraction.getString("n9");
                lotto10.number10 = lottoExtraction.getString("n10");
                lotto10.number11 = lottoExtraction.getString("n11");
                lotto10.number12 = lottoExtraction.getString("n12");
                lotto10.number13 = lottoExtraction.getString("n13");
                lotto10.number14 = lottoExtraction.getString("n14");
                lotto10.number15 = lottoExtraction.getString("n15");
                lotto10.number16 = lottoExtraction.getString("n16");
                lotto10.number17 = lottoExtraction.getString("n17");
                lotto10.number18 = lottoExtraction.getString("n18");
                lotto10.number19 = lottoExtraction.getString("n19");
                lotto10.number20 = lottoExtraction.getString("n20");

                lotto10.specialNumber = lottoExtraction.getString("numero_oro");
                lotto10.doubleGold = lottoExtraction.getString("numero_doppio_oro");

                // Example: progressive "42" gives "Estrazione N. 42 del " followed by the raw
                // data_estrazione text, unchanged.
                lotto10.contestInfo = "Estrazione N. " + lotto10.progressive + " del " + lotto10.drawDate;

                // Notifico l'estrazione alla UI

                publishProgress(lotto10);

        }

        catch(Exception e) {
            e.printStackTrace();
            return ResultStatus.ERROR_RESULT;
        }

        // Reached only after publishProgress has queued the draw. AsyncTask delivers that update
        // on the UI thread before onPostExecute.
        return ResultStatus.OK_RESULT;

    }

    /**
     * activity post execute one the parsing job is completed
     * @param result esito del download
     */
    @Override
    protected void onPostExecute(String result) {

        showResult(result);

    }

    protected void showResult(String result) {

        // close progress dialog
        progressDialog.cancel();

        // Only the error status gets a toast, because on success the values were already shown
        // through onProgressUpdate; a screen the user has left gets none.
        if(result.equals(ResultStatus.ERROR_RESULT) && owner.isAdded())
            owner.showToast("L'estrazione non è disponibile");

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
    protected void onProgressUpdate(Lotto10Archive... values) {

        // visualizza l'estrazione
        showExtraction(values);

    }

    /**
     * Runs on the UI thread and fills the views by position. number1 and number2 go to monthText
     * and yearText, number3 to number20 go to ball1Text to ball18Text, and specialNumber goes to
     * ball19Text, ball20Text and jackpotText.
     */
    protected void showExtraction(Lotto10Archive... lotto10Results) {


        Log.d(tag, "" + lotto10Results[0].toString());

        // render the extraction in the UI
        owner.dayText.setText(lotto10Results[0].contestInfo);

        owner.monthText.setText(String.valueOf(lotto10Results[0].number1));
        owner.yearText.setText(String.valueOf(lotto10Results[0].number2));

        owner.ball1Text.setText(String.valueOf(lotto10Results[0].number3));
        owner.ball2Text.setText(String.valueOf(lotto10Results[0].number4));
        owner.ball3Text.setText(String.valueOf(lotto10Results[0].number5));
        owner.ball4Text.setText(String.valueOf(lotto10Results[0].number6));
        owner.ball5Text.setText(String.valueOf(lotto10Results[0].number7));
        owner.ball6Text.setText(String.valueOf(lotto10Results[0].number8));
        owner.ball7Text.setText(String.valueOf(lotto10Results[0].number9));
        owner.ball8Text.setText(String.valueOf(lotto10Results[0].number10));
        owner.ball9Text.setText(String.valueOf(lotto10Results[0].number11));
        owner.ball10Text.setText(String.valueOf(lotto10Results[0].number12));
        owner.ball11Text.setText(String.valueOf(lotto10Results[0].number13));
        owner.ball12Text.setText(String.valueOf(lotto10Results[0].number14));
        owner.ball13Text.setText(String.valueOf(lotto10Results[0].number15));
        owner.ball14Text.setText(String.valueOf(lotto10Results[0].number16));
        owner.ball15Text.setText(String.valueOf(lotto10Results[0].number17));
        owner.ball16Text.setText(String.valueOf(lotto10Results[0].number18));
        owner.ball17Text.setText(String.valueOf(lotto10Results[0].number19));
        owner.ball18Text.setText(String.valueOf(lotto10Results[0].number20));

        // numero speciale

        owner.ball19Text.setText(String.valueOf(lotto10Results[0].specialNumber));

        owner.ball20Text.setText(String.valueOf(lotto10Results[0].specialNumber));

        // il jackpot corrisponde al numero speciale

        owner.jackpotText.setText(String.valueOf(lotto10Results[0].specialNumber));

        // aggiorna il doppio oro

        owner.totalWinText.setText(String.valueOf(lotto10Results[0].doubleGold));

        // This parse sits outside the try in doInBackground. A non-numeric progressive throws
        // NumberFormatException on the UI thread.
        owner.drawNumber = Integer.valueOf(lotto10Results[0].progressive);

        // drawDate must split on "-" into day, month, year in that order, as in dd-MM-yyyy. Fewer
        // than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        String[] dates = lotto10Results[0].drawDate.split("-");

        int day = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);
        int year = Integer.valueOf(dates[2]);

        owner.day = day;
        owner.month = month;
        owner.year = year;

    }

    /**
     * Blocking; call it only off the UI thread. readLine drops line terminators and the lines are
     * appended directly, so the returned body has no line breaks.
     */
    public String downloadExtraction() throws IOException{

        InputStream is = null;
        String jsonFile = "";

        // url per scaricare l'estrazione

        String lotto10Url = "";

        // sceglie l'URL in base ai parametri

        if(date==null&&progressivo==null)
            // scarica l'ultima estrazione del lotto 10E
            lotto10Url = ApiUrls.lotto10LastDrawUrl;
        else
            lotto10Url = String.format(ApiUrls.lotto10ByDateUrl,progressivo,date);

        // scarica l'estrazione

        URL url;

        Log.d(tag, lotto10Url);
        Log.d(tag, "Progressivo" + progressivo);
        Log.d(tag, "Data" + date);

        try {

            // accedi all'URL usando l'openConnection
            url = new URL(lotto10Url);
            HttpURLConnection conn = (HttpURLConnection)
                    url.openConnection();

            // imposta alcuni parametri per la connessione

            conn.setReadTimeout(10000 /* milliseconds */);
            // Allows 10 s per read and 15 s to connect. Going past either throws
            // SocketTimeoutException, which doInBackground turns into ERROR_RESULT.
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Avvia la connessione
            conn.connect();
            // The status is only logged. For codes of 400 and above, getInputStream throws
            // IOException instead of returning the error body.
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

            jsonFile = new String(str.toString());

        } finally {
            if (is != null) {
                is.close();
            }

        }

        return jsonFile;

    }

}
