/*
 * Bottom menu offering album, camera and default image choices. All three choices forward the
 * clicked view to one View.OnClickListener, which must tell them apart by view id. Cancel just
 * closes the dialog.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.sellelio.course.R

class ChooseImgDialog(context: Context, var onClickListener: View.OnClickListener) : Dialog(context, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_choose_img)
        findViewById<TextView>(R.id.tv_album).setOnClickListener {
            // Dismissing before the callback lets the listener open a picker or another dialog
            // without this one still showing.
            dismiss()
            onClickListener.onClick(it)
        }
        findViewById<TextView>(R.id.tv_camera).setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        findViewById<TextView>(R.id.tv_default).setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // Places the menu at the screen bottom and requests full width.
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
    }
}
