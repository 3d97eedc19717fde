/*
 * Holds one ad question's three image-name fields, readable only through getters; no setters are
 * declared.
 */
package com.jalnoren.bean;

/**
 * 广告题目：题目图片名与正确、错误答案图片名（逗号分隔，不带 .png）
 */
public class QBankBean {

    private String qNameImage;

    private String qRImage;

    private String qWImage;

    public String getqNameImage() {
        return qNameImage;
    }

    public String getqRImage() {
        return qRImage;
    }

    public String getqWImage() {
        return qWImage;
    }
}
