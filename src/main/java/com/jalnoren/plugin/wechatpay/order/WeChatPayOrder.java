/*
 * Runs a WeChat H5 payment in three steps: it fetches order fields from the app server, signs them
 * into a JSON body and posts that body to the H5 pay endpoint to get a payment URL, and afterwards
 * polls the same endpoint for the trade state. The order request uses a Retrofit call, and the H5
 * request and each status query run on their own background thread through postAsync. Outgoing
 * bodies are signed with signAndSerialize, and replies are accepted only when parseSignedResponse
 * recomputes a matching signature. Results go to the IWeChatPayView and to two analytics events.
 * Polling depends on lastOrderInfo, which is set only by a verified H5 reply.
 */
package com.jalnoren.plugin.wechatpay.order;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.pay.PluginPay;
import com.jalnoren.plugin.pay.api.PayApi;
import com.jalnoren.plugin.pay.bean.WeChatOrderInfoBean;
import com.jalnoren.plugin.wechatpay.bean.WeChatPayInfoBean;
import com.jalnoren.plugins.interfaces.pay.IWeChatPayView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.deviceutils.DeviceUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：获取订单信息
 */
public class WeChatPayOrder {

    /**
     * Appended as "&key=" plus this value to every signing string, both outgoing and when
     * verifying replies, so it must match the key the H5 endpoint signs with.
     */
    private static final String apiKey = "YOUR_API_KEY";
    //获取订单信息的响应类
    private Call<WeChatOrderInfoBean> orderCall;
    //查询微信支付的响应类
    private Call<String> queryCall;
    /**
     * Set once in the constructor and receives every success, failure and network-error report
     * from both the Retrofit and the thread callbacks.
     */
    private IWeChatPayView payView;
    /**
     * Raw JSON of the last H5 reply that passed signature checking; queryPayStatus reads
     * trade_type, mch_id and out_trade_no back out of it.
     */
    private String lastOrderInfo;
    //重试次数
    private int retryCount = 0;

    public WeChatPayOrder(IWeChatPayView view) {
        this.payView = view;
    }


    /**
     * Starts the whole flow: a successful order reply leads to signing and then requestH5Url, and
     * any other reply ends in loadWeChatOrderInfoFailure.
     */
    public void requestOrder(String productId, String price, String eventId) {

        LogUtil.t("purchase == ");

        // Kept in a field so cancelRequests can cancel it while it is still in flight.
        orderCall = PayApi.get().createWeChatOrder(UrlUtil.getWeChatOrderInfo(),
                UIUtil.getAndroidID(),
                "2",
                App.get().packName,
                UIUtil.getString("app_name"),
                NetUtil.getTenDigitsTime(),
                DeviceUtil.getDeviceId(App.get()),
                UIUtil.getDeviceModel(),
                productId,
                price,
                eventId);

        orderCall.enqueue(new BBCallback<WeChatOrderInfoBean>() {
            @Override
            protected void onSuccess(Call<WeChatOrderInfoBean> call, Response<WeChatOrderInfoBean> response) throws Exception {
                LogUtil.e("onSuccess" + response.body().getStatus());
                // Only status "1" is success; any other status, including null, takes the
                // server-error branch.
                if (TextUtils.equals(response.body().getStatus(), "1")) {
                    // Only the first entry of the data list is used to build the order.
                    WeChatOrderInfoBean.DataBean infoBean = response.body().getData().get(0);
                    Map<String, String> params = buildUnifiedOrderParams(
                            infoBean.getService(),
                            infoBean.getTradeType(),
                            infoBean.getMchId(),
                            infoBean.getNonceStr(),
                            infoBean.getDetail(),
                            infoBean.getBody(),
                            infoBean.getOutTradeNo(),
                            infoBean.getTotalFee(),
                            infoBean.getMchCreateIp());
                    LogUtil.e("请求到的数据" + new Gson().toJson(params));
                    // Besides returning the JSON, this call also puts the computed "sign" entry
                    // into params.
                    String orderInfo = signAndSerialize(params);
                    LogUtil.e("orderInfo = " + orderInfo);
                    requestH5Url(orderInfo);
                } else {
                    //服务器返回的错误信息
                    String failMsg = response.body().getInfo();
                    // Falls back to a generic message when the server sends an empty info text.
                    if (TextUtils.isEmpty(failMsg)) {
                        failMsg = "服务器异常";
                    }
                    payView.loadWeChatOrderInfoFailure(failMsg);
                    trackError("服务器返回订单异常");
                }
            }

            @Override
            protected void onFail(String msg) {
                trackError("获取订单失败");
                // Network failure passes an empty message, unlike the server-error branch above.
                payView.loadWeChatOrderInfoFailure("");
            }
        });
    }

    /**
     * 取消联网请求
     */
    public void cancelRequests() {
        if (orderCall != null) {
            orderCall.cancel();
            // Clearing the field after cancelling makes a second call to cancelRequests do
            // nothing.
            orderCall = null;
        }
        if (queryCall != null) {
            queryCall.cancel();
            queryCall = null;
        }
    }

    /**
     * 检测支付状态，不论成功还是失败都会有相应的回调。查询失败时重试，累计3次仍失败则弹框展示网络异常。
     */
    public void startPolling() {
        try {
            // Resetting here gives each polling round a fresh retry budget, shared by both
            // callbacks below.
            retryCount = 0;
            queryPayStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询支付状态
     */
    private void queryPayStatus() throws Exception {
        // Re-verifies the stored H5 reply; the query needs its trade_type, mch_id and out_trade_no
        // to name the same trade.
        Map<String, String> lastOrderParams = parseSignedResponse(lastOrderInfo);
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("service", "query");
        queryParams.put("trade_type", lastOrderParams.get("trade_type"));
        queryParams.put("mch_id", lastOrderParams.get("mch_id"));
        queryParams.put("out_trade_no", lastOrderParams.get("out_trade_no"));
        // Signed with the same algorithm as the order body, so the endpoint can check it.
        String queryBody = signAndSerialize(queryParams);
        postAsync(queryBody, new ResponseCallback() {
            @Override
            public void onResult(String respXml) {
                try {
                    Map<String, String> respParams = parseSignedResponse(respXml);
                    if (respParams == null) {
                        trackError("h5签名异常");
                        payView.loadWeChatOrderInfoFailure("");
                    } else {
                        // Payment counts as successful only when status and result_code are both
                        // "0" and trade_state is "SUCCESS".
                        if (TextUtils.equals("0", respParams.get("status")) &&
                                TextUtils.equals("0", respParams.get("result_code")) &&
                                TextUtils.equals("SUCCESS", respParams.get("trade_state"))) {  //支付成功
                            PluginPay.paySuccess();
                            payView.payWeChatSuccess();
                            trackPayEvent("订单支付成功");
                        } else {  //支付失败，轮询请求
                            // An unpaid reply costs 2. Starting at 0, the first unpaid reply
                            // brings the count to 2 and sends one more query, and a second unpaid
                            // reply brings it to 4 and reports failure. After one network failure
                            // (1), a single unpaid reply (3) is enough.
                            retryCount += 2;
                            if (retryCount < 3) {
                                queryPayStatus();
                            } else {
                                onPayFailed();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the reply, such as a parse error, is reported
                    // as a failed payment.
                    onPayFailed();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // A network failure costs 1. Counts 1 and 2 retry, and the third consecutive
                    // failure shows the network-error dialog instead of a payment failure.
                    retryCount = retryCount + 1;
                    if (retryCount < 3) {
                        queryPayStatus();
                    } else {
                        trackPayEvent("支付完成后网络问题弹窗曝光");
                        payView.payWeChatCheckError();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }


    /**
     * Shared end point of a failed payment check: it sends one analytics event and calls the view
     * with an empty message.
     */
    private void onPayFailed() {
        trackPayEvent("订单支付失败");
        payView.payWeChatError("");
    }

    /**
     * 请求微信H5支付地址
     */
    private void requestH5Url(final String orderInfo) {

        // Posts the signed order body; the callbacks, including the view calls they make, run on
        // the thread that postAsync starts.
        postAsync(orderInfo, new ResponseCallback() {
            @Override
            public void onResult(String respXml) {
                try {
                    Map<String, String> respParams = parseSignedResponse(respXml);
                    if (respParams == null) {
                        trackError("h5签名异常");
                        payView.loadWeChatOrderInfoFailure("");
                    } else {
                        // Stored only after the signature check, so later polling always starts
                        // from a verified reply.
                        lastOrderInfo = respXml;
                        // pay_info is itself a JSON string inside the reply and is parsed a second
                        // time.
                        String mwebUrl = parseMwebUrl(respParams.get("pay_info"));
                        if (TextUtils.isEmpty(mwebUrl)) {
                            onH5Failed();
                            return;
                        }
                        payView.loadWeChatH5UrlSuccess(mwebUrl);
                        trackError("获取h5地址成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onH5Failed();
                }
            }

            @Override
            public void onFailure() {
                try {
                    onH5Failed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used for an unsigned reply's sibling cases: a missing URL, a parse exception and a network
     * failure all end here.
     */
    private void onH5Failed() {
        trackError("获取h5地址失败");
        payView.loadWeChatOrderInfoFailure("");
    }

    /**
     * 解析微信的请求地址
     */
    private String parseMwebUrl(String payInfo) {
        // Returns null for an empty pay_info or an empty mweb URL; if pay_info is not valid JSON,
        // Gson throws and the caller reports the H5 failure.
        if (TextUtils.isEmpty(payInfo)) {
            return null;
        } else {
            Gson gson = new Gson();

            WeChatPayInfoBean infoBean = gson.fromJson(payInfo, WeChatPayInfoBean.class);
            if (TextUtils.isEmpty(infoBean.getMwebUrl())) {
                return null;
            } else {
                return infoBean.getMwebUrl();
            }
        }
    }

    /**
     * 生成签名并将参数序列化为JSON
     */
    private String signAndSerialize(Map<String, String> params)
            throws Exception {

        // Sorting the keys makes the signing string independent of map order. For example,
        // {mch_id:"7", body:" x ", detail:""} gives "body=x&mch_id=7&key=" followed by the key:
        // detail is dropped because it is empty, and values are trimmed.
        Map<String, String> treeMap = new TreeMap<String, String>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String value = entry.getValue();
            if (value == null || value.length() == 0) {
                continue;
            }
            sb.append("&")
                    .append(entry.getKey())
                    .append("=")
                    .append(value.trim());
        }
        sb.append("&key=")
                .append(apiKey);
        try {
            // substring(1) removes the leading "&" added before the first pair, and the hex digest
            // is upper-cased before it is compared or sent.
            String sign = MD5.MD5Encode(sb.substring(1)).toUpperCase();
            params.put("sign", sign);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Gson gson = new Gson();
        // The serialized map includes the new "sign" entry but keeps the untrimmed values and the
        // empty or null ones that were left out of the signature.
        return gson.toJson(params);
    }

    /**
     * 解析服务器返回的信息
     */
    private Map<String, String> parseSignedResponse(String response)
            throws Exception {
        // Uses the same sort-and-concatenate scheme as signAndSerialize, with two differences: it
        // skips the "sign" key, and it does not trim values.
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = gson.fromJson(response, type);
        Map<String, String> treeMap = new TreeMap<String, String>(map);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            String value = entry.getValue();
            if (value == null || value.length() == 0) {
                continue;
            }
            sb.append("&")
                    .append(entry.getKey())
                    .append("=")
                    .append(value);
        }
        sb.append("&key=")
                .append(apiKey);
        try {
            String expectSign = MD5.MD5Encode(sb.substring(1)).toUpperCase();
            // 签名不一致时返回null
            String sign = treeMap.get("sign");
            // A reply with no "sign" entry is rejected the same way as a mismatching one, by
            // returning null.
            if (sign == null || !sign.equals(expectSign)) {
                return null;
            }
            // Returns the unsorted map as parsed; callers only look values up by key.
            return map;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    private Map<String, String> buildUnifiedOrderParams(String service,
                                                        String tradeType,
                                                        String mchId,
                                                        String nonceStr,
                                                        String detail,
                                                        String body,
                                                        String outTradeNo,
                                                        String totalFee,
                                                        String mchCreateIp) {

        // Product name and package name passed as scene_info; the string ends with a trailing "&".
        String sceneInfo = "app_name=" + UIUtil.getString("app_name") + "&package_name=" + App.get().packName + "&";
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", service);
        params.put("trade_type", tradeType);
        params.put("mch_id", mchId);
        params.put("nonce_str", nonceStr);
        params.put("body", body);
        params.put("detail", detail);
        params.put("out_trade_no", outTradeNo);
        params.put("total_fee", totalFee);
        params.put("mch_create_ip", mchCreateIp);
        params.put("scene_info", sceneInfo);
        return params;
    }

    /**
     * 打点统计
     */
    private void trackError(String msg) {
        // The two tracking helpers differ only in the event id; the message becomes the event
        // label.
        UmengAnalytics.get().sendEvent("0AAD5E7250CC2982F8FE170B1CCB4AA2", msg);
    }

    private void trackPayEvent(String msg) {
        UmengAnalytics.get().sendEvent("F08CE4AA82DA904713B266567F8D8559", msg);
    }

    /**
     * 微信支付的回调接口
     */
    public interface ResponseCallback {
        /**
         * Receives the full response body as text, and is called only when the request and the
         * read both succeed.
         */
        void onResult(String response);

        /**
         * Called for any exception in connecting, writing or reading, with no detail about the
         * cause.
         */
        void onFailure();
    }

    /**
     * 请求数据
     */
    private void postAsync(final String xml, final ResponseCallback callback) {
        // Each request gets its own thread, so a status query and a retry never share a
        // connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(UrlUtil.getWeChatPayH5());
                    HttpURLConnection conn;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setUseCaches(false);
                        // Allows 10 seconds to connect and 120 seconds to read the response.
                        conn.setConnectTimeout(10000);
                        conn.setRequestProperty("content-type", "text/xml");
                        conn.setReadTimeout(120 * 1000);
                        conn.connect();
                    } catch (Exception connectError) {
                        // Wrapped so the outer catch handles connection errors the same way, by
                        // calling onFailure.
                        throw new RuntimeException(connectError);
                    }

                    // Closing the writer finishes the request body before the response stream is
                    // opened.
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
                    writer.write(xml);
                    writer.flush();
                    writer.close();
                    // For an HTTP error status, getInputStream throws, and the request is reported
                    // through onFailure.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    char[] buf = new char[2048];

                    int len;
                    // Reads in 2048-char chunks until end of stream, so replies of any length are
                    // collected whole.
                    while ((len = reader.read(buf)) != -1) {
                        sb.append(buf, 0, len);
                    }

                    reader.close();
                    String respXml = sb.toString();
                    callback.onResult(respXml);
                } catch (Exception requestError) {
                    requestError.printStackTrace();
                    callback.onFailure();
                }
            }
        }).start();
    }

}
