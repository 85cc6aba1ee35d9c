/*
 * Fetches one draw's JSON by year and number and parses it on the background thread into a
 * DrawResult: the winning numbers, a title, the prize pool and a list of table rows. That result
 * is handed to the UI thread, where showDraw writes it into the activity's labels and inflates one
 * table row per DrawRow. The progress dialog opened before the work starts is closed when it ends,
 * with a toast when parsing failed.
 */
package app.task;

import app.lottery.ApiUrls;
import app.lottery.DrawResult;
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

import com.welsania.estrazioni.Activity.DettaglioEstrazioneSivincetuttoActivity;
import com.welsania.estrazioni.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the detail of one draw, identified by numero and anno, and parses it on the background
 * thread. The parsed result goes to the UI thread through publishProgress, and onPostExecute
 * closes the loading dialog, saying so when the draw could not be loaded.
 */
public class DrawDetailTask extends AsyncTask<Void, DrawResult, String> {
	/**
	 * Log tag for this task's own messages; other log calls use per-value tags.
	 */
	public String tag = getClass().getSimpleName();
	
	/**
	 * Supplies the label2–label9 views and resultLayout that showDraw fills; it is touched only
	 * from the UI-thread callbacks.
	 */
	public DettaglioEstrazioneSivincetuttoActivity activity;
	private String numero;
	private String anno;
	
	ProgressDialog progress;
	
	/**
	 * The year comes before the number here, the reverse of the field order, so callers must pass
	 * them in this order.
	 */
	public DrawDetailTask(DettaglioEstrazioneSivincetuttoActivity activity, String anno, String numero) {
		this.activity = activity;
		this.numero = numero;
		this.anno = anno;
		progress = new ProgressDialog(this.activity);
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground and replaces the dialog built in the
		// constructor with a shown, indeterminate one.
		progress = ProgressDialog.show(activity, "Estrazioni", "Dati in caricamento", true);
	}
	/**
	 * Gets the status string returned by parseDraw, either OK_RESULT or ERROR_RESULT.
	 */
	protected void onPostExecute(String result) {
		dismissProgress(result);
	}

	@Override
	protected void onProgressUpdate(DrawResult... values) {
		// Runs on the UI thread with the single DrawResult published by parseDraw.
		showDraw(values);
	}

	/**
	 * Runs on the background thread. Any exception thrown by the download, a missing JSON key or a
	 * short array is caught, and the method returns ERROR_RESULT without publishing. On success it
	 * publishes exactly once, then returns OK_RESULT.
	 */
	protected String parseDraw(Void... voids) {

		DrawResult result = new DrawResult();
		
		// start draw parsing
		try {
			// downloading json
			String json = downloadJson();
			
			Log.d(tag, "Json "+json);
			
			JSONObject json_object = new JSONObject(json);
			JSONObject concorso = json_object.getJSONObject("concorso");
			// These locals hide the fields, so the title shows the number the server returned, not
			// the one requested.
			String numero = concorso.getString("numero");
			String anno = concorso.getString("anno");
			Log.d("numero", numero);
			Log.d("anno", anno);
			
			// Treated as epoch milliseconds, since it is passed straight to new Date(long).
			long dataEstrazione = json_object.getLong("dataEstrazione");
			Log.d("dataEstrazione", String.valueOf(dataEstrazione));
			
			String new_string = String.valueOf(dataEstrazione);
			// Drops the last three digits; for example 1500000000000 becomes "1500000000". The
			// result is only logged.
			String data_da_formattare = new_string.substring( 0, new_string.length() - 3 );
			
			Log.d("data_da_formattare", data_da_formattare);
			
	        // Formats in the device's default time zone, so the shown day follows the device's
	        // settings.
	        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	        Date date = new Date(dataEstrazione);
	        String dateString = sdf.format(date);
	        Log.d("time", date.toString());
			
			
	        JSONObject combinazioneVincente = json_object.getJSONObject("combinazioneVincente");
			JSONArray estratti = combinazioneVincente.getJSONArray("estratti");
			Log.d("estratti", ""+estratti.length());
			
			// Exactly six numbers are read; with fewer than six, getString throws and the whole
			// parse returns ERROR_RESULT.
			String num1 = estratti.getString(0);
			String num2 = estratti.getString(1);
			String num3 = estratti.getString(2);
			String num4 = estratti.getString(3);
			String num5 = estratti.getString(4);
			String num6 = estratti.getString(5);
			Log.d("num1", ""+num1);
			Log.d("num2", ""+num2);
			Log.d("num3", ""+num3);
			Log.d("num4", ""+num4);
			Log.d("num5", ""+num5);
			Log.d("num6", ""+num6);
			
			// Only the value 1 adds prize rows; any other value leaves the table with just the
			// title and header rows.
			int dettaglioDisponibile = json_object.getInt("dettaglioDisponibile");
			Log.d("dettaglioDisponibile", ""+dettaglioDisponibile);
			
			JSONObject montepremi = json_object.getJSONObject("montepremi");
			long montepremiTotale = montepremi.getLong("montepremiTotale");
			Log.d("montepremiTotale", String.valueOf(montepremiTotale));
			
			// These keys are read even when no detail is available, so their absence fails the
			// whole parse.
			JSONObject dettaglioVincite = json_object.getJSONObject("dettaglioVincite");
			JSONArray vincite = dettaglioVincite.getJSONArray("vincite");
			Log.d("vincite", ""+vincite.length());
			
			// Row order is the title row, then the header row, then one row per vincita in array
			// order; showDraw's styling depends on this order.
			ArrayList<DrawRow> rows = new ArrayList<DrawRow>();
			
			{
				DrawRow titoloRow = new DrawRow();
				titoloRow.title = "QUOTE SIVINCETUTTO";
				rows.add(titoloRow);
			}
			
			{
				DrawRow headerRow = new DrawRow();
				headerRow.category = "Categoria";
				headerRow.winners = "Vincite";
				headerRow.amount = "Euro";
				rows.add(headerRow);
			}
			
			if (dettaglioDisponibile == 1 ) {
				for (int i= 0; i < vincite.length(); i++) {
					JSONObject vincita = vincite.getJSONObject(i);
					
					String numero_vincita = vincita.getString("numero");
					Log.d("numero_vincita", ""+numero_vincita);
					
					JSONObject quota = vincita.getJSONObject("quota");
					
					JSONObject categoriaVincita = quota.getJSONObject("categoriaVincita");
					
					String descrizione = categoriaVincita.getString("descrizione");
					Log.d("descrizione", ""+descrizione);
					
					long importo = quota.getLong("importo");
					Log.d("importo", String.valueOf(importo));
					
					// The amount is formatted with thousands separators here, so the UI only shows
					// strings.
					DrawRow row = new DrawRow(numero_vincita, descrizione, FormatUtils.formatThousands(importo));
					rows.add(row);
				}
			}
			
			
			result.num1 = num1;
			result.num2 = num2;
			result.num3 = num3;
			result.num4 = num4;
			result.num5 = num5;
			result.num6 = num6;
			result.title = "Concorso N."+numero+" del "+ dateString;
			result.prize = FormatUtils.formatThousands(montepremiTotale) + " \u20ac";
			result.rows = rows;
			
			// Hands the result to onProgressUpdate on the UI thread; onPostExecute runs after it
			// with OK_RESULT.
			publishProgress(result);
			return ResultStatus.OK_RESULT;
		}
		catch (Exception e) {
			Log.d("Json excepiton", "" + e.getMessage());
		}
		
		// finish parsing draw
		return ResultStatus.ERROR_RESULT;
	}
	
	/**
	 * Always closes the dialog, and shows the toast only for ERROR_RESULT.
	 */
	protected void dismissProgress(String result) {
		progress.cancel();
		if (result.equals(ResultStatus.ERROR_RESULT))
			Toast.makeText(activity, "L'estrazione non è disponibile", Toast.LENGTH_LONG).show();
	}
	
	protected void showDraw(DrawResult... result) {
		// Only the first published value is used.
		activity.label2.setText(result[0].title);
		activity.label3.setText(result[0].num1);
		activity.label4.setText(result[0].num2);
		activity.label5.setText(result[0].num3);
		activity.label6.setText(result[0].num4);
		activity.label7.setText(result[0].num5);
		activity.label8.setText(result[0].num6);
		activity.label9.setText(result[0].prize);
		
		// Loaded once per call and shared by every row's text views.
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), FontPaths.getAppFontPath());
		
		ArrayList<DrawRow> rows = result[0].rows;
		
		for (int i=0; i < rows.size(); i++) {
			
			Log.d(tag, "***");
			Log.d(tag, "titolo"+rows.get(i).title);
			Log.d(tag, "categoria"+rows.get(i).category);
			Log.d(tag, "numero_vincite"+rows.get(i).winners);
			Log.d(tag, "euro"+rows.get(i).amount);
			
			// Inflated with no parent; the row is attached later with addView.
			View row = activity.getLayoutInflater().inflate(R.layout.riga_tabella, null);
			
			TextView title = (TextView) row.findViewById(R.id.titolo);
			TextView euro = (TextView) row.findViewById(R.id.euro);
			TextView categoria = (TextView) row.findViewById(R.id.categoria);
			TextView vincite = (TextView) row.findViewById(R.id.num_vincite);
			LinearLayout baseLayout = (LinearLayout) row.findViewById(R.id.base);
			
			title.setTypeface(typeface);
			title.setTextColor(activity.getResources().getColor(R.color.intestazioni));
			
			euro.setTypeface(typeface);
			
			categoria.setTypeface(typeface);
			
			vincite.setTypeface(typeface);
			
			int back_color;
			
			// A row with a title shows only the title, on the launch_bg background, and hides the
			// three column views.
			if (rows.get(i).title != null) {
				title.setText(rows.get(i).title);
				title.setVisibility(View.VISIBLE);
				
				categoria.setVisibility(View.GONE);
				euro.setVisibility(View.GONE);
				vincite.setVisibility(View.GONE);
				
				title.setTextColor(activity.getResources().getColor(R.color.intestazioni));
				
				back_color  = activity.getResources().getColor(R.color.launch_bg);
				
			} else {
				title.setVisibility(View.GONE);
			
				categoria.setText(rows.get(i).category);
				categoria.setVisibility(View.VISIBLE);
				
				vincite.setText(rows.get(i).winners);
				vincite.setVisibility(View.VISIBLE);
				
				euro.setText(rows.get(i).amount);
				euro.setVisibility(View.VISIBLE);
				
				// The header is found by matching its category text, so any row whose category is
				// exactly "Categoria" gets the inverted header colors.
				boolean isHeader = rows.get(i).category.equals("Categoria");
				if (isHeader) {
					categoria.setTextColor(activity.getResources().getColor(R.color.launch_bg));
					vincite.setTextColor(activity.getResources().getColor(R.color.launch_bg));
					euro.setTextColor(activity.getResources().getColor(R.color.launch_bg));
					
					back_color  = activity.getResources().getColor(R.color.intestazioni);
				} else {
					
					categoria.setTextColor(Color.parseColor("#333333"));
					vincite.setTextColor(Color.parseColor("#333333"));
					euro.setTextColor(Color.parseColor("#333333"));
					
					// Alternation uses the index in the whole list, so the first prize row, at
					// index 2 after the title and header, gets the pari_tabella color.
					if (i % 2 == 0) back_color = activity.getResources().getColor(R.color.pari_tabella);
					else			back_color = activity.getResources().getColor(R.color.dispari_tabella);
				}
				
				
				
			}
			
			baseLayout.setBackgroundColor(back_color);
			// Rows are appended to resultLayout without clearing it, so each call adds to what is
			// already there.
			activity.resultLayout.addView(row);
		}
		
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Only delegates; the parsing and publishing happen in parseDraw.
		return parseDraw(params);
	}
	
	public String downloadJson() throws IOException {
		
		
		// The format arguments are filled in this order: anno, then numero.
		String formattedUrl = String.format(ApiUrls.siVinceTuttoDetailUrl, anno, numero);
		
		
	    InputStream is = null;
	    
	    try {
	        URL url = new URL(formattedUrl);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        
	        // A read stalling past 10 s or a connection taking over 15 s throws an IOException,
	        // which parseDraw turns into ERROR_RESULT.
	        conn.setReadTimeout(10000 /* milliseconds */);
	        conn.setConnectTimeout(15000 /* milliseconds */);
	        conn.setRequestMethod("GET");
	        conn.setDoInput(true);
	        // Starts the query
	        conn.connect();
	        // The status code is read but not compared; for an error status getInputStream throws
	        // an IOException instead.
	        conn.getResponseCode();
	        is = conn.getInputStream();

	        // Convert the InputStream into a string
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));      
	        StringBuilder result = new StringBuilder();
	        String line = null;
	        // readLine drops line terminators, so the lines are joined with no newline between
	        // them, which leaves the JSON content unchanged.
	        while ((line = rd.readLine()) != null) {
	    	      result.append(line);
	    	}
	        is.close();
	        
	        Log.d("RESULT", ""+new String(result.toString()));

	        return new String(result.toString());
	        
	    // Makes sure that the InputStream is closed after the app is
	    // finished using it.
	    } finally {
	        // Also closes the stream when reading throws before the explicit close above.
	        if (is != null) {
	            is.close();
	        } 
	    }
	}
	
	
}
