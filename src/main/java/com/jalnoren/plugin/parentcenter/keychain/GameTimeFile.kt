/*
 * Records play sessions and per-app course information as Gson JSON in the KeyChainStore named
 * "gt.b". putGameTime drives the timing path: it loads the stored map, creates the in-memory
 * gameTime on first use, stamps a start or end time according to startType or stopType, and writes
 * the whole map back. deleteGameTime and saveAppCourseInfo follow the same read, change and
 * rewrite pattern. Both map getters return an empty map instead of null.
 */
package com.jalnoren.plugin.parentcenter.keychain

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.plugin.parentcenter.bean.AppCourseInfoBean
import com.jalnoren.plugin.parentcenter.bean.GameTime
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.LogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Describe:游戏时间统计文件
 */
object GameTimeFile : KeyChainStore("gt.b") {

    //开始游戏标志
    val startType = 0
    //结束游戏标志
    val stopType = 1

    var gameTime: GameTime? = null

    //获取游戏时长统计数据
    fun getGameTimes(): MutableMap<Long, GameTime> {
        // init() runs before every read unless App reports isOneRunBabyApp.
        if (!App.get().isOneRunBabyApp) {
            init()
        }
        var data: MutableMap<Long, GameTime>? = null
        var type = object : TypeToken<MutableMap<Long, GameTime>>() {
        }.type
        var json = getKeyChain("DATA_GAMETIMES", "")
        if (!(TextUtils.isEmpty(json))) {
            data = Gson().fromJson(json, type)
        }
        return data ?: LinkedHashMap()
    }

    //保存游戏时长统计数据
    fun saveGameTimes(map: MutableMap<Long, GameTime>?) {
        // A null map is stored as "", which getGameTimes reads back as an empty map.
        setKeyChain("DATA_GAMETIMES", if (map != null) Gson().toJson(map) else "");
    }

    // 添加数据
    fun putGameTime(type: Int) {
        var timeMap = getGameTimes()
        // Nothing in this file clears gameTime, so later calls keep updating the same session
        // object.
        if (gameTime == null) {
            newGameTime()
        }
        // A type other than startType or stopType stamps nothing but still rewrites the entry.
        if (type == startType) {
            gameTime!!.addStartTime(System.currentTimeMillis());
        } else if (type == stopType) {
            gameTime!!.addEndTime(System.currentTimeMillis());
        }
        // The key is the session's start time, so while getStartTime returns the same value,
        // repeated calls replace one entry instead of adding new ones.
        timeMap[gameTime!!.getStartTime()] = gameTime!!
        saveGameTimes(timeMap)
    }

    fun newGameTime() {
        LogUtil.d("pc", "创建游戏时长");
        gameTime = GameTime();
        gameTime!!.setStartTime(System.currentTimeMillis())
        gameTime!!.setAppKey(App.get().packageName)
        gameTime!!.setAppName(ApkUtil.getAppName())
    }

    //删除数据，入参为startTime的集合
    fun deleteGameTime(subTimes: List<Long>) {
        // An empty list skips both the read and the write.
        if (subTimes.isEmpty()) {
            return
        }
        var timeMap = getGameTimes()
        for (subTime in subTimes) {
            // Start times that are not in the map are ignored.
            timeMap.remove(subTime)
        }
        saveGameTimes(timeMap)
    }

    //获取应用学期信息
    fun getAppCourseInfo(appKey: String): AppCourseInfoBean? {
        return getAppCourseInfoMap()[appKey]
    }

    //获取所有应用的学期信息map，key=应用的app_key
    fun getAppCourseInfoMap(): MutableMap<String, AppCourseInfoBean> {
        var data: MutableMap<String, AppCourseInfoBean>? = null
        var type = object : TypeToken<MutableMap<String, AppCourseInfoBean>>() {
        }.type
        var json = getKeyChain("DATA_APP_COURSE_INFO", "")
        if (!(TextUtils.isEmpty(json))) {
            data = Gson().fromJson(json, type)
        }
        return data ?: LinkedHashMap()
    }

    //存储应用学期信息
    fun saveAppCourseInfo(bean: AppCourseInfoBean?) {
        if (bean == null) {
            return
        }
        var map = getAppCourseInfoMap()
        // There is one entry per app_key, so saving the same key again replaces it.
        map[bean.app_key] = bean;
        setKeyChain("DATA_APP_COURSE_INFO", Gson().toJson(map))
    }

}
