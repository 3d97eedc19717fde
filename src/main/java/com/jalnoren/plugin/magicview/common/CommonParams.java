/*
 * Reads the magic view type from settings and wraps it into a one-entry map for analytics events.
 */
package com.jalnoren.plugin.magicview.common;

import com.jalnoren.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：Magic view 的类型与统计参数
 */
public class CommonParams {

    /**
     * 设置项：页面类型（1 指着图标说话，其他 走路说话）
     */
    public static final String TYPE_KEY = "magic_view_type";

    /**
     * Passes "1" as the default. A stored non-numeric value throws NumberFormatException, both
     * here and in getParams.
     */
    public static int getType() {
        return Integer.parseInt(SpUtil.getString(TYPE_KEY, "1"));
    }

    /**
     * 统计事件带的参数
     */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(getType()));
        return params;
    }
}
