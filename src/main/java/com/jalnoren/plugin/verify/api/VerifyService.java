/*
 * Retrofit interface for the paid-unlock title: a GET to a full URL given per call, with the body
 * parsed into RequestTitleBean. getInstance creates a new proxy from RetrofitManager.getRetrofit()
 * on every call.
 */
package com.jalnoren.plugin.verify.api;

import com.jalnoren.plugin.uninstallfeedback.dl.RetrofitManager;
import com.jalnoren.plugin.verify.bean.RequestTitleBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Describe: 解锁框接口
 */
public interface VerifyService {

    /**
     * 付费解锁文案
     */
    @GET
    Call<RequestTitleBean> fetchPayTitle(@Url String url);

    static VerifyService getInstance() {
        return RetrofitManager.getRetrofit().create(VerifyService.class);
    }
}
