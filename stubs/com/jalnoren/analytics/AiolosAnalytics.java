package com.jalnoren.analytics;

import com.jalnoren.utils.LogUtil;

/**
 * Stand-in for the Aiolos analytics service, which can't be had here: it logs each event and
 * each common parameter instead of sending them.
 */
public class AiolosAnalytics {

    private static final AiolosAnalytics instance = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return instance;
    }

    public void recordEvent(String eventId, String label) {
        LogUtil.d("Aiolos", eventId + " " + label);
    }

    public void setCS(String key, String value) {
        LogUtil.d("Aiolos", "cs " + key + "=" + value);
    }
}
