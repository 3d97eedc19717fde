/*
 * Shows the baby-info dialog on the main activity for a logged-in user whose baby has no birthday,
 * and reports whether it did.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.jalnoren.bean.BabyInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginManager;
import com.jalnoren.plugin.parentcenter.dialog.BabyInfoDialog;
import com.jalnoren.plugin.parentcenter.manager.DialogShower;

/**
 * 家长中心插件入口
 */
public class ParentCenterPao {

    /**
     * 已登录而宝宝还没有生日时，弹出宝宝信息框
     *
     * @return "1" 弹出了宝宝信息框（关闭时发出 FINISH_BABYINFO_EVENT），否则 "0"
     */
    public static String showUpdateBabyInfoDialog() {
        BabyInfoBean baby = LoginManager.INSTANCE.getBabyInfo();
        // The dialog shows only when the user is logged in and the baby is missing or its birthday
        // is 0 or less. For example, a logged-in user with birthday 0 gets "1".
        if (!LoginManager.INSTANCE.isLogin() || (baby != null && baby.birthday > 0)) {
            return "0";
        }
        DialogShower.INSTANCE.show(new BabyInfoDialog(App.get().mainActivity));
        return "1";
    }
}
