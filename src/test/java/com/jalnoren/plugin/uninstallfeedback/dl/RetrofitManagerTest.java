/*
 * Checks that the JSON and the plain-string Retrofit instances from RetrofitManager use one call
 * factory, and that requests through either carry the same ClientHeaderInfo and User-Agent
 * headers. A local JDK HTTP server records both headers of each request it gets and answers every
 * path with one fixed JSON body. The JSON service parses that body into a map, and the string
 * service returns it unchanged as text.
 */
package com.jalnoren.plugin.uninstallfeedback.dl;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.config.DeviceInfoHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    interface JsonService {
        @GET
        Observable<Map<String, String>> get(@Url String url);
    }

    interface StringService {
        @GET
        Call<String> get(@Url String url);
    }

    @Test
    public void jsonAndStringInstancesShareOneClientSendingBothHeaders() throws Exception {
        final List<String> headers = new ArrayList<>();
        // Port 0 lets the system choose a free port, and the URL below reads the chosen one back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request appends two entries in this order, so the two requests give the
            // four-entry list checked at the end.
            headers.add(exchange.getRequestHeaders().getFirst("ClientHeaderInfo"));
            headers.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = "{\"ok\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            // One call factory means one client, so whatever sets the headers applies to both
            // instances.
            assertSame(RetrofitManager.getRetrofit().callFactory(), RetrofitManager.getScalarsRetrofit().callFactory());
            Map<String, String> json = RetrofitManager.getRetrofit().create(JsonService.class)
                    .get(url + "json").toBlocking().single();
            assertEquals("1", json.get("ok"));
            String text = RetrofitManager.getScalarsRetrofit().create(StringService.class)
                    .get(url + "text").execute().body();
            assertEquals("{\"ok\":\"1\"}", text);
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
        String client = DeviceInfoHelper.getClientHeaderInfo();
        // For example, versionCode 12 gives "<package name>_12_AND".
        String agent = App.get().getPackageName() + "_" + App.get().versionCode + "_AND";
        assertEquals(Arrays.asList(client, agent, client, agent), headers);
    }
}
