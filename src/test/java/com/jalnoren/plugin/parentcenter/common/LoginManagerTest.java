/*
 * Tests the LoginManager singleton over the key-chain file of ParentConfigStore. setUp deletes and
 * reloads the file and restores the manager, so each test starts logged out. login() builds a
 * LoginInfoBean from JSON with a given phone, is_pay flag and baby array, and fixed limits of
 * 60/10 everyday, 30/5 workday and 90/20 weekend. restart() rereads the file, so checks after it
 * see stored state, not memory. The tests cover saving, logout, baby updates, pushes to a local
 * BackendServer and the login dialogs.
 */
package com.jalnoren.plugin.parentcenter.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.backend.BackendServer;
import com.jalnoren.bean.BabyInfoBean;
import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.dialog.LoginPromptDialog;
import com.jalnoren.plugin.parentcenter.dialog.MessageDialog;
import com.jalnoren.plugin.parentcenter.keychain.ParentConfigStore;
import com.jalnoren.plugin.parentcenter.network.RetrofitClient;
import com.jalnoren.plugins.pao.PayPao;
import com.jalnoren.utils.PC_KeyChainUtils;
import com.jalnoren.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * One shared instance; only setUp puts it back to a known state.
     */
    private final LoginManager manager = LoginManager.INSTANCE;

    @Before
    public void setUp() {
        ParentConfigStore.INSTANCE.deleteKeyChainFile();
        ParentConfigStore.INSTANCE.init();
        manager.restoreFromStorage();
    }

    /**
     * phone goes in unquoted, so callers pass "'138'" for a string or "null" for no phone; Gson
     * reads the single quotes leniently.
     */
    private static LoginInfoBean login(String phone, String isPay, String babies) {
        return new Gson().fromJson("{'userinfo':[{'phone':" + phone + ",'is_pay':'" + isPay + "','setting_type':'0',"
                + "'time_setting':{'everyday':{'use_time':'60','rest_time':'10'},'workday':{'use_time':'30','rest_time':'5'},"
                + "'weekend':{'use_time':'90','rest_time':'20'}},'rest_reminder':{'night':{'status':'1','getup_time':'7',"
                + "'sleep_time':'21'},'alarm':{'status':'1','brush_time':'8','eat_time':'12','lunch_time':'13'},"
                + "'sitting':{'status':'1'}},'user_baby':" + babies + "}],'devicelist':[],'ucenter':[]}", LoginInfoBean.class);
    }

    /** A restart: the key-chain file is read again and the login restored from it. */
    private void restart() {
        ParentConfigStore.INSTANCE.init();
        manager.restoreFromStorage();
    }

    @Test
    public void settingsPushAndLogoutReachTheServer() throws Exception {
        BackendServer backend = BackendServer.start();
        // RetrofitClient keeps the base URL of its first use: build it again on this server
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        // The device id dev1 is what the server's device list shows after refreshUserInfo.
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        try {
            manager.saveLoginInfo(login("'138'", "0", "[]"));
            manager.pushSettings();
            // setting_type "0": workdays get the everyday limits
            awaitServer(backend, "\"workday\":{\"use_time\":\"60\",\"rest_time\":\"10\"}");
            manager.refreshUserInfo();
            // After refreshUserInfo the server lists this device; after logout its list is empty.
            awaitServer(backend, "\"devicelist\":[{\"ident\":\"dev1\"}]");
            manager.logout();
            awaitServer(backend, "\"devicelist\":[]");
        } finally {
            // In finally, so a failed wait does not leave the server running for later tests.
            backend.stop();
        }
    }

    /** Asks the server for the user of phone 138 until its answer holds the text. */
    private static void awaitServer(BackendServer backend, String text) throws Exception {
        // Up to 100 tries 50 ms apart, about 5 s, each a fresh call whose whole body is searched
        // for the text.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(backend.url() + "User/checkUser/flag/1")
                .post(new FormBody.Builder().add("phone", "138").build()).build();
        for (int i = 0; i < 100; i++) {
            if (client.newCall(request).execute().body().string().contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("server never answered " + text);
    }

    @Test
    public void saveLoginInfoStoresOnlyWithPhoneAndIsPay1SavesThePayKeys() {
        // Without a phone the user counts as logged in, but nothing reaches the key chain and
        // PAY_KEYS stays unset, even with is_pay 1.
        manager.saveLoginInfo(login("null", "1", "[{'name':'A'}]"));
        assertTrue(manager.isLogin());
        assertEquals("", PC_KeyChainUtils.getValues("PC_Daily_UseTime"));
        assertEquals("", PC_KeyChainUtils.getValues("PC_BabyInfo"));
        assertNull(SpUtil.getString(PayPao.PAY_KEYS, null));

        manager.saveLoginInfo(login("'138'", "1", "[{'name':'A'}]"));
        // With a phone, the everyday use_time of 60 becomes the daily use time, the baby list is
        // stored as JSON, and is_pay 1 stores "1" under PAY_KEYS.
        assertEquals("60", PC_KeyChainUtils.getValues("PC_Daily_UseTime"));
        assertTrue(PC_KeyChainUtils.getValues("PC_BabyInfo").contains("\"A\""));
        assertEquals("1", SpUtil.getString(PayPao.PAY_KEYS, null));
    }

    @Test
    public void logoutClearsTheUserAndTheBabyAcrossRestarts() {
        manager.saveLoginInfo(login("'138'", "1", "[{'name':'A'}]"));
        // Values now come from the reread file, showing the login was persisted.
        restart();
        assertEquals("138", manager.getUserInfo().phone);
        assertEquals("A", manager.getBabyInfo().name);

        manager.logout();
        restart();
        // After logout and a restart there is no login, no baby and no pay keys.
        assertFalse(manager.isLogin());
        assertNull(manager.getBabyInfo());
        assertNull(SpUtil.getString(PayPao.PAY_KEYS, null));
        // the next account, with no babies, gets none of the last one's
        manager.saveLoginInfo(login("'139'", "0", "[]"));
        assertTrue(manager.getUserInfo().user_baby.isEmpty());
    }

    @Test
    public void updateBabyInfoFillsSlot0AndTheBirthday() {
        // Babies A and B are stored; updateBabyInfo puts the given object itself at index 0 and
        // leaves B at index 1.
        manager.saveLoginInfo(login("'138'", "0", "[{'name':'A'},{'name':'B'}]"));
        BabyInfoBean baby = new BabyInfoBean();
        baby.name = "C";
        baby.birthday = 1500000000L;
        manager.updateBabyInfo(baby);
        assertSame(baby, manager.getUserInfo().user_baby.get(0));
        // birthday is in seconds: 1500000000 s is 1500000000000 ms, formatted as yyyyMMdd in the
        // default zone.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(1500000000000L)),
                PC_KeyChainUtils.getValues("PCData_Birthday"));
        restart();
        assertEquals("C", manager.getUserInfo().user_baby.get(0).name);
        assertEquals("B", manager.getUserInfo().user_baby.get(1).name);
    }

    @Test
    public void checkLoginPromptsAndTipsShowMessageDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With false, checkLoginWithDialog reports not logged in and shows nothing; checkLogin
        // shows a LoginPromptDialog.
        assertFalse(manager.checkLoginWithDialog(activity, false));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(manager.checkLogin(activity));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof LoginPromptDialog && prompt.isShowing());

        manager.showTipDialog(activity, "tip");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // The tip dialog's negative button is not shown, while the confirm dialog's is.
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        manager.showConfirmDialog(activity, "sure?");
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

        manager.saveLoginInfo(login("'138'", "0", "[]"));
        // Once a login with a phone is saved, checkLogin passes.
        assertTrue(manager.checkLogin(activity));
    }
}
