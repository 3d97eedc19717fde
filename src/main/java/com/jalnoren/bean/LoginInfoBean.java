/*
 * Login result holder that groups the user, device and user-centre lists in public fields.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 登录信息
 */
public class LoginInfoBean {

    public List<UserInfoBean> userinfo;

    public List<DeviceInfoBean> devicelist;

    public List<UcenterBean> ucenter;
}
