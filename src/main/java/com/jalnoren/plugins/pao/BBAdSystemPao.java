/*
 * Reads a cached ad-slot JSON file from the app's files directory and returns its text. It returns
 * an empty string when the file is missing or reading fails. The slot is joined into the path,
 * e.g. slot "unlock" reads files/adsystem/unlock.json.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.jalnoren.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 自有广告系统入口
 */
public class BBAdSystemPao {

    /**
     * 广告系统缓存的广告位数据（files/adsystem/<广告位>.json），没有时为 ""
     */
    public static String getADData(String slot) {
        File file = new File(App.get().getFilesDir(), "adsystem/" + slot + ".json");
        // Also false for a directory at that path, which likewise returns "".
        if (!file.isFile()) {
            return "";
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, and for a non-empty buffer it never returns 0, so
            // this loop ends at end of file.
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes only after every byte is collected, so multi-byte UTF-8 characters split
            // across buffers stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on the success path and the failure path alike.
            IOUtil.close(is);
        }
    }
}
