/*
 * Plays asset sounds with one MediaPlayer per call. Each running player is kept in a map under an
 * increasing id until stopSound or playback completion removes it, stops it and releases it.
 */
package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放assets里的音效（主线程调用）
 */
public class MediaPlayerUtil {

    private static final MediaPlayerUtil instance = new MediaPlayerUtil();

    private final Map<Integer, MediaPlayer> players = new HashMap<>();
    private int nextId = 1;

    public static MediaPlayerUtil getInstance() {
        return instance;
    }

    /**
     * @return 音效id，播放失败返回-1
     */
    public int playSound(String assetPath, boolean loop) {
        // The id is taken before loading, so a failed load still uses up a number. Ids start at 1,
        // which leaves -1 free to signal failure.
        final int soundId = nextId++;
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor afd = App.get().getAssets().openFd(assetPath)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(loop);
            player.prepare();
        } catch (Exception e) {
            LogUtil.e(e);
            player.release();
            return -1;
        }
        // 播完即释放
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Looping players never complete, so they stay in the map until stopSound is
                // called for them.
                stopSound(soundId);
            }
        });
        player.start();
        players.put(soundId, player);
        return soundId;
    }

    public void stopSound(int soundId) {
        // An unknown or already stopped id finds nothing, and the call does nothing.
        MediaPlayer player = players.remove(soundId);
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
