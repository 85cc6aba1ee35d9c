/*
 * Downloads one Eurojackpot draw as JSON on a background thread and parses it into a single
 * EurojackpotDraw2 with the title, five numbers, two euro numbers, formatted prize pool and a list
 * of prize-table rows. The draw is passed to the UI thread through publishProgress, and showDetail
 * writes it into the activity's text fields and into its bannerLayout, one item_row per table row.
 * The AsyncTask callbacks set the order: onPreExecute shows a progress dialog, doInBackground
 * downloads and parses, onProgressUpdate fills the screen, and onPostExecute closes the dialog and
 * reports a failure.
 */
package app.task;

import app.lottery.ApiUrls;
import app.lottery.DrawRow;
import app.lottery.EurojackpotDraw2;
import app.lottery.FontPaths;
import app.lottery.FormatUtils;
import app.lottery.ResultStatus;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsania.estrazioni.Activity.DettaglioEstrazioneEurojackpotActivity;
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
 * Fetches the detail of one draw, by year and draw number, and builds the title, numbers, prize
 * pool and prize table. The activity's views are filled from onProgressUpdate, because views may only
 * be touched on the UI thread.
 */
public class EurojackpotDetailTask extends AsyncTask<Void, EurojackpotDraw2, String> {
    /**
     * Target of every UI update: lotteryText2 to lotteryText10 and bannerLayout receive the parsed
     * draw, and only UI-thread callbacks touch them.
     */
    public DettaglioEstrazioneEurojackpotActivity activity;
    private String drawYear;
    private String drawNumber;
    /**
     * Built in the constructor, then replaced in onPreExecute by the dialog that is actually
     * shown; dismissProgress cancels the instance held at that moment.
     */
    ProgressDialog progressDialog;
    public String tag = this.getClass().getSimpleName();

    /**
     * The year and the draw number are put into the URL template by String.format, in that order.
     */
    public EurojackpotDetailTask(DettaglioEstrazioneEurojackpotActivity dettaglioEstrazioneActivity, String drawYear, String drawNumber) {
        activity = dettaglioEstrazioneActivity;
        this.drawYear = drawYear;
        this.drawNumber =  drawNumber;
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Runs off the UI thread. A download error, or a missing or mistyped JSON key, goes to the
     * single catch, so nothing is published and ERROR_RESULT is returned. On success exactly one
     * draw is published and OK_RESULT is returned.
     */
    @Override
    protected String doInBackground(Void... arg0) {
        EurojackpotDraw2 drawDetail = new EurojackpotDraw2(); /* json parsing */
        try {
            String jsonString = downloadDetailJson();
            Log.d(tag, "Json " +jsonString);
            // The body must be one JSON object; concorso carries the draw number and year as
            // strings.
            JSONObject json = new JSONObject(jsonString);
            String numero = json.getJSONObject("concorso").getString("numero");
            String anno = json.getJSONObject("concorso").getString("anno");
            Log.d(tag, "numero:"+numero);
            Log.d(tag, "anno:"+anno);
            // dataEstrazione is read as a long and formatted by FormatUtils.formatDate, so for
            // numero "12" the title is "Estrazione n.12 del " followed by the formatted date.
            long data = json.getLong("dataEstrazione");
            Log.d(tag, "data:"+String.valueOf(data));
            drawDetail.title= "Estrazione n." + numero + " del "+ FormatUtils.formatDate(data);
            JSONObject combinazioneVincente = json.getJSONObject("combinazioneVincente");

            /* prendo i numeri estratti */
            JSONArray estratti = combinazioneVincente.getJSONArray("estratti");
            Log.d("estratti", ""+estratti.length());
            // getString throws if estratti has fewer than five entries, which ends in the catch
            // and an error result.
            String n1 = estratti.getString(0);
            String n2 = estratti.getString(1);
            String n3 = estratti.getString(2);
            String n4 = estratti.getString(3);
            String n5 = estratti.getString(4);
            Log.d(tag, ""+n1);
            Log.d(tag, ""+n2);
            Log.d(tag, ""+n3);
            Log.d(tag, ""+n4);
            Log.d(tag, ""+n5);

            drawDetail.n1 = n1;
            drawDetail.n2 = n2;
            drawDetail.n3 = n3;
            drawDetail.n4 = n4;
            drawDetail.n5 = n5;

            /* euronumeri */
            JSONArray euronumeri = combinazioneVincente.getJSONArray("euronumeri");
            // The same rule holds for euronumeri: indexes 0 and 1 must exist.
            String euronumero_1 = euronumeri.getString(0);
            String euronumero_2 = euronumeri.getString(1);
            Log.d(tag, "euronumero_1:"+euronumero_1);
            Log.d(tag, "euronumero_2:"+euronumero_2);

            drawDetail.euroNumber1 = euronumero_1;
            drawDetail.euroNumber2 = euronumero_2;

            /* querying montepremi */
            long montepremi = json.getLong("montepremi");
            Log.d(tag, String.valueOf(montepremi));
            // The digits of montepremi are grouped and followed by " €".
            drawDetail.prizePool = FormatUtils.formatDigitsGrouped(montepremi) + " €";

            /* querying jackpot */
            long jackpot = json.getLong("jackpot");
            Log.d(tag, String.valueOf(jackpot));


            /* dettaglio vincite */
            JSONArray vincite = json.getJSONObject("dettaglioVincite").getJSONArray("vincite");
            Log.d(tag, "vincite"+vincite.length());
            // Rows are ordered for showDetail: a title row, then the column header whose category
            // is "Categoria", then one row per entry of vincite, in array order.
            ArrayList<DrawRow> quote = new ArrayList<>();
            DrawRow head2 = new DrawRow();
            head2.title= "QUOTE EUROJACKPOT";
            quote.add(head2);
            DrawRow head = new DrawRow();
            head.category = "Categoria";
            head.winners = "Vincite";
            head.amount = "Euro";
            quote.add(head);
            for (int i = 0; i < vincite.length(); i++) {
                // Each vincita needs numeroItalia, numero, quota.categoriaVincita.descrizione and
                // quota.importo; one missing key aborts the whole draw.
                JSONObject vincita = vincite.getJSONObject(i);

                /* numero italia */
                String numeroItalia = vincita.getString("numeroItalia");
                /* numero vincita */
                String numeroVincita = vincita.getString("numero");
                Log.d(tag, "numero_vincita:"+numeroVincita);

                /* numero quote */
                JSONObject quota = vincita.getJSONObject("quota");

                /* descrizioneCategoriaVincita */
                JSONObject categoriaVincita = quota.getJSONObject("categoriaVincita");
                String descrizione = categoriaVincita.getString("descrizione");
                Log.d(tag, "descrizione:"+descrizione);
                // Turns the category code into a readable label. For example, "CINQUE_PIU_DUE"
                // becomes "5_PIU_DUE", then "5_PIU_2", and finally "5 + 2" once "_PIU_" is
                // replaced.
                descrizione = descrizione.replace("CINQUE", "5")
                        .replace("QUATTRO", "4")
                        .replace("TRE", "3")
                        .replace("DUE", "2")
                        .replace("UNO", "1")
                        .replace("_PIU_", " + ");



                /* importo */
                long importo = quota.getLong("importo");
                String importoEuro = FormatUtils.formatThousands(importo);
                Log.d(tag, "importo:"+String.valueOf(importo));
                // The first argument combines both counts as "numero (numeroItalia)", for example
                // "3 (1)" for numero 3 and numeroItalia 1.
                quote.add(new DrawRow(numeroVincita+" (" + numeroItalia + ")", descrizione, importoEuro));
            }


            drawDetail.n1 = n1;
            drawDetail.n2 = n2;
            drawDetail.n3 = n3;
            drawDetail.n4 = n4;
            drawDetail.n5 = n5;
            drawDetail.prizeRows = quote;


            // Views are not touched here; the draw is queued so that showDetail runs on the UI
            // thread ahead of onPostExecute.
            publishProgress(drawDetail);
            return ResultStatus.OK_RESULT;
        } catch (Exception e) {
            // The failure is only logged; the ERROR_RESULT returned below makes dismissProgress
            // show the toast.
            Log.d("Json excepiton", "" + e.getMessage());
        }
        return ResultStatus.ERROR_RESULT;
    }

    /**
     * Receives the one draw published by doInBackground; showDetail reads only draws[0].
     */
    protected void onProgressUpdate(EurojackpotDraw2... draws) {
        showDetail(draws);
    }

    /**
     * Closes the dialog; a failed load also shows a message.
     */
    protected void onPostExecute(String result) {
        dismissProgress(result);
    }


    /**
     * Runs on the UI thread before doInBackground; dismissProgress later cancels the indeterminate
     * dialog shown here.
     */
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "Estrazioni", "Dati in caricamento", true);
    }

    /**
     * result is compared with equals; every path of doInBackground returns one of the two
     * ResultStatus constants.
     */
    protected void dismissProgress(String result) {
        progressDialog.cancel();
        if (result.equals(ResultStatus.ERROR_RESULT))
            Toast.makeText(activity, "L'estrazione non è disponibile", Toast.LENGTH_LONG).show();
    }

    /**
     * Must run on the UI thread. Rows are appended to bannerLayout without removing earlier
     * children, so each call adds a new set of rows below the existing ones.
     */
    protected void showDetail(EurojackpotDraw2... draws) {
        /* inserisce il titolo*/
        activity.lotteryText2.setText(draws[0].title);
        activity.lotteryText3.setText(draws[0].n1);
        activity.lotteryText4.setText(draws[0].n2);
        activity.lotteryText5.setText(draws[0].n3);
        activity.lotteryText6.setText(draws[0].n4);
        activity.lotteryText7.setText(draws[0].n5);
        activity.lotteryText8.setText(draws[0].euroNumber1);
        activity.lotteryText9.setText(draws[0].euroNumber2);
        activity.lotteryText10.setText(draws[0].prizePool);

        /* inserisce le righe della tabella */
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), FontPaths.getAppFontPath());
        ArrayList<DrawRow> rows = draws[0].prizeRows;

        for (int i = 0; i < rows.size(); i++) {
            Log.d(tag, "***");
            Log.d(tag, "titolo"+rows.get(i).title);
            Log.d(tag, "categoria"+rows.get(i).category);
            Log.d(tag, "numero_vincite"+rows.get(i).winners);
            Log.d(tag, "euro"+rows.get(i).amount);
            // Each iteration inflates a fresh item_row without a parent; the addView at the end of
            // the loop attaches it.
            View lv_item = activity.getLayoutInflater().inflate(R.layout.item_row, null);
            TextView lv_row_title = (TextView) lv_item.findViewById(R.id.lv_row_title);
            TextView lv_row_number_win = (TextView) lv_item.findViewById(R.id.lv_row_number_win);
            TextView lv_row_category = (TextView) lv_item.findViewById(R.id.lv_row_category);
            TextView lv_row_euro = (TextView) lv_item.findViewById(R.id.lv_row_euro);
            LinearLayout rowLayout = (LinearLayout) lv_item.findViewById(R.id.rowLayout);

            lv_row_title.setTypeface(typeface);
            lv_row_title.setTextColor(activity.getResources().getColor(R.color.font_green));
            lv_row_number_win.setTypeface(typeface);
            lv_row_category.setTypeface(typeface);
            lv_row_euro.setTypeface(typeface);

            /* riga intestazione row 1 */
            if (rows.get(i).title!=null) {
                // A row with a title is drawn as one caption, black on the accent background, with
                // the three columns hidden. In the list built by doInBackground, the first row is
                // the one given a title.
                lv_row_title.setText(rows.get(i).title);
                lv_row_title.setVisibility(View.VISIBLE);
                lv_row_category.setVisibility(View.GONE);
                lv_row_number_win.setVisibility(View.GONE);
                lv_row_euro.setVisibility(View.GONE);
                lv_row_title.setTextColor(activity.getResources().getColor(R.color.black));
                rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            }

            /* riga intestazione row 2 e righe dati */
            else {
                // Rows without a title show three columns; category must be non-null because it is
                // compared with equals below.
                lv_row_title.setVisibility(View.GONE);
                lv_row_category.setText(rows.get(i).category);
                lv_row_category.setVisibility(View.VISIBLE);
                lv_row_number_win.setText(rows.get(i).winners);
                lv_row_number_win.setVisibility(View.VISIBLE);
                lv_row_euro.setText(rows.get(i).amount);
                lv_row_euro.setVisibility(View.VISIBLE);

                // The header row built with category "Categoria" gets accent-coloured text on a
                // green background.
                if (rows.get(i).category.equals("Categoria")) {
                    lv_row_category.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                    lv_row_number_win.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                    lv_row_euro.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                    rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.font_green));
                } else {
                    lv_row_category.setTextColor(Color.parseColor("#333333"));
                    lv_row_number_win.setTextColor(Color.parseColor("#333333"));
                    lv_row_euro.setTextColor(Color.parseColor("#333333"));
                    // Data rows alternate colour by list index. The two header rows take indexes 0
                    // and 1, so the first prize row, at index 2, is white, the next gray, and so
                    // on.
                    int color = (i % 2 == 0) ? activity.getResources().getColor(R.color.table_white)
                            : activity.getResources().getColor(R.color.table_gray);
                    rowLayout.setBackgroundColor(color);
                }
            }
            activity.bannerLayout.addView(lv_item);
        }
    }

    /**
     * Fills ApiUrls.euroJackpotDetailUrl with the year and then the number and sends a GET with a
     * 15 s connect and 10 s read timeout. The body is returned with its lines joined without
     * terminators, which JSON parsing tolerates. An HTTP error status makes getInputStream throw
     * an IOException, which reaches doInBackground.
     */
    public String downloadDetailJson() throws IOException {
        InputStream is = null;
        String urlString = String.format(ApiUrls.euroJackpotDetailUrl, drawYear, drawNumber );
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // getResponseCode sends the request and reads the status line; its value is not used.
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));

            String line;
            StringBuilder str = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                str.append(line);
            }
            // Makes sure that the InputStream is closed after the app is
            // finished using it.
            is.close();
            Log.d("RESULT", "" + new String(str.toString()));
            return new String(str.toString());
        } finally {
            // Also closes the stream when reading throws; is stays null if the failure came before
            // getInputStream.
            if (is != null) {
                is.close();
            }
        }
    }
}
