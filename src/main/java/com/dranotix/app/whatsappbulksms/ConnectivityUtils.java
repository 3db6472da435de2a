/*
 * Reports whether the device has an active network that is connected, and isInternetAvailable
 * simply returns the same answer.
 */
package com.dranotix.app.whatsappbulksms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected, so
        // neither case throws.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isInternetAvailable(Context context) {
        return isConnected(context);
    }
}
