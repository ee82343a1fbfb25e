/*
 * VideoUserCallback implementation whose commentCallback does nothing when invoked.
 */
package com.sellelio.live.ui.meeting.live

import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveVideoUserListView

class VideoUserCallbackStub : MeetingLiveVideoUserListView.VideoUserCallback {
    override fun commentCallback() {
    }
}
