/*
 * Shows the given text with an OK button, and adds a cancel button only when confirm is true. Both
 * buttons have null listeners, so either one simply dismisses the dialog.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * 消息弹窗：提示只有确定，确认另有取消
 */
class MessageDialog(context: Context, tip: String?, confirm: Boolean) : AlertDialog(context) {

    init {
        setMessage(tip)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), null as DialogInterface.OnClickListener?)
        if (confirm) {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), null as DialogInterface.OnClickListener?)
        }
    }
}
