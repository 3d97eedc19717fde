package com.jalnoren.bean;

/**
 * Ucenter 信息
 */
public class UcenterBean {
}
