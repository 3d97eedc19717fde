/*
 * Drives an unlock dialog that asks the user to pick every correct picture in a grid, talking to
 * the screen only through the VerifyView callback. show() sets the title by type; loadAd then
 * decides whether questions come from a cached ad package, from the one fixed international
 * question, or from a random domestic question in the raw JSON. Each path rebuilds the answers
 * list and hands it to the view. onAnswerClicked maps a view id to a position in that list:
 * reaching correctCount right clicks unlocks, while each wrong click ends a round until maxRounds
 * is reached. Sounds, timer pause/resume and analytics events hang off these same transitions.
 */
package com.jalnoren.plugin.verify.presenter;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bean.QBankBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugin.verify.R;
import com.jalnoren.plugin.verify.VerifyResources;
import com.jalnoren.plugin.verify.manager.VerifyManager;
import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.bean.QuestionBean;
import com.jalnoren.plugin.verify.bean.QuestionList;
import com.jalnoren.plugin.verify.view.VerifyView;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe: 解锁框逻辑控制层
 */
public class VerifyPresenter {

    /**
     * 正确答案数
     */
    private int correctCount;

    /**
     * 最大累计轮数
     */
    private int maxRounds;

    /**
     * Single player shared by the click, right, wrong and refresh sounds; playSound releases the
     * previous one before creating the next.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 当前累计轮数
     */
    private int roundCount;

    /**
     * 回调接口
     */
    private VerifyView callback;

    /**
     * 答案集合
     */
    private List<Answer> answers;

    /**
     * 当前索引，防止两次同样的索引
     */
    private int currentIndex;

    /**
     * 统计来源
     */
    private String source;

    /**
     * 解锁类型，用于不同场景图片的播放
     */
    private int type;

    /**
     * 点击了几次正确答案
     */
    private int clickCount;

    /**
     * Parsed from cached ad data in loadAd; its folder path is the root of every ad image path
     * built below.
     */
    private LocalADBean adBean;

    /**
     * True only when the ad bean has a folder path; showAdQuestion clears it after a failed ad
     * question, so later rounds skip ad mode.
     */
    private boolean isAd;

    /**
     * Also forces a single round, the fixed question 11 and no tracking.
     */
    private boolean isInternational;

    /**
     * Raw question JSON, fetched lazily from VerifyManager and kept for later rounds.
     */
    private String questionsJson;

    public VerifyPresenter(int type, String source, VerifyView callback) {
        this.source = source;
        this.type = type;
        this.callback = callback;
        // 国际版应用或国内渠道的国际版应用
        isInternational = ApkUtil.isInternationalApp() || ApkUtil.isDomesticChannelInternationalApp();
        // 国际版只有一轮
        maxRounds = isInternational ? 1 : 4;
    }

    /**
     * Restarts the timer under the same condition that makes pause stop it.
     */
    public void resumeTimer(){
        if (TimerManager.get().isHintAct()) {
            TimerManager.get().startTime();
        }
    }

    /**
     * Frees sound resources when the screen pauses.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        SoundUtil.get().releaseEffect();
        if (TimerManager.get().isHintAct()) {
            TimerManager.get().stopTime();
        }
    }

    /**
     * The title comes first (it may also play a no-wifi sound); loadAd then loads the first
     * question and records exposure.
     */
    public void show() {
        showTitle();
        loadAd();
    }

    private void loadAd() {
        // 读取缓存文件，如果是广告数据则加载广告数据flag设置为true，否则为false
        String data = BBAdSystemPao.getADData("9");
        // Ad mode applies only when the cached data parses to a bean with a non-empty folder path.
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            adBean = gson.fromJson(data, LocalADBean.class);
            if (!TextUtils.isEmpty(adBean.getFolderPath())) {
                isAd = true;
            }
        }
        // Exposure is tracked after the question is loaded because showAdQuestion may clear isAd,
        // so the stat matches what was actually shown.
        loadNextQuestion();
        trackAdExposure();
    }

    public void showTitle() {
        // 根据type显示对应的title，type为7时显示付费文案
        if (type == 7) {
            // Types 1 and 2 use fixed images, 3 to 6 the ad title, and any other type sets no
            // title, though the sound call below still runs.
            showPayBanner();
        } else if (type == 1) {
            callback.setTitleRes(R.mipmap.title1);
        } else if (type == 2) {
            callback.setTitleRes(R.mipmap.title2);
        } else if (isAdType()) {
            showAdTitle();
        }
        playNowifiSound();
    }

    private void showAdTitle() {
        if (isInternational) {
            callback.setTitleDrawable(R.drawable.title3_google);
        } else {
            callback.setTitleDrawable(R.mipmap.title3);
        }
    }

    private void loadNextQuestion() {
        // Reset so right clicks on the previous question don't count toward the new one.
        clickCount = 0;
        if (isAd) {
            showAdQuestion();
        } else if (isInternational) {
            showInternationalQuestion();
        } else {
            showDomesticQuestion();
        }
    }

    /**
     * 展示广告的包名
     * 展示题目对应的图片
     */
    private void showAdQuestion() {
        // An empty or null qbank falls back to the domestic question, as a failed ad question does.
        if (adBean != null) {
            List<QBankBean> qbank = adBean.getQbank();
            if (qbank != null && qbank.size() > 0) {
                // randomIndex avoids repeating the previous index whenever there are at least two
                // entries.
                currentIndex = randomIndex(qbank.size());
                QBankBean qBankBean = qbank.get(currentIndex);
                try {
                    showAdName(qBankBean);
                    showAdAnswers(qBankBean);
                    // Returns only after both the name and the answers are shown; any exception
                    // falls through to disable ad mode and show a domestic question instead.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isAd = false;
        }
        showDomesticQuestion();
    }

    /**
     * 展示广告题目图片
     */
    private void showAdAnswers(QBankBean qBankBean) {
        List<String> answerPaths = new ArrayList<>();
        String qRImage = qBankBean.getqRImage();
        String[] rAnswers = new String[0];
        if (!TextUtils.isEmpty(qRImage)) {
            // Both fields are comma-separated image names: "a,b" right with "c,d,e" wrong gives
            // folder/a.png and folder/b.png, then the three wrong paths, so correctCount is 2.
            rAnswers = qRImage.split(",");
        }
        correctCount = rAnswers.length;
        String qWImage = qBankBean.getqWImage();
        String[] wAnswers = new String[0];
        if (!TextUtils.isEmpty(qWImage)) {
            wAnswers = qWImage.split(",");
        }
        String parentPath = adBean.getFolderPath() + "/";
        for (String rAnswer : rAnswers) {
            answerPaths.add(parentPath + rAnswer + ".png");
        }
        for (String wAnswer : wAnswers) {
            answerPaths.add(parentPath + wAnswer + ".png");
        }
        if (answers == null) {
            answers = new ArrayList<>();
        } else {
            answers.clear();
        }
        for (int i = 0; i < answerPaths.size(); i++) {
            // Right paths were added first, so position decides the flag; here the first two
            // answers are right.
            boolean isRight = i < correctCount;
            Answer answer = new Answer(isRight);
            answer.setBitmap(BitmapUtil.getBitmapFromPath(answerPaths.get(i)));
            answers.add(answer);
        }
        // Shuffling after flagging keeps the right answers from always sitting first; ad answers
        // are not padded to six.
        Collections.shuffle(answers);
        callback.setAnswers(answers);
    }

    /**
     * 展示广告的包名图片
     */
    private void showAdName(QBankBean qBankBean) {
        String adDesc = qBankBean.getqNameImage();
        // Image is <folder>/<name>.png.
        String path = adBean.getFolderPath() + "/" + adDesc + ".png";
        Bitmap bitmap = BitmapUtil.getBitmapFromPath(path);
        callback.setQuestionBitmap(bitmap);
    }

    /**
     * 展示国际版的题目
     */
    private void showInternationalQuestion() {
        if (TextUtils.isEmpty(questionsJson)) {
            questionsJson = VerifyManager.getInstance().getRawData();
        }
        Gson gson = new Gson();
        // 取第 11 道题
        QuestionList questionList = gson.fromJson(questionsJson, QuestionList.class);
        List<QuestionBean> qbank = questionList.getQbank();
        QuestionBean questionBean = new QuestionBean();
        // Index 10 is the 11th question; its answers come from rImage, while the question picture
        // is the fixed q11_google drawable.
        questionBean.setqName(qbank.get(10).getqName());
        questionBean.setrImage(qbank.get(10).getrImage());
        showInternationalImage();
        showAnswers(questionBean);
    }

    /**
     * 显示国际版的 Bitmap
     */
    private void showInternationalImage() {
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), R.drawable.q11_google);
        callback.setQuestionBitmap(bitmap);
    }

    /**
     * 展示国内版的题目
     */
    private void showDomesticQuestion() {
        QuestionBean question = randomQuestion();
        if (question != null) {
            showQuestionImage(question);
            showAnswers(question);
        }
    }

    /**
     * 显示国内版的 Bitmap
     */
    private void showQuestionImage(QuestionBean question) {
        String qName = question.getqName();
        // The first character of qName is dropped and the rest read as a 1-based number, so "q12"
        // selects domesticRes[11].
        String index = qName.substring(1, qName.length());
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), VerifyResources.domesticRes[Integer.parseInt(index) - 1]);
        callback.setQuestionBitmap(bitmap);
    }

    /**
     * 展示题目的答案
     */
    private void showAnswers(QuestionBean question) {
        List<Answer> answers = buildAnswers(question.getrImage());
        callback.setAnswers(answers);
    }

    /**
     * 生成答案
     */
    private List<Answer> buildAnswers(String rImage) {
        // Each entry likewise has one leading character and a 1-based number: "a3" becomes
        // internationalRes[2]. Answer images for both editions come from this array.
        String[] rAnswers = rImage.split(",");
        if (answers == null) {
            answers = new ArrayList<>();
        } else {
            answers.clear();
        }
        for (String rAnswer : rAnswers) {
            int index = Integer.parseInt(rAnswer.substring(1, rAnswer.length())) - 1;
            Answer answer = new Answer(true);
            answer.setIndex(index);
            Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), VerifyResources.internationalRes[index]);
            answer.setBitmap(bitmap);
            answers.add(answer);
        }
        // Counted before padding, so 2 right answers give correctCount 2 and then 4 wrong ones to
        // reach six.
        correctCount = answers.size();
        // With six or more right answers nothing is padded or shuffled, and they stay in rImage
        // order.
        if (answers.size() < 6) {
            answers = padAnswers(answers);
        }
        return answers;
    }

    /**
     * 填充答案至 6 个
     */
    private List<Answer> padAnswers(List<Answer> answers) {
        int count = 6 - answers.size();
        for (int i = 0; i < count; i++) {
            Answer answer = randomWrongAnswer(answers);
            answers.add(answer);
        }
        Collections.shuffle(answers);
        return answers;
    }

    /**
     * 随机取出一个错误答案
     */
    private Answer randomWrongAnswer(List<Answer> answers) {
        int index = new Random().nextInt(VerifyResources.internationalRes.length);
        // Redraws until the index is neither excluded nor already used by a right or earlier wrong
        // answer, so no image appears twice.
        while (isExcluded(index) || containsIndex(answers, index)) {
            index = new Random().nextInt(VerifyResources.internationalRes.length);
        }
        Answer answer = new Answer(false);
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), VerifyResources.internationalRes[index]);
        answer.setBitmap(bitmap);
        answer.setIndex(index);
        return answer;
    }

    /**
     * 是否在排除索引内，国际版需要排除 25 和 26
     */
    private boolean isExcluded(int index) {
        // Indices 25 and 26 are excluded only in the international edition.
        return ((isInternational && (index == 25 || index == 26)));
    }

    /**
     * 答案集合里面是否已经存在此索引的答案
     */
    private boolean containsIndex(List<Answer> answers, int index) {
        for (int i = 0; i < answers.size(); i++) {
            Answer answer = answers.get(i);
            if (answer.getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * 随机返回一个题目
     */
    private QuestionBean randomQuestion() {
        if (TextUtils.isEmpty(questionsJson)) {
            questionsJson = VerifyManager.getInstance().getRawData();
        }
        QuestionBean question = null;
        Gson gson = new Gson();
        QuestionList questionList = gson.fromJson(questionsJson, QuestionList.class);
        List<QuestionBean> qbank = questionList.getQbank();
        // The pick draws its index over domesticRes.length, the size of the question-image array,
        // and fills the bean only when qbank has an entry at that index.
        if (qbank.size() > 0) {
            question = pickQuestion(qbank);
        }
        return question;
    }

    /**
     * 随机取出一个题目
     */
    private QuestionBean pickQuestion(List<QuestionBean> qbank) {
        QuestionBean questionBean = new QuestionBean();
        // 随机取出一个与上次不同的索引
        currentIndex = randomIndex(VerifyResources.domesticRes.length);
        if (qbank.size() > 0 && qbank.size() > currentIndex) {
            questionBean.setqName(qbank.get(currentIndex).getqName());
            questionBean.setrImage(qbank.get(currentIndex).getrImage());
        }
        return questionBean;
    }

    /**
     * 产生随机索引
     */
    private int randomIndex(int len) {
        // With len 5 and currentIndex 2, a draw of 2 is redrawn; with len 1 the loop is skipped
        // and 0 is returned even if it repeats. currentIndex is shared by ad and domestic picks.
        int index = new Random().nextInt(len);
        while (len > 1 && currentIndex == index) {
            index = new Random().nextInt(len);
        }
        return index;
    }

    /**
     * 刷新，重新显示
     */
    public void restart() {
        // A refresh loads a new question without counting a round.
        playRefreshSound();
        loadNextQuestion();
        callback.refreshQuestion();
    }

    /**
     * 某个回答被点击
     */
    public void onAnswerClicked(int clickedId) {
        int index = 0;
        // An id that matches no answer view leaves index 0, so it is treated as a click on the
        // first answer.
        for (int i = 0; i < VerifyResources.answerRes.length; i++) {
            if (clickedId == VerifyResources.answerRes[i]) {
                index = i;
            }
        }
        // Slot i of the view maps to answers.get(i), so the view must lay answers out in the order
        // passed to setAnswers.
        if (answers.get(index).isRight()) {
            onRightAnswer(index);
        } else {
            onWrongAnswer();
        }
    }

    private void playNowifiSound() {
        // 0 means only types 3, 4 and 5 have a no-wifi sound.
        int audioResId = 0;
        if (type == 3) {
            if (isInternational) {
                audioResId = R.raw.nowifi_google;
            } else {
                audioResId = R.raw.nowifi;
            }
        } else if (type == 4) {
            audioResId = R.raw.nowifi_mv;
        } else if (type == 5) {
            audioResId = R.raw.nowifi_we_re;
        }
        if (audioResId == 0) {
            return;
        }
        try {
            // Skipped while the shared player is still playing, so the effect doesn't overlap
            // another sound.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
            SoundUtil.get().playEffect(audioResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAdType() {
        return type == 3 || type == 4 || type == 5 || type == 6;
    }

    private void showPayBanner() {
        String title = VerifyManager.getInstance().getPayTitle();
        // 服务端下发的文案为空时，取本地配置的文案
        if (TextUtils.isEmpty(title)){
            title = UIUtil.getString(R.string.verify_pay_banner_title);
        }
        callback.setBannerTitle(title);
    }

    private void onRightAnswer(int index) {
        clickCount++;
        // With 3 right answers, the third right click fires onAllCorrect instead of the right
        // sound.
        if (clickCount == correctCount) {
            LogUtil.e("111全选对了");
            trackAdSuccess();
            callback.onAllCorrect();
        } else {
            playRightSound();
            callback.onRightAnswerShown(index);
        }
    }

    private void onWrongAnswer() {
        playWrongSound();
        trackWrongAnswer();
        // A single wrong click ends the round: domestic apps finish on the 4th wrong click,
        // international ones on the first.
        roundCount++;
        clickCount = 0;
        if (roundCount == maxRounds) {
            callback.onAllRoundsFinished();
        } else {
            loadNextQuestion();
            callback.refreshQuestion();
        }
    }

    public void playClickSound() {
        playSound(R.raw.unlock_click);
    }

    private void playRefreshSound() {
        playSound(R.raw.unlock_refresh);
    }

    private void playRightSound() {
        playSound(R.raw.unlock_right);
    }

    private void playWrongSound() {
        playSound(R.raw.unlock_wrong);
    }

    /**
     * Releasing first keeps at most one MediaPlayer alive.
     */
    private void playSound(int audioId) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(App.get(), audioId);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计验证框的曝光
     */
    private void trackAdExposure() {
        // International sends nothing, type 7 sends verify events, other types send ad or plain
        // stats depending on isAd.
        if (isInternational) {
            return;
        }
        if (type == 7) {
            trackVerifyExposure();
            return;
        }
        if (!isAd) {
            sendExposureStat();
        } else {
            // Ad events go to both analytics services keyed by ad id, then the ad's exposure URL
            // is requested.
            String adId = adBean.getAdId();
            UmengAnalytics.get().sendEvent("0f3c161df8ed42f591c49b343713963d", adId);
            AiolosAnalytics.get().recordEvent("0f3c161df8ed42f591c49b343713963d", adId);
            reportAdUrl(adBean.getExposureUrl());
        }
    }

    private void trackAdSuccess() {
        if (isInternational) {
            return;
        }
        if (type == 7) {
            trackUnlockSuccess();
            return;
        }
        if (!isAd) {
            sendSuccessStat();
        } else {
            String adId = adBean.getAdId();
            UmengAnalytics.get().sendEvent("9dbc11acac62421ca6a03e3f18e3b538", adId);
            AiolosAnalytics.get().recordEvent("9dbc11acac62421ca6a03e3f18e3b538", adId);
            // Success and wrong answers both report the ad's click URL.
            reportAdUrl(adBean.getClickUrl());
        }
    }

    private void trackWrongAnswer() {
        if (isInternational) {
            return;
        }
        if (type == 7) {
            trackWrongClick();
            return;
        }
        if (!isAd) {
            sendClickStat();
        } else {
            String adId = adBean.getAdId();
            UmengAnalytics.get().sendEvent("77382891d49e47508c316ac4b2901d11", adId);
            AiolosAnalytics.get().recordEvent("77382891d49e47508c316ac4b2901d11", adId);
            reportAdUrl(adBean.getClickUrl());
        }
    }

    /**
     * 上报统计地址
     */
    private void reportAdUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The response is ignored; the request only needs to reach the URL.
        BaseManager.getStringInstance().getMiaozhenAnalytics(url).enqueue(new BBCallback<String>() {
            @Override
            protected void onSuccess(Call<String> call, Response<String> response) {
            }

            @Override
            protected void onFail(String error) {
            }
        });
    }

    private String getNetworkType() {
        String net;
        // Checked in order: Wi-Fi first, then mobile data, otherwise no network.
        if (NetUtil.isWiFiActive()) {
            net = "WIFI";
        } else if (NetUtil.isUseTraffic()) {
            net = "数据网络";
        } else {
            net = "无网络";
        }
        return net;
    }

    /**
     * 数据统计 - 曝光
     */
    private void sendExposureStat() {
        UmengAnalytics.get().sendEventWithMap("e068cf8fc4294894b93d03612e5b4995", getNetworkType(), source);
    }

    /**
     * 数据统计 - 答案错误
     */
    private void sendClickStat() {
        UmengAnalytics.get().sendEventWithMap("77b4535c9d664a0d87df4e45a51046b9", getNetworkType(), source);
    }

    /**
     * 数据统计 - 已解锁
     */
    private void sendSuccessStat() {
        UmengAnalytics.get().sendEventWithMap("8bbe52b7e22543ba9b0e62b0de579e7f", getNetworkType(), source);
    }

    private void trackVerifyExposure() {
        sendVerifyEvent("验证框曝光");
    }

    private void trackWrongClick() {
        sendVerifyEvent("答案错误点击次数");
    }

    private void trackUnlockSuccess() {
        sendVerifyEvent("成功解锁次数");
    }

    public void trackClose() {
        sendVerifyEvent("验证框关闭次数");
    }

    /**
     * All four verify events share one event id, with the label as its value.
     */
    private void sendVerifyEvent(String event) {
        UmengAnalytics.get().sendEvent("DD91E98B04C503DD9FF3A3FFA2CCF1D0", event);
    }

}
