/*
 * Drives the archive screens of the main activity against the local stub server. For each game it
 * opens the drawer item, checks the first list row and a refresh, then taps into the detail screen
 * and checks its numbers, amounts and prize tables. The helpers chain: archive returns a loaded
 * list, and detail opens the first row's screen and waits for its title. Two more tests use the
 * stubs.fail property to force a failure, or hold the background loop, to check when the
 * advertising popup shows on each detail screen.
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsania.estrazioni.Activity.DettaglioEstrazioneEurojackpotActivity;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneSivincetuttoActivity;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneSuperenalottoActivity;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneVincicasaActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

    @BeforeClass
    public static void startStubs() {
        // Started once for the whole class; every test loads its data from these stubs.
        StubServer.start();
    }

    @After
    public void resetStubs() {
        // The failure switch is a JVM-wide property, so it must be cleared or the next test would
        // also see failing requests.
        System.clearProperty("stubs.fail");
    }

    /**
     * The four detail screens; both detail-only tests loop over every one of them.
     */
    static final Class<?>[] DETAILS = {DettaglioEstrazioneSuperenalottoActivity.class, DettaglioEstrazioneVincicasaActivity.class,
            DettaglioEstrazioneSivincetuttoActivity.class, DettaglioEstrazioneEurojackpotActivity.class};

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> openDetail(Class<?> screen) {
        // The extras ANNO and NUMERO name the draw's year and number, and setup() takes the screen
        // through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ANNO", "2024").putExtra("NUMERO", "1");
        return Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
    }

    /** Opens the drawer item, waits for its three draws, checks that refresh loads them again, and returns the list. */
    static ListView archive(MainActivity activity, int drawerItem, int refreshItem) {
        ListView list = MainScreenTest.select(activity, drawerItem).getView().findViewById(R.id.listView);
        // Reaching three rows proves that the first load arrived.
        Loop.until(() -> list.getAdapter().getCount() == 3);
        ((ArrayAdapter<?>) list.getAdapter()).clear();
        // The refresh menu item differs between archives, so the caller passes it in.
        shadowOf(activity).clickMenuItem(refreshItem);
        Loop.until(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    /** Taps "Dettaglio" on the list's first row and waits until the detail screen shows its title. */
    static Activity detail(MainActivity activity, ListView list, Class<? extends Activity> expected, int titleId) throws Exception {
        Screen.row(list, 0).findViewById(R.id.buttonViewDetail).performClick();
        // Screen.next gives the activity started by the tap, and its class is checked before any
        // view lookup.
        Activity detail = Screen.next(activity);
        assertEquals(expected, detail.getClass());
        TextView title = detail.findViewById(titleId);
        // The detail loads asynchronously, so a non-empty title marks the data as shown.
        Loop.until(() -> title.getText().length() > 0);
        return detail;
    }

    static String texts(Activity activity, int id) {
        return Screen.texts(activity.findViewById(id));
    }

    @Test
    public void superEnalottoArchiveAndDetail() throws Exception {
        MainActivity activity = MainScreenTest.open();
        ListView list = archive(activity, R.id.nav_archive_otto, R.id.action_new);
        // The list row shows the date with slashes, while the detail title below uses dashes.
        assertEquals("Estrazione n. 152 del 14/12/2024 7 19 33 48 62 85 Jolly 21 SuperStar 54 Dettaglio", Screen.texts(Screen.row(list, 0)));

        Activity detail = detail(activity, list, DettaglioEstrazioneSuperenalottoActivity.class, R.id.label2);
        assertEquals("Estrazione N.152 del 14-12-2024", texts(detail, R.id.label2));
        // label4 to label14 hold the six numbers, jolly, superstar and three amounts. In this
        // fixture the third amount is the sum of the other two: 4.123.456,78 plus 89.123.456,00
        // gives 93.246.912,78.
        String[] shown = new String[11];
        int[] ids = {R.id.label4, R.id.label5, R.id.label6, R.id.label7, R.id.label8, R.id.label9, R.id.label10,
                R.id.label11, R.id.label12, R.id.label13, R.id.label14};
        for (int i = 0; i < ids.length; i++) {
            shown[i] = texts(detail, ids[i]);
        }
        assertEquals("7 19 33 48 62 85 21 54 4.123.456,78 89.123.456,00 93.246.912,78", String.join(" ", shown));
        // All three prize tables render into one layout, so each header is checked as a substring
        // of its combined text.
        String tables = texts(detail, R.id.idSecondLayout);
        assertTrue(tables, tables.contains("QUOTE SUPERENALOTTO"));
        assertTrue(tables, tables.contains("PUNTI 5+1 1 62.341,27"));
        assertTrue(tables, tables.contains("QUOTE SUPERSTAR"));
        assertTrue(tables, tables.contains("VINCITE IMMEDIATE"));
    }

    @Test
    public void vinciCasaArchiveAndDetail() throws Exception {
        MainActivity activity = MainScreenTest.open();
        // This game's drawer item is nav_archive_drawstats, and its refresh is action_new rather
        // than the action_refresh used for the euro archive.
        ListView list = archive(activity, R.id.nav_archive_drawstats, R.id.action_new);
        assertEquals("Estrazione n. 350 del 14/12/2024 4 12 23 31 39 Dettaglio", Screen.texts(Screen.row(list, 0)));

        Activity detail = detail(activity, list, DettaglioEstrazioneVincicasaActivity.class, R.id.vincicasaDettaglioLastResultDate);
        assertEquals("Concorso N.350 del 14-12-2024", texts(detail, R.id.vincicasaDettaglioLastResultDate));
        // Five numbers, then the prize followed by a euro sign, with dot grouping and comma
        // decimals.
        assertEquals("4 12 23 31 39 998.765,43 €", String.join(" ", texts(detail, R.id.vincicasaDettaglioSuperenalottoFirstValue),
                texts(detail, R.id.vincicasaDettaglioSuperenalottoSecondValue), texts(detail, R.id.vincicasaDettaglioSuperenalottoThirdValue),
                texts(detail, R.id.vincicasaDettaglioSuperenalottoFourthValue), texts(detail, R.id.vincicasaDettaglioSuperenalottoFifthValue),
                texts(detail, R.id.vincicasaDettaglioSuperenalottoSixthValue)));
        String table = texts(detail, R.id.vincicasaDettaglioResultsLayout);
        assertTrue(table, table.startsWith("QUOTE VINCICASA"));
        assertTrue(table, table.contains("PUNTI 4 45 205,15"));
    }

    @Test
    public void siVinceTuttoArchiveAndDetail() throws Exception {
        MainActivity activity = MainScreenTest.open();
        ListView list = archive(activity, R.id.nav_lastextractionmulti, R.id.action_new);
        assertEquals("Estrazione n. 50 del 11/12/2024 5 18 27 44 61 79 Dettaglio", Screen.texts(Screen.row(list, 0)));

        Activity detail = detail(activity, list, DettaglioEstrazioneSivincetuttoActivity.class, R.id.label2);
        assertEquals("Concorso N.50 del 11-12-2024", texts(detail, R.id.label2));
        // The prize is read from label12; label10 and label11 are not read on this screen.
        assertEquals("5 18 27 44 61 79 280.000,00 €", String.join(" ", texts(detail, R.id.label4), texts(detail, R.id.label5),
                texts(detail, R.id.label6), texts(detail, R.id.label7), texts(detail, R.id.label8), texts(detail, R.id.label9),
                texts(detail, R.id.label12)));
        String table = texts(detail, R.id.idSecondLayout);
        assertTrue(table, table.startsWith("QUOTE SIVINCETUTTO"));
        assertTrue(table, table.contains("PUNTI 5 3 10.245,30"));
    }

    @Test
    public void euroJackpotArchiveAndDetail() throws Exception {
        MainActivity activity = MainScreenTest.open();
        ListView list = archive(activity, R.id.nav_archive_jackpot, R.id.action_refresh);
        assertEquals("Estrazione n. 100 del 13/12/2024 4 16 27 38 45 3 9 Dettaglio", Screen.texts(Screen.row(list, 0)));

        Activity detail = detail(activity, list, DettaglioEstrazioneEurojackpotActivity.class, R.id.lotteryText2);
        assertEquals("Estrazione n.100 del 13-12-2024", texts(detail, R.id.lotteryText2));
        String[] shown = new String[8];
        int[] ids = {R.id.lotteryText3, R.id.lotteryText4, R.id.lotteryText5, R.id.lotteryText6, R.id.lotteryText7,
                R.id.lotteryText8, R.id.lotteryText9, R.id.lotteryText10};
        for (int i = 0; i < ids.length; i++) {
            shown[i] = texts(detail, ids[i]);
        }
        // Five numbers, two euro numbers, then the prize pool, which has no decimals, unlike the
        // other details.
        assertEquals("4 16 27 38 45 3 9 45.123.456 €", String.join(" ", shown));
        String table = texts(detail, R.id.bannerLayout);
        // Only one table row is checked, as a substring of the whole table text.
        assertTrue(table, table.contains("5 + 1 2 (0) 1.250.310,20"));
    }

    @Test
    public void millionDayArchive() {
        MainActivity activity = MainScreenTest.open();
        ListView list = archive(activity, R.id.nav_archive_rss, R.id.action_refresh);
        // These rows show only a date and five numbers, with no draw number and no detail button
        // text.
        assertEquals("Estrazione del 14/12/2024 3 17 29 41 52", Screen.texts(Screen.row(list, 0)));
    }

    @Test
    public void lottoArchiveShowsEachDrawsWheelsAndTenLotto() {
        MainActivity activity = MainScreenTest.open();
        // This archive builds one child view per draw inside contentWebFragment instead of filling
        // a list.
        ViewGroup draws = MainScreenTest.select(activity, R.id.nav_archive_lotto).getView().findViewById(R.id.contentWebFragment);
        Loop.until(() -> draws.getChildCount() == 3);
        String newest = Screen.texts(draws.getChildAt(0));
        // The newest draw comes first and carries both its wheel rows and its ten-number extras.
        assertTrue(newest, newest.contains("BARI 53 34 69 32 82"));
        assertTrue(newest, newest.contains("NAZIONALE 62 68 56 85 54"));
        assertTrue(newest, newest.contains("11 18 19 27 28"));
        assertTrue(newest, newest.contains("53"));

        // Keeping the old last view lets the wait below tell rebuilt views apart from untouched
        // ones.
        View oldest = draws.getChildAt(2);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The wait needs a new last child that holds the oldest date, so it can't pass on views
        // left over from the first load.
        Loop.until(() -> draws.getChildCount() > 0 && draws.getChildAt(draws.getChildCount() - 1) != oldest
                && Screen.texts(draws.getChildAt(draws.getChildCount() - 1)).contains("12/12/2024"));
        // There are still three children after the refresh: the views are replaced rather than
        // appended, and they stay newest first.
        assertEquals(3, draws.getChildCount());
        assertTrue(Screen.texts(draws.getChildAt(0)).contains("14/12/2024"));
        assertTrue(Screen.texts(draws.getChildAt(1)).contains("13/12/2024"));
    }

    @Test
    public void detailThatCannotLoadSaysSo() {
        // With this failure set, every detail screen is expected to show the unavailable-draw
        // toast.
        System.setProperty("stubs.fail", "dettaglioconcorso");
        for (Class<?> screen : DETAILS) {
            // Resetting toasts stops one screen's message from satisfying the next screen's wait.
            ShadowToast.reset();
            openDetail(screen);
            Loop.until(() -> "L'estrazione non è disponibile".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void detailPopupWaitsForTheUserOutlivesARotationAndStaysAwayOnceLeft() {
        for (Class<?> screen : DETAILS) {
            // Holding the loop keeps background results from arriving until the release.
            Loop.hold();
            ActivityController<Activity> controller = openDetail(screen);
            // The screen is stopped with its state saved before the popup result can arrive.
            controller.pause().stop().saveInstanceState(new Bundle());
            Loop.release();
            // The popup has to show once the screen is back in front, and shownPopup checks this.
            controller.restart().resume();
            assertEquals("http://www.lottery-news.example/adv/popup.html?deviceId=", LatestResultsTest.shownPopup(controller.get()));
            // recreate rebuilds the activity as a rotation does, and the popup must be showing
            // again on the new instance.
            controller.recreate();
            assertEquals("http://www.lottery-news.example/adv/popup.html?deviceId=", LatestResultsTest.shownPopup(controller.get()));

            Loop.hold();
            // The screen is destroyed before the release, so the popup result reaches a finished
            // screen. Nothing is asserted; this step only has to run without an error.
            openDetail(screen).pause().stop().destroy();
            Loop.release();
        }
    }
}
