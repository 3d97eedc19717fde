/*
 * Returns the server base URL from settings, passing a localhost address as the default.
 */
package com.jalnoren.plugin.parentcenter.config

import com.jalnoren.utils.SpUtil

/**
 * 服务器地址：取自应用设置，未设置时为本机
 */
object ServerConfig {

    const val BASE_URL_KEY = "server_base_url"
    private const val DEFAULT_BASE_URL = "http://localhost/"

    fun getBaseUrl(): String = SpUtil.getString(BASE_URL_KEY, DEFAULT_BASE_URL)
}
