/*
 * Records one play session: a start time, the app's key and name, and two lists of timestamps
 * filled through addStartTime and addEndTime. The lists start empty, and this class offers no way
 * to remove or read their entries.
 */
package com.jalnoren.plugin.parentcenter.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次游戏的时长记录：开始时间及其间的开始、结束时间点
 */
public class GameTime {

    private long startTime;
    private String appKey;
    private String appName;
    /**
     * Initialised inline, so the add methods never meet a null list.
     */
    private List<Long> startTimes = new ArrayList<>();
    private List<Long> endTimes = new ArrayList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addStartTime(long time) {
        startTimes.add(time);
    }

    public void addEndTime(long time) {
        endTimes.add(time);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
