/*
 * Sets the teacher-away waiting text in the tv_hint view and makes it visible. Each lookup uses
 * ?., so a layout without that view is simply left unchanged.
 */
package com.sellelio.live.ui.course.play

import android.view.View
import android.widget.TextView
import com.sellelio.live.R

/**
 * 房间内 上课期间等提示文本 消息处理 任务事件
 * */
internal class HintRunnable(
    var mServerMessageHandler: ServerMessageHandler
) : Runnable {
    override fun run() {
        mServerMessageHandler.activity.findViewById<TextView>(R.id.tv_hint)?.text =
            "老师暂时离开，请同学们耐心等待"
        mServerMessageHandler.activity.findViewById<TextView>(R.id.tv_hint)?.visibility = View.VISIBLE
    }

}
