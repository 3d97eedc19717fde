/*
 * Reads and writes key-chain values through ParentConfigStore. A missing key reads as the empty
 * default.
 */
package com.jalnoren.utils;

import com.jalnoren.plugin.parentcenter.keychain.ParentConfigStore;

/**
 * 家长中心钥匙串：存在家长中心配置文件（cf.b）中
 */
public class PC_KeyChainUtils {

    public static String getValues(String key) {
        return ParentConfigStore.INSTANCE.getKeyChain(key, "");
    }

    /**
     * null 存为空串（XML 写不出 null）
     */
    public static void setKeyData(String key, String value) {
        ParentConfigStore.INSTANCE.setKeyChain(key, value != null ? value : "");
    }
}
