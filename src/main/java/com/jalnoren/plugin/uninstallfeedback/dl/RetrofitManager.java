/*
 * Lazily builds two Retrofit instances that share one OkHttpClient: a JSON one (Gson converter,
 * RxJava call adapter) on the configured server base URL, and a plain-string one on a fixed base
 * URL. Both getters use double-checked locking on the class object and create the shared client on
 * first use, so either getter may be called first. The client adds two headers to every request,
 * caches responses on disk, retries on connection failure and uses a 5-second connect timeout.
 */
package com.jalnoren.plugin.uninstallfeedback.dl;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.config.DeviceInfoHelper;
import com.jalnoren.plugin.parentcenter.config.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 描述：Retrofit 管理类
 */

public class RetrofitManager {

    /**
     * JSON Retrofit, created once by getRetrofit under the class lock and reused afterwards.
     */
    private static Retrofit retrofit;
    private static Retrofit scalarsRetrofit;

    // 带缓存的共用 OkHttpClient
    private static OkHttpClient httpClient;

    private RetrofitManager() {
    }

    /**
     * 获取json数据的Retrofit
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitManager.class) {
                if (retrofit == null) {
                    // The base URL is read only once, when the instance is built, so later changes
                    // in ServerConfig do not reach the cached Retrofit.
                    String baseUrl = ServerConfig.INSTANCE.getBaseUrl();
                    // initHttpClient returns early when the client already exists, so calling it
                    // here without a null check is harmless.
                    initHttpClient();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * 获取字符串数据的Retrofit
     */
    public static Retrofit getScalarsRetrofit() {
        if (scalarsRetrofit == null) {
            synchronized (RetrofitManager.class) {
                if (scalarsRetrofit == null) {
                    if (httpClient == null) {
                        initHttpClient();
                    }
                    scalarsRetrofit = new Retrofit.Builder()
                            .baseUrl("http://appmanage.example")
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return scalarsRetrofit;
    }

    /**
     * Both callers hold the RetrofitManager.class lock, so the null check and the assignment below
     * cannot interleave between threads.
     */
    private static void initHttpClient() {
        if (httpClient != null) {
            return;
        }
        File httpCacheDirectory = new File(App.get().getCacheDir(), "HttpCache");
        // 100 * 1024 * 1024 = 104,857,600 bytes, the cap for the "HttpCache" folder under the app
        // cache directory.
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String clientInfo = "";
                        // If the header info lookup throws, the request still goes out, carrying
                        // an empty ClientHeaderInfo header instead of failing.
                        try {
                            clientInfo = DeviceInfoHelper.getClientHeaderInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Request originalRequest = chain.request();
                        // addHeader appends rather than replaces, so a request that already has a
                        // User-Agent ends up with both values; the value built here is package
                        // name, version code and "AND" joined by underscores, e.g. "pkg_12_AND".
                        Request request = originalRequest.newBuilder()
                                .addHeader("ClientHeaderInfo", clientInfo)
                                .addHeader("User-Agent", App.get().getPackageName() + "_" + App.get().versionCode + "_AND")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
    }

}
