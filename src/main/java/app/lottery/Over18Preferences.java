/*
 * Reads and writes one boolean flag in private shared preferences, using the same name for both
 * the file and the key.
 */
package app.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Over18Preferences {

    public  static final Boolean TRUE_VALUE = true;
    public static final Boolean FALSE_VALUE = false;


    public String tag = Over18Preferences.class.getSimpleName();


    public boolean isOver18Confirmed(Context ctx) {
        // Returns false when the flag has never been written.
        return ctx.getSharedPreferences("MAGGIORE_18_ANNI", Context.MODE_PRIVATE).getBoolean("MAGGIORE_18_ANNI", false);
    }

    public void setOver18Confirmed(Context ctx, boolean confirmed) {
        SharedPreferences.Editor prefs = ctx.getSharedPreferences("MAGGIORE_18_ANNI", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("MAGGIORE_18_ANNI", confirmed);
        // commit writes synchronously, so the value is stored before the log line runs.
        prefs.commit();
        Log.d(tag, "MAGGIORE_18_ANNI impostato a  " + confirmed );
    }

}
