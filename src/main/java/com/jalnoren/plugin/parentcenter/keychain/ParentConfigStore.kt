/*
 * Key-chain store bound to the name "cf.b" that writes user and device config under fixed keys,
 * plus arbitrary key-value pairs. A null config is written as an empty string.
 */
package com.jalnoren.plugin.parentcenter.keychain

/**
 * Describe:家长中心配置文件（账号、设备配置及各项设置）
 */
object ParentConfigStore : KeyChainStore("cf.b") {

    //用户配置
    fun setUserConfig(config: String?) {
        setKeyChain("USER_CONFIG", config ?: "")
    }

    //设备配置
    fun setDeviceConfig(config: String?) {
        setKeyChain("DEVICE_CONFIG", config ?: "")
    }

    fun setValue(key: String, value: String) {
        setKeyChain(key, value)
    }
}
