/*
 * Turns each room-user list this callback receives into a StartLocalPreviewUpdateRunnable and
 * posts it to the UI thread.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.live.bean.meeting.MeetingRoomUser

internal class StartLocalPreviewListener(
    val activity: MeetingLiveActivity
) : ((List<MeetingRoomUser>))->Unit {

    override fun invoke(itemList: List<MeetingRoomUser>) {
        ThreadUtils.runOnUiThread(StartLocalPreviewUpdateRunnable(this,itemList))
    }

}
