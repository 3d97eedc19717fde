/*
 * Compares a version code stored in the app settings with the app's own versionCode and, on
 * request, shows a one-button dialog on the main activity naming the new code. However the dialog
 * closes, its dismiss listener posts FINISH_UPDATE_EVENT to the RxBus START_WINDOWS_LINKS_EVENT
 * tag, so the start-up chain of windows can go on.
 */
package com.jalnoren.plugins.pao

import android.app.AlertDialog
import com.jalnoren.R
import com.jalnoren.app.App
import com.jalnoren.plugin.magicview.window.WindowLinksController
import com.jalnoren.utils.RxBus
import com.jalnoren.utils.SpUtil

/**
 * 应用更新入口：设置里有比本应用新的版本号时提示更新
 */
object JalnorenUpdatePao {

    /**
     * 设置项：最新的版本号
     */
    const val NEW_VERSION_CODE_KEY = "jalnoren_new_version_code"

    /**
     * The stored text must parse as an Int, or toInt throws NumberFormatException. An absent key
     * gives 0, so isUpdate is then false for any positive versionCode.
     */
    private fun newVersionCode(): Int = SpUtil.getString(NEW_VERSION_CODE_KEY, "0").toInt()

    fun isUpdate(): Boolean = newVersionCode() > App.get().versionCode

    /**
     * 更新弹框，关闭时通知启动弹框链
     */
    fun launchJalnorenUpdate() {
        AlertDialog.Builder(App.get().mainActivity)
            .setTitle(R.string.magic_view_update_title)
            .setMessage(App.get().getString(R.string.magic_view_update_message, newVersionCode()))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener {
                RxBus.get().post(WindowLinksController.START_WINDOWS_LINKS_EVENT, WindowLinksController.FINISH_UPDATE_EVENT)
            }
            .show()
    }
}
