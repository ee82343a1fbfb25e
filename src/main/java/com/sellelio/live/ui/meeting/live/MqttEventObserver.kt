/*
 * Reacts to room MQTT messages for MeetingLiveActivity: each MQTTMessage's msg is parsed into an
 * AppMQTTResponse, dropped unless its topic equals the activity's mRoomId, and then dispatched on
 * its event name. Handlers read the activity's shared state (mUserId, mapUser,
 * mLiveRoomStateModel, the TRTC objects) and look views up by id on every message, so the layout
 * and room id need to be in place before messages arrive. Several events only reload the online
 * user list or the video-chat user list, and some recognised names do nothing.
 */
package com.sellelio.live.ui.meeting.live

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.live.R
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.view.custom.MeetingLiveBottomFloatMenuView
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveFloatMenuLayout
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveVideoChatView
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveVideoUserListView
import com.sellelio.live.utils.FastJsonUtils

internal class MqttEventObserver(private val activity: MeetingLiveActivity) : Observer<MQTTMessage> {
    override fun onChanged(message: MQTTMessage) {
        val msg = message.msg
        val eventTopic: Int? = message.topic
        // The payload is parsed once here; fromUserId, fromUserName and toUserId feed the branches
        // below, and each branch that needs data parses it again as a map.
        val responseBean = FastJsonUtils.toBean(msg, AppMQTTResponse::class.java)
        val event = responseBean.event
        val fromUserId = responseBean.fromUserId
        val fromUserName = responseBean.fromUserName
        val toUserId = responseBean.toUserId
        val realTopic = activity.mRoomId

        // Only messages for this room are handled.
        if (eventTopic == null || eventTopic != realTopic) {
            return
        }

        // A message without an event name is ignored.
        if (event != null) {
            // Dispatch matches the event's hashCode first and then compares the full string inside
            // each branch, so a different name with the same hash falls through with no effect.
            when (event.hashCode()) {
                -2132121229 -> {
                    if (event == "changeMode") {
                        // data is turned back into a JSON string and read as a map; roomMode
                        // "courseware" gives false, and any other value or a missing key gives
                        // true, which is passed as the video-mode flag.
                        val modelBean = FastJsonUtils.toBean(responseBean.data.toString(), MutableMap::class.java) as Map<String, Any?>
                        // Skipped when the message came from the current user (mUserId).
                        if (fromUserId != activity.mUserId) {
                            val videoFloatMenuLayout = activity.findViewById<MeetingLiveFloatMenuLayout>(R.id.videoFloatMenuLayout)
                            val mode = if (modelBean["roomMode"] != "courseware") true else false
                            val isVideoMode = mode
                            videoFloatMenuLayout.changeToModel(isVideoMode)
                        }
                    }
                }
                -2021995698 -> {
                    if (event == "soundOn") {
                        // Nothing to do for this event.
                    }
                }
                -1842956637 -> {
                    if (event == "chatOnScreen") {
                        val realTopic2 = activity.mRoomId
                        if (eventTopic == null || realTopic2 != eventTopic) {
                            return
                        }
                        val messageBean = FastJsonUtils.toBean(responseBean.data.toString(), MutableMap::class.java) as Map<String, Any?>
                        val message2 = messageBean["message"]
                        val liveStateModel = activity.mLiveRoomStateModel
                        if (liveStateModel != null) {
                            // The chat line is stored with the current user id and the sender's id
                            // and name; a missing message key is stored as the text "null",
                            // because toString is called on a null value.
                            liveStateModel.updateMsg(ChatMsg(activity.mUserId, fromUserId, fromUserName, message2.toString()))
                        }
                        val videoChatView = activity.findViewById<MeetingLiveVideoChatView>(R.id.videoChat)
                        // Only when the chat panel is GONE does the bottom menu show its unread
                        // dot; a visible panel gets no dot.
                        if (videoChatView != null && videoChatView.getVisibility() == View.GONE) {
                            val meetingLiveBottomFloatMenuView = activity.findViewById<MeetingLiveBottomFloatMenuView>(R.id.bottomMenu)
                            meetingLiveBottomFloatMenuView?.dotShowMsg()
                        }
                    }
                }
                -1567007008 -> {
                    if (event == "refuseTalk") {
                        // The sender's name comes from mapUser, keyed by the id as a string; a
                        // missing or empty name skips the toast, but the user list is still
                        // reloaded below.
                        val fromUserName2 = activity.mapUser.get(fromUserId.toString())
                        if (!TextUtils.isEmpty(fromUserName2)) {
                            ToastUtils.showShort("${fromUserName2}拒绝了你的邀请")
                        }
                        val videoUserView = activity.findViewById<MeetingLiveVideoUserListView>(R.id.videoChatUserList)
                        if (videoUserView != null) {
                            videoUserView.loadData(activity.mRoomId)
                        }
                    }
                }
                -1263208888 -> {
                    if (event == "openPdf") {
                        // Opening a PDF resets paging to page 1 before the new document is loaded.
                        CodeMasterUtils.pdfPage = 1
                        CodeMasterUtils.isPdfMode()
                        val messageBean = FastJsonUtils.toBean(responseBean.data.toString(), MutableMap::class.java) as Map<String, Any?>
                        val message2 = messageBean["pdfUrl"]
                        // A missing or non-string pdfUrl makes this cast throw.
                        activity.loadPdfByUrl(message2 as String)
                    }
                }
                -1070626200 -> {
                    if (event == "allUserGetList") {
                        val liveStateModel = activity.mLiveRoomStateModel
                        // Reloads the online user list with a callback that discards the result.
                        liveStateModel?.getOnlineUserList(activity.mRoomId, RoomUsersIgnoreLambda)
                    }
                }
                -858075181 -> {
                    if (event == "enterRoom") {
                        val liveStateModel = activity.mLiveRoomStateModel
                        // Same reload, called without a result callback.
                        liveStateModel?.getOnlineUserList(activity.mRoomId)
                    }
                }
                -720597208 -> {
                    if (event == "kickOut") {
                        // A kicked user is taken out in this order: removed from the remote user
                        // manager, remote video stopped, audio muted, then its view recycled in
                        // the video layout; every step uses toUserId as a string.
                        activity.mTRTCRemoteUserManager?.removeRemoteUser(toUserId.toString())
                        activity.mTRTCCloud?.stopRemoteView(toUserId.toString())
                        activity.mTRTCCloud?.muteRemoteAudio(toUserId.toString(), true)
                        val meetingVideoLayoutManager = activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)
                        meetingVideoLayoutManager?.recyclerCloudViewView(toUserId.toString())
                    }
                }
                -715297712 -> {
                    if (event == "revokeExpert") {
                        // Granting and revoking expert rights are handled alike: the online user
                        // list is fetched again and passed to the video layout's updateUserInfo.
                        LiveTeacherMeetingModel.get().init(activity.mRoomId).getOnlineUserList { list ->
                            activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout).updateUserInfo(list)
                        }
                    }
                }
                -163031450 -> {
                    if (event == "grantExpert") {
                        LiveTeacherMeetingModel.get().init(activity.mRoomId).getOnlineUserList { list ->
                            activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout).updateUserInfo(list)
                        }
                    }
                }
                99182204 -> {
                    if (event == "grantDoc") {
                        // Nothing to do for this event.
                    }
                }
                604000805 -> {
                    if (event == "requireTalkUi") {
                        // Only the video-chat user list is reloaded for this room.
                        val videoUserView = activity.findViewById<MeetingLiveVideoUserListView>(R.id.videoChatUserList)
                        videoUserView?.loadData(activity.mRoomId)
                    }
                }
                669788370 -> {
                    if (event == "revokeDoc") {
                        // Nothing to do for this event.
                    }
                }
                975037816 -> {
                    // Mirrors refuseTalk: an optional toast with the sender's name from mapUser,
                    // then a reload of the video-chat user list.
                    if (event == "agreeTalk") {
                        val fromUserName2 = activity.mapUser.get(fromUserId.toString())
                        if (!TextUtils.isEmpty(fromUserName2)) {
                            ToastUtils.showShort("${fromUserName2}已同意上麦")
                        }
                        val videoUserView = activity.findViewById<MeetingLiveVideoUserListView>(R.id.videoChatUserList)
                        videoUserView?.loadData(activity.mRoomId)
                    }
                }
                1130293601 -> {
                    if (event == "raiseHandActive") {
                        val videoUserView = activity.findViewById<MeetingLiveVideoUserListView>(R.id.videoChatUserList)
                        // If the user list is hidden, the bottom menu shows a dot; the list is
                        // reloaded in either case.
                        if (videoUserView != null && videoUserView.getVisibility() == View.GONE) {
                            val meetingLiveBottomFloatMenuView = activity.findViewById<MeetingLiveBottomFloatMenuView>(R.id.bottomMenu)
                            meetingLiveBottomFloatMenuView?.dotShowUser()
                        }
                        val videoUserView2 = activity.findViewById<MeetingLiveVideoUserListView>(R.id.videoChatUserList)
                        videoUserView2?.loadData(activity.mRoomId)
                    }
                }
                1620109595 -> {
                    if (event == "endTalkUi") {
                        val meetingVideoLayoutManager = activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)
                        // Recycles toUserId's view in the video layout, without touching remote
                        // audio or the remote user manager as kickOut does.
                        meetingVideoLayoutManager.recyclerCloudViewView(toUserId.toString())
                    }
                }
                1742642656 -> {
                    if (event == "soundOff") {
                        // Nothing to do for this event.
                    }
                }
            }
        }
    }
}
