/*
 * Holds a single title string, readable only through its getter.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * Describe: 付费解锁文案
 */
public class PayDeblockingBean {

    private String title;

    public String getTitle() {
        return title;
    }
}
