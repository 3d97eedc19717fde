/*
 * Shows an entry card image beside a center button and makes it pulse. show() checks EntryConfig,
 * sets the layout rule for its side, makes the card visible, sends a show event and loads the
 * image. Loading the image restarts a handler loop that plays a four-step scale pop every
 * refreshInterval until hide() removes the pending message. A touch listener enlarges the card
 * while pressed and, on a release within touch slop that is not within 500 ms of the last tap,
 * opens the card activity.
 */
package com.jalnoren.plugin.magicview.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.common.EntryConfig;
import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

/**
 * 功能：控制入口按钮
 */
public class CardFloatController {

    private ImageView imageView;
    private Context context;

    private float touchDownX;
    private float touchDownY;

    /**
     * Once key used to debounce taps: a tap within 500 ms of the previous one is ignored.
     */
    private final String clickCheckKey = "magicviewcardmanger_click_repetition_check";

    private final int refreshMessage = 1;
    /**
     * Passed to sendEmptyMessageDelayed, so it is in milliseconds: the pop repeats about every 3.6
     * seconds, longer than the 600 ms pop itself.
     */
    private final int refreshInterval = 3600;
    /**
     * Built without a Looper argument, so messages run on the thread that built the controller.
     * Each refresh message plays a pop and schedules the next, forming a loop that only
     * removeMessages ends.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == refreshMessage) {

                playPopAnimation();
                handler.sendEmptyMessageDelayed(refreshMessage, refreshInterval);
            }

            return false;
        }
    });

    public CardFloatController(ImageView imageView) {
        this.imageView = imageView;
        this.context = imageView.getContext();
        // Hidden until show() finds the card enabled.
        this.imageView.setVisibility(View.GONE);
        setupTouchListener();
    }

    /**
     * Paths under res/img/ are read from assets; anything else is treated as a file path. Each
     * call also restarts the refresh loop.
     */
    private void loadCardImage() {
        String activityImgPath = WebViewPao.isShowCardActivity();
        if (activityImgPath.startsWith("res/img/")) {
            Bitmap activityImg = BitmapUtil.getBitmapFromAssets(activityImgPath);
            imageView.setImageBitmap(activityImg);
        } else {
            Bitmap activityImg = BitmapUtil.getBitmapFromPath(activityImgPath);
            imageView.setImageBitmap(activityImg);
        }
        // A loop left by an earlier show() is stopped first, so only one keeps running.
        handler.removeMessages(refreshMessage);
        // An immediate message, so the first pop plays right away and then repeats.
        handler.sendEmptyMessage(refreshMessage);
    }

    /**
     * 播放弹出动画
     */
    private void playPopAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Offset 0 starts the first step at once; the set shares one interpolator (true).
        List<Animation> animations = createScaleAnimations(0);
        for (Animation ani : animations) {
            animationSet.addAnimation(ani);
        }
        imageView.startAnimation(animationSet);
    }

    private void setupTouchListener() {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 手指按下
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    // Pressed feedback: 10% larger until release or cancel.
                    view.setScaleX(1.1f);
                    view.setScaleY(1.1f);

                    // The down position is kept to measure movement on release.
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();

                    // 手指抬起
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // restore scale
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);

                    // treat as a click when within touch slop
                    double span = Math.sqrt(
                            Math.pow(motionEvent.getX() - touchDownX, 2) +
                                    Math.pow(motionEvent.getY() - touchDownY, 2));
                    // Example: down at (10,10) and up at (13,14) gives a span of 5, a click if the
                    // device slop is larger. A drag beyond the slop only restores the scale.
                    if (span < ViewConfiguration.get(context).getScaledTouchSlop()) {
                        if (Once.beenDone(500L, clickCheckKey)) {// 500毫秒内重复点击，忽略
                            // The event is consumed either way, and a debounced tap also skips the
                            // analytics below.
                            return true;
                        }
                        Once.markDone(clickCheckKey);

                        // click action
                        WebViewPao.showCardActivity();
                    }

                    // Sent on every release that is not debounced, including drags beyond the
                    // slop.
                    UmengAnalytics.get().sendEvent(
                            "DD92EF3D4422775377D3341F7D1593B3",
                            WebViewPao.getActivityCardCode());
                    AiolosAnalytics.get().recordEvent(
                            "DD92EF3D4422775377D3341F7D1593B3",
                            WebViewPao.getActivityCardCode());


                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                    // cancel
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
                // Returning true for the down event keeps the following up or cancel events coming
                // to this listener.
                return true;
            }
        });
    }

    /**
     * 显示
     */
    public void show() {

        if (!EntryConfig.isCardEnabled()) {
            // Hiding also stops the pop loop, so a disabled card does not keep animating.
            hide();
            return;
        }

        // 设置起始位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (EntryConfig.isCardLeftOfCenterBtn()) {
            // addRule only adds, so the other side's rule from an earlier call is removed.
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.LEFT_OF, R.id.magic_view_parentcenter_btn);
        } else {
            params.removeRule(RelativeLayout.LEFT_OF);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Reassigning the params makes the view lay out again with the new rule.
        imageView.setLayoutParams(params);

        // 展示Card
        imageView.setVisibility(View.VISIBLE);
        UmengAnalytics.get().sendEvent(
                "0E8F4731A91A94C9DE8590E18BCB30B3",
                WebViewPao.getActivityCardCode());
        AiolosAnalytics.get().recordEvent(
                "0E8F4731A91A94C9DE8590E18BCB30B3",
                WebViewPao.getActivityCardCode());

        // 加载图片
        loadCardImage();
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Removing the pending message ends the loop, and clearAnimation drops a running pop along
        // with its held fill-after scale.
        handler.removeMessages(refreshMessage);
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
    }

    /**
     * 构建ScaleAnimation序列
     */
    private List<Animation> createScaleAnimations(int delayMs) {
        // Steps chain by start offset, all about the center: 0–150 ms shrink to 0.7, 150–392 grow
        // by 1.69, 392–542 shrink by 0.75, 542–600 grow by 1.13. The set multiplies them, so each
        // step holds its end value and the card ends at 0.7 × 1.69 × 0.75 × 1.13 ≈ 1.003 of its
        // size.
        List<Animation> animations = new ArrayList<>();

        // 缩小动画
        ScaleAnimation animationFirst = new ScaleAnimation(
                1.0f, 0.7f, 1.0f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationFirst.setDuration(150);
        animationFirst.setFillAfter(true);
        animationFirst.setStartOffset(delayMs);

        // 放大动画
        long startOffset = delayMs + animationFirst.getDuration();
        ScaleAnimation animationSecond = new ScaleAnimation(
                1.0f, 1.69f, 1.0f, 1.69f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSecond.setDuration(242);
        animationSecond.setFillAfter(true);
        animationSecond.setStartOffset(startOffset);

        // 缩小动画
        startOffset = startOffset + animationSecond.getDuration();
        ScaleAnimation animationThird = new ScaleAnimation(
                1.0f, 0.75f, 1.0f, 0.75f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationThird.setDuration(150);
        animationThird.setFillAfter(true);
        animationThird.setStartOffset(startOffset);

        // 放大动画
        startOffset = startOffset + animationThird.getDuration();
        ScaleAnimation animationFourth = new ScaleAnimation(
                1.0f, 1.13f, 1.0f, 1.13f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationFourth.setDuration(58);
        animationFourth.setFillAfter(true);
        animationFourth.setStartOffset(startOffset);

        animations.add(animationFirst);
        animations.add(animationSecond);
        animations.add(animationThird);
        animations.add(animationFourth);

        return animations;
    }


}
