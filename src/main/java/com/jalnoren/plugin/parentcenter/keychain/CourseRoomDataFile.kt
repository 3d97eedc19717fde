/*
 * Stores classroom data as Gson JSON strings in the KeyChainStore named "cr.b": a room list, a
 * course map keyed by age, a per-age map of last-clicked courses, and the single latest click.
 * Each getter reads one stored string and parses it, returning null when it is empty. Each saver
 * serializes a whole value and writes it back, so a per-age update reads the full map, changes one
 * key and rewrites it. The last-click map is also cached in lastLearningCourseMap, which must be
 * filled by initLastLearningCourseData or saveAllLastClickLearningCourseData before
 * getLastLearningCourseData can return anything.
 */
package com.jalnoren.plugin.parentcenter.keychain

import android.text.TextUtils
import com.jalnoren.plugin.parentcenter.bean.CourseBean
import com.jalnoren.plugin.parentcenter.bean.CourseRoomBean
import com.jalnoren.plugin.parentcenter.bean.LearningCourseBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Describe:教室数据词文件
 */
object CourseRoomDataFile : KeyChainStore("cr.b") {

    //最近点击的课程的map,key=年龄，value=课程
    var lastLearningCourseMap: MutableMap<String, LearningCourseBean>? = null

    //获取教室列表数据
    fun getCourseRoomList(): List<CourseRoomBean>? {
        var data: List<CourseRoomBean>? = null
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
        // CourseRoomBean elements instead of untyped maps.
        var type = object : TypeToken<List<CourseRoomBean>>() {
        }.type
        var json = getKeyChain("COURSE_ROOM_LIST", "")
        // An empty string, including the "" default when nothing was saved, leaves data null
        // rather than an empty list.
        if (!(TextUtils.isEmpty(json))) {
            data = Gson().fromJson<List<CourseRoomBean>>(json, type)
        }
        return data
    }

    //保存教室列表数据
    fun saveCourseRoomList(data: List<CourseRoomBean>) {
        setKeyChain("COURSE_ROOM_LIST", Gson().toJson(data))
    }

    //这里存储以年龄为key的课程表
    fun getCourseMap(): MutableMap<String, List<CourseBean>>? {
        var data: MutableMap<String, List<CourseBean>>? = null
        var type = object : TypeToken<MutableMap<String, List<CourseBean>>>() {
        }.type
        var json = getKeyChain("COURSE_MAP", "")
        if (!(TextUtils.isEmpty(json))) {
            data = Gson().fromJson<MutableMap<String, List<CourseBean>>>(json, type)
        }
        return data
    }

    //获取课程列表数据
    fun getCourseList(age: String): List<CourseBean>? {
        var course: List<CourseBean>? = null
        var courseMap = getCourseMap()
        if (courseMap != null) {
            // A missing age key gives null, the same as a missing map.
            course = courseMap[age]
        }
        return course
    }

    //保存课程列表数据
    fun saveCourseList(age: String, list: List<CourseBean>?) {
        // A null list returns without touching storage, so it cannot clear an age's courses.
        if (list == null) {
            return
        }
        var map = getCourseMap()
        if (map == null) {
            map = LinkedHashMap()
        }
        // This replaces any earlier list for this age and keeps the other ages, because the whole
        // map was read first: {"3":A} plus age "4" with B writes {"3":A,"4":B}.
        map[age] = list
        setKeyChain("COURSE_MAP", Gson().toJson(map))
    }

    //获取最后点击课程数据
    fun initLastLearningCourseData(): MutableMap<String, LearningCourseBean>? {
        var data: MutableMap<String, LearningCourseBean>? = null
        var type = object : TypeToken<MutableMap<String, LearningCourseBean>>() {
        }.type
        var json = getKeyChain("LAST_FOR_LEARNING_COURSE", "")
        if (!(TextUtils.isEmpty(json))) {
            data = Gson().fromJson(json, type)
        }
        // The cache is overwritten even with null, so an empty store clears any earlier in-memory
        // map.
        lastLearningCourseMap = data
        return data
    }

    //获取最后点击课程数据
    fun getLastLearningCourseData(age: String): LearningCourseBean? {
        // This reads only the cached map, never storage.
        return lastLearningCourseMap?.get(age)
    }

    //保存最后点击课程数据
    fun saveAllLastClickLearningCourseData(id: String, name: String, age: String) {
        val clickTime = System.currentTimeMillis()
        var bean = LearningCourseBean()
        bean.id = id
        bean.name = name
        bean.age = age
        bean.clickTime = clickTime
        // Reloading from storage first drops any entries placed in the cached map without being
        // saved.
        lastLearningCourseMap = initLastLearningCourseData()
        if(lastLearningCourseMap==null){
            lastLearningCourseMap = LinkedHashMap()
        }
        // There is one entry per age, so a second click for age "3" replaces the first.
        lastLearningCourseMap!![bean.age] = bean
        setKeyChain("LAST_FOR_LEARNING_COURSE", Gson().toJson(lastLearningCourseMap));
        // The bean is also saved as the overall latest click, which getLastClickCourseData reads
        // back without regard to age.
        saveLastClickCourseData(bean)
    }

    //存储最后点击课程
    fun saveLastClickCourseData(data: LearningCourseBean) {
        setKeyChain("LAST_CLICK_COURSE", Gson().toJson(data));
    }

    //获取最后点击课程
    fun getLastClickCourseData(): LearningCourseBean? {
        var data: LearningCourseBean? = null
        var type = object : TypeToken<LearningCourseBean?>() {
        }.type
        var json = getKeyChain("LAST_CLICK_COURSE", "")
        if (!(TextUtils.isEmpty(json))) {
            data = Gson().fromJson<LearningCourseBean?>(json, type)
        }
        return data
    }
}
