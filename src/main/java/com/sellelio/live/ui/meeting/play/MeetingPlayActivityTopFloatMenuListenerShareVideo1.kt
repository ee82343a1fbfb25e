/*
 * Once the room-info request returns code 200, opens the share dialog for this meeting with the
 * returned room info. Other codes, or a null response or body, do nothing.
 */
package com.sellelio.live.ui.meeting.play

import com.lzy.okgo.model.Response
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.ui.common.ShareFragment
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityTopFloatMenuListenerShareVideo1(private val listener: MeetingPlayActivity.TopFloatMenuListener) :
    JsonCallback<AppResponseBody<LiveRoomInfo>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo>>?) {
        response?.body()?.let {
            if (it
                        .code == 200
            ) {
                // The path is "meeting/" plus the room id; for example, room 42 gives
                // "meeting/42". The fragment is shown under the tag "share".
                ShareFragment.newInstance(
                    "meeting/" + listener.activity.mRoomId,
                    it.data
                )
                    .show(listener.activity.supportFragmentManager, "share")
            }
        }
    }
}
