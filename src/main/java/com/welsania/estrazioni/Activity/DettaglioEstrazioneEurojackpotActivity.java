/*
 * Shows the details of one EuroJackpot draw, chosen by the "ANNO" and "NUMERO" intent extras,
 * together with advertising banners described by a remote JSON configuration. onCreate binds
 * eleven text views, gives them the app font, sets the title and, when a network is available,
 * starts EurojackpotDetailTask with this activity, the year and the draw number. On first creation
 * it also starts BannerTask. That task downloads the configuration off the UI thread, keeps the
 * top and bottom entries in its own fields, then loads the top banner into a WebView sized in dp.
 * When the bottom entry is enabled, it opens that entry as a dialog.
 */
package com.welsania.estrazioni.Activity;

import app.task.EurojackpotDetailTask;

import app.lottery.ApiUrls;
import app.lottery.FontPaths;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultStatus;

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

import com.welsania.estrazioni.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class DettaglioEstrazioneEurojackpotActivity extends AppCompatActivity {

    /**
     * Uses the runtime class name as the tag for every log call in this activity, including
     * BannerTask.
     */
    public String logTag = getClass().getSimpleName();

    /**
     * All eleven are bound and given the app font in onCreate; they are null before that.
     */
    public TextView lotteryText1, lotteryText2, lotteryText3, lotteryText4, lotteryText5,
            lotteryText6, lotteryText7, lotteryText8, lotteryText9, lotteryText10, lotteryText11;

    /**
     * Copied from the intent extras in onCreate and passed to the detail task.
     */
    String year;
    String drawNumber;

    WebView bannerWebView;
    public LinearLayout bannerLayout;

    /**
     * An inner class, so it can reach the activity's bannerWebView and showExtraDialog.
     * doInBackground writes the banner fields and onPostExecute reads them on the UI thread;
     * AsyncTask makes those writes visible to the callback.
     */
    public class BannerTask extends AsyncTask<Void, Void, String> {

        /**
         * Both entries must be present under these keys in the downloaded JSON.
         */
        public final String topKey = PageNames.pageEuroJackpotDetail;
        public final String bottomKey =PageNames.dialogEuroJackpotDetail;

        /**
         * Kept as the raw strings from the JSON: enabled is compared case-insensitively with
         * "TRUE", and width and height are parsed as dp integers.
         */
        public String topEnabled;
        public String topLink;
        public String topWidth;
        public String topHeight;

        public String bottomEnabled;
        public String bottomLink;
        public String bottomWidth;
        public String bottomHeight;

        @Override
        protected String doInBackground(Void... params) {
            // Any failure is caught here and reported as ERROR_RESULT: the request, the read,
            // malformed JSON or a missing key. Fields already filled are then ignored by
            // onPostExecute.
            try {
                String jsonData = fetchJson();
                Log.d(logTag, jsonData);
                JSONObject object = new JSONObject(jsonData);

                // getJSONObject and getString throw when a key is missing, so a bad bottom entry
                // fails the whole result even if the top entry was fine.
                JSONObject topItem = object.getJSONObject(topKey);
                topEnabled = topItem.getString("enabled");
                topLink = topItem.getString("link");
                topWidth = topItem.getString("width");
                topHeight = topItem.getString("height");

                JSONObject bottomItem = object.getJSONObject(bottomKey);
                bottomEnabled = bottomItem.getString("enabled");
                bottomLink = bottomItem.getString("link");
                bottomWidth = bottomItem.getString("width");
                bottomHeight = bottomItem.getString("height");
            } catch (Exception e) {
                Log.d("Json excepiton", "" + e.getMessage());
                return ResultStatus.ERROR_RESULT;
            }

            return ResultStatus.OK_RESULT;
        }

        @Override
        protected void onPostExecute(String result) {
            // The user may have left this screen while the config loaded.
            if (isDestroyed()) return;

            if (result.equals(ResultStatus.OK_RESULT)) {
                // toUpperCase makes "true", "True" and "TRUE" all enable the banner; any other
                // value hides it.
                if (topEnabled.toUpperCase().equals("TRUE")) {
                    // The banner URL gets a deviceId query parameter with an empty value.
                    bannerWebView.loadUrl(topLink + "?deviceId=");

                    float density = getResources().getDisplayMetrics().density;
                    // Converts dp to pixels, rounding half up. For example, 25 dp at density 1.5
                    // gives 37.5 + 0.5 = 38.0, which is 38 px. The width and height strings must
                    // be integers, because parseInt throws on anything else.
                    int pixelWidth = (int) (Integer.parseInt(topWidth) * density + 0.5f);
                    int pixelHeight = (int) (Integer.parseInt(topHeight) * density + 0.5f);

                    // The existing layout params are changed in place, which keeps the parent
                    // layout's params type; setLayoutParams then makes the view lay out again.
                    ViewGroup.LayoutParams params = bannerWebView.getLayoutParams();
                    params.width = pixelWidth;
                    params.height = pixelHeight;
                    bannerWebView.setLayoutParams(params);



                    bannerWebView.setWebViewClient(new WebViewClient() {

                        // The banner becomes visible only once a page has finished loading.
                        public void onPageFinished(WebView view, String url) {
                            bannerWebView.setVisibility(View.VISIBLE);
                        }

                        // http and https links open in an external app through ACTION_VIEW, and
                        // returning true stops the WebView from loading them itself. Other schemes
                        // return false and are left to the WebView.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                } else {
                    bannerWebView.setVisibility(View.GONE);
                }
                //bottomBanner Dialog
                if (bottomEnabled.toUpperCase().equals("TRUE")) {
                    showExtraDialog(bottomLink, "", bottomWidth, bottomHeight);
                }

            }

            // On failure the banner is hidden and no dialog is shown.
            if (result.equals(ResultStatus.ERROR_RESULT)) {
                bannerWebView.setVisibility(View.GONE);
            }


        }

        /**
         * Builds the request from the detail page name and app version, with an empty deviceId.
         * The timeouts are 15 s to connect and 10 s to read. Lines are joined without separators,
         * which is fine for JSON. It is called only from doInBackground, and its IOException is
         * caught there.
         */
        public String fetchJson() throws IOException {

            String page = PageNames.pageEuroJackpotDetail;
            String appVersion = ApiUrls.appVersion;
            String advertisementUrl = ApiUrls.advertisementUrl;

            String url1 = advertisementUrl + "?deviceId=&page=" + page + "&version=" + appVersion;
            Log.d(logTag, url1);

            InputStream is = null;
            try {
                URL url = new URL(url1);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                // Starts the query
                conn.connect();
                // For error status codes, getInputStream on the next line throws an IOException,
                // so only successful responses are read.
                conn.getResponseCode();
                is = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                Log.d("RESULT", "" + new String(sb.toString()));
                return new String(sb.toString());


            } finally {
                // Also closes the stream when connecting or reading throws before the close inside
                // the try.
                if (is != null) {
                    is.close();
                }
            }

        }

    }

    /**
     * Reuses the dialog fragment declared in DettaglioEstrazioneSuperenalottoActivity. Its fields
     * are set before it is added.
     */
    public void showExtraDialog(String url, String deviceId, String width, String height) {
        DettaglioEstrazioneSuperenalottoActivity.WebPageDialogFragment webDialog = new DettaglioEstrazioneSuperenalottoActivity.WebPageDialogFragment();
        webDialog.url = url;
        webDialog.deviceId = deviceId;
        webDialog.width = width;
        webDialog.height = height;
        // commitAllowingStateLoss lets the dialog be added even if the activity state was already
        // saved when the banner result arrived; the fragment may then be missing after a restore.
        getFragmentManager().beginTransaction().add(webDialog, "").commitAllowingStateLoss();
        Log.d("UltimaEstrazione", " url" + url + " deviceId" + deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_eurojackpot);
        bannerWebView = (WebView) findViewById(R.id.bannerWebView1);
        // JavaScript is enabled before any banner URL is loaded, so the banner page can run
        // scripts.
        bannerWebView.getSettings().setJavaScriptEnabled(true);

        // override the color of actionbar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6FB52B")));

        lotteryText1  = (TextView) findViewById(R.id.lotteryText1);
        lotteryText2  = (TextView) findViewById(R.id.lotteryText2);
        lotteryText3  = (TextView) findViewById(R.id.lotteryText3);
        lotteryText4  = (TextView) findViewById(R.id.lotteryText4);
        lotteryText5  = (TextView) findViewById(R.id.lotteryText5);

        lotteryText6  = (TextView) findViewById(R.id.lotteryText6);
        lotteryText7  = (TextView) findViewById(R.id.lotteryText7);
        lotteryText8  = (TextView) findViewById(R.id.lotteryText8);
        lotteryText9  = (TextView) findViewById(R.id.lotteryText9);
        lotteryText10 = (TextView) findViewById(R.id.lotteryText10);

        lotteryText11 = (TextView) findViewById(R.id.lotteryText11);

        bannerLayout = (LinearLayout) findViewById(R.id.bannerLayout);


        // Font path
        String fontPath = FontPaths.getAppFontPath();
        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        // Applying font
        lotteryText1.setTypeface(tf);
        lotteryText2.setTypeface(tf);
        lotteryText3.setTypeface(tf);
        lotteryText4.setTypeface(tf);
        lotteryText5.setTypeface(tf);

        lotteryText6.setTypeface(tf);
        lotteryText7.setTypeface(tf);
        lotteryText8.setTypeface(tf);
        lotteryText9.setTypeface(tf);
        lotteryText10.setTypeface(tf);

        lotteryText11.setTypeface(tf);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // Both extras are expected; they feed the log calls, the title and the detail task.
        String anno =   i.getStringExtra("ANNO");
        String numero = i.getStringExtra("NUMERO");

        year = anno;
        drawNumber = numero;

        Log.d(logTag, anno);
        Log.d(logTag, numero);

        // Puts the draw number first, then the year, separated by a slash.
        setTitle("Estrazione " + numero  + "/" + anno);

        //check connessione di rete
        NetworkChecker checker = new NetworkChecker();
        boolean isConnected = checker.isNetworkAvailable(this);
        // Offline, onCreate stops before either task starts, leaving the title set but no draw
        // data and no banner.
        if (! isConnected ) {
            Toast.makeText(this, "Non sei connesso ad internet", Toast.LENGTH_LONG).show();
            return;
        }

        // Runs on every creation, including after rotation, so the draw details are fetched again
        // each time.
        new EurojackpotDetailTask(this,year,drawNumber).execute();

        // The banner configuration is fetched only on first creation, so recreating the activity
        // does not add the dialog a second time.
        if (savedInstanceState == null) {
            BannerTask bannerTask = new BannerTask();
            bannerTask.execute();

        }


    }

    public boolean onOptionsItemSelected(MenuItem item)  {
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar up arrow enabled in onCreate closes this screen and returns to the
            // previous one.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }
}
