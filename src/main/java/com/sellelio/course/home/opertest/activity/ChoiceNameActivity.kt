package com.sellelio.course.home.opertest.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.course.R

/**
 * Text-entry screen whose title and result callback are held in the companion object, so each
 * launch overwrites the previous ones.
 */
class ChoiceNameActivity : WhiteBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen restored in a new process has no caller to answer, so it closes at once.
        if (listener == null) return finish()
        setContentView(R.layout.activity_course_intro)
        initView()
    }

    private fun initView(){
        findViewById<TextView>(R.id.tv_title).text = titleName
    }

    fun back(view: View) {
        finish()
    }
    fun confirm(view: View) {
        // Empty input leaves the screen open and never invokes listener.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_input).text)){
            listener?.invoke(findViewById<EditText>(R.id.et_input).text.toString())
            finish()
        }
    }
    companion object {
        /**
         * Assigned only in jumpCourseIntroActivity; a screen started any other way, or restored
         * after the process died, finds no listener and closes.
         */
        private var titleName: String? = null
        private var listener: ((String)->Unit)? = null
        fun jumpCourseIntroActivity(titleName:String,listener: (String)->Unit) {
            this.titleName = titleName
            this.listener = listener
            Intent(Utils.getApp(), ChoiceNameActivity::class.java).apply {
                // Needed because startActivity is called on the application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                Utils.getApp().startActivity(it)
            }
        }
    }
}
