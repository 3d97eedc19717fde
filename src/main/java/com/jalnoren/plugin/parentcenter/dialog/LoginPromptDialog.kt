/*
 * Shows the fixed login prompt with a single OK button. The OK listener is null, so pressing OK
 * only closes the dialog. The type parameter is not read in the class body.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.jalnoren.plugin.parentcenter.R

/**
 * 登录提示弹窗
 *
 * @param type 来源，-1 为默认
 */
class LoginPromptDialog(context: Context, type: Int) : AlertDialog(context) {

    init {
        setMessage(context.getString(R.string.pc_login_prompt))
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), null as DialogInterface.OnClickListener?)
    }
}
