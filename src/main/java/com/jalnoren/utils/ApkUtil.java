/*
 * Reads edition flags from the settings and handles other packages: it checks whether a package is
 * installed or its APK downloaded, installs that APK through a FileProvider URI, and launches it.
 * Downloaded APKs are looked up as <packageName>.apk in the app's external Downloads folder, so
 * isDownloaded and installApk must be given the same package name.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.jalnoren.app.App;

import java.io.File;

/**
 * 应用版本与安装包工具
 */
public class ApkUtil {

    /**
     * 设置项：国际版 / 国内渠道的国际版（"1" 为是）
     */
    public static final String INTERNATIONAL_KEY = "international_app";
    public static final String DOMESTIC_CHANNEL_INTERNATIONAL_KEY = "domestic_channel_international_app";

    public static boolean isInternationalApp() {
        // Only the exact text "1" counts. An absent key reads as "0", and any other value gives
        // false.
        return "1".equals(SpUtil.getString(INTERNATIONAL_KEY, "0"));
    }

    public static boolean isDomesticChannelInternationalApp() {
        return "1".equals(SpUtil.getString(DOMESTIC_CHANNEL_INTERNATIONAL_KEY, "0"));
    }

    public static String getAppName() {
        return App.get().getApplicationInfo().loadLabel(App.get().getPackageManager()).toString();
    }

    /**
     * 下载好的安装包：下载目录下的 包名.apk
     */
    private static File getApkFile(String packageName) {
        return new File(App.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
    }

    public static boolean isDownloaded(String packageName) {
        return getApkFile(packageName).isFile();
    }

    public static void installApk(String packageName) {
        // The authority is this app's package name plus ".fileprovider" and must match the
        // provider declared in the manifest, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(App.get(), App.get().getPackageName() + ".fileprovider", getApkFile(packageName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Read permission lets the installer open the content URI. NEW_TASK is required when
        // starting from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        App.get().startActivity(intent);
    }

    public static boolean isInstalled(String packageName) {
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param clearTask 启动时清空目标应用原有的页面栈
     */
    public static void launchApp(String packageName, boolean clearTask) {
        // This is null when the package is not installed or has no launcher activity, and then
        // nothing is started.
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            // CLEAR_TASK takes effect only together with NEW_TASK, which is added above in every
            // case.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        App.get().startActivity(intent);
    }
}
