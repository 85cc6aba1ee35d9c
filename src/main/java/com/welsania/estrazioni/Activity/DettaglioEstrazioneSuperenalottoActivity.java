/*
 * Shows the detail screen for one SuperEnalotto draw and also supplies the WebPageDialogFragment
 * popup, which other activities open as well. onCreate binds the views, sets the title from the
 * ANNO and NUMERO extras, and, when online, starts DrawDetailLoader with this activity, the year
 * and the number. On first creation only, it also starts BannerConfigTask. That task downloads one
 * JSON config in the background and then, on the UI thread, sizes and loads the inline WebView
 * from the first section. If the second section is enabled, it calls showWebDialog. The popup
 * keeps its url, deviceId and size in plain fields, saves them into its state bundle and reads
 * them back when the system recreates it.
 */
package com.welsania.estrazioni.Activity;

import app.task.DrawDetailLoader;

import app.lottery.ApiUrls;
import app.lottery.FontPaths;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultStatus;

import com.welsania.estrazioni.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class DettaglioEstrazioneSuperenalottoActivity extends AppCompatActivity {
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
    public TextView label11;
    public TextView label12;
    public TextView label13;
    public TextView label14;
    public TextView label15;
    public TextView label16;
    public TextView label17;
    public TextView label18;
    public TextView label19;
    public LinearLayout resultLayout;
    String number, year;
    WebView webView;
    /**
     * This is the runtime simple name of the class. The inner task uses it through the outer
     * instance.
     */
    public String logTag = getClass().getSimpleName();

    public void showWebDialog(String url, String deviceId, String width, String height) {
        // These are plain field assignments, not fragment arguments. onCreateDialog reads every
        // one of them, so they must be set before it is added.
        WebPageDialogFragment newFragment = new WebPageDialogFragment();

        newFragment.url = url;
        newFragment.deviceId = deviceId;
        newFragment.width = width;
        newFragment.height = height;
        // Adding the fragment to the manager is what displays the dialog. commitAllowingStateLoss
        // does not throw after the activity has saved its state, but a popup added then may be
        // lost on recreation.
        getFragmentManager().beginTransaction().add(newFragment, "").commitAllowingStateLoss();

        Log.d("UltimaEstrazione", " url" + url + " deviceId" + deviceId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dettaglio_superenalotto_draw);

        Typeface font;



        webView = (WebView) findViewById(R.id.webView);
        // The banner content needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#6FB52B")));

        label1 = (TextView) findViewById(R.id.label1);
        label2 = (TextView) findViewById(R.id.label2);
        label3 = (TextView) findViewById(R.id.label3);
        label4 = (TextView) findViewById(R.id.label4);
        label5 = (TextView) findViewById(R.id.label5);
        label6 = (TextView) findViewById(R.id.label6);
        label7 = (TextView) findViewById(R.id.label7);
        label8 = (TextView) findViewById(R.id.label8);
        label9 = (TextView) findViewById(R.id.label9);
        label10 = (TextView) findViewById(R.id.label10);
        label11 = (TextView) findViewById(R.id.label11);
        label12 = (TextView) findViewById(R.id.label12);
        label13 = (TextView) findViewById(R.id.label13);
        label14 = (TextView) findViewById(R.id.label14);
        label15 = (TextView) findViewById(R.id.label15);
        label16 = (TextView) findViewById(R.id.label16);
        label17 = (TextView) findViewById(R.id.label17);
        label18 = (TextView) findViewById(R.id.label18);
        label19 = (TextView) findViewById(R.id.label19);

        resultLayout = (LinearLayout) findViewById(R.id.idSecondLayout);
        // A single Typeface is built from the assets and set on the labels below.
        font = Typeface.createFromAsset(getAssets(), FontPaths.getAppFontPath());

        label1.setTypeface(font);
        label2.setTypeface(font);
        label4.setTypeface(font);
        label5.setTypeface(font);
        label6.setTypeface(font);
        label7.setTypeface(font);
        label8.setTypeface(font);
        label9.setTypeface(font);
        label10.setTypeface(font);
        label11.setTypeface(font);
        label13.setTypeface(font);
        label12.setTypeface(font);
        label14.setTypeface(font);
        label16.setTypeface(font);
        label15.setTypeface(font);
        label17.setTypeface(font);
        label18.setTypeface(font);

        label19.setTypeface(font);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        String anno = intent.getStringExtra("ANNO");
        String numero = intent.getStringExtra("NUMERO");

        // These fields keep the extras so they can be passed to DrawDetailLoader and shown in the
        // title as "Estrazione <numero>/<anno>".
        year = anno;
        number = numero;
        Log.d(this.logTag, anno);
        Log.d(this.logTag, numero);


        this.setTitle("Estrazione " + numero + "/" + anno);

        NetworkChecker checker = new NetworkChecker();
        // Without a connection, only a toast is shown, and neither the loader nor the banner task
        // runs.
        if (!checker.isNetworkAvailable(this)) {

            Toast.makeText(this, "Non sei connesso ad internet", Toast.LENGTH_LONG).show();
        } else {
            new DrawDetailLoader(this, year, number).execute();

            // The banner config is fetched only on first creation. After a recreation, the
            // fragment manager restores an open popup, and the popup refills its fields from its
            // saved state.
            if (savedInstanceState == null) {
                new BannerConfigTask().execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {



        // false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // The home (up) button just finishes this activity.
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * doInBackground fills the fields below off the UI thread, and onPostExecute reads them on it.
     * The two steps are ordered by AsyncTask.
     */
    public class BannerConfigTask extends AsyncTask<Void, Void, String> {

        /**
         * sectionKey is used both as the page parameter of the request and as the key of the
         * inline banner's section.
         */
        public final String sectionKey = PageNames.pageSuperEnalottoDetail;

        public final String secondSectionKey = PageNames.dialogSuperEnalottoDetail;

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

                Log.d(DettaglioEstrazioneSuperenalottoActivity.this.logTag, result);

                JSONObject json = new JSONObject(result);

                // If either section key is missing, getJSONObject throws. The task then returns
                // ERROR_RESULT, and the inline banner is hidden even if its own section was
                // present.
                JSONObject firstObj = json.getJSONObject(sectionKey);

                // Non-string values are returned as text here, so a numeric width of 300 is read
                // as "300".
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

                // Any exception from the download or the parsing ends up here.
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

            // result is always one of the two ResultStatus constants returned by doInBackground.
            if (result.equals(ResultStatus.OK_RESULT)) {
                // The flag is matched without regard to case. "TRUE" and "true" show the banner,
                // and every other string hides it.
                if (enabled.toUpperCase().equals("TRUE")) {
                    // deviceId is appended with an empty value.
                    webView.loadUrl(link + "?deviceId=");

                    float scale = getResources().getDisplayMetrics().density;

                    int widthDp = Integer.parseInt(width);
                    int heightDp = Integer.parseInt(height);

                    // The + 0.5f rounds to the nearest pixel. For example, 100 dp at density 2.0
                    // is 200.5, which truncates to 200 px, and 45 dp at 1.5 is 68.0, which gives
                    // 68. A width or height that is not an integer string makes parseInt throw
                    // NumberFormatException.
                    int pixelWidth = (int) (widthDp * scale + 0.5f);
                    int pixelHeight = (int) (heightDp * scale + 0.5f);

                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.width = pixelWidth;
                    params.height = pixelHeight;

                    webView.setLayoutParams(params);

                    // The client reveals the WebView only after a page finishes loading.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            webView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            boolean result;

                            // Web links are handed to an external viewer, and returning true keeps
                            // them out of this WebView. Other URLs return false, so the WebView
                            // loads them itself.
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
                    // The banner is disabled, so it is removed from the layout entirely.
                    webView.setVisibility(View.GONE);

                }
                // The popup's flag is checked apart from the first one. deviceId is passed as an
                // empty string.
                if (secondEnabled.toUpperCase().equals("TRUE")) {
                    showWebDialog(secondLink, "", secondWidth, secondHeight);
                }
            }

            // After a failed download or parse, the banner is hidden and no popup appears.
            if (result.equals(ResultStatus.ERROR_RESULT)) {
                webView.setVisibility(View.GONE);
            }

        }


        // Downloads the configuration for this page and returns the response body.
        public String downloadPage() throws IOException {

            // Only sectionKey is sent as the page, so the single response must hold both sections.
            // deviceId is empty.
            String url = ApiUrls.advertisementUrl + "?deviceId=&page=" +
                    sectionKey + "&version=" + ApiUrls.appVersion;

            Log.d(DettaglioEstrazioneSuperenalottoActivity.this.logTag, url);
            InputStream inputStream = null;

            try {
                URL configUrl = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) configUrl.openConnection();

                // The timeouts are in milliseconds, 10 s for reads and 15 s for connecting. Either
                // one expiring throws an IOException.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                // Starts the query
                urlConnection.connect();

                // The status is not checked here. For error statuses, getInputStream throws an
                // IOException, which becomes ERROR_RESULT.
                urlConnection.getResponseCode();

                inputStream = urlConnection.getInputStream();

                //Read the response
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine strips line endings, so the body is concatenated without them. JSON
                // still parses, because its line breaks only separate tokens.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                inputStream.close();

                Log.d("RESULT", "" + (new String(sb.toString())));
                return new String(sb.toString());


            } finally {

                // If an exception occurs after the stream opens, this is where it gets closed.
                if (inputStream != null) {
                    inputStream.close();
                }

            }

        }
    }

    /**
     * Popup showing a web page sized in dp. The caller must set url, width and height before
     * showing it, with width and height as integer strings. The values are held in fields, not
     * in the arguments bundle, and saved with the dialog's state.
     */
    public static class WebPageDialogFragment extends DialogFragment {

        /**
         * showWebDialog sets these fields. They are null in an instance the system recreates until
         * onCreateDialog reads them back from the saved state.
         */
        String url;
        String deviceId, width, height;
        WebView webView;
        ImageButton closeButton;

        String logTag = getClass().getSimpleName();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A dialog that the system restores after a recreation gets its fields back here.
            if (savedInstanceState != null) {
                // These keys match the ones written in onSaveInstanceState.
                url = savedInstanceState.getString("url");
                deviceId = savedInstanceState.getString("deviceId");
                width = savedInstanceState.getString("width");
                height = savedInstanceState.getString("height");
            }
            Activity activity = getActivity();
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // With a null root, inflation uses only the layout's own views, and builder.setView
            // below attaches the inflated tree to the dialog.
            View layout = inflater.inflate(R.layout.dialog_web, null, false);

            webView = (WebView) layout.findViewById(R.id.dialogWebView);

            webView.getSettings().setJavaScriptEnabled(true);

            closeButton = (ImageButton) layout.findViewById(R.id.closeButton);


            // Density converts dp to pixels; for example, 2.0 doubles each dp.
            float scale = getActivity().getResources().getDisplayMetrics().density;

            // width and height must be integer strings. Null or text such as "300.5" makes
            // parseInt throw NumberFormatException while the dialog is being built.
            int widthDp = Integer.parseInt(width);
            int heightDp = Integer.parseInt(height);

            // The + 0.5f rounds to the nearest pixel: 50 dp at density 1.5 is 75.5, which
            // truncates to 75 px.
            int pixelWidth = (int) (widthDp * scale + 0.5f);
            int pixelHeight = (int) (heightDp * scale + 0.5f);

            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = pixelWidth;
            params.height = pixelHeight;

            webView.setLayoutParams(params);


            // The callers in the shown code pass deviceId as "", so the loaded URL ends in
            // "?deviceId=".
            webView.loadUrl(url + "?deviceId=" + deviceId);

            // The WebView is shown once a page finishes. http and https links open in an external
            // app and are kept out of the WebView, while any other URL loads inline.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result;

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

            // Hidden EditText placed inside the WebView
            EditText dummyFocusView = new EditText(activity);
            dummyFocusView.setVisibility(View.GONE);
            webView.addView(dummyFocusView);

            // The dialog gets only this custom view, with no title and no builder buttons.
            builder.setView(layout);
            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // The four values are saved after the superclass state so that onCreateDialog can
            // restore them after a recreation.
            super.onSaveInstanceState(outState);
            outState.putString("url", url);
            outState.putString("deviceId", deviceId);
            outState.putString("width", width);
            outState.putString("height", height);
        }

        @Override
        public void onStart() {
            // By onStart, onCreateDialog has already run, so closeButton is bound. getDialog
            // returns null when the fragment is not shown as a dialog, and the null check skips
            // that case.
            super.onStart();

            final AlertDialog alertDialog = (AlertDialog) getDialog();
            if (alertDialog != null) {
                // A transparent window background leaves the dialog window with no visible fill
                // behind the inflated layout.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dismissing the dialog also removes this fragment from the manager.
                        alertDialog.dismiss();

                        Log.d(logTag, "chiudo");
                    }
                });
            }
        }
    }
}
