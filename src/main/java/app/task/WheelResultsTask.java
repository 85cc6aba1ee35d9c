/*
 * Downloads a JSON archive of draws from ApiUrls.lottoArchiveUrl and builds one on-screen block
 * per archive element inside the owner fragment. On a background thread, doInBackground fetches
 * the text through downloadWheels and parses each element into a new Draw, made of a list of
 * WheelResult rows plus the 20 10eLotto numbers and the gold numbers. Each Draw is handed to the
 * UI thread through publishProgress, where showWheels inflates the views and appends them to
 * owner.layout. onPreExecute shows a modal progress dialog, and onPostExecute cancels it whether
 * the parse finished or stopped on an exception.
 */
package app.task;

import app.R;
import app.lottery.ApiUrls;
import app.lottery.Draw;
import app.lottery.FontPaths;
import app.lottery.WheelResult;
import app.ui.ExtractionWebFragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For each archive element, this task publishes one Draw combining the wheel results with the
 * 10eLotto block. Each published Draw appends a new block to owner.layout, which is emptied when
 * the task is built.
 */
public class WheelResultsTask extends AsyncTask<Void,Draw,Void> {

    /**
     * Log tag, set from the runtime class name, so a subclass logs under its own name.
     */
    public String tag = this.getClass().getSimpleName();
    /**
     * Fragment that supplies both the Activity, used for the dialog, inflater, assets and colours,
     * and the container that receives every block.
     */
    private ExtractionWebFragment owner;

    // objects to render progress
    ProgressDialog progressDialog;

    /**
     * Touches owner.layout, so it must be built on the UI thread, and owner.getActivity() must
     * already be non-null for the dialog. The dialog created here is replaced by the one shown in
     * onPreExecute.
     */
    public WheelResultsTask(ExtractionWebFragment owner) {

        this.owner = owner;
        // Clearing happens at construction, not at start. If the task is built but never executed,
        // the screen stays empty.
        owner.layout.removeAllViews();

        // set progress dialog
        progressDialog = new ProgressDialog(owner.getActivity());

    }

    /**
     *
     * Task per scaricare e visualizzare i risultati delle ruote e del 10eLotto
     *
     */
    @Override
    protected Void doInBackground(Void... aVoid) {

        // A single try covers download and parse. Any IOException or JSONException, such as a
        // missing key, stops the whole loop. Blocks already published stay on screen, and the user
        // gets no error message.
        try {

            // Scarico l'archivio delle estrazioni

            String webArchiveText = downloadWheels();

            // debug JSON file
            Log.d(tag, webArchiveText);

            // Conversion to JSON Array
            /* Struttura JSON

                data
                ruote (ruota, data, estratto1 ... estratto5)
                10elotto (data_estrazione, n1 ... n20, numero_oro, numero_doppio_oro)

             */

            JSONArray archiveFile = new JSONArray(webArchiveText);

            // Archive order becomes display order, because each block is appended after the
            // previous one.
            for(int a=0;a<archiveFile.length();a++) {

                // A fresh Draw per element is needed because the UI thread reads a published
                // object later. Reusing one instance would let the next iteration overwrite it
                // before it is shown.
                Draw draw = new Draw(); // creo oggetto draw

                /* LETTURA ESTRAZIONE */

                // estrazione corrente
                JSONObject extraction = archiveFile.getJSONObject(a);

                // data estrazione
                String contestInfo = extraction.getString("data");

                // The top-level data becomes the block header (see showWheels), which is separate
                // from the 10eLotto date stored in contestCode.
                draw.contestInfo = contestInfo;

                /* LEGGO LE ESTRAZIONI RELATIVE ALLE RUOTE */

                // dovrebbe essere un array

                JSONArray ruote = extraction.getJSONArray("ruote");

                // One WheelResult is built per entry of ruote. If ruote is empty, this body never
                // runs, so the 10eLotto fields of this Draw are not assigned here, yet the Draw is
                // still published.
                for(int r=0;r<ruote.length();r++) {

                    // A new object per wheel, because draw.wheels keeps a reference to each one.
                    WheelResult wheelResult = new WheelResult(); // oggetto ruota

                    JSONObject resultWheel = ruote.getJSONObject(r);

                    // getString throws when a key is absent, so a wheel lacking ruota, data or any
                    // estratto aborts the whole parse, not just this row.
                    String wheel = resultWheel.getString("ruota");
                    // la data della ruota deve essere presente
                    resultWheel.getString("data");

                    // Numbers stay as strings exactly as sent, with no numeric check. They are
                    // shown verbatim later.
                    String number1 = resultWheel.getString("estratto1");
                    String number2 = resultWheel.getString("estratto2");
                    String number3 = resultWheel.getString("estratto3");
                    String number4 = resultWheel.getString("estratto4");
                    String number5 = resultWheel.getString("estratto5");

                    wheelResult.wheel = wheel;
                    wheelResult.number1 = number1;
                    wheelResult.number2 = number2;
                    wheelResult.number3 = number3;
                    wheelResult.number4 = number4;
                    wheelResult.number5 = number5;

                    // Per-wheel debug output only; it has no effect on the result.
                    Log.d(tag, "" + wheelResult.toString());

                    // aggiungi l'oggetto ruota all'interno della lista

                    draw.wheels.add(wheelResult);

                    /* LEGGO LE ESTRAZIONI RELATIVE AL LOTTO 10 */

                    JSONObject lotto10 = extraction.getJSONObject("10elotto");

                    // The 10eLotto object is read again on every wheel iteration. Each pass writes
                    // the same values into the Draw, so the result equals a single read.
                    String lotto10Date = lotto10.getString("data_estrazione");

                    // contestCode holds the 10eLotto date, shown at the top of the lotto row.
                    draw.contestCode = lotto10Date;

                    // n1 to n20 map to number1 to number20 in order. For example, n7 lands in
                    // number7 and is later shown in ball7Text.
                    draw.number1 = lotto10.getString("n1");
                    draw.number2 = lotto10.getString("n2");
                    draw.number3 = lotto10.getString("n3");
                    draw.number4 = lotto10.getString("n4");
                    draw.number5 = lotto10.getString("n5");
                    draw.number6 = lotto10.getString("n6");
                    draw.number7 = lotto10.getString("n7");
                    draw.number8 = lotto10.getString("n8");
                    draw.number9 = lotto10.getString("n9");
                    draw.number10 = lotto10.getString("n10");
                    draw.number11 = lotto10.getString("n11");
                    draw.number12 = lotto10.getString("n12");
                    draw.number13 = lotto10.getString("n13");
                    draw.number14 = lotto10.getString("n14");
                    draw.number15 = lotto10.getString("n15");
                    draw.number16 = lotto10.getString("n16");
                    draw.number17 = lotto10.getString("n17");
                    draw.number18 = lotto10.getString("n18");
                    draw.number19 = lotto10.getString("n19");
                    draw.number20 = lotto10.getString("n20");

                    // numero_oro feeds both jackpot and only-gold values in showWheels, and
                    // numero_doppio_oro feeds the double-gold text.
                    String goldNumber = lotto10.getString("numero_oro");
                    String doubleGoldNumber = lotto10.getString("numero_doppio_oro");

                    draw.specialNumber = goldNumber;
                    draw.doubleGold = doubleGoldNumber;

                }

                // Published once per archive element, after all its wheels were added. Each call
                // carries exactly one Draw, so showWheels only needs draws[0].
                publishProgress(draw);

            }

        }

        catch(Exception e) {
            // Only printed. doInBackground still returns normally, so onPostExecute runs and the
            // dialog is dismissed.
            e.printStackTrace();
        }

        // The Void result carries nothing; completion alone triggers onPostExecute.
        return null;

    }

    /**
     * activity post execute one the parsing job is completed
     */
    @Override
    protected void onPostExecute(Void aVoid) {

        // Runs on the UI thread after doInBackground returns, including after a caught exception.
        dismissProgress(aVoid);
    }

    /**
     * Cancels the dialog created in onPreExecute, which replaced the constructor's one. The
     * argument is always null.
     */
    protected void dismissProgress(Void aVoid) {

        // close progress dialog
        progressDialog.cancel();
    }

    /**
     * a pre-execution activity method
     */
    @Override
    protected void onPreExecute() {

        // show progress dialog
        progressDialog = ProgressDialog.show(owner.getActivity(), "Estrazioni", "Dati in caricamento", true);

    }

    /**
     * method to perform additional activities upon progress update
     * @param values estrazioni scaricate
     */
    @Override
    protected void onProgressUpdate(Draw... values) {


        // visualizza l'estrazione, unless the user has left the screen
        if (!owner.isAdded()) return;
        // The guard is needed because showWheels dereferences owner.getActivity(), which returns
        // null once the fragment is detached.
        showWheels(values);

    }

    /**
     * Builds one block: a header, one row per wheel, then one 10eLotto row. The block is appended
     * last, so it appears only when fully filled. Must run on the UI thread.
     */
    protected void showWheels(Draw... draws) {

        // Only the first element is read, which is enough given the single-Draw publishProgress
        // calls.
        Log.d(tag, "" + draws[0].toString());

        // carica il typeface
        Typeface wheelsface = Typeface.createFromAsset(owner.getActivity().getAssets(), FontPaths.getAppFontPath());

        // CREA UN NUOVO LAYOUT PER LE RUOTE

        LayoutInflater inflater;

        // The typeface above is loaded from assets anew for every published Draw.
        inflater = owner.getActivity().getLayoutInflater();

        // Inflated with no parent, so the block's root receives layout params only when added to
        // owner.layout at the end.
        View wheelExResultsView = inflater.inflate(R.layout.wheel_results,null);

        // wheelsLayout and lotto10Layout must both exist in wheel_results, otherwise findViewById
        // yields null and the later calls throw.
        LinearLayout wheelsLayout = (LinearLayout) wheelExResultsView.findViewById(R.id.wheelsLayout);
        LinearLayout lottoLayout = (LinearLayout) wheelExResultsView.findViewById(R.id.lotto10Layout);
        // Header text comes from contestInfo, the archive element's top-level date.
        TextView headerText = (TextView) wheelExResultsView.findViewById(R.id.contestInfoText);

        headerText.setText(draws[0].contestInfo);
        headerText.setTypeface(wheelsface);

        // An empty list adds no wheel rows, but the 10eLotto row and header are still added.
        ArrayList<WheelResult> wheels = draws[0].wheels;

        Log.d(tag," ArrayList sono " + wheels.size() + " elementi");

        // aggiungi ruote

        for(int r=0;r<wheels.size();r++){

            // Each wheel gets its own inflated wheels_row, so rows do not share views.
            LayoutInflater ruoteInflater = owner.getActivity().getLayoutInflater();

            View rowRuote = ruoteInflater.inflate(R.layout.wheels_row,null);

            // aggiunge le ruote

            TextView wheelText = (TextView) rowRuote.findViewById(R.id.wheelText);

            // Wheel names are upper-cased with the device's default locale.
            wheelText.setText(wheels.get(r).wheel.toUpperCase());

            TextView n1Text = (TextView) rowRuote.findViewById(R.id.number1);

            n1Text.setText(wheels.get(r).number1);

            TextView n2Text = (TextView) rowRuote.findViewById(R.id.number2);

            n2Text.setText(wheels.get(r).number2);

            TextView n3Text = (TextView) rowRuote.findViewById(R.id.number3);

            n3Text.setText(wheels.get(r).number3);

            TextView n4Text = (TextView) rowRuote.findViewById(R.id.number4);

            n4Text.setText(wheels.get(r).number4);

            TextView n5Text = (TextView) rowRuote.findViewById(R.id.number5);

            n5Text.setText(wheels.get(r).number5);

            // aggiungi allo SCroll Layout
            wheelsLayout.addView(rowRuote);

            // assegna i vari wheels typeface

            wheelText.setTypeface(wheelsface);
            // Setting typefaces after addView is fine, because the row is not drawn until layout
            // runs.
            n1Text.setTypeface(wheelsface);
            n2Text.setTypeface(wheelsface);
            n3Text.setTypeface(wheelsface);
            n4Text.setTypeface(wheelsface);
            n5Text.setTypeface(wheelsface);

            // Rows alternate colours by index. For example, r=0 and r=2 get even_row_table, and
            // r=1 gets odd_row_table.
            LinearLayout rowType = (LinearLayout) rowRuote.findViewById(R.id.rowId);

            // colore alternato delle righe

            if (r % 2 == 0)
                rowType.setBackgroundColor(owner.getActivity().getResources().getColor(R.color.even_row_table));

            else
                rowType.setBackgroundColor(owner.getActivity().getResources().getColor(R.color.odd_row_table));

        }

        // Only one lotto_ball_row is inflated per Draw, regardless of how many wheels it has.
        LayoutInflater lottoInflater = owner.getActivity().getLayoutInflater();

        View rowLotto10Ball = lottoInflater.inflate(R.layout.lotto_ball_row,null);

        TextView lotto10DrawInfo = (TextView) rowLotto10Ball.findViewById(R.id.lotto10DrawInfoText);

        // Shows the 10eLotto data_estrazione stored in contestCode, not the header date.
        lotto10DrawInfo.setText(draws[0].contestCode);

        lotto10DrawInfo.setTypeface(wheelsface);

        // inserisci i numeri del lotto

        TextView n1Text = (TextView) rowLotto10Ball.findViewById(R.id.ball1Text);
        // Views are looked up by fixed ids ball1Text to ball20Text. All of them must exist in
        // lotto_ball_row.
        TextView n2Text = (TextView) rowLotto10Ball.findViewById(R.id.ball2Text);
        TextView n3Text = (TextView) rowLotto10Ball.findViewById(R.id.ball3Text);
        TextView n4Text = (TextView) rowLotto10Ball.findViewById(R.id.ball4Text);
        TextView n5Text = (TextView) rowLotto10Ball.findViewById(R.id.ball5Text);
        TextView n6Text = (TextView) rowLotto10Ball.findViewById(R.id.ball6Text);
        TextView n7Text = (TextView) rowLotto10Ball.findViewById(R.id.ball7Text);
        TextView n8Text = (TextView) rowLotto10Ball.findViewById(R.id.ball8Text);
        TextView n9Text = (TextView) rowLotto10Ball.findViewById(R.id.ball9Text);
        TextView n10Text = (TextView) rowLotto10Ball.findViewById(R.id.ball10Text);
        TextView n11Text = (TextView) rowLotto10Ball.findViewById(R.id.ball11Text);
        TextView n12Text = (TextView) rowLotto10Ball.findViewById(R.id.ball12Text);
        TextView n13Text = (TextView) rowLotto10Ball.findViewById(R.id.ball13Text);
        TextView n14Text = (TextView) rowLotto10Ball.findViewById(R.id.ball14Text);
        TextView n15Text = (TextView) rowLotto10Ball.findViewById(R.id.ball15Text);
        TextView n16Text = (TextView) rowLotto10Ball.findViewById(R.id.ball16Text);
        TextView n17Text = (TextView) rowLotto10Ball.findViewById(R.id.ball17Text);
        TextView n18Text = (TextView) rowLotto10Ball.findViewById(R.id.ball18Text);
        TextView n19Text = (TextView) rowLotto10Ball.findViewById(R.id.ball19Text);
        TextView n20Text = (TextView) rowLotto10Ball.findViewById(R.id.ball20Text);

        // jackpotText is the label and jackpotValText holds the value; only the value gets text
        // here.
        TextView jackpotText = (TextView) rowLotto10Ball.findViewById(R.id.jackpotText);
        TextView jackpotValText = (TextView) rowLotto10Ball.findViewById(R.id.jackpotValText);

        // numero solo oro

        TextView onlyGoldText = (TextView) rowLotto10Ball.findViewById(R.id.onlyGoldText);
        // The same label/value split applies to the only-gold pair.
        TextView onlyGoldValText = (TextView) rowLotto10Ball.findViewById(R.id.onlyGoldValText);

        // numero doppio oro

        TextView doubleGoldText = (TextView) rowLotto10Ball.findViewById(R.id.goldDoubleText);

        // Position is preserved. For example, number1 goes to ball1Text and number20 goes to
        // ball20Text.
        n1Text.setText(draws[0].number1);
        n2Text.setText(draws[0].number2);
        n3Text.setText(draws[0].number3);
        n4Text.setText(draws[0].number4);
        n5Text.setText(draws[0].number5);
        n6Text.setText(draws[0].number6);
        n7Text.setText(draws[0].number7);
        n8Text.setText(draws[0].number8);
        n9Text.setText(draws[0].number9);
        n10Text.setText(draws[0].number10);
        n11Text.setText(draws[0].number11);
        n12Text.setText(draws[0].number12);
        n13Text.setText(draws[0].number13);
        n14Text.setText(draws[0].number14);
        n15Text.setText(draws[0].number15);
        n16Text.setText(draws[0].number16);
        n17Text.setText(draws[0].number17);
        n18Text.setText(draws[0].number18);
        n19Text.setText(draws[0].number19);
        n20Text.setText(draws[0].number20);

        // jackpotValText and onlyGoldValText both show specialNumber, so they always display the
        // same value.
        jackpotValText.setText(draws[0].specialNumber);

        onlyGoldValText.setText(draws[0].specialNumber);
        doubleGoldText.setText(draws[0].doubleGold);

        // assegna i typeface a questi elementi

        n1Text.setTypeface(wheelsface);
        n2Text.setTypeface(wheelsface);
        n3Text.setTypeface(wheelsface);
        n4Text.setTypeface(wheelsface);
        n5Text.setTypeface(wheelsface);
        n6Text.setTypeface(wheelsface);
        n7Text.setTypeface(wheelsface);
        n8Text.setTypeface(wheelsface);
        n9Text.setTypeface(wheelsface);
        n10Text.setTypeface(wheelsface);
        n11Text.setTypeface(wheelsface);
        n12Text.setTypeface(wheelsface);
        n13Text.setTypeface(wheelsface);
        n14Text.setTypeface(wheelsface);
        n15Text.setTypeface(wheelsface);
        n16Text.setTypeface(wheelsface);
        n17Text.setTypeface(wheelsface);
        n18Text.setTypeface(wheelsface);
        n19Text.setTypeface(wheelsface);
        n20Text.setTypeface(wheelsface);

        // Labels also receive the font, so the whole row uses one typeface.
        jackpotText.setTypeface(wheelsface);
        jackpotValText.setTypeface(wheelsface);

        onlyGoldText.setTypeface(wheelsface);
        onlyGoldValText.setTypeface(wheelsface);

        doubleGoldText.setTypeface(wheelsface);

        // aggiungi allo SCroll Layout
        lottoLayout.addView(rowLotto10Ball);

        // aggiungi la visualizzazione con le estrazioni al layout centrale

        owner.layout.addView(wheelExResultsView);

    }

    /**
     * Blocking network call, so it belongs in doInBackground. On Android's main thread it would
     * throw NetworkOnMainThreadException. It returns the whole response body as one string.
     */
    public String downloadWheels() throws IOException{

        // Held outside the try so the finally block can close it.
        InputStream is = null;
        String wheelsFile = "";

        // url per scaricare l'archivio delle estrazioni recenti

        String lottoArchiveUrl = ApiUrls.lottoArchiveUrl;

        // scarica l'archivio recente delle estrazioni

        URL url;

        // There is no catch here, so every IOException propagates to doInBackground's catch.
        try {

            // accedi all'URL usando l'openConnection
            url = new URL(lottoArchiveUrl);
            // The cast holds for http and https URLs, the only kind handled here.
            HttpURLConnection conn = (HttpURLConnection)
                    url.openConnection();

            // imposta alcuni parametri per la connessione

            conn.setReadTimeout(10000 /* milliseconds */);
            // Connect waits up to 15 s; each read waits up to 10 s without data before throwing.
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Avvia la connessione
            conn.connect();
            // The status is only logged. A 4xx or 5xx status makes getInputStream throw, which
            // ends the task through the caller's catch.
            int response = conn.getResponseCode();
            Log.d(tag, "The response is: " + response);

            // scarica un inputStream dalla connessione
            is = conn.getInputStream();

            // converti l'InputStream in stringa

            BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // readLine strips line terminators, so the lines are joined with no separator before
            // parsing.
            String jsonString = null;
            StringBuilder str = new StringBuilder();

            while ((jsonString = inputStreamReader.readLine()) != null) str.append(jsonString);

            // The stream is closed here and again in the finally block on the success path.
            is.close();

            // The full body is logged twice, under two tags.
            Log.d("RESULT", "" + new String(str.toString()));

            Log.d(tag, "str.toString()" + str.toString());

            wheelsFile = new String(str.toString());

        } finally {
            // Still closes the stream when reading fails part way. The check skips closing if
            // getInputStream never returned.
            if (is != null) {
                is.close();
            }

        }

        return wheelsFile;

    }

}
