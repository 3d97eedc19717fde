/*
 * Adapts Retrofit callbacks to two handlers. A 2xx response goes to onSuccess, and any other
 * response becomes onFail with text such as "404_Not Found". A transport failure becomes onFail
 * with "-1_" followed by the throwable's text.
 */
package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：成功的响应交给 onSuccess，其余交给 onFail（"错误码_原因"）
 */
public abstract class BBCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                onFail(response.code() + "_" + response.message());
            }
        } catch (Exception e) {
            // An exception from a handler is logged and swallowed here, so a throw in onSuccess
            // never reaches onFail.
            LogUtil.e(e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            onFail("-1_" + t);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected abstract void onFail(String error) throws Exception;
}
