package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the SVGA player library's parser (com.opensource.svgaplayer, not served). It reads a
 * placeholder asset holding "fps" and "frames" as properties and reports on the main thread, as the
 * library does.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetsName, final ParseCompletion callback) {
        SVGAVideoEntity videoItem = null;
        try (InputStream is = context.getAssets().open(assetsName)) {
            Properties properties = new Properties();
            properties.load(is);
            videoItem = new SVGAVideoEntity(Integer.parseInt(properties.getProperty("fps")),
                    Integer.parseInt(properties.getProperty("frames")));
        } catch (Exception e) {
            // reported below as onError
        }
        final SVGAVideoEntity result = videoItem;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
