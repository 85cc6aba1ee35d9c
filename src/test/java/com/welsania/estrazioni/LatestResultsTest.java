/*
 * Checks the home screen that shows the newest draw of every game: each game's block in
 * LastExtractionFragment must show the stubbed numbers and amounts, and a menu action reloads
 * them. Other tests cover the advertising banner and popup, a failing configuration that hides
 * both, a popup result that arrives while the activity is stopped, and the toast shown when the
 * latest results fail to load. ArchivesTest reuses the popup helper.
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.ui.ExtractionWebFragment;
import app.ui.LastExtractionFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LatestResultsTest {

    @BeforeClass
    public static void startStubs() {
        // Started once for the class; every test reads its data from these stubs.
        StubServer.start();
    }

    @After
    public void resetStubs() {
        // The failure switch is a JVM-wide property, so clearing it keeps it from leaking into the
        // next test.
        System.clearProperty("stubs.fail");
    }

    static String text(View block, int id) {
        return ((TextView) block.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts of the given views with single spaces, trimming the trailing one.
     */
    static String numbers(View block, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(text(block, id)).append(' ');
        }
        return all.toString().trim();
    }

    /** The advertising popup, if one has been shown. */
    static Dialog popup() {
        // Searches every shown dialog for the one holding the popup's web view, and returns null
        // when none has been shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.dialogWebView) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The page of the advertising popup that the activity shows. */
    static String shownPopup(android.app.Activity activity) {
        // Pending main-thread work runs first, so that a popup result and its fragment transaction
        // have landed.
        ShadowLooper.idleMainLooper();
        // The popup is a DialogFragment found by tag through the platform fragment manager; if it
        // is absent, getDialog fails with a NullPointerException.
        Dialog popup = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
        assertTrue(popup.isShowing());
        // Robolectric loads no page, so the last requested URL is what shows which page was asked
        // for.
        return shadowOf((WebView) popup.findViewById(R.id.dialogWebView)).getLastLoadedUrl();
    }

    static LastExtractionFragment openLatest(MainActivity activity) {
        // The home fragment is whatever sits in fragment_container when the activity opens.
        LastExtractionFragment screen = (LastExtractionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View superenalotto = screen.rootView.findViewById(R.id.superenalotto);
        // A filled draw label marks that the latest-results data has been bound to the views.
        Loop.until(() -> text(superenalotto, R.id.extractionlabel).length() > 0);
        return screen;
    }

    @Test
    public void showsTheNewestDrawOfEveryGameAndRefreshes() {
        MainActivity activity = MainScreenTest.open();
        View root = openLatest(activity).rootView;

        View block = root.findViewById(R.id.superenalotto);
        assertEquals("ESTRAZIONE N. 152 del 14/12/2024", text(block, R.id.extractionlabel));
        assertEquals("7 19 33 48 62 85 21 54", numbers(block, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.jolly, R.id.superstar));
        // The jackpot uses the same grouping that formatDigitsGrouped produces for 9330000000.
        assertEquals("93.300.000", text(block, R.id.jackpotamountvalue));
        // The next-draw countdown depends on the clock, so only its presence and its two-digit
        // width are checked.
        assertTrue(text(block, R.id.nextdrawdatevalue).length() > 0);
        assertEquals(2, text(block, R.id.daysvalue).length());

        block = root.findViewById(R.id.tenelotto);
        assertEquals("Estrazione n. 12 del 14-12-2024", text(block, R.id.proglabel));
        // Only n1, n2 and n20 are sampled from this block.
        assertEquals("12 18 89", numbers(block, R.id.n1, R.id.n2, R.id.n20));
        assertEquals("53 53 67", numbers(block, R.id.goldnumbervalue, R.id.doublegoldnumbervalue, R.id.doublegoldbonusvalue));

        block = root.findViewById(R.id.lotto);
        assertEquals("Estrazione 14/12/2024", text(block, R.id.lotto_extract_date));
        ViewGroup wheels = block.findViewById(R.id.result_area);
        // One row per wheel, eleven in all.
        assertEquals(11, wheels.getChildCount());
        assertEquals("BARI 53 34 69 32 82", numbers(wheels.getChildAt(0), R.id.wheel, R.id.extracted1, R.id.extracted2,
                R.id.extracted3, R.id.extracted4, R.id.extracted5));
        // The first row of the ten-number extras shown below the wheels.
        View row10e = ((ViewGroup) block.findViewById(R.id.result_area_10e)).getChildAt(0);
        assertEquals("11 18 80 53 34", numbers(row10e, R.id.n1, R.id.n2, R.id.n20, R.id.goldnumbervalue, R.id.doublegoldbonusvalue));

        block = root.findViewById(R.id.vincicasa);
        assertEquals("Concorso n. 350 del 14/12/2024", text(block, R.id.extractionlabel));
        assertEquals("4 12 23 31 39 1", numbers(block, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.casevintevalue));

        block = root.findViewById(R.id.sivincetutto);
        assertEquals("Concorso n. 50 del 11/12/2024", text(block, R.id.extractionlabel));
        assertEquals("5 18 27 44 61 79", numbers(block, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6));
        assertEquals("138.094 EURO", text(block, R.id.totalvalue));

        block = root.findViewById(R.id.eurojackpot);
        assertEquals("Concorso n. 100 del 13/12/2024", text(block, R.id.extractionlabel));
        assertEquals("4 16 27 38 45 3 9", numbers(block, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6e1, R.id.n6e2));
        assertEquals("60 MILIONI EURO", text(block, R.id.jackpotamountvalue));

        block = root.findViewById(R.id.millionday);
        assertTrue(text(block, R.id.extractionlabel).startsWith("Concorso del "));
        assertEquals("3 17 29 41 52", numbers(block, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5));

        // Clearing a number first means the wait passes only once the reload started by
        // action_settings has rewritten it.
        TextView first = root.findViewById(R.id.superenalotto).findViewById(R.id.n1);
        first.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Loop.until(() -> first.getText().toString().equals("7"));
    }

    @Test
    public void homeAdvertisingShowsTheBannerAndThePopup() {
        MainActivity activity = MainScreenTest.open();
        WebView banner = openLatest(activity).rootView.findViewById(R.id.webview);
        assertEquals("http://www.lottery-news.example/adv/banner.html?deviceId=", shadowOf(banner).getLastLoadedUrl());
        // Robolectric never finishes loading pages, so onPageFinished is called by hand, and the
        // banner becomes visible only after that call.
        shadowOf(banner).getWebViewClient().onPageFinished(banner, shadowOf(banner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, banner.getVisibility());

        Dialog popup = popup();
        assertTrue(popup.isShowing());
        WebView page = popup.findViewById(R.id.dialogWebView);
        assertEquals("http://www.lottery-news.example/adv/popup.html?deviceId=", shadowOf(page).getLastLoadedUrl());
        // The close button dismisses the popup.
        popup.findViewById(R.id.close_button).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void configErrorHidesTheBanner() throws Exception {
        System.setProperty("stubs.fail", "default_adv");
        // This test builds its own activity rather than going through MainScreenTest.open.
        LastExtractionFragment screen = openLatest(Robolectric.buildActivity(MainActivity.class).setup().get());
        WebView banner = screen.rootView.findViewById(R.id.webview);
        // Forcing the banner visible first means a later GONE can only come from the task.
        banner.setVisibility(View.VISIBLE);
        // Runs the configuration task again and blocks until its background work ends; the wait
        // that follows lets the result reach the view.
        screen.new ConfigTask().execute().get();
        Loop.until(() -> banner.getVisibility() == View.GONE);
        // Neither the banner page nor the popup was requested after the failure.
        assertNull(shadowOf(banner).getLastLoadedUrl());
        assertNull(popup());
    }

    @Test
    public void popupArrivingInTheBackgroundShowsOnReturnAndOutlivesARotation() {
        // Holding the loop keeps the popup result back until the activity has been stopped with
        // its state saved.
        Loop.hold();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().saveInstanceState(new Bundle());
        Loop.release();
        controller.restart().resume();
        assertEquals("http://www.lottery-news.example/adv/popup.html?deviceId=", shownPopup(controller.get()));

        // After switching to the lotto archive, recreation must keep that fragment and its
        // action-bar title, not fall back to the home screen.
        MainScreenTest.select(controller.get(), R.id.nav_archive_lotto);
        controller.recreate();
        MainActivity recreated = controller.get();
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ExtractionWebFragment);
        assertEquals("Archivio Lotto", recreated.getSupportActionBar().getTitle());
        // The popup must be showing again on the recreated instance.
        assertEquals("http://www.lottery-news.example/adv/popup.html?deviceId=", shownPopup(recreated));
    }

    @Test
    public void resultsThatCannotLoadSaySo() {
        // The failure key is part of JsonSource.latestResultsUrl.
        System.setProperty("stubs.fail", "ultimeEstrazioni");
        Robolectric.buildActivity(MainActivity.class).setup();
        Loop.until(() -> "Le estrazioni non sono disponibili".equals(ShadowToast.getTextOfLatestToast()));
    }
}
