/*
 * Opens a share fragment once the server returns the room info. The share path is built from the
 * room id, so room 12 gives meeting/12.
 */
package com.sellelio.live.ui.meeting.live

import com.lzy.okgo.model.Response
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.ui.common.ShareFragment
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.TopFloatMenuListener
import com.sellelio.network.bean.AppResponseBody

class MeetingLiveActivityTopFloatMenuListenerShareVideo1(private val topFloatMenuListener: TopFloatMenuListener) :
        JsonCallback<AppResponseBody<LiveRoomInfo?>?>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo?>?>?) {
        val body: AppResponseBody<LiveRoomInfo?>? = response?.body()
        if (body?.code == 200) {
            // The elvis return exits without showing anything when data is null, and replies with
            // any code other than 200 are ignored silently.
            ShareFragment.newInstance("meeting/${topFloatMenuListener.activity.mRoomId}", body.data ?: return).show(topFloatMenuListener.activity.getSupportFragmentManager(), "share");
        }
    }
}
