/*
 * Verifies a VinciCasa ticket by its betslip code, year and draw number, all read from a
 * QrDrawReference, and passes the service's JSON reply to the activity tagged as
 * GameType.VINCI_CASA. onPreExecute shows a progress dialog on the UI thread. doInBackground calls
 * fetchResult on a worker thread, which downloads the body and keeps it in json only if it parses
 * as a JSON object. onPostExecute hands the resulting status to handleResult, which closes the
 * dialog and shows a toast or the result screen.
 */
package app.task;

import app.lottery.GameType;
import app.lottery.QrDrawReference;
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

public class VinciCasaTask extends AsyncTask<Void, Void, String> {

    private MainActivity activity;
    ProgressDialog progressDialog;
    private String json = "";
    /**
     * Only betslipCode, year and drawNumber are read from it, all while building the request URL
     * on the worker thread.
     */
    private QrDrawReference ticket;

    public VinciCasaTask(QrDrawReference ticket, MainActivity activity) {
        this.ticket = ticket;
        this.activity = activity;
        // Placeholder so progressDialog is never null; onPreExecute overwrites it with the dialog
        // that is actually displayed.
        progressDialog = new ProgressDialog(this.activity);
    }


    protected String fetchResult(Void... params) {
        try {
            String jsonData = downloadJson();
            JSONObject json_data = new JSONObject(jsonData);
            // On success json holds the object's serialised text, which is what
            // showVerificaVincite receives.
            json = json_data.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from connecting to parsing, is reduced to this one status, so the user
            // sees the same toast whatever the cause.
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
            activity.showVerificaVincite(GameType.VINCI_CASA, json);
        }
    }

    public String downloadJson() throws IOException {

        // The three values form consecutive path segments: code C, year Y and draw N give
        // ".../vincicasa/C/Y/N", each inserted without URL encoding.
        String myurl = "https://www.gntn-pgd.it/gntn-info-verifica-schedina-nlp/rest/sn/vincicasa/"
                + ticket.betslipCode + "/" + ticket.year + "/" + ticket.drawNumber + "?idPartner=YOUR_VINCICASA_PARTNER_ID";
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
            // Sends the request; for an HTTP error status the next getInputStream throws
            // IOException instead of returning a body.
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
            // Covers the paths where reading throws before the explicit close above is reached.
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
