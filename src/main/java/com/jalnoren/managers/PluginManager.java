/*
 * Eagerly created singleton reached through get(); onKeyChainInit does nothing but write a debug
 * log line under the PluginManager tag.
 */
package com.jalnoren.managers;

import com.jalnoren.utils.LogUtil;

/**
 * 插件管理：向插件转发宿主的事件
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager get() {
        return instance;
    }

    /**
     * 钥匙串文件第一次创建
     */
    public void onKeyChainInit() {
        LogUtil.d("PluginManager", "onKeyChainInit");
    }
}
