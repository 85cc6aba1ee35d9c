/*
 * Robolectric tests for the main activity. They cover drawer navigation and toolbar titles,
 * leaving screens while their loads are held, the detail activities, back presses with an open
 * drawer, the win-check web page's error and link handling, and the floating button that starts
 * the QR scanner. open() and select() are shared with other test classes. open() starts
 * StubServer, builds the activity and waits until the first screen's web view has loaded a URL.
 * select() fires a drawer item and drains the looper, so the fragment transaction has committed
 * before the container is read.
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.welsania.estrazioni.Activity.CustomScannerActivity;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneEurojackpotActivity;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneSivincetuttoActivity;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneSuperenalottoActivity;
import com.welsania.estrazioni.Activity.DettaglioEstrazioneVincicasaActivity;

import app.ui.DrawArchiveFragment;
import app.ui.DrawStatsFragment;
import app.ui.ExtractionFeedFragment;
import app.ui.ExtractionListFragment;
import app.ui.ExtractionWebFragment;
import app.ui.LastExtractionFragment;
import app.ui.LatestDrawFragment;
import app.ui.LotteryFragment;
import app.ui.RateFragment;
import app.ui.WebResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Opens the main screen on the stand-in servers and waits for its results and its advertising. */
    static MainActivity open() {
        // Started before the activity is built, because building it already shows the first
        // screen, and that screen's web view is awaited below.
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView banner = LatestResultsTest.openLatest(activity).rootView.findViewById(R.id.webview);
        // The wait is in real time because the URL is set only after background work. Any non-null
        // URL counts.
        Loop.until(() -> shadowOf(banner).getLastLoadedUrl() != null);
        return activity;
    }

    /**
     * Calls onNavigationItemSelected directly instead of clicking the drawer. Without the idle
     * below, the replace transaction would still be pending and the old fragment would be
     * returned.
     */
    static Fragment select(MainActivity activity, int itemId) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        activity.onNavigationItemSelected(menu.findItem(itemId));
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void opensOnTheLatestResultsAndEachDrawerItemShowsItsScreen() {
        MainActivity activity = open();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LastExtractionFragment);
        assertEquals("Estrazioni", activity.getSupportActionBar().getTitle());

        // Each row holds the drawer item id, the expected fragment class and the expected toolbar
        // title. The last row reselects the starting screen from another activity state.
        Object[][] items = {
                {R.id.nav_archive_otto, DrawArchiveFragment.class, "Archivio SuperEnalotto"},
                {R.id.nav_archive_lotto, ExtractionWebFragment.class, "Archivio Lotto"},
                {R.id.nav_archive_lottery, LotteryFragment.class, "Archivio 10eLotto"},
                {R.id.nav_archive_drawstats, DrawStatsFragment.class, "Archivio VinciCasa"},
                {R.id.nav_lastextractionmulti, LatestDrawFragment.class, "Archivio SiVinceTutto"},
                {R.id.nav_archive_jackpot, ExtractionListFragment.class, "Archivio EuroJackpot"},
                {R.id.nav_archive_rss, ExtractionFeedFragment.class, "Archivio MillionDay"},
                {R.id.nav_archive_scontrini, WebResultFragment.class, "Verifica Vincite"},
                {R.id.nav_rate_google_play, RateFragment.class, "Votaci su Google Play"},
                {R.id.nav_lastextraction, LastExtractionFragment.class, "Estrazioni"},
        };
        for (Object[] item : items) {
            // A fresh activity for each item keeps every check independent of the screen the
            // previous item left.
            activity = open();
            Fragment fragment = select(activity, (Integer) item[0]);
            assertEquals(item[1], fragment.getClass());
            // Confirms the fragment reached the resumed state, not just that it was added to the
            // container.
            assertTrue(fragment.isResumed());
            assertEquals(item[2], activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void leavingEachScreenBeforeItsDataArrives() {
        MainActivity activity = open();
        // Every item in turn, ending on the rate screen, so the final title shows whether the last
        // selection is the one left standing.
        int[] items = {R.id.nav_lastextraction, R.id.nav_archive_otto, R.id.nav_archive_lotto, R.id.nav_archive_lottery,
                R.id.nav_archive_drawstats, R.id.nav_lastextractionmulti, R.id.nav_archive_jackpot, R.id.nav_archive_rss,
                R.id.nav_archive_scontrini, R.id.nav_rate_google_play};
        // From here, the AsyncTasks each screen starts are queued instead of run, so every screen
        // is replaced while its load is still pending.
        Loop.hold();
        for (int item : items) {
            select(activity, item);
        }
        // Runs every pending load at once, after most of their fragments have already been
        // replaced. The assertions below pass only if those late results neither crash nor
        // displace the last screen.
        Loop.release();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).isResumed());
        assertEquals("Votaci su Google Play", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void everyDetailScreenOpens() {
        Class<?>[] screens = {DettaglioEstrazioneSuperenalottoActivity.class, DettaglioEstrazioneVincicasaActivity.class,
                DettaglioEstrazioneSivincetuttoActivity.class, DettaglioEstrazioneEurojackpotActivity.class};
        for (Class<?> screen : screens) {
            // Every detail activity gets the same ANNO and NUMERO string extras. One that finishes
            // itself while being created fails the check below.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("ANNO", "2024").putExtra("NUMERO", "1");
            // Unchecked cast, needed because buildActivity wants a Class of an Activity subtype
            // while the array holds Class<?>.
            android.app.Activity activity = Robolectric.buildActivity((Class<android.app.Activity>) screen, intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open immediately.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the anonymous listener write the state. It starts at
        // STATE_IDLE, so a back press that ignores the drawer leaves it there.
        final int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        // With the drawer open, back must start closing it (the listener sees STATE_SETTLING)
        // rather than finish the activity.
        activity.onBackPressed();
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertFalse(activity.isFinishing());

        // Closed without animation, so the next back press reaches the activity's default handling
        // and finishes it.
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void winCheckPageOpensOnItsAsset() {
        MainActivity activity = open();
        Fragment fragment = select(activity, R.id.nav_archive_scontrini);
        WebView page = fragment.getView().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/verifica_vincite.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void winCheckPageShowsItsErrorPageAndOpensOtherSitesOutside() {
        MainActivity activity = open();
        WebView page = select(activity, R.id.nav_archive_scontrini).getView().findViewById(R.id.web_view);
        // Takes the client the fragment installed, so its callbacks can be called directly without
        // a network.
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Through the older four-argument callback, a host lookup error shows the offline toast
        // and loads the error asset.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://www.lottoresults.example/webapp/");
        assertEquals("Non sei connesso ad internet", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/errore.html", shadowOf(page).getLastLoadedUrl());

        page.loadUrl("http://www.lottoresults.example/webapp/");
        // Resets the toast count, so the count checks below see only toasts raised from here on.
        ShadowToast.reset();
        // Through the newer callback, an error on a subresource, such as an image, is ignored: no
        // toast is shown and the page stays loaded.
        client.onReceivedError(page, request("http://www.lottoresults.example/webapp/logo.png", false), offline());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("http://www.lottoresults.example/webapp/", shadowOf(page).getLastLoadedUrl());
        // The same error on the main frame behaves like the older callback: one toast, then the
        // error asset.
        client.onReceivedError(page, request("http://www.lottoresults.example/webapp/", true), offline());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("file:///android_asset/errore.html", shadowOf(page).getLastLoadedUrl());

        // A URL on another host is handed to an ACTION_VIEW intent and returns true, so the web
        // view does not load it. A URL on the page's own host is loaded in the web view instead.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://www.example.org/"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.example.org/", outside.getDataString());
        client.shouldOverrideUrlLoading(page, "http://www.lottoresults.example/webapp/esito.php");
        assertEquals("http://www.lottoresults.example/webapp/esito.php", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void floatingButtonStartsTheScannerWithItsPrompt() {
        MainActivity activity = open();
        activity.findViewById(R.id.fab).performClick();

        // The button uses startActivityForResult. Its extras set the prompt, a 15000 ms timeout
        // and a QR-only format.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("Inquadra il Qr Code presente sulla schedina", scan.getStringExtra("PROMPT_MESSAGE"));
        assertEquals(15000L, scan.getLongExtra("TIMEOUT", 0));
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));

        // Declaring the flash feature is what lets the scanner show its torch button. Each click
        // then toggles the button label to zxing_app_name and back to the starting label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class, scan).setup().get();
        assertTrue(scanner.findViewById(R.id.zxing_barcode_scanner) instanceof DecoratedBarcodeView);
        Button torch = scanner.findViewById(R.id.zxing_flash_on);
        assertEquals(View.VISIBLE, torch.getVisibility());
        String offLabel = torch.getText().toString();
        torch.performClick();
        assertEquals(scanner.getString(R.string.zxing_app_name), torch.getText().toString());
        torch.performClick();
        assertEquals(offLabel, torch.getText().toString());
    }

    /**
     * A minimal request for the newer onReceivedError. Only the URL and the main-frame flag vary
     * between calls.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /**
     * Reports the same host lookup error code that the older-style call above passes.
     */
    static WebResourceError offline() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        };
    }
}
