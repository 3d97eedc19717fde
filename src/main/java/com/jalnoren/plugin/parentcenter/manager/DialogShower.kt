/*
 * Shows any dialog through a single place; show() is the only call it makes.
 */
package com.jalnoren.plugin.parentcenter.manager

import android.app.Dialog

/**
 * 弹窗显示
 */
object DialogShower {

    fun show(dialog: Dialog) {
        dialog.show()
    }
}
