/*
 * Delete confirmation that can override the layout's title and hint texts. The two-argument
 * constructor leaves both empty, which init treats as "keep the default". Confirm forwards the
 * button view to the listener before dismissing, while cancel only dismisses.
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

class DeleteEvaDialog : Dialog {

    var onClickListener:View.OnClickListener
    var hint:String
    var title : String
    constructor(context: Context, onClickListener: View.OnClickListener,title:String,hint:String) : super(context, R.style.round_corner_dialog) {
        this.onClickListener = onClickListener
        this.hint = hint
        this.title = title
    }


    /**
     * With empty texts, neither TextView in the layout is overwritten.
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

        // Each text is replaced on its own, so passing only a title (hint "") changes the title
        // and leaves the hint alone.
        if(!TextUtils.isEmpty(hint)){
            findViewById<TextView>(R.id.tv_hint).text = hint
        }

        if(!TextUtils.isEmpty(title)){
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

}
