/*
 * Clears the accumulated use time by deleting TimerManager's key from the app settings.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.managers.TimerManager;
import com.jalnoren.utils.SpUtil;

/**
 * 计时插件入口
 */
public class TimerPao {

    /**
     * 清零已累计的使用时长
     */
    public static void resetRestUseTime() {
        SpUtil.remove(TimerManager.USE_TIME_KEY);
    }
}
