package com.jalnoren.bean;

/**
 * 第三方广告
 */
public class ThirdPartyADBean {
}
