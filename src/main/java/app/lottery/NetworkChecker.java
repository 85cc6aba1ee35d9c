/*
 * Reports whether the device has a usable network connection, using the Android connectivity
 * service.
 */
package app.lottery;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkChecker {

    public NetworkChecker(){}

    public boolean isNetworkAvailable(Context ctx) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first, so no method is called on a missing network; the result is
        // true only when that network is also available and connected.
        return   (connectivityManager.getActiveNetworkInfo() !=null   && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected() );

    }
}
