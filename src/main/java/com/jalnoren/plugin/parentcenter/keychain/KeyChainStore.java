/*
 * Keeps a string-to-string map in memory and mirrors it to one XML file in a cache directory,
 * rewriting the whole file on every change. The constructor's init either creates an empty file
 * and notifies the plugin manager, or parses the existing file into the map. All reads and writes
 * then go through that map. If SD-card writing is off, isInternationalApp reports true, or loading
 * fails, the map stays null: reads return the caller's default and writes are dropped.
 */
package com.jalnoren.plugin.parentcenter.keychain;

import android.text.TextUtils;
import android.util.Xml;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class KeyChainStore {
    /**
     * Candidate names for the per-instance file. Each instance uses only CACHE_DIR/fileName, so
     * stores with different names keep separate maps.
     */
    public static final String CR_FILE_NAME = "cr.b";
    public static final String CF_FILE_NAME = "cf.b";
    public static final String DIS_FILE_NAME = "dis.b";
    public static final String GT_FILE_NAME = "gt.b";
    public static final String GTT_FILE_NAME = "gtt.b";
    public static final String LOG_FILE_NAME = "log.b";
    public static final String OS_FILE_NAME = "os.b";
    /* 课程中心 */
    public static final String FIRST_OPEN_COURSE_CENTER_KEY = "VARIABLE_FIRST_OPEN_COURSE_CENTER";  //课程中心第1次打开状态
    /* 课程中心 */
    /* 宝宝课程中心 */
    public static final String FIRST_OPEN_BABY_COURSE_CENTER_KEY = "VARIABLE_FIRST_OPEN_BABY_COURSE_CENTER";  //宝宝课程中心第1次打开状态
    /* 宝宝课程中心 */

    public static final String UPDATE_CURRICULUM_KEY = "VARIABLE_UPDATE_CURRICULUM";//新课程上线的状态（是否需要提示用户）
    /* 数据 */
    static final String MILESTONE_V1_KEY = "DATA_MILESTONE_V1";                                     //成长课程课程数据 V1
    static final String QUANTITATIVE_TABLE_KEY = "DATA_QUANTITATIVETABLE";                          //全部的量化表
    static final String ACTIVITY_BANNER_KEY = "DATA_ACTIVITYBANNER";                                //课程中心Banner数据
    static final String APP_COURSE_INFO_KEY = "DATA_APP_COURSE_INFO";                               //课程整体数据
    static final String WEEKLY_REPORT_V1_KEY = "DATA_WEEKLYREPORT_V1";                              //学习周报列表数据 V1
    static final String LEARNING_LOG_KEY = "DATA_LEARNINGLOG";                                      //学习日志
    static final String GAME_TIMES_KEY = "DATA_GAMETIMES";                                          //游戏次数
    static final String TOTAL_GAME_TIMES_KEY = "DATA_TOTAL_GAMETIMES";                              //游戏总次数
    static final String OTHER_SCORE_KEY = "DATA_OTHERSCORE";

    public static final String WELFARE_BUBBLE_TIME_KEY = "VARIABLE_SHOW_WELFARE_BUBBLES_TIME";//最后一次显示福利气泡的时间
    public static final String WELFARE_CLICK_TRIGGER_KEY = "VARIABLE_WELFARE_CLICK_TRIGGER";//福利气泡点击后触发动作
    public static final String WEEKLY_REPORT_TIP_KEY = "VARIABLE_WEEKLY_REPORT_TIP";//提示周报更新状态
    public static final String SHOW_ENTRANCE_LOGIN_TIME_KEY = "VARIABLE_SHOW_ENTRANCE_LOGIN_TIME";

    static final String LAST_CLICK_COURSE_KEY = "LAST_CLICK_COURSE"; //课程中心最后点击的课程

    static final String LAST_LEARNING_COURSE_KEY = "LAST_FOR_LEARNING_COURSE"; //正在学习的课程

    static final String COURSE_MAP_KEY = "COURSE_MAP";

    static final String COURSE_ROOM_LIST_KEY = "COURSE_ROOM_LIST";
    /* 数据 */

    private static String ROOT_TAG = "keychain";
    /**
     * Computed once when the class loads, so every instance shares this directory.
     */
    private static String CACHE_DIR = SDCardUtil.getSDPATH() + "com.sinyee.jalnoren/cache_file";  //缓存数据存储目录
    /**
     * Null until init succeeds; getKeyChain and setKeyChain both check it, which is how a disabled
     * store does nothing.
     */
    private HashMap<String, String> cacheMap;                                       //缓存数据
    /**
     * The only constructor always replaces this initial value with its argument.
     */
    private String fileName = CF_FILE_NAME;

    public KeyChainStore(String fileName) {
        this.fileName = fileName;
        init();
    }

    /**
     * Public, so calling it again re-reads an existing file and replaces the map with its
     * contents.
     */
    public void init() {
        try {
            if (App.writeSDCard) {
                if (!ApkUtil.isInternationalApp()) {
                    // On first use, the directory is created and the empty map is written as an
                    // empty keychain element. The plugin manager is notified only after that write
                    // succeeds.
                    if (!SDCardUtil.checkFileExist(CACHE_DIR + "/", fileName)) {
                        File tempDir = new File(CACHE_DIR);
                        if (!tempDir.exists()) {
                            tempDir.mkdirs();
                        }
                        cacheMap = new HashMap<>();
                        saveKeyChain();
                        //调用插件接口
                        PluginManager.get().onKeyChainInit();
                    } else {
                        loadKeyChain();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns defaultValue for an empty key, an unloaded store or an absent key, so callers always get
     * their own default rather than null unless they pass null.
     */
    public String getKeyChain(String key, String defaultValue) {
        LogUtil.e("getKeyChain" + key + " " + defaultValue);
        if (!TextUtils.isEmpty(key) && cacheMap != null) {
            String value = cacheMap.get(key);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * The map is updated before the file is rewritten, so if writing fails the new value stays in
     * memory only, and the exception is logged rather than thrown.
     */
    public void setKeyChain(String key, String value) {
        LogUtil.e("setKeyChain" + key + " " + value);
        try {
            if (cacheMap != null) {
                cacheMap.put(key, value);
                saveKeyChain();
            }
        } catch (Exception ex) {
            LogUtil.e("KeyChain", ex.toString());
            LogUtil.e(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Only the file is removed; the in-memory map stays. A later setKeyChain then writes a new
     * file holding all cached entries, provided the directory still exists.
     */
    public void deleteKeyChainFile() {
        LogUtil.e("删除lr.b文件");
        BBFileUtil.deleteFile(CACHE_DIR + "/" + fileName);
    }

    private void saveKeyChain() throws Exception {
        // FileOutputStream truncates an existing file, so the output is always the full current
        // map, in HashMap iteration order.
        FileOutputStream fos = new FileOutputStream(new File(CACHE_DIR + "/" + fileName));

        //拿到xml的序列化对象
        XmlSerializer serializer = Xml.newSerializer();

        serializer.setOutput(fos, "UTF-8");
        //<?xml version="1.0" encoding="utf-8" standalone="yes">
        //如果standalone的值为yes就是一个完整的xml，如果为no就是需要引用外部约束文件
        serializer.startDocument("UTF-8", true);

        //写 <keychain>.
        serializer.startTag(null, ROOT_TAG);
        if (cacheMap != null && cacheMap.size() > 0) {
            Set<Map.Entry<String, String>> entries = cacheMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Each entry becomes an element named after its key with the value as text, so a
                // key must be a legal XML element name for the file to parse back.
                serializer.startTag(null, key);
                serializer.text(value);
                serializer.endTag(null, key);
            }
        }

        //写</keychain>.
        serializer.endTag(null, ROOT_TAG);

        //写完毕了
        serializer.endDocument();
        fos.flush();
        fos.close();
    }

    private void loadKeyChain() throws Exception {
        // Parsing fills a local map and assigns cacheMap only after reaching the end of the
        // document, so a parse error leaves the previous map untouched.
        try (FileInputStream fis = new FileInputStream(new File(CACHE_DIR + "/", fileName))) {

            XmlPullParser pullParser = Xml.newPullParser();

            pullParser.setInput(fis, "UTF-8");

            int eventType = pullParser.getEventType();
            String key = null, value = null;
            HashMap<String, String> map = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();

                switch (eventType) {
                    // The parser's first event is START_DOCUMENT, so the map exists before any
                    // START_TAG arrives.
                    case XmlPullParser.START_DOCUMENT:
                        //开启文档
                        map = new HashMap<String, String>();
                        break;

                    case XmlPullParser.START_TAG:
                        // The root element is skipped. nextText reads each child's text and moves
                        // the parser to its end tag, and an empty element yields an empty string;
                        // a repeated key keeps its last value.
                        if (tagName != null && !ROOT_TAG.equals(tagName)) {
                            key = tagName;
                            value = pullParser.nextText();
                            map.put(key, value);
                        }
                        break;
                }

                eventType = pullParser.next();
            }
            cacheMap = map;
        }
    }

}
