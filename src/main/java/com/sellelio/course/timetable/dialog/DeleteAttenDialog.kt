/*
 * Asks the user to confirm a delete. Confirm passes the clicked button view to the caller's
 * listener and then dismisses, while cancel only dismisses.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.sellelio.course.R

class DeleteAttenDialog(context: Context,var onClickListener: View.OnClickListener) : Dialog(context, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init(){
        setContentView(R.layout.dialog_delete_atten)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The listener runs before dismiss, and its view argument is the confirm button
            // itself.
            onClickListener.onClick(it)
            this.dismiss()
        }
    }

}
