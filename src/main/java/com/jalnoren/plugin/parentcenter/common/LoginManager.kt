/*
 * Holds the logged-in parent account in memory, mirrors it to key-chain storage as JSON and plain
 * values, and tells the rest of the app when login state changes. On first access the object
 * restores the user, current baby, device list and ucenter from stored strings. saveLoginInfo
 * fills these from a login response and spreads the user's time and reminder settings into
 * separate keys. pushSettings and pushSettingsWithObserver read those keys back into userInfo
 * before uploading it, so between login and upload the keys hold the current settings. logout
 * clears the fields and keys and posts the logged-out events, and login is judged only by userInfo
 * being non-null.
 */
package com.jalnoren.plugin.parentcenter.common

import android.content.Context
import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.BabyInfoBean
import com.jalnoren.bean.DeviceInfoBean
import com.jalnoren.bean.LoginInfoBean
import com.jalnoren.bean.UcenterBean
import com.jalnoren.bean.UserInfoBean
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.plugin.parentcenter.config.GsonHelper
import com.jalnoren.plugin.parentcenter.event.LoginStateEvent
import com.jalnoren.plugin.parentcenter.dialog.LoginPromptDialog
import com.jalnoren.plugin.parentcenter.dialog.MessageDialog
import com.jalnoren.plugin.parentcenter.manager.DialogShower
import com.jalnoren.plugin.parentcenter.keychain.GameTimeFile
import com.jalnoren.plugin.parentcenter.keychain.ParentConfigStore
import com.jalnoren.plugin.parentcenter.network.ParentApi
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.plugins.pao.PayPao
import com.jalnoren.plugins.pao.TimerPao
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.PC_KeyChainUtils
import com.jalnoren.utils.RxBus
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.deviceutils.DeviceUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Description：管理登录状态的单例类
 */
object LoginManager {


    //用户信息
    var userInfo: UserInfoBean? = null
        /**
         * Only this object assigns userInfo; it is set by restoreFromStorage and saveLoginInfo and
         * cleared by logout.
         */
        private set
    /**
     * Written through saveUcenter so memory and the PC_Ucenter key change together; logout clears
     * both.
     */
    var ucenter: UcenterBean?= null
        private set


    //当前宝宝信息
    var babyInfo: BabyInfoBean? = null
        get() {
            // A baby set directly wins. Otherwise the getter falls back to the user's first baby:
            // with no stored field and user_baby = [A, B] it returns A, and with no user or an
            // empty list it returns null.
            if (field != null) {
                return field
            }

            if (userInfo == null || userInfo!!.user_baby == null
                    || userInfo!!.user_baby!!.isEmpty()) {
                return null
            }

            return userInfo!!.user_baby!![0]
        }
        private set

    //设备列表
    var deviceList: List<DeviceInfoBean>? = null
        private set

    /**
     * Uses the same test as checkLoginAndShow, but never shows any UI.
     */
    val isLogin: Boolean
        get() = null != userInfo


    /**
     * Passes -1 as the type, the same default that checkLoginWithDialog uses.
     */
    fun checkLogin(context: Context): Boolean {
        return checkLoginAndShow(context, true, -1)
    }

    fun checkLoginWithType(context: Context, type: Int): Boolean {
        return checkLoginAndShow(context, true, type)
    }

    fun checkLoginWithDialog(context: Context, showDialog: Boolean): Boolean {
        return checkLoginAndShow(context, showDialog, -1)
    }

    /**
     * Returns true when a user is held. Otherwise it returns false, and only when showDialog is
     * true does it first show a toast and a LoginPromptDialog that carries the given type.
     */
    fun checkLoginAndShow(context: Context, showDialog: Boolean, type: Int): Boolean {
        if (userInfo != null) {
            return true
        } else {
            if(showDialog){
                ToastUtil.showToastShort("请先登录");
                DialogShower.show(LoginPromptDialog(context,type))
            }
        }

        return false
    }

    /**
     * Differs from showConfirmDialog only in the boolean passed to MessageDialog.
     */
    fun showTipDialog(context: Context, tip: String?) {
        DialogShower.show(MessageDialog(context, tip, false))
    }

    fun showConfirmDialog(context: Context, tip: String?) {
        DialogShower.show(MessageDialog(context, tip, true))
    }

    /**
     * Runs when the object is first touched, after the null initializers of the properties
     * declared above it, so the restored values are not overwritten by those initializers.
     */
    init {
        //本地数据恢复
        restoreFromStorage()
    }

    /**
     * Public, so callers can reload state from storage later. Each key is handled on its own, and
     * an empty or missing string leaves only that field null.
     */
    fun restoreFromStorage(){
        //用户信息恢复
        val userStr = PC_KeyChainUtils.getValues("PC_User")
        LogUtil.e("userinfo" + userStr)
        // An empty or missing stored string yields null. GsonHelper returns the type that the
        // TypeToken requests.
        userInfo = if (!TextUtils.isEmpty(userStr)) GsonHelper.fromJson<UserInfoBean>(userStr, object : TypeToken<UserInfoBean>() {}.type) else null

        //当前宝宝信息
        val babyStr = PC_KeyChainUtils.getValues("PC_BabyInfo")
        // Sets the backing field directly. When nothing is stored it stays null, and reads then
        // fall back to the restored user's first baby.
        babyInfo = if (!TextUtils.isEmpty(babyStr)) GsonHelper.fromJson<BabyInfoBean>(babyStr, object : TypeToken<BabyInfoBean>() {}.type) else null

        //设备列表
        val deviceStr = PC_KeyChainUtils.getValues("PC_DeviceList")
        // The TypeToken carries the element type, which a plain List class could not give Gson
        // because of generic erasure.
        deviceList = if (!TextUtils.isEmpty(deviceStr)) GsonHelper.fromJson<List<DeviceInfoBean>>(deviceStr, object : TypeToken<List<DeviceInfoBean>>() {}.type) else null

        val ucenterStr = PC_KeyChainUtils.getValues("PC_Ucenter")
        ucenter = if(!TextUtils.isEmpty(ucenterStr)) GsonHelper.fromJson<UcenterBean>(ucenterStr, object : TypeToken<UcenterBean>() {}.type) else null
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * 退出登录
     */
    fun logout() {

        //清空相关信息
        if (!TextUtils.isEmpty(userInfo?.phone)) {
            // The server logout is sent only when a phone is known. Its result and errors are
            // dropped, and local state is cleared at once without waiting for it.
            ParentApi.instance().logout(userInfo?.phone, DeviceUtil.getDeviceId(App.get()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(t: Any) {
                        }
                    })
        }

        // The baby goes with the account, so the next login never inherits it.
        userInfo = null
        // The getter would otherwise fall back to userInfo's baby list; userInfo is already null
        // here, so babyInfo reads as null afterwards.
        babyInfo = null
        deviceList = null
        ucenter = null

        // Empty strings make restoreFromStorage's isEmpty checks give null on the next start, so
        // the cleared state survives a restart.
        PC_KeyChainUtils.setKeyData("PC_User", "")
        PC_KeyChainUtils.setKeyData("PC_BabyInfo", "")
        PC_KeyChainUtils.setKeyData("PC_DeviceList", "")
        PC_KeyChainUtils.setKeyData("PC_Ucenter","")
        // "0" is also the value that pushSettings treats as the case where workday times copy the
        // everyday times.
        PC_KeyChainUtils.setKeyData("PC_TimeSetting", "0")

        PC_KeyChainUtils.setKeyData("PC_BabyAlarm", "0")
        PC_KeyChainUtils.setKeyData("PC_SittingTip", "0")

        PC_KeyChainUtils.setKeyData("PC_Updateinfo","0")

        // Config stores and the game-time cache are per-user, so they are reset along with the
        // account.
        ParentConfigStore.setUserConfig(null)
        ParentConfigStore.setDeviceConfig(null)
        GameTimeFile.gameTime = null
        ParentConfigStore.setValue("VARIABLE_WEEKLY_REPORT_TIP","0")
        RxBus.get().post("SHOWHIDEWRTIP",false)

        // Reverses the PayPao.saveKeys call that saveLoginInfo makes for paying users.
        PayPao.removeKeys()


        // Both buses are notified only after every field and key is cleared, so listeners that
        // query this object see the logged-out state.
        RxBus.get().post("LOGIN", false)

        EventBus.getDefault().post(LoginStateEvent(false))
    }

    /**
     * 保存登录信息
     *
     * @param loginInfo 登录信息
     */
    fun saveLoginInfo(loginInfo: LoginInfoBean) {

        // Resets the rest/use timer before the new account's settings are stored.
        TimerPao.resetRestUseTime()
        // The response must carry a non-null, non-empty userinfo list and a non-null ucenter, or
        // the !! and [0] accesses here and two lines below throw.
        userInfo = loginInfo.userinfo!![0]
        // The device list in memory is replaced even when the phone check below fails; only its
        // persistence depends on that check.
        deviceList = loginInfo.devicelist
        // Ucenter is stored at once and does not depend on the phone check below.
        if(loginInfo.ucenter!!.isNotEmpty()){
            saveUcenter(loginInfo.ucenter!![0])
        }
        LogUtil.d("saveOrUpdateLoginInfo " + Gson().toJson(loginInfo))

        // Without a phone, the fields above stay updated in memory but nothing else is persisted
        // and no login events are posted.
        if (loginInfo.userinfo!!.isNotEmpty() && !TextUtils.isEmpty(loginInfo.userinfo!![0].phone)) {
            val userinfo = loginInfo.userinfo!![0]

            // These keys are what pushSettings reads back later. The !! chains require
            // time_setting with everyday, workday and weekend, and rest_reminder with night, alarm
            // and sitting, all present in the response.
            PC_KeyChainUtils.setKeyData("PC_TimeSetting", userinfo.setting_type!!)
            PC_KeyChainUtils.setKeyData("PC_Daily_UseTime", userinfo.time_setting!!.everyday!!.use_time)
            PC_KeyChainUtils.setKeyData("PC_Daily_RestTime", userinfo.time_setting!!.everyday!!.rest_time)

            PC_KeyChainUtils.setKeyData("PC_PR_Weekday_UseTime", userinfo.time_setting!!.workday!!.use_time)
            PC_KeyChainUtils.setKeyData("PC_PR_Weekday_RestTime", userinfo.time_setting!!.workday!!.rest_time)

            PC_KeyChainUtils.setKeyData("PC_PR_Weekend_UseTime", userinfo.time_setting!!.weekend!!.use_time)
            PC_KeyChainUtils.setKeyData("PC_PR_Weekend_RestTime", userinfo.time_setting!!.weekend!!.rest_time)

            PC_KeyChainUtils.setKeyData("PC_NightRest", userinfo.rest_reminder!!.night!!.status!!)
            PC_KeyChainUtils.setKeyData("PC_WakeTime", userinfo.rest_reminder!!.night!!.getup_time!!)
            PC_KeyChainUtils.setKeyData("PC_SleepTime", userinfo.rest_reminder!!.night!!.sleep_time!!)
            PC_KeyChainUtils.setKeyData("PC_BabyAlarm", userinfo.rest_reminder!!.alarm!!.status!!)
            PC_KeyChainUtils.setKeyData("PC_BrushTip", userinfo.rest_reminder!!.alarm!!.brush_time!!)
            PC_KeyChainUtils.setKeyData("PC_EatTip", userinfo.rest_reminder!!.alarm!!.eat_time!!)
            PC_KeyChainUtils.setKeyData("PC_NoonTip", userinfo.rest_reminder!!.alarm!!.lunch_time!!)
            PC_KeyChainUtils.setKeyData("PC_SittingTip", userinfo.rest_reminder!!.sitting!!.status!!)

            // userInfo is the same object as loginInfo.userinfo[0], so any baby change made in
            // this branch also ends up in the PC_User JSON written below.
            if(userInfo!!.user_baby !=null && userInfo!!.user_baby!!.isNotEmpty()){
                babyInfo = userInfo!!.user_baby!![0]
                PC_KeyChainUtils.setKeyData("PC_BabyInfo", GsonHelper.toJson(userInfo!!.user_baby!![0]))
            }else{
                // userInfo was just assigned, so only the list creation matters here. In that case
                // the list is empty, and a baby already held locally, such as one restored from
                // storage, is attached to the new user.
                if (userInfo == null) userInfo = UserInfoBean()
                if (userInfo!!.user_baby == null) userInfo!!.user_baby = ArrayList()

                val userBaby = userInfo!!.user_baby

                if (userBaby!!.isEmpty()) {
                    if(babyInfo!=null) userBaby.add(babyInfo!!)
                } else {
                    if(babyInfo!=null) userBaby[0] = babyInfo!!
                }

            }

            // Birthday is stored in seconds and multiplied by 1000 for Date; 0 counts as unset and
            // leaves the stored birthday key as it was.
            if (babyInfo != null) {
                //产生的时候需要更新现在宝宝的生日是什么
                if (babyInfo!!.birthday != 0L)
                    PC_KeyChainUtils.setKeyData("PCData_Birthday", SimpleDateFormat("yyyyMMdd").format(Date(babyInfo!!.birthday * 1000)))
            }

            //登陆是通过用户信息获取宝宝信息的
            PC_KeyChainUtils.setKeyData("PC_User", GsonHelper.toJson(loginInfo.userinfo!![0]))

            // An empty list is not written, so a device list stored earlier stays in PC_DeviceList
            // while deviceList in memory is empty.
            if (loginInfo.devicelist!!.isNotEmpty()) {
                PC_KeyChainUtils.setKeyData("PC_DeviceList", GsonHelper.toJson(loginInfo.devicelist))
            }

            // Posted after the user is persisted, which matches the order logout uses for its
            // false event.
            RxBus.get().post("LOGIN", true)

            // is_pay "1" both saves the PayPao keys here and removes the banner ad below.
            if ("1" == userInfo!!.is_pay) {
                PayPao.saveKeys();
            }

            EventBus.getDefault().post(LoginStateEvent(true))

            if(userInfo!!.is_pay == "1"){
                AdManagerPao.removeBanner()
            }

            // The phone is sent under two analytics keys, together with a fixed account type of
            // "4".
            AiolosAnalytics.get().setCS("uco",loginInfo.userinfo!![0].phone);//用户帐号
            AiolosAnalytics.get().setCS("uct", "4");//用户账号类型
            AiolosAnalytics.get().setCS("pho",loginInfo.userinfo!![0].phone)
        }
    }

    /**
     * 保存 Ucenter 信息
     */
    fun saveUcenter(ucenter: UcenterBean){
        // Replaces any previous ucenter in both memory and storage.
        this.ucenter = ucenter
        PC_KeyChainUtils.setKeyData("PC_Ucenter", GsonHelper.toJson(ucenter))
    }

    /**
     * 更新宝宝信息
     *
     * @param babyInfoBean 宝宝信息
     */
    fun updateBabyInfo(babyInfoBean: BabyInfoBean) {
        // Without a logged-in user, only babyInfo and the baby key are updated; the user JSON is
        // left untouched.
        if (userInfo != null) {
            if (userInfo!!.user_baby == null) userInfo!!.user_baby = ArrayList()

            val userBaby = userInfo!!.user_baby

            if (userBaby!!.isEmpty()) {
                userBaby.add(babyInfoBean)
            } else {
                // Only the first slot is ever replaced, which is the entry the babyInfo getter
                // falls back to.
                userBaby[0] = babyInfoBean
            }

            PC_KeyChainUtils.setKeyData("PC_User", GsonHelper.toJson(userInfo!!))
        }

        //更新宝宝的信息
        babyInfo = babyInfoBean

        if (babyInfo != null) {

            // A birthday of 0 or below is skipped, so neither analytics nor PCData_Birthday
            // changes.
            if(babyInfo!!.birthday>0){
                AiolosAnalytics.get().setCS("bym",  SimpleDateFormat("yyyy-MM-dd").format(Date(babyInfo!!.birthday*1000)))//宝宝生日

                //产生的时候需要更新现在宝宝的生日是什么
                PC_KeyChainUtils.setKeyData("PCData_Birthday", SimpleDateFormat("yyyyMMdd").format(Date(babyInfo!!.birthday * 1000)))
            }
            // Name and sex are reported to analytics only when non-empty.
            if(!TextUtils.isEmpty(babyInfo!!.name)){
                AiolosAnalytics.get().setCS("bna", babyInfo!!.name)//宝宝姓名
            }
            if(!TextUtils.isEmpty(babyInfo!!.sex)){
                // "1" maps to 1 and any other non-empty value maps to 2, so "0" or "2" both report
                // "2".
                var sex = if("1"==babyInfo!!.sex) 1 else 2
                AiolosAnalytics.get().setCS("bsx", sex.toString())//宝宝性别
            }

            // Stored on its own key so restoreFromStorage can bring back the current baby
            // separately from the user.
            PC_KeyChainUtils.setKeyData("PC_BabyInfo", GsonHelper.toJson(babyInfo!!))
        }

        //把信息上传到后台
        pushSettings()
    }

    /**
     * 上传用户的设置
     */
    fun pushSettings() {

        // Does nothing when logged out. Otherwise it copies every settings key into userInfo, so
        // edits made through the keys reach the server, and the nested !! accesses require the
        // objects filled at login.
        if (userInfo != null) {

            userInfo!!.setting_type = PC_KeyChainUtils.getValues("PC_TimeSetting")

            userInfo!!.time_setting!!.everyday!!.use_time = PC_KeyChainUtils.getValues("PC_Daily_UseTime")
            userInfo!!.time_setting!!.everyday!!.rest_time = PC_KeyChainUtils.getValues("PC_Daily_RestTime")

            userInfo!!.time_setting!!.workday!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_UseTime")
            userInfo!!.time_setting!!.workday!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_RestTime")

            userInfo!!.time_setting!!.weekend!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_UseTime")
            userInfo!!.time_setting!!.weekend!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_RestTime")

            userInfo!!.rest_reminder!!.night!!.status = PC_KeyChainUtils.getValues("PC_NightRest")
            userInfo!!.rest_reminder!!.night!!.getup_time = PC_KeyChainUtils.getValues("PC_WakeTime")
            userInfo!!.rest_reminder!!.night!!.sleep_time = PC_KeyChainUtils.getValues("PC_SleepTime")
            userInfo!!.rest_reminder!!.alarm!!.status = PC_KeyChainUtils.getValues("PC_BabyAlarm")
            userInfo!!.rest_reminder!!.alarm!!.brush_time = PC_KeyChainUtils.getValues("PC_BrushTip")
            userInfo!!.rest_reminder!!.alarm!!.eat_time = PC_KeyChainUtils.getValues("PC_EatTip")
            userInfo!!.rest_reminder!!.alarm!!.lunch_time = PC_KeyChainUtils.getValues("PC_NoonTip")
            userInfo!!.rest_reminder!!.sitting!!.status = PC_KeyChainUtils.getValues("PC_SittingTip")

            // Setting type "0" makes the workday values copy the everyday ones: an everyday
            // use_time of "60" becomes the workday use_time too, while the weekend values stay as
            // read.
            if ("0" == userInfo?.setting_type) {
                userInfo!!.time_setting!!.workday!!.use_time = userInfo!!.time_setting!!.everyday!!.use_time
                userInfo!!.time_setting!!.workday!!.rest_time = userInfo!!.time_setting!!.everyday!!.rest_time
            }

            // The server receives a JSON array that holds the single user.
            val users = arrayOf(userInfo!!)
            val json = GsonHelper.toJson(users)
            // The response is ignored, and the changed userInfo is not written back to PC_User
            // here.
            ParentApi.instance().updateUser(json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseRespBean<List<LoginInfoBean>>> {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(t: BaseRespBean<List<LoginInfoBean>>) {
                        }
                    })

        }
    }

    /**
     * 刷新用户信息
     */
    fun refreshUserInfo() {
        // Calls checkUser with the phone and device id, but drops the response, so nothing local
        // changes.
        if (userInfo != null) {
            val phone = userInfo!!.phone
            val deviceId = DeviceUtil.getDeviceId(App.get())

            ParentApi.instance().checkUser(phone, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(t: Any) {
                        }
                    })
        }
    }


    /**
     * Builds the same upload as pushSettings, but without the workday copy for setting type "0".
     * It delivers the result to the caller's observer on the main thread, and the observer is
     * never called when no user is logged in.
     */
    fun pushSettingsWithObserver(ob: Observer<BaseRespBean<List<LoginInfoBean>>>) {

        if (userInfo != null) {

            userInfo!!.setting_type = PC_KeyChainUtils.getValues("PC_TimeSetting")

            userInfo!!.time_setting!!.everyday!!.use_time = PC_KeyChainUtils.getValues("PC_Daily_UseTime")
            userInfo!!.time_setting!!.everyday!!.rest_time = PC_KeyChainUtils.getValues("PC_Daily_RestTime")

            userInfo!!.time_setting!!.workday!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_UseTime")
            userInfo!!.time_setting!!.workday!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekday_RestTime")

            userInfo!!.time_setting!!.weekend!!.use_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_UseTime")
            userInfo!!.time_setting!!.weekend!!.rest_time = PC_KeyChainUtils.getValues("PC_PR_Weekend_RestTime")

            userInfo!!.rest_reminder!!.night!!.status = PC_KeyChainUtils.getValues("PC_NightRest")
            userInfo!!.rest_reminder!!.night!!.getup_time = PC_KeyChainUtils.getValues("PC_WakeTime")
            userInfo!!.rest_reminder!!.night!!.sleep_time = PC_KeyChainUtils.getValues("PC_SleepTime")
            userInfo!!.rest_reminder!!.alarm!!.status = PC_KeyChainUtils.getValues("PC_BabyAlarm")
            userInfo!!.rest_reminder!!.alarm!!.brush_time = PC_KeyChainUtils.getValues("PC_BrushTip")
            userInfo!!.rest_reminder!!.alarm!!.eat_time = PC_KeyChainUtils.getValues("PC_EatTip")
            userInfo!!.rest_reminder!!.alarm!!.lunch_time = PC_KeyChainUtils.getValues("PC_NoonTip")
            userInfo!!.rest_reminder!!.sitting!!.status = PC_KeyChainUtils.getValues("PC_SittingTip")

            val users = arrayOf(userInfo!!)
            val json = GsonHelper.toJson(users)
            ParentApi.instance().updateUser(json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ob)


        }
    }


}
