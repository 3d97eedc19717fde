/*
 * Callback that receives the selected time as a string.
 */
package com.jalnoren.plugin.parentcenter.listener;

/**
 * 时间选择回调
 */
public interface TimeSelectListener {

    void selectTime(String time);
}
