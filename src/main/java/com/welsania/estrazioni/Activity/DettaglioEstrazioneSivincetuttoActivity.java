/*
 * Shows the detail screen for one draw, named by the ANNO and NUMERO intent extras, together with
 * a banner whose settings come from the server. onCreate binds the views, loads the app font and
 * sets the title. When the network is available, it starts DrawDetailTask with this activity, the
 * year and the number, and on first creation it also starts BannerConfigTask. That task reads one
 * JSON config on a background thread and keeps both of its sections in its own fields. Back on the
 * UI thread, it sizes and loads the inline WebView and may open a popup through the
 * WebPageDialogFragment nested in DettaglioEstrazioneSuperenalottoActivity.
 */
package com.welsania.estrazioni.Activity;

import app.task.DrawDetailTask;

import app.lottery.ApiUrls;
import app.lottery.FontPaths;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultStatus;

import com.welsania.estrazioni.R;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class DettaglioEstrazioneSivincetuttoActivity extends AppCompatActivity {
    // Labels.
    public TextView label1;
     public TextView label2;
     public TextView label3;
     public TextView label4;
     public TextView label5;
     public TextView label6;
     public TextView label7;
     public TextView label8;
     public TextView label9;
     public TextView label10;
     public LinearLayout resultLayout;
    String number, year;
    WebView webView;
    /**
     * getClass() is evaluated per instance, so the tag is the runtime class's simple name. This
     * activity and its inner task log under it.
     */
    public String logTag = getClass().getSimpleName();

    public void showWebDialog(String url, String deviceId, String width, String height) {
        // The dialog class is the one nested in DettaglioEstrazioneSuperenalottoActivity. All four
        // fields must be set before the dialog is added, because onCreateDialog reads them and
        // parses width and height as whole numbers of dp.
        DettaglioEstrazioneSuperenalottoActivity.WebPageDialogFragment newFragment = new DettaglioEstrazioneSuperenalottoActivity.WebPageDialogFragment();
        newFragment.url = url;
        newFragment.deviceId = deviceId;
        newFragment.width = width;
        newFragment.height = height;
        // commitAllowingStateLoss lets the add go through even if the activity has already saved
        // its state, where a plain commit would throw. In that case the popup may not survive a
        // recreation. The tag is the empty string.
        getFragmentManager().beginTransaction().add(newFragment, "").commitAllowingStateLoss();
        Log.d("UltimaEstrazione", " url" + url + " deviceId" + deviceId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dettaglio_draw);

        Typeface font;

        webView = (WebView) findViewById(R.id.webView);

        // The banner pages need JavaScript, and so does the popup, which sets this again on its
        // own WebView.
        webView.getSettings().setJavaScriptEnabled(true);


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6FB52B")));

        // Fields are filled in order, so a field's number need not match its view id: label3 holds
        // R.id.label4, and label9 holds R.id.label12.
        label1 = (TextView) findViewById(R.id.labelSivincetutto);
        label2 = (TextView) findViewById(R.id.label2);
        label3 = (TextView) findViewById(R.id.label4);
        label4 = (TextView) findViewById(R.id.label5);
        label5 = (TextView) findViewById(R.id.label6);
        label6 = (TextView) findViewById(R.id.label7);
        label7 = (TextView) findViewById(R.id.label8);
        label8 = (TextView) findViewById(R.id.label9);
        label9 = (TextView) findViewById(R.id.label12);
        label10 = (TextView) findViewById(R.id.label15);

        resultLayout = (LinearLayout) findViewById(R.id.idSecondLayout);
        // One Typeface is created from the assets and shared by all ten labels.
        font = Typeface.createFromAsset(getAssets(), FontPaths.getAppFontPath());

        label1.setTypeface(font);
        label2.setTypeface(font);
        label3.setTypeface(font);
        label4.setTypeface(font);
        label5.setTypeface(font);
        label6.setTypeface(font);
        label7.setTypeface(font);
        label8.setTypeface(font);
        label9.setTypeface(font);
        label10.setTypeface(font);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        year = intent.getStringExtra("ANNO");
        number = intent.getStringExtra("NUMERO");
        // The title below is built as "Estrazione <number>/<year>" from these two extras.
        Log.d(this.logTag, year);
        Log.d(this.logTag, number);


        this.setTitle("Estrazione " + number + "/" + year);

        NetworkChecker checker = new NetworkChecker();
        // When offline, the only effect is the toast: neither task starts, and the banner keeps
        // its layout defaults.
        if (!checker.isNetworkAvailable(this)) {

            Toast.makeText(this, "Non sei connesso ad internet", Toast.LENGTH_LONG).show();

        } else {
                new DrawDetailTask(this, year, number).execute();


            // savedInstanceState is null only on first creation, so a recreation such as a
            // rotation does not fetch the config again. A popup that was already added is brought
            // back by the fragment manager rather than being added a second time.
            if (savedInstanceState == null) {
                new BannerConfigTask().execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {



        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // The up arrow enabled in onCreate closes this screen instead of navigating to a
            // parent activity.
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * The fields below are written in doInBackground on a worker thread and read in onPostExecute
     * on the UI thread. AsyncTask makes the writes visible there.
     */
    public class BannerConfigTask extends AsyncTask<Void, Void, String> {

        /**
         * This is both the page name sent in the request and the key of the inline banner's
         * section. secondSectionKey selects the popup's section in the same response.
         */
        public final String sectionKey = PageNames.pageSiVinceTuttoDetail;

        public final String secondSectionKey = PageNames.dialogSiVinceTuttoDetail;

        public String enabled;
        public String link;
        public String width;
        public String height;

        public String secondEnabled;
        public String secondLink;
        public String secondWidth;
        public String secondHeight;

        @Override
        protected String doInBackground(Void... v) {


            try {
                String result = downloadPage();

                Log.d(DettaglioEstrazioneSivincetuttoActivity.this.logTag, result);

                JSONObject json = new JSONObject(result);

                // getJSONObject throws if the key is absent. A missing second section therefore
                // makes the whole result ERROR_RESULT, and the first banner is hidden as well.
                JSONObject firstObj = json.getJSONObject(sectionKey);

                // getString turns non-string JSON values into text, so width 320 becomes "320" and
                // enabled true becomes "true".
                enabled = firstObj.getString("enabled");
                link = firstObj.getString("link");
                width = firstObj.getString("width");
                height = firstObj.getString("height");

                JSONObject secondObj = json.getJSONObject(secondSectionKey);

                secondEnabled = secondObj.getString("enabled");
                secondLink = secondObj.getString("link");
                secondWidth = secondObj.getString("width");
                secondHeight = secondObj.getString("height");


            } catch (Exception ex) {

                // Network, parse and missing-key failures all end here. The fields may be left
                // partly filled, but onPostExecute reads them only on OK_RESULT.
                Log.d("Json excepiton", "" + ex.getMessage());
                return ResultStatus.ERROR_RESULT;
            }


            return ResultStatus.OK_RESULT;


        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // The user may have left this screen while the config loaded.
            if (isDestroyed()) return;

            if (result.equals(ResultStatus.OK_RESULT)) {
                // The comparison ignores case, so "true" and "True" both enable the banner. Any
                // other value, such as "1" or "yes", hides it.
                if (enabled.toUpperCase().equals("TRUE")) {
                    webView.loadUrl(link + "?deviceId=");

                    // Density is pixels per dp, for example 1.5 or 2.0.
                    float scale = getResources().getDisplayMetrics().density;

                    int widthDp = Integer.parseInt(width);
                    int heightDp = Integer.parseInt(height);

                    // Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 45
                    // dp gives 67.5 + 0.5 = 68.0, which becomes 68 px. width and height must be
                    // integer strings, because Integer.parseInt throws NumberFormatException on
                    // values such as "320.5".
                    int pixelWidth = (int) (widthDp * scale + 0.5f);
                    int pixelHeight = (int) (heightDp * scale + 0.5f);

                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.width = pixelWidth;
                    params.height = pixelHeight;

                    webView.setLayoutParams(params);

                    // The banner becomes visible only once a page has finished loading.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            webView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            boolean result;

                            // Returning true stops the WebView from loading http and https links
                            // itself; an external app opens them instead. Any other scheme returns
                            // false and stays inside the WebView.
                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                                result = true;
                            } else {
                                result = false;
                            }

                            return result;
                        }
                    });
                } else {
                    // GONE also frees the space the WebView would take in the layout.
                    webView.setVisibility(View.GONE);

                }
                // The popup depends only on its own flag, whatever the first section's flag says.
                if (secondEnabled.toUpperCase().equals("TRUE")) {
                    showWebDialog(secondLink, "", secondWidth, secondHeight);
                }
            }

            // On failure the inline banner is hidden and no popup is opened.
            if (result.equals(ResultStatus.ERROR_RESULT)) {
                webView.setVisibility(View.GONE);
            }

        }


        // Downloads the configuration for this page and returns the response body.
        public String downloadPage() throws IOException {

            // Only the first section key goes into the page parameter, so the response must hold
            // both sections. deviceId is sent empty.
            String url = ApiUrls.advertisementUrl + "?deviceId=&page=" +
                    sectionKey + "&version=" + ApiUrls.appVersion;

            Log.d(DettaglioEstrazioneSivincetuttoActivity.this.logTag, url);
            InputStream inputStream = null;

            try {
                URL configUrl = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) configUrl.openConnection();

                // Times are in milliseconds. A timeout throws SocketTimeoutException, which is an
                // IOException, so doInBackground reports ERROR_RESULT.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                // Starts the query
                urlConnection.connect();

                // The code is discarded. For error statuses such as 404, getInputStream throws an
                // IOException, which leads to the same error path.
                urlConnection.getResponseCode();

                inputStream = urlConnection.getInputStream();

                //Read the response
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so the lines are joined with no separator. This
                // leaves JSON intact, because its newlines only fall between tokens.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                inputStream.close();

                Log.d("RESULT", "" + (new String(sb.toString())));
                return new String(sb.toString());


            } finally {

                // This also closes the stream when reading fails partway.
                if (inputStream != null) {
                    inputStream.close();
                }

            }

        }
    }
}
