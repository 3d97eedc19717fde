/*
 * Holds a single public app_key string and declares no other course data.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 应用的学期信息
 */
public class AppCourseInfoBean {

    public String app_key;
}
