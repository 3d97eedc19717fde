/*
 * Slides views on and off the screen edges, scales them around their bottom-left corner, and plays
 * a zoom-and-fade sequence, all with property animators. The four slide methods and the two
 * corner-scale methods post their work to the view and share one piece of state, the view's tag.
 * Each writes its own marker when its animation starts, normally clears it to an empty string at
 * the end, and returns early while its own marker is present, so a repeat request in the same
 * direction is ignored while one runs. playZoomToCenter instead chains four animator sets through
 * end listeners: zoom v to the container centre, fade v1 and v2 in, wait two seconds, fade them
 * out, then zoom back.
 */
package com.jalnoren.plugin.parentcenter.config;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.utils.UIUtil;

/**
 * View 动画封装
 */
public class ViewAnimationHelper {

    /**
     * 页面动画 ---- start
     * <p>
     * 1.顶部View向上滑出屏幕 slideTopViewUp
     * 2.顶部View向下滑入屏幕 slideTopViewDown
     * 3.底部View向下滑出屏幕 slideBottomViewDown
     * 4.底部View向上滑入屏幕底部 slideBottomViewUp
     */

    /**
     * 顶部View向上滑出屏幕
     */
    public static void slideTopViewUp(final View v) {
        // A null view is ignored. Only this method's own marker blocks it, so another slide's
        // marker in the tag lets this slide start and take the tag over.
        if (v != null) {
            if ("topViewUp".equals(v.getTag())) {
                return;
            }
            // The runnable reads getY and getHeight when it runs on the view's queue, not at call
            // time.
            v.post(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // Animates the absolute y from the current position to minus the view's
                    // height, so its bottom edge ends at the parent's top; e.g. a 120 px tall view
                    // at y 0 ends at y -120.
                    ObjectAnimator translationUp = ObjectAnimator.ofFloat(v, "y", v.getY(), -v.getHeight());
                    AnimatorSet translationSet = new AnimatorSet();
                    translationSet.setDuration(300);
                    translationSet.play(translationUp);
                    translationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The marker is set only once the animator actually starts, so the
                            // guard above sees it for the 300 ms of the slide.
                            v.setTag("topViewUp");
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Clearing to an empty string matches no slide marker, which
                            // re-enables every slide method for this view.
                            v.setTag("");
                        }
                    });
                    translationSet.start();
                }
            });
        }
    }

    /**
     * 顶部抽屉向下移动
     */
    public static void slideTopViewDown(final View v) {
        if (v != null) {
            // The marker spelled topViewdown here must match the one set in onAnimationStart below
            // for the guard to work.
            if ("topViewdown".equals(v.getTag())) {
                return;
            }
            v.post(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // Target 0 puts the view's top at the parent's top, the reverse of
                    // slideTopViewUp. Starting from the current y lets it continue from a partly
                    // slid position.
                    ObjectAnimator translationDown = ObjectAnimator.ofFloat(v, "y", v.getY(), 0);
                    AnimatorSet translationSet = new AnimatorSet();
                    translationSet.setDuration(300);
                    translationSet.play(translationDown);
                    translationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            v.setTag("topViewdown");
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setTag("");
                        }
                    });
                    translationSet.start();
                }
            });
        }
    }

    /**
     * 底部View向下滑出屏幕
     */
    public static void slideBottomViewDown(final View v) {

        if (v != null) {
            if ("bottomViewDown".equals(v.getTag())) {
                return;
            }
            v.post(new Runnable() {

                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // Moves the top edge to the screen height from UIUtil. Because y is relative
                    // to the parent, the view ends fully below the screen only when the parent's
                    // top is at the screen top.
                    ObjectAnimator translationDown = ObjectAnimator.ofFloat(v, "y", v.getY(), UIUtil.getScreenHight());
                    AnimatorSet translationSet = new AnimatorSet();
                    translationSet.setDuration(300);
                    translationSet.play(translationDown);
                    translationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            v.setTag("bottomViewDown");
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setTag("");
                        }
                    });
                    translationSet.start();
                }
            });
        }
    }

    /**
     * 底部View向上滑入屏幕底部
     */
    public static void slideBottomViewUp(final View v) {
        if (v != null) {
            if ("bottomViewUp".equals(v.getTag())) {
                return;
            }

            v.post(new Runnable() {

                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // Puts the bottom edge at the screen height; e.g. a 1920 px screen and a 200
                    // px tall view give y 1720, again in the parent's coordinates.
                    ObjectAnimator translationDown = ObjectAnimator.ofFloat(v, "y", v.getY(), UIUtil.getScreenHight() - v.getHeight());
                    AnimatorSet translationSet = new AnimatorSet();
                    translationSet.setDuration(300);
                    translationSet.play(translationDown);
                    translationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            v.setTag("bottomViewUp");
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setTag("");
                        }
                    });
                    translationSet.start();
                }
            });
        }
    }
    /** 页面动画 ---- end */

    /**
     * 将View移到中心并放大，淡入显示v1、v2，2秒后淡出并将View还原
     */
    public static void playZoomToCenter(final View v, final View v1, final View v2, int center_view_width, int content_v_height, int containerWidth, int containerHeight) {
        // Reads the current laid-out size, so v must already be measured; a zero width or height
        // makes the scale factors below non-finite.
        float v_w = v.getWidth();
        float v_h = v.getHeight();
        float dest_w = center_view_width;
        float dest_h = content_v_height;

        // Fits v's aspect ratio inside the target box by comparing the height v would have at the
        // target width with the target height. E.g. v 100×50 into 400×300: 400/100×50 = 200 < 300,
        // so the box becomes 400×200 (scale 4). Into 400×150: 200 ≥ 150, so the width becomes
        // 150/50×100 = 300 (scale 3).
        float v_w_h = dest_w / v_w * v_h;
        if (v_w_h < dest_h) {
            dest_h = v_w_h;
        } else {
            dest_w = dest_h / v_h * v_w;
        }

        // The starting position is captured here so the return animators bring v back exactly
        // where it was.
        float old_x = v.getX();
        float old_y = v.getY();

        // The view's top-left is placed so its unscaled center sits in the middle of the container.
        // The integer containerWidth / 2 drops a half pixel for odd sizes.
        float new_p_x = containerWidth / 2 - v_w / 2;
        float new_p_y = containerHeight / 2 - v_h / 2;

        //移动到中心
        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "x", old_x, new_p_x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "y", old_y, new_p_y);

        //移回原始位置
        ObjectAnimator translationX_old = ObjectAnimator.ofFloat(v, "x", new_p_x, old_x);
        ObjectAnimator translationY_old = ObjectAnimator.ofFloat(v, "y", new_p_y, old_y);

        //现将中心放大.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleX", 1, dest_w / v_w);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleY", 1, dest_h / v_h);

        //现将中心缩小.
        ObjectAnimator scaleXAnim_old = ObjectAnimator.ofFloat(v, "scaleX", dest_w / v_w, 1);
        ObjectAnimator scaleYAnim_old = ObjectAnimator.ofFloat(v, "scaleY", dest_h / v_h, 1);

        // v1 and v2 fade between partial opacities of 0.5 and 0.3 rather than from zero, so they
        // stay faintly visible at both ends of each fade.
        ObjectAnimator alpha_in = ObjectAnimator.ofFloat(v1, "alpha", 0.5f, 1f);
        ObjectAnimator alpha_out = ObjectAnimator.ofFloat(v1, "alpha", 1f, 0.5f);

        ObjectAnimator alpha_in_t = ObjectAnimator.ofFloat(v2, "alpha", 0.3f, 1f);
        ObjectAnimator alpha_out_t = ObjectAnimator.ofFloat(v2, "alpha", 1f, 0.3f);

        AnimatorSet animSet = new AnimatorSet();
        // setDuration on a set overrides each child, so move and scale each run 500 ms. The two
        // play(...).with(...) groups have no order between them and so also run together.
        animSet.setDuration(500);
        animSet.play(translationX).with(translationY);
        // Scaling uses v's current pivot, which is the centre unless shrinkToBottomLeft or
        // amplifyFromBottomLeft moved it to the bottom-left corner.
        animSet.play(scaleXAnim).with(scaleYAnim);

        // The return set is built now but is started only from the fade-out listener at the end of
        // the chain.
        final AnimatorSet animSet_old = new AnimatorSet();
        animSet_old.setDuration(500);
        animSet_old.play(scaleXAnim_old).with(scaleYAnim_old);
        animSet_old.play(translationX_old).with(translationY_old);

        final AnimatorSet animSet_alpha = new AnimatorSet();
        animSet_alpha.setDuration(300);
        animSet_alpha.play(alpha_in).with(alpha_in_t);

        final AnimatorSet animSet_alpha_old = new AnimatorSet();
        animSet_alpha_old.setDuration(300);
        animSet_alpha_old.play(alpha_out).with(alpha_out_t);

        // Step two: once v reaches the centre, the overlays are reset to their low alpha before
        // becoming visible, so they never appear at full opacity first. v1 also gets the linear
        // img_animation view animation alongside the fade-in.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v1.setAlpha(0.5f);
                v2.setAlpha(0.3f);
                Animation anim = AnimationUtils.loadAnimation(App.get().mainActivity, R.anim.img_animation);
                anim.setInterpolator(new LinearInterpolator());
                v1.startAnimation(anim);
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                animSet_alpha.start();
            }
        });

        // The listener sits on alpha_in itself, not on its set. With the set's 300 ms it fires
        // when the fade-in ends, then waits 2 s on v's queue before fading out.
        alpha_in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animSet_alpha_old.start();
                    }
                }, 2000);

            }
        });

        // Last step: the overlays are hidden and v1's view animation stopped before v shrinks and
        // moves back.
        alpha_out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                v1.clearAnimation();
                animSet_old.start();
            }
        });

        animSet.start();
    }

    /**
     * Shrinks to 10% around the bottom-left corner and hides the view at the end, unless an enlarge
     * started meanwhile; skipped while this shrink is still running.
     */
    public static void shrinkToBottomLeft(final View v) {
        if (v != null) {
            if ("narrowViewLB".equals(v.getTag())) {
                return;
            }
            v.post(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // Pivot (0, height) is the bottom-left corner, so the left and bottom edges
                    // stay fixed while the view shrinks. The pivot stays set after the animation
                    // and affects later scaling of this view.
                    v.setPivotX(0);
                    v.setPivotY(v.getHeight());

                    // Starting from the current scale lets a shrink take over a half-done enlarge
                    // without a jump; 0.1 leaves a 300 px wide view 30 px wide.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 0.1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 0.1f);

                    AnimatorSet scaleSet = new AnimatorSet();
                    scaleSet.setDuration(300);

                    scaleSet.play(scaleX).with(scaleY);
                    scaleSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            v.setTag("narrowViewLB");
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // An enlarge started since then owns the view: it is not hidden.
                            if ("amplificationViewLB".equals(v.getTag())) {
                                return;
                            }
                            try {
                                v.setTag("");
                                v.setVisibility(View.INVISIBLE); //设置隐藏
                            } catch (Exception ex) {
                            }
                        }
                    });
                    scaleSet.start();
                }
            });
        }
    }

    /**
     * Scales v back to full size around its bottom-left corner and makes it visible as the
     * animation starts; skipped while an enlarge is already running.
     */
    public static void amplifyFromBottomLeft(final View v) {
        if (v != null) {
            if ("amplificationViewLB".equals(v.getTag())) {
                return;
            }
            v.post(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    v.setPivotX(0);
                    v.setPivotY(v.getHeight());
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1);
                    AnimatorSet scaleSet = new AnimatorSet();
                    scaleSet.setDuration(300);
                    scaleSet.play(scaleX).with(scaleY);
                    scaleSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            try {
                                // Setting this marker at start is what stops an earlier shrink,
                                // when it finishes, from hiding the view.
                                v.setTag("amplificationViewLB");
                                v.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Once the tag is cleared, a later shrink can hide the view again at
                            // its end.
                            v.setTag("");
                        }
                    });
                    scaleSet.start();
                }
            });
        }
    }

}
