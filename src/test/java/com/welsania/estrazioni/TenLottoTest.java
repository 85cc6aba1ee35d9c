/*
 * Tests the LotteryFragment screen: stepping between draws, choosing a day and a draw number
 * through dialogs, refusing numbers at the ends of the day, and keeping open pickers working after
 * recreation. Every change reloads in the background, so shows() polls the dayText heading until
 * it matches. Each test begins on draw 12 of the first day shown.
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.LotteryFragment;
import app.ui.NumberPickerDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TenLottoTest {

    @BeforeClass
    public static void startStubs() {
        // Started once for the class. The rotation test builds its activity without open(), so it
        // depends on this.
        StubServer.start();
    }

    /**
     * Polls instead of checking once because the heading changes only when the background load
     * returns. It fails after the 15 s limit of Loop.until.
     */
    static void shows(LotteryFragment screen, String heading) {
        TextView title = screen.getView().findViewById(R.id.dayText);
        Loop.until(() -> title.getText().toString().equals(heading));
    }

    @Test
    public void browsesDrawsByNumberDateAndPicker() {
        MainActivity activity = MainScreenTest.open();
        LotteryFragment screen = (LotteryFragment) MainScreenTest.select(activity, R.id.nav_archive_lottery);
        shows(screen, "Estrazione N. 12 del 14-12-2024");
        assertEquals("53", ((TextView) screen.getView().findViewById(R.id.jackpotText)).getText().toString());
        assertEquals("67", ((TextView) screen.getView().findViewById(R.id.totalWinText)).getText().toString());

        screen.getView().findViewById(R.id.previousButton).performClick();
        shows(screen, "Estrazione N. 11 del 14-12-2024");
        screen.getView().findViewById(R.id.nextButton).performClick();
        shows(screen, "Estrazione N. 12 del 14-12-2024");

        screen.getView().findViewById(R.id.dateButton).performClick();
        // The date and number dialogs live in the framework fragment manager, not the support one.
        // Committing here lets the tag lookup find them.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog date = (DatePickerDialog) ((LotteryFragment.DatePickerFragment) activity.getFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        // DatePickerDialog months are zero-based, so 11 is the twelfth month. The heading then
        // shows the same draw number on the chosen day.
        date.updateDate(2024, 11, 13);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(screen, "Estrazione N. 12 del 13-12-2024");

        // Refresh returns to the starting draw and day.
        screen.getView().findViewById(R.id.refreshButton).performClick();
        shows(screen, "Estrazione N. 12 del 14-12-2024");

        screen.getView().findViewById(R.id.numberPickerButton).performClick();
        activity.getFragmentManager().executePendingTransactions();
        NumberPickerDialog picker = (NumberPickerDialog) activity.getFragmentManager().findFragmentByTag("Seleziona numero estrazione");
        ListView hours = picker.numberList;
        // One row per hour. For example, row 1 lists 01:00 followed by 12 numbers, 12 to 23.
        assertEquals(24, hours.getAdapter().getCount());
        TextView twelve = Screen.row(hours, 1).findViewById(R.id.textView_first_ball_item);
        assertEquals("01:00 12 13 14 15 16 17 18 19 20 21 22 23", Screen.texts(Screen.row(hours, 1)));
        // Compared as a raw ARGB int; a background that is not a ColorDrawable fails the cast.
        assertEquals(0xFFF28117, ((ColorDrawable) twelve.getBackground()).getColor());
        // Clicking a cell only fills numberText. The draw changes only after the positive button.
        Screen.row(hours, 0).findViewById(R.id.textView_third_ball_star_item).performClick();
        assertEquals("11", picker.numberText.getText().toString());
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(screen, "Estrazione N. 11 del 14-12-2024");
    }

    @Test
    public void drawNumbersOutsideTheDayAreRefused() {
        MainActivity activity = MainScreenTest.open();
        LotteryFragment screen = (LotteryFragment) MainScreenTest.select(activity, R.id.nav_archive_lottery);
        shows(screen, "Estrazione N. 12 del 14-12-2024");

        // Sets the field directly to the edges. Next from 288 and previous from 1 must each show
        // the toast instead of loading.
        screen.drawNumber = 288;
        screen.getView().findViewById(R.id.nextButton).performClick();
        assertEquals("Il numero progressivo è errato", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        screen.drawNumber = 1;
        screen.getView().findViewById(R.id.previousButton).performClick();
        assertEquals("Il numero progressivo è errato", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickersOpenWhenTheScreenRotatesStillWork() {
        // Built without open(), so nothing waits for the first screen. shows() below covers the
        // load.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LotteryFragment screen = (LotteryFragment) MainScreenTest.select(controller.get(), R.id.nav_archive_lottery);
        shows(screen, "Estrazione N. 12 del 14-12-2024");
        screen.getView().findViewById(R.id.dateButton).performClick();
        // Both dialogs are still open when the activity is recreated.
        screen.getView().findViewById(R.id.numberPickerButton).performClick();

        // Recreation rebuilds the fragment and both dialogs from saved state. The restored dialogs
        // must report to the new fragment instance.
        controller.recreate();
        MainActivity activity = controller.get();
        // A new instance; the earlier screen reference is no longer the one shown.
        LotteryFragment restored = (LotteryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        shows(restored, "Estrazione N. 12 del 14-12-2024");
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("timePicker")).getDialog();
        date.updateDate(2024, 11, 13);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(restored, "Estrazione N. 12 del 13-12-2024");

        NumberPickerDialog picker = (NumberPickerDialog) activity.getFragmentManager().findFragmentByTag("Seleziona numero estrazione");
        Screen.row(picker.numberList, 0).findViewById(R.id.textView_third_ball_star_item).performClick();
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draw 11 on the day picked earlier shows that the restored fragment kept both choices.
        shows(restored, "Estrazione N. 11 del 13-12-2024");
    }
}
