/*
 * Downloads the latest-results document over HTTP with fixed timeouts and returns its whole body
 * as one string, leaving all parsing to the caller.
 */
package app.lottery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the latest-results document, with the newest draw of every game.
 */
public class JsonSource {

    /**
     * A public, mutable static, so it can be repointed before fetch runs.
     */
    public static String latestResultsUrl = ApiUrls.baseUrl + "ultimeEstrazioni.php";

    public String fetch() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(latestResultsUrl).openConnection();
        // The read timeout is 10 seconds and the connect timeout 15 seconds.
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setDoInput(true);
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder body = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Line breaks are lost, because readLine strips them and nothing is appended back.
            body.append(line);
        }
        reader.close();
        return body.toString();
    }
}
