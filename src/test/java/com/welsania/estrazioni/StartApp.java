package com.welsania.estrazioni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsania.estrazioni.Activity.Splash1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        Splash1 splash = LaunchTest.launch();
        Activity screen = follow(splash);
        screen.findViewById(R.id.btnConfirm).performClick();
        MainActivity main = (MainActivity) follow(screen);
        LatestResultsTest.openLatest(main);
        print(main);
    }

    private static Activity follow(Activity from) throws Exception {
        print(from);
        Loop.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        System.out.println(out.toString().trim());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(view.getParent() instanceof ViewGroup
                    && ((ViewGroup) view.getParent()).getChildCount() > 1 ? " " : "\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
            out.append('\n');
        }
    }
}
