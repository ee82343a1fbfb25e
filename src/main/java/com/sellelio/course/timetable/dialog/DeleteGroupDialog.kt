/*
 * Confirmation dialog for deleting a group. Confirm hands the clicked button to the caller's
 * listener and then dismisses, while cancel just dismisses.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.sellelio.course.R

class DeleteGroupDialog(context: Context, var onClickListener: View.OnClickListener) : Dialog(context, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init(){
        setContentView(R.layout.dialog_delete_group)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The caller's action runs first, so it executes while the dialog is still showing.
            onClickListener.onClick(it)
            this.dismiss()
        }
    }

}
