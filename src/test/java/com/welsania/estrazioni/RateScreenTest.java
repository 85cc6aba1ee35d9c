/*
 * Checks the rate screen's two buttons. Rate starts an ACTION_VIEW intent for the app's store
 * page. Share starts a chooser wrapping an ACTION_SEND whose text includes the store link. The
 * screen is reached through MainScreenTest.open() and select().
 */
package com.welsania.estrazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateScreenTest {

    @Test
    public void rateOpensTheStoreAndShareOffersTheLink() {
        MainActivity activity = MainScreenTest.open();
        View screen = MainScreenTest.select(activity, R.id.nav_rate_google_play).getView();

        screen.findViewById(R.id.rate_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the share click
        // sees only the chooser.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.estrazioni", store.getDataString());

        screen.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.example.estrazioni"));
    }
}
