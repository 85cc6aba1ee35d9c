/*
 * Feeds scanner results for each ticket kind back to the main activity and checks where it ends
 * up. Most codes open the win-check screen with a game type and a JSON reply whose matching array
 * is compared. One kind loads a check page in the web view, and other codes only toast or stay on
 * the latest results. scan() answers the start request the floating button made. checked() waits
 * for the screen switch because the lookup runs in the background.
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.lottery.GameType;
import app.ui.LastExtractionFragment;
import app.ui.WebResultFragment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TicketCheckTest {

    @BeforeClass
    public static void startStubs() {
        StubServer.start();
    }

    /** Starts a scan from the floating button and hands the scanner's result back to the main screen. */
    static MainActivity scan(String contents) {
        MainActivity activity = MainScreenTest.open();
        activity.findViewById(R.id.fab).performClick();
        // The recorded request is taken from the shadow so the result can be delivered to it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // A null code is sent as RESULT_CANCELED with the same extras.
        shadowOf(activity).receiveResult(request, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits for the win-check screen and returns the stand-in's reply that it posts. */
    static JSONObject checked(MainActivity activity, String gameType) throws Exception {
        // The wait is in real time because the switch happens only after the background lookup
        // finishes.
        Loop.until(() -> shown(activity) instanceof WebResultFragment);
        WebResultFragment result = (WebResultFragment) shown(activity);
        assertEquals("Verifica Vincite", activity.getSupportActionBar().getTitle());
        // gameType and betData are fields read directly. betData must parse as a JSON object, or
        // the test throws.
        assertEquals(gameType, result.gameType);
        return new JSONObject(result.betData);
    }

    @Test
    public void superEnalottoBarcode() throws Exception {
        // Each ticket test compares the matching array as a compact JSON string, so both order and
        // format matter.
        JSONObject reply = checked(scan("http://www.qr-se.it?SN=SE2024152X7K9Q3M"), GameType.SUPER_ENALOTTO);
        assertEquals("[7,19,33,62]", reply.getJSONArray("matching").toString());
    }

    @Test
    public void superEnalottoTicket() throws Exception {
        JSONObject reply = checked(scan("http://www.qr-se.it?G=11&PrSN=SN2024151000123&X=1"), GameType.SUPER_ENALOTTO);
        assertEquals("[3,26,41]", reply.getJSONArray("matching").toString());
    }

    @Test
    public void vinciCasaTicket() throws Exception {
        JSONObject reply = checked(scan("http://www.qr-se.it?G=19&PrSN=VC350A8F2D1&Y=2024&C=350"), GameType.VINCI_CASA);
        assertEquals("[4,12,23]", reply.getJSONArray("matching").toString());
    }

    @Test
    public void lottoTicket() throws Exception {
        // These codes have no scheme and still reach the check screen.
        JSONObject reply = checked(scan("l8i.it/7Q2M9X4K1B8N3V6C5ZL0R4T8"), GameType.LOTTO);
        assertEquals("[44,50]", reply.getJSONArray("matching").toString());
    }

    @Test
    public void tenLottoTicket() throws Exception {
        JSONObject reply = checked(scan("l8i.it/3H8P1W6J9D2F5G7K4SD0M2X9"), GameType.TEN_LOTTO);
        assertEquals("[12,18,29,41,53,60]", reply.getJSONArray("matching").toString());
    }

    @Test
    public void millionDayTicket() throws Exception {
        JSONObject reply = checked(scan("l8i.it/9B4N7C2V5X8Z1L6K3JC0Q7W1"), GameType.MILLION_DAY);
        assertEquals("[3,17,29]", reply.getJSONArray("matching").toString());
    }

    @Test
    public void euroJackpotOpensItsCheckPage() {
        // No reply is posted for this kind. Instead the check page is loaded with the scanned
        // serial in its path.
        MainActivity activity = scan("http://www.qr-eurojackpot.it?SN=EJ2024100ABC");
        Loop.until(() -> shown(activity) instanceof WebResultFragment);
        WebView page = shown(activity).getView().findViewById(R.id.web_view);
        assertEquals("https://www.gntn-pgd.it/gntn-info-ext-web/html/verifica-schedine/eurojackpot/EJ2024100ABC?idPartner=APP_MOBILE_EJ_IOS",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void codesThatAreNotCheckedSaySo() {
        // Each call opens a fresh activity. Only the latest toast is read, so each call must raise
        // its own message.
        scan("http://www.qr-se.it?QW=123456");
        assertEquals("L'app NON consente la verifica del WinBox!", ShadowToast.getTextOfLatestToast());
        scan("http://www.qr-vincicasa.it?SN=VC350A8F2D1");
        assertEquals("Non è possibile effettuare la verifica", ShadowToast.getTextOfLatestToast());
        // null makes scan() report a cancelled scan.
        scan(null);
        assertEquals("Scansione fallita, ripetere la scansione.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTicketOpensNoResult() {
        MainActivity activity = scan("http://www.qr-se.it?SN=UNKNOWN");
        // A progress dialog stays up while the lookup runs. Once it closes, an unknown code leaves
        // the first screen in place.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Loop.until(() -> !progress.isShowing());
        assertTrue(shown(activity) instanceof LastExtractionFragment);
    }
}
