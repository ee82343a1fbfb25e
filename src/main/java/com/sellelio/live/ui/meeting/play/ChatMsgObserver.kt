/*
 * Passes each ChatMsg from the observed LiveData to the activity's video chat view, and does
 * nothing when that view is not in the layout.
 */
package com.sellelio.live.ui.meeting.play

import androidx.lifecycle.Observer
import com.sellelio.live.R
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayVideoChatView

internal class ChatMsgObserver(
        private val activity: MeetingPlayActivity
) : Observer<ChatMsg> {

    override fun onChanged(chatMsg: ChatMsg) {
        activity.findViewById<MeetingPlayVideoChatView>(R.id.videoChat)?.let {
            it.receiver(chatMsg)
        }
    }
}
