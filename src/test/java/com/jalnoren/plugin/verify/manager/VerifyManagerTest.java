package com.jalnoren.plugin.verify.manager;

import com.google.gson.Gson;
import com.jalnoren.backend.BackendServer;
import com.jalnoren.plugin.uninstallfeedback.dl.RetrofitManager;
import com.jalnoren.plugin.verify.VerifyResources;
import com.jalnoren.plugin.verify.bean.QuestionBean;
import com.jalnoren.plugin.verify.bean.QuestionList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VerifyManagerTest {

    /** The manager is a process-wide singleton: start each test with a new one. */
    public static void resetManager() throws Exception {
        // The field is looked up by the name "instance", so renaming it in VerifyManager breaks
        // every test that resets the manager.
        Field instance = VerifyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits until every call on the shared OkHttp client has run its callback. */
    public static void awaitCalls() throws InterruptedException {
        // The cast holds only while RetrofitManager's call factory is an OkHttpClient.
        OkHttpClient client = (OkHttpClient) RetrofitManager.getRetrofit().callFactory();
        // The loop polls at most 500 times with 10 ms pauses, about 5 seconds, and the assertion
        // below fails if calls are still running after that.
        for (int i = 0; i < 500 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, client.dispatcher().runningCallsCount());
    }

    @Before
    public void setUp() throws Exception {
        resetManager();
    }

    @Test
    public void requestPayTitleTakesOnlyStatus1WithATitle() throws Exception {
        BackendServer backend = BackendServer.start();
        VerifyManager manager = VerifyManager.getInstance();
        // The first pair stores "Parents only". Status "0" and an empty title must both leave it
        // in place, so every round expects the same value.
        String[][] answers = {{"1", "Parents only"}, {"0", "Other"}, {"1", ""}};
        for (String[] answer : answers) {
            backend.setPayTitle(answer[0], answer[1]);
            manager.requestPayTitle();
            awaitCalls();
            assertEquals("Parents only", manager.getPayTitle());
        }
        backend.stop();
    }

    @Test
    public void getRawDataReadsTheBankOnce() {
        String data = VerifyManager.getInstance().getRawData();
        // The same object on the second call shows the bank is read once and then kept.
        assertSame(data, VerifyManager.getInstance().getRawData());
        List<QuestionBean> qbank = new Gson().fromJson(data, QuestionList.class).getQbank();
        // The bank must hold at least 11 questions, and at least as many as the domestic resources
        // list.
        assertTrue(qbank.size() >= 11 && qbank.size() >= VerifyResources.domesticRes.length);
    }
}
