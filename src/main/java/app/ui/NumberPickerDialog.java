/*
 * Dialog that lets the user pick a draw number from 24 hour-slot entries and then runs
 * LatestExtractionTask for it. onCreateDialog takes the starting number from the arguments, shows
 * it in numberText, fills numberList through ColoredNumberAdapter and scrolls near that entry. On
 * OK it joins the year, month and day held by drawFragment with the number now in numberText and
 * starts the task for that fragment. Cancel just closes.
 */
package app.ui;

import app.adapter.ColoredNumberAdapter;
import app.lottery.FontPaths;
import app.lottery.HourSlot;
import app.task.LatestExtractionTask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class NumberPickerDialog extends DialogFragment {

    int dailyProgressive;
    /**
     * Set by the caller before showing. The OK handler reads its year, month and day and passes it
     * to LatestExtractionTask.
     */
    public LotteryFragment drawFragment;
    public TextView labelText;
    public TextView numberText;
    public ArrayAdapter numberAdapter;
    public ListView numberList;

    String tag = this.getClass().getSimpleName();

    /**
     * Scrolls to a row found by integer division of the current number by 12, so 17 gives row 1
     * and 5 gives row 0. The text must be a plain integer, otherwise parseInt throws
     * NumberFormatException.
     */
    public void updateSelectedPosition(){

      int selectedNumber = Integer.parseInt(numberText.getText().toString());

      Log.d(tag, "numero_selezionato :"+String.valueOf(selectedNumber));

      int selectedPosition = selectedNumber/12;
      Log.d(tag, "posizione :"+String.valueOf(selectedPosition));
      numberList.setSelection(selectedPosition);

    }

    /**
     * Needs arguments holding an int under PROGRESSIVO_GIORNALIERO. A missing key makes
     * Bundle.getInt return 0, and missing arguments make getArguments return null, so this throws.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //arguments
        dailyProgressive = getArguments().getInt("PROGRESSIVO_GIORNALIERO");

        //log this
        Log.d(tag, "valore_iniziale "+String.valueOf(dailyProgressive));

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //LayoutInflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View layoutView = inflater.inflate(R.layout.number_picker_dialog_layout, null, false);

        //find views
        labelText = (TextView) layoutView.findViewById(R.id.label_text);
        numberText = (TextView) layoutView.findViewById(R.id.number_text);
        numberList = (ListView) layoutView.findViewById(R.id.number_list);

        // Set before the adapter is built, because the adapter receives this text and
        // updateSelectedPosition reads it afterwards.
        numberText.setText(String.valueOf(dailyProgressive));

        //load font
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), FontPaths.getAppFontPath());

        //set custom font
        numberText.setTypeface(typeface);
        labelText.setTypeface(typeface);

        //init number adapter
        numberAdapter = new ColoredNumberAdapter(this.getActivity(), this, numberText.getText().toString());

        //init number list
        numberList = (ListView) layoutView.findViewById(R.id.number_list);

        //set adapter to list
        numberList.setAdapter(numberAdapter);

        //add values to number adapter
        for(int i=0; i<= 23; i++){
            // i runs from 0 to 23 inclusive, adding 24 entries, so buildHourSlots must return at
            // least 24 items. It is called again on every pass and only item i is kept.
            numberAdapter.add(HourSlot.buildHourSlots().get(i));
        }

        //scroll to correct number
        updateSelectedPosition();

        // Inflate and set the layout for the dialog
        builder.setTitle("Seleziona numero estrazione").setView(layoutView)
                // Add action buttons
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        //log this
                        Log.d(tag, "Selezionato OK");

                        // A picker that the system restores after a recreation finds the screen again.
                        if (drawFragment == null)
                            drawFragment = (LotteryFragment) ((FragmentActivity) getActivity()).getSupportFragmentManager()
                                    .findFragmentById(R.id.fragment_container);
                        //compose data
                        String drawDate = drawFragment.year+"-"+drawFragment.month+"-"+drawFragment.day;
                        // Parsing and printing again normalises the text, so 07 reaches the task
                        // as 7. The date parts are joined with hyphens exactly as stored, with no
                        // padding.
                        Integer selectedNumber = Integer.parseInt(numberText.getText().toString());

                        new LatestExtractionTask(drawFragment, drawDate, selectedNumber.toString()).execute();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
