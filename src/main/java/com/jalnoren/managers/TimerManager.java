/*
 * Adds foreground usage time to the total stored under USE_TIME_KEY. startTime records a start
 * point with elapsedRealtime, which is unaffected by changes to the wall clock. stopTime adds the
 * elapsed span to the stored total and clears the start point. hintAct turns true on the first
 * start, and nothing here resets it.
 */
package com.jalnoren.managers;

import android.os.SystemClock;

import com.jalnoren.utils.SpUtil;

/**
 * 使用时长计时：计时期间的时长累加到设置 "timer_use_time"（毫秒）
 */
public class TimerManager {

    public static final String USE_TIME_KEY = "timer_use_time";

    private static final TimerManager instance = new TimerManager();

    /**
     * 计时是否已启用（startTime 之后为 true，stopTime 只是暂停）
     */
    private boolean hintAct;

    /**
     * 本段计时开始的时刻，0 为未在计时
     */
    private long startAt;

    public static TimerManager get() {
        return instance;
    }

    public boolean isHintAct() {
        return hintAct;
    }

    public void startTime() {
        hintAct = true;
        // Only the first start of a span counts. E.g. start at 1000 ms, start again at 5000 ms,
        // stop at 8000 ms: 7000 ms is added.
        if (startAt == 0) {
            startAt = SystemClock.elapsedRealtime();
        }
    }

    public void stopTime() {
        if (startAt == 0) {
            return;
        }
        // A stored value that is not a number throws NumberFormatException here.
        long used = Long.parseLong(SpUtil.getString(USE_TIME_KEY, "0"));
        used += SystemClock.elapsedRealtime() - startAt;
        SpUtil.putString(USE_TIME_KEY, String.valueOf(used));
        startAt = 0;
    }
}
