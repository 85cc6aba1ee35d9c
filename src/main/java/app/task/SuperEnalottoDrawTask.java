/*
 * Downloads a draw archive as a JSON array on a background thread, parses each element into a
 * SivincettoResult with six numbers, and adds each result to the given ArrayAdapter. Items travel
 * through publishProgress, so adapter.add runs on the UI thread as each one is parsed. A progress
 * dialog is shown in onPreExecute and cancelled in onPostExecute. The constructor empties the
 * adapter first, so repeated runs do not accumulate old entries.
 */
package app.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import app.lottery.ApiUrls;
import app.lottery.SivincettoResult;
import app.ui.LatestDrawFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperEnalottoDrawTask extends AsyncTask<Void, SivincettoResult, Void> {
    /**
     * Shared with the host fragment's list; it is cleared in the constructor and filled only from
     * onProgressUpdate.
     */
    private final ArrayAdapter adapter;
    private LatestDrawFragment host;
    ProgressDialog progressDialog;
    public String tag = this.getClass().getSimpleName();

    public SuperEnalottoDrawTask(ArrayAdapter adapter, LatestDrawFragment drawFragment) {
        this.adapter = adapter;
        host = drawFragment;
        // Replaced by the dialog that onPreExecute shows; host.getActivity() must be non-null when
        // the task is created and started.
        progressDialog = new ProgressDialog(host.getActivity());
        adapter.clear();
    }

    /**
     * A failure at any point ends the loop in the catch. Results published before it remain in the
     * adapter, and onPostExecute still cancels the dialog.
     */
    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            String jsonString = downloadJson();
            Log.d(tag, jsonString);
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject currentDraw = jArray.getJSONObject(i);
                SivincettoResult sivincettoResult = new SivincettoResult();
                // For numero "21" the label reads "Estrazione n. 21 del " plus the data string.
                // Each object must carry numero, data, anno and n1 to n6, or getString throws.
                sivincettoResult.drawLabel = "Estrazione n. " + currentDraw.getString("numero") + " del " + currentDraw.getString("data");
                sivincettoResult.number = currentDraw.getString("numero");
                sivincettoResult.year = currentDraw.getString("anno");
                sivincettoResult.ball1 = currentDraw.getString("n1");
                sivincettoResult.ball2 = currentDraw.getString("n2");
                sivincettoResult.ball3 = currentDraw.getString("n3");
                sivincettoResult.ball4 = currentDraw.getString("n4");
                sivincettoResult.ball5 = currentDraw.getString("n5");
                sivincettoResult.ball6 = currentDraw.getString("n6");
                // Each result is handed to the UI thread at once rather than collected into a list
                // first.
                publishProgress(sivincettoResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onProgressUpdate(SivincettoResult... draws) {
        addDraws(draws);
    }

    protected void onPostExecute(Void result) {
        dismissProgress(result);
    }

    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(host.getActivity(), "Estrazioni", "Dati in caricamento", true);
    }

    protected void dismissProgress(Void result) {
        progressDialog.cancel();
    }

    protected void addDraws(SivincettoResult... draws) {
        for (SivincettoResult draw: draws) {
            adapter.add(draw);
        }
    }

    /**
     * Sends a GET to ApiUrls.siVinceTuttoArchiveUrl with a 15 s connect and 10 s read timeout and
     * returns the body, with lines joined without terminators. On an HTTP error status,
     * getInputStream throws an IOException that doInBackground catches.
     */
    public String downloadJson() throws IOException {
        InputStream is = null;
        String urlString = ApiUrls.siVinceTuttoArchiveUrl;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();
            Log.d(tag, "The response is: " + response);
            is = conn.getInputStream();

            // Convert the InputStream into a string
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));

            String line;
            StringBuilder str = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                str.append(line);
            }
            // Makes sure that the InputStream is closed after the app is
            // finished using it.
            is.close();
            Log.d("RESULT",""+ new String(str.toString()));

            Log.d(tag, "str.toString()" + str.toString());
            return new String(str.toString());
        }
        finally {
            // Closes the stream also when reading fails midway; is remains null if the failure
            // came first.
            if (is != null) {
                is.close();
            }
        }
    }
}
