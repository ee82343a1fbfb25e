/*
 * Handles the dialog button that moves a live room into courseware mode. The click resets the
 * bottom menu colour, shows a short toast and asks the server, through LiveTeacherModel for the
 * current room, to switch to "courseware" mode. The layout changes only after that request
 * succeeds: the PDF view and scrolling come on, the video chat views are hidden, the float menu
 * and video layout take document form, and the file picker opens for the same user and room.
 */
package com.sellelio.live.ui.course.live

import android.view.View
import android.widget.Toast
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.ui.common.SelectNoTranscodeFieFragment
import com.sellelio.live.ui.course.view.custom.live.LiveBottomFloatMenuView
import com.sellelio.live.ui.course.view.custom.live.LiveFloatMenuLayout
import com.sellelio.live.ui.course.view.custom.live.LiveVideoChatView
import com.sellelio.live.ui.course.view.custom.live.LiveVideoUserListView
import com.sellelio.live.view.MyScrollView
import com.sellelio.network.bean.AppResponseBody

class BottomMenuListenerOnClick1(private val listener: RTCLiveActivity.BottomMenuListener) :
    OnDialogButtonClickListener {
    override fun onClick(baseDialog: BaseDialog, v: View?): Boolean {
        // The colour is reset on the click itself, before any answer from the server.
        listener.activity.findViewById<LiveBottomFloatMenuView>(R.id.bottomMenu)?.setDefaultColorLeft()
        val toast = Toast.makeText(listener.activity, "请稍后..", Toast.LENGTH_SHORT)
        toast.show()
        LiveTeacherModel.get().init(listener.activity.mRoomId)
            .teacherExchangeMode("courseware", object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                    // Everything below runs only when the server accepts the switch; this class
                    // handles no other outcome.
                    baseDialog.doDismiss()
                    listener.activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
                    // As in the document-mode entry of
                    // RTCLiveActivityTRTCCloudImplListenerOnEnterRoomLetLambda1, the PDF view is
                    // enabled before initPDF runs.
                    listener.activity.enablePDF(true)
                    listener.activity.initPDF()
                    listener.activity.refreshUI()
                    listener.activity.findViewById<LiveVideoUserListView>(R.id.videoChatUserList)
                        ?.setVisibility(View.GONE)
                    listener.activity.findViewById<LiveVideoChatView>(R.id.videoChat)
                        ?.setVisibility(View.GONE)
                    listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout)
                        ?.setDocMode()
                    // MODE_LIST is the same layout the document path of room entry uses.
                    listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                        ?.switchMode(MyTRTCVideoLayoutManager.MODE_LIST)
                    SelectNoTranscodeFieFragment.newInstance(
                        listener.activity.mUserId,
                        listener.activity.mRoomId
                    ).show(
                        listener.activity.supportFragmentManager, "selectFile"
                    )
                }
            })
        // Returns false at once while the request is still pending; the dialog is closed later
        // from onSuccess.
        return false
    }
}
