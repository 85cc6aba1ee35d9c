/*
 * Binds SuperStarDraw items to rows showing a draw label, six balls, a jolly and a superstar
 * number, plus two fixed labels, all in the app font. Each row's detail button stores its position
 * in its tag. A tap fetches that item and starts the Superenalotto detail activity with the draw's
 * year and number.
 */
package app.adapter;

import app.lottery.FontPaths;
import app.lottery.SuperStarDraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welsania.estrazioni.R;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneSuperenalottoActivity;

/**
 * Items must be SuperStarDraw, because getView casts each one.
 */
public class SuperenalottoResultAdapter  extends ArrayAdapter {

	
	public SuperenalottoResultAdapter(Context context) {
		super(context,R.layout.adapter_item_superenalotto_result,R.id.textView_draw_number_item);
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new Typeface is created from the asset path on every bind and then applied to the
		// eleven texts and the button.
		Typeface font=Typeface.createFromAsset(getContext().getAssets(),FontPaths.getAppFontPath());
		// Reuses or inflates the row layout; the base class writes the item's toString() into the
		// draw-number view before drawLabel replaces it.
		View theView=super.getView(position, convertView, parent);
		SuperStarDraw item=(SuperStarDraw)SuperenalottoResultAdapter.this.getItem(position);
		
		TextView drawNumber=(TextView)theView.findViewById(R.id.textView_draw_number_item);
		drawNumber.setText(item.drawLabel);
		
		TextView firstNumber=(TextView)theView.findViewById(R.id.textView_first_ball_item);
		firstNumber.setText(item.ball1);
		
		TextView secondNumber=(TextView)theView.findViewById(R.id.textView_second_ball_item);
		secondNumber.setText(item.ball2);
		
		TextView thirdNumber=(TextView)theView.findViewById(R.id.textView_third_ball_item);
		thirdNumber.setText(item.ball3);
		
		TextView fourthNumber=(TextView)theView.findViewById(R.id.textView_fourth_ball_item);
		fourthNumber.setText(item.ball4);
		
		TextView fifthNumber=(TextView)theView.findViewById(R.id.textView_fifth_ball_item);
		fifthNumber.setText(item.ball5);
		
		TextView sixNumber=(TextView)theView.findViewById(R.id.textView_six_ball_item);
		sixNumber.setText(item.ball6);
		
		TextView jollyNumber=(TextView)theView.findViewById(R.id.textView_jolly_item);
		jollyNumber.setText(item.jolly);
		
		TextView starNumber=(TextView)theView.findViewById(R.id.textView_superstar_item);
		starNumber.setText(item.superstar);
		
		// These two labels get only the font here; their text comes from the row layout.
		TextView constLabel=(TextView)theView.findViewById(R.id.textView__const1_item);
		TextView jolly_label=(TextView)theView.findViewById(R.id.textView__const1);
		
		
		
		drawNumber.setTypeface(font);
		firstNumber.setTypeface(font);
		secondNumber.setTypeface(font);
		thirdNumber.setTypeface(font);
		fourthNumber.setTypeface(font);
		fifthNumber.setTypeface(font);
		sixNumber.setTypeface(font);
		jollyNumber.setTypeface(font);
		starNumber.setTypeface(font);
		constLabel.setTypeface(font);
		jolly_label.setTypeface(font);
		
		Button buttonViewDetail=(Button)theView.findViewById(R.id.buttonViewDetail);
		buttonViewDetail.setTypeface(font);
		// The tag is rewritten on each bind, so after recycling the listener still reads the
		// position this row currently shows.
		buttonViewDetail.setTag(position);
		buttonViewDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				int i=((Integer)v.getTag()).intValue();
				SuperStarDraw item=(SuperStarDraw)SuperenalottoResultAdapter.this.getItem(i);
				Log.d("PROVA", item.drawLabel);
				Intent intent=new Intent(v.getContext(),DettaglioEstrazioneSuperenalottoActivity.class);
				// The year goes out under ANNO and the draw number under NUMERO.
				intent.putExtra("ANNO", item.year);
				intent.putExtra("NUMERO",item.number);
				v.getContext().startActivity(intent);
			}
		});
		
		return theView;
	}
}
