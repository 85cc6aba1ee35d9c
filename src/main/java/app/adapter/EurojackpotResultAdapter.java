/*
 * Binds DrawSummary items to rows that show a draw label, five ball numbers and two euro numbers
 * in the app font, each row with a detail button. Tapping the button reads the row position back
 * from the button's tag, fetches that item again and starts the Eurojackpot detail activity with
 * the draw's year and number as extras.
 */
package app.adapter;

import app.lottery.DrawSummary;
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
import com.welsania.estrazioni.Activity.DettaglioEstrazioneEurojackpotActivity;

/**
 * Items must be DrawSummary, because getView casts them without checking.
 */
public class EurojackpotResultAdapter  extends ArrayAdapter{

	public EurojackpotResultAdapter(Context context) {
		super(context,R.layout.adapter_item_eurojackpot_result,R.id.textView_draw_number_item);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The font is created from the asset path on every getView call, so once per row bind, and
		// is applied to all eight texts and to the button.
		Typeface font=Typeface.createFromAsset(getContext().getAssets(),FontPaths.getAppFontPath());
		// Reuses convertView or inflates the row layout. The base class first writes the item's
		// toString() into the draw-number view, which the next lines replace with drawLabel.
		View theView=super.getView(position, convertView, parent);
		DrawSummary item=(DrawSummary)EurojackpotResultAdapter.this.getItem(position);
		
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
		
		TextView euroNumber1=(TextView)theView.findViewById(R.id.textView_eurojackpot_six_ball_item);
		euroNumber1.setText(item.euroNumber1);
		
		TextView euroNumber2=(TextView)theView.findViewById(R.id.textView_euro1_item);
		euroNumber2.setText(item.euroNumber2);
		
		drawNumber.setTypeface(font);
		firstNumber.setTypeface(font);
		secondNumber.setTypeface(font);
		thirdNumber.setTypeface(font);
		fourthNumber.setTypeface(font);
		fifthNumber.setTypeface(font);
		euroNumber1.setTypeface(font);
		euroNumber2.setTypeface(font);
		
		Button buttonViewDetail=(Button)theView.findViewById(R.id.buttonViewDetail);
		buttonViewDetail.setTypeface(font);
		// The tag is reset on each bind, so a recycled button always carries the position it
		// currently shows. The listener reads that tag at click time.
		buttonViewDetail.setTag(position);
		buttonViewDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				int i=((Integer)v.getTag()).intValue();
				DrawSummary item=(DrawSummary)EurojackpotResultAdapter.this.getItem(i);
				Log.d("PROVA", item.drawLabel);
				Intent intent=new Intent(v.getContext(),DettaglioEstrazioneEurojackpotActivity.class);
				// The year goes out under the key ANNO and the draw number under NUMERO.
				intent.putExtra("ANNO", item.year);
				intent.putExtra("NUMERO",item.number);
				v.getContext().startActivity(intent);
			}
		});
		
		return theView;
	}

}
