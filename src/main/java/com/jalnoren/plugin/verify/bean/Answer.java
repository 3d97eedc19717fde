/*
 * One answer choice: whether it is right is fixed at construction, while the bitmap and image
 * index are set afterwards. Until those setters run, bitmap is null and index is 0, the first
 * image.
 */
package com.jalnoren.plugin.verify.bean;

import android.graphics.Bitmap;

/**
 * Describe: 一个答案
 */
public class Answer {

    private boolean right;

    private Bitmap bitmap;

    /**
     * 答案图片在 VerifyResources.internationalRes 中的索引
     */
    private int index;

    public Answer(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
