/*
 * Process-wide singleton holding two pieces of verify data: a pay title fetched from the server
 * and the text of a bundled raw resource. requestPayTitle enqueues an async request whose success
 * stores the first item's title, so getPayTitle returns null until a response with status "1" and
 * a non-empty title has arrived. getRawData reads the raw resource once and caches the text for
 * later calls.
 */
package com.jalnoren.plugin.verify.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.verify.R;
import com.jalnoren.plugin.verify.api.VerifyService;
import com.jalnoren.plugin.verify.bean.PayDeblockingBean;
import com.jalnoren.plugin.verify.bean.RequestTitleBean;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe: 验证管理类
 */
public class VerifyManager {

    private static final String TAG = "VerifyManager";

    /**
     * Cached resource text; while it is null or empty, getRawData reads the resource again.
     */
    private String cachedData;

    /**
     * volatile so the double-checked locking in getInstance hands out a fully constructed
     * instance.
     */
    private volatile static VerifyManager instance;

    /**
     * 付费title
     */
    private String payTitle;

    private VerifyManager() {}

    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    instance = new VerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fire-and-forget: onFail does nothing, so a failed request leaves any earlier title in place.
     */
    public void requestPayTitle(){
        VerifyService.getInstance().fetchPayTitle(UrlUtil.getPayVerifyTitle())
                .enqueue(new BBCallback<RequestTitleBean>() {
                    @Override
                    protected void onSuccess(Call<RequestTitleBean> call, Response<RequestTitleBean> response) throws Exception {
                        RequestTitleBean requestTitleBean = response.body();
                        // Any status other than "1" leaves payTitle unchanged.
                        if (TextUtils.equals("1",requestTitleBean.getStatus())){
                            // 解析文案
                            parseTitle( requestTitleBean.getData());
                        }
                    }

                    @Override
                    protected void onFail(String error) throws Exception {

                    }
                });
    }

    /**
     * Only the first element is used; an empty list, a null first element, a missing
     * pay-deblocking bean or an empty title all keep the previous value.
     */
    private void parseTitle(List<RequestTitleBean.DataBean> dataBeans){
        if (dataBeans != null && dataBeans.size() > 0 && dataBeans.get(0) != null){
            RequestTitleBean.DataBean dataBean = dataBeans.get(0);
            PayDeblockingBean payDeblockingBean = dataBean.getPayDeblocking();
            if (payDeblockingBean != null && !TextUtils.isEmpty(payDeblockingBean.getTitle())){
                payTitle = payDeblockingBean.getTitle();
            }
        }
    }

    public String getPayTitle(){
        return payTitle;
    }

    public String getRawData() {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            if (!TextUtils.isEmpty(cachedData)) {
                return cachedData;
            }
            is = App.get().getResources().openRawResource(R.raw.data);
            isr = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(isr);

            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line terminators and none are re-appended, so "{\n\"a\":1\n}" is
            // cached as "{\"a\":1}", which still parses as the same JSON.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            LogUtil.e(builder.toString());
            cachedData = builder.toString();
            return cachedData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the read succeeded or threw, closing the reader first and the
            // underlying stream last.
            IOUtil.close(reader);
            IOUtil.close(isr);
            IOUtil.close(is);
        }
        // Reached only after an exception, returning whatever was cached before, i.e. null or
        // empty.
        return cachedData;
    }

}
