/*
 * Adapts Retrofit's Callback into two hooks. onSuccess receives the converted body of a 2xx
 * response, and onFail receives error text for every other outcome.
 */
package com.jalnoren.plugin.parentcenter.network;

import com.jalnoren.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                // The body can be null, for example for an empty 204 response, so onSuccess
                // implementations must handle null.
                onSuccess(response.body());
            } else {
                // A non-2xx response passes the raw error body text; if reading it throws, the
                // catch below reroutes the exception to onFailure.
                onFail(response.errorBody().string());
            }
        } catch (Exception e) {
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            // Network and conversion failures, and failures of the handlers above, reach onFail as
            // the Throwable's toString.
            onFail(t.toString());
        } catch (Exception e) {
            // An exception thrown by onFail itself is only logged, so it is not rethrown into
            // Retrofit's callback.
            LogUtil.e(e);
        }
    }

    protected abstract void onSuccess(T response);

    protected abstract void onFail(String errorMsg);

}
