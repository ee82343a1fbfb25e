/*
 * Shows a fixed hint saying the host has stepped away. It sets the text on the activity's tv_hint
 * view and makes that view visible, and skips both steps if the view is missing.
 */
package com.sellelio.live.ui.meeting.play

import android.view.View
import android.widget.TextView
import com.sellelio.live.R

internal class HostAwayHintRunnable(
        private val holder: MeetingPlayActivityServerMessageObserver
) : Runnable {

    override fun run() {
        holder.activity.apply {
            findViewById<TextView>(R.id.tv_hint)?.text = "主持人暂时离开，请大家耐心等待"
            findViewById<TextView>(R.id.tv_hint)?.visibility = View.VISIBLE
        }
    }
}
