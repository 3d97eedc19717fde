/*
 * Callbacks that the unlock presenter uses to drive the dialog. It sets the title, question and
 * answers, marks a chosen right answer by its slot index, and reports success, used-up rounds or a
 * redraw. VerifyDialog implements each callback.
 */
package com.jalnoren.plugin.verify.view;

import android.graphics.Bitmap;

import com.jalnoren.plugin.verify.bean.Answer;

import java.util.List;

/**
 * Describe: 解锁框界面回调
 */
public interface VerifyView {

    void setTitleRes(int res);

    void setTitleDrawable(int res);

    void setQuestionBitmap(Bitmap bitmap);

    void setAnswers(List<Answer> answers);

    void setBannerTitle(String title);

    /**
     * 全部选对，解锁成功
     */
    void onAllCorrect();

    /**
     * 某个正确答案被选中
     */
    void onRightAnswerShown(int index);

    /**
     * 轮数用完
     */
    void onAllRoundsFinished();

    void refreshQuestion();
}
