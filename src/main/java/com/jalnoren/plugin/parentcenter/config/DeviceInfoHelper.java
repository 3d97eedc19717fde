/*
 * Builds the ClientHeaderInfo value: a JSON object of package name, version code, platform, OS
 * release and device model. It calls App.get(), so App.onCreate must have run first.
 */
package com.jalnoren.plugin.parentcenter.config;

import android.os.Build;

import com.google.gson.Gson;
import com.jalnoren.app.App;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头 ClientHeaderInfo：应用与设备信息（JSON）
 */
public class DeviceInfoHelper {

    public static String getClientHeaderInfo() {
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are
        // put.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("package", App.get().getPackageName());
        info.put("version_code", App.get().versionCode);
        info.put("platform", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        return new Gson().toJson(info);
    }
}
