/*
 * Opens the unlock dialog over the current activity and wires it both ways to a presenter built
 * from the unlock type and source. The dialog is shown before the presenter is started. Using
 * curActivity rather than mainActivity puts the dialog over whichever page is on top.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.jalnoren.plugin.verify.VerifyDialog;
import com.jalnoren.plugin.verify.presenter.VerifyPresenter;

/**
 * 解锁框插件入口
 */
public class VerifyPao {

    /**
     * 在当前页面上打开解锁框
     *
     * @param type        解锁类型（标题与提示音）
     * @param requestCode 调用方的请求码（本应用中没有接收解锁结果的页面）
     * @param source      统计来源
     */
    public static void showVerify(int type, int requestCode, String source) {
        VerifyDialog dialog = new VerifyDialog(App.get().curActivity);
        VerifyPresenter presenter = new VerifyPresenter(type, source, dialog);
        dialog.setPresenter(presenter);
        dialog.show();
        presenter.show();
    }
}
