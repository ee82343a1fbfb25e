/*
 * Mirrors the answer-card countdown onto the activity's tv_questions badge. Both callbacks post
 * their work through runOnUiThread, so the countdown may call them from a background thread.
 */
package com.sellelio.live.ui.course.play

import android.view.View
import android.widget.TextView
import com.sellelio.live.R
import com.sellelio.live.ui.course.view.dialog.play.PlayQuestionsCardDialogFragment

/* ─────────  ① 答题卡倒计时回调 ───────── */
class QuestionCountDownCallback(var mServerMessageHandler: ServerMessageHandler) : PlayQuestionsCardDialogFragment.Companion.MyCountDownCallback {
    override fun countCall(s: Int, isHideDialog: Boolean) {
        mServerMessageHandler.activity.runOnUiThread(object : Runnable {
            override fun run() {
                // The badge changes only when the card dialog is hidden. For s = 5 it shows
                // "答题\n5s", and for zero or a negative value it is hidden.
                if (isHideDialog) {
                    if (s > 0) {
                        mServerMessageHandler.activity.findViewById<TextView>(R.id.tv_questions)?.text = "答题\n" + s + "s"
                        mServerMessageHandler.activity.findViewById<TextView>(R.id.tv_questions)?.visibility = View.VISIBLE
                    } else {
                        mServerMessageHandler.activity.findViewById<TextView>(R.id.tv_questions)?.visibility = View.GONE
                    }
                }
            }

        })
    }

    /**
     * Hides the badge whatever state the countdown left it in.
     */
    override fun cancel() {
        mServerMessageHandler.activity.runOnUiThread(object : Runnable {
            override fun run() {
                mServerMessageHandler.activity.findViewById<TextView>(R.id.tv_questions)?.visibility = View.GONE
            }

        })
    }

}
