/*
 * Answers whether the active network is a connected WiFi link or a connected mobile link.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * 网络状态
 */
public class NetUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, and both checks treat that as false.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 是否连着 WiFi
     */
    public static boolean isWiFiActive() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否在用数据网络
     */
    public static boolean isUseTraffic() {
        NetworkInfo info = activeNetwork();
        // Other network types, such as Ethernet, make both methods return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
