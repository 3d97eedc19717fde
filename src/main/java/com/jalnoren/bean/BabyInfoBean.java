package com.jalnoren.bean;

/**
 * 宝宝信息
 */
public class BabyInfoBean {

    //生日（秒）
    public long birthday;

    /**
     * BabyInfoDialog writes the raw text field here, so it may be an empty string.
     */
    public String name;

    //性别，"1" 为男孩
    public String sex;
}
