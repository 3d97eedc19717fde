/*
 * Forwards an analytics event with the parameter map turned into its toString text, so a null map
 * is sent as "null".
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.umeng.UmengAnalytics;

import java.util.Map;

/**
 * 友盟统计入口
 */
public class UmPao {

    public static void sendEventWithMap(String eventId, String label, Map<String, String> params) {
        UmengAnalytics.get().sendEventWithMap(eventId, label, String.valueOf(params));
    }
}
