/*
 * Keeps a fixed catalogue of named animation clips and builds them into ordered play lists for an
 * animated character view. The eagerly created singleton's constructor fills a map from each name
 * constant to a template bean. Each build method takes copies through copyAnimation, sets sound
 * names or end callbacks on those copies, and returns them in a new LinkedList. repeatAnimation
 * turns a length in seconds into enough copies of a clip to fill that many frames at
 * framesPerSecond, cutting the last copy short and giving the sound only to the first. Some
 * builders branch on CommonParams.getType() and BusAndLogoConfig.hasBusLogo, and some end
 * callbacks post a MagicViewMessageBean to the RxBus topic "MAGIC_VIEW" or call ApkUtil to install
 * or launch a package.
 */
package com.jalnoren.plugin.magicview.animation;

import android.text.TextUtils;

import com.jalnoren.plugin.magicview.busand4logo.BusAndLogoConfig;
import com.jalnoren.plugin.magicview.common.AnimationEndCallback;
import com.jalnoren.plugin.magicview.common.CommonParams;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.RxBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 描述：Magic view 动画序列集合
 */
public class MagicViewSequences {

    /**
     * Each string constant here is the key under which initAnimations stores one clip. The
     * builders look clips up only through these constants, so a new clip needs both a constant and
     * a put in initAnimations.
     */
    public static final String peekHead = "qiqi_duomaomao";

    public static final String breathe = "qiqi_huxi";

    public static final String breatheBlink = "qiqi_huxi_zhayan";

    public static final String greetStart = "qiqi_dazhaohu_1";

    public static final String greetLoop = "qiqi_dazhaohu_2";

    public static final String greetEnd = "qiqi_dazhaohu_3";

    public static final String plainTalkStart = "qiqi_pt_shuohua_1";

    public static final String plainTalkLoop = "qiqi_pt_shuohua_2";

    public static final String plainTalkEnd = "qiqi_pt_shuohua_3";

    public static final String happyTalkStart = "qiqi_gx_shuohua_1";

    public static final String happyTalkLoop = "qiqi_gx_shuohua_2";

    public static final String happyTalkEnd = "qiqi_gx_shuohua_3";

    public static final String aggrievedTalkStart = "qiqi_wq_shuohua_1";

    public static final String aggrievedTalkLoop = "qiqi_wq_shuohua_2";

    public static final String aggrievedTalkEnd = "qiqi_wq_shuohua_3";

    public static final String doubtTalkStart = "qiqi_yh_shuohua_1";

    public static final String doubtTalkLoop = "qiqi_yh_shuohua_2";

    public static final String doubtTalkEnd = "qiqi_yh_shuohua_3";

    public static final String slideDown = "qiqi_luoxialai";

    public static final String peekHeadOut = "qiqi_duomaomao_shentou";

    public static final String peekHeadTalk = "qiqi_duomaomao_shuohua";

    public static final String peekHeadGreet = "qiqi_duomaomao_dazhaohu";

    public static final String peekHeadRetract = "qiqi_duomaomao_shuotou";

    public static final String pointUpperStart = "qiqi_zhitubiaoshuohuas_1";

    public static final String pointUpperLoop = "qiqi_zhitubiaoshuohuas_2";

    public static final String pointUpperEnd = "qiqi_zhitubiaoshuohuas_3";

    public static final String pointMiddleStart = "qiqi_zhitubiaoshuohuaz_1";

    public static final String pointMiddleLoop = "qiqi_zhitubiaoshuohuaz_2";

    public static final String pointMiddleEnd = "qiqi_zhitubiaoshuohuaz_3";

    public static final String pointLowerStart = "qiqi_zhitubiaoshuohuax_1";

    public static final String pointLowerLoop = "qiqi_zhitubiaoshuohuax_2";

    public static final String pointLowerEnd = "qiqi_zhitubiaoshuohuax_3";

    public static final String walkTalkPointingStart = "qiqi_zoulushuohua_1";

    public static final String walkTalk = "qiqi_zoulushuohua";

    public static final String walkCenter = "qiqi_zoulu";

    public static final String walkEdge = "qiqi_zoulu_1";

    public static final String blankFrame = "qiqi_blank";

    /**
     * 竖屏动画
     */
    public static final String pointLowerPortraitStart = "qiqi_zhitubiaoshuohuaxiamian_1";
    public static final String pointLowerPortraitLoop = "qiqi_zhitubiaoshuohuaxiamian_2";
    public static final String pointLowerPortraitEnd = "qiqi_zhitubiaoshuohuaxiamian_3";

    public static final int peekTypeId = 1;

    public static final int breathTypeId = 2;

    public static final int doubtTypeIdA = 3;

    public static final int doubtTypeIdB = 4;

    public static final int greetTypeIdA = 5;

    public static final int greetTypeIdB = 6;

    public static final int excitedTypeId = 7;

    public static final int aggrievedTypeId = 8;

    public static final int happyTypeId = 9;

    public static final int walkTypeId = 10;

    public static final int peekOutTypeId = 11;

    public static final int headPeekTypeId = 12;

    public static final int happyShortTypeId = 13;

    public static final int happyEndTypeId = 14;

    public static final int aggrievedNoWifiTypeId = 15;

    /**
     * 每秒帧数，用于把秒数换算成帧数
     */
    public static int framesPerSecond = 15;

    /**
     * Created during class initialisation, so the map is fully built before getInstance can return
     * the instance.
     */
    private static MagicViewSequences instance = new MagicViewSequences();

    /**
     * Written only by initAnimations during construction. After that it is only read through
     * copyAnimation, and the builders never change an entry directly.
     */
    private Map<String, MagicViewSVGAAnimationBean> animations = new HashMap<>();

    /**
     * Private, so the single instance above is the only one, and its map is filled exactly once.
     */
    private MagicViewSequences() {
        initAnimations();
    }

    public static MagicViewSequences getInstance() {
        return instance;
    }

    /**
     * Puts each of the forty name constants exactly once, using the same string as the key and as
     * the bean's first argument. A second put under an existing key would silently replace the
     * earlier clip.
     */
    private void initAnimations() {
        animations.put(slideDown, new MagicViewSVGAAnimationBean(slideDown, 1, 32, false, 1290, "从屏幕旁边掉出来"));
        animations.put(breathe, new MagicViewSVGAAnimationBean(breathe, 33, 64, true, 1290, "正面呼吸动画"));
        animations.put(breatheBlink, new MagicViewSVGAAnimationBean(breatheBlink, 65, 96, false, 1290, "正面呼吸眨眼动画（呼吸播放三次 这个播放一次）"));
        animations.put(greetStart, new MagicViewSVGAAnimationBean(greetStart, 97, 104, false, 330, "正面打招呼抬手"));
        animations.put(greetLoop, new MagicViewSVGAAnimationBean(greetLoop, 105, 116, true, 420, "正面打招呼循环"));
        animations.put(greetEnd, new MagicViewSVGAAnimationBean(greetEnd, 117, 125, false, 330, "正面打招呼结束"));
        animations.put(plainTalkStart, new MagicViewSVGAAnimationBean(plainTalkStart, 126, 137, false, 500, "正面普通说话开始"));
        animations.put(plainTalkLoop, new MagicViewSVGAAnimationBean(plainTalkLoop, 138, 162, true, 1040, "正面普通说话循环"));
        animations.put(plainTalkEnd, new MagicViewSVGAAnimationBean(plainTalkEnd, 163, 173, false, 500, "正面普通说话结束"));
        animations.put(happyTalkStart, new MagicViewSVGAAnimationBean(happyTalkStart, 174, 182, false, 380, "正面开心说话开始"));
        animations.put(happyTalkLoop, new MagicViewSVGAAnimationBean(happyTalkLoop, 183, 207, true, 380, "正面开心说话循环"));
        animations.put(happyTalkEnd, new MagicViewSVGAAnimationBean(happyTalkEnd, 208, 216, false, 1040, "正面开心说话结束"));
        animations.put(aggrievedTalkStart, new MagicViewSVGAAnimationBean(aggrievedTalkStart, 217, 225, false, 380, "正面委屈说话开始"));
        animations.put(aggrievedTalkLoop, new MagicViewSVGAAnimationBean(aggrievedTalkLoop, 226, 250, true, 380, "正面委屈说话循环"));
        animations.put(aggrievedTalkEnd, new MagicViewSVGAAnimationBean(aggrievedTalkEnd, 251, 259, false, 1040, "正面委屈说话结束"));
        animations.put(doubtTalkStart, new MagicViewSVGAAnimationBean(doubtTalkStart, 260, 268, false, 380, "正面疑惑说话开始"));
        animations.put(doubtTalkLoop, new MagicViewSVGAAnimationBean(doubtTalkLoop, 269, 293, true, 1040, "正面疑惑说话循环"));
        animations.put(doubtTalkEnd, new MagicViewSVGAAnimationBean(doubtTalkEnd, 294, 302, false, 380, "正面疑惑说话结束"));
        animations.put(peekHead, new MagicViewSVGAAnimationBean(peekHead, 303, 313, false, 460, "躲猫猫 躲进出屏幕"));
        animations.put(peekHeadOut, new MagicViewSVGAAnimationBean(peekHeadOut, 314, 322, false, 380, "从屏幕旁边伸出脑袋"));
        animations.put(peekHeadTalk, new MagicViewSVGAAnimationBean(peekHeadTalk, 323, 346, true, 1040, "从屏幕旁边伸出脑袋说话"));
        animations.put(peekHeadGreet, new MagicViewSVGAAnimationBean(peekHeadGreet, 348, 372, true, 1000, "从屏幕旁边伸出脑袋打招呼"));
        animations.put(peekHeadRetract, new MagicViewSVGAAnimationBean(peekHeadRetract, 373, 381, false, 380, "从屏幕旁边把脑袋缩回去"));
        animations.put(pointUpperStart, new MagicViewSVGAAnimationBean(pointUpperStart, 383, 389, false, 290, "半侧面指着图标说话开始（上面）"));
        animations.put(pointUpperLoop, new MagicViewSVGAAnimationBean(pointUpperLoop, 390, 414, true, 1040, "半侧面指着图标说话循环（上面）"));
        animations.put(pointUpperEnd, new MagicViewSVGAAnimationBean(pointUpperEnd, 415, 423, false, 290, "半侧面指着图标说话结束（上面）"));
        animations.put(pointMiddleStart, new MagicViewSVGAAnimationBean(pointMiddleStart, 424, 432, false, 290, "半侧面指着图标说话开始（中间）"));
        animations.put(pointMiddleLoop, new MagicViewSVGAAnimationBean(pointMiddleLoop, 433, 457, true, 1040, "半侧面指着图标说话循环（中间）"));
        animations.put(pointMiddleEnd, new MagicViewSVGAAnimationBean(pointMiddleEnd, 458, 466, false, 290, "半侧面指着图标说话结束（中间）"));
        animations.put(pointLowerStart, new MagicViewSVGAAnimationBean(pointLowerStart, 467, 475, false, 290, "半侧面指着图标说话开始（下面）"));
        animations.put(pointLowerLoop, new MagicViewSVGAAnimationBean(pointLowerLoop, 476, 500, true, 1040, "半侧面指着图标说话循环（下面）"));
        animations.put(pointLowerEnd, new MagicViewSVGAAnimationBean(pointLowerEnd, 502, 509, false, 290, "半侧面指着图标说话结束（下面）"));
        animations.put(walkTalkPointingStart, new MagicViewSVGAAnimationBean(walkTalkPointingStart, 510, 535, true, 1000, "指着边上边走边说话"));
        animations.put(walkTalk, new MagicViewSVGAAnimationBean(walkTalk, 536, 559, true, 1000, "边走边说话"));
        animations.put(walkCenter, new MagicViewSVGAAnimationBean(walkCenter, 560, 584, true, 1000, "看着屏幕中间走路"));
        animations.put(walkEdge, new MagicViewSVGAAnimationBean(walkEdge, 585, 609, true, 1000, "看着屏幕边缘走路"));
        // A two-number range that repeatAnimation repeats as padding. With 611 to 612 it counts as
        // 2 frames, so one second at 15 frames per second becomes eight copies, the last cut to
        // one frame.
        animations.put(blankFrame, new MagicViewSVGAAnimationBean(blankFrame, 611, 612, true, 5, "空白补间帧"));
        animations.put(pointLowerPortraitStart, new MagicViewSVGAAnimationBean(pointLowerPortraitStart, 616, 622, false, 5, "半侧面指着图标说话开始（竖屏下面）"));
        animations.put(pointLowerPortraitLoop, new MagicViewSVGAAnimationBean(pointLowerPortraitLoop, 623, 647, true, 5, "半侧面指着图标说话循环（竖屏下面）"));
        animations.put(pointLowerPortraitEnd, new MagicViewSVGAAnimationBean(pointLowerPortraitEnd, 648, 654, true, 5, "半侧面指着图标说话结束（竖屏下面）"));
    }

    /**
     * 描述：复制动画数据
     */
    private MagicViewSVGAAnimationBean copyAnimation(String type) {
        // Every builder changes only the object returned here, by setting a sound name, an end
        // callback or a shortened endFrame, and never the stored template. A type that was never
        // registered makes animations.get return null.
        return MagicViewSVGAAnimationBean.deepCopyObject(animations.get(type));
    }

    /**
     * 描述：生成躲猫猫对话的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildPeekSequence() {
        // Each call builds a new list, so the caller owns it and may consume or change it without
        // affecting later calls.
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        MagicViewSVGAAnimationBean temp = null;

        temp = copyAnimation(MagicViewSequences.peekHeadGreet);
        // The sound is attached to the first clip only. The retract and slide clips that follow
        // are added with no sound set.
        temp.setSoundName("cwpy001");
        result.add(temp);
        result.add(copyAnimation(MagicViewSequences.peekHeadRetract));
        result.add(copyAnimation(MagicViewSequences.slideDown));

        result.add(copyAnimation(MagicViewSequences.plainTalkStart));
        // 7 seconds is 105 frames. With the 25-frame talk loop, that gives four full copies plus a
        // fifth cut to 5 frames, and only the first copy carries the sound.
        result.addAll(repeatAnimation(7, copyAnimation(MagicViewSequences.plainTalkLoop), "cwpy003"));
        result.add(copyAnimation(MagicViewSequences.plainTalkEnd));
        return result;
    }

    /**
     * 描述：生成呼吸对话的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildBreathSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();

        for (int i = 0; i < 5; i++) {
            result.add(copyAnimation(MagicViewSequences.breathe));
            result.add(copyAnimation(MagicViewSequences.breatheBlink));
        }

        // Whether the current time in milliseconds is even decides between doubt sequence A and B,
        // so repeated calls mix the two without any stored state.
        if (System.currentTimeMillis() % 2 == 0) {
            result.addAll(buildDoubtSequenceA());
        } else {
            result.addAll(buildDoubtSequenceB());
        }

        for (int i = 0; i < 3; i++) {
            result.add(copyAnimation(MagicViewSequences.breathe));
            result.add(copyAnimation(MagicViewSequences.breatheBlink));
        }

        result.add(copyAnimation(MagicViewSequences.peekHead));
        result.add(copyAnimation(MagicViewSequences.peekHeadOut));
        // 2 seconds is 30 frames. The 24-frame peek-talk clip gives one full copy with the sound,
        // then a second copy cut to 6 frames.
        result.addAll(repeatAnimation(2, copyAnimation(MagicViewSequences.peekHeadTalk), "cwpy014"));
        result.add(copyAnimation(MagicViewSequences.peekHeadRetract));
        // The empty sound name leaves the sound unset. Thirty frames of the 2-frame blank clip
        // give fifteen full copies, which hold the character off screen between the two talk
        // clips.
        result.addAll(repeatAnimation(2, copyAnimation(MagicViewSequences.blankFrame), ""));
        // Same split as the earlier peek-talk run, one full copy and one of 6 frames, but with a
        // different sound on the first.
        result.addAll(repeatAnimation(2, copyAnimation(MagicViewSequences.peekHeadTalk), "cwpy015"));
        result.add(copyAnimation(MagicViewSequences.slideDown));
        return result;
    }

    /**
     * 描述：生成疑惑对话A的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildDoubtSequenceA() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        MagicViewSVGAAnimationBean temp = null;

        result.add(copyAnimation(MagicViewSequences.doubtTalkStart));
        result.addAll(repeatAnimation(3, copyAnimation(MagicViewSequences.doubtTalkLoop), "cwpy016"));
        result.add(copyAnimation(MagicViewSequences.doubtTalkEnd));

        // The type only chooses which pointing clips follow the shared doubt talk: upper when
        // getType() returns 1, lower otherwise.
        if (CommonParams.getType() == 1) {
            temp = copyAnimation(MagicViewSequences.pointUpperStart);
            // The callback belongs to this start clip only. Once it finishes, message code 1 is
            // posted on the "MAGIC_VIEW" topic while the loop clips play on.
            temp.setAnimationEndCallback(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(1, ""));
                }
            });
            result.add(temp);
            // 5 seconds is 75 frames. The 25-frame loop fits exactly three times, and the third
            // copy goes through repeatAnimation's last-segment branch with remaining at zero, so
            // it keeps its full length.
            result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.pointUpperLoop), "cwpy017"));
            result.add(copyAnimation(MagicViewSequences.pointUpperEnd));
        } else {
            temp = copyAnimation(MagicViewSequences.pointLowerStart);
            temp.setAnimationEndCallback(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(1, ""));
                }
            });
            result.add(temp);
            // Same three-copy split as the upper branch, with the same sound.
            result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.pointLowerLoop), "cwpy017"));
            result.add(copyAnimation(MagicViewSequences.pointLowerEnd));
        }
        return result;
    }

    /**
     * 描述：生成疑惑对话B的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildDoubtSequenceB() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        MagicViewSVGAAnimationBean temp = null;

        result.add(copyAnimation(MagicViewSequences.doubtTalkStart));
        result.addAll(repeatAnimation(3, copyAnimation(MagicViewSequences.doubtTalkLoop), "cwpy016"));
        result.add(copyAnimation(MagicViewSequences.doubtTalkEnd));

        // Four layouts come from type and bus logo. The type 1 with bus logo branch attaches no
        // callback. The other three attach one to their start clip that posts code 4.
        if (CommonParams.getType() == 1) {
            if (BusAndLogoConfig.hasBusLogo) {
                result.add(copyAnimation(MagicViewSequences.pointLowerStart));
                result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.pointLowerLoop), "cwpy018"));
                result.add(copyAnimation(MagicViewSequences.pointLowerEnd));
            } else {
                temp = copyAnimation(MagicViewSequences.pointLowerPortraitStart);
                temp.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(4, ""));
                    }
                });
                result.add(temp);
                result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.pointLowerPortraitLoop), "cwpy018"));
                result.add(copyAnimation(MagicViewSequences.pointLowerPortraitEnd));
            }
        } else {
            if (BusAndLogoConfig.hasBusLogo) {
                temp = copyAnimation(MagicViewSequences.pointLowerStart);
                temp.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(4, ""));
                    }
                });
                result.add(temp);
                result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.pointLowerLoop), "cwpy018"));
                result.add(copyAnimation(MagicViewSequences.pointLowerEnd));
            } else {
                temp = copyAnimation(MagicViewSequences.pointMiddleStart);
                temp.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(4, ""));
                    }
                });
                result.add(temp);
                result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.pointMiddleLoop), "cwpy018"));
                result.add(copyAnimation(MagicViewSequences.pointMiddleEnd));
            }
        }
        return result;
    }

    /**
     * 描述：生成打招呼A播放的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildGreetSequenceA() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        MagicViewSVGAAnimationBean temp = null;
        temp = copyAnimation(MagicViewSequences.greetStart);
        temp.setSoundName("cwpy001");
        result.add(temp);

        // The first loop copy is silent. The second carries the sound, so the voice starts one
        // loop after the raised hand.
        result.add(copyAnimation(MagicViewSequences.greetLoop));
        temp = copyAnimation(MagicViewSequences.greetLoop);
        temp.setSoundName("cwpy004");
        result.add(temp);

        result.add(copyAnimation(MagicViewSequences.greetEnd));
        result.add(copyAnimation(MagicViewSequences.plainTalkStart));
        // 2 seconds is 30 frames: one full 25-frame talk loop with the sound, then one cut to 5
        // frames.
        result.addAll(repeatAnimation(2, copyAnimation(MagicViewSequences.plainTalkLoop), "cwpy007"));
        result.add(copyAnimation(MagicViewSequences.plainTalkEnd));
        result.add(copyAnimation(MagicViewSequences.breathe));
        result.add(copyAnimation(MagicViewSequences.breatheBlink));
        return result;
    }

    /**
     * 描述：生成打招呼B播放的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildGreetSequenceB() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        MagicViewSVGAAnimationBean temp = null;
        temp = copyAnimation(MagicViewSequences.greetStart);
        temp.setSoundName("cwpy001");
        result.add(temp);

        // Unlike sequence A, a single silent loop comes before greetEnd. The spoken part is five
        // seconds of the talk loop.
        result.add(copyAnimation(MagicViewSequences.greetLoop));
        result.add(copyAnimation(MagicViewSequences.greetEnd));
        result.add(copyAnimation(MagicViewSequences.plainTalkStart));
        // 75 frames of the 25-frame loop give three full copies, and only the first has the sound.
        result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.plainTalkLoop), "cwpy008"));
        result.add(copyAnimation(MagicViewSequences.plainTalkEnd));
        result.add(copyAnimation(MagicViewSequences.breathe));
        result.add(copyAnimation(MagicViewSequences.breatheBlink));
        return result;
    }

    /**
     * 描述：生成激动对话的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildExcitedSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.happyTalkStart));
        // 4 seconds is 60 frames of the 25-frame happy loop: two full copies and a third cut to 10
        // frames.
        result.addAll(repeatAnimation(4, copyAnimation(MagicViewSequences.happyTalkLoop), "cwpy010"));
        result.add(copyAnimation(MagicViewSequences.happyTalkEnd));
        result.add(copyAnimation(MagicViewSequences.breathe));
        result.add(copyAnimation(MagicViewSequences.breatheBlink));
        return result;
    }

    /**
     * 描述：生成委屈对话的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildAggrievedSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.aggrievedTalkStart));
        // Five seconds split into three full 25-frame copies of the aggrieved loop, the sound on
        // the first.
        result.addAll(repeatAnimation(5, copyAnimation(MagicViewSequences.aggrievedTalkLoop), "cwpy012"));
        result.add(copyAnimation(MagicViewSequences.aggrievedTalkEnd));
        result.add(copyAnimation(MagicViewSequences.breathe));
        result.add(copyAnimation(MagicViewSequences.breatheBlink));
        return result;
    }

    /**
     * 描述：生成开心播放的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildHappySequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.happyTalkStart));
        // 45 frames give one full 25-frame copy with the sound and a second cut to 20 frames.
        result.addAll(repeatAnimation(3, copyAnimation(MagicViewSequences.happyTalkLoop), "cwpy013"));
        result.add(copyAnimation(MagicViewSequences.happyTalkEnd));
        result.add(copyAnimation(MagicViewSequences.breathe));
        result.add(copyAnimation(MagicViewSequences.breatheBlink));
        return result;
    }

    /**
     * 描述：走路的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildWalkSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        MagicViewSVGAAnimationBean temp = null;

        // This blank clip opens the list, and its callback posts code 5 once it finishes, before
        // any walking or talking. On the non-type-1 path it is also reused as a template below.
        MagicViewSVGAAnimationBean startBlank = copyAnimation(MagicViewSequences.blankFrame);
        startBlank.setAnimationEndCallback(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(5, ""));
            }
        });
        result.add(startBlank);

        // Type 1 talks in place and then points; every other type walks while talking and then
        // leaves by the peek exit.
        if (CommonParams.getType() == 1) {
            result.add(copyAnimation(MagicViewSequences.plainTalkStart));
            result.addAll(repeatAnimation(4, copyAnimation(MagicViewSequences.plainTalkLoop), "cwpy019"));
            result.add(copyAnimation(MagicViewSequences.plainTalkEnd));

            if (BusAndLogoConfig.hasBusLogo) {
                result.add(copyAnimation(MagicViewSequences.pointLowerStart));
                // The empty sound name leaves the pointing loop silent. The end clip's callback
                // posts code 6 after the pointing finishes.
                result.addAll(repeatAnimation(4, copyAnimation(MagicViewSequences.pointLowerLoop), ""));
                temp = copyAnimation(MagicViewSequences.pointLowerEnd);
                temp.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(6, ""));
                    }
                });
                result.add(temp);
            } else {
                result.add(copyAnimation(MagicViewSequences.pointLowerPortraitStart));
                result.addAll(repeatAnimation(4, copyAnimation(MagicViewSequences.pointLowerPortraitLoop), ""));
                temp = copyAnimation(MagicViewSequences.pointLowerPortraitEnd);
                temp.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(6, ""));
                    }
                });
                result.add(temp);
            }
        } else {
            temp = copyAnimation(MagicViewSequences.walkTalk);
            temp.setSoundName("cwpy019");
            result.add(temp);
            // 8 seconds is 120 frames of the 26-frame pointing walk: four full copies and a fifth
            // cut to 16 frames. None of them gets a sound set here.
            result.addAll(repeatAnimation(8, copyAnimation(MagicViewSequences.walkTalkPointingStart), ""));
            result.addAll(repeatAnimation(2, copyAnimation(MagicViewSequences.walkCenter), ""));
            // A blank clip whose callback posts code 6 once the walking part ends, before the
            // greeting exit.
            temp = copyAnimation(MagicViewSequences.blankFrame);
            temp.setAnimationEndCallback(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(6, ""));
                }
            });
            result.add(temp);
            // startBlank is already the first list element. repeatAnimation alters only its own
            // copies, so that element keeps its full range. One second gives seven 2-frame copies
            // plus one cut to a single frame.
            result.addAll(repeatAnimation(1, startBlank, ""));

            temp = copyAnimation(MagicViewSequences.peekHeadGreet);
            temp.setSoundName("cwpy001");
            result.add(temp);
            result.add(copyAnimation(MagicViewSequences.peekHeadRetract));
            result.add(copyAnimation(MagicViewSequences.slideDown));
        }
        return result;
    }

    /**
     * 描述：生成躲猫猫出场的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildPeekOutSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        MagicViewSVGAAnimationBean temp = null;

        // The same three-step exit as the start of buildPeekSequence, with no talk afterwards.
        temp = copyAnimation(MagicViewSequences.peekHeadGreet);
        temp.setSoundName("cwpy001");
        result.add(temp);
        result.add(copyAnimation(MagicViewSequences.peekHeadRetract));
        result.add(copyAnimation(MagicViewSequences.slideDown));
        return result;
    }

    /**
     * 描述：躲猫猫的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildHeadPeekSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.peekHead));
        // 45 frames of the 2-frame blank clip give twenty-two full copies and a last one cut to
        // one frame, twenty-three in all after the peek clip.
        result.addAll(repeatAnimation(3, copyAnimation(MagicViewSequences.blankFrame), ""));
        return result;
    }

    /**
     * 描述：开心短播的动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildHappyShortSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.happyTalkStart));
        // Sixty frames again: two full copies and one of 10 frames, the sound on the first.
        result.addAll(repeatAnimation(4, copyAnimation(MagicViewSequences.happyTalkLoop), "cwpy020"));
        result.add(copyAnimation(MagicViewSequences.happyTalkEnd));
        return result;
    }

    /**
     * 描述：安装的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildInstallSequence(String packageName) {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.happyTalkStart));
        result.addAll(repeatAnimation(3, copyAnimation(MagicViewSequences.happyTalkLoop), "cwpy021"));
        MagicViewSVGAAnimationBean temp = copyAnimation(MagicViewSequences.happyTalkEnd);
        // Runs only when the end clip finishes, so installation starts after the spoken line
        // rather than when the list is built.
        temp.setAnimationEndCallback(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                // TextUtils.isEmpty is true for null or an empty string, so either one ends the
                // callback with no install attempt.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // Installs only when ApkUtil reports the package as downloaded. Otherwise the
                // callback does nothing.
                if (ApkUtil.isDownloaded(packageName)) {
                    //开始安装
                    ApkUtil.installApk(packageName);
                }
            }
        });
        result.add(temp);
        return result;
    }

    /**
     * 描述：结束的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildHappyEndSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.happyTalkStart));
        result.addAll(repeatAnimation(4, copyAnimation(MagicViewSequences.happyTalkLoop), "cwpy023"));
        result.add(copyAnimation(MagicViewSequences.happyTalkEnd));
        return result;
    }

    /**
     * 描述：启动的台词动画列表
     */
    public List<MagicViewSVGAAnimationBean> buildLaunchSequence(String packageName) {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.happyTalkStart));
        result.addAll(repeatAnimation(3, copyAnimation(MagicViewSequences.happyTalkLoop), "cwpy022"));
        MagicViewSVGAAnimationBean temp = copyAnimation(MagicViewSequences.happyTalkEnd);
        // As in buildInstallSequence, the action waits for the end clip's callback. Here it
        // launches instead of installs.
        temp.setAnimationEndCallback(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // Launches only when ApkUtil reports the package as installed. An empty or null
                // name returns earlier.
                if (ApkUtil.isInstalled(packageName)) {
                    //启动应用
                    ApkUtil.launchApp(packageName, false);
                }
            }
        });
        result.add(temp);

        return result;
    }

    /**
     * 描述：生成委屈没网时候的播放列表
     */
    public List<MagicViewSVGAAnimationBean> buildAggrievedNoWifiSequence() {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        result.add(copyAnimation(MagicViewSequences.aggrievedTalkStart));
        // 60 frames of the aggrieved loop: two full copies and a third cut to 10 frames, with this
        // sound on the first.
        result.addAll(repeatAnimation(4, copyAnimation(MagicViewSequences.aggrievedTalkLoop), "nowifi_we_re"));
        result.add(copyAnimation(MagicViewSequences.aggrievedTalkEnd));
        return result;
    }

    /**
     * 描述：重复播放动画
     */
    private List<MagicViewSVGAAnimationBean> repeatAnimation(float seconds, MagicViewSVGAAnimationBean animation, String soundName) {
        List<MagicViewSVGAAnimationBean> result = new LinkedList<>();
        // Cleared after the first copy whether or not a sound was given. So at most one copy gets
        // the sound, and an empty name sets none.
        boolean isSetSound = true;
        // The length in seconds becomes a frame count via framesPerSecond, truncated toward zero by
        // the int cast. For example, 7 seconds at 15 gives 105 frames. Zero or negative seconds
        // leave the loop unentered, so the result is an empty list.
        int frame = (int) (seconds * framesPerSecond);
        // The range is inclusive at both ends, so 138 to 162 counts 25 frames. Every registered
        // clip has its end above its start, so the count is at least 2.
        int animationFrame = animation.endFrame - animation.startFrame + 1;
        while (frame > 0) {
            MagicViewSVGAAnimationBean temp = MagicViewSVGAAnimationBean.deepCopyObject(animation);
            // Frames still owed after a full copy of the clip. For example, 30 frames with a
            // 25-frame clip leave 5.
            int remaining = frame - animationFrame;
            // Only a strictly positive remainder adds a full copy and keeps looping. When it
            // reaches zero or below, the else branch handles the last copy, and at exactly zero
            // that copy still ends on its original endFrame.
            if (remaining > 0) {
                if (isSetSound) {
                    if (!TextUtils.isEmpty(soundName)) {
                        temp.setSoundName(soundName);
                    }
                    isSetSound = false;
                }
                result.add(temp);
                frame = remaining;
            } else {
                // 最后一段只播放剩余的帧数
                temp.endFrame = temp.startFrame + frame - 1;
                // Covers the case where the first copy is also the last, such as a length shorter
                // than one clip, so a single shortened copy still gets the sound.
                if (isSetSound) {
                    if (!TextUtils.isEmpty(soundName)) {
                        temp.setSoundName(soundName);
                    }
                    isSetSound = false;
                }
                result.add(temp);
                // The last copy always uses up the remaining frames, so the loop ends after at
                // most one pass through this branch.
                frame = 0;
            }
        }
        return result;
    }
}
