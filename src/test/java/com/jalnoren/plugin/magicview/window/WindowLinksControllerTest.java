/*
 * Tests how the parent-center entry on Main reacts to WindowLinksController and the login state.
 * The first test posts FINISH_BABYINFO_EVENT under START_WINDOWS_LINKS_EVENT with one destroyed
 * page and one live page, and only the live page shows its entry. The second test logs in a user
 * whose baby list is empty. Starting Main then shows a BabyInfoDialog and hides the entry, and
 * confirming it stores a baby and shows the entry. LoginManager and ParentConfigStore are shared
 * singletons, so the second test resets them at its end.
 */
package com.jalnoren.plugin.magicview.window;

import android.content.DialogInterface;
import android.view.View;

import com.google.gson.Gson;
import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginManager;
import com.jalnoren.plugin.parentcenter.dialog.BabyInfoDialog;
import com.jalnoren.plugin.parentcenter.keychain.ParentConfigStore;

import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.utils.RxBus;
import com.jalnoren.utils.SpUtil;
import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowLinksControllerTest {

    @Test
    public void theBabyInfoFinishEventGoesHomeUntilThePageGoes() {
        // the update dialog holds both pages before home
        SpUtil.putString(JalnorenUpdatePao.NEW_VERSION_CODE_KEY, "7");
        // Set up and then destroyed before the event is posted, so its entry must stay untouched.
        Main gone = Robolectric.buildActivity(Main.class).setup().destroy().get();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        RxBus.get().post(WindowLinksController.START_WINDOWS_LINKS_EVENT, WindowLinksController.FINISH_BABYINFO_EVENT);
        // Runs whatever the post queued on the main looper before the visibility checks.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.magic_view_parentcenter_btn).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.magic_view_parentcenter_btn).getVisibility());
    }

    @Test
    public void aLoggedInUserWithoutBirthdayGivesTheBabyInfoBeforeHome() {
        // Starts from an empty key-chain file and no login, whatever earlier tests stored.
        ParentConfigStore.INSTANCE.deleteKeyChainFile();
        ParentConfigStore.INSTANCE.init();
        LoginManager.INSTANCE.restoreFromStorage();
        // Gson reads the single-quoted JSON leniently; the user has a phone but user_baby is
        // empty, so there is no birthday.
        LoginManager.INSTANCE.saveLoginInfo(new Gson().fromJson("{'userinfo':[{'phone':'13800000000','setting_type':'1',"
                + "'time_setting':{'everyday':{},'workday':{},'weekend':{}},'rest_reminder':{'night':{'status':'0',"
                + "'getup_time':'7','sleep_time':'21'},'alarm':{'status':'0','brush_time':'8','eat_time':'12',"
                + "'lunch_time':'13'},'sitting':{'status':'0'}},'user_baby':[]}],'devicelist':[],'ucenter':[]}",
                LoginInfoBean.class));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View entry = main.findViewById(R.id.magic_view_parentcenter_btn);
        assertEquals(View.GONE, entry.getVisibility());
        // The dialog was shown while the activity was set up; getLatestDialog hands it back for
        // the click.
        BabyInfoDialog dialog = (BabyInfoDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(LoginManager.INSTANCE.getBabyInfo());
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Same reset as at the start, so later tests do not inherit this login or the saved baby.
        ParentConfigStore.INSTANCE.deleteKeyChainFile();
        ParentConfigStore.INSTANCE.init();
        LoginManager.INSTANCE.restoreFromStorage();
    }
}
