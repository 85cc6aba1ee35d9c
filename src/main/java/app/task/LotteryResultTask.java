/*
 * Fetches the lottery results as one JSON document off the main thread, copies seven game sections
 * into a ResultHolder, and then fills the matching views of a LastExtractionFragment. onPreExecute
 * shows a modal loading dialog; doInBackground parses every section and publishes the holder only
 * if all of them parse; onProgressUpdate renders it if the fragment is still attached;
 * onPostExecute closes the dialog and shows a toast on failure. The progressDialog field links the
 * pre and post steps, while host.results and host.rootView are fragment state that parsing and
 * rendering use directly.
 */
package app.task;

import app.R;
import app.lottery.EurojackpotDraw;
import app.lottery.FontPaths;
import app.lottery.FormatUtils;
import app.lottery.JsonSource;
import app.lottery.Lotto10eDraw;
import app.lottery.LottoDraw;
import app.lottery.MillionDayDraw;
import app.lottery.ResultHolder;
import app.lottery.ResultStatus;
import app.lottery.SiVinceTuttoDraw;
import app.lottery.SuperEnalottoDraw;
import app.lottery.VinciCasaDraw;
import app.lottery.WheelDraw;
import app.ui.LastExtractionFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs with no input parameters, passes a single ResultHolder as its progress value, and ends with
 * one of the two ResultStatus strings, which dismissProgress compares.
 */
public class LotteryResultTask extends AsyncTask<Void, ResultHolder, String> {
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    String tag=this.getClass().getSimpleName();
    /**
     * Loading dialog: built in the constructor, replaced by the shown one in onPreExecute, and
     * cancelled in dismissProgress.
     */
    ProgressDialog progressDialog;
    /**
     * Fragment that supplies the activity, the inflated rootView searched by showResults, and the
     * results field written during parsing.
     */
    private LastExtractionFragment host;

    /**
     * The host must already be attached when the task is created, because the dialog constructor
     * needs its activity as a context.
     */
    public LotteryResultTask(LastExtractionFragment host) {
        this.host=host;
        // Gives the field a non-null dialog before onPreExecute runs; onPreExecute overwrites it
        // with the dialog it actually shows.
        progressDialog=new ProgressDialog(this.host.getActivity());
    }

    @Override
    protected String doInBackground(Void... params) {
        // One holder is filled section by section and is handed to the UI only after every section
        // has parsed.
        ResultHolder holder = new ResultHolder();
        try {
            JsonSource source=new JsonSource();
            // Network or stream failures from fetch surface as IOException and end in the first
            // catch below.
            String json=source.fetch();
            // Any missing key or malformed text makes the org.json calls throw JSONException,
            // which the generic catch turns into ERROR_RESULT, so a single bad section blocks
            // every game from showing.
            JSONObject document = new JSONObject(json);
            // getString coerces non-string JSON values to text, so numeric fields such as n1
            // arrive as strings like "17".
            JSONObject object = document.getJSONObject("superenalotto");
            Log.d(tag," la data è "+object.getString("data"));
            SuperEnalottoDraw superEnalotto=new SuperEnalottoDraw();
            superEnalotto.date=object.getString("data");
            superEnalotto.number=object.getString("numero");
            superEnalotto.year=object.getString("anno");
            superEnalotto.number1=object.getString("n1");
            superEnalotto.number2=object.getString("n2");
            superEnalotto.number3=object.getString("n3");
            superEnalotto.number4=object.getString("n4");
            superEnalotto.number5=object.getString("n5");
            superEnalotto.number6=object.getString("n6");
            superEnalotto.jollyNumber=object.getString("numero_jolly");
            superEnalotto.superstarNumber=object.getString("numero_superstar");
            superEnalotto.nextDrawNumber=object.getString("numero_prossimo_concorso");
            superEnalotto.nextDrawYear=object.getString("anno_prossimo_concorso");
            superEnalotto.nextDrawDate=object.getString("data_prossimo_concorso");
            superEnalotto.nextDrawFormattedDate=object.getString("data_formattata_prossimo_concorso");
            // Kept as text here; showResults later parses it with Long.parseLong, so it must
            // consist of digits only.
            superEnalotto.nextDrawJackpot=object.getString("jackpot_prossimo_concorso");
            holder.superEnalotto=superEnalotto;

            // Top-level key "10eLotto" (capital L) is a separate section from the nested
            // "lotto"."10elotto" read further down.
            object = document.getJSONObject("10eLotto");
            Lotto10eDraw lotto10=new Lotto10eDraw();
            lotto10.progressivo=object.getString("progressivo");
            lotto10.drawDate=object.getString("data_estrazione");
            lotto10.formattedDrawDate=object.getString("data_estrazione_formattata");
            lotto10.number1=object.getString("n1");
            lotto10.number2=object.getString("n2");
            lotto10.number3=object.getString("n3");
            lotto10.number4=object.getString("n4");
            lotto10.number5=object.getString("n5");
            lotto10.number6=object.getString("n6");
            lotto10.number7=object.getString("n7");
            lotto10.number8=object.getString("n8");
            lotto10.number9=object.getString("n9");
            lotto10.number10=object.getString("n10");
            lotto10.number11=object.getString("n11");
            lotto10.number12=object.getString("n12");
            lotto10.number13=object.getString("n13");
            lotto10.number14=object.getString("n14");
            lotto10.number15=object.getString("n15");
            lotto10.number16=object.getString("n16");
            lotto10.number17=object.getString("n17");
            lotto10.number18=object.getString("n18");
            lotto10.number19=object.getString("n19");
            lotto10.number20=object.getString("n20");
            lotto10.goldNumber=object.getString("numero_oro");
            lotto10.doubleGoldNumber=object.getString("numero_doppio_oro");
            holder.lotto10=lotto10;

            // The Lotto section is filled from two places: the "ruote" array for the wheels and
            // the nested "10elotto" object for the twenty numbers.
            LottoDraw lotto=new LottoDraw();
            object = document.getJSONObject("lotto");
            lotto.date=object.getString("data");
            // Each array element becomes a WheelDraw appended in array order, which is also the
            // row order on screen; an empty array leaves the wheel list empty and the UI shows no
            // wheel rows.
            JSONArray wheels=object.getJSONArray("ruote");
            for(int i=0;i<wheels.length();i++){
                // Reusing the object variable means that after the loop it points at the last
                // wheel, which is why the next step reads "lotto" from the document again instead
                // of using object.
                object = wheels.getJSONObject(i);
                WheelDraw wheel=new WheelDraw();
                wheel.wheel=object.getString("ruota");
                wheel.date=object.getString("data");
                wheel.extracted1=object.getString("estratto1");
                wheel.extracted2=object.getString("estratto2");
                wheel.extracted3=object.getString("estratto3");
                wheel.extracted4=object.getString("estratto4");
                wheel.extracted5=object.getString("estratto5");
                lotto.wheels.add(wheel);
            }
            // Nested object distinct from the top-level "10eLotto" section; its data_estrazione is
            // written to both tenELottoDate and drawDate.
            object = document.getJSONObject("lotto").getJSONObject("10elotto");
            lotto.tenELottoDate=object.getString("data_estrazione");
            lotto.formattedDate=object.getString("data_estrazione_formattata");
            lotto.number1=object.getString("n1");
            lotto.number2=object.getString("n2");
            lotto.number3=object.getString("n3");
            lotto.number4=object.getString("n4");
            lotto.number5=object.getString("n5");
            lotto.number6=object.getString("n6");
            lotto.number7=object.getString("n7");
            lotto.number8=object.getString("n8");
            lotto.number9=object.getString("n9");
            lotto.number10=object.getString("n10");
            lotto.number11=object.getString("n11");
            lotto.number12=object.getString("n12");
            lotto.number13=object.getString("n13");
            lotto.number14=object.getString("n14");
            lotto.number15=object.getString("n15");
            lotto.number16=object.getString("n16");
            lotto.number17=object.getString("n17");
            lotto.number18=object.getString("n18");
            lotto.number19=object.getString("n19");
            lotto.number20=object.getString("n20");

            lotto.goldNumber=object.getString("numero_oro");
            lotto.doubleGoldNumber=object.getString("numero_doppio_oro");
            // Same key as tenELottoDate, so both fields always hold the same text; showResults
            // labels the 10eLotto row with drawDate.
            lotto.drawDate=object.getString("data_estrazione");
            holder.lotto=lotto;

            object = document.getJSONObject("vincicasa");
            VinciCasaDraw vinciCasa=new VinciCasaDraw();

            vinciCasa.date=object.getString("data");
            vinciCasa.number=object.getString("numero");
            vinciCasa.year=object.getString("anno");
            vinciCasa.number1=object.getString("n1");
            vinciCasa.number2=object.getString("n2");
            vinciCasa.number3=object.getString("n3");
            vinciCasa.number4=object.getString("n4");
            vinciCasa.number5=object.getString("n5");
            vinciCasa.nextDrawNumber=object.getString("numero_prossimo_concorso");
            vinciCasa.nextDrawYear=object.getString("anno_prossimo_concorso");
            vinciCasa.nextDrawDate=object.getString("data_prossimo_concorso");
            vinciCasa.nextDrawFormattedDate=object.getString("data_formattata_prossimo_concorso");
            // Passed through unchanged and shown as the houses-won value in the VinciCasa card.
            vinciCasa.caseVintaNumber=object.getString("numero_case_vinte");

            holder.vinciCasa=vinciCasa;

            object = document.getJSONObject("sivincetutto");
            SiVinceTuttoDraw siVinceTutto = new SiVinceTuttoDraw();
            siVinceTutto.date=object.getString("data");
            siVinceTutto.number=object.getString("numero");
            siVinceTutto.year=object.getString("anno");
            siVinceTutto.number1=object.getString("n1");
            siVinceTutto.number2=object.getString("n2");
            siVinceTutto.number3=object.getString("n3");
            siVinceTutto.number4=object.getString("n4");
            siVinceTutto.number5=object.getString("n5");
            siVinceTutto.number6=object.getString("n6");
            siVinceTutto.nextDrawNumber=object.getString("numero_prossimo_concorso");
            siVinceTutto.nextDrawYear=object.getString("anno_prossimo_concorso");
            siVinceTutto.nextDrawDate=object.getString("data_prossimo_concorso");
            siVinceTutto.nextDrawFormattedDate=object.getString("data_formattata_prossimo_concorso");
            // Must be a whole number in digits, since showResults groups it with
            // formatDigitsGrouped after Long.parseLong.
            siVinceTutto.totalWinnings=object.getString("totale_vincite");

            holder.siVinceTutto=siVinceTutto;

            //eurojackpot
            object = document.getJSONObject("eurojackpot");
            EurojackpotDraw euroJackpot = new EurojackpotDraw();
            euroJackpot.date=object.getString("data");
            euroJackpot.number=object.getString("numero");
            euroJackpot.year=object.getString("anno");
            euroJackpot.number1=object.getString("n1");
            euroJackpot.number2=object.getString("n2");
            euroJackpot.number3=object.getString("n3");
            euroJackpot.number4=object.getString("n4");
            euroJackpot.number5=object.getString("n5");
            euroJackpot.euroNumber1=object.getString("euronumero1");
            euroJackpot.euroNumber2=object.getString("euronumero2");
            euroJackpot.nextDrawNumber=object.getString("numero_prossimo_concorso");
            euroJackpot.nextDrawYear=object.getString("anno_prossimo_concorso");
            euroJackpot.nextDrawDate=object.getString("data_prossimo_concorso");
            euroJackpot.nextDrawFormattedDate=object.getString("data_formattata_prossimo_concorso");
            // Must be digits only; the UI replaces a trailing ".000.000" group with a word after
            // formatting.
            euroJackpot.jackpot=object.getString("jackpot");

            holder.euroJackpot=euroJackpot;
            // Hands the fragment the same holder object, so the MillionDay draw assigned below
            // also becomes visible through host.results; if a later section throws, host.results
            // keeps the sections filled so far.
            host.results = holder;
            //millionday
            object = document.getJSONObject("millionday");
            MillionDayDraw millionDay = new MillionDayDraw();
            millionDay.progressivo=object.getString("progressivo");
            millionDay.date=object.getString("data");
            millionDay.formattedDate=object.getString("data_formattata");
            millionDay.number1=object.getString("n1");
            millionDay.number2=object.getString("n2");
            millionDay.number3=object.getString("n3");
            millionDay.number4=object.getString("n4");
            millionDay.number5=object.getString("n5");
            millionDay.nextDrawDate=object.getString("data_prossimo_concorso");
            millionDay.nextDrawFormattedDate=object.getString("data_formattata_prossimo_concorso");

            holder.millionDay=millionDay;

            // Reached only when every section parsed; the holder is then delivered to
            // onProgressUpdate on the main thread before onPostExecute runs.
            publishProgress(holder);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(tag,"Errore"+e.getMessage());
            return ResultStatus.ERROR_RESULT;
        }
        catch (Exception ex){
            Log.d(tag,"Errore"+ex.getMessage());
            return ResultStatus.ERROR_RESULT;
        }
        // Returned only when the try block finished, which means publishProgress has already been
        // called.
        return ResultStatus.OK_RESULT;
    }

    /**
     * Runs on the main thread after doInBackground, even if the fragment has been detached, so it
     * uses nothing but the dialog and its context.
     */
    protected void onPostExecute(String status) {
        dismissProgress(status);
    }

    /**
     * Closes the loading dialog whatever the status is, and says so when the results could not be
     * loaded. The status must not be null, since equals is called on it.
     */
    protected void dismissProgress(String status){
        // Cancelled first so the modal dialog closes on both outcomes, including when the
        // published results were skipped in onProgressUpdate.
        progressDialog.cancel();
        // Defaults to the error status, so any status other than OK_RESULT counts as a failure and
        // triggers the toast.
        String result=ResultStatus.ERROR_RESULT;
        if(status.equals(ResultStatus.OK_RESULT)){
            result=ResultStatus.OK_RESULT;

        }
        // The dialog's context is the activity, which outlives a fragment the user has left.
        if(result.equals(ResultStatus.ERROR_RESULT))
            Toast.makeText(progressDialog.getContext(), "Le estrazioni non sono disponibili", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the main thread before doInBackground; it needs the host still attached, because
     * getActivity supplies the dialog context.
     */
    protected void onPreExecute() {
        // The final true makes the dialog indeterminate, a spinner with no progress value, because
        // the fetch reports no progress until everything has parsed.
        progressDialog=ProgressDialog.show(host.getActivity(),"Estrazioni","Dati in caricamento",true);
    }

    protected void onProgressUpdate(ResultHolder... progress) {
        // Nothing to show once the user has left the screen.
        if (!host.isAdded()) return;
        showResults(progress);
    }

    /**
     * Only holder[0] is read, since doInBackground publishes exactly one holder per run; every
     * section must be non-null, because toString is called on each of them.
     */
    protected void showResults(ResultHolder... holder){
        // All seven sections are logged before any view is touched, so a null section fails here
        // before the screen is partly updated.
        Log.d(tag,holder[0].superEnalotto.toString());
        Log.d(tag,holder[0].lotto10.toString());
        Log.d(tag,holder[0].lotto.toString());
        Log.d(tag,holder[0].vinciCasa.toString());
        Log.d(tag,holder[0].siVinceTutto.toString());
        Log.d(tag,holder[0].euroJackpot.toString());
        Log.d(tag,holder[0].millionDay.toString());
        // onProgressUpdate calls this only while the fragment is attached, so getActivity is set.
        Activity activity=host.getActivity();
        AssetManager assets = activity.getAssets();
        String fontPath= FontPaths.getAppFontPath();
        // The typeface is loaded from the asset path once per call and applied to the 10eLotto and
        // Lotto views; SuperEnalotto and the later cards keep their layout fonts.
        Typeface appFont = Typeface.createFromAsset(assets, fontPath);
        //SuperEnalotto
        View container=host.rootView.findViewById(R.id.superenalotto);
        TextView extractionLabel=(TextView)container.findViewById(R.id.extractionlabel);
        TextView n1=(TextView)container.findViewById(R.id.n1);
        TextView n2=(TextView)container.findViewById(R.id.n2);
        TextView n3=(TextView)container.findViewById(R.id.n3);
        TextView n4=(TextView)container.findViewById(R.id.n4);
        TextView n5=(TextView)container.findViewById(R.id.n5);
        TextView n6=(TextView)container.findViewById(R.id.n6);
        TextView jolly=(TextView)container.findViewById(R.id.jolly);
        TextView superstar=(TextView)container.findViewById(R.id.superstar);
        TextView jackpotAmountValue=(TextView)container.findViewById(R.id.jackpotamountvalue);
        TextView daysValue=(TextView)container.findViewById(R.id.daysvalue);
        TextView hoursValue=(TextView)container.findViewById(R.id.hoursvalue);
        TextView minutesValue=(TextView)container.findViewById(R.id.minutesvalue);
        TextView nextDrawDateValue=(TextView)container.findViewById(R.id.nextdrawdatevalue);

        // Builds a label such as "ESTRAZIONE N. 87 del " followed by the draw date, taken verbatim
        // from the JSON.
        extractionLabel.setText("ESTRAZIONE N. "+holder[0].superEnalotto.number+" del "+holder[0].superEnalotto.date);
        n1.setText(holder[0].superEnalotto.number1);
        n2.setText(holder[0].superEnalotto.number2);
        n3.setText(holder[0].superEnalotto.number3);
        n4.setText(holder[0].superEnalotto.number4);
        n5.setText(holder[0].superEnalotto.number5);
        n6.setText(holder[0].superEnalotto.number6);
        jolly.setText(holder[0].superEnalotto.jollyNumber);
        superstar.setText(holder[0].superEnalotto.superstarNumber);
        // The next-draw value is parsed as a long for each of the days, hours and minutes
        // formatters; text that is not all digits throws NumberFormatException on the main thread,
        // and nothing here catches it.
        daysValue.setText(""+ FormatUtils.formatDaysRemaining(Long.parseLong(holder[0].superEnalotto.nextDrawDate)));
        hoursValue.setText(""+FormatUtils.formatHours(Long.parseLong(holder[0].superEnalotto.nextDrawDate)));
        minutesValue.setText(""+FormatUtils.formatMinutes(Long.parseLong(holder[0].superEnalotto.nextDrawDate)));
        nextDrawDateValue.setText(holder[0].superEnalotto.nextDrawFormattedDate);
        // Jackpot text comes from the digit-grouping formatter, with no currency suffix, unlike
        // the SiVinceTutto total.
        jackpotAmountValue.setText(FormatUtils.formatDigitsGrouped(Long.parseLong(holder[0].superEnalotto.nextDrawJackpot)));

        //10elotto
        container=host.rootView.findViewById(R.id.tenelotto);
        TextView groupTitle=(TextView)container.findViewById(R.id.group_title);
        groupTitle.setTypeface(appFont);
        extractionLabel=(TextView)container.findViewById(R.id.proglabel);
        extractionLabel.setTypeface(appFont);
        // The label uses the progressive number and the raw draw date, so it reads like
        // "Estrazione n. 120 del " followed by that date.
        String progressivo=holder[0].lotto10.progressivo;
        String extractionDate=holder[0].lotto10.drawDate;
        extractionLabel.setText("Estrazione n. "+progressivo+" del "+extractionDate);
        n1=(TextView)container.findViewById(R.id.n1);
        n1.setText(holder[0].lotto10.number1);
        n2=(TextView)container.findViewById(R.id.n2);
        n2.setText(holder[0].lotto10.number2);
        n3=(TextView)container.findViewById(R.id.n3);
        n3.setText(holder[0].lotto10.number3);
        n4=(TextView)container.findViewById(R.id.n4);
        n4.setText(holder[0].lotto10.number4);
        n5=(TextView)container.findViewById(R.id.n5);
        n5.setText(holder[0].lotto10.number5);
        n6=(TextView)container.findViewById(R.id.n6);
        n6.setText(holder[0].lotto10.number6);
        TextView n7=(TextView)container.findViewById(R.id.n7);
        n7.setText(holder[0].lotto10.number7);
        TextView n8=(TextView)container.findViewById(R.id.n8);
        n8.setText(holder[0].lotto10.number8);
        TextView n9=(TextView)container.findViewById(R.id.n9);
        n9.setText(holder[0].lotto10.number9);

        TextView n10=(TextView)container.findViewById(R.id.n10);
        n10.setText(holder[0].lotto10.number10);
        TextView n11=(TextView)container.findViewById(R.id.n11);
        n11.setText(holder[0].lotto10.number11);
        TextView n12=(TextView)container.findViewById(R.id.n12);
        n12.setText(holder[0].lotto10.number12);
        TextView n13=(TextView)container.findViewById(R.id.n13);
        n13.setText(holder[0].lotto10.number13);
        TextView n14=(TextView)container.findViewById(R.id.n14);
        n14.setText(holder[0].lotto10.number14);
        TextView n15=(TextView)container.findViewById(R.id.n15);
        n15.setText(holder[0].lotto10.number15);
        TextView n16=(TextView)container.findViewById(R.id.n16);
        n16.setText(holder[0].lotto10.number16);
        TextView n17=(TextView)container.findViewById(R.id.n17);
        n17.setText(holder[0].lotto10.number17);
        TextView n18=(TextView)container.findViewById(R.id.n18);
        n18.setText(holder[0].lotto10.number18);
        TextView n19=(TextView)container.findViewById(R.id.n19);
        n19.setText(holder[0].lotto10.number19);
        TextView n20=(TextView)container.findViewById(R.id.n20);
        n20.setText(holder[0].lotto10.number20);

        TextView goldNumberValue=(TextView)container.findViewById(R.id.goldnumbervalue);
        TextView doubleGoldNumberValue=(TextView)container.findViewById(R.id.doublegoldnumbervalue);
        // The bonus view receives the double-gold number from the JSON below.
        TextView doubleGoldBonus=(TextView)container.findViewById(R.id.doublegoldbonusvalue);

        goldNumberValue.setText(holder[0].lotto10.goldNumber);
        doubleGoldNumberValue.setText(holder[0].lotto10.goldNumber);
        doubleGoldBonus.setText(holder[0].lotto10.doubleGoldNumber);

        //Lotto
        container=host.rootView.findViewById(R.id.lotto);
        groupTitle=(TextView)container.findViewById(R.id.lotto_title);
        groupTitle.setTypeface(appFont);
        LinearLayout wheelsHost = (LinearLayout)container.findViewById(R.id.result_area);
        // Cleared first so that running the task again replaces the wheel rows instead of
        // appending a second set.
        wheelsHost.removeAllViews();
        TextView lottoExtractDate=(TextView)container.findViewById(R.id.lotto_extract_date);
        lottoExtractDate.setText("Estrazione "+holder[0].lotto.date);
        lottoExtractDate.setTypeface(appFont);
        // Adds one inflated row per WheelDraw, in the order of the JSON array.
        for(int i=0;i<holder[0].lotto.wheels.size();i++){
            // Inflated without a parent and attached by addView at the end of each pass.
            View row=host.getActivity().getLayoutInflater().inflate(R.layout.lotto_row, null);
            LinearLayout holderLayout=(LinearLayout)row.findViewById(R.id.lotto_result_row);
            // Rows alternate background: indexes 0, 2, 4 get color2 and 1, 3, 5 get color3, so
            // with six wheels the colours run 2,3,2,3,2,3.
            int color = 0;
            // alternate row background colours
            if(i==0||i%2==0) {
                color = host.getActivity().getResources().getColor(R.color.color2);
            }
            else
                color = host.getActivity().getResources().getColor(R.color.color3);
            holderLayout.setBackgroundColor(color);
            // Text and font are set on the row's own child views, so every inflated row keeps its
            // own values.
            WheelDraw wd=holder[0].lotto.wheels.get(i);
            TextView wheel=(TextView)row.findViewById(R.id.wheel);
            wheel.setText(wd.wheel);
            TextView e1=(TextView)row.findViewById(R.id.extracted1);
            e1.setText(wd.extracted1);
            TextView e2=(TextView)row.findViewById(R.id.extracted2);
            e2.setText(wd.extracted2);
            TextView e3=(TextView)row.findViewById(R.id.extracted3);
            e3.setText(wd.extracted3);
            TextView e4=(TextView)row.findViewById(R.id.extracted4);
            e4.setText(wd.extracted4);
            TextView e5=(TextView)row.findViewById(R.id.extracted5);
            e5.setText(wd.extracted5);
            wheel.setTypeface(appFont);
            e1.setTypeface(appFont);
            e2.setTypeface(appFont);
            e3.setTypeface(appFont);
            e4.setTypeface(appFont);
            e5.setTypeface(appFont);
            wheelsHost.addView(row);

        }
        // Second area of the Lotto card, also cleared so that only one 10eLotto row is ever
        // present.
        wheelsHost = (LinearLayout)container.findViewById(R.id.result_area_10e);
        wheelsHost.removeAllViews();
        // A single 10eLotto row is inflated, filled and added at the end; until then it is not
        // part of the screen.
        View row10e = host.getActivity().getLayoutInflater().inflate(R.layout.lotto_10e_row, null);
        TextView tenelottoLabel=(TextView)row10e.findViewById(R.id.group_title);
        tenelottoLabel.setText("10eLotto del "+holder[0].lotto.drawDate);
        tenelottoLabel.setTypeface(appFont);
        // Index runs from 1 to 20 inclusive, giving the names num1 to num20, which the
        // lotto_10e_row layout must define; getIdentifier resolves each name to an id at run time.
        for(int i=1;i<21;i++){
            // The resources come from the host fragment, while the package name comes from its
            // activity; both belong to the same app package.
            int id=host.getResources().getIdentifier("num"+i,"id",host.getActivity().getPackageName());
            TextView num=(TextView)row10e.findViewById(id);
            num.setTypeface(appFont);
        }
        // The n1 to n20 views are the number cells of this inflated row, separate from the num
        // labels styled in the loop above; they are filled from the nested Lotto numbers.
        TextView n10e1=(TextView)row10e.findViewById(R.id.n1);
        n10e1.setText(holder[0].lotto.number1);
        TextView n10e2=(TextView)row10e.findViewById(R.id.n2);
        n10e2.setText(holder[0].lotto.number2);
        TextView n10e3=(TextView)row10e.findViewById(R.id.n3);
        n10e3.setText(holder[0].lotto.number3);
        TextView n10e4=(TextView)row10e.findViewById(R.id.n4);
        n10e4.setText(holder[0].lotto.number4);
        TextView n10e5=(TextView)row10e.findViewById(R.id.n5);
        n10e5.setText(holder[0].lotto.number5);
        TextView n10e6=(TextView)row10e.findViewById(R.id.n6);
        n10e6.setText(holder[0].lotto.number6);
        TextView n10e7=(TextView)row10e.findViewById(R.id.n7);
        n10e7.setText(holder[0].lotto.number7);
        TextView n10e8=(TextView)row10e.findViewById(R.id.n8);
        n10e8.setText(holder[0].lotto.number8);
        TextView n10e9=(TextView)row10e.findViewById(R.id.n9);
        n10e9.setText(holder[0].lotto.number9);

        TextView n10e10=(TextView)row10e.findViewById(R.id.n10);
        n10e10.setText(holder[0].lotto.number10);
        TextView n10e11=(TextView)row10e.findViewById(R.id.n11);
        n10e11.setText(holder[0].lotto.number11);
        TextView n10e12=(TextView)row10e.findViewById(R.id.n12);
        n10e12.setText(holder[0].lotto.number12);
        TextView n10e13=(TextView)row10e.findViewById(R.id.n13);
        n10e13.setText(holder[0].lotto.number13);
        TextView n10e14=(TextView)row10e.findViewById(R.id.n14);
        n10e14.setText(holder[0].lotto.number14);
        TextView n10e15=(TextView)row10e.findViewById(R.id.n15);
        n10e15.setText(holder[0].lotto.number15);
        TextView n10e16=(TextView)row10e.findViewById(R.id.n16);
        n10e16.setText(holder[0].lotto.number16);
        TextView n10e17=(TextView)row10e.findViewById(R.id.n17);
        n10e17.setText(holder[0].lotto.number17);
        TextView n10e18=(TextView)row10e.findViewById(R.id.n18);
        n10e18.setText(holder[0].lotto.number18);
        TextView n10e19=(TextView)row10e.findViewById(R.id.n19);
        n10e19.setText(holder[0].lotto.number19);
        TextView n10e20=(TextView)row10e.findViewById(R.id.n20);
        n10e20.setText(holder[0].lotto.number20);

        // Labels and values in this row get the app font; the number cells n1 to n20 keep the
        // layout's font.
        TextView goldNumberLabel=(TextView)row10e.findViewById(R.id.goldnumber_label);
        goldNumberValue=(TextView)row10e.findViewById(R.id.goldnumbervalue);
        TextView doubleGoldNumberLabel=(TextView)row10e.findViewById(R.id.doublegoldnumber_label);
        doubleGoldNumberValue=(TextView)row10e.findViewById(R.id.doublegoldnumbervalue);
        doubleGoldBonus = (TextView)row10e.findViewById(R.id.doublegoldbonusvalue);
        goldNumberLabel.setTypeface(appFont);
        goldNumberValue.setTypeface(appFont);
        doubleGoldNumberLabel.setTypeface(appFont);
        doubleGoldNumberValue.setTypeface(appFont);
        doubleGoldBonus.setTypeface(appFont);
        goldNumberValue.setText(holder[0].lotto.goldNumber);
        doubleGoldNumberValue.setText(holder[0].lotto.goldNumber);
        doubleGoldBonus.setText(holder[0].lotto.doubleGoldNumber);
        // Added only after all its views have been filled, so the row appears complete.
        wheelsHost.addView(row10e);

        //VinciCasa
        container=host.rootView.findViewById(R.id.vincicasa);
        extractionLabel=(TextView)container.findViewById(R.id.extractionlabel);
        n1=(TextView)container.findViewById(R.id.n1);
        n2=(TextView)container.findViewById(R.id.n2);
        n3=(TextView)container.findViewById(R.id.n3);
        n4=(TextView)container.findViewById(R.id.n4);
        n5=(TextView)container.findViewById(R.id.n5);
        TextView casevinteValue=(TextView)container.findViewById(R.id.casevintevalue);
        daysValue=(TextView)container.findViewById(R.id.daysvalue);
        hoursValue=(TextView)container.findViewById(R.id.hoursvalue);
        minutesValue=(TextView)container.findViewById(R.id.minutesvalue);
        nextDrawDateValue=(TextView)container.findViewById(R.id.nextdrawdatevalue);
        // Label reads "Concorso n. " followed by the contest number and the raw date, as in the
        // following two cards.
        extractionLabel.setText("Concorso n. "+holder[0].vinciCasa.number+" del "+holder[0].vinciCasa.date);
        n1.setText(holder[0].vinciCasa.number1);
        n2.setText(holder[0].vinciCasa.number2);
        n3.setText(holder[0].vinciCasa.number3);
        n4.setText(holder[0].vinciCasa.number4);
        n5.setText(holder[0].vinciCasa.number5);
        // Same days, hours and minutes derivation as SuperEnalotto, parsing VinciCasa's next-draw
        // value three times.
        daysValue.setText(""+FormatUtils.formatDaysRemaining(Long.parseLong(holder[0].vinciCasa.nextDrawDate)));
        hoursValue.setText(""+FormatUtils.formatHours(Long.parseLong(holder[0].vinciCasa.nextDrawDate)));
        minutesValue.setText(""+FormatUtils.formatMinutes(Long.parseLong(holder[0].vinciCasa.nextDrawDate)));
        nextDrawDateValue.setText(holder[0].vinciCasa.nextDrawFormattedDate);
        casevinteValue.setText(holder[0].vinciCasa.caseVintaNumber);

        //SiVinceTutto
        container=host.rootView.findViewById(R.id.sivincetutto);
        extractionLabel=(TextView)container.findViewById(R.id.extractionlabel);
        n1=(TextView)container.findViewById(R.id.n1);
        n2=(TextView)container.findViewById(R.id.n2);
        n3=(TextView)container.findViewById(R.id.n3);
        n4=(TextView)container.findViewById(R.id.n4);
        n5=(TextView)container.findViewById(R.id.n5);
        // Separate local because n6 is still assigned to a view in the 10eLotto card.
        TextView n6r=(TextView)container.findViewById(R.id.n6);
        TextView totalValue=(TextView)container.findViewById(R.id.totalvalue);
        daysValue=(TextView)container.findViewById(R.id.daysvalue);
        hoursValue=(TextView)container.findViewById(R.id.hoursvalue);
        minutesValue=(TextView)container.findViewById(R.id.minutesvalue);
        nextDrawDateValue=(TextView)container.findViewById(R.id.nextdrawdatevalue);
        extractionLabel.setText("Concorso n. "+holder[0].siVinceTutto.number+" del "+holder[0].siVinceTutto.date);
        n1.setText(holder[0].siVinceTutto.number1);
        n2.setText(holder[0].siVinceTutto.number2);
        n3.setText(holder[0].siVinceTutto.number3);
        n4.setText(holder[0].siVinceTutto.number4);
        n5.setText(holder[0].siVinceTutto.number5);
        n6r.setText(holder[0].siVinceTutto.number6);
        daysValue.setText(""+FormatUtils.formatDaysRemaining(Long.parseLong(holder[0].siVinceTutto.nextDrawDate)));
        hoursValue.setText(""+FormatUtils.formatHours(Long.parseLong(holder[0].siVinceTutto.nextDrawDate)));
        minutesValue.setText(""+FormatUtils.formatMinutes(Long.parseLong(holder[0].siVinceTutto.nextDrawDate)));
        nextDrawDateValue.setText(holder[0].siVinceTutto.nextDrawFormattedDate);
        // Adds " EURO" after the grouped digits; the total must be digits only for Long.parseLong.
        totalValue.setText(FormatUtils.formatDigitsGrouped(Long.parseLong(holder[0].siVinceTutto.totalWinnings))+" EURO");

        //EuroJackpot
        container=host.rootView.findViewById(R.id.eurojackpot);
        extractionLabel=(TextView)container.findViewById(R.id.extractionlabel);
        n1=(TextView)container.findViewById(R.id.n1);
        n2=(TextView)container.findViewById(R.id.n2);
        n3=(TextView)container.findViewById(R.id.n3);
        n4=(TextView)container.findViewById(R.id.n4);
        n5=(TextView)container.findViewById(R.id.n5);
        // Dedicated ids for the two euro numbers, distinct from n1 to n5.
        TextView n6e1=(TextView)container.findViewById(R.id.n6e1);
        TextView n6e2=(TextView)container.findViewById(R.id.n6e2);
        jackpotAmountValue=(TextView)container.findViewById(R.id.jackpotamountvalue);
        daysValue=(TextView)container.findViewById(R.id.daysvalue);
        hoursValue=(TextView)container.findViewById(R.id.hoursvalue);
        minutesValue=(TextView)container.findViewById(R.id.minutesvalue);
        nextDrawDateValue=(TextView)container.findViewById(R.id.nextdrawdatevalue);
        extractionLabel.setText("Concorso n. "+holder[0].euroJackpot.number+" del "+holder[0].euroJackpot.date);

        n1.setText(holder[0].euroJackpot.number1);
        n2.setText(holder[0].euroJackpot.number2);
        n3.setText(holder[0].euroJackpot.number3);
        n4.setText(holder[0].euroJackpot.number4);
        n5.setText(holder[0].euroJackpot.number5);
        n6e1.setText(holder[0].euroJackpot.euroNumber1);
        n6e2.setText(holder[0].euroJackpot.euroNumber2);
        daysValue.setText(""+FormatUtils.formatDaysRemaining(Long.parseLong(holder[0].euroJackpot.nextDrawDate)));
        hoursValue.setText(""+FormatUtils.formatHours(Long.parseLong(holder[0].euroJackpot.nextDrawDate)));
        minutesValue.setText(""+FormatUtils.formatMinutes(Long.parseLong(holder[0].euroJackpot.nextDrawDate)));
        nextDrawDateValue.setText(holder[0].euroJackpot.nextDrawFormattedDate);
        // String replace on the formatted amount: if it contains ".000.000", as "10.000.000" does,
        // that part becomes " MILIONI EURO", giving "10 MILIONI EURO"; an amount such as
        // "12.500.000" has no such part and is shown unchanged.
        String totjackStr=FormatUtils.formatDigitsGrouped(Long.parseLong(holder[0].euroJackpot.jackpot)).replace(".000.000"," MILIONI EURO");
        jackpotAmountValue.setText(totjackStr);

        //MillionDay
        container=host.rootView.findViewById(R.id.millionday);
        extractionLabel=(TextView)container.findViewById(R.id.extractionlabel);
        n1=(TextView)container.findViewById(R.id.n1);
        n2=(TextView)container.findViewById(R.id.n2);
        n3=(TextView)container.findViewById(R.id.n3);
        n4=(TextView)container.findViewById(R.id.n4);
        n5=(TextView)container.findViewById(R.id.n5);
        daysValue=(TextView)container.findViewById(R.id.daysvalue);
        hoursValue=(TextView)container.findViewById(R.id.hoursvalue);
        minutesValue=(TextView)container.findViewById(R.id.minutesvalue);
        nextDrawDateValue=(TextView)container.findViewById(R.id.nextdrawdatevalue);

        // Label uses only the formatted date from the JSON, so it reads "Concorso del " followed
        // by that text.
        extractionLabel.setText("Concorso del "+holder[0].millionDay.formattedDate);
        n1.setText(holder[0].millionDay.number1);
        n2.setText(holder[0].millionDay.number2);
        n3.setText(holder[0].millionDay.number3);
        n4.setText(holder[0].millionDay.number4);
        n5.setText(holder[0].millionDay.number5);
        // The last countdown parses MillionDay's next-draw value the same way; a non-numeric value
        // stops the method here, after every earlier card has been filled.
        daysValue.setText(""+FormatUtils.formatDaysRemaining(Long.parseLong(holder[0].millionDay.nextDrawDate)));
        hoursValue.setText(""+FormatUtils.formatHours(Long.parseLong(holder[0].millionDay.nextDrawDate)));
        minutesValue.setText(""+FormatUtils.formatMinutes(Long.parseLong(holder[0].millionDay.nextDrawDate)));
        nextDrawDateValue.setText(holder[0].millionDay.nextDrawFormattedDate);
    }
}
