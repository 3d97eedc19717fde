/*
 * Dialog side of the unlock puzzle. It finds the title, banner, question and six answer views, and
 * forwards clicks and lifecycle steps to a VerifyPresenter. The presenter calls back through
 * VerifyView to set images, mark right answers and close the dialog. setPresenter must be called
 * before the dialog is shown, because onStart, onStop and onClick use the presenter without a null
 * check. Any view other than refresh or close counts as an answer and is reported by its view id.
 */
package com.jalnoren.plugin.verify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.presenter.VerifyPresenter;
import com.jalnoren.plugin.verify.view.VerifyView;

import java.util.List;

/**
 * Describe: 解锁框，由 VerifyPresenter 驱动
 */
public class VerifyDialog extends Dialog implements VerifyView, View.OnClickListener {

    private VerifyPresenter presenter;

    private ImageView titleView;

    private TextView bannerView;

    private ImageView questionView;

    /**
     * Sized from answerRes, so an id added there gets a slot here, and the loop below binds it.
     */
    private ImageView[] answerViews = new ImageView[VerifyResources.answerRes.length];

    /**
     * 当前显示的答案，与 answerViews 一一对应
     */
    List<Answer> answers;

    public VerifyDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verify_dialog);
        titleView = findViewById(R.id.verify_title);
        bannerView = findViewById(R.id.verify_banner_title);
        questionView = findViewById(R.id.verify_question);
        for (int i = 0; i < answerViews.length; i++) {
            answerViews[i] = findViewById(VerifyResources.answerRes[i]);
            answerViews[i].setOnClickListener(this);
        }
        findViewById(R.id.verify_refresh).setOnClickListener(this);
        findViewById(R.id.verify_close).setOnClickListener(this);
    }

    public void setPresenter(VerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog becomes visible and pairs with pause in onStop.
        presenter.resumeTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.pause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verify_refresh) {
            presenter.restart();
        } else if (id == R.id.verify_close) {
            // Close is reported before dismiss, so the event is sent even though onStop also runs
            // afterwards.
            presenter.trackClose();
            dismiss();
        } else {
            presenter.playClickSound();
            // Passes the view id, not a slot index; the click sound plays first.
            presenter.onAnswerClicked(id);
        }
    }

    @Override
    public void setTitleRes(int res) {
        titleView.setImageResource(res);
    }

    @Override
    public void setTitleDrawable(int res) {
        // Unlike setTitleRes, loads the drawable through the context and then sets it.
        titleView.setImageDrawable(getContext().getDrawable(res));
    }

    @Override
    public void setQuestionBitmap(Bitmap bitmap) {
        questionView.setImageBitmap(bitmap);
    }

    @Override
    public void setAnswers(List<Answer> answers) {
        // Keeps the list so refreshQuestion can redraw without being given new data.
        this.answers = answers;
        showAnswers();
    }

    @Override
    public void setBannerTitle(String title) {
        bannerView.setText(title);
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAllCorrect() {
        dismiss();
    }

    @Override
    public void onRightAnswerShown(int index) {
        // 选中的正确答案变淡，不能再点
        answerViews[index].setAlpha(0.4f);
        // Disabled views get no clicks, so the same right answer cannot be chosen twice.
        answerViews[index].setEnabled(false);
    }

    @Override
    public void onAllRoundsFinished() {
        dismiss();
    }

    @Override
    public void refreshQuestion() {
        showAnswers();
    }

    /**
     * 按答案刷新六个答案控件，多出的控件隐藏
     */
    private void showAnswers() {
        // Alpha and enabled are reset in every slot, which undoes onRightAnswerShown from the
        // previous question.
        for (int i = 0; i < answerViews.length; i++) {
            ImageView view = answerViews[i];
            view.setAlpha(1f);
            view.setEnabled(true);
            // E.g. with four answers, slots 0–3 show bitmaps and slots 4 and 5 become INVISIBLE,
            // so they still take up layout space.
            if (i < answers.size()) {
                view.setImageBitmap(answers.get(i).getBitmap());
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
