/*
 * Confirmation dialog whose title and hint can be replaced for each call. The four-argument
 * constructor stores the caller's texts, and the two-argument one stores empty strings. In init,
 * an empty string means the layout's own text stays. Confirm calls the listener with the button
 * view and then dismisses.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.sellelio.course.R

class DeleteDialog : Dialog {

    var onClickListener:View.OnClickListener
    var hint:String
    var title : String
    constructor(context: Context, onClickListener: View.OnClickListener,title:String,hint:String) : super(context, R.style.round_corner_dialog) {
        this.onClickListener = onClickListener
        this.hint = hint
        this.title = title
    }


    /**
     * Title and hint are left empty here, so the default texts from the layout are shown.
     */
    constructor(context: Context, onClickListener: View.OnClickListener) : super(context, R.style.round_corner_dialog) {
        this.onClickListener = onClickListener
        hint=""
        title = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init(){
        setContentView(R.layout.dialog_delete_eva)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            onClickListener.onClick(it)
            this.dismiss()
        }

        // TextUtils.isEmpty is true for "", so an empty hint passed to the four-argument
        // constructor also keeps the layout's default.
        if(!TextUtils.isEmpty(hint)){
            findViewById<TextView>(R.id.tv_hint).text = hint
        }

        if(!TextUtils.isEmpty(title)){
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

}
