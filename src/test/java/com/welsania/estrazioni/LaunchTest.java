/*
 * Starts the app through its launcher activity and follows where the splash screen goes. That is
 * the age check on first run, or the main screen once the over-18 answer is stored. A server
 * update notice gives a toast, a not-available status blocks the splash, and a network or server
 * failure shows a retry button. The stubs.status and stubs.fail properties shape the server's
 * answers and are cleared after every test.
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import app.lottery.Over18Preferences;
import com.welsania.estrazioni.Activity.ActivityChech18Years;
import com.welsania.estrazioni.Activity.Splash1;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startStubs() {
        StubServer.start();
    }

    @After
    public void resetStubs() {
        System.clearProperty("stubs.status");
        System.clearProperty("stubs.fail");
    }

    /** Starts the activity that the manifest names for the launcher. */
    static Splash1 launch() throws Exception {
        // The launcher activity is read from the manifest, and asSubclass throws unless it is a
        // Splash1, so the test follows whatever the manifest names.
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Splash1> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Splash1.class);
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    static String status(Splash1 splash) {
        return ((TextView) splash.findViewById(R.id.anap_status)).getText().toString();
    }

    static String nextScreen(Splash1 splash) {
        // peek waits without consuming the intent, and get then takes it.
        Loop.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunAsksTheAgeThenOpensTheMainScreenOnceAnswered() throws Exception {
        Splash1 splash = launch();
        assertEquals(ActivityChech18Years.class.getName(), nextScreen(splash));
        // On a normal launch the splash finishes itself and shows no toast.
        assertTrue(splash.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // Storing the answer directly means the next launch skips the age screen.
        new Over18Preferences().setOver18Confirmed(RuntimeEnvironment.getApplication(), true);
        assertEquals(MainActivity.class.getName(), nextScreen(launch()));
    }

    @Test
    public void newerVersionShowsTheUpdateToast() throws Exception {
        // An OK status with this version shows the update toast, yet the launch still reaches the
        // age check.
        System.setProperty("stubs.status", "{\"status\":\"OK\",\"version\":\"2.4\",\"message\":\"\"}");
        Splash1 splash = launch();
        assertEquals(ActivityChech18Years.class.getName(), nextScreen(splash));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Su Google Play è disponibile una nuova versione !"));
    }

    @Test
    public void notAvailableStaysOnTheSplash() throws Exception {
        // A NOK status shows the server's message and keeps the splash on screen.
        System.setProperty("stubs.status", "{\"status\":\"NOK\",\"version\":\"2.3\",\"message\":\"In manutenzione\"}");
        Splash1 splash = launch();
        Loop.until(() -> status(splash).equals("APPLICAZIONE NON DISPONIBILE !"));
        assertEquals("In manutenzione", ((TextView) splash.findViewById(R.id.anap_message)).getText().toString());
        // Advancing the clock five seconds shows that no delayed navigation starts.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void serverErrorOffersARetryThatGoesOn() throws Exception {
        // Failing the status request leaves the splash on the network-error text with a retry
        // button shown.
        System.setProperty("stubs.fail", "draws/?version");
        Splash1 splash = launch();
        Loop.until(() -> status(splash).equals("Oops ! si è verificato un errore di rete."));
        View retry = splash.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // With the failure cleared, a retry click continues the normal launch.
        System.clearProperty("stubs.fail");
        retry.performClick();
        assertEquals(ActivityChech18Years.class.getName(), nextScreen(splash));
    }

    @Test
    public void noNetworkAsksToRetry() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No wait is needed: with no active network, the message is already set during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash1 splash = launch();
        assertEquals("TRAFFICO DATI NON ATTIVO !\r\nPREMI IL PULSANTE REFRESH ...", status(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView).getVisibility());
    }
}
