/*
 * Fills each row of a number-picking list with a label and twelve numbers taken from an HourSlot.
 * It highlights every cell whose text matches the current selection and makes each cell tappable
 * to change that selection. A tap writes the cell's text into the picker dialog's text field,
 * stores it in selectedValue and asks the dialog's adapter to redraw. The only state shared
 * between taps is the selectedValue field, which every later getView pass reads. Rows themselves
 * are disabled, so touch is handled per cell rather than per row.
 */
package app.adapter;

import app.lottery.HourSlot;
import app.ui.NumberPickerDialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsania.estrazioni.R;

/**
 * Items must be HourSlot instances, because getView casts each one and throws ClassCastException
 * on anything else. The raw ArrayAdapter type lets add() accept any object without a compile-time
 * check.
 */
public class ColoredNumberAdapter extends ArrayAdapter {

	/**
	 * Log tag taken from the runtime simple class name, so a subclass would log under its own
	 * name.
	 */
	String tag = this.getClass().getSimpleName();
	/**
	 * Context passed in at construction; the base adapter keeps its own reference for inflating
	 * rows.
	 */
	public Context context;
	/**
	 * Dialog that owns this list; the cell listeners write into its numberText and call
	 * notifyDataSetChanged on its numberAdapter.
	 */
	public NumberPickerDialog pickerDialog;
	/**
	 * Text of the current pick, compared after trimming against each cell's text and replaced by
	 * every tap. It must not be null, since getView calls trim on it for every cell.
	 */
	public String selectedValue;

	public ColoredNumberAdapter(Context context, NumberPickerDialog pickerDialog,
			String selectedValue) {
		// Row layout, plus the id of the TextView that the base class fills with the item's
		// toString(); getView then overwrites that same view with the slot label.
		super(context, R.layout.adapter_item_numbers,
				R.id.textView_number_item);

		this.context = context;
		this.pickerDialog = pickerDialog;
		this.selectedValue = selectedValue;
	}

	/**
	 * Returning false for every position marks all rows disabled, so the list never treats a row
	 * as a clickable or selectable item. Input reaches only the per-cell listeners attached in
	 * getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call reuses convertView when one is given, otherwise it inflates the row
		// layout, and it writes getItem(position).toString() into textView_number_item. Because
		// rows are recycled, every text, color and listener below is set again on each call rather
		// than assumed fresh.
		View theView = super.getView(position, convertView, parent);
		// Cast to HourSlot; an item of a different type throws here.
		HourSlot item = (HourSlot) ColoredNumberAdapter.this.getItem(position);
		TextView figure = (TextView) theView
				.findViewById(R.id.textView_number_item);

		TextView firstNumber = (TextView) theView
				.findViewById(R.id.textView_first_ball_item);

		TextView secondNumber = (TextView) theView
				.findViewById(R.id.textView_second_ball_item);

		TextView thirdNumber = (TextView) theView
				.findViewById(R.id.textView_third_ball_item);
		TextView fourthNumber = (TextView) theView
				.findViewById(R.id.textView_fourth_ball_item);
		TextView fifthNumber = (TextView) theView
				.findViewById(R.id.textView_fifth_ball_item);
		TextView sixNumber = (TextView) theView
				.findViewById(R.id.textView_six_ball_item);
		TextView sevenNumber = (TextView) theView
				.findViewById(R.id.textView_seven_ball_item);
		TextView eightNumber = (TextView) theView
				.findViewById(R.id.textView_eight_ball_item);
		TextView nineNumber = (TextView) theView
				.findViewById(R.id.textView_nine_ball_item);
		TextView firstNumberStar = (TextView) theView
				.findViewById(R.id.textView_first_ball_star_item);
		
		TextView secondNumberStar = (TextView) theView
				.findViewById(R.id.textView_secondo_ball_star_item);
		
		TextView thirdNumberStar = (TextView) theView
				.findViewById(R.id.textView_third_ball_star_item);

		
		//Metto i numeri negli appositi TextView	
	
		figure.setText(item.label);
		// The first ball shows endIndex and the remaining eleven cells take offset1 through
		// offset11 in order, so the twelve cells map one to one onto twelve fields.
		firstNumber.setText(item.endIndex);
		secondNumber.setText(item.offset1);
		thirdNumber.setText(item.offset2);
		fourthNumber.setText(item.offset3);
		fifthNumber.setText(item.offset4);
		sixNumber.setText(item.offset5);
		sevenNumber.setText(item.offset6);
		eightNumber.setText(item.offset7);
		nineNumber.setText(item.offset8);
		firstNumberStar.setText(item.offset9);
		secondNumberStar.setText(item.offset10);
		// Each setText replaces whatever a recycled row showed for its previous position.
		thirdNumberStar.setText(item.offset11);
		
		//Situazione iniziale numeri selezionati
		// se il contenuto di un textview è uguale a quello di selectedValue mi tingo il TextView

		if (firstNumber.getText().toString().trim().equals(selectedValue.trim())) {
			firstNumber.setTextColor(Color.parseColor("#FFFFFF"));
			firstNumber.setBackgroundColor(Color.parseColor("#F28117"));
		} else {
			firstNumber.setTextColor(Color.parseColor("#004D93")); // codice colopre colore blu
			firstNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (secondNumber.getText().toString().trim().equals(selectedValue.trim())) {
			secondNumber.setTextColor(Color.parseColor("#FFFFFF"));
			secondNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			secondNumber.setTextColor(Color.parseColor("#004D93"));
			secondNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (thirdNumber.getText().toString().trim().equals(selectedValue.trim())) {
			thirdNumber.setTextColor(Color.parseColor("#FFFFFF"));
			thirdNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			thirdNumber.setTextColor(Color.parseColor("#004D93"));
			thirdNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (fourthNumber.getText().toString().trim().equals(selectedValue.trim())) {
			fourthNumber.setTextColor(Color.parseColor("#FFFFFF"));
			fourthNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			fourthNumber.setTextColor(Color.parseColor("#004D93"));
			fourthNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (fifthNumber.getText().toString().trim().equals(selectedValue.trim())) {
			fifthNumber.setTextColor(Color.parseColor("#FFFFFF"));
			fifthNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			fifthNumber.setTextColor(Color.parseColor("#004D93"));
			fifthNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (sixNumber.getText().toString().trim().equals(selectedValue.trim())) {
			sixNumber.setTextColor(Color.parseColor("#FFFFFF"));
			sixNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			sixNumber.setTextColor(Color.parseColor("#004D93"));
			sixNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (sevenNumber.getText().toString().trim().equals(selectedValue.trim())) {
			sevenNumber.setTextColor(Color.parseColor("#FFFFFF"));
			sevenNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			sevenNumber.setTextColor(Color.parseColor("#004D93"));
			sevenNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (eightNumber.getText().toString().trim().equals(selectedValue.trim())) {
			eightNumber.setTextColor(Color.parseColor("#FFFFFF"));
			eightNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			eightNumber.setTextColor(Color.parseColor("#004D93"));
			eightNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (nineNumber.getText().toString().trim().equals(selectedValue.trim())) {
			nineNumber.setTextColor(Color.parseColor("#FFFFFF"));
			nineNumber.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			nineNumber.setTextColor(Color.parseColor("#004D93"));
			nineNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}


		// The three star cells follow the same match-and-reset rule as the nine ball cells. Any
		// cell in any row whose trimmed text equals selectedValue is highlighted, so duplicate
		// values light up together.
		if (firstNumberStar.getText().toString().trim().equals(selectedValue.trim())) {
			firstNumberStar.setTextColor(Color.parseColor("#FFFFFF"));
			firstNumberStar.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			firstNumberStar.setTextColor(Color.parseColor("#004D93"));
			firstNumberStar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (secondNumberStar.getText().toString().trim().equals(selectedValue.trim())) {
			secondNumberStar.setTextColor(Color.parseColor("#FFFFFF"));
			secondNumberStar.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			secondNumberStar.setTextColor(Color.parseColor("#004D93"));
			secondNumberStar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		if (thirdNumberStar.getText().toString().trim().equals(selectedValue.trim())) {
			thirdNumberStar.setTextColor(Color.parseColor("#FFFFFF"));
			thirdNumberStar.setBackgroundColor(Color.parseColor("#F28117"));

		} else {
			thirdNumberStar.setTextColor(Color.parseColor("#004D93"));
			thirdNumberStar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		

		// Each listener highlights its own cell at once, records the value, then asks the dialog's
		// adapter to redraw. When that is this adapter, the redraw recolors every cell against the
		// new selectedValue, which clears the previous pick.
		firstNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pickerDialog must already have numberText, numberList and numberAdapter set before
				// the first tap, or these calls fail on null.
				pickerDialog.numberText.setText(firstNumber.getText().toString());
				// The cell is colored before the redraw, so the highlight shows immediately even
				// if the dialog's adapter is a different instance.
				firstNumber.setTextColor(Color.parseColor("#FFFFFF"));
				firstNumber.setBackgroundColor(Color.parseColor("#F28117"));
				// Logs the picker list's selected position under this class's tag; only this first
				// listener logs.
				Log.d(tag, "poszione "
						+ pickerDialog.numberList.getSelectedItemPosition());
				// Stored after the immediate recolor; this stored value is what the next getView
				// pass compares every cell against.
				selectedValue = firstNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();

			}
		});

		// Same sequence as the first listener, without the log line.
		secondNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(secondNumber.getText().toString());

				secondNumber.setTextColor(Color.parseColor("#FFFFFF"));
				secondNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = secondNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		thirdNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(thirdNumber.getText().toString());

				thirdNumber.setTextColor(Color.parseColor("#FFFFFF"));
				thirdNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = thirdNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		fourthNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(fourthNumber.getText().toString());

				fourthNumber.setTextColor(Color.parseColor("#FFFFFF"));
				fourthNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = fourthNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		fifthNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(fifthNumber.getText().toString());

				fifthNumber.setTextColor(Color.parseColor("#FFFFFF"));
				fifthNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = fifthNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		sixNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(sixNumber.getText().toString());

				sixNumber.setTextColor(Color.parseColor("#FFFFFF"));
				sixNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = sixNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		sevenNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(sevenNumber.getText().toString());

				sevenNumber.setTextColor(Color.parseColor("#FFFFFF"));
				sevenNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = sevenNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		eightNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(eightNumber.getText().toString());

				eightNumber.setTextColor(Color.parseColor("#FFFFFF"));
				eightNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = eightNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		nineNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(nineNumber.getText().toString());

				nineNumber.setTextColor(Color.parseColor("#FFFFFF"));
				nineNumber.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = nineNumber.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		

		// Star cells use the same tap sequence, so a star value becomes the selection exactly as a
		// ball value does.
		firstNumberStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(firstNumberStar.getText().toString());

				firstNumberStar.setTextColor(Color.parseColor("#FFFFFF"));
				firstNumberStar.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = firstNumberStar.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

		
		
		secondNumberStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(secondNumberStar.getText().toString());

				secondNumberStar.setTextColor(Color.parseColor("#FFFFFF"));
				secondNumberStar.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = secondNumberStar.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});
		
		
		thirdNumberStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerDialog.numberText.setText(thirdNumberStar.getText().toString());

				thirdNumberStar.setTextColor(Color.parseColor("#FFFFFF"));
				thirdNumberStar.setBackgroundColor(Color.parseColor("#F28117"));

				selectedValue = thirdNumberStar.getText().toString();

				pickerDialog.numberAdapter.notifyDataSetChanged();
			}
		});

	
	// Returns the recycled or newly inflated row, with its texts, colors and listeners all rebound
	// to this position.
	return theView;
}
}
