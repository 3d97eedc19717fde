package com.jalnoren.plugin.verify;

/**
 * Describe: 解锁框图片资源
 */
public class VerifyResources {

    /**
     * 国内版题目图片，第 n 张对应题库 qName "q<n>"
     */
    public static final int[] domesticRes = {
            R.drawable.verify_q1, R.drawable.verify_q2, R.drawable.verify_q3, R.drawable.verify_q4,
            R.drawable.verify_q5, R.drawable.verify_q6, R.drawable.verify_q7, R.drawable.verify_q8,
            R.drawable.verify_q9, R.drawable.verify_q10, R.drawable.verify_q11
    };

    /**
     * 答案图片，第 n 张对应题库 rImage "a<n>"
     */
    public static final int[] internationalRes = {
            R.drawable.verify_a1, R.drawable.verify_a2, R.drawable.verify_a3, R.drawable.verify_a4,
            R.drawable.verify_a5, R.drawable.verify_a6, R.drawable.verify_a7, R.drawable.verify_a8,
            R.drawable.verify_a9, R.drawable.verify_a10, R.drawable.verify_a11, R.drawable.verify_a12,
            R.drawable.verify_a13, R.drawable.verify_a14, R.drawable.verify_a15, R.drawable.verify_a16,
            R.drawable.verify_a17, R.drawable.verify_a18, R.drawable.verify_a19, R.drawable.verify_a20,
            R.drawable.verify_a21, R.drawable.verify_a22, R.drawable.verify_a23, R.drawable.verify_a24,
            R.drawable.verify_a25, R.drawable.verify_a26, R.drawable.verify_a27
    };

    /**
     * 六个答案控件
     */
    public static final int[] answerRes = {
            R.id.verify_answer1, R.id.verify_answer2, R.id.verify_answer3,
            R.id.verify_answer4, R.id.verify_answer5, R.id.verify_answer6
    };
}
