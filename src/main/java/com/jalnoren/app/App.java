/*
 * Application subclass that exposes itself through a static accessor and tracks which activity is
 * in the foreground. onCreate sets the instance first, then reads the package versionCode and
 * initialises the Once library. It then registers lifecycle callbacks: a resume records the
 * activity in curActivity, and a destroy clears it only if it is still the recorded one. Other
 * classes read App.get().curActivity and versionCode, so those values hold only after onCreate has
 * run.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import jonathanfinerty.once.Once;

/**
 * 应用入口：保存全局状态，记录当前页面
 */
public class App extends Application {

    private static App instance;

    /**
     * 是否可以写SD卡（钥匙串文件放在外部存储）
     */
    public static boolean writeSDCard = true;

    /**
     * 当前处于前台的页面
     */
    public Activity curActivity;

    /**
     * 欢迎页面
     */
    public Activity mainActivity;

    /**
     * 是否只运行本应用（不与其他宝宝应用共享数据）
     */
    public boolean isOneRunBabyApp;

    public int versionCode;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so App.get() is non-null for everything that runs later in
        // onCreate and afterwards.
        instance = this;
        // If the lookup throws, versionCode stays 0 and startup continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Once.initialise(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity, so an old activity destroyed after a newer one resumed
                // does not wipe the newer foreground activity.
                if (curActivity == activity) {
                    curActivity = null;
                }
            }
        });
    }
}
