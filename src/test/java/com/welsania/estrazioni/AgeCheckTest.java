/*
 * Drives the age-check screen under Robolectric through its two buttons. Confirming stores a yes
 * and moves on to the main activity, but only when a network is active; otherwise a toast appears
 * and the screen stays. Exiting stores a no and finishes the screen. Each test reads the stored
 * answer back from the preferences the screen writes.
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.welsania.estrazioni.Activity.ActivityChech18Years;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgeCheckTest {

    /**
     * Reads the private preferences file the screen writes to; the file name and the key are the
     * same string.
     */
    private SharedPreferences answer(ActivityChech18Years activity) {
        return activity.getSharedPreferences("MAGGIORE_18_ANNI", Context.MODE_PRIVATE);
    }

    @Test
    public void confirmStoresTheAnswerAndOpensTheMainScreen() {
        ActivityChech18Years activity = Robolectric.buildActivity(ActivityChech18Years.class).setup().get();
        activity.findViewById(R.id.btnConfirm).performClick();

        // The default here is false, so reading true proves that the confirm click wrote it.
        assertTrue(answer(activity).getBoolean("MAGGIORE_18_ANNI", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void confirmOfflineStaysHere() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is cleared before the screen is built, so the confirm click sees no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityChech18Years activity = Robolectric.buildActivity(ActivityChech18Years.class).setup().get();
        activity.findViewById(R.id.btnConfirm).performClick();

        assertEquals("Non sei connesso ad internet", ShadowToast.getTextOfLatestToast());
        // Without a connection, no next activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitStoresNoAndCloses() {
        ActivityChech18Years activity = Robolectric.buildActivity(ActivityChech18Years.class).setup().get();
        activity.findViewById(R.id.btnExit).performClick();

        // The default here is true, so reading false proves that the exit click wrote it.
        assertFalse(answer(activity).getBoolean("MAGGIORE_18_ANNI", true));
        // Exiting finishes the screen instead of starting another one.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
