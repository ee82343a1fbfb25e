/*
 * Implements the exit dialog's two choices: leaving alone, or dismissing the whole room. Leaving
 * calls dropOut with the user id, and any reply then leaves the room, tears down the bottom menu,
 * closes the dialog and finishes the activity. Dismissing hands the reply to ExitForeverCallback,
 * which reaches back through this object's listener and exitFragment.
 */
package com.sellelio.live.ui.course.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.custom.live.LiveBottomFloatMenuView
import com.sellelio.live.ui.course.view.dialog.common.ExitRoomDialogFragment
import com.sellelio.network.bean.AppResponseBody

class ShutdownExitCallback(val listener: RTCLiveActivity.TopFloatMenuListener, val exitFragment: ExitRoomDialogFragment): ExitRoomDialogFragment.ExitCallback {
    /**
     * 直接退出
     */
    override fun exit() {
        LiveTeacherModel.get().init(listener.activity.mRoomId).dropOut(
            listener.activity.mUserId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                    // The room is left whatever the server answers.
                    listener.activity.exitRoom()
                    // Cleanup runs before finish() so that the activity's views and window manager
                    // are still available to it.
                    listener.activity.findViewById<LiveBottomFloatMenuView>(R.id.bottomMenu)?.onDestroy(listener.activity.windowManager)
                    exitFragment.dismiss()
                    listener.activity.finish()
                }
            })
    }

    /**
     * 直接解散房间并退出
     */
    override fun exitForever() {
        // Unlike exit(), nothing here finishes the activity, and ExitForeverRunnable leaves the
        // room only on a 200 reply.
        LiveTeacherModel.get().init(listener.activity.mRoomId).dismissLiveRoom(ExitForeverCallback(this))

    }
}
