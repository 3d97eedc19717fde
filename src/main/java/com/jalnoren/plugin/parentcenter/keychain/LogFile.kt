/*
 * Keeps a trimmed list of learning-log entries as JSON in the KeyChainStore named "log.b".
 * addLogBean loads the list through getLogs, appends a LogBean with one of the type constants and
 * the current time, and saves the whole list back.
 */
package com.jalnoren.plugin.parentcenter.keychain

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.plugin.parentcenter.bean.LogBean
import com.jalnoren.utils.LogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object LogFile : KeyChainStore("log.b") {
    //关闭游戏标志
    val closeGameType = 0

    //里程碑标志
    val milestoneType = 1

    //打开游戏标志
    val openGameType = 2

    fun getLogs(): MutableList<LogBean> {
        LogUtil.d("isOneRunBabyApp" + App.get().isOneRunBabyApp);
        // init() runs before the read unless App reports isOneRunBabyApp.
        if(!App.get().isOneRunBabyApp){
            init()
        }
        var data: MutableList<LogBean>? = null
        var type = object : TypeToken<MutableList<LogBean>>() {
        }.type
        var json = getKeyChain("DATA_LEARNINGLOG", "")
        if (!(TextUtils.isEmpty(json))) {
            data = Gson().fromJson(json, type)
        }
        //超过500条时只截取后面的日志
        if (data == null) {
            data = ArrayList()
        } else if (data.size > 500) {
            // Once the list passes 500 entries, only the newest 400 are kept: with 501 entries,
            // indices 101 to 500 remain, and addLogBean then saves 401.
            data = data.subList(data.size - 400, data.size)
        }
        return data
    }

    fun saveLogs(list: List<LogBean>?) {
        setKeyChain("DATA_LEARNINGLOG", if (list != null) Gson().toJson(list) else "");
    }


    fun addLogBean(type: Int, msg: String) {
        var data = getLogs()
        var logBean = LogBean(type, System.currentTimeMillis(), msg);
        data.add(logBean)
        saveLogs(data)
    }
}
