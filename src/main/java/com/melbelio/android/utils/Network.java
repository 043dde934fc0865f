/*
 * Reports whether Wi-Fi or mobile data is connected by asking the ConnectivityManager about each
 * of those two network types; connections of any other type are not consulted.
 */
package com.melbelio.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    public static boolean isNetworkAvailable(Context ctx) {
        final ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Devices without a given network type report null for it
        return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
    }

}
