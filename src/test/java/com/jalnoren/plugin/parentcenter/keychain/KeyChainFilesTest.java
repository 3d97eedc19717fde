/*
 * Tests three key-chain singletons, whose state carries across tests in one run. GameTimeFile
 * keeps a start and its stop as one entry, keyed by the start time, in the DATA_GAMETIMES JSON.
 * LogFile trims its list once it passes 500 entries. CourseRoomDataFile keeps one course list and
 * one last-learned course per age, plus a single last-clicked course.
 */
package com.jalnoren.plugin.parentcenter.keychain;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.plugin.parentcenter.bean.CourseBean;
import com.jalnoren.plugin.parentcenter.bean.LogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class KeyChainFilesTest {

    @Test
    public void gameTimeStartAndStopGoToOneEntry() {
        GameTimeFile file = GameTimeFile.INSTANCE;
        // Clears the current session so the start below opens a new entry.
        file.setGameTime(null);
        file.putGameTime(file.getStartType());
        file.putGameTime(file.getStopType());
        assertEquals(1, file.getGameTimes().size());
        // The raw JSON is keyed by the start time as a string; that entry holds startTimes and
        // endTimes arrays with one value each.
        JsonObject entry = JsonParser.parseString(file.getKeyChain("DATA_GAMETIMES", "")).getAsJsonObject()
                .get(String.valueOf(file.getGameTime().getStartTime())).getAsJsonObject();
        assertEquals(1, entry.getAsJsonArray("startTimes").size());
        assertEquals(1, entry.getAsJsonArray("endTimes").size());
    }

    @Test
    public void logFileKeepsTheNewest400OfMoreThan500() {
        List<LogBean> logs = new ArrayList<>();
        // 501 logs, times 0 to 500 and messages m0 to m500, one more than 500.
        for (int i = 0; i < 501; i++) {
            logs.add(new LogBean(LogFile.INSTANCE.getOpenGameType(), i, "m" + i));
        }
        LogFile.INSTANCE.saveLogs(logs);
        // Adding a log past 500 trims: m0 to m100 go, the 400 from m101 to m500 stay, and "new"
        // follows, 401 in all.
        LogFile.INSTANCE.addLogBean(LogFile.INSTANCE.getCloseGameType(), "new");
        List<LogBean> kept = LogFile.INSTANCE.getLogs();
        assertEquals(401, kept.size());
        assertEquals("m101", kept.get(0).msg);
        assertEquals("m500", kept.get(399).msg);
        assertEquals("new", kept.get(400).msg);
    }

    @Test
    public void courseRoomDataKeepsOneEntryPerAge() {
        CourseRoomDataFile file = CourseRoomDataFile.INSTANCE;
        file.saveCourseList("3", Arrays.asList(new CourseBean(), new CourseBean()));
        file.saveCourseList("4", Collections.singletonList(new CourseBean()));
        // A null list leaves the two items saved earlier for age 3.
        file.saveCourseList("3", null);
        assertEquals(2, file.getCourseList("3").size());
        assertEquals(1, file.getCourseList("4").size());
        // An age with nothing saved gives null, not an empty list.
        assertNull(file.getCourseList("5"));

        // Per age the latest call wins, so "c" replaces "a" for age 3; the overall last click is
        // the newest call, whose id is "3".
        file.saveAllLastClickLearningCourseData("1", "a", "3");
        file.saveAllLastClickLearningCourseData("2", "b", "4");
        file.saveAllLastClickLearningCourseData("3", "c", "3");
        assertEquals("c", file.getLastLearningCourseData("3").name);
        assertEquals("b", file.getLastLearningCourseData("4").name);
        assertEquals("3", file.getLastClickCourseData().id);
    }
}
