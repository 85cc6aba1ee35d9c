/*
 * Checks a SuperEnalotto ticket by its barcode against a remote verification service in the
 * background and hands the JSON reply to the activity for display. onPreExecute shows a progress
 * dialog on the UI thread, and doInBackground runs fetchResult on a worker thread. fetchResult
 * downloads the body, checks that it parses as a JSON object and keeps its text in json.
 * onPostExecute passes the returned status to handleResult, which closes the dialog and shows
 * either an error toast or the result screen. The json field is written on the worker thread and
 * read on the UI thread only after the task has finished.
 */
package app.task;

import app.lottery.GameType;
import app.lottery.ResultStatus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.welsania.estrazioni.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BarcodeVerifyTask extends AsyncTask<Void, Void, String> {

    private MainActivity activity;
    ProgressDialog progressDialog;
    /**
     * Stays empty unless parsing succeeds; handleResult reads it only for an OK status.
     */
    private String json = "";
    private String barcode;

    public BarcodeVerifyTask(String barcode, MainActivity activity) {
        this.barcode = barcode;
        this.activity = activity;
        // Gives progressDialog a value from the start; onPreExecute replaces it with the dialog it
        // actually shows, and that is the one handleResult cancels.
        progressDialog = new ProgressDialog(this.activity);
    }


    protected String fetchResult(Void... params) {
        try {
            String jsonData = downloadJson();
            // A network failure or a body that is not a JSON object throws here, and the catch
            // turns either case into ERROR_RESULT.
            JSONObject json_data = new JSONObject(jsonData);
            json = json_data.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return ResultStatus.ERROR_RESULT;
        }
        return ResultStatus.OK_RESULT;
    }

    protected void handleResult(String result) {
        progressDialog.cancel();
        if (result.equals(ResultStatus.ERROR_RESULT)) {
            Toast.makeText(activity, "Non è possibile effettuare la verifica", Toast.LENGTH_LONG).show();
        }
        if (result.equals(ResultStatus.OK_RESULT)) {
            activity.showVerificaVincite(GameType.SUPER_ENALOTTO, json);
        }
    }

    public String downloadJson() throws IOException {

        // The barcode goes into the path exactly as given, with no URL encoding.
        String myurl = "https://www.gntn-pgd.it/gntn-info-verifica-schedina-nlp/rest/barcode/superenalotto/" + barcode + "?idPartner=YOUR_SUPERENALOTTO_PARTNER_ID;";
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // For a status of 400 or above, getInputStream then throws IOException, which
            // fetchResult reports as ERROR_RESULT.
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            is.close();
            Log.d("RESULT", "" + new String(total.toString()));
            return new String(total.toString());

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchResult(params);
    }


    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "Verifica vincita", "Dati in caricamento", true);
    }
}
