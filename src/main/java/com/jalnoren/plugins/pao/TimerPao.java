package com.jalnoren.plugins.pao;

import com.jalnoren.utils.SpUtil;

/**
 * 计时插件入口
 */
public class TimerPao {

    /**
     * 清零已累计的使用时长（计时器存在设置 "timer_use_time" 中）
     */
    public static void resetRestUseTime() {
        SpUtil.remove("timer_use_time");
    }
}
