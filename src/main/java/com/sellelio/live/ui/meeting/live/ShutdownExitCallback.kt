/*
 * Handles both choices of ExitRoomDialogFragment for MeetingLiveActivity. exit drops the current
 * user out of the room through LiveTeacherMeetingModel and, on success, releases the bottom menu,
 * dismisses the dialog and leaves the room. exitForever dismisses the whole live room and, on
 * success, posts MeetingLiveActivityTopFloatMenuListenerShutdown1ExitForever1OnSuccess1 to the UI
 * thread with the activity, dialog and response. The listener supplies the activity, room id and
 * user id for both paths.
 */
package com.sellelio.live.ui.meeting.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.ui.course.view.dialog.common.ExitRoomDialogFragment
import com.sellelio.live.ui.meeting.view.custom.MeetingLiveBottomFloatMenuView
import com.sellelio.network.bean.AppResponseBody

class ShutdownExitCallback internal constructor(
    private val listener: MeetingLiveActivity.TopFloatMenuListener,
    private val exitFragment: ExitRoomDialogFragment
) : ExitRoomDialogFragment.ExitCallback {

    // Releases the bottom menu, closes the dialog and leaves the room once dropping out succeeded.
    private fun onDropOutSuccess(exitRoomDialogFragment: ExitRoomDialogFragment, response: Response<AppResponseBody<Any>>?) {
        // The menu is destroyed with the activity's windowManager before the dialog closes and
        // exitRoom runs.
        val meetingLiveBottomFloatMenuView = listener.activity.findViewById<MeetingLiveBottomFloatMenuView>(R.id.bottomMenu)
        if (meetingLiveBottomFloatMenuView != null) {
            meetingLiveBottomFloatMenuView.onDestroy(listener.activity.windowManager)
        }
        exitRoomDialogFragment.dismiss()
        listener.activity.exitRoom()
    }

    override fun exit() {
        // The model is initialised with the room id, and the current user id is sent as a string.
        LiveTeacherMeetingModel.get().init(listener.activity.mRoomId).dropOut(listener.activity.mUserId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                this@ShutdownExitCallback.onDropOutSuccess(this@ShutdownExitCallback.exitFragment, response)
            }
        })
    }

    override fun exitForever() {
        LiveTeacherMeetingModel.get().init(listener.activity.mRoomId).dismissLiveRoom(object : JsonCallback<AppResponseBody<Any>>() {
            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                // The activity, dialog and response go to the posted runnable; this path does not
                // call onDropOutSuccess.
                this@ShutdownExitCallback.listener.activity.runOnUiThread(MeetingLiveActivityTopFloatMenuListenerShutdown1ExitForever1OnSuccess1(listener.activity, exitFragment, response))
            }
        })
    }
}
