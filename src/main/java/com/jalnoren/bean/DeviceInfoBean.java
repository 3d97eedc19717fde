package com.jalnoren.bean;

/**
 * 设备信息
 */
public class DeviceInfoBean {
}
