/*
 * Handles a dialog button that moves the room into courseware mode. It first resets the bottom
 * menu and asks the server, through LiveTeacherMeetingModel bound to mRoomId, to switch mode. Only
 * after that request succeeds does it reshape the activity's views for documents and open a file
 * selection fragment. Each view is looked up on the activity by id when it is needed, and the
 * fragment reports its selection back to the activity.
 */
package com.sellelio.live.ui.meeting.live

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.common.SelectTranscodeFieFragment
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.BottomMenuListener
import com.sellelio.live.ui.meeting.view.custom.MeetingLiveBottomFloatMenuView
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveFloatMenuLayout
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveVideoChatView
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveVideoUserListView
import com.sellelio.network.bean.AppResponseBody

/**
 * 上传课件
 */
internal class MeetingLiveActivityBottomMenuListenerOnClick1(private val bottomMenuListener: BottomMenuListener) :
    OnDialogButtonClickListener {
    /**
     * The request runs asynchronously and this returns false at once; the dialog is dismissed only
     * inside onSuccess, and no error handler is overridden, so on a failed request none of the
     * view changes below happen.
     */
    override fun onClick(baseDialog: BaseDialog, v: View?): Boolean {
        (bottomMenuListener.activity.findViewById<View>(R.id.bottomMenu) as MeetingLiveBottomFloatMenuView?)?.setDefaultColorLeft()
        val toast = Toast.makeText(bottomMenuListener.activity, "请稍后..", Toast.LENGTH_SHORT)
        toast.show()
        // init binds the model to the current room id before teacherExchangeMode sends the
        // courseware switch.
        LiveTeacherMeetingModel.get().init(bottomMenuListener.activity.mRoomId)
            .teacherExchangeMode("courseware", object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                    (bottomMenuListener.activity.findViewById<View>(R.id.left) as ImageView).visibility =
                        View.VISIBLE
                    (bottomMenuListener.activity.findViewById<View>(R.id.right) as ImageView).visibility =
                        View.VISIBLE
                    baseDialog.doDismiss()
                    // Video tiles move to list layout, the same layout the document-mode runnable
                    // uses, before refreshUI redraws the activity.
                    val mTRTCVideoLayout =
                        bottomMenuListener.activity.findViewById<View>(R.id.mTRTCVideoLayout) as MeetingVideoLayoutManager?
                    mTRTCVideoLayout?.switchMode(MeetingVideoLayoutManager.MODE_LIST)
                    bottomMenuListener.activity.refreshUI()
                    // The user list and chat panel are hidden and the float menu is put into doc
                    // mode, each step skipped when that view is not in the layout.
                    val meetingLiveVideoUserListView =
                        bottomMenuListener.activity.findViewById<View>(R.id.videoChatUserList) as MeetingLiveVideoUserListView?
                    meetingLiveVideoUserListView?.visibility = View.GONE
                    val meetingLiveVideoChatView =
                        bottomMenuListener.activity.findViewById<View>(R.id.videoChat) as MeetingLiveVideoChatView?
                    meetingLiveVideoChatView?.visibility = View.GONE
                    val videoFloatMenuLayout =
                        bottomMenuListener.activity.findViewById<View>(R.id.videoFloatMenuLayout) as MeetingLiveFloatMenuLayout?
                    videoFloatMenuLayout?.setDocMode()
                    // The fragment receives the current user and room ids; its listener is set
                    // right after show, and the activity gets the selected file through it.
                    val selectTranscodeFieFragment: SelectTranscodeFieFragment =
                        SelectTranscodeFieFragment.newInstance(
                            bottomMenuListener.activity.mUserId,
                            bottomMenuListener.activity.mRoomId
                        )
                    selectTranscodeFieFragment.show(
                        bottomMenuListener.activity.supportFragmentManager,
                        "selectTransFile"
                    )
                    //回调监听
                    selectTranscodeFieFragment.setSelectPdfListener(bottomMenuListener.activity)
                }
            })
        return false
    }
}
