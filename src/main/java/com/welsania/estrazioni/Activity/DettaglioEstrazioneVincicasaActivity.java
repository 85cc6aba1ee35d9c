/*
 * Shows the details of one Vincicasa draw, identified by the year and number passed in the
 * launching intent, along with an optional advertising banner and a web page fragment. onCreate
 * binds and styles the views and reads the extras. When a network is available, it starts
 * FetchDrawDetailTask with this activity and the draw identifiers, and on first creation it also
 * starts BannerConfigTask. That task downloads a JSON configuration on a worker thread and stores
 * two blocks of settings in its own fields. Back on the UI thread it sizes and loads the banner
 * WebView, and may open the fragment through showDetailDialog.
 */
package com.welsania.estrazioni.Activity;

import app.task.FetchDrawDetailTask;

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

public class DettaglioEstrazioneVincicasaActivity extends AppCompatActivity {

    /**
     * Used by most log calls, including those in the inner task, which reads it from the enclosing
     * activity.
     */
    public String logTag = this.getClass().getSimpleName();

    public TextView headerView;
    public TextView dateView;
    public TextView infoView;
    public LinearLayout resultsLayout;

    /**
     * Seven text slots for the drawn values; this class only binds them and sets their font.
     */
    public TextView firstValueView;
    public TextView secondValueView;
    public TextView thirdValueView;
    public TextView fourthValueView;
    public TextView fifthValueView;
    public TextView sixthValueView;
    public TextView seventhValueView;

    // parametri passati
    String year;
    /**
     * Copied from the intent extras in onCreate and handed to FetchDrawDetailTask.
     */
    String number;

    /**
     * Made visible by applyConfig only when its page finishes loading, and hidden there when the
     * banner is disabled or the config fails.
     */
    WebView bannerWebView ;

    /**
     * Fills the WebPageDialogFragment declared in DettaglioEstrazioneSuperenalottoActivity with
     * the page URL, device id and size strings, then adds it through the platform fragment manager
     * with no container view.
     */
    public void showDetailDialog(String url,String deviceId,String width,String height) {
        DettaglioEstrazioneSuperenalottoActivity.WebPageDialogFragment frag=new DettaglioEstrazioneSuperenalottoActivity.WebPageDialogFragment();
        frag.url=url;
        frag.deviceId=deviceId;
        frag.width=width;
        frag.height=height;

        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, where commit would throw; the fragment can then be lost if that state is
        // restored.
        getFragmentManager().beginTransaction().add(frag, "").commitAllowingStateLoss();
        Log.d("UltimaEstrazione", " url" + url + " deviceId" + deviceId );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_estrazione_vincicasa);

        bannerWebView = (WebView) findViewById(R.id.bannerWebViewBettaglioEstrazioneVincicasa);
        // JavaScript is turned on before applyConfig loads any banner URL into this view.
        bannerWebView.getSettings().setJavaScriptEnabled(true);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6FB52B")));

        //Riferimenti alle viste
        headerView = (TextView) findViewById(R.id.vincicasaDettaglioInfo);
        infoView = (TextView) findViewById(R.id.vincicasaDettaglioMessage);
        dateView = (TextView) findViewById(R.id.vincicasaDettaglioLastResultDate);

        firstValueView = (TextView) findViewById(R.id.vincicasaDettaglioSuperenalottoFirstValue);
        secondValueView = (TextView) findViewById(R.id.vincicasaDettaglioSuperenalottoSecondValue);
        thirdValueView = (TextView) findViewById(R.id.vincicasaDettaglioSuperenalottoThirdValue);
        fourthValueView = (TextView) findViewById(R.id.vincicasaDettaglioSuperenalottoFourthValue);
        fifthValueView = (TextView) findViewById(R.id.vincicasaDettaglioSuperenalottoFifthValue);
        sixthValueView = (TextView) findViewById(R.id.vincicasaDettaglioSuperenalottoSixthValue);
        seventhValueView = (TextView) findViewById(R.id.vincicasaDettaglioSuperenalottoSeventhValue);

        resultsLayout = (LinearLayout) findViewById(R.id.vincicasaDettaglioResultsLayout);

        //Set font
        Typeface typeface = Typeface.createFromAsset(getAssets(), FontPaths.getAppFontPath());
        headerView.setTypeface(typeface);
        dateView.setTypeface(typeface);

        firstValueView.setTypeface(typeface);
        secondValueView.setTypeface(typeface);
        thirdValueView.setTypeface(typeface);
        fourthValueView.setTypeface(typeface);
        fifthValueView.setTypeface(typeface);
        sixthValueView.setTypeface(typeface);
        seventhValueView.setTypeface(typeface);

        //Abilita pulsante back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The extras "ANNO" and "NUMERO" carry the year and the draw number as strings.
        String anno = intent.getStringExtra("ANNO");
        String numero= intent.getStringExtra("NUMERO");

        this.year =anno;
        this.number = numero;

        Log.d(logTag,anno);
        Log.d(logTag,numero);

        // The title reads "Estrazione number/year", with the number first.
        this.setTitle("Estrazione " + numero + "/" + anno);

        // Offline, nothing is fetched: only a toast appears, and the banner keeps the visibility
        // the layout gave it.
        if (!new NetworkChecker().isNetworkAvailable(this)){
            Toast.makeText(  this,  "Non sei connesso ad internet" ,    Toast.LENGTH_LONG  ).show();
        }
        else{
            new FetchDrawDetailTask(this, this.year, this.number).execute();

            //Banner
            if (savedInstanceState == null) {
                new BannerConfigTask().execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow finishes this activity, returning to the screen below it on
        // the back stack.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the configuration in doInBackground and applies it in onPostExecute; AsyncTask makes
     * the fields written on the worker thread visible to the UI-thread callback. A new instance is
     * needed per run, since an AsyncTask executes once.
     */
    public class BannerConfigTask extends AsyncTask<Void,Void,String>{
        /**
         * Keys of the two JSON objects read: the first drives the inline banner, the second the
         * web page fragment; firstKey is also sent as the page query parameter.
         */
        public final String firstKey =PageNames.pageVinciCasaDetail ;
        public final String secondKey =PageNames.dialogVinciCasaDetail ;

        /**
         * All kept as strings: enabled is compared case-insensitively to TRUE, and width and
         * height are parsed as integers and scaled by screen density.
         */
        public String firstEnabled ;
        public String firstLink;
        public String firstWidth ;
        public String firstHeight ;

        public String secondEnabled;
        public String secondLink;
        public String secondWidth ;
        public String secondHeight ;


        @Override
        protected String doInBackground(Void... params) {
            return loadConfig(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The user may have left this screen while the config loaded.
            if (isDestroyed()) return;
            applyConfig(result);
        }

        /**
         * Any network, parse or missing-key failure returns ERROR_RESULT; fields read before the
         * failure keep their values, but applyConfig does not use them on error.
         */
        protected String loadConfig(Void... params){

            try {
                String jsonString = downloadJson();

                Log.d(logTag, jsonString);

                JSONObject jsonObject = new JSONObject(jsonString);

                JSONObject firstObject = jsonObject.getJSONObject(firstKey);
                firstEnabled =firstObject.getString("enabled");
                firstLink = firstObject.getString("link");
                firstWidth = firstObject.getString("width");
                firstHeight = firstObject.getString("height");

                JSONObject secondObject = jsonObject.getJSONObject(secondKey);
                secondEnabled =secondObject.getString("enabled");
                secondLink = secondObject.getString("link");
                secondWidth = secondObject.getString("width");
                secondHeight = secondObject.getString("height");

            } catch (Exception e) {
                Log.d("Json excepiton", "" + e.getMessage());
                return ResultStatus.ERROR_RESULT;
            }

            return ResultStatus.OK_RESULT;
        }

        protected void applyConfig(String result){
            if (result.equals(ResultStatus.OK_RESULT)){
                //call dialog webview ....

                //show banner ..
                if (firstEnabled.toUpperCase().equals("TRUE")){

                    bannerWebView.loadUrl(firstLink + "?" + "deviceId="  );

                    // Converts dp to pixels rounding to nearest: width 320 at density 2.0 gives
                    // 640.5, cast to 640; 50 at density 1.5 gives 75.5, cast to 75.
                    final float scale =  getResources().getDisplayMetrics().density ;
                    int pixelsWidth = (int) (Integer.parseInt( firstWidth ) * scale      + 0.5f);
                    int pixelsHeight = (int) (Integer.parseInt(firstHeight ) * scale     + 0.5f);
                    // The existing layout params are changed in place and then set again so the
                    // view lays out at the new size.
                    ViewGroup.LayoutParams params = bannerWebView.getLayoutParams();

                    params.width = pixelsWidth;
                    params.height = pixelsHeight;

                    bannerWebView.setLayoutParams(params);

                    // The banner becomes visible only after its page has finished loading.
                    bannerWebView.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(WebView view, String url) {
                            bannerWebView.setVisibility(View.VISIBLE);
                        }
                        // http and https links from the banner open through ACTION_VIEW in another
                        // app and the WebView stays on its page; returning false lets the WebView
                        // load any other URL itself.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            } else {
                                return false;
                            }
                        } });
                }
                else{
                    bannerWebView.setVisibility(View.GONE);
                }

                //dialog full screen
                if (secondEnabled.toUpperCase().equals("TRUE")) {
                    showDetailDialog(secondLink, "",this.secondWidth, this.secondHeight);
                }
            }

            // On error the banner is hidden and no fragment is opened.
            if (result.equals(ResultStatus.ERROR_RESULT)){
                bannerWebView.setVisibility(View.GONE);
            }

        }

        // Downloads the banner configuration json.
        public String downloadJson() throws IOException {
            InputStream is = null;

            // The query carries deviceId, page set to firstKey, and version from
            // ApiUrls.appVersion.
            String url = ApiUrls.advertisementUrl+ "?"+ "deviceId=" + "&"+"page=" +  firstKey + "&" + "version="+ApiUrls.appVersion;
            Log.d(logTag,url);

            try {
                URL configUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) configUrl.openConnection();
                // A read over 10 s or a connect over 15 s raises SocketTimeoutException, an
                // IOException that loadConfig turns into ERROR_RESULT.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                // Starts the query
                conn.connect();
                // The status code is not checked here; for an error status getInputStream below
                // throws, which loadConfig reports as ERROR_RESULT.
                conn.getResponseCode();
                is = conn.getInputStream();

                // Convert the InputStream into a string
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                StringBuilder builder = new StringBuilder();

                String line;
                // readLine strips line breaks, so the lines are joined with no separator; JSON
                // parsing does not need them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                is.close();

                Log.d("RESULT", "" + new String(builder.toString()));
                return new String(builder.toString());

            } finally {
                // Closes the stream on every exit path, including when reading throws.
                if (is != null) {
                    is.close();
                }
            }
        }

    }

}
