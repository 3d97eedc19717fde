/*
 * Lazily builds one shared Retrofit instance for the parent-center API. On first use, getRetrofit
 * reads the base URL from ServerConfig and builds the OkHttpClient. That client has a disk cache,
 * a 5-second connect timeout, retry on connection failure and an interceptor that adds client
 * headers. Retrofit then gets RxJava call adapting and Gson conversion on top. Later calls return
 * the same instance, so base URL changes made afterwards do not apply.
 */
package com.jalnoren.plugin.parentcenter.network;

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

public class RetrofitClient {

    private static Retrofit retrofit;

    private RetrofitClient() {
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    String baseUrl = ServerConfig.INSTANCE.getBaseUrl();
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

    private static OkHttpClient httpClient;
    private static void initHttpClient() {
        if (httpClient != null) {
            return;
        }
        // 1024 * 1024 * 100 is 104,857,600 bytes, stored in the HttpCache folder under the app's
        // cache directory.
        Cache cache = new Cache(new File(App.get().getCacheDir(), "HttpCache"), 1024 * 1024 * 100);
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // If the header info cannot be built, the header is still sent with an
                        // empty value instead of failing the request.
                        String clientInfo = "";
                        try {
                            clientInfo = DeviceInfoHelper.getClientHeaderInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Request request = chain.request().newBuilder()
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
