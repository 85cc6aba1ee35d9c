package app.ui;

import app.adapter.VincicasaResultAdapter;
import app.lottery.ApiUrls;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultStatus;
import app.task.FiveNumberDrawTask;
import app.ui.LastExtractionFragment.WebDialogFragment;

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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Shows the draw list filled by FiveNumberDrawTask through the adapter. It also shows a banner
 * WebView and a popup dialog, both driven by this page's advertising config.
 */
public class DrawStatsFragment extends Fragment {

    ArrayAdapter adapter;
    public ListView listView;
    WebView webView;
    View rootView;
    public String tag = DrawStatsFragment.class.getSimpleName();



    /**
     * Opens the popup in a WebDialogFragment. Width and height are passed on as the raw config
     * strings, without conversion to pixels.
     */
    public void showDialog(String url,String deviceId,String webDialogWidth,String webDialogHeight) {
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        webDialogFragment.url = url;
        webDialogFragment.deviceId = deviceId;
        webDialogFragment.width = webDialogWidth;
        webDialogFragment.height = webDialogHeight;

        getActivity().getFragmentManager().beginTransaction().add(webDialogFragment, "").commitAllowingStateLoss();
        Log.d("UltimaEstrazione"," url" + url + " deviceId" + deviceId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();
        inflater.inflate(R.menu.standard_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vincicasa_archive, container, false);


        webView = (WebView)rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);


        setHasOptionsMenu(true);


        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new VincicasaResultAdapter(getActivity());
        listView.setAdapter(adapter);


        //Controllo sulla rete
        NetworkChecker network = new NetworkChecker();
        // Without a network neither the draw task nor the config task starts, so only the toast is
        // shown.
        if (!network.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Non sei connesso ad internet",
                    Toast.LENGTH_LONG).show();
        } else {

            new FiveNumberDrawTask(adapter,this).execute();


            //Load config
            //Load the configuration only if is the first activity creation
            if(savedInstanceState == null) {
                // The config is requested only on first creation, so after a recreation the banner
                // and popup are not fetched again.
                new ConfigLoadTask().execute();
            }
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){

        switch (menuItem.getItemId()) {
            case R.id.action_new:
                //get the estrazione
                // Each tap starts a new draw task on the same adapter, and earlier tasks are not
                // cancelled here.
                new FiveNumberDrawTask(adapter,this).execute();

                break;
        }

        return true;
    }


    /**
     * Fetches the page config in the background. The fields are written in doInBackground and read
     * in onPostExecute, and only when the result is OK_RESULT.
     */
    public class ConfigLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * bannerKey is also the page parameter of the request, so both keys must be objects in that
         * one response.
         */
        public final String bannerKey = PageNames.pageVinciCasaArchive;
        public final String popupKey = PageNames.dialogVinciCasaArchive;

        public String bannerEnabled;
        public String bannerLink;
        public String bannerWidth;
        public String bannerHeight;

        public String popupEnabled;
        public String popupLink;
        public String popupWidth;
        public String popupHeight;


        @Override
        protected String doInBackground(Void... params) {



            //JSON result
            String JSONResult;

            // Any failure ends in ERROR_RESULT: network, bad JSON or a missing key. A missing
            // popup object therefore also hides the banner.
            try {
                JSONResult = downloadConfig();
                Log.d(tag, JSONResult);

                //Split the json to get the important data
                JSONObject job = new JSONObject(JSONResult);

                //banner
                JSONObject bannerJSON = job.getJSONObject(bannerKey);
                // getString throws on a missing key, so on OK_RESULT all eight fields are
                // non-null.
                bannerEnabled = bannerJSON.getString("enabled");
                bannerLink = bannerJSON.getString("link");
                bannerWidth = bannerJSON.getString("width");
                bannerHeight = bannerJSON.getString("height");


                //popup
                JSONObject popupJSON = job.getJSONObject(popupKey);
                popupEnabled = popupJSON.getString("enabled");
                popupLink = popupJSON.getString("link");
                popupWidth = popupJSON.getString("width");
                popupHeight = popupJSON.getString("height");



            }catch(Exception e){
                Log.d("Json excepiton", "" + e.getMessage());
                return ResultStatus.ERROR_RESULT;
            }
            return ResultStatus.OK_RESULT;
        }


        @Override
        protected void onPostExecute(String result) {
            // The user may have left this screen while the config loaded.
            if (!isAdded()) return;
            //The config is loaded

            if(result.equals(ResultStatus.OK_RESULT)) {

                // The check ignores case, so "true" and "True" both enable the banner. Any other
                // value hides it.
                if(bannerEnabled.toUpperCase().equals("TRUE")) {
                    String url = bannerLink + "?deviceId=" ;
                    // The deviceId query parameter is sent with an empty value.
                    webView.loadUrl(url);

                    // Convert the dps to pixels
                    float density = getResources().getDisplayMetrics().density;
                    // Rounds dp to the nearest pixel. For example, 250 dp at density 1.5 gives 375
                    // + 0.5 = 375 px after truncation. Width and height must be whole-number
                    // strings.
                    int width = (int) (Integer.parseInt(bannerWidth) * density + 0.5f);
                    int height = (int) (Integer.parseInt(bannerHeight) * density + 0.5f);

                    // Set the layout parameters
                    ViewGroup.LayoutParams lp = webView.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    webView.setLayoutParams(lp);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The view is made visible only once the page has finished loading.
                            webView.setVisibility(WebView.VISIBLE);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // http and https links open in an external ACTION_VIEW activity
                            // instead of this view. Returning false leaves other schemes to the
                            // WebView.
                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }else {
                    webView.setVisibility(WebView.GONE);
                }


                //Enable the popup
                if(popupEnabled.toUpperCase().equals("TRUE")) {
                    // The popup is independent of the banner flag and is shown even when the banner
                    // is disabled.
                    showDialog(popupLink, "", popupWidth, popupHeight);
                }

            }
            if(result.equals(ResultStatus.ERROR_RESULT)){
                //hide the webview in case of error
                webView.setVisibility(WebView.GONE);
            }



        }

        /*
        This function downloads the advertising configuration JSON for this page
        and returns it as a string
         */
        public String downloadConfig() throws IOException {
            //Build the request for this page
            String advertisementUrl = ApiUrls.advertisementUrl + "?deviceId=" + "" + "&page=" + bannerKey + "&version=" + ApiUrls.appVersion;
            Log.d(tag, advertisementUrl);


            InputStream is = null;
            String result = null;

            try {
                URL url = new URL(advertisementUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The read timeout is 10 s and the connect timeout is 15 s. Either one throws into
                // doInBackground's catch.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Starts the query
                conn.connect();
                // The status code is not checked here. For status 400 and above, getInputStream
                // throws, which yields ERROR_RESULT.
                conn.getResponseCode();

                is = conn.getInputStream();

                // Convert the InputStream into a string
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, which leaves JSON parsing unaffected.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                is.close();

                Log.d("RESULT", "" + new String(sb.toString()));
                result = new String(sb.toString());

            } finally {
                // The stream is closed even when reading throws.
                if (is != null)
                    is.close();
            }
            return result;
        }
    }
}
