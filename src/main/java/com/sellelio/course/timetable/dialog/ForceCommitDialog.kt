/*
 * Confirmation dialog for a forced commit. Confirm forwards the button view to the listener and
 * then dismisses, while cancel closes the dialog without calling it.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.sellelio.course.R

class ForceCommitDialog(context: Context, var onClickListener: View.OnClickListener) : Dialog(context, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init(){
        setContentView(R.layout.dialog_force_commit)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Called before dismiss, with the confirm button as the view argument.
            onClickListener.onClick(it)
            this.dismiss()
        }
    }

}
