/*
 * Downloads a draw archive as a JSON array on a background thread and turns each element into a
 * SuperStarDraw with six numbers plus the jolly and superstar numbers. Each draw is published on
 * its own, so onProgressUpdate adds it to the shared ArrayAdapter on the UI thread while parsing
 * goes on. onPreExecute shows a progress dialog and onPostExecute cancels it. The constructor
 * clears the adapter before the run.
 */
package app.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import app.lottery.ApiUrls;
import app.lottery.SuperStarDraw;
import app.ui.DrawArchiveFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperStarDrawTask extends AsyncTask<Void, SuperStarDraw, Void> {
    /**
     * Shared with the host fragment's list; cleared in the constructor, then filled only from
     * onProgressUpdate.
     */
    private final ArrayAdapter adapter;
    private DrawArchiveFragment host;
    ProgressDialog progressDialog;
    public String tag = this.getClass().getSimpleName();

    public SuperStarDrawTask(ArrayAdapter adapter, DrawArchiveFragment drawFragment) {
        this.adapter = adapter;
        host = drawFragment;
        // Replaced by the dialog shown in onPreExecute; host.getActivity() must be non-null when
        // the task is built and started.
        progressDialog = new ProgressDialog(host.getActivity());
        adapter.clear();
    }

    /**
     * Any exception ends the loop in the catch. Draws published before it stay in the adapter, and
     * null is still returned, so the dialog is cancelled.
     */
    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            String jsonString = downloadJson();
            Log.d(tag, jsonString);
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject currentDraw = jArray.getJSONObject(i);
                SuperStarDraw draw = new SuperStarDraw();
                // For numero "40" the label reads "Estrazione n. 40 del " plus the data string.
                // Besides numero, data, anno and n1 to n6, each object needs numero_jolly and
                // numero_superstar, or getString throws.
                draw.drawLabel = "Estrazione n. " + currentDraw.getString("numero") + " del " + currentDraw.getString("data");
                draw.number = currentDraw.getString("numero");
                draw.year = currentDraw.getString("anno");
                draw.ball1 = currentDraw.getString("n1");
                draw.ball2 = currentDraw.getString("n2");
                draw.ball3 = currentDraw.getString("n3");
                draw.ball4 = currentDraw.getString("n4");
                draw.ball5 = currentDraw.getString("n5");
                draw.ball6 = currentDraw.getString("n6");
                draw.jolly = currentDraw.getString("numero_jolly");
                draw.superstar = currentDraw.getString("numero_superstar");
                // Each draw reaches the UI thread as soon as it is parsed, so the list fills
                // progressively.
                publishProgress(draw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onProgressUpdate(SuperStarDraw... draws) {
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

    protected void addDraws(SuperStarDraw... draws) {
        for (SuperStarDraw draw: draws) {
            adapter.add(draw);
        }
    }

    /**
     * Sends a GET to ApiUrls.superEnalottoArchiveUrl with a 15 s connect and 10 s read timeout and
     * returns the body, with lines joined without terminators. An HTTP error status makes
     * getInputStream throw, and the exception ends in doInBackground's catch.
     */
    public String downloadJson() throws IOException {
        InputStream is = null;
        String urlString = ApiUrls.superEnalottoArchiveUrl;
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
            // Closes the stream also when reading throws after it was opened.
            if (is != null) {
                is.close();
            }
        }
    }
}
