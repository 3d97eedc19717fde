/*
 * Read-only holder for one cached ad: its id, image folder, question list, and exposure and click
 * URLs. No setters are declared, so the fields are only ever read through getters.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 广告系统缓存的解锁框广告：图片目录、题目与统计地址
 */
public class LocalADBean {

    private String adId;

    /**
     * 广告图片所在目录
     */
    private String folderPath;

    /**
     * Each entry holds one question's image names; the list is null if it was never filled.
     */
    private List<QBankBean> qbank;

    private String exposureUrl;

    private String clickUrl;

    public String getAdId() {
        return adId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public List<QBankBean> getQbank() {
        return qbank;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
