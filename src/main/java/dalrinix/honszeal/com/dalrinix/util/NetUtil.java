/*
 * Turns the active network into a single code for the rest of the app.
 */
package dalrinix.honszeal.com.dalrinix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    /**
     * 1 for Wi-Fi, 0 for mobile data, -1 for no network.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which falls through to -1.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            }
        }
        // Also returned for a connected network that is neither Wi-Fi nor mobile, such as
        // ethernet.
        return -1;
    }
}
