/*
 * Log entry with an int type, a long timestamp and a message, all set in the constructor and left
 * public.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 学习日志
 */
public class LogBean {

    public int type;
    public long time;
    public String msg;

    public LogBean(int type, long time, String msg) {
        this.type = type;
        this.time = time;
        this.msg = msg;
    }
}
