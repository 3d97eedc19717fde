package com.jalnoren.umeng;

import com.jalnoren.utils.LogUtil;

/**
 * Stand-in for the Umeng analytics service, which can't be had here: it logs each event instead
 * of sending it.
 */
public class UmengAnalytics {

    private static final UmengAnalytics instance = new UmengAnalytics();

    public static UmengAnalytics get() {
        return instance;
    }

    public void sendEvent(String eventId, String label) {
        LogUtil.d("Umeng", eventId + " " + label);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        LogUtil.d("Umeng", eventId + " {" + key + "=" + value + "}");
    }
}
