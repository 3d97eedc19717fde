/*
 * Parent-centre account data as plain public fields, with baby profiles, usage-time settings and
 * rest reminders nested in static inner classes. Flag-like values such as is_pay, setting_type and
 * each reminder status are strings, so callers compare text, not booleans.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 用户信息（家长中心账号及其设置）
 */
public class UserInfoBean {

    public String phone;

    //"1" 为已付费
    public String is_pay;

    //时间设置类型，"0" 为每天相同
    public String setting_type;

    public List<BabyInfoBean> user_baby;

    public TimeSetting time_setting;

    public RestReminder rest_reminder;

    /**
     * One TimeBean per schedule kind: every day, workdays and weekends.
     */
    public static class TimeSetting {
        public TimeBean everyday;
        public TimeBean workday;
        public TimeBean weekend;
    }

    /**
     * Use and rest times are both kept as strings.
     */
    public static class TimeBean {
        public String use_time;
        public String rest_time;
    }

    public static class RestReminder {
        public Night night;
        public Alarm alarm;
        public Sitting sitting;
    }

    //夜间休息
    public static class Night {
        public String status;
        public String getup_time;
        public String sleep_time;
    }

    //作息提醒
    public static class Alarm {
        public String status;
        public String brush_time;
        public String eat_time;
        public String lunch_time;
    }

    //坐姿提醒
    public static class Sitting {
        public String status;
    }
}
