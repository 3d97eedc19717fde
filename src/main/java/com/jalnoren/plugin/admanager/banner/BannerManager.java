/*
 * Runs the ad banner lifecycle: startup reloads stored configuration, then sends a switch request
 * and an encrypted-token request, and asks for the ad list only when both have answered. The
 * switchReady and tokenReady flags are the shared state for this: whichever callback arrives
 * second finds both true and starts the list request. Domestic builds also fetch the banner
 * configuration and keep the chosen entry in currentApp, with the cached or default entry as
 * fallback. showBanner then chooses between a self-served placeholder and a third-party banner
 * from payment, network, switch and stored ad data, and posts the display to the UI thread.
 */
package com.jalnoren.plugin.admanager.banner;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.plugin.admanager.callback.BannerConfigCallback;
import com.jalnoren.plugin.admanager.callback.RetryCallback;
import com.jalnoren.plugin.admanager.callback.SwitchCallback;
import com.jalnoren.plugin.admanager.callback.TokenCallback;
import com.jalnoren.plugin.admanager.analytics.AdStatsReporter;
import com.jalnoren.plugin.admanager.request.AdCacheManager;
import com.jalnoren.plugin.admanager.request.AdConfigRequester;
import com.jalnoren.plugin.admanager.request.AdListRequester;
import com.jalnoren.plugin.admanager.request.AdPlatformManager;
import com.jalnoren.plugin.admanager.request.AdSwitchRequester;
import com.jalnoren.plugin.admanager.request.PluginList;
import com.jalnoren.plugin.admanager.request.TokenManager;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ADUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * <pre>
 *     desc   : 管理栏管理
 * </pre>
 */
public class BannerManager {

    /**
     * 开关请求是否已完成
     */
    private boolean switchReady = false;
    /**
     * 加密参数是否已就绪
     */
    private boolean tokenReady = false;
    /**
     * Show type passed to requestAdList by both the token and the switch callbacks, so the first
     * list request always uses this value.
     */
    private static final String ENTRY_CODE = "0";

    /**
     * 本地config表
     */
    private AdConfigItemBean localConfig;
    /**
     * 缓存的config表
     */
    private AdConfigItemBean currentApp;
    /**
     * 请求参数
     */
    private String requestParams;
    /**
     * 加密的key
     */
    private String encryptedKey;
    /**
     * 加密的data 数据
     */
    private String encryptedData;

    /**
     * The JVM initializes the holder class once, on the first getInstance call, so all callers
     * share one instance and one set of flags.
     */
    private static final class InstanceHolder {
        private static final BannerManager INSTANCE = new BannerManager();
    }

    public static BannerManager getInstance() {
        return BannerManager.InstanceHolder.INSTANCE;
    }

    private BannerManager() {
    }


    public void initAdModules() {
        AdCacheManager.getInstance().refreshCache();
        AdPlatformManager.getInstance().init();
    }

    public void checkPlugins() {
        // Runs only on test devices. It logs the comma-separated names of the plugins that were
        // found, and logs each one whose check() fails separately. Names with no loaded plugin are
        // skipped without a log.
        if (App.get().testEquipmentLevel > 0) {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("");
            for (String pluginName : PluginList.getPluginNames()) {
                BasePlugin plugin = (BasePlugin) PluginUtil.INSTANCE.getPlugin(pluginName);
                if (plugin != null) {
                    logMessage.append(pluginName).append(",");
                    if (!plugin.check()) {
                        LogUtil.ad(pluginName + " check error", 1);
                    }
                }
            }
            LogUtil.ad(logMessage.toString(), 1);
        }

    }


    public void initBannerManager() {
        LogUtil.ad("adManager init", 3);
        // International and domestic builds take separate startup paths. Only the domestic one
        // loads local config and banner config.
        if (ApkUtil.isInternationalApp()) {
            initInternational();
        } else {
            initDomestic();
        }
    }


    /**
     * The international path loads no local config, so localConfig stays null and isBannerReady
     * returns false for these builds.
     */
    private void initInternational() {
        requestAdSwitch();
        startAdRequest();
    }

    private void initDomestic() {
        // Local and cached config are loaded before any network call, so currentApp already holds
        // a fallback when requestBannerConfig finds no network or fails. The switch and token
        // requests may answer in either order, because both callbacks end in requestAdList.
        prepareBannerStats();
        loadBannerConfig();
        //开始json接口
        startAdRequest();
        requestAdSwitch();
        requestBannerConfig();

    }

    private void prepareBannerStats() {
        //展示数据上传
        reportBannerShown();

    }

    private void reportBannerShown() {
        // The stored last show is reported only when both values exist. Both keys are then
        // removed, so the next start does not report the same show again.
        String showTime = SpUtil.getString("SDK_BANNER_SHOW_TIME", "");
        String showPlatform = SpUtil.getString("SDK_BANNER_SHOW_NAME", "");
        if (TextUtils.isEmpty(showPlatform) || TextUtils.isEmpty(showTime)) {
            return;
        }
        UmengAnalytics.get().sendEventWithMap("", showPlatform, showTime, true);
        SpUtil.removeKeys("SDK_BANNER_SHOW_TIME", "SDK_BANNER_SHOW_NAME");
    }


    private void loadBannerConfig() {
        //正常启动加载缓存的栏目信息
        currentApp = AdConfigRequester.loadDefaultConfig();
        String sdkappStatus = SpUtil.getString("", "0");
        String sdkappType = SpUtil.getString("", "");
        String sdkappId = SpUtil.getString("", "");
        String sdkappKey = SpUtil.getString("", "");
        localConfig = new AdConfigItemBean(sdkappStatus, sdkappType, sdkappId, sdkappKey);
        //默认走本地配置的表
        AdPlatformManager.getInstance().setDefaultConfig(localConfig);
    }

    /**
     * Json接口请求
     */
    private void startAdRequest() {
        // With no network tokenReady stays false, so a later switch callback cannot start the list
        // request.
        if (!NetUtil.isNetActive()) {
            return;
        }
        TokenManager.getInstance().requestEncryptedToken(new TokenCallback() {
            @Override
            public void onTokenReady(String key, String encryptedData, String params) {
                // The key, data and params are stored before tokenReady is set and requestAdList
                // is called, because requestAdList reads these fields.
                encryptedKey = key;
                BannerManager.this.encryptedData = encryptedData;
                requestParams = params;
                tokenReady = true;
                requestAdList(ENTRY_CODE);
                AppAdManager.get().startUp();
            }

            @Override
            public void onTokenFail(String reason) {
                // On failure the flag and the stored key are left as they were, so the list
                // request stays blocked until a token succeeds.
                LogUtil.t("requestEnDate fail:" + reason);

            }
        });
    }

    public void requestAdList(final String currentShowType) {
        // A request is sent only when a key is stored and both flags are true. Example: the switch
        // answers first (switchReady true, tokenReady false) and nothing is sent; then the token
        // answers, both flags are true, and the request goes out. The code here never clears
        // either flag, so every later call sends a new request.
        LogUtil.t("requestAdList:" + tokenReady + "=" + switchReady);
        if (TextUtils.isEmpty(encryptedKey)) {
            return;
        }
        //请求到广告的token之后 同步网络请求
        if (tokenReady && switchReady) {
            LogUtil.t("requestAdList: 22222");
            // On retry a fresh token is requested; its callback calls requestAdList again with the
            // new key and data.
            AdListRequester.getInstance().requestAdList(currentShowType, requestParams, encryptedKey, encryptedData, new RetryCallback() {
                @Override
                public void onRetry() {
                    startAdRequest();
                }
            });

        }
    }


    private void requestAdSwitch() {
        // With no network switchReady stays false, and the list request stays blocked even after a
        // token arrives.
        if (!NetUtil.isNetActive()) {
            return;
        }
        AdSwitchRequester.getInstance().requestSwitch(new SwitchCallback() {
            @Override
            public void onSwitchReady() {
                // Success and failure both set switchReady, so a failed switch request does not
                // keep the ad list from loading.
                switchReady = true;
                requestAdList(ENTRY_CODE);
            }

            @Override
            public void onSwitchFail(String reason) {
                switchReady = true;
                requestAdList(ENTRY_CODE);
            }
        });
    }

    private void requestBannerConfig() {
        LogUtil.t("requestAdConfig 111");
        if (ApkUtil.isInternationalApp()) {
            return;
        }
        LogUtil.t("requestAdConfig 222");
        // Offline, the existing currentApp (the default loaded at startup) is cached and the load
        // is still reported. This matches the failure path below.
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("parseBannerFail:no net", 2);
            AdCacheManager.getInstance().cacheBannerConfig(currentApp);
            AdStatsReporter.reportBannerLoad("");
            return;
        }
        AdConfigRequester.getInstance().requestConfig(new BannerConfigCallback() {
            @Override
            public void onStartUpSuccess(List<AdConfigItemBean> configs) {
                LogUtil.ad("parseStartUpSuccess", 2);
                // If no start-up entry is picked, the four stored start-up values are removed.
                // Otherwise they are overwritten with the picked entry's advertiser type, format,
                // app id and unit id.
                AdConfigItemBean startUpBean = AdCacheManager.getInstance().pickStartUpConfig(configs);
                if (startUpBean == null) {
                    SpUtil.remove("");
                    SpUtil.remove("");
                    SpUtil.remove("");
                    SpUtil.remove("");
                } else {
                    SpUtil.putString("", startUpBean.getAdvertiserType());
                    SpUtil.putString("", startUpBean.getAdFormat());
                    SpUtil.putString("", startUpBean.getAdAppId());
                    SpUtil.putString("", startUpBean.getAdUnitId());
                }
            }

            @Override
            public void onBannerSuccess(List<AdConfigItemBean> configs) {
                LogUtil.ad("parseBannerSuccess", 2);
                // The picked entry replaces currentApp, which showThirdBanner uses later. The
                // report carries the list size, e.g. three configs report "3"; a null list reports
                // no count.
                currentApp = AdCacheManager.getInstance().pickBannerConfig(configs);
                AdCacheManager.getInstance().cacheBannerConfig(currentApp);
                AdStatsReporter.reportBannerLoad(configs == null ? "" : "" + configs.size());
            }

            @Override
            public void onBannerFail(String reason) {
                LogUtil.ad("parseBannerFail:" + reason, 2);
                // On failure currentApp keeps its previous value, either the startup default or an
                // earlier fetched entry.
                AdCacheManager.getInstance().cacheBannerConfig(currentApp);
                AdStatsReporter.reportBannerLoad("");

            }
        });
    }


    /*显示栏位接口*/

    public boolean showBanner() {
        // All three branches return true; only the domestic branch tries to display anything.
        if (ApkUtil.isInternationalApp()) {
            LogUtil.ad("International App do not display banner", 1);
            return true;
        }
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            LogUtil.ad("non-chinese do not display banner", 1);
            return true;
        }
        showDomesticBanner();
        return true;
    }


    private void showDomesticBanner() {
        // The checks run in order: paid users, then no network. Each reports a show error and
        // stops before any ad data is read.
        if (PayPao.isPaid()) {
            LogUtil.ad("show banner error:has been paid", 1);
            AdStatsReporter.reportBannerShowError("");
            return;
        }
        if (!NetUtil.isNetActive()) {
            LogUtil.ad("show banner error:no network", 1);
            AdStatsReporter.reportBannerShowError("");
            return;
        }

        //优先显示自来的广告
        String bbADData = BBAdSystemPao.getADData("17");
        // A stored self-served ad with an ad type accepted by ADUtil.isAd takes priority. Missing
        // data, another ad type, or unparseable JSON all fall through to the third-party banner.
        if (!TextUtils.isEmpty(bbADData)) {
            try {
                Gson gson = new Gson();
                ADMediaBean info = gson.fromJson(bbADData, ADMediaBean.class);
                LogUtil.t("showDomesticBanner:" + bbADData);
                if (ADUtil.isAd(info.getAdType())) {
                    showAdPlaceholder();
                } else {
                    showThirdBanner();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showThirdBanner();
            }

        } else {
            showThirdBanner();
        }


    }

    private void showAdPlaceholder() {
        // The display is posted to the UI thread with a fixed config built from two values, not
        // with currentApp.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                AdCacheManager.getInstance().showAd(new AdConfigItemBean("99", "7"));
            }
        });
    }

    private void showThirdBanner() {
        // The network type is checked first. The banner switch is checked only when the
        // NO_BANNER_STATE metadata flag is false; when it is true, the switch is ignored.
        if (!ADUtil.isRightNet4ThirdAd()) {
            LogUtil.ad("banner show error:net no match", 1);
            AdStatsReporter.reportBannerShowError("");
            return;
        }

        if (!App.get().METADATA.getBoolean("NO_BANNER_STATE")) {
            if (!ADUtil.isThirdBannerOpen()) {
                LogUtil.ad("banner show error:banner switch off", 1);
                AdStatsReporter.reportBannerShowError("");
                return;
            }
        }

        // Shows whatever currentApp holds at this moment: the startup default, or the entry picked
        // by the latest successful config fetch.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                AdCacheManager.getInstance().showAd(currentApp);
            }
        });

    }


    public boolean isBannerReady() {
        // Needs localConfig, which only the domestic startup path sets. Before init, or in
        // international builds, this returns false without asking the platform manager.
        return localConfig != null && AdPlatformManager.getInstance().isPlatformAvailable(localConfig.getAdvertiserType());
    }

    public void clearBannerCache() {
        // Does nothing if local config was never loaded; otherwise it reports the local advertiser
        // type to the platform manager as failed.
        if (localConfig != null) {
            AdPlatformManager.getInstance().markPlatformFailed(localConfig.getAdvertiserType());
        }
    }
}
