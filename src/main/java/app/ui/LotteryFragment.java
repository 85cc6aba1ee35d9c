/*
 * Shows a draw result of twenty numbers with jackpot, total-win, winners and amount fields, and
 * lets the user move between draws. Every navigation control starts a LatestExtractionTask with
 * this fragment, a date string and a draw number; the refresh controls pass null for both. The
 * public fields year, month, day and drawNumber are never assigned in this class, and previous,
 * next, the date picker and the number picker read them to build the next request. When the
 * network is available, creation loads the latest draw and, on first creation only, runs
 * AdConfigTask. AdConfigTask fetches banner and popup settings, sizes and loads the banner
 * WebView, and may open a popup dialog.
 */
package app.ui;

import app.lottery.ApiUrls;
import app.lottery.FontPaths;
import app.lottery.NetworkChecker;
import app.lottery.PageNames;
import app.lottery.ResultStatus;
import app.task.LatestExtractionTask;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welsania.estrazioni.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LotteryFragment extends Fragment {
    //variabili utente
    public int year, month, day;
    /**
     * Progressive draw number of the shown day; previous and next only request values from 1 to
     * 288.
     */
    public int drawNumber;

    public TextView dayText;
    public TextView monthText;
    public TextView yearText;

    public TextView ball1Text;
    public TextView ball2Text;
    public TextView ball3Text;
    public TextView ball4Text;
    public TextView ball5Text;
    public TextView ball6Text;
    public TextView ball7Text;
    public TextView ball8Text;
    public TextView ball9Text;
    public TextView ball10Text;
    public TextView ball11Text;
    public TextView ball12Text;
    public TextView ball13Text;
    public TextView ball14Text;
    public TextView ball15Text;
    public TextView ball16Text;
    public TextView ball17Text;
    public TextView ball18Text;
    public TextView ball19Text;
    public TextView ball20Text;
    public TextView jackpotText;
    public TextView totalWinText;
    public TextView winnersText;
    public TextView amountText;
    public String logTag = LotteryFragment.class.getSimpleName();

    Button refreshButton;
    Button dateButton;
    Button numberPickerButton;
    Button previousButton;
    Button nextButton;
    WebView adWebView;

    View rootView;

    /**
     * Opens a LastExtractionFragment.WebDialogFragment through the platform fragment manager;
     * commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
     * state.
     */
    public void showDialog(String link, String deviceId, String width, String height){
        LastExtractionFragment.WebDialogFragment dialogFragment = new LastExtractionFragment.WebDialogFragment();
        dialogFragment.url = link;
        dialogFragment.deviceId = deviceId;
        dialogFragment.width = width;
        dialogFragment.height = height;
        getActivity().getFragmentManager().beginTransaction().add(dialogFragment, "").commitAllowingStateLoss();
        Log.d("UltimaEstrazione"," url"+link+" deviceId"+deviceId);
    }

    public void showToast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Date dialog preset by the caller through year, month and day, with month 0-based as
     * DatePickerDialog expects; on confirmation it asks for the chosen day at the current draw
     * number.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        public LotteryFragment fragment;
        //User configurations
        public int year, month, day;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The picker reports month 0-based, so one is added: year Y, month index 2 and day 5 give
         * "Y-3-5", with no zero padding.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            int adjMonth = month + 1;
            String selectedDate = "" + year+"-"+adjMonth+"-"+day;
            Log.d("Fragment10eLotto", "" + day);
            Log.d("Fragment10eLotto", "" + adjMonth);
            Log.d("Fragment10eLotto", "" + year);
            Log.d("Fragment10eLotto", "" + selectedDate);

            // The chosen date is paired with the draw number currently shown, so the same
            // progressive number is requested on the new day.
            // A picker that the system restores after a recreation finds the screen again.
            if (fragment == null)
                fragment = (LotteryFragment) ((FragmentActivity) getActivity()).getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container);
            int dn = fragment.drawNumber;
            Log.d("Fragment10eLotto", "" + dn);
            //mostra il risultato
            new LatestExtractionTask(fragment,selectedDate, "" + dn).execute();
        }


    }

    @Override //aggiunge il menù delle opzioni
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added to the shared menu before inflating this screen's own items, so they
        // do not pile up.
        menu.clear();
        inflater.inflate(R.menu.lotto_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the refresh item starts a load; every selection, matched or not, is reported as
            // handled by returning true.
            case R.id.refreshLotto:
                new LatestExtractionTask(this, null, null).execute();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lotto, container, false);
        adWebView = (WebView) rootView.findViewById(R.id.adwebview);
        WebSettings webSettings = adWebView.getSettings();
        // JavaScript is enabled for the banner content loaded later by AdConfigTask.
        webSettings.setJavaScriptEnabled(true);
        setHasOptionsMenu(true);
        dateButton = (Button) rootView.findViewById(R.id.dateButton);
        numberPickerButton = (Button) rootView.findViewById(R.id.numberPickerButton);
        previousButton = (Button) rootView.findViewById(R.id.previousButton);
        refreshButton = (Button) rootView.findViewById(R.id.refreshButton);
        nextButton = (Button) rootView.findViewById(R.id.nextButton);

        dayText = (TextView) rootView.findViewById(R.id.dayText);
        monthText = (TextView) rootView.findViewById(R.id.monthText);
        yearText = (TextView) rootView.findViewById(R.id.yearText);
        ball1Text = (TextView) rootView.findViewById(R.id.num1);
        ball2Text = (TextView) rootView.findViewById(R.id.num2);
        ball3Text = (TextView) rootView.findViewById(R.id.num3);
        ball4Text = (TextView) rootView.findViewById(R.id.num4);
        ball5Text = (TextView) rootView.findViewById(R.id.num5);
        ball6Text = (TextView) rootView.findViewById(R.id.num6);
        ball7Text = (TextView) rootView.findViewById(R.id.num7);
        ball8Text = (TextView) rootView.findViewById(R.id.num8);
        ball9Text = (TextView) rootView.findViewById(R.id.num9);
        ball10Text = (TextView) rootView.findViewById(R.id.num10);
        ball11Text = (TextView) rootView.findViewById(R.id.num11);
        ball12Text = (TextView) rootView.findViewById(R.id.num12);
        ball13Text = (TextView) rootView.findViewById(R.id.num13);
        ball14Text = (TextView) rootView.findViewById(R.id.num14);
        ball15Text = (TextView) rootView.findViewById(R.id.num15);
        ball16Text = (TextView) rootView.findViewById(R.id.num16);
        ball17Text = (TextView) rootView.findViewById(R.id.num17);
        ball18Text = (TextView) rootView.findViewById(R.id.num18);
        ball19Text = (TextView) rootView.findViewById(R.id.num19);
        ball20Text = (TextView) rootView.findViewById(R.id.num20);

        jackpotText = (TextView) rootView.findViewById(R.id.jackpotText);
        totalWinText = (TextView) rootView.findViewById(R.id.totalWinText);
        winnersText = (TextView) rootView.findViewById(R.id.winnersText);
        amountText = (TextView) rootView.findViewById(R.id.amountText);

        //modifica il font per i numeri
        Typeface numeriLotterie = Typeface.createFromAsset(this.getActivity().getAssets(), FontPaths.getAppFontPath());
        String numPrefix = "num";
        // Looks up num1 to num20 by resource name, the same views as ball1Text to ball20Text, and
        // gives each the number font at size 25.
        for(int n = 1; n <= 20; n++) {
            int identifier = getResources().getIdentifier(numPrefix + n, "id", getActivity().getPackageName());
            TextView field = (TextView) rootView.findViewById(identifier);
            field.setTypeface(numeriLotterie);
            field.setTextSize(25);
        }

        dayText.setTypeface(numeriLotterie);
        ball19Text.setTypeface(numeriLotterie);
        ball19Text.setTextSize(25);
        totalWinText.setTypeface(numeriLotterie);
        totalWinText.setTextSize(25);
        ball20Text.setTypeface(numeriLotterie);
        ball20Text.setTextSize(25);
        jackpotText.setTypeface(numeriLotterie);
        jackpotText.setTextSize(25);
        winnersText.setTypeface(numeriLotterie);
        amountText.setTypeface(numeriLotterie);


        dateButton.setTypeface(numeriLotterie);
        numberPickerButton.setTypeface(numeriLotterie);
        previousButton.setTypeface(numeriLotterie);
        refreshButton.setTypeface(numeriLotterie);
        nextButton.setTypeface(numeriLotterie);
        //controlla se la rete e' assente
        if(!new NetworkChecker().isNetworkAvailable(this.getActivity())){
            showToast("Non sei connesso ad internet");
        }
        else {
            new LatestExtractionTask(this, null, null).execute();
            // After a recreation the latest draw is loaded again, but the ad config and its popup
            // are not requested a second time.
            if (savedInstanceState == null) {
                new AdConfigTask().execute();
            }
        }
        numberPickerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The dialog receives the current drawNumber under PROGRESSIVO_GIORNALIERO and a
                // reference back to this fragment.
                NumberPickerDialog dialogFragment = new NumberPickerDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("PROGRESSIVO_GIORNALIERO", drawNumber);
                dialogFragment.setArguments(bundle);
                dialogFragment.drawFragment = LotteryFragment.this;
                dialogFragment.show(getActivity().getFragmentManager(), "Seleziona numero estrazione");
            }

        });

        dateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                DatePickerFragment dateFragment = new DatePickerFragment();
                dateFragment.fragment = LotteryFragment.this;
                dateFragment.day = LotteryFragment.this.day;
                // Converts the stored 1-based month to the 0-based month the picker expects.
                dateFragment.month = LotteryFragment.this.month - 1;
                dateFragment.year = LotteryFragment.this.year;

                dateFragment.show(getActivity().getFragmentManager(), "timePicker");
            }

        });

        previousButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Draw numbers below 1 are refused: with drawNumber 1, prevDn is 0 and only a
                // toast appears.
                int prevDn = LotteryFragment.this.drawNumber - 1;
                if (prevDn >= 1) {
                    // Same format as onDateSet builds, from the stored 1-based month: year Y,
                    // month 3, day 5 give "Y-3-5".
                    String selectedDate = "" + LotteryFragment.this.year+"-"+LotteryFragment.this.month+"-"+LotteryFragment.this.day;
                    new LatestExtractionTask(LotteryFragment.this, selectedDate, "" + prevDn).execute();
                } else {
                    Toast.makeText(LotteryFragment.this.getActivity(), "Il numero progressivo \u00e8 errato", Toast.LENGTH_LONG).show();
                }
            }

        });

        refreshButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Null date and number, as at first load and in the menu refresh.
                new LatestExtractionTask(LotteryFragment.this, null, null).execute();
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int nextDn = LotteryFragment.this.drawNumber + 1;
                // 288 is the highest number requested: drawNumber 288 gives 289, which is refused
                // with a toast.
                if (nextDn <= 288) {
                    String selectedDate = "" + LotteryFragment.this.year+"-"+LotteryFragment.this.month+"-"+LotteryFragment.this.day;
                    new LatestExtractionTask(LotteryFragment.this, selectedDate, "" + nextDn).execute();
                } else {
                    Toast.makeText(getActivity(), "Il numero progressivo \u00e8 errato", Toast.LENGTH_LONG).show();
                }
            }

        });

        return rootView;
    }

    /**
     * Inner, non-static task: applyConfig writes to the fragment's adWebView and calls
     * showDialog. bannerKey selects the inline web view config and popupKey selects the dialog
     * config.
     */
    public class AdConfigTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled by fetchConfig on the worker thread and read by applyConfig on the UI thread
         * after it ends; all values are kept as the JSON strings received.
         */
        public String bannerLink;
        public String bannerEnabled;
        public String bannerWidth;
        public String bannerHeight;

        public String popupEnabled;
        public String popupLink;
        public String popupWidth;
        public String popupHeight;

        /**
         * Both keys name objects in the same response; bannerKey is also the page parameter sent
         * in the request.
         */
        public final String bannerKey = PageNames.pageLotto10Archive;
        public final String popupKey = PageNames.dialogLotto10Archive;


        protected String fetchConfig(Void... params) {
            try {
                String jsonData = downloadConfig();
                Log.d(logTag, jsonData);
                JSONObject jsonVal;
                JSONObject json_data = new JSONObject(jsonData);
                // getJSONObject and getString throw when a key is missing, so the response must
                // hold both objects, each with enabled, link, width and height, or the result is
                // ERROR_RESULT.
                jsonVal = json_data.getJSONObject(bannerKey);
                //banner values
                bannerEnabled = jsonVal.getString("enabled");
                bannerLink = jsonVal.getString("link");
                bannerWidth = jsonVal.getString("width");
                bannerHeight = jsonVal.getString("height");

                jsonVal = json_data.getJSONObject(popupKey);
                //popup values
                popupEnabled = jsonVal.getString("enabled");
                popupLink = jsonVal.getString("link");
                popupWidth = jsonVal.getString("width");
                popupHeight = jsonVal.getString("height");

            } catch (Exception e) {
                // The failure is only logged; applyConfig then hides the banner.
                String errorMsg = e.getMessage();
                Log.d("Json excepiton", "" + errorMsg);
                return ResultStatus.ERROR_RESULT;
            }
            return ResultStatus.OK_RESULT;
        }

        protected void applyConfig(String result) {
            if (result.equals(ResultStatus.OK_RESULT)) {
                // The comparison ignores case, so "true" or "True" also enable the banner; any
                // other value hides it.
                if (bannerEnabled.toUpperCase().equals("TRUE")) {
                    // The deviceId parameter is appended empty.
                    adWebView.loadUrl(bannerLink + "?deviceId=");
                    // Converts dp to pixels, rounding to the nearest pixel: width 320 at density
                    // 2.0 gives 640.5, truncated to 640. bannerWidth and bannerHeight must hold
                    // integer strings.
                    float density = getResources().getDisplayMetrics().density;
                    int webViewWidth = (int) ((Integer.parseInt(bannerWidth) * density) + 0.5f);
                    int webViewHeight = (int) ((Integer.parseInt(bannerHeight) * density) + 0.5f);

                    ViewGroup.LayoutParams layoutParams = adWebView.getLayoutParams();
                    layoutParams.width = webViewWidth;
                    layoutParams.height = webViewHeight;
                    adWebView.setLayoutParams(layoutParams);
                    adWebView.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(WebView view, String url) {
                            // The banner becomes visible only once its page has finished loading.
                            adWebView.setVisibility(View.VISIBLE);
                        }

                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // http and https links open outside the app through an ACTION_VIEW
                            // intent; returning false lets the WebView itself handle any other
                            // scheme.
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
                    adWebView.setVisibility(View.GONE);
                }

                if(popupEnabled.toUpperCase().equals("TRUE")){
                    // The popup gets an empty deviceId.
                    showDialog(popupLink, "", popupWidth, this.popupHeight);
                }
            }

            if (result.equals(ResultStatus.ERROR_RESULT)) {
                // A failed config hides the banner, the same as a disabled one.
                adWebView.setVisibility(View.GONE);
            }

        }

        public String downloadConfig() throws IOException {

            // Sent empty in the request.
            String deviceId = "";
            // The page parameter sent is bannerKey. The response is expected to hold both the banner
            // and popup objects.
            String myurl = ApiUrls.advertisementUrl + "?deviceId=" + deviceId + "&page=" + this.bannerKey + "&version=" + ApiUrls.appVersion;
            Log.d(logTag, myurl);
            InputStream is = null;

            try {
                URL url = new URL(myurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Starts the query
                conn.connect();
                // Sends the request; with an error status the next getInputStream throws, and
                // fetchConfig returns ERROR_RESULT.
                conn.getResponseCode();
                is = conn.getInputStream();

                // Convert the InputStream into a string
                BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                is.close();
                Log.d("RESULT", "" + new String(total.toString()));
                return new String(total.toString());

                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                // Covers the paths where reading throws before the explicit close above.
                if (is != null) {
                    is.close();
                }
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchConfig(params);
        }


        @Override
        protected void onPostExecute(String result) {
            // The user may have left this screen while the config loaded.
            if (!isAdded()) return;
            // Runs on the UI thread, so the WebView and the dialog can be changed directly.
            applyConfig(result);
        }

    }
}
