/*
 * Posts a scanned QR code to the ticket verification service from an AsyncTask and passes the
 * checked reply to MainActivity as a GameType.TEN_LOTTO result. A blocking progress dialog opens
 * in onPreExecute. doInBackground calls verify, which sends the code via postQrCode and stores the
 * reply in resultJson only if it parses as a JSON object. onPostExecute hands the status to
 * handleResult, which closes the dialog and shows either an error toast or the result screen.
 * TicketVerifyTask sends the same request to the same endpoint and differs only in the game type
 * it reports.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class QrCodeVerifyTask extends AsyncTask<Void, String , String > {
    public String qrCode ;
    ProgressDialog progressDialog;
    private MainActivity activity;
    /**
     * Written during doInBackground and read in handleResult after it returns; it remains empty
     * when verify fails.
     */
    private String resultJson="";

    public QrCodeVerifyTask(String qrCode, MainActivity activity) {
        this.qrCode = qrCode;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    protected String verify(Void... inputs) {
        try {
             String json = postQrCode();
            // Parsing validates the reply: text that is not a JSON object throws JSONException,
            // which is handled like a network IOException by returning ERROR_RESULT.
            JSONObject valueSet = new JSONObject(json);
            resultJson = valueSet.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return ResultStatus.ERROR_RESULT;
        }
        return ResultStatus.OK_RESULT;
    }

    public String postQrCode() throws IOException {

        String url = "https://vetrina.giocodellotto.it/serviziFE/verifica/qrcode.json";
        InputStream is = null;
        try {

            URL urlv = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlv.openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(15000 /* milliseconds */);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setRequestProperty("Host", "vetrina.giocodellotto.it");
            connection.setRequestProperty("Accept-Language", "it-it");
            connection.setRequestProperty("UserAgent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_3_2 like Mac OS X) AppleWebKit/603.2.4 (KHTML, like Gecko) Mobile/14F89 (350864016)");
            connection.setRequestProperty("Accept", "application/json, text/javascript, */*; q=0.01");
            connection.setRequestProperty("LOLReferer", "https://vetrina.giocodellotto.it?idRivenditore=LI0009&_=1506960545149");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Cookie", "checkCookie=checkCookie; LOLCOOKIE-f58645ee2037b97cafe446819b418b80=\"COOKIE_VALUE_PLACEHOLDER\"");
            connection.setRequestProperty("Accept-Encoding", "deflate");
            connection.setRequestProperty("Origin", "file://");

            // The code is placed between the quotes unchanged, so qrCode ABC123 produces
            // {"qrCode":"ABC123" }; the space before the brace does not disturb JSON parsing.
            String str_json = "{\"qrCode\":" + "\"" + qrCode + "\" " + "}";
            Log.d("str_json", str_json);
            byte[] outputInBytes = str_json.getBytes("UTF-8");


            // getOutputStream opens the connection, so connect() below does nothing more; the body
            // has to be fully written before getResponseCode reads the reply.
            OutputStream os = connection.getOutputStream();
            os.write(outputInBytes);
            os.close();

            connection.connect();
            // The status is only logged; an error status makes getInputStream throw, and verify
            // reports that as ERROR_RESULT.
            int response = connection.getResponseCode();
            Log.d("HttpURLConnection", "The response is: " + response);
            is = connection.getInputStream();

            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String inputLine;
            final StringBuilder body = new StringBuilder();
            while ((inputLine = bufferedReader.readLine()) != null) {
                body.append(inputLine);
            }
            is.close();
            return new String(body);


        } finally {
            // Closes the stream if reading failed midway; on success it has already been closed
            // once above.
            if (is != null) {
                is.close();
            }
        }
    }

    protected void handleResult(String result) {
        // Cancels the dialog from onPreExecute, which took the place of the one made in the
        // constructor.
        progressDialog.cancel();

        if (result.equals(ResultStatus.ERROR_RESULT)) {
            Toast.makeText(activity, "Non è possibile effettuare la verifica", Toast.LENGTH_LONG).show();
        }
        else if(result.equals(ResultStatus.OK_RESULT)){
            activity.showVerificaVincite(GameType.TEN_LOTTO , resultJson);
        }
    }

    @Override
    protected String doInBackground(Void... parameter) {
        return verify(parameter);
    }

    @Override
    protected void onPostExecute(String value) {
        handleResult(value);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "Verifica vincita", "Dati in caricamento", true);
    }
}
