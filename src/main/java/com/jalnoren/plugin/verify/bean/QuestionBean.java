/*
 * One question-bank entry: a question name and its right-answer image names, both plain strings
 * with getters and setters. The comma-joined answers are not split in this class.
 */
package com.jalnoren.plugin.verify.bean;

/**
 * Describe: 题库中的一道题
 */
public class QuestionBean {

    /**
     * 题目名 "q<n>"
     */
    private String qName;

    /**
     * 正确答案 "a<i>,a<j>"
     */
    private String rImage;

    public String getqName() {
        return qName;
    }

    public void setqName(String qName) {
        this.qName = qName;
    }

    public String getrImage() {
        return rImage;
    }

    public void setrImage(String rImage) {
        this.rImage = rImage;
    }
}
