/*
 * Shows content produced by WheelResultsTask, which is given only this fragment, plus an optional
 * WebView banner and popup driven by a remote JSON config. onCreateView inflates the layout and,
 * only when NetworkChecker reports a connection, starts that task and, on a first creation,
 * BannerLoadTask. The inner task fetches and parses the config off the UI thread into its fields.
 * applyConfig then reads them on the UI thread to size and load the banner and to call showDialog.
 * The refresh menu item reruns only WheelResultsTask.
 */
package app.ui;

import app.lottery.ApiUrls;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultStatus;

import app.task.WheelResultsTask;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ExtractionWebFragment extends Fragment {

    public LinearLayout layout;
    View rootView;

    public String tag = ExtractionWebFragment.class.getSimpleName();

    /**
     * Banner view; in this class only BannerLoadTask.applyConfig alters its size, page, client and
     * visibility.
     */
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_extraction_web, container, false);
        webView=(WebView) rootView.findViewById(R.id.extract_webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Registers this fragment for the menu callbacks defined below.
        setHasOptionsMenu(true);
        layout = (LinearLayout) rootView.findViewById(R.id.contentWebFragment);

        // With no connection a toast is the only outcome and neither task runs; the refresh item
        // can still start WheelResultsTask later without checking again.
        if (!new NetworkChecker().isNetworkAvailable(getActivity()))
            Toast.makeText(getActivity(), "Non sei connesso ad internet", Toast.LENGTH_LONG).show();
        else {
            // Unlike the list fragments, no adapter is created here; the task receives only the
            // fragment.
            new WheelResultsTask(this).execute();
            // Only a first creation requests the banner; a view rebuilt from saved state reruns
            // WheelResultsTask but skips the banner request.
            if(savedInstanceState==null){
                new BannerLoadTask().execute();
            }

        }

        return rootView;
    }

    /**
     * Wraps the popup config in a LastExtractionFragment.WebDialogFragment by setting its four
     * public fields before adding it. It is only called from applyConfig, after isAdded is
     * checked, so getActivity returns the host activity there.
     */
    public void showDialog(String url, String deviceId, String width, String height) {
        LastExtractionFragment.WebDialogFragment webDialog = new LastExtractionFragment.WebDialogFragment();
        webDialog.url = url;
        webDialog.deviceId = deviceId;
        webDialog.width = width;
        webDialog.height = height;
        android.app.FragmentManager fragmentManager = getActivity().
                getFragmentManager();
        // Uses the activity's platform FragmentManager with an empty tag and no container;
        // commitAllowingStateLoss commits even after state is saved, and then the dialog is not
        // restored.
        fragmentManager.beginTransaction().add(webDialog, "").commitAllowingStateLoss();
        Log.d("UltimaEstrazione", " url" + url + " deviceId" + deviceId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items from the activity or other fragments, so only this
        // fragment's menu resource appears.
        menu.clear();
        inflater.inflate(R.menu.google_play_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_refresh acts, starting another WheelResultsTask on each tap.
        switch (id) {
            case R.id.action_refresh:
                new WheelResultsTask(this).execute();

        }
        // Every selected item is reported as handled.
        return true;
    }

    /**
     * Inner task that uses the fragment's webView, tag, showDialog and isAdded directly.
     * doInBackground writes eight string fields, and onPostExecute reads them on the UI thread;
     * each AsyncTask instance can execute only once.
     */
    public class BannerLoadTask extends AsyncTask<Void, String, String> {

        /**
         * Text values from the config; applyConfig parses the widths and heights as integer dp and
         * tests the enabled values against TRUE.
         */
        public String bannerHeight, bannerWidth, bannerLink, bannerEnabled,
                popupHeight, popupWidth, popupLink, popupEnabled;

        /**
         * bannerKey goes out as the page parameter and also names the banner block in the reply;
         * popupKey only names the popup block.
         */
        public final String bannerKey = PageNames.pageLottoArchive;
        public final String popupKey = PageNames.dialogLottoArchive;


        @Override
        protected String doInBackground(Void... params) {
            return parseConfig(params);
        }

        /**
         * Runs off the UI thread. Network errors, absent keys and wrongly typed values all return
         * ERROR_RESULT, and applyConfig then ignores any fields filled before the failure.
         */
        protected String parseConfig(Void... params) {
            String response;
            try {
                response = fetchResponse();
                Log.d(tag, response);

                JSONObject jsonResponse = new JSONObject(response);
                // getJSONObject and getString throw on a missing key, so both blocks and all their
                // four keys must be present for OK_RESULT.
                JSONObject bannerResponse = jsonResponse.getJSONObject(bannerKey);

                bannerEnabled = bannerResponse.getString("enabled");
                bannerLink = bannerResponse.getString("link");
                bannerWidth = bannerResponse.getString("width");
                bannerHeight = bannerResponse.getString("height");

                JSONObject dialogResponse = jsonResponse.getJSONObject(popupKey);

                popupEnabled = dialogResponse.getString("enabled");
                popupLink = dialogResponse.getString("link");
                popupWidth = dialogResponse.getString("width");
                popupHeight = dialogResponse.getString("height");

            } catch (Exception e) {
                Log.d("Json excepiton", "" + e.getMessage());
                return ResultStatus.ERROR_RESULT;
            }
            return ResultStatus.OK_RESULT;
        }

        @Override
        protected void onPostExecute(String s) {
            // The user may have left this screen while the config loaded.
            if (!isAdded()) return;
            applyConfig(s);
        }

        protected void applyConfig(String result) {


            // The banner and the popup are decided separately. Upper-casing makes the TRUE test
            // ignore case.
            if (result.equals(ResultStatus.OK_RESULT)) {
                // Applica la configurazione del banner
                if (bannerEnabled.toUpperCase().equals("TRUE")) {
                    // The page starts loading before the resize; visibility flips only in
                    // onPageFinished.
                    webView.loadUrl(bannerLink + "?deviceId=");
                    final float scale = getResources().getDisplayMetrics().density;
                    // Rounds dp to the nearest pixel: 250 at density 3.0 gives 750.5, truncated to
                    // 750. A non-numeric string throws NumberFormatException on the UI thread.
                    int webWidthPx = (int) (Integer.parseInt(bannerWidth) * scale + 0.5f);
                    int webHeightPx = (int) (Integer.parseInt(bannerHeight) * scale + 0.5f);

                    // The same params object is edited and set back so the new size takes effect.
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.width = webWidthPx;
                    layoutParams.height = webHeightPx;
                    webView.setLayoutParams(layoutParams);

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // http and https links open in an external ACTION_VIEW activity, and
                            // true stops the WebView from loading them; a null url or any other
                            // scheme returns false and stays in the WebView.
                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            } else {
                                return false;
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Visibility is set only after a page finishes, so it stays unchanged
                            // while loading.
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                } else
                    webView.setVisibility(View.GONE);

                // Passes an empty deviceId and the config's size strings unchanged.
                if(popupEnabled.toUpperCase().equals("TRUE")){
                    showDialog(popupLink, "", popupWidth, popupHeight);
                }

            }
            // After a failed fetch or parse the banner is hidden and no popup opens.
            if (result.equals(ResultStatus.ERROR_RESULT))
                webView.setVisibility(View.GONE);

        }


        /**
         * GETs ApiUrls.advertisementUrl with an empty deviceId, page set to bannerKey and version
         * set to ApiUrls.appVersion, and returns the body as one string.
         */
        public String fetchResponse() throws IOException {
            InputStream baseResponse = null;
            String baseString = ApiUrls.advertisementUrl;
            baseString += "?" + "deviceId=";
            baseString += "&page=" + bannerKey;
            baseString += "&version=" + ApiUrls.appVersion;

            Log.d(tag, baseString);

            try {

                URL bannerUrl = new URL(baseString);
                HttpURLConnection conn = (HttpURLConnection)
                        bannerUrl.openConnection();
                // Reads time out after 10 s and connecting after 15 s; either raises an
                // IOException that parseConfig maps to ERROR_RESULT.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                conn.getResponseCode();

                baseResponse = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(baseResponse, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // Line breaks are dropped while appending; JSON only permits them between tokens,
                // so parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                baseResponse.close();
                Log.d("RESULT", "" + new String(stringBuilder.toString()));
                return new String(stringBuilder.toString());

            } finally {
                // Closes the stream if reading threw before the explicit close.
                if (baseResponse != null) {
                    baseResponse.close();
                }
            }
        }
    }


}
