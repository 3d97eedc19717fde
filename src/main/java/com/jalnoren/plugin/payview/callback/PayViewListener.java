/*
 * Callbacks a pay view uses to report title, banner, errors and closing.
 */
package com.jalnoren.plugin.payview.callback;

public interface PayViewListener {
    void onTitleLoaded(String title);
    void onBannerLoaded(String imagePath);
    void onError(String msg);
    void onClose();
}
