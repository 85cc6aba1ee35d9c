/*
 * Test helpers that turn a view tree into text and follow activity launches. texts() and lines()
 * share a depth-first walk that skips invisible subtrees, appends each TextView's text and a
 * space, and ends every ViewGroup with a newline. lines() then collapses the blank runs, so each
 * group with text gives one line. next() waits for a started activity and builds it from the
 * recorded intent.
 */
package com.welsania.estrazioni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Reads what a screen shows and follows the screens it opens. */
final class Screen {

    /** The texts of the visible views under view, in layout order, one space apart. */
    static String texts(View view) {
        return lines(view).replace('\n', ' ');
    }

    /** The same texts with a line for each view group. */
    static String lines(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // The first pattern removes spaces before a newline and all whitespace after it, which
        // also merges empty lines. For example, "A \n\n B \n" becomes "A\nB\n", and trim then
        // drops the final break.
        return out.toString().replaceAll(" *\n\\s*", "\n").replaceAll(" +", " ").trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden parent hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels are collected too.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
            out.append('\n');
        }
    }

    /** The row the list's adapter shows at position. */
    static View row(ListView list, int position) {
        // Asks the adapter for a fresh view with no recycled convertView. The returned row is not
        // attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for the activity that from starts next, and creates it. */
    static Activity next(Activity from) throws Exception {
        // peek leaves the intent in place for the get on the next line, which consumes it.
        Loop.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // asSubclass throws if the component class is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
