/*
 * Marks the paid state in the app settings by writing "1" under pay_keys, and clears it by
 * deleting that key.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.utils.SpUtil;

/**
 * 支付插件入口：付费账号登录后保存付费钥匙，退出后移除
 */
public class PayPao {

    public static final String PAY_KEYS = "pay_keys";

    public static void saveKeys() {
        SpUtil.putString(PAY_KEYS, "1");
    }

    public static void removeKeys() {
        SpUtil.remove(PAY_KEYS);
    }
}
