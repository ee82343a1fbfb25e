package com.sellelio.live.ui.course.play

import android.view.View
import android.view.ViewStub
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.views.ZoomView
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveStudentModel
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.WhitePanView
import com.sellelio.live.ui.course.view.custom.play.PlayBottomFloatMenuView
import com.sellelio.live.ui.course.view.custom.play.PlayVideoChatView
import com.sellelio.live.ui.course.view.custom.play.PlayVideoUserListView
import com.sellelio.network.bean.AppResponseBody

class RTCPlayActivityInitListener1(private val activity: RTCPlayActivity
) : PlayBottomFloatMenuView.Companion.FloatCallback {
    /**
     * Sub-menu clicks are ignored; only top-level positions act.
     */
    override fun onClick(isSub: Boolean, position: Int, isCheck: Boolean) {
        if (isSub) {
            return
        }
        when (position) {
            8 -> activity.mPlayQuestionsCardDialogFragment?.resetDialog()
            // Chat and user list share space: showing one always hides the other.
            1 -> {
                activity.initChat()
                activity.findViewById<ViewStub?>(R.id.sub_chat)?.visibility =
                    if (isCheck) View.VISIBLE else View.GONE
                activity.findViewById<PlayVideoChatView?>(R.id.videoChat)?.visibility =
                    if (isCheck) View.VISIBLE else View.GONE
                activity.findViewById<ViewStub?>(R.id.sub_user_list)?.visibility = View.GONE
                activity.findViewById<PlayVideoUserListView?>(R.id.videoChatUserList)?.visibility =
                    View.GONE
            }

            2 -> {
                activity.initUserMember()
                activity.findViewById<ViewStub?>(R.id.sub_user_list)?.visibility =
                    if (isCheck) View.VISIBLE else View.GONE
                // The list is reloaded and the user dot cleared only when opening, not when
                // closing.
                activity.findViewById<PlayVideoUserListView?>(R.id.videoChatUserList)?.let {
                    if (isCheck) {
                        activity.findViewById<PlayVideoUserListView>(R.id.videoChatUserList)
                            ?.loadData(activity.mRoomId)
                        activity.findViewById<PlayBottomFloatMenuView>(R.id.bottomMenu)
                            ?.dotHideUser()
                    }
                    it.visibility = if (isCheck) View.VISIBLE else View.GONE
                }
                activity.findViewById<ViewStub?>(R.id.sub_chat)?.visibility = View.GONE
                activity.findViewById<PlayVideoChatView?>(R.id.videoChat)?.visibility = View.GONE
            }

            // Raising a hand reports a non-200 code by showing the server message.
            21 -> LiveStudentModel.get()
                .init(activity.mRoomId)
                .raiseStudentHand(object :
                    JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        if (response != null) {
                            val body = response.body()
                            if (body != null) {
                                if (body.code != 200) {
                                    // A failure to show the toast is swallowed so the callback
                                    // never throws.
                                    try {
                                        ToastUtils.showShort(body.msg)
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    ToastUtils.showShort("举手成功")
                                }
                            }
                        }

                    }
                })

            // Clearing and undoing the brush only apply in courseware mode; the local whiteboard
            // changes only after the server returns 200.
            7 -> if (CodeMasterUtils.isPdfMode()) {
                LiveTeacherModel.get()
                    .init(activity.mRoomId)
                    .clearBrush(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(t: Response<AppResponseBody<Any>>?) {
                            var code: Int? = t?.body()?.code
                            val msg = t?.body()?.msg
                            // A null code, as when the body is missing, counts as failure.
                            if (code == null || code != 200) {
                                DialogUtils.TipDialogErr(msg)
                            } else {
                                activity.findViewById<WhitePanView>(R.id.wpView)?.clear()
                            }
                        }
                    })
            }

            6 -> if (CodeMasterUtils.isPdfMode()) {
                LiveTeacherModel.get().init(activity.mRoomId)
                    .cancelBrush(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(t: Response<AppResponseBody<Any>>?) {
                            val code: Int? = t?.body()?.code
                            val msg = t?.body()?.msg
                            if (code == null || code != 200) {
                                DialogUtils.TipDialogErr(msg)
                            } else {
                                activity.findViewById<WhitePanView>(R.id.wpView)?.doUndo()
                            }
                        }

                    })
            }

            5 -> {
                // Zoom and drawing are mutually exclusive: checked enables drawing and disables
                // zoom.
                activity.findViewById<ZoomView?>(R.id.zoomDoc)?.isEnableZoom(!isCheck)
                OperationUtils.getInstance().DISABLE = isCheck
            }

            else -> {}
        }
    }
}
