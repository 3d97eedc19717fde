/*
 * Builds the pay-unlock title URL by appending the path to the server's base URL as it stands.
 */
package com.jalnoren.utils;

import com.jalnoren.plugin.parentcenter.config.ServerConfig;

/**
 * 接口地址，取自服务器设置
 */
public class UrlUtil {

    /**
     * 付费解锁文案
     */
    public static String getPayVerifyTitle() {
        return ServerConfig.INSTANCE.getBaseUrl() + "Verify/payTitle";
    }
}
