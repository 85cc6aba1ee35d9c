/*
 * Walks the app from its launcher to the main screen and prints each screen's text along the way.
 * follow() prints the current screen, then waits for and builds the activity it starts. Clicking
 * the confirm button on the second screen is what starts the main activity. The latest results are
 * opened before the last print.
 */
package com.welsania.estrazioni;

import android.app.Activity;

import com.welsania.estrazioni.Activity.Splash1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The start command (README): starts the stand-in servers, launches the app from its launcher
 * activity under Robolectric, follows it through the age check and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        // Must come after StubServer.start() so the launched screens have something to load from.
        Splash1 splash = LaunchTest.launch();
        Activity screen = follow(splash);
        screen.findViewById(R.id.btnConfirm).performClick();
        MainActivity main = (MainActivity) follow(screen);
        LatestResultsTest.openLatest(main);
        print(main);
    }

    private static Activity follow(Activity from) throws Exception {
        print(from);
        return Screen.next(from);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.println(Screen.lines(screen.getWindow().getDecorView()));
    }
}
