/*
 * Handles the float menu's buttons for a student in the live room. Each action goes either
 * straight to the activity's TRTC cloud and views, or to a request on LiveStudentModel or
 * LiveTeacherMeetingModel bound to the activity's room id. Camera and mic actions depend on
 * CodeMasterUtils.isShangma, while mute-all, display mode, share, shutdown and layout toggling do
 * not. Replies from the server go to callback objects built with this instance.
 */
package com.sellelio.live.ui.course.play

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.utils.CustomProgress
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveStudentModel
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.ui.course.view.custom.play.PlayFloatMenuLayout
import com.sellelio.live.view.MyScrollView
import com.sellelio.network.bean.AppResponseBody
import org.json.JSONObject

/**
 * 互动教室 浮动菜单的点击回调监听
 * */
class RTCPlayFloatCallback(var context: RTCPlayActivity) : PlayFloatMenuLayout.Companion.VideoFloatCallback {
    val activity: RTCPlayActivity get() = context


    /**
     * Turning the camera on only sends the openVideo request. Turning it off stops the local
     * preview first and then notifies the server. When isShangma is false, both branches do
     * nothing and show no toast.
     */
    override fun cameraOn(isOn: Boolean) {
        if (isOn) {
            if (CodeMasterUtils.isShangma) {
                LiveStudentModel.get()
                    .init(context.mRoomId)
                    .openVideo(CameraOnCallback1(this))
            }
        } else {
            //关闭自己摄像头
            if (CodeMasterUtils.isShangma) {
                context.stopLocalPreview()
                LiveStudentModel.get()
                    .init(context.mRoomId)
                    .closeVideo(CameraOnCallback2())
            }
        }
    }

    /**
     * isFront is not read, and switchCamera is called with no target argument.
     */
    override fun switchCamera(isFront: Boolean) {
        //摄像头切换
        if (CodeMasterUtils.isShangma) {
            context.mTRTCCloud?.switchCamera();
        } else {
            ToastUtils.showShort("上了麦才能操作")
        }
    }

    override fun micSoundOn(isOpen: Boolean) {
        if (!CodeMasterUtils.isShangma) {
            ToastUtils.showShort("老师邀请上麦后才能操作")
            return
        }
        // Opening the mic waits on the soundOn request. Closing it stops local audio and marks
        // this user's audio off in the video layout before the soundOff request, so the UI changes
        // without waiting for the server.
        if (isOpen) {
            LiveStudentModel.get()
                .init(context.mRoomId)
                .soundOn(MicSoundOnCallback1(this))
        } else {
            //关闭自己声音
            context.stopLocalAudio()
            context.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)?.updateAudioStatus(
                context.mUserId.toString(),
                false
            )
            LiveStudentModel.get()
                .init(context.mRoomId)
                .soundOff(MicSoundOnCallback2(this))
        }

    }

    /**
     * isOn is passed straight through as the mute flag, so true mutes all remote audio.
     */
    override fun voiceAllOnOf(isOn: Boolean) {
        context.mTRTCCloud?.muteAllRemoteAudio(isOn);
    }

    /**
     * isFile is not read; only refreshUI is called.
     */
    override fun displayMode(isFile: Boolean) {
        context.refreshUI()
    }

    /**
     * Requests room info with the fixed "alive" argument, and ShareVideoCallback receives the
     * result.
     */
    override fun shareVideo() {
        LiveTeacherMeetingModel.get()
            .init(context.mRoomId)
            .getRoomInfo(context.mRoomId,"alive",ShareVideoCallback(this))
    }

    override fun shutdown() {
        // The progress dialog stays up until dropOut returns, and exitRoom runs after it succeeds
        // or fails.
        val dialog: CustomProgress = MyDialogUtils.showProgress(context, "请稍后..")
        LiveStudentModel
            .get()
            .init(context.mRoomId)
            .dropOut(context.mUserId.toString(),object :JsonCallback<AppResponseBody<Any>>(){
                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                    dialog.dismiss()
                    context.exitRoom()
                }

                // super.onError runs first so the base callback's error handling still happens,
                // followed by the same cleanup as on success.
                override fun onError(response: Response<AppResponseBody<Any>>) {
                    super.onError(response)
                    dialog.dismiss()
                    context.exitRoom()
                }
            })
    }

    override fun enableVideoLayout(enable: Boolean) {
        // Using INVISIBLE rather than GONE keeps the scroll view's space in the layout while it is
        // hidden.
        if (enable) context.findViewById<MyScrollView>(R.id.scrollView)?.visibility = View.VISIBLE
        else context.findViewById<MyScrollView>(R.id.scrollView)?.visibility = View.INVISIBLE
    }
}
