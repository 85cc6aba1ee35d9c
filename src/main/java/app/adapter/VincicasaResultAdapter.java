/*
 * Binds FiveNumberDraw items to rows with a draw label, five balls and a detail button, all in the
 * app font. The button carries its row position in its tag. A tap reads that tag, fetches the item
 * and starts the Vincicasa detail activity with the draw's year and number.
 */
package app.adapter;

import app.lottery.FiveNumberDraw;
import app.lottery.FontPaths;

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
import com.welsania.estrazioni.Activity.DettaglioEstrazioneVincicasaActivity;

/**
 * Items must be FiveNumberDraw, because getView casts each one.
 */
public class VincicasaResultAdapter  extends ArrayAdapter{

	public VincicasaResultAdapter(Context context) {
		super(context, R.layout.adapter_item_vincicasa_result,R.id.textView_draw_number_item);
	}
	
	@Override
	public View getView(final int position,View convertView, ViewGroup parent){
		// The font is created from the asset path on each getView call and applied to the six
		// texts and the button.
		Typeface font=Typeface.createFromAsset(getContext().getAssets(),FontPaths.getAppFontPath());
		// Reuses convertView or inflates the row layout, with the item's toString() written into
		// the draw-number view until drawLabel overwrites it.
		View theView=super.getView(position, convertView, parent);
		
		FiveNumberDraw item=(FiveNumberDraw)VincicasaResultAdapter.this.getItem(position);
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
		
		
		drawNumber.setTypeface(font);
		firstNumber.setTypeface(font);
		secondNumber.setTypeface(font);
		thirdNumber.setTypeface(font);
		fourthNumber.setTypeface(font);
		fifthNumber.setTypeface(font);
		
		Button buttonViewDetail=(Button)theView.findViewById(R.id.buttonViewDetail);
		buttonViewDetail.setTypeface(font);
		// The position is reset on each bind, so a recycled button always points at the item it
		// now displays.
		buttonViewDetail.setTag(position);
		buttonViewDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				int i=((Integer)v.getTag()).intValue();
				FiveNumberDraw item=(FiveNumberDraw)VincicasaResultAdapter.this.getItem(i);
				Log.d("PROVA", item.drawLabel);
				Intent intent=new Intent(v.getContext(),DettaglioEstrazioneVincicasaActivity.class);
				// The year goes out under ANNO and the draw number under NUMERO.
				intent.putExtra("ANNO", item.year);
				intent.putExtra("NUMERO",item.number);
				v.getContext().startActivity(intent);
			}
		});
		
		return theView;
	}

}
