/*
 * Plays short raw-resource effects through one lazily built SoundPool with at most two streams,
 * and plays each sample as soon as it finishes loading.
 */
package com.jalnoren.utils;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.jalnoren.app.App;

/**
 * 短音效（SoundPool），加载完即播放
 */
public class SoundUtil {

    private static final SoundUtil instance = new SoundUtil();

    private SoundPool soundPool;

    public static SoundUtil get() {
        return instance;
    }

    public void playEffect(int rawId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means the load succeeded; a failed load is not played.
                    if (status == 0) {
                        pool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                }
            });
        }
        // Every call loads the resource again as a new sample. Samples stay in the pool until
        // releaseEffect, which also lets the next call build a new pool.
        soundPool.load(App.get(), rawId, 1);
    }

    public void releaseEffect() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
