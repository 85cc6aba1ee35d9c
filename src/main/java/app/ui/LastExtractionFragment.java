/*
 * Shows the latest lottery results and, beside them, an optional embedded web page and an optional
 * pop-up web dialog, both driven by a downloaded configuration. onCreateView inflates the layout
 * and sets the app font, then, only when a network is available, starts LotteryResultTask with
 * this fragment and, on a fresh creation only, ConfigTask. ConfigTask fetches JSON on a background
 * thread and keeps two settings blocks in its own fields. Back on the main thread, applyConfig
 * sizes and loads the fragment's webView and may call showWebDialog, which hands its arguments to
 * a WebDialogFragment through that dialog's fields. The menu's settings item reruns the results
 * task.
 */
package app.ui;

import app.lottery.ApiUrls;
import app.lottery.FontPaths;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultHolder;
import app.lottery.ResultStatus;
import app.task.LotteryResultTask;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LastExtractionFragment extends Fragment{

	public ResultHolder results;

    public String TAG = LastExtractionFragment.class.getSimpleName();
	public View rootView;
	WebView webView;


	/**
	 * Uses the activity's platform fragment manager because WebDialogFragment extends the platform
	 * DialogFragment, not the androidx Fragment this class extends. The dialog's fields are
	 * assigned directly, so they reach onCreateDialog only on this first creation; after a
	 * recreation they come back from its saved state.
	 */
	public void showWebDialog(String url,String deviceId, String width, String height){
		WebDialogFragment webDialog = new WebDialogFragment();
		webDialog.url = url;
		webDialog.deviceId = deviceId;
		webDialog.width = width;
		webDialog.height = height;
		// commitAllowingStateLoss lets the add go through even after the activity has saved its
		// state, which can happen because this is reached from ConfigTask's late callback. The
		// empty tag means the dialog cannot later be found by tag.
		getActivity().getFragmentManager().beginTransaction().add(webDialog, "").commitAllowingStateLoss();
       	Log.d("UltimaEstrazione"," url"+url +" deviceId"+ deviceId);
	}

	// applies the app font to the text views of every included game layout
    void applyTypeface(){

        // The font is loaded from assets once here and shared by every TextView below.
        Typeface mTypeface   = Typeface.createFromAsset(getActivity().getAssets(), FontPaths.getAppFontPath());

        // Each game block is an included layout, so ids such as n1, extractionlabel or daysvalue
        // repeat across games. Every lookup is therefore scoped to that game's root view, and the
        // same id resolves to a different TextView in each block.
        View superenalottoGame = rootView.findViewById(R.id.superenalotto);
        ((TextView) superenalottoGame.findViewById(R.id.superenalotto_title)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.extractionlabel)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.n1)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.n2)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.n3)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.n4)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.n5)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.n6)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.jolly)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.superstar)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.jolly_label)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.superstar_label)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.jackpotlabel)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.jackpotvalue_sep)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.jackpotamountvalue)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.daysvalue)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.hoursvalue)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.daysvalue_sep)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.hoursvalue_sep)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.minutesvalue_sep)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.minutesvalue)).setTypeface(mTypeface);
        ((TextView) superenalottoGame.findViewById(R.id.nextdrawdatevalue)).setTypeface(mTypeface);

        View tenelottoGame = rootView.findViewById(R.id.tenelotto);
        ((TextView) tenelottoGame.findViewById(R.id.group_title)).setTypeface(mTypeface);
        ((TextView) tenelottoGame.findViewById(R.id.proglabel)).setTypeface(mTypeface);

        // The twenty number cells are named num1 to num20, so their ids are resolved by name at
        // runtime instead of being listed. For example, i = 7 looks up the id "num7" in the app's
        // package.
        for(Integer i=1;i<=20;i++){
            TextView t = (TextView)tenelottoGame.findViewById(getResources().getIdentifier("num"+(i),
                    "id",
                    getActivity().getPackageName()));
            t.setTypeface(mTypeface);
        }

        ((TextView) tenelottoGame.findViewById(R.id.goldnumber_label)).setTypeface(mTypeface);
        ((TextView) tenelottoGame.findViewById(R.id.goldnumbervalue)).setTypeface(mTypeface);
        ((TextView) tenelottoGame.findViewById(R.id.doublegoldnumber_label)).setTypeface(mTypeface);
        ((TextView) tenelottoGame.findViewById(R.id.doublegoldnumbervalue)).setTypeface(mTypeface);
        ((TextView) tenelottoGame.findViewById(R.id.doublegoldbonusvalue)).setTypeface(mTypeface);

        View vincicasaGame = rootView.findViewById(R.id.vincicasa);
        ((TextView) vincicasaGame.findViewById(R.id.vincicasa_title)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.extractionlabel)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.n1)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.n2)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.n3)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.n4)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.n5)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.casevinte_label)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.casevintevalue)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.daysvalue)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.hoursvalue)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.daysvalue_sep)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.hoursvalue_sep)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.minutesvalue_sep)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.minutesvalue)).setTypeface(mTypeface);
        ((TextView) vincicasaGame.findViewById(R.id.nextdrawdatevalue)).setTypeface(mTypeface);

        View sivincetuttoGame = rootView.findViewById(R.id.sivincetutto);
        ((TextView) sivincetuttoGame.findViewById(R.id.sivincetutto_title)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.extractionlabel)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.n1)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.n2)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.n3)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.n4)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.n5)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.n6)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.total_label)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.totalvalue)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.daysvalue)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.hoursvalue)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.daysvalue_sep)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.hoursvalue_sep)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.minutesvalue_sep)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.minutesvalue)).setTypeface(mTypeface);
        ((TextView) sivincetuttoGame.findViewById(R.id.nextdrawdatevalue)).setTypeface(mTypeface);

        View eurojackpotGame = rootView.findViewById(R.id.eurojackpot);
        ((TextView) eurojackpotGame.findViewById(R.id.eurojackpot_title)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.extractionlabel)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.n1)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.n2)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.n3)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.n4)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.n5)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.n6e1)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.n6e2)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.jackpotlabel)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.jackpotvalue_sep)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.jackpotamountvalue)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.daysvalue)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.hoursvalue)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.daysvalue_sep)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.hoursvalue_sep)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.minutesvalue_sep)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.minutesvalue)).setTypeface(mTypeface);
        ((TextView) eurojackpotGame.findViewById(R.id.nextdrawdatevalue)).setTypeface(mTypeface);

        View milliondayGame = rootView.findViewById(R.id.millionday);
        ((TextView) milliondayGame.findViewById(R.id.millionday_title)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.extractionlabel)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.n1)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.n2)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.n3)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.n4)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.n5)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.daysvalue)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.hoursvalue)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.hoursvalue_sep)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.minutesvalue_sep)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.minutesvalue)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.daysvalue_sep)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.nextdrawdatevalue)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.jackpotlabel)).setTypeface(mTypeface);
        ((TextView) milliondayGame.findViewById(R.id.jackpotamountvalue)).setTypeface(mTypeface);

    }

   @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
       // Clearing first keeps items from the activity or an earlier fragment from showing
       // alongside options_menu.
       menu.clear();
       menuInflater.inflate(R.menu.options_menu, menu);
       super.onCreateOptionsMenu(menu, menuInflater);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       rootView = inflater.inflate(R.layout.activity_main_webview, container, false);
       webView = (WebView) rootView.findViewById(R.id.webview);
       // JavaScript is enabled here so that the page ConfigTask later loads into this view can run
       // its scripts.
       webView.getSettings().setJavaScriptEnabled(true);
       // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
       // this fragment.
       setHasOptionsMenu(true);

       // Must run after rootView is inflated, because applyTypeface finds every view through
       // rootView.
       applyTypeface();

       // check if you are connected or not
       if (new NetworkChecker().isNetworkAvailable(getActivity())) {

           // Runs on every view creation, including after a recreation, so the results are fetched
           // again each time.
           new LotteryResultTask(LastExtractionFragment.this).execute();

           // Config is loaded only on a fresh start, so a recreation does not download it again or
           // open a second dialog. A dialog that was already showing restores itself from its own
           // saved state.
           if(savedInstanceState == null)
               new ConfigTask().execute();


       }else{
           // Without a network neither task starts, and only this long toast is shown.
           Toast.makeText(getActivity(), "Non sei connesso ad internet", Toast.LENGTH_LONG).show();

       }
       return rootView;
   }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// run the results task again
		switch(item.getItemId()){
		case R.id.action_settings:

            // Reruns the same task that onCreateView starts, with this fragment passed in again.
            new LotteryResultTask(LastExtractionFragment.this).execute();

			break;
		}
		// Returns true for every item, so even an item other than action_settings is reported as
		// handled.
		return true;
	}
    /**
     * The fields url, deviceId, width and height must be set before the dialog is added, because
     * onCreateDialog reads them. The class is static so it holds no reference to the enclosing
     * fragment.
     */
    public static class WebDialogFragment extends DialogFragment {

        ImageButton closeButton;
        String url;
        String deviceId;
        String width;
        String height;

        WebView webView;

        String tag =getClass().getSimpleName();

        /**
         * Runs after the fields are set, or after they are restored from the bundle below. width
         * and height must be integer strings, or parseInt throws NumberFormatException.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A dialog that the system restores after a recreation gets its fields back here.
            if (savedInstanceState != null) {
                // These keys must match the ones onSaveInstanceState writes.
                url = savedInstanceState.getString("url");
                deviceId = savedInstanceState.getString("deviceId");
                width = savedInstanceState.getString("width");
                height = savedInstanceState.getString("height");
            }
            // Build the dialog
            Activity activity = getActivity();
            // Inflated without a parent because the AlertDialog builder receives the view and
            // attaches it itself.
            View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_webview, null, false);
            webView = (WebView) v.findViewById(R.id.dialogWebView);
            webView.getSettings().setJavaScriptEnabled(true);
            closeButton = (ImageButton)v.findViewById(R.id.close_button);

            // Converts the configured sizes from dp to pixels, adding 0.5 so the int cast rounds.
            // For example, width "300" at density 2.0 gives 600.5, stored as 600, and "301" at
            // density 1.5 gives 451.5 + 0.5 = 452.
            float scale = getActivity().getResources().getDisplayMetrics().density;
            int size_width = (int) (Integer.parseInt(width) * scale + 0.5f);
            int size_height = (int) (Integer.parseInt(height) * scale + 0.5f);

            // Reuses the layout params the inflated layout gave the WebView and only overrides
            // their size.
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = size_width;
            params.height = size_height;
            webView.setLayoutParams(params);

            // Adds deviceId as a query parameter. With the empty deviceId that applyConfig passes,
            // the request ends in "?deviceId=".
            webView.loadUrl(url+"?deviceId="+deviceId);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    //when url is loaded
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Pages that navigate to http or https links open in an external app through
                    // ACTION_VIEW, and returning true keeps the WebView from loading them itself.
                    // Any other scheme returns false and loads inside the WebView.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    return false;
                }
            });

            // AlertDialog checks its content for a view that accepts text input when deciding
            // whether its window may use the soft keyboard. This hidden EditText lets that check
            // pass, so form fields in the page can get keyboard input.
            EditText editText = new EditText(activity);
            editText.setVisibility(View.GONE);
            webView.addView(editText);

            // No buttons are added, so the only way to close the dialog from its content is the
            // close button wired in onStart.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setView(v);

            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Writes the four values that onCreateDialog reads back when the system recreates this
            // dialog.
            super.onSaveInstanceState(outState);
            outState.putString("url", url);
            outState.putString("deviceId", deviceId);
            outState.putString("width", width);
            outState.putString("height", height);
        }

        @Override
        public void onStart()
        {
            super.onStart();
            // getDialog can return null when the fragment is not shown as a dialog, so the window
            // and button are touched only when one exists.
            final AlertDialog d = (AlertDialog)getDialog();
            if(d != null)
            {
                // A transparent window background leaves only the inflated layout visible around
                // the web page.
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // closeButton is already assigned at this point because onCreateDialog runs before
                // onStart.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing through the dialog also removes this DialogFragment.
                        d.dismiss();
                        Log.d(tag, "chiudo");
                    }
                });
            }
        }
    }

    /**
     * An inner, non-static class, so it reaches the fragment's webView, TAG and showWebDialog
     * directly. Its fields are written in doInBackground and read in onPostExecute; AsyncTask
     * makes those writes visible to the main thread.
     */
    public class ConfigTask extends AsyncTask<Void, Void, String>{

        /**
         * These four hold the first JSON block, which drives the fragment's embedded webView.
         */
        public String enabled;
        public String width;
        public String height;
        public String link;


        /**
         * These four hold the second JSON block, which drives the pop-up dialog.
         */
        public String secondEnabled;
        public String secondWidth;
        public String secondHeight;
        public String secondLink;

        /**
         * These keys name the two JSON objects that fetchConfig reads, and firstKey is also sent
         * as the page query parameter.
         */
        public final String firstKey = PageNames.pageHome;
        public final String secondKey = PageNames.dialogHome;

        public String downloadText() throws IOException {
            InputStream is = null;
            // deviceId is sent empty, and the version parameter comes from ApiUrls.
            String url = ApiUrls.advertisementUrl+"?deviceId=&page="+firstKey+
                    "&version="+ApiUrls.appVersion;
            Log.d(TAG,url);
            try {
                URL configUrl = new URL(url);

                HttpURLConnection connection = (HttpURLConnection) configUrl.openConnection();
                // Times are in milliseconds: 10 s to read and 15 s to connect. A timeout throws an
                // IOException, which fetchConfig turns into ERROR_RESULT.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();
                // The status code is not checked. For an error status getInputStream throws an
                // IOException, which also ends in ERROR_RESULT.
                connection.getResponseCode();
                is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                StringBuilder body = new StringBuilder();
                String  line ="";
                // readLine drops line breaks, so the body is joined into one string, which still
                // parses as JSON.
                while((line = rd.readLine()) != null){
                    body.append(line);
                }
                is.close();
                Log.d("RESULT",""+new String(body.toString()));
                return new String(body.toString());
            } finally {
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
                if (is != null)
                    is.close();
            }
        }


        /**
         * Any failure, whether network, invalid JSON or a missing key, returns ERROR_RESULT.
         * Fields are assigned in order, so if the second block fails, the first block's fields are
         * already set but the status is still ERROR and applyConfig only hides the webView.
         */
        public String fetchConfig(Void... params) {
            try {
                String str = downloadText();
                Log.d(TAG,str);
                JSONObject rootJson = new JSONObject(str);
                JSONObject firstJson = rootJson.getJSONObject(firstKey);
                enabled = firstJson.getString("enabled");
                link = firstJson.getString("link");
                width = firstJson.getString("width");
                height = firstJson.getString("height");

                JSONObject secondJson = rootJson.getJSONObject(secondKey);
                secondEnabled = secondJson.getString("enabled");
                secondLink = secondJson.getString("link");
                secondWidth = secondJson.getString("width");
                secondHeight = secondJson.getString("height");
            } catch (Exception e) {
                Log.d("Json excepiton", "" + e.getMessage());
                return ResultStatus.ERROR_RESULT;
            }
            return ResultStatus.OK_RESULT;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread, so fetchConfig must not touch views.
            return fetchConfig(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The user may have left this screen while the config loaded.
            if (!isAdded()) return;
            // Runs only while the fragment is still attached, because applyConfig uses
            // getResources and the fragment's webView.
            applyConfig(result);
        }

        protected void applyConfig(String result) {
            // result is always one of the two ResultStatus constants that fetchConfig returns, so
            // it is never null here.
            if (result.equals(ResultStatus.OK_RESULT)) {
                //set up the first web view

                if (enabled.toUpperCase().equals("TRUE")) {
                    // As with the dialog, an empty deviceId is appended as a query parameter.
                    webView.loadUrl(link+"?deviceId=");
                    float scale = getResources().getDisplayMetrics().density;

                    // Same dp-to-pixel rounding as in the dialog: a width of "320" at density 3.0
                    // becomes 960.5, stored as 960.
                    int size_width = (int) (Integer.parseInt(width) * scale + 0.5f);
                    int size_height = (int) (Integer.parseInt(height) * scale + 0.5f);

                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.width = size_width;
                    params.height = size_height;
                    webView.setLayoutParams(params);

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            //show webview
                            webView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Same link handling as in the dialog: web links open outside the app,
                            // and anything else stays in this WebView.
                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    webView.setVisibility(View.GONE);
                }

                // Checked only after a successful fetch, with the same case-insensitive test as
                // the first block. The dialog also gets an empty deviceId.
                if((secondEnabled.toUpperCase()).equals("TRUE")){
                    //show dialog fragment
                    showWebDialog(secondLink,"",secondWidth,secondHeight);
                }
            }
            // On failure the embedded page is hidden, and no dialog is shown.
            if(result.equals(ResultStatus.ERROR_RESULT)){
                webView.setVisibility(View.GONE);
            }
        }
    }
}
