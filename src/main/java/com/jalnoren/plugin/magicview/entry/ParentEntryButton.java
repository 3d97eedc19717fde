/*
 * Controls the parent-center entry image on the welcome screen. The constructor hides the image
 * and installs a touch listener. showEntry reveals the image only when EntryConfig allows it and
 * logs a display event, and hideEntry hides it again. A press enlarges the image. A release
 * restores its size, opens a verification prompt and logs a second event.
 */
package com.jalnoren.plugin.magicview.entry;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.plugin.magicview.common.CommonParams;
import com.jalnoren.plugin.magicview.common.EntryConfig;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.plugins.pao.VerifyPao;

/**
 * Desc 欢迎界面家长中心入口控制
 * <p/>
 */
public class ParentEntryButton {

    private Context context;
    private ImageView imageView;

    public ParentEntryButton(ImageView imageView) {
        this.imageView = imageView;
        // The image starts hidden, so nothing shows until showEntry decides, even if the layout
        // marks it visible.
        imageView.setVisibility(View.GONE);
        context = imageView.getContext();
        setupTouchListener();
    }

    /**
     * 监听点击事件
     */
    private void setupTouchListener() {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN consumes the gesture, which is what makes the
                // later UP or CANCEL events of the same touch arrive in this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setScaleX(1.1f);
                    v.setScaleY(1.1f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                    VerifyPao.showVerify(2, 8404, "家长中心");
                    UmPao.sendEventWithMap("22A85E02FCB8911F432EBF38FE4227C0", "欢迎页面", CommonParams.getParams());
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
                return true;
            }
        });
    }

    public void showEntry() {
        // When the entry is disabled it is actively hidden rather than left in its earlier state,
        // and no display event is sent.
        if (!EntryConfig.isEnabled()) {
            hideEntry();
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        UmPao.sendEventWithMap("723EAF9CB939EC29E99B02742C3FD6B5", "欢迎页面", CommonParams.getParams());
    }

    /**
     * 隐藏家长中心入口
     */
    public void hideEntry() {
        imageView.setVisibility(View.GONE);
    }

}
