/*
 * Four public fields: clickTime is a long, the other three are strings.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 最后点击的课程
 */
public class LearningCourseBean {

    public String id;
    public String name;
    public String age;
    public long clickTime;
}
