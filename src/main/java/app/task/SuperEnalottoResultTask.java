/*
 * Looks up a SuperEnalotto ticket by its ticket identifier on the remote verification service and
 * passes the JSON reply to the activity. It differs from the barcode lookup only in the request
 * path. onPreExecute shows a progress dialog on the UI thread. doInBackground then runs
 * fetchResult on a worker thread, which downloads the body with downloadJson and checks that it is
 * a JSON object. onPostExecute hands the status to handleResult, which dismisses the dialog and
 * shows a toast or the result. The status string and the json field carry the outcome from the
 * worker thread to the UI thread.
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

public class SuperEnalottoResultTask extends AsyncTask<Void, Void, String> {

    private MainActivity activity;
    ProgressDialog progressDialog;
    /**
     * Holds the re-serialised response after a successful parse; otherwise it remains the empty
     * string.
     */
    private String json = "";
    private String ticketId;

    public SuperEnalottoResultTask(String ticketId, MainActivity activity) {
        this.ticketId = ticketId;
        this.activity = activity;
        // Keeps progressDialog non-null until onPreExecute swaps in the dialog returned by
        // ProgressDialog.show.
        progressDialog = new ProgressDialog(this.activity);
    }


    protected String fetchResult(Void... params) {
        try {
            String jsonData = downloadJson();
            // JSONObject rejects an empty body or a top-level JSON array, so those replies also
            // yield ERROR_RESULT.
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
        // Each branch tests one status constant; any other string would only close the dialog.
        if (result.equals(ResultStatus.ERROR_RESULT)) {
            Toast.makeText(activity, "Non è possibile effettuare la verifica", Toast.LENGTH_LONG).show();
        }
        if (result.equals(ResultStatus.OK_RESULT)) {
            activity.showVerificaVincite(GameType.SUPER_ENALOTTO, json);
        }
    }

    public String downloadJson() throws IOException {

        // ticketId is appended unencoded, so characters such as '/' or '?' in it would change the
        // request path or query.
        String myurl = "https://www.gntn-pgd.it/gntn-info-verifica-schedina-nlp/rest/sn/superenalotto/" + ticketId + "?idPartner=YOUR_SUPERENALOTTO_PARTNER_ID;";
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
            // Sends the request; an HTTP error status makes the following getInputStream throw,
            // which ends in ERROR_RESULT.
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder total = new StringBuilder();
            String line;
            // readLine strips line terminators, so the lines are joined directly; JSON parsing
            // does not depend on them.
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
