/*
 * Downloads the detail of one draw, chosen by year and number, and renders it into
 * DettaglioEstrazioneVincicasaActivity. onPreExecute shows a blocking progress dialog, and
 * doInBackground runs loadDetail. loadDetail fetches the JSON through downloadJson, fills a
 * DrawResult2 with the five drawn numbers, a title, the prize pool and a table of DrawRow entries,
 * then hands it to publishProgress. onProgressUpdate runs showDetails on the UI thread to set the
 * activity's text views and append one inflated row per DrawRow. onPostExecute calls
 * dismissProgress to close the dialog and report a failure; the progress update is posted before
 * the result, so the views are filled before the dialog closes.
 */
package app.task;

import app.lottery.ApiUrls;
import app.lottery.DrawResult2;
import app.lottery.DrawRow;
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

import com.welsania.estrazioni.Activity.DettaglioEstrazioneVincicasaActivity;
import com.welsania.estrazioni.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchDrawDetailTask extends AsyncTask<Void, DrawResult2, String> {
    public String tag = getClass().getSimpleName();
    ProgressDialog progressDialog;
    public DettaglioEstrazioneVincicasaActivity activity;
    /**
     * Both values go into the URL pattern as strings, with no parsing or range check.
     */
    private String drawNumber;
    private String drawYear;

    public FetchDrawDetailTask(DettaglioEstrazioneVincicasaActivity activity, String drawYear, String drawNumber) {
        this.activity = activity;
        this.drawNumber = drawNumber;
        this.drawYear = drawYear;
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * A network or parse failure is logged and publishProgress is skipped, so the views stay
     * untouched. It returns ERROR_RESULT, and dismissProgress then shows a message.
     */
    protected String loadDetail(Void... inputs) {
        String numero = null;
        DrawResult2 results = new DrawResult2();
        try {
            String contentAsString = downloadJson();
            Log.d(tag, "Json " + contentAsString);

            JSONObject jSonObject = new JSONObject(contentAsString);
            // Each getX call throws JSONException when its key is missing or holds the wrong type,
            // which drops to the catch below and skips publishProgress.
            JSONObject valueSet = jSonObject.getJSONObject("dettaglioConcorso");

            JSONObject concorso = valueSet.getJSONObject("concorso");
            numero = concorso.getString("numero");
            Log.d("numero", numero);
            String anno = concorso.getString("anno");
            Log.d("anno", anno);


            long data = valueSet.getLong("dataEstrazione");
            Log.d("dataEstrazione", String.valueOf(data));
            String data_da_format = String.valueOf(data);
            data_da_format = data_da_format.substring(0, data_da_format.length() - 3);
            Log.d("data_da_formattare", data_da_format);
            // dataEstrazione is used as milliseconds since the epoch; formatting it with
            // dd-MM-yyyy in the device time zone gives the date part of the title.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date data_da_formattare = new Date(data);
            String formattedDate = formatter.format(data_da_formattare);
            Log.d("time", "" + data_da_formattare.toString());


            JSONObject combinazioneVincente = valueSet.getJSONObject("combinazioneVincente");

            JSONArray estratti = combinazioneVincente.getJSONArray("estratti");

            Log.d("estratti", "" + estratti.length());

            // Exactly the first five entries are read: fewer than five makes getString throw and
            // the whole load fail, and any extra entries are ignored.
            String num1 = estratti.getString(0);
            String num2 = estratti.getString(1);
            String num3 = estratti.getString(2);
            String num4 = estratti.getString(3);
            String num5 = estratti.getString(4);

            Log.d("num1", "" + num1);
            Log.d("num2", "" + num2);
            Log.d("num3", "" + num3);
            Log.d("num4", "" + num4);
            Log.d("num5", "" + num5);

            int dettaglioDisponibile = valueSet.getInt("dettaglioDisponibile");
            Log.d("dettaglioDisponibile", "" + dettaglioDisponibile);


            JSONObject montepremi = valueSet.getJSONObject("montepremi");
            long montepremi_totale = montepremi.getLong("montepremiTotale");


            JSONObject dettaglioVincite = valueSet.getJSONObject("dettaglioVincite");
            JSONArray vincite = dettaglioVincite.getJSONArray("vincite");

            Log.d("vincite", "" + vincite.length());


            // The table always starts with a section title row and a header row; showDetails tells
            // them apart by title being set and by category equalling Categoria.
            ArrayList<DrawRow> rows = new ArrayList<DrawRow>();

            DrawRow title_table = new DrawRow();
            title_table.title = "QUOTE VINCICASA";
            rows.add(title_table);

            DrawRow draw_row2 = new DrawRow();
            draw_row2.category = "Categoria";
            draw_row2.winners = "Vincite";
            draw_row2.amount = "Euro";
            rows.add(draw_row2);

            // Prize rows are added only when the service flags the detail as available with the
            // value 1; any other value leaves just the two leading rows.
            if (dettaglioDisponibile == 1) {
                for (int k = 0; k < vincite.length(); k++) {
                    JSONObject vincita = vincite.getJSONObject(k);
                    String numero_vincita = vincita.getString("numero");
                    Log.d("numero_vincita", "" + numero_vincita);

                    JSONObject quota = vincita.getJSONObject("quota");

                    JSONObject categoriaVincita = quota.getJSONObject("categoriaVincita");
                    String descrizione = categoriaVincita.getString("descrizione");

                    Log.d("descrizione", "" + descrizione);

                    Long importo = quota.getLong("importo");
                    Log.d("importo", String.valueOf(importo));

                    // Each prize row carries the win number, the category description and the
                    // amount formatted by FormatUtils.formatThousands.
                    DrawRow draw_row = new DrawRow(numero_vincita, descrizione, FormatUtils.formatThousands(importo));
                    rows.add(draw_row);
                }
            }

            results.firstNumber = num1;
            results.secondNumber = num2;
            results.thirdNumber = num3;
            results.fourthNumber = num4;
            results.fifthNumber = num5;

            // For numero 12 this yields Concorso N.12 del followed by the dd-MM-yyyy date.
            results.title = "Concorso N." + numero + " del " + formattedDate;
            // The total prize pool gets the same thousands formatting plus a trailing euro sign.
            results.jackpot = FormatUtils.formatThousands(montepremi_totale) + " €";

            if (dettaglioDisponibile == 1) {
                for (int k = 0; k < vincite.length(); k++) {
                    JSONObject vincita = vincite.getJSONObject(k);
                    String numero_vincita = vincita.getString("numero");
                    Log.d(tag, "numero_vincita" + numero_vincita);

                    JSONObject quota = vincita.getJSONObject("quota");

                    JSONObject categoriaVincita = quota.getJSONObject("categoriaVincita");
                    String descrizione = categoriaVincita.getString("descrizione");

                    Log.d(tag, "descrizione" + descrizione);

                    String tipo = categoriaVincita.getString("tipo");
                    Log.d(tag, "tipo" + tipo);

                    Long importo = quota.getLong("importo");
                    Log.d(tag, "importo " + importo);
                }
                // The row table is attached to the result only inside this branch; otherwise
                // results.rows keeps whatever DrawResult2 starts with.
                results.rows = rows;
            }
            //fire on progress updates
            publishProgress(results);
            // Reached only after publishProgress, which is called once every field has parsed, so
            // the UI never receives a partly filled result.
            return ResultStatus.OK_RESULT;
        } catch (Exception e) {
            Log.d("Json excepiton", "" + e.getMessage());
        }

        return ResultStatus.ERROR_RESULT;
    }

    protected void dismissProgress(String result) {
        // Runs for both outcomes; the toast appears only for ERROR_RESULT, since on success
        // showDetails has already filled the views.
        progressDialog.cancel();
        if (result.equals(ResultStatus.ERROR_RESULT))
            Toast.makeText(activity, "L'estrazione non è disponibile", Toast.LENGTH_LONG).show();
    }

    protected void showDetails(DrawResult2... newResult) {
        // Only the first DrawResult2 is read; loadDetail publishes exactly one.
        activity.dateView.setText(newResult[0].title);

        activity.firstValueView.setText(newResult[0].firstNumber);
        activity.secondValueView.setText(newResult[0].secondNumber);
        activity.thirdValueView.setText(newResult[0].thirdNumber);
        activity.fourthValueView.setText(newResult[0].fourthNumber);
        activity.fifthValueView.setText(newResult[0].fifthNumber);
        activity.sixthValueView.setText(newResult[0].jackpot);

        // The font is loaded once per call and shared by every row.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), FontPaths.getAppFontPath());
        ArrayList<DrawRow> rows = newResult[0].rows;
        for (int i = 0; i < rows.size(); i++) {

            Log.d(tag, "***");
            Log.d(tag, "titolo" + rows.get(i).title);
            Log.d(tag, "categoria" + rows.get(i).category);
            Log.d(tag, "numero_vincite" + rows.get(i).winners);
            Log.d(tag, "euro" + rows.get(i).amount);

            // Each row is inflated with no parent and appended to resultsLayout; the layout is not
            // cleared here, so a second call would add a second copy of the table.
            View view = activity.getLayoutInflater().inflate(R.layout.draw_row, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView numberOfWins = (TextView) view.findViewById(R.id.number_of_wins);
            TextView categoryOfWins = (TextView) view.findViewById(R.id.category_of_wins);
            TextView amountOfWins = (TextView) view.findViewById(R.id.amount_of_wins);
            LinearLayout strip = (LinearLayout) view.findViewById(R.id.strip);
            title.setTypeface(tf);
            title.setTextColor(activity.getResources().getColor(R.color.header_blue));
            numberOfWins.setTypeface(tf);
            categoryOfWins.setTypeface(tf);
            amountOfWins.setTypeface(tf);

            int color;

            // A row with a title is a section heading: only the title view is shown, in orange, on
            // a white_text strip.
            if (rows.get(i).title != null) {
                title.setText(rows.get(i).title);
                title.setVisibility(View.VISIBLE);
                categoryOfWins.setVisibility(View.GONE);
                numberOfWins.setVisibility(View.GONE);
                amountOfWins.setVisibility(View.GONE);

                title.setTextColor(activity.getResources().getColor(R.color.orange_title));

                color = activity.getResources().getColor(R.color.white_text);

            } else {
                title.setVisibility(View.GONE);
                categoryOfWins.setText(rows.get(i).category);
                categoryOfWins.setVisibility(View.VISIBLE);
                numberOfWins.setText(rows.get(i).winners);
                numberOfWins.setVisibility(View.VISIBLE);
                amountOfWins.setText(rows.get(i).amount);
                amountOfWins.setVisibility(View.VISIBLE);


                // The header row is recognised by its category text Categoria and drawn as white
                // text on a header_blue strip.
                if (rows.get(i).category.equals("Categoria")) {
                    categoryOfWins.setTextColor(activity.getResources().getColor(R.color.white_text));
                    numberOfWins.setTextColor(activity.getResources().getColor(R.color.white_text));
                    amountOfWins.setTextColor(activity.getResources().getColor(R.color.white_text));
                    color = activity.getResources().getColor(R.color.header_blue);
                } else {
                    // Data rows alternate by list index, counting the two leading rows: the first
                    // prize row sits at index 2 and gets row_h, the next at index 3 gets row_c.
                    categoryOfWins.setTextColor(Color.parseColor("#333333"));
                    numberOfWins.setTextColor(Color.parseColor("#333333"));
                    amountOfWins.setTextColor(Color.parseColor("#333333"));
                    // alternate row background colours
                    if (i % 2 == 0) {
                        color = activity.getResources().getColor(R.color.row_h);
                    } else {
                        color = activity.getResources().getColor(R.color.row_c);
                    }
                }
            }
            // color is assigned on every branch above, so each strip gets a background before the
            // row is added.
            strip.setBackgroundColor(color);
            activity.resultsLayout.addView(view);
        }

    }

    public String downloadJson() throws IOException {
        String retval = "";

        // The URL pattern takes the year first and the draw number second.
        String url = String.format(ApiUrls.vinciCasaDetailUrl, drawYear, drawNumber);

        InputStream is = null;

        try {
            URL urlv = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlv.openConnection();
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();// Starts the query
            // getResponseCode sends the request and waits for the status; for an error status
            // getInputStream then throws IOException, which loadDetail catches.
            conn.getResponseCode();

            is = conn.getInputStream();

            // Convert the InputStream into a string

            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = "";

            StringBuilder responseOutput = new StringBuilder();
            // readLine drops line breaks, so the body is joined into one line before parsing.
            while ((line = in.readLine()) != null) {
                responseOutput.append(line);
            }
            is.close();
            Log.d("RESULT", "" + new String(responseOutput.toString()));
            retval = new String(responseOutput.toString());


        } finally {
            // Covers the paths where reading throws; on success the stream is closed a second time
            // here.
            if (is != null) {
                is.close();
            }
        }
        return retval;
    }

    @Override
    protected String doInBackground(Void... parameter) {
        return loadDetail(parameter);
    }

    @Override
    protected void onPostExecute(String value) {
        dismissProgress(value);
    }

    @Override
    protected void onProgressUpdate(DrawResult2... values) {
        showDetails(values);
    }

    @Override
    protected void onPreExecute() {
        // Replaces the dialog built in the constructor; dismissProgress cancels this one.
        progressDialog = ProgressDialog.show(activity, "Estrazioni", "Dati in caricamento", true);
    }
}
