/*
 * Fetches one SuperEnalotto draw as JSON on a background thread and fills the detail activity's
 * labels and result list with it. AsyncTask fixes the order: onPreExecute shows a progress dialog,
 * then doInBackground calls loadDrawData, which calls downloadJson and parses the reply into a
 * DrawData. loadDrawData hands that object through publishProgress to onProgressUpdate and
 * showDraw on the UI thread, and onPostExecute passes the returned status string to
 * dismissProgress. The year and number given to the constructor are the only inputs, and the
 * activity and progressDialog fields are the state the UI-thread callbacks share. A parse or
 * network failure skips rendering and ends with a toast.
 */
package app.task;

import app.lottery.ApiUrls;
import app.lottery.DrawData;
import app.lottery.DrawRow;
import app.lottery.FontPaths;
import app.lottery.FormatUtils;
import app.lottery.ResultStatus;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsania.estrazioni.Activity.DettaglioEstrazioneSuperenalottoActivity;
import com.welsania.estrazioni.R;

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
 * Downloads a SuperEnalotto draw detail and renders it in the activity UI.
 */
public class DrawDetailLoader extends AsyncTask {

    /**
     * Taken from the runtime class, so a subclass would log under its own simple name; a few calls
     * below log under fixed tags instead.
     */
    public String tag = this.getClass().getSimpleName();
    /**
     * Owner of every view that showDraw writes (the label fields and resultLayout) and the context
     * for the dialogs and the toast. Only the UI-thread callbacks use it; loadDrawData and
     * downloadJson, which run in the background, do not touch it.
     */
    public DettaglioEstrazioneSuperenalottoActivity activity;
    /**
     * The constructor fills this with a dialog that is never shown, so the field is not null
     * before onPreExecute runs; onPreExecute then replaces it with the displayed dialog, and
     * dismissProgress cancels whichever instance the field holds at the end.
     */
    ProgressDialog progressDialog;
    /**
     * This and drawYear are set once by the constructor and read only by downloadJson to build the
     * request URL.
     */
    private String drawNumber;
    private String drawYear;

    /**
     * Creates a task for the draw identified by draw number and year.
     */
    public DrawDetailLoader(final DettaglioEstrazioneSuperenalottoActivity activity, String drawYear, String drawNumber) {
        // The parameter order puts the year before the number, which matches the order in which
        // downloadJson passes them to the URL format string.
        this.activity   = activity;
        this.drawNumber = drawNumber;
        this.drawYear   = drawYear;
        this.progressDialog = new ProgressDialog(this.activity);
    }

    /**
     * Runs on the background thread. Every get call on the JSON below throws JSONException when
     * its key is missing or cannot be converted, so one bad field anywhere aborts the whole parse
     * and the method returns ERROR_RESULT without publishing anything.
     */
    protected String loadDrawData(Void... params) {

        // Stays local to this call until publishProgress hands it to the UI thread, so no other
        // thread sees it while it is being filled.
        DrawData responseJson = new DrawData();

        try {



            //concorso
            String json = downloadJson();

            Log.d(tag, "Json " + json);
            // The whole reply must be a single JSON object; an array or non-JSON text throws here.
            JSONObject object = new JSONObject(json);

            JSONObject jsonConcorso = object.getJSONObject("concorso");
            // getString also accepts a numeric value and returns its text, so numero and anno are
            // strings whether the server sends them quoted or as numbers.
            String numero = jsonConcorso.getString("numero");
            String anno = jsonConcorso.getString("anno");

            Log.d(tag, "numero " + numero);
            Log.d(tag, "anno " + anno);

            responseJson.number = numero;
            responseJson.year = anno;

            //Info concorso

            object.getString("versioneGioco");
            Log.d(tag, "anno " + anno);

            int tipoGioco = object.getInt("tipoGioco");
            Log.d(tag, "tipoGioco " + tipoGioco);


            //data del concorso
            long dataEstrazioneLong = object.getLong("dataEstrazione");
            String dettaglioDataEstrazione = String.valueOf(dataEstrazioneLong);

            Log.d(tag, "dataEstrazione " + dettaglioDataEstrazione);

            String dataDettaglioString = FormatUtils.formatDate(dataEstrazioneLong);
            // For a draw whose numero is "42" the title reads "Estrazione N.42 del " followed by
            // whatever FormatUtils.formatDate returns for the raw dataEstrazione value.
            responseJson.title = "Estrazione N." + numero + " del " + dataDettaglioString;


            //combinazioneVincente
            JSONObject jsonCombinazione = object.getJSONObject("combinazioneVincente");
            JSONArray arrayNumeri = jsonCombinazione.getJSONArray("estratti");

            Log.d("estratti", "" + arrayNumeri.length());

            // Only the first six entries are read. With fewer than six, reading a missing index
            // throws and the draw is reported as unavailable; any entries after the sixth are
            // ignored.
            String num1 = arrayNumeri.getString(0);
            String num2 = arrayNumeri.getString(1);
            String num3 = arrayNumeri.getString(2);
            String num4 = arrayNumeri.getString(3);
            String num5 = arrayNumeri.getString(4);
            String num6 = arrayNumeri.getString(5);

            Log.d(tag, "num1 " + num1);
            Log.d(tag, "num2 " + num2);
            Log.d(tag, "num3 " + num3);
            Log.d(tag, "num4 " + num4);
            Log.d(tag, "num5 " + num5);
            Log.d(tag, "num6 " + num6);

            responseJson.num1 = num1;
            responseJson.num2 = num2;
            responseJson.num3 = num3;
            responseJson.num4 = num4;
            responseJson.num5 = num5;
            responseJson.num6 = num6;

            String numero_jully = jsonCombinazione.getString("numeroJolly");
            String numero_superstar = jsonCombinazione.getString("superstar");

            Log.d(tag, "numeroJolly " + numero_jully);
            Log.d(tag, "superstar " + numero_superstar);

            responseJson.jolly    = numero_jully;
            responseJson.superstar = numero_superstar;

            //Montepremi

            int dettaglioDisponibile = object.getInt("dettaglioDisponibile");
            Log.d(tag, "dettaglioDisponibile " + dettaglioDisponibile);


            // All four amounts must be present and readable as long, or getLong throws and the
            // parse fails.
            JSONObject montepremi = object.getJSONObject("montepremi");
            long RiportoMontepremiPrecedente = montepremi.getLong("riportoMontepremiPrecedente");
            long RiportoMontepremiDecreto = montepremi.getLong("riportoMontepremiDecreto");
            long MontepremiConcorso = montepremi.getLong("montepremiConcorso");
            long MontepremiTotale = montepremi.getLong("montepremiTotale");

            Log.d(tag, "riportoMontepremiPrecedente " + String.valueOf(RiportoMontepremiPrecedente));
            Log.d(tag, "riportoMontepremiDecreto " + String.valueOf(RiportoMontepremiDecreto));
            Log.d(tag, "montepremiConcorso " + String.valueOf(MontepremiConcorso));
            Log.d(tag, "montepremiTotale " + String.valueOf(MontepremiTotale));

            // formatThousands receives the raw long amount, and its text is what showDraw later
            // puts into label12 to label14.
            responseJson.concoursePrize = FormatUtils.formatThousands(MontepremiConcorso);
            responseJson.previousCarry  = FormatUtils.formatThousands(RiportoMontepremiPrecedente);
            responseJson.totalPrize     = FormatUtils.formatThousands(MontepremiTotale);


            Log.d(tag, " responseJson " + responseJson.toString());


            // These keys are read before dettaglioDisponibile is tested, so both must exist for
            // the parse to succeed even when no per-category detail is shown.
            JSONObject dettaglioVincite = object.getJSONObject("dettaglioVincite");
            JSONArray vinciteJsonArray = dettaglioVincite.getJSONArray("vincite");

            // Quote SuperEnalotto
            ArrayList<DrawRow> array_quote_superenalotto = new ArrayList<>();
            // Quote SuperStar
            ArrayList<DrawRow> array_quote_superstar = new ArrayList<>();
            // Vincite IMMEDIATE
            ArrayList<DrawRow> array_vincite_immediate = new ArrayList<>();

            // Each list starts with two non-data rows, a section title at index 0 and the
            // column-heading row at index 1; showDraw depends on this layout both to style them
            // and to count the alternating row colours.
            DrawRow array_quote_superenalotto_item_titolo = new DrawRow();
            array_quote_superenalotto_item_titolo.title = "QUOTE SUPERENALOTTO";
            array_quote_superenalotto.add(array_quote_superenalotto_item_titolo);

            DrawRow array_quote_superstar_item_titolo = new DrawRow();
            array_quote_superstar_item_titolo.title = "QUOTE SUPERSTAR";
            array_quote_superstar.add(array_quote_superstar_item_titolo);

            DrawRow array_vincite_immediate_item_titolo = new DrawRow();
            array_vincite_immediate_item_titolo.title = "VINCITE IMMEDIATE";
            array_vincite_immediate.add(array_vincite_immediate_item_titolo);


            // A single header instance is shared by all three lists, so changing a field on it
            // after this point would change the heading of every section. Its category text
            // "Categoria" is also the marker showDraw compares against to pick the header colours.
            DrawRow array_item_titoli = new DrawRow();
            array_item_titoli.category = "Categoria";
            array_item_titoli.winners = "Vincite";
            array_item_titoli.amount = "Euro";

            array_quote_superenalotto.add(array_item_titoli);
            array_quote_superstar.add(array_item_titoli);
            array_vincite_immediate.add(array_item_titoli);

            // The rows are parsed and assigned to responseJson only when dettaglioDisponibile is
            // exactly 1; for any other value the three lists built above are dropped and the row
            // fields of DrawData keep whatever the DrawData constructor set.
            if (dettaglioDisponibile == 1) {
                // Each prize entry is routed by its categoriaVincita tipo string: "9" to "14" go
                // to the SuperEnalotto list, "20" to "25" to the SuperStar list and "57" to the
                // immediate list. The three sets do not overlap, so an entry lands in at most one
                // list, and a tipo outside them is parsed but added nowhere. Within each list the
                // entries keep their order from the JSON array.
                for (int i = 0; i < vinciteJsonArray.length(); i++) {
                    JSONObject vinciteJsonObject = vinciteJsonArray.getJSONObject(i);


                    String numero_vincita = vinciteJsonObject.getString("numero");

                    Log.d(tag, "numero_vincita" + numero_vincita);

                    JSONObject quota = vinciteJsonObject.getJSONObject("quota");
                    JSONObject categoriaVincita = quota.getJSONObject("categoriaVincita");
                    String descrizione = categoriaVincita.getString("descrizione");
                    Log.d(tag, "descrizione" + descrizione);
                    // tipo is compared as text, so a numeric 9 in the JSON still matches "9"
                    // through getString's conversion, while a value such as "09" would match no
                    // list.
                    String tipo = categoriaVincita.getString("tipo");
                    Log.d(tag, "tipo" + tipo);
                    // Must be readable as a long for every entry, including entries whose tipo
                    // matches no list, or the whole parse fails.
                    long importo = quota.getLong("importo");
                    Log.d(tag, "importo " + String.valueOf(importo));

                    //superenalotto
                    if (tipo.equals("14") || tipo.equals("13") || tipo.equals("12") || tipo.equals("11") || tipo.equals("10") || tipo.equals("9")) {
                        DrawRow array_item = new DrawRow(numero_vincita, descrizione, FormatUtils.formatThousands(importo));
                        array_quote_superenalotto.add(array_item);
                        Log.d(tag, "Aggiunto  array_quote_superenalotto " + numero_vincita + " " + descrizione + " " + FormatUtils.formatThousands(importo));
                    }

                    // Superstar
                    if (tipo.equals("25") || tipo.equals("24") || tipo.equals("23") || tipo.equals("22") || tipo.equals("21") || tipo.equals("20")) {
                        DrawRow array_item = new DrawRow(numero_vincita, descrizione, FormatUtils.formatThousands(importo));
                        array_quote_superstar.add(array_item);
                        Log.d(tag, "Aggiunto array_quote_superstar " + numero_vincita + " " + descrizione + " " + FormatUtils.formatThousands(importo));
                    }

                    // Vincite immediate
                    if (tipo.equals("57")) {
                        // Rows in this list carry a fixed label in place of the entry's
                        // descrizione.
                        DrawRow array_item = new DrawRow(numero_vincita, "VINC. IMMEDIATE", FormatUtils.formatThousands(importo));
                        array_vincite_immediate.add(array_item);
                        Log.d(tag, "Aggiunto array_quote_superstar " + numero_vincita + "  " + FormatUtils.formatThousands(importo));
                    }

                }

                responseJson.superEnalottoRows = array_quote_superenalotto;
                responseJson.superstarRows     = array_quote_superstar;
                responseJson.immediateRows     = array_vincite_immediate;
            }

            // This is reached only if every required key above was present. Any JSONException or
            // IOException jumps to the catch, so nothing is drawn and the dialog closes with a
            // message.
            // AsyncTask hands the object to onProgressUpdate on the UI thread.
            publishProgress(new DrawData[]{responseJson});
            // The progress message is posted before this value is returned, so showDraw runs ahead
            // of dismissProgress on the UI thread. The array is built as DrawData[] rather than
            // Object[] because onProgressUpdate casts the array it receives to DrawData[]; an
            // Object[] would fail that cast.
            return ResultStatus.OK_RESULT;

        } catch (Exception e) {
            // Catches every Exception, not only JSON and I/O ones, so an out-of-range index or a
            // failure inside FormatUtils also ends in ERROR_RESULT. Only the exception message is
            // logged.
            Log.d("Json excepiton", "" + e.getMessage());
        }

        // The parsed data reaches the UI only through publishProgress above; a failure returns
        // ERROR_RESULT, and dismissProgress then shows a message.
        return ResultStatus.ERROR_RESULT;
    }

    /**
     * Closes the progress UI after the download task finishes.
     */
    protected void dismissProgress(String status) {
        // The dialog is cancelled whatever the result; a failed load also shows a message.
        this.progressDialog.cancel();
        // Called only from onPostExecute, so both the cancel and the toast already run on the UI
        // thread.
        if (status.equals(ResultStatus.ERROR_RESULT))
            Toast.makeText(activity, "L'estrazione non è disponibile", Toast.LENGTH_LONG).show();
    }

    /**
     * Renders heading, draw numbers and result rows using the detail activity UI.
     */
    protected void showDraw(DrawData... dataResults) {

        // Runs on the UI thread through onProgressUpdate, and only the first element of
        // dataResults is used. Each call appends new rows to resultLayout without clearing it, so
        // a second call would add the sections a second time.
        DettaglioEstrazioneSuperenalottoActivity activity = this.activity;

        activity.label2.setText(dataResults[0].title);

        activity.label4.setText(dataResults[0].num1);
        activity.label5.setText(dataResults[0].num2);
        activity.label6.setText(dataResults[0].num3);
        activity.label7.setText(dataResults[0].num4);
        activity.label8.setText(dataResults[0].num5);
        activity.label9.setText(dataResults[0].num6);

        activity.label10.setText(dataResults[0].jolly);
        activity.label11.setText(dataResults[0].superstar);

        activity.label12.setText(dataResults[0].concoursePrize);
        activity.label13.setText(dataResults[0].previousCarry);
        activity.label14.setText(dataResults[0].totalPrize);

        // Loaded once per call and shared by every row inflated in the three loops below.
        Typeface myTypeFace = Typeface.createFromAsset(this.activity.getAssets(), FontPaths.getAppFontPath());

        ArrayList<DrawRow> array_quote_superenalotto = dataResults[0].superEnalottoRows;

        // All three loops render their rows the same way. A row with a non-null title shows only
        // that title on serie_tab_background. The header row, recognised by the category
        // "Categoria", shows white text on ticket_row_title_background. Every other row shows dark
        // text on a background that alternates with its list index.
        for (int i = 0; i < array_quote_superenalotto.size(); i++) {

            Log.d(tag, "***");
            Log.d(tag, "titolo" + array_quote_superenalotto.get(i).title);

            Log.d(tag, "categoria" + array_quote_superenalotto.get(i).category);
            Log.d(tag, "numero_vincite" + array_quote_superenalotto.get(i).winners);
            Log.d(tag, "euro" + array_quote_superenalotto.get(i).amount);

            LayoutInflater dettaglioSuper_lowInflater = this.activity.getLayoutInflater();
            // With a null parent, the layout_* attributes on the row's root are not applied. The
            // view is attached to resultLayout below.
            View child_super_low = dettaglioSuper_lowInflater.inflate(R.layout.row_dettaglio_super_low, null);
            TextView row_dettaglio_super_low_titolo = (TextView) child_super_low.findViewById(R.id.row_dettaglio_super_low_titolo);
            TextView row_dettaglio_super_low_numero_vincite = (TextView) child_super_low.findViewById(R.id.row_dettaglio_super_low_numero_vincite);
            TextView row_dettaglio_super_low_categoria = (TextView) child_super_low.findViewById(R.id.row_dettaglio_super_low_categoria);
            TextView row_dettaglio_super_low_euro = (TextView) child_super_low.findViewById(R.id.row_dettaglio_super_low_euro);


            LinearLayout row_dettaglio_super_low_layout = (LinearLayout) child_super_low.findViewById(R.id.row_dettaglio_super_low_layout);


            row_dettaglio_super_low_titolo.setTypeface(myTypeFace);
            row_dettaglio_super_low_numero_vincite.setTypeface(myTypeFace);
            row_dettaglio_super_low_categoria.setTypeface(myTypeFace);
            row_dettaglio_super_low_euro.setTypeface(myTypeFace);

            // A title row sets the three column fields to GONE, so they take no space and only the
            // section name is visible.
            if (array_quote_superenalotto.get(i).title != null) {
                row_dettaglio_super_low_titolo.setText(array_quote_superenalotto.get(i).title);

                row_dettaglio_super_low_titolo.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_categoria.setVisibility(View.GONE);
                row_dettaglio_super_low_numero_vincite.setVisibility(View.GONE);
                row_dettaglio_super_low_euro.setVisibility(View.GONE);

                row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.serie_tab_background));

            } else {

                row_dettaglio_super_low_titolo.setVisibility(View.GONE);
                row_dettaglio_super_low_categoria.setText(array_quote_superenalotto.get(i).category);
                row_dettaglio_super_low_categoria.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_numero_vincite.setText(array_quote_superenalotto.get(i).winners);
                row_dettaglio_super_low_numero_vincite.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_euro.setText(array_quote_superenalotto.get(i).amount);
                row_dettaglio_super_low_euro.setVisibility(View.VISIBLE);

                if (array_quote_superenalotto.get(i).category.equals("Categoria")) {
                    row_dettaglio_super_low_categoria.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_numero_vincite.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_euro.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.ticket_row_title_background));
                } else {
                    row_dettaglio_super_low_categoria.setTextColor(Color.parseColor("#333333"));
                    row_dettaglio_super_low_numero_vincite.setTextColor(Color.parseColor("#333333"));
                    row_dettaglio_super_low_euro.setTextColor(Color.parseColor("#333333"));

                    // Index 0 is the title and 1 the header, so the first data row has i = 2 and
                    // gets dettaglio_super_row_first, the next has i = 3 and gets
                    // dettaglio_super_row_second, and so on alternately.
                    if (i % 2 == 0) {
                        row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.dettaglio_super_row_first));
                    } else {
                        row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.dettaglio_super_row_second));
                    }
                }
            }
            // Rows are appended in list order, so this section sits above the SuperStar and
            // immediate-win sections that the next two loops append.
            this.activity.resultLayout.addView(child_super_low);
        }

        // Same rendering as the loop above, applied to the SuperStar rows. i restarts at 0 for
        // this list, so its first data row is again at i = 2 and again gets
        // dettaglio_super_row_first.
        ArrayList<DrawRow> array_quote_superstar = dataResults[0].superstarRows;
        for (int i = 0; i < array_quote_superstar.size(); i++) {

            Log.d(tag, "***");
            Log.d(tag, "titolo" + array_quote_superstar.get(i).title);

            Log.d(tag, "categoria" + array_quote_superstar.get(i).category);
            Log.d(tag, "numero_vincite" + array_quote_superstar.get(i).winners);
            Log.d(tag, "euro" + array_quote_superstar.get(i).amount);

            LayoutInflater dettaglioStar_lowInflater = this.activity.getLayoutInflater();
            View child_star_low = dettaglioStar_lowInflater.inflate(R.layout.row_dettaglio_super_low, null);
            TextView row_dettaglio_super_low_titolo = (TextView) child_star_low.findViewById(R.id.row_dettaglio_super_low_titolo);
            TextView row_dettaglio_super_low_numero_vincite = (TextView) child_star_low.findViewById(R.id.row_dettaglio_super_low_numero_vincite);
            TextView row_dettaglio_super_low_categoria = (TextView) child_star_low.findViewById(R.id.row_dettaglio_super_low_categoria);
            TextView row_dettaglio_super_low_euro = (TextView) child_star_low.findViewById(R.id.row_dettaglio_super_low_euro);


            LinearLayout row_dettaglio_super_low_layout = (LinearLayout) child_star_low.findViewById(R.id.row_dettaglio_super_low_layout);

            row_dettaglio_super_low_titolo.setTypeface(myTypeFace);
            row_dettaglio_super_low_numero_vincite.setTypeface(myTypeFace);
            row_dettaglio_super_low_categoria.setTypeface(myTypeFace);
            row_dettaglio_super_low_euro.setTypeface(myTypeFace);


            if (array_quote_superstar.get(i).title != null) {
                row_dettaglio_super_low_titolo.setText(array_quote_superstar.get(i).title);

                row_dettaglio_super_low_titolo.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_categoria.setVisibility(View.GONE);
                row_dettaglio_super_low_numero_vincite.setVisibility(View.GONE);
                row_dettaglio_super_low_euro.setVisibility(View.GONE);

                row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.serie_tab_background));
            } else {

                row_dettaglio_super_low_titolo.setVisibility(View.GONE);
                row_dettaglio_super_low_categoria.setText(array_quote_superstar.get(i).category);
                row_dettaglio_super_low_categoria.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_numero_vincite.setText(array_quote_superstar.get(i).winners);
                row_dettaglio_super_low_numero_vincite.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_euro.setText(array_quote_superstar.get(i).amount);
                row_dettaglio_super_low_euro.setVisibility(View.VISIBLE);

                if (array_quote_superstar.get(i).category.equals("Categoria")) {
                    row_dettaglio_super_low_categoria.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_numero_vincite.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_euro.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.ticket_row_title_background));
                } else {
                    row_dettaglio_super_low_categoria.setTextColor(Color.parseColor("#333333"));
                    row_dettaglio_super_low_numero_vincite.setTextColor(Color.parseColor("#333333"));
                    row_dettaglio_super_low_euro.setTextColor(Color.parseColor("#333333"));

                    if (i % 2 == 0) {
                        row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.dettaglio_super_row_first));
                    } else {
                        row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.dettaglio_super_row_second));
                    }
                }
            }

            this.activity.resultLayout.addView(child_star_low);
        }

        // Same rendering for the immediate-win rows, again with the parity count restarting at 0
        // and the section appended last.
        ArrayList<DrawRow> array_vincite_immediate = dataResults[0].immediateRows;
        for (int i = 0; i < array_vincite_immediate.size(); i++) {

            Log.d(tag, "***");
            Log.d(tag, "titolo" + array_vincite_immediate.get(i).title);

            Log.d(tag, "categoria" + array_vincite_immediate.get(i).category);
            Log.d(tag, "numero_vincite" + array_vincite_immediate.get(i).winners);
            Log.d(tag, "euro" + array_vincite_immediate.get(i).amount);

            LayoutInflater dettaglioImmediate_lowInflater = this.activity.getLayoutInflater();
            View child_immediate_low = dettaglioImmediate_lowInflater.inflate(R.layout.row_dettaglio_super_low, null);
            TextView row_dettaglio_super_low_titolo = (TextView) child_immediate_low.findViewById(R.id.row_dettaglio_super_low_titolo);
            TextView row_dettaglio_super_low_numero_vincite = (TextView) child_immediate_low.findViewById(R.id.row_dettaglio_super_low_numero_vincite);
            TextView row_dettaglio_super_low_categoria = (TextView) child_immediate_low.findViewById(R.id.row_dettaglio_super_low_categoria);
            TextView row_dettaglio_super_low_euro = (TextView) child_immediate_low.findViewById(R.id.row_dettaglio_super_low_euro);


            LinearLayout row_dettaglio_super_low_layout = (LinearLayout) child_immediate_low.findViewById(R.id.row_dettaglio_super_low_layout);

            row_dettaglio_super_low_titolo.setTypeface(myTypeFace);
            row_dettaglio_super_low_numero_vincite.setTypeface(myTypeFace);
            row_dettaglio_super_low_categoria.setTypeface(myTypeFace);
            row_dettaglio_super_low_euro.setTypeface(myTypeFace);


            if (array_vincite_immediate.get(i).title != null) {
                row_dettaglio_super_low_titolo.setText(array_vincite_immediate.get(i).title);
                row_dettaglio_super_low_titolo.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_categoria.setVisibility(View.GONE);
                row_dettaglio_super_low_numero_vincite.setVisibility(View.GONE);
                row_dettaglio_super_low_euro.setVisibility(View.GONE);

                row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.serie_tab_background));
            } else {

                row_dettaglio_super_low_titolo.setVisibility(View.GONE);
                row_dettaglio_super_low_categoria.setText(array_vincite_immediate.get(i).category);
                row_dettaglio_super_low_categoria.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_numero_vincite.setText(array_vincite_immediate.get(i).winners);
                row_dettaglio_super_low_numero_vincite.setVisibility(View.VISIBLE);
                row_dettaglio_super_low_euro.setText(array_vincite_immediate.get(i).amount);
                row_dettaglio_super_low_euro.setVisibility(View.VISIBLE);

                if (array_vincite_immediate.get(i).category.equals("Categoria")) {
                    row_dettaglio_super_low_categoria.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_numero_vincite.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_euro.setTextColor(Color.parseColor("#FFFFFF"));
                    row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.ticket_row_title_background));
                } else {
                    row_dettaglio_super_low_categoria.setTextColor(Color.parseColor("#333333"));
                    row_dettaglio_super_low_numero_vincite.setTextColor(Color.parseColor("#333333"));
                    row_dettaglio_super_low_euro.setTextColor(Color.parseColor("#333333"));

                    if (i % 2 == 0) {
                        row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.dettaglio_super_row_first));
                    } else {
                        row_dettaglio_super_low_layout.setBackgroundColor(this.activity.getResources().getColor(R.color.dettaglio_super_row_second));
                    }
                }
            }

            this.activity.resultLayout.addView(child_immediate_low);
        }

    }




    /**
     * Downloads the JSON payload for the current draw.
     */
    public String downloadJson() throws IOException {

        // The format string receives the year first and the draw number second.
        String url = String.format(ApiUrls.superEnalottoDetailUrl, this.drawYear, this.drawNumber);

        // Declared outside the try so that the finally block can reach it on both the success and
        // the failure path; it stays null if the failure happens before getInputStream returns.
        InputStream inputStream = null;

        try {
            URL urlObject = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
            // A read that stalls for 10 s or a connect that takes longer than 15 s raises
            // SocketTimeoutException, an IOException, which reaches the catch in loadDrawData and
            // ends the load with ERROR_RESULT.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();

            conn.getResponseCode();
            // For HTTP status codes of 400 and above, HttpURLConnection's getInputStream throws an
            // IOException instead of returning a body, which again ends the load with
            // ERROR_RESULT.
            inputStream = conn.getInputStream();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));
            StringBuilder data = new StringBuilder();
            String line;
            // readLine strips line terminators, so the lines are joined with no separator. JSON
            // allows no raw newline inside a string, so the parsed result does not change.
            while ((line = bufferedReader.readLine()) != null) {
                data.append(line);
            }

            if (inputStream != null) {
                inputStream.close();
            }

            Log.d("RESULT", "" + new String(data.toString()));

            return new String(data.toString());


        } finally {
            // Runs on every exit from the try, including an exception part way through reading, so
            // the stream from getInputStream is closed on the failure path too.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }






    @Override
    protected Object doInBackground(Object[] params) {
        // Calls the varargs loadDrawData with no arguments. The params passed to execute are not
        // used, since the constructor already fixes the draw.
        return this.loadDrawData();
    }

    @Override
    protected void onPostExecute(Object data) {
        // The cast holds because loadDrawData returns one of the ResultStatus strings, and
        // doInBackground passes it through unchanged.
        this.dismissProgress((String) data);
    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before doInBackground starts. The final true makes the dialog
        // indeterminate, because the download reports no percentage.
        this.progressDialog = ProgressDialog.show(activity, "SuperEnalotto", "Dati in caricamento", true);
    }

    @Override
    protected void onProgressUpdate(Object[] data) {
        // data is the same DrawData[] array that loadDrawData passed to publishProgress, which is
        // why this cast succeeds.
        this.showDraw((DrawData[]) data);
    }
}
