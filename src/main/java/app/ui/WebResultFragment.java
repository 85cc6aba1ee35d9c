/*
 * Shows bet-check results in a full-size WebView, with an optional banner and popup driven by a
 * remote JSON config. Callers set gameType and betData before the view is created. onCreateView
 * configures both web views, starts AdConfigTask only on first creation, and then loads either a
 * bundled default page or a per-game result page built from betData. AdConfigTask fetches the
 * config off the main thread and keeps it in its own fields. Its onPostExecute sizes and shows the
 * banner and opens the popup through showDeviceUrlDialog.
 */
package app.ui;

import app.lottery.ApiUrls;
import app.lottery.GameType;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultStatus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WebResultFragment extends Fragment {

    //log tag
    public String logTag = WebResultFragment.class.getSimpleName();

    //main web view
    WebView webView;

    //banner
    WebView bannerWebView;

    //data
    public String gameType = "";
    /**
     * gameType picks the result page and is also sent with the config request. betData is that
     * page's payload. Both are read in onCreateView, so they must be set before the fragment's
     * view is created.
     */
    public String betData = "";
    public String extraData = "";

    View rootView;

    /**
     * The eight fields are written in doInBackground and read in onPostExecute, which AsyncTask
     * runs afterwards on the main thread. They hold meaningful values only when the result is
     * OK_RESULT.
     */
    public class AdConfigTask extends AsyncTask<Void, Void, String> {

        //fields
        public String bannerEnabled,
                bannerLink,
                bannerWidth,
                bannerHeight,
                popupEnabled,
                popupLink,
                popupWidth,
                popupHeight;


        //constants
        public final String bannerKey = PageNames.pageCheckWins;
        /**
         * These keys name the two JSON objects read from the response. bannerKey is also sent as
         * the page parameter of the request.
         */
        public final String popupKey = PageNames.dialogCheckWins;

        /**
         * Any exception, whether I/O, malformed JSON or a missing object or key (getJSONObject and
         * getString throw), is logged and becomes ERROR_RESULT, and the fields not yet reached
         * stay null.
         */
        protected String doInBackground(Void... voids) {

            try {

                //fetch string
                String jsonString = fetchResponse();

                //log this
                Log.d(logTag, jsonString);

                //fetch json objects
                JSONObject responseObj = new JSONObject(jsonString);
                JSONObject bannerObj = responseObj.getJSONObject(bannerKey);

                //read fields
                bannerEnabled = bannerObj.getString("enabled");
                bannerLink = bannerObj.getString("link");
                bannerWidth = bannerObj.getString("width");
                bannerHeight = bannerObj.getString("height");

                // The popup object is looked up after the banner fields are read. A response with
                // a valid banner but no popup object still ends as ERROR_RESULT, and the banner is
                // hidden.
                JSONObject popupObj = responseObj.getJSONObject(popupKey);

                //read fields
                popupEnabled = popupObj.getString("enabled");
                popupLink = popupObj.getString("link");
                popupWidth = popupObj.getString("width");
                popupHeight = popupObj.getString("height");


            } catch (Exception e) {
                Log.d("Json excepiton", "" + e.getMessage());

                return ResultStatus.ERROR_RESULT;
            }

            return ResultStatus.OK_RESULT;
        }

        protected void onPostExecute(String result) {
            // The user may have left this screen while the config loaded.
            if (!isAdded()) return;

            if(result.equals(ResultStatus.OK_RESULT)){


                //activate banner
                if (bannerEnabled.toUpperCase().equals("TRUE")) {

                    // banner full URL
                    String bannerFullURL = bannerLink + "?deviceId=";

                    //load banner URL
                    bannerWebView.loadUrl(bannerFullURL);

                    //get density
                    float density = getResources().getDisplayMetrics().density;

                    // Converts the configured dp size to pixels, rounding to nearest. A width of
                    // 320 at density 2.0 gives 640, and 321 at density 1.5 gives 481.5 + 0.5 =
                    // 482.
                    int widthPixels = (int) ((Integer.parseInt(bannerWidth) * density) + 0.5f);

                    int heightPixels = (int) ((Integer.parseInt(bannerHeight) * density) + 0.5f);


                    //get layout parameters
                    ViewGroup.LayoutParams layoutParams = bannerWebView.getLayoutParams();

                    //set new with and height to param
                    layoutParams.width = widthPixels;
                    layoutParams.height = heightPixels;

                    //set again new layout parameters
                    bannerWebView.setLayoutParams(layoutParams);


                    // VISIBLE is set only once a page finishes loading. Until then the banner
                    // keeps the visibility given by the layout.
                    bannerWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {

                            //set visible
                            bannerWebView.setVisibility(View.VISIBLE);
                        }

                        // http and https links tapped in the banner open in an external app
                        // through ACTION_VIEW, and the banner stays on its page. For any other
                        // scheme it returns false, so the banner WebView loads the link itself.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
                else{

                    //set invisible
                    bannerWebView.setVisibility(View.GONE);

                }

                //load popup url
                if (popupEnabled.toUpperCase().equals("TRUE")) {
                    // The popup depends only on its own flag, not on the banner's. An empty
                    // deviceId is passed on.
                    showDeviceUrlDialog(popupLink, "", popupWidth, popupHeight);
                }
            }

            // On failure only the banner is hidden. No popup and no message are shown.
            if(result.equals(ResultStatus.ERROR_RESULT)){

                //set invisible
                bannerWebView.setVisibility(View.GONE);
            }


        }

        /**
         * Builds the config request from bannerKey, the app version and gameType with an empty
         * deviceId. It then performs a blocking GET and returns the whole body as one string, so
         * it must run off the main thread, as doInBackground does.
         */
        public String fetchResponse() throws IOException {

            //init related variables
            String urlString = ApiUrls.advertisementUrl + "?deviceId=&page=" + bannerKey + "&version=" + ApiUrls.appVersion + "&tipo_gioco=" + gameType;

            //log this
            Log.d(logTag, urlString);

            //init buffered stream
            InputStream inputBufferedStream = null;

            try {

                //open connection
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                //set read timeout
                connection.setReadTimeout(10000);

                //set connection timeout
                connection.setConnectTimeout(15000);

                //set method
                connection.setRequestMethod("GET");

                //set do input
                connection.setDoInput(true);

                //connect
                connection.connect();

                //get response code
                connection.getResponseCode();

                //get stream
                inputBufferedStream = connection.getInputStream();

                // Load the results into a StringBuilder
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputBufferedStream, "UTF-8"));
                StringBuilder resultStringBuffer = new StringBuilder();
                String line = null;
                // Lines are joined without their line breaks. Whitespace between JSON tokens
                // carries no meaning, so the parsed result is the same.
                while ((line = bufferedReader.readLine()) != null) {
                    resultStringBuffer.append(line);
                }

                //close buffered
                inputBufferedStream.close();

                //log this
                Log.d("RESULT", "" + new String(resultStringBuffer.toString()));

                // Return the data from specified url
                return new String(resultStringBuffer.toString());

            } finally {
                // Closes the stream when reading throws part way. On the normal path it was
                // already closed above.
                if (inputBufferedStream != null) {
                    inputBufferedStream.close();
                }
            }
        }

    }

    /**
     * Copies the four values into the dialog's public fields before it is added, without a
     * container, through the activity's platform FragmentManager. commitAllowingStateLoss lets
     * this run even after the activity has saved its state, but then the dialog is not restored.
     */
    public void showDeviceUrlDialog(String url, String deviceId, String width, String height) {
        // Create an instance of the dialog fragment and show it
        LastExtractionFragment.WebDialogFragment dialog = new LastExtractionFragment.WebDialogFragment();
        dialog.url = url;
        dialog.deviceId = deviceId;
        dialog.width = width;
        dialog.height = height;

        getActivity().getFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();

        Log.d("UltimaEstrazione", " url" + url + " deviceId" + deviceId);
    }


    /**
     * menu.clear drops items added by the activity or other fragments, so only result_menu's items
     * remain. This runs because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Remove existing items
        menu.clear();

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.result_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Marks every item as handled without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.result_fragment, container, false);

        //set webview
        webView = rootView.findViewById(R.id.web_view);

        // Enable Javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Together with the clearCache call in onPageFinished, this makes every check fetch the
        // result page again instead of showing a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed mobile user-agent string replaces the WebView default for every request from the
        // main view.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 9_3_3 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Mobile/13G34 (350620240)");
        // Lets result pages start audio or video without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        //set webview
        bannerWebView = rootView.findViewById(R.id.banner_web_view);

        // Enable Javascript
        WebSettings bannerWebSettings = bannerWebView.getSettings();
        // The banner gets JavaScript but keeps the default cache mode and user agent. The config
        // task below runs only when savedInstanceState is null, so a recreated fragment does not
        // fetch the banner and popup again.
        bannerWebSettings.setJavaScriptEnabled(true);

        //if savedInstanceState == null
        if(savedInstanceState == null)
        {
            //init and execute task
            new AdConfigTask().execute();
        }

        //enable options menu
        setHasOptionsMenu(true);

        // Every navigation in the main view passes through shouldOverrideUrlLoading, and both
        // error callbacks end in showOfflineError.
        webView.setWebViewClient(new WebViewClient() {

            // Whatever the error code, it shows the not-connected toast and replaces the page with
            // the bundled error page.
            private void showOfflineError(WebView view, int errorCode, String description, Uri failingUri) {

                String contentUrl = failingUri.getHost();
                String contentProtocol = failingUri.getScheme();

                //show toast
                Toast.makeText(getActivity(), "Non sei connesso ad internet", Toast.LENGTH_LONG).show();

                // Loads into the webView field rather than the view argument. They are the same
                // WebView, since this client is set only on webView.
                webView.loadUrl("file:///android_asset/errore.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //clear cache
                view.clearCache(true);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Logs the code, then hands off to showOfflineError, which treats every code
                // alike.
                Log.d(logTag, "error code:" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
                showOfflineError(view, errorCode, description, Uri.parse(failingUrl));
            }

            // Always returns true, so the WebView never navigates on its own. When offline, the
            // tap is dropped with a toast. Otherwise, links outside the fixed site prefix open in
            // an external app and the rest are loaded explicitly into this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //check network
                NetworkChecker networkChecker = new NetworkChecker();

                //check network
                if (!networkChecker.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Non sei connesso ad internet", Toast.LENGTH_LONG).show();
                } else {

                    //log this
                    Log.d(logTag, url);

                    // This is a plain prefix match on the http form, so an https link to the same
                    // site, or any link on the EURO_JACKPOT page, counts as external.
                    if ((url != null) && (!url.startsWith("http://www.lottoresults.example/"))) {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else
                        view.loadUrl(url);

                }

                return true;
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself failing shows the error page, and only here: the super call
                // would show it a second time through the older method.
                if (!request.isForMainFrame()) return;

                Uri uri = request.getUrl();
                showOfflineError(view, error.getErrorCode(), error.getDescription().toString(), uri);
            }
        });

        //check network
        NetworkChecker networkChecker = new NetworkChecker();

        //check network
        if (!networkChecker.isNetworkAvailable(getActivity())) {
            // The same connectivity check guards the first load. When offline, rootView is
            // returned with nothing loaded apart from the toast.
            Toast.makeText(getActivity(), "Non sei connesso ad internet", Toast.LENGTH_LONG).show();
        } else {

            //load default
            if (gameType.equals(""))
            {
                Log.d(logTag, "OK");
                // With no gameType the bundled default page is shown, and the check below returns
                // before any result URL is built.
                webView.loadUrl("file:///android_asset/verifica_vincite.html");
            }


            //just go home on empty params
            if (gameType.equals("")) {
                return rootView;
            }
            // A set gameType with empty betData returns without loading anything, leaving the view
            // blank.
            if (betData.equals("")) {
                return rootView;
            }

            //default url
            String gameUrl = "";

            //set destination url
            if (gameType.equals(GameType.SUPER_ENALOTTO)) {
                // These are separate ifs, not an else chain, so the last match wins. A type that
                // matches none leaves gameUrl empty.
                gameUrl = "http://www.lottoresults.example/webapp/app-android/visualizza-esito-superenalotto.php";
            }
            if (gameType.equals(GameType.VINCI_CASA)) {
                gameUrl = "http://www.lottoresults.example/webapp/app-android/visualizza-esito-vincicasa.php";
            }
            if (gameType.equals(GameType.TEN_LOTTO)) {
                gameUrl = "http://www.lottoresults.example/webapp/app-android/visualizza-esito-10elotto.php";
            }
            if (gameType.equals(GameType.LOTTO)) {
                gameUrl = "http://www.lottoresults.example/webapp/app-android/visualizza-esito-lotto.php";
            }

            if(gameType.equals(GameType.MILLION_DAY)){
                gameUrl = "http://www.lottoresults.example/webapp/app-android/visualizza-esito-millionday_qrcode2.php";
            }

            if(gameType.equals(GameType.EURO_JACKPOT)){
                // Here betData is placed in the URL path of a page on another host rather than
                // posted.
                gameUrl = "https://www.gntn-pgd.it/gntn-info-ext-web/html/verifica-schedine/eurojackpot/"+betData+"?idPartner=APP_MOBILE_EJ_IOS";
            }

            // Every other game sends betData's bytes, in the platform default charset, as the raw
            // POST body. Only EURO_JACKPOT uses a plain GET.
            if(!gameType.equals(GameType.EURO_JACKPOT)) {
                //load raw post data
                webView.postUrl(gameUrl, betData.getBytes());
            }
            else{
                webView.loadUrl(gameUrl);
                Log.d(logTag, gameUrl);
            }
        }

        return rootView;

    }

}
