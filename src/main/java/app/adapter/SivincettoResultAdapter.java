/*
 * Binds SivincettoResult items to rows with a draw label, six balls and a detail button, all in
 * the app font. The button's tag holds the row position. On a tap, the listener looks the item up
 * again and starts the Sivincetutto detail activity with its year and number.
 */
package app.adapter;

import app.lottery.FontPaths;
import app.lottery.SivincettoResult;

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
import com.welsania.estrazioni.Activity.DettaglioEstrazioneSivincetuttoActivity;

/**
 * The item type must be SivincettoResult, because getView casts without checking.
 */
public class SivincettoResultAdapter extends ArrayAdapter {

	public SivincettoResultAdapter(Context context) {
		super(context,R.layout.adapter_item_sivincetutto_result,R.id.textView_draw_number_item);
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The font is loaded on each bind and shared by the seven texts and the button.
		Typeface font=Typeface.createFromAsset(getContext().getAssets(),FontPaths.getAppFontPath());
		View theView=super.getView(position, convertView, parent);
		SivincettoResult item=(SivincettoResult)SivincettoResultAdapter.this.getItem(position);
		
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
	
		
		drawNumber.setTypeface(font);
		firstNumber.setTypeface(font);
		secondNumber.setTypeface(font);
		thirdNumber.setTypeface(font);
		fourthNumber.setTypeface(font);
		fifthNumber.setTypeface(font);
		sixNumber.setTypeface(font);
	
		
		Button buttonViewDetail=(Button)theView.findViewById(R.id.buttonViewDetail);
		buttonViewDetail.setTypeface(font);
		// The position is stored on the button rather than captured once. The listener therefore
		// finds the right item even after the row is recycled for another position.
		buttonViewDetail.setTag(position);
		buttonViewDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				int i=((Integer)v.getTag()).intValue();
				SivincettoResult item=(SivincettoResult)SivincettoResultAdapter.this.getItem(i);
				// Logs the draw label under the PROVA tag before launching.
				Log.d("PROVA", item.drawLabel);
				Intent intent=new Intent(v.getContext(),DettaglioEstrazioneSivincetuttoActivity.class);
				// The year goes out under ANNO and the draw number under NUMERO.
				intent.putExtra("ANNO", item.year);
				intent.putExtra("NUMERO",item.number);
				v.getContext().startActivity(intent);
			}
		});
		
		return theView;
	}

}
