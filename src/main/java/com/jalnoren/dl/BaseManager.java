/*
 * Retrofit interface with one GET call that takes its full address per call through @Url and
 * returns the body as a String. getStringInstance creates a new proxy from
 * RetrofitManager.getScalarsRetrofit() on every call.
 */
package com.jalnoren.dl;

import com.jalnoren.plugin.uninstallfeedback.dl.RetrofitManager;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 通用接口
 */
public interface BaseManager {

    /**
     * 广告监测地址上报
     */
    @GET
    Call<String> getMiaozhenAnalytics(@Url String url);

    /**
     * 返回字符串的接口
     */
    static BaseManager getStringInstance() {
        return RetrofitManager.getScalarsRetrofit().create(BaseManager.class);
    }
}
