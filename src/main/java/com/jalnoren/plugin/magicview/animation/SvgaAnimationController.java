/*
 * Drives one SVGA character inside a layout. loadSvga parses a bundled asset and sets a static
 * ready flag. Each entry point (idle, random, by id, stop) builds a clip list. enqueueAnimations
 * posts that list to the handler's thread once the flag is set and two seconds have passed since
 * the plugin's init time. Clips are frame ranges of one video: SvgaStepCallback watches the
 * frames, runs a clip's callback at its end frame, then polls the next bean and seeks to its
 * start, and refills with the breathing sequence when the queue empties. Callers set
 * playingSequence before enqueueing so the new list preempts the running clip.
 */
package com.jalnoren.plugin.magicview.animation;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.busand4logo.BusAndLogoConfig;
import com.jalnoren.plugin.magicview.common.EntryConfig;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.utils.MediaPlayerUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jonathanfinerty.once.Once;

import org.jetbrains.annotations.NotNull;

/**
 * 功能：控制所有的SVGA显示
 */
public class SvgaAnimationController {

    /**
     * Asset parsed by loadSvga; every clip is a frame range inside this one file.
     */
    private final String svgaPath = "svga/qjqiqi_bones.svga";

    /**
     * Static and volatile because the parse callback writes it while background threads poll it in
     * waitForSvgaLoaded. Only true is ever assigned, so one successful parse releases every later
     * waiter.
     */
    private static volatile boolean svgaLoaded = false;

    /**
     * Milliseconds after PluginMagicView.initMagicViewTime during which enqueued lists are held
     * back and handleInitComplete arms skipNextStart.
     */
    private static final int INIT_DELAY_MS = 2000;

    private LinearLayout container;
    private SVGAImageView svgaImageView;
    private SVGAVideoEntity videoEntity;
    /**
     * Clips still to play after currentAnimation. enqueueAnimations fills it, onStep takes one
     * bean per clip boundary, and stopping or preemption clears it.
     */
    private BlockingQueue<MagicViewSVGAAnimationBean> animationQueue = new LinkedBlockingQueue<MagicViewSVGAAnimationBean>();
    /**
     * The clip whose end frame onStep is watching; it is null until a first clip is chosen.
     */
    private MagicViewSVGAAnimationBean currentAnimation;
    /**
     * When true, the next list handed to enqueueAnimations stops the running clip and jumps to the
     * new first clip, and the flag then resets to false. When false, new beans wait behind the
     * current clip until its end frame.
     */
    private boolean playingSequence = false;
    /**
     * Set by the random and by-id paths, and cleared at the next clip boundary in onStep.
     */
    private boolean fromGameSequence = false;
    /**
     * Ids returned by MediaPlayerUtil.playSound, kept so that preemption and stopAnimations can
     * stop sounds still playing.
     */
    private List<Integer> soundIds = new LinkedList<Integer>();
    /**
     * Created in the constructor, so posted work runs on the looper of the thread that built the
     * controller.
     */
    private Handler handler;
    private Context context;
    private PowerManager powerManager;
    /**
     * True until the first playRandomAnimation that gets past the playPending check; that call
     * picks the new-user or returning-user opening.
     */
    private boolean firstOpen = true;
    private boolean pendingReset = false;
    /**
     * Armed by handleInitComplete so that the first list arriving soon after init is dropped once.
     */
    private boolean skipNextStart = false;

    /**
     * Once key marked per install, so the peek sequence plays only on a new install.
     */
    private final String newUserOpenOnceKey = "show_new_user_first_open_animation";
    /**
     * Once key checked per app session and timestamped, so playOpenAnimation picks at most one
     * opening per session and can measure the days since the last one.
     */
    private final String openOnceKey = "show_open_animation";

    public SvgaAnimationController(LinearLayout container) {

        this.handler = new Handler();
        this.context = container.getContext();
        // Used by playSound to skip sounds while the screen is off.
        this.powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        this.container = container;

        // The view lookup searches inside container, so container must be assigned first.
        this.initSvgaView();
    }

    /**
     * 初始化SVGA-view
     */
    private void initSvgaView() {
        this.svgaImageView = container.findViewById(R.id.little_friends_svga_image_view);
        // Installs the frame listener that moves playback from one clip to the next.
        this.svgaImageView.setCallback(new SvgaStepCallback());
    }

    /**
     * 加载SVGA-entity
     */
    public void loadSvga() {
        // Parsing completes asynchronously. Every play path goes through waitForSvgaLoaded before
        // it touches videoEntity.
        SVGAParser svgaParser = new SVGAParser(context);
        svgaParser.parse(svgaPath, new SVGAParser.ParseCompletion() {
            // On a parse error nothing is set, so waiters time out after about sixty seconds and
            // their play requests are dropped.
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                videoEntity = svgaVideoEntity;
                videoEntity.setAntiAlias(true);
                // The video's FPS is stored into MagicViewSequences.framesPerSecond for sequence
                // building.
                MagicViewSequences.framesPerSecond = videoEntity.getFPS();
                // Set last, after videoEntity and the frame rate; the volatile write makes both
                // visible to any thread that then reads true.
                svgaLoaded = true;
            }
        });
    }

    /**
     * 准备SVGA-view
     */
    private void prepareSvgaView() {
        // Runs on a worker thread so the wait of up to sixty seconds does not block the caller;
        // the view work is posted back to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 如果SVGA还没有加载完成，则等待最长60秒
                if (!SvgaAnimationController.waitForSvgaLoaded()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (videoEntity == null) {
                            return;
                        }

                        // 初始化
                        if (svgaImageView.getDrawable() == null) {
                            // Only the first preparation attaches the video; later calls reuse the
                            // drawable already set.
                            svgaImageView.setVideoItem(videoEntity);
                        }

                        // 显示SVGA容器
                        if (EntryConfig.isContainerVisible()) {
                            // Visibility follows EntryConfig on every preparation, so a disabled
                            // entry stays hidden even while clips queue.
                            container.setVisibility(View.VISIBLE);
                        } else {
                            container.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 设置动画队列-执行动画
     */
    public void enqueueAnimations(final List<MagicViewSVGAAnimationBean> animations) {

        // A null or empty list returns before any thread starts, and the running clip is left
        // alone.
        if (animations == null || animations.size() <= 0) {
            return;
        }

        // A new thread absorbs the load wait and the init-delay spin.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 如果SVGA还没有加载完成，则等待最长60秒
                if (!SvgaAnimationController.waitForSvgaLoaded()) {
                    return;
                }

                // 等待init执行结束
                while (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < INIT_DELAY_MS) {
                    // Spins until two seconds after init. Example: init at t and a call at t+500
                    // ms spin for about 1500 ms. With initMagicViewTime at 0 the difference is
                    // already large, so the loop exits at once.
                    Thread.yield();
                }

                // The queue, flags and view are changed on the handler's thread, like the other
                // posted steps.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // 如果videoEntity未加载成功，先不执行后续的操作
                        if (videoEntity == null) {
                            return;
                        }

                        // 忽略一次
                        if (skipNextStart) {
                            // Consumes the skip armed by handleInitComplete: this list is dropped
                            // and the next one plays.
                            skipNextStart = false;
                            return;
                        }

                        // 初始化
                        if (svgaImageView.getDrawable() == null) {
                            svgaImageView.setVideoItem(videoEntity);
                        }

                        // 显示SVGA容器
                        if (EntryConfig.isContainerVisible()) {
                            container.setVisibility(View.VISIBLE);
                        } else {
                            container.setVisibility(View.GONE);
                        }

                        // 结束当前动画（preemptive）
                        if (playingSequence) {
                            if (svgaImageView != null) {

                                // 停止正在播放的音效
                                for (Integer soundId : soundIds) {
                                    // Sounds from the preempted clip are stopped so they do not
                                    // overlap the new one.
                                    MediaPlayerUtil.getInstance().stopSound(soundId);
                                }
                                soundIds.clear();
                            }

                            // 停止正在播放的动画
                            svgaImageView.stopAnimation();
                            // Drops what is left of the old list so the new list starts from its
                            // first bean.
                            animationQueue.clear();
                        }

                        // 重新设置动画序列
                        animationQueue.addAll(animations);

                        // 如果当前正在播放动画，则切换到下一个片段
                        // 否则，直接执行
                        if (playingSequence) {
                            // Only a preempting call starts playback here. Otherwise the beans
                            // wait, and onStep takes the next one when the current clip reaches
                            // its end frame.
                            currentAnimation = animationQueue.poll();
                            if (currentAnimation == null) {
                                return;
                            }
                            // Seeks to the clip's first frame and keeps playing from there (true);
                            // onStep ends the clip at endFrame.
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                playSound(currentAnimation.getSoundName());
                            }
                            // Reset so that a later list queues behind this one unless its caller
                            // sets the flag again.
                            playingSequence = false;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 停止动画
     */
    public void stopAnimations() {

        // 已经是隐藏状态
        if (container.getVisibility() == View.GONE) {
            // Nothing is posted when the container is already hidden. When onStep calls through
            // here for a hidden container, no repeated stop work is posted.
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                // 停止svgaImageView
                if (svgaImageView != null) {
                    // Stops playback and drops the queued beans; currentAnimation keeps its value.
                    svgaImageView.stopAnimation();
                    animationQueue.clear();
                }

                // 停止正在播放的音效
                for (Integer soundId : soundIds) {
                    MediaPlayerUtil.getInstance().stopSound(soundId);
                }
                // Ids are dropped once stopped, so later stops do not repeat them.
                soundIds.clear();

                // 隐藏container
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 播放音效
     */
    private void playSound(String name) {

        // 屏幕不是on状态，不播放
        if (!powerManager.isScreenOn()) {
            return;
        }

        // 非播放状态下，不播放
        try {
            // Sounds are skipped while the character is hidden or PluginMagicView.isAtGame is set.
            // Player errors are printed and swallowed, so the clip change that called this still
            // completes.
            if (container.getVisibility() == View.GONE) {
                return;
            }
            if (PluginMagicView.isAtGame) {
                return;
            }
            // The name becomes an asset path, e.g. "hello" gives sound/hello.mp3; the returned id
            // is kept for stopping.
            int soundId = MediaPlayerUtil.getInstance().playSound("sound/" + name + ".mp3", false);
            soundIds.add(soundId);
        } catch (Exception e) {
            System.out.println("===================");
            System.out.println("声音播放异常！");
            System.out.println("===================");
            e.printStackTrace();
        }
    }

    /**
     * 等待SVGA加载完成
     */
    public static boolean waitForSvgaLoaded() {

        // 120 polls of 500 ms give the sixty-second limit, and an interrupted sleep still counts
        // as a poll. The result is the flag's final value, so an already-loaded video returns true
        // without sleeping.
        int i = 120;
        while (!SvgaAnimationController.svgaLoaded && i > 0) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            i--;
        }

        if (SvgaAnimationController.svgaLoaded) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 停止动画；初始化后不久调用时，忽略下一次动画启动
     */
    public void handleInitComplete() {

        // 初始化后2秒内，忽略下一次动画启动
        if (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < INIT_DELAY_MS) {
            // Example: init at t and this call at t+1200 ms, so the next enqueued list is dropped;
            // at t+2500 ms nothing is armed and only the stop happens.
            skipNextStart = true;
        }

        // 停止其他正在执行的SVGA动画
        stopAnimations();
    }

    /**
     * 展示idle状态的流程
     */
    public void startIdleAnimations() {

        // Returns while initMagicViewTime is 0; enqueueAnimations measures its two-second delay
        // from that time.
        if (PluginMagicView.initMagicViewTime == 0) {
            return;
        }

        // Set first so that the breath list preempts whatever is running.
        playingSequence = true;
        // Preparation and enqueueing run on separate threads, and each waits for loading on its
        // own.
        prepareSvgaView();

        // 开始播放待机动画
        List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildBreathSequence();
        enqueueAnimations(animations);
    }

    /**
     * 停止动画
     */
    public void onResume() {
        // Resuming stops and hides the character, and within two seconds of init also drops the
        // next list; a later play call must show it again.
        handleInitComplete();
    }

    /**
     * 随机展示动画
     */
    public void playRandomAnimation() {

        // 是否显示动画
        if (!EntryConfig.isContainerVisible()) {
            // Hidden at once, without waiting for loading, when the entry is turned off.
            container.setVisibility(View.GONE);
            return;
        }

        prepareSvgaView();

        // child thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 如果SVGA还没有加载完成，则等待最长60秒
                if (!SvgaAnimationController.waitForSvgaLoaded()) {
                    return;
                }

                // The flags and the clip belong to the handler's thread: decide there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // 收缩中切换到页面，则展示收缩中的动画
                        // 播放待机动画
                        if (BusAndLogoConfig.playPending) {
                            // While BusAndLogoConfig.playPending is set, the breath list plays
                            // instead, and the flag clears 500 ms later. Calls inside that window
                            // also get breath.
                            playingSequence = true;
                            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildBreathSequence();
                            enqueueAnimations(animations);

                            // 延迟0.5秒后再设置为false
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BusAndLogoConfig.playPending = false;
                                }
                            }, 500);

                            return;
                        } else {

                            // 重置playPending
                            BusAndLogoConfig.playPending = false;
                        }

                        playingSequence = true;
                        fromGameSequence = true;
                        // Cleared here on the handler's thread; the enqueue step clears it again
                        // if playingSequence is still true when it runs.
                        animationQueue.clear();

                        // 随机出一个动画
                        if (firstOpen) {// 首次展示

                            // Cleared before the choice, so only the first such call on this
                            // controller picks an opening.
                            firstOpen = false;

                            // 新用户动画
                            if (!Once.beenDone(Once.THIS_APP_INSTALL, newUserOpenOnceKey)) {
                                // First call on a new install: peek plays and the install key is
                                // marked, skipping the returning-user opening.
                                List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildPeekSequence();
                                enqueueAnimations(animations);
                                Once.markDone(newUserOpenOnceKey);
                                return;
                            }

                            // 老用户动画
                            playOpenAnimation();

                        } else {// 各种场景下的其他动画

                            // 启动prompt中的时候，不执行弹窗动画
                            if (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < 3000) {
                                // Within three seconds of init, a current clip with one of the
                                // three names below is left to finish and nothing is queued.
                                if (currentAnimation != null) {
                                    if ("qiqi_pt_shuohua_2".equals(currentAnimation.animationName)) {
                                        return;
                                    }
                                    if ("qiqi_gx_shuohua_2".equals(currentAnimation.animationName)) {
                                        return;
                                    }
                                    if ("qiqi_wq_shuohua_2".equals(currentAnimation.animationName)) {
                                        return;
                                    }
                                }
                            }

                            // 提示语句 | 内容随机组合 --> 隐藏
                            if (System.currentTimeMillis() % 2 == 0) {
                                // The parity of the current millisecond picks A or B, giving
                                // roughly even odds.
                                List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildDoubtSequenceA();
                                enqueueAnimations(animations);
                            } else {
                                List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildDoubtSequenceB();
                                enqueueAnimations(animations);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 展示老用户第一次打开
     */
    private void playOpenAnimation() {

        // 老用户动画
        if (!Once.beenDone(Once.THIS_APP_SESSION, openOnceKey)) {

            // 上次调用时间
            Date lastTime = Once.lastDone(openOnceKey);

            // 3天没有打开应用，则触发委屈流程
            if (lastTime != null) {
                // More than 3 days away gives the aggrieved sequence and more than 1 day gives
                // happy.
                if (System.currentTimeMillis() - lastTime.getTime() > DateUtils.DAY_IN_MILLIS * 3) {
                    // Example: last open 4 days ago gives aggrieved, 2 days ago gives happy, and
                    // 10 hours ago falls through to the time-of-day choice. A missing timestamp
                    // also falls through.
                    List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildAggrievedSequence();
                    enqueueAnimations(animations);
                    Once.markDone(openOnceKey);
                    return;
                }
                if (System.currentTimeMillis() - lastTime.getTime() > DateUtils.DAY_IN_MILLIS) {
                    List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildHappySequence();
                    enqueueAnimations(animations);
                    Once.markDone(openOnceKey);
                    return;
                }
            }

            // 获取当前时间
            Calendar defaultCalendar = Calendar.getInstance();
            Date currentDate = new Date(System.currentTimeMillis());
            defaultCalendar.setTime(currentDate);

            // 早上6点-9点播放打豆豆流程
            int hour = defaultCalendar.get(Calendar.HOUR_OF_DAY);
            // Covers 06:00 to 08:59 local time.
            if (hour >= 6 && hour < 9) {
                List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildGreetSequenceA();
                enqueueAnimations(animations);
                Once.markDone(openOnceKey);
                return;
            }

            // 11点至12点半播放打豆豆流程
            int minute = defaultCalendar.get(Calendar.MINUTE);
            // Covers 11:00 to 12:30 inclusive; 12:31 goes to the default.
            if ((hour == 11) || (hour == 12 && minute <= 30)) {
                List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildGreetSequenceB();
                enqueueAnimations(animations);
                Once.markDone(openOnceKey);
                return;
            }

            // 默认流程
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildExcitedSequence();
            enqueueAnimations(animations);
            // Earlier records of the key are cleared before marking, so the stored time reflects
            // this open.
            Once.clearDone(openOnceKey);
            Once.markDone(openOnceKey);
        }
    }

    /**
     * 在页面播放指定的动画
     *
     * @param id 编号
     */
    public void playAnimationById(int id, String extra) {

        // 如果当前处于游戏中，则不播放动画
        if (PluginMagicView.isAtGame) {
            // During a game nothing changes, not even the flags.
            return;
        }

        // Both flags are set first so the chosen list preempts the running clip.
        playingSequence = true;
        fromGameSequence = true;

        // idle
        if (id == 1) {
            // Ids 1 and 8 to 15 map to builders, and 12 and 14 also pass extra. Any other id
            // queues nothing.
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildBreathSequence();
            enqueueAnimations(animations);
        }
        // walk
        else if (id == 8) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildWalkSequence();
            enqueueAnimations(animations);
        }
        // peek_out
        else if (id == 9) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildPeekOutSequence();
            enqueueAnimations(animations);
        }
        // head_peek_speak
        else if (id == 10) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildHeadPeekSequence();
            enqueueAnimations(animations);
        }
        // happy_short_out
        else if (id == 11) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildHappyShortSequence();
            enqueueAnimations(animations);
        }
        // install_speak
        else if (id == 12) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildInstallSequence(extra);
            enqueueAnimations(animations);
        }
        // happy_end
        else if (id == 13) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildHappyEndSequence();
            enqueueAnimations(animations);
        }
        // download_end_speak
        else if (id == 14) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildLaunchSequence(extra);
            enqueueAnimations(animations);
        }
        // aggrieved_no_wifi
        else if (id == 15) {
            List<MagicViewSVGAAnimationBean> animations = MagicViewSequences.getInstance().buildAggrievedNoWifiSequence();
            enqueueAnimations(animations);
        }
    }

    /**
     * SVGACallback interface
     */
    private class SvgaStepCallback implements SVGACallback {

        /**
         * Only onStep does work; pause, finish and repeat events are ignored.
         */
        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onStep(int frame, double percentage) {

            // 如果处于非主入口页，则停止执行动画渲染流程
            if (App.get() == null ||
                    App.get().curActivity == null ||
                    !"com.sinyee.jalnoren.Main".equals(App.get().curActivity.getLocalClassName()) ||
                    container.getVisibility() == View.GONE) {
                // Unless the current activity's local class name matches that string and the
                // container is shown, the character is stopped. Within two seconds of init this
                // also drops the next enqueued list.
                handleInitComplete();
                return;
            }

            // 展示当前动画
            if (currentAnimation != null) {

                // 已经到达当前动画的最后
                if (frame >= currentAnimation.endFrame) {

                    // 如果当前动画包含回调，则回调
                    currentAnimation.executeAnimationEndCallback();

                    // 获取下一个动画
                    currentAnimation = animationQueue.poll();

                    // 重置标记
                    if (fromGameSequence) {
                        // Cleared at the first clip boundary after a random or by-id list started.
                        fromGameSequence = false;
                    }

                    // 队列为空时，补充呼吸动画
                    if (currentAnimation == null) {
                        // Example: a clip with endFrame 40 ends on the first step reporting frame
                        // 40 or later. An empty queue is then refilled with the breathing
                        // sequence, so the character keeps idling.
                        animationQueue.addAll(MagicViewSequences.getInstance().buildBreathSequence());
                        currentAnimation = animationQueue.poll();
                    }

                    // 如果仍然为空，则直接停止
                    if (currentAnimation == null) {
                        // Reached only when the breathing builder yields nothing; the character is
                        // then stopped and hidden.
                        stopAnimations();
                        return;
                    }

                    // 定位动画位置
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checked inside the post because a preempting enqueueAnimations
                            // may set it to null in between.
                            if (currentAnimation == null) {
                                return;
                            }
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                playSound(currentAnimation.getSoundName());
                            }
                        }
                    });
                }
            }

            // 没有当前动画，则直接加载默认动画
            else {
                // Breath beans are appended after anything already queued, so poll takes the
                // oldest queued bean first.
                animationQueue.addAll(MagicViewSequences.getInstance().buildBreathSequence());
                currentAnimation = animationQueue.poll();
                if (currentAnimation == null) {
                    stopAnimations();
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                        if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                            playSound(currentAnimation.getSoundName());
                        }
                    }
                });
            }
        }
    }
}
