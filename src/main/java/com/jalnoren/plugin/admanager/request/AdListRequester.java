/*
 * Sends the encrypted ad-list request and routes the reply. A decrypted, parsed reply with status
 * "1" goes to the platform handler; every other outcome reports an error code and falls back to
 * locally held ad data for the same show type. International and domestic builds differ only in
 * which handler and analytics service are called. Statuses "1007" to "1009" also call
 * RetryCallback, so the caller can get a new token and try again. The class keeps no state between
 * requests.
 */
package com.jalnoren.plugin.admanager.request;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.callback.RetryCallback;
import com.jalnoren.plugin.admanager.bean.RequestJsonBean;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 *     desc   : 广告列表请求与分发
 * </pre>
 */
public class AdListRequester {

    private AdListRequester() {
    }

    private static class InstanceHolder {
        private static final AdListRequester INSTANCE = new AdListRequester();
    }

    public static AdListRequester getInstance() {
        return AdListRequester.InstanceHolder.INSTANCE;
    }

    public void requestAdList(final String currentShowType, final String param, final String encryptedKey, String encryptedData, final RetryCallback retryCallback) {
        // The request is counted before the call, so failed attempts are counted too.
        reportRequest();
        BaseManager.getStringInstance().postADList(UrlUtil.getUrl4Json(), param, encryptedKey, encryptedData).enqueue(new BBCallback<String>() {
            @Override
            protected void onSuccess(Call<String> call, Response<String> response) {
                try {
                    LogUtil.t(response.body());
                    // TokenManager.decryptData returns an empty string when decryption throws, so
                    // a reply it cannot decrypt also ends in the parse-error branch below.
                    String jsonData = TokenManager.getInstance().decryptData(response.body());
                    Gson gson = new Gson();
                    final RequestJsonBean bean = gson.fromJson(jsonData, RequestJsonBean.class);
                    // An empty body gives no bean: it is handled as unreadable data.
                    if (bean == null) {
                        throw new JsonSyntaxException("empty data");
                    }
                    LogUtil.t(bean.toString());
                    // Example: status "1008" reports "-997_1008", asks the caller to retry, and
                    // still shows local data meanwhile. An unknown status "5" reports "-996_5" and
                    // only falls back.
                    switch (bean.getStatus()) {
                        case "1":
                            dispatchAdData(bean.getData(), currentShowType);
                            break;
                        case "0":
                            reportError("-994");
                            useLocalData(currentShowType);
                            break;
                        case "1007":
                        case "1008":
                        case "1009":
                            reportError("-997_" + bean.getStatus());
                            retryCallback.onRetry();
                            useLocalData(currentShowType);
                            break;
                        default:
                            reportError("-996_" + bean.getStatus());
                            useLocalData(currentShowType);
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    reportError("-995");
                    useLocalData(currentShowType);
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFail(String reason) {
                useLocalData(currentShowType);
                LogUtil.e("onFail === " + reason);
                // Only the part of the reason before the first underscore is reported, e.g.
                // "404_Not Found" reports "404". Local data is used before reporting.
                reportError(reason.substring(0, reason.indexOf("_")));
            }
        });
    }


    private void useLocalData(String currentShowType) {
        // Local fallback data is shown by the same platform handler that would have received the
        // fetched list.
        if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.handleLocalData(currentShowType);
        } else {
            BBAdSystemPao.handleLocalData(currentShowType);
        }
    }

    private void dispatchAdData(List<JsonInfoBean> list, String currentShowType) {
        // International builds send data and analytics to one platform's handler and analytics
        // service, domestic builds to another. Only the order of handling and recording differs.
        if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.onHandleData(list, currentShowType);
            AiolosAnalytics.get().recordEvent("");
        } else {
            UmengAnalytics.get().sendEvent("");
            BBAdSystemPao.onHandleData(list, currentShowType);
        }

    }

    private void reportError(String error) {
        if (ApkUtil.isInternationalApp()) {
            AiolosAnalytics.get().recordEvent("", error);
        } else {
            UmengAnalytics.get().sendEvent("", error);
        }
    }


    private void reportRequest() {
        if (ApkUtil.isInternationalApp()) {
            AiolosAnalytics.get().recordEvent("");
        } else {
            UmengAnalytics.get().sendEvent("");
        }
    }


}
