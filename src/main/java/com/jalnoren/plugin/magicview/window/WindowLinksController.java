/*
 * Sequences the start-up popups before returning to the home page. The constructor subscribes to
 * an RxBus event, then checks for an app update at once. If an update is pending, its flow is
 * launched, and a finish-update event on the bus later resumes with the baby-info check. Otherwise
 * the baby-info check runs directly and either goes home or waits for the finish-baby-info event.
 * Events are handled on the main thread, and unregister releases the bus subscription.
 */
package com.jalnoren.plugin.magicview.window;

import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WindowLinksController {

    /**
     * 检查Update,BabyInfo弹框
     */
    public static final String START_WINDOWS_LINKS_EVENT = "StartWindowsLinksManger";
    /**
     * 结束BabyInfo弹框事件
     */
    public static final String FINISH_BABYINFO_EVENT = "finish_babyinfo_window";
    /**
     * 结束appupdate弹框事件
     */
    public static final String FINISH_UPDATE_EVENT = "finish_updata_window";

    private PluginMagicView plugin;
    /**
     * Kept so unregister can release the same observable from RxBus.
     */
    private Observable<String> subscription;

    public WindowLinksController(PluginMagicView plugin) {
        this.plugin = plugin;
        // Registering before checkUpdate means the subscription already exists when the launched
        // flow posts its finish event.
        register();
        checkUpdate();
    }

    private void register() {
        subscription = RxBus.get().register(START_WINDOWS_LINKS_EVENT, String.class);
        subscription.observeOn(AndroidSchedulers.mainThread()).subscribe(new WindowEventSubscriber());
    }

    public void unregister() {
        if (subscription != null) {
            // Passing the same Observable that register stored lets RxBus remove exactly this
            // subscriber.
            RxBus.get().unregister(START_WINDOWS_LINKS_EVENT, subscription);
        }
    }

    public void checkUpdate() {
        // 判断是否需要更新
        if (JalnorenUpdatePao.INSTANCE.isUpdate()) {
            JalnorenUpdatePao.INSTANCE.launchJalnorenUpdate();
        } else {
            checkBabyInfoAndGoHome();
        }
    }

    public void checkBabyInfoAndGoHome() {
        // 判断是否需要更新宝宝信息
        if (!"1".equals(ParentCenterPao.showUpdateBabyInfoDialog())) {
            plugin.goBackToHomePage();
        }
    }

    private class WindowEventSubscriber implements Action1<String> {

        @Override
        public void call(String event) {
            handleEvent(event);
        }

        /**
         * Events that match neither finish constant are ignored.
         */
        public void handleEvent(String event) {
            if (FINISH_UPDATE_EVENT.equals(event)) {
                checkBabyInfoAndGoHome();
            } else if (FINISH_BABYINFO_EVENT.equals(event)) {
                plugin.goBackToHomePage();
            }
        }

    }


}
