/*
 * Dialog that asks for the baby's name and birthday in a vertical layout with a text field and a
 * date picker. OK saves the data through LoginManager. Any dismissal posts FINISH_BABYINFO_EVENT
 * on the START_WINDOWS_LINKS_EVENT topic, whether it comes from OK, cancel or the back key. On OK,
 * save runs before the dialog is dismissed.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import com.jalnoren.bean.BabyInfoBean
import com.jalnoren.plugin.magicview.window.WindowLinksController
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.common.LoginManager
import com.jalnoren.utils.RxBus
import java.util.Calendar

/**
 * 宝宝信息弹窗：填写名字和生日，确定时保存；关闭后启动弹窗流程继续
 */
class BabyInfoDialog(context: Context) : AlertDialog(context) {

    private val nameView = EditText(context)
    private val birthdayView = DatePicker(context)

    init {
        setTitle(R.string.pc_baby_info_title)
        nameView.setHint(R.string.pc_baby_name)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(nameView)
        layout.addView(birthdayView)
        setView(layout)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> save() }
        // A null listener makes cancel just close the dialog; the dismiss listener still fires.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), null as DialogInterface.OnClickListener?)
        setOnDismissListener {
            RxBus.get().post(WindowLinksController.START_WINDOWS_LINKS_EVENT, WindowLinksController.FINISH_BABYINFO_EVENT)
        }
    }

    private fun save() {
        // Edits the existing baby info when there is one, otherwise fills a new bean.
        val baby = LoginManager.babyInfo ?: BabyInfoBean()
        baby.name = nameView.text.toString()
        val calendar = Calendar.getInstance()
        // clear() zeroes every field first, so the result is midnight of the chosen date in the
        // default time zone.
        calendar.clear()
        calendar.set(birthdayView.year, birthdayView.month, birthdayView.dayOfMonth)
        // Stored in seconds, e.g. 86,400,000 ms becomes 86,400.
        baby.birthday = calendar.timeInMillis / 1000
        LoginManager.updateBabyInfo(baby)
    }
}
