/*
 * Shows a full-width sheet anchored to the bottom of the screen, with three option rows and a
 * cancel text. Tapping any option row closes the dialog and then hands the tapped view to the
 * caller's single listener, which must tell the options apart by view id. Layout, listeners and
 * window placement are all set up once, from onCreate.
 */
package com.sellelio.common.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.sellelio.common.R

/**
 * 老师发布任务弹出框
 */
class AddMissionDialog(
    context: Context,
    var onClickListener: View.OnClickListener

) :
    Dialog(context, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_add_mission)
        //作业
        findViewById<LinearLayout>(R.id.ll_add_homework).setOnClickListener {
            // The dialog is dismissed before the caller's handler runs, and the same order is used
            // for all three option rows.
            dismiss()
            onClickListener.onClick(it)
        }
        //任务
        findViewById<LinearLayout>(R.id.ll_add_mission).setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        findViewById<LinearLayout>(R.id.ll_add_vote).setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        window?.setGravity(Gravity.BOTTOM)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
    }
}
