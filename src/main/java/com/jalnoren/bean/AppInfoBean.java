/*
 * Data holder with a single package name, exposed only through its getter.
 */
package com.jalnoren.bean;

/**
 * 应用信息
 */
public class AppInfoBean {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
