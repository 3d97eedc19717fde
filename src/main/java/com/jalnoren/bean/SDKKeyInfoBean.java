/*
 * Holds one ad key record as mutable strings that Gson maps to and from JSON, with getters and
 * setters for each field.
 */
package com.jalnoren.bean;

import com.google.gson.annotations.SerializedName;

public class SDKKeyInfoBean {

    /**
     * The annotation fixes the snake_case JSON key, so renaming the Java field leaves the JSON
     * format unchanged.
     */
    @SerializedName("advertiser_type")
    private String advertiserType;

    @SerializedName("ad_app_id")
    private String adAppId;

    @SerializedName("ad_unit_id")
    private String adUnitId;

    @SerializedName("ad_format")
    private String adFormat;

    /**
     * Without an annotation, Gson's default naming uses the field name as the JSON key, so
     * renaming this field changes the JSON.
     */
    private String advertiserName;

    public String getAdvertiserType() {
        return advertiserType;
    }

    public void setAdvertiserType(String advertiserType) {
        this.advertiserType = advertiserType;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }
}
