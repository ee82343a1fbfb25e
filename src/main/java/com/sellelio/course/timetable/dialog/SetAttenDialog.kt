/*
 * Shows a full-width dialog anchored to the bottom of the screen with four attendance choices and
 * a cancel button. Each choice calls the listener with the tapped view and the position given at
 * construction, then dismisses. Cancel only dismisses and never calls the listener.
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

class SetAttenDialog(activity: Context, var updateStatusListener: UpdateStatusListener, var position: Int) : Dialog(activity, R.style.round_corner_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_set_atten)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.tv_normal).setOnClickListener {
            // All four choices share this handler, so the listener receives the tapped TextView
            // itself and must tell the choice apart from it, for example by its id.
            updateStatusListener.onUpdate(it, position)
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_leave).setOnClickListener {
            updateStatusListener.onUpdate(it, position)
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_late).setOnClickListener {
            updateStatusListener.onUpdate(it, position)
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_early).setOnClickListener {
            updateStatusListener.onUpdate(it, position)
            this.dismiss()
        }

        // The layout is set first, then the width is widened to the whole screen and the dialog is
        // pinned to the bottom edge.
        window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes.gravity = Gravity.BOTTOM
    }

    /**
     * Implemented by the caller; position is returned exactly as it was passed to the constructor.
     */
    interface UpdateStatusListener {
        fun onUpdate(view: View, position: Int)
    }
}
