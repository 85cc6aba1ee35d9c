/*
 * Binds ResultRow items to rows showing a description and five numbers, all set in the app font,
 * which is loaded from the asset path on each call. These rows have no button and no click
 * handling.
 */
package app.adapter;

import app.lottery.FontPaths;
import app.lottery.ResultRow;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsania.estrazioni.R;

/**
 * Items must be ResultRow, because getView casts each one.
 */
public class SimpleResultAdapter  extends ArrayAdapter{
	
	public SimpleResultAdapter(Context context) {
		super(context,R.layout.adapter_item_simple_win,R.id.textView_draw_number_item);
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Typeface font=Typeface.createFromAsset(getContext().getAssets(),FontPaths.getAppFontPath());
		// The base call reuses or inflates adapter_item_simple_win and fills the description view
		// with the item's toString() before drawLabel replaces it.
		View theView=super.getView(position, convertView, parent);
		ResultRow item=(ResultRow)SimpleResultAdapter.this.getItem(position);
		
		TextView description=(TextView)theView.findViewById(R.id.textView_draw_number_item);
		description.setText(item.drawLabel);
		
		TextView firstNumber=(TextView)theView.findViewById(R.id.textView_first_ball_item);
		firstNumber.setText(item.number1);
		
		TextView secondNumber=(TextView)theView.findViewById(R.id.textView_second_ball_item);
		secondNumber.setText(item.number2);
		
		TextView thirdNumber=(TextView)theView.findViewById(R.id.textView_third_ball_item);
		thirdNumber.setText(item.number3);
		
		TextView fourthNumber=(TextView)theView.findViewById(R.id.textView_fourth_ball_item);
		fourthNumber.setText(item.number4);
		
		TextView fifthNumber=(TextView)theView.findViewById(R.id.textView_fifth_ball_item);
		fifthNumber.setText(item.number5);
		
		description.setTypeface(font);
		firstNumber.setTypeface(font);
		secondNumber.setTypeface(font);
		thirdNumber.setTypeface(font);
		fourthNumber.setTypeface(font);
		fifthNumber.setTypeface(font);
		
		
		// The returned row carries only texts and fonts, all rewritten here, so nothing from an
		// earlier position survives recycling.
		return theView;
	}

}
