/*
 * Bottom menu with rename, delete and cancel rows for a group. Rename and delete each call the
 * matching OnAdminListener method and then dismiss. Cancel only dismisses. The caller decides what
 * rename and delete actually do.
 */
package com.sellelio.course.timetable.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.sellelio.course.R

class AdminGroupDialog(activity: Activity, var lisetner: OnAdminListener) : Dialog(activity, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_admin_group)
        findViewById<TextView>(R.id.tv_rename).setOnClickListener {
            lisetner.onRename()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            lisetner.onDelete()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // Anchors the dialog to the screen bottom and asks for full width, giving a sheet-like
        // menu.
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
    }

    interface OnAdminListener {
        fun onRename()

        fun onDelete()
    }
}
