/*
 * Tests that ResponseCallback routes a success body to onSuccess and an exception thrown by
 * onSuccess to onFail. It also routes a 404 from a local BackendServer and a connection failure
 * after the server stops to onFail. Results go into a blocking queue; asynchronous calls are
 * awaited with timed polls. RetrofitClient's cached instance is cleared first so calls go to this
 * server.
 */
package com.jalnoren.plugin.parentcenter.network;

import com.jalnoren.backend.BackendServer;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    /**
     * add throws once three results sit unread, so each result is taken right after its call.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(3);

    private final ResponseCallback<BaseRespBean> callback = new ResponseCallback<BaseRespBean>() {
        @Override
        protected void onSuccess(BaseRespBean response) {
            results.add(response);
        }

        @Override
        protected void onFail(String errorMsg) {
            results.add(errorMsg);
        }
    };

    @Test
    public void successErrorBodyAndFailureReachTheCallback() throws Exception {
        BaseRespBean bean = new BaseRespBean();
        // Called directly with a null call; the success path only needs the response.
        callback.onResponse(null, Response.success(bean));
        assertSame(bean, results.take());
        // a handler that fails reaches onFail too
        new ResponseCallback<BaseRespBean>() {
            @Override
            protected void onSuccess(BaseRespBean response) {
                throw new IllegalStateException("handler failed");
            }

            @Override
            protected void onFail(String errorMsg) {
                results.add(errorMsg);
            }
        }.onResponse(null, Response.success(bean));
        // A plain poll works because the handler's failure reaches onFail on the same thread
        // before onResponse returns.
        assertTrue(String.valueOf(results.poll()).contains("handler failed"));

        BackendServer backend = BackendServer.start();
        // RetrofitClient keeps the base URL of its first use: build it again on this server
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        // the stand-in serves no User/exist_phone: its 404 body is the message
        ParentApi.instance().checkPhoneExist("138").enqueue(callback);
        // enqueue runs in the background, so the poll waits up to 10 s; a timeout gives "null",
        // which fails the check.
        assertTrue(String.valueOf(results.poll(10, TimeUnit.SECONDS)).contains("404 Not Found"));
        // a raw body is posted as it is (the stand-in serves no such address either)
        try {
            // toBlocking().first() waits for the Observable; the error comes out as a
            // RuntimeException whose text holds the status line.
            ParentApi.instance().postWxRequest(backend.url() + "wx", RequestBody.create(MediaType.parse("application/json"), "{}"))
                    .toBlocking().first();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.toString().contains("404 Not Found"));
        }

        backend.stop();
        ParentApi.instance().checkPhoneExist("138").enqueue(callback);
        // With the server stopped, the same call cannot connect, and onFail gets a message naming
        // ConnectException.
        assertTrue(String.valueOf(results.poll(10, TimeUnit.SECONDS)).contains("ConnectException"));
    }
}
