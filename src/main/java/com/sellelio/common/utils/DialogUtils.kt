package com.sellelio.common.utils

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialog.v3.TipDialog

/**
 * 提示框，显示在当前最上层的页面
 */
object DialogUtils {

    /** Shows a wait dialog and returns it; the caller dismisses it. */
    @JvmStatic
    fun showWait(msg: String?): TipDialog = TipDialog.showWait(topActivity(), msg)

    @JvmStatic
    fun TipDialogErr(msg: String?): TipDialog = TipDialog.show(topActivity(), msg, TipDialog.TYPE.ERROR)

    @JvmStatic
    fun TipDialogSuccess(msg: String?): TipDialog = TipDialog.show(topActivity(), msg, TipDialog.TYPE.SUCCESS)

    @JvmStatic
    fun TipDialogOther(msg: String?): TipDialog = TipDialog.show(topActivity(), msg, TipDialog.TYPE.WARNING)

    private fun topActivity(): AppCompatActivity = ActivityUtils.getTopActivity() as AppCompatActivity
}
