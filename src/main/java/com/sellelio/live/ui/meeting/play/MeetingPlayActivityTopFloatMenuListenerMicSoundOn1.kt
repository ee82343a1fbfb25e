/*
 * Handles the reply to a mic-on request. With code 200 and talking true, it starts local audio,
 * marks this user's audio as on in the video layout and clears soundOff. With code 200 and talking
 * false, a long toast says the action needs on-mic status. Other codes show the server message,
 * and a null response or body does nothing.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityTopFloatMenuListenerMicSoundOn1(private val listener: MeetingPlayActivity.TopFloatMenuListener) :
    JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveStatusBean>>?) {
        response?.body()?.let {
            if (it.code == 200) {
                if (it.data.talking) {
                    //设置可以说话
                    listener.activity.startLocalAudio()
                    listener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
                        ?.updateAudioStatus(listener.activity.mUserId.toString(), true)
                    // Clearing soundOff makes the camera-on handler report this user's audio as on
                    // from then on.
                    listener.activity.soundOff = false
                    ToastUtils.showShort("开启成功")
                } else {
                    ToastUtils.showLong("非上麦状态不能操作")
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
