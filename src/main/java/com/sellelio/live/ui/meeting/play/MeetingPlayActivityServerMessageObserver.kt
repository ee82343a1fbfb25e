/*
 * Applies room-control events, received as MQTTMessage values, to a MeetingPlayActivity. Each
 * message's JSON body is parsed into an AppMQTTResponse and dropped unless its topic equals the
 * activity's mRoomId. The event string then picks a branch that reads and writes state held on the
 * activity (mUserId, isGrantDoc, roomStatus, chatInit, the dialog fragment fields) and changes
 * views found by id, so the activity's layout must already be inflated. Branches that need a later
 * user action or a delay hand this observer to a helper object such as AgreeClickListener,
 * DismissMessageRunnable or TikaAnswerCallback.
 */
package com.sellelio.live.ui.meeting.play

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.util.TextInfo
import com.kongzue.dialog.v3.MessageDialog
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.live.R
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.bean.StartQuestion
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveStatusUtils
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.tencent.course.widget.ConfigHelper
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.view.custom.MeetingPlayBottomFloatMenuView
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayFloatMenuLayout
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayVideoChatView
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayVideoUserListView
import com.sellelio.live.ui.meeting.view.dialog.MeetingPlayRaiseHandDialogFragment
import com.sellelio.live.ui.meeting.view.dialog.MeetingPlaySignInDialogFragment
import com.sellelio.live.ui.meeting.view.dialog.MeetingPlayTikaDialogFragment
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.live.view.MyScrollView

/**
 * The activity is held as internal so that code in the same module, including the helper objects
 * built below with this observer, can reach the activity.
 */
class MeetingPlayActivityServerMessageObserver(internal val activity: MeetingPlayActivity) : Observer<MQTTMessage> {
    override fun onChanged(message: MQTTMessage) {
        val msg = message.msg
        val topic = message.topic
        // The body is parsed before the topic is checked, so messages for other rooms are still
        // parsed and then thrown away.
        val appMQTTResponse = FastJsonUtils.toBean(msg, AppMQTTResponse::class.java)
        val event = appMQTTResponse.event
        val toUserId = appMQTTResponse.toUserId
        val fromUserId = appMQTTResponse.fromUserId
        val fromUserName = appMQTTResponse.fromUserName
        // Only messages for the current room go further. For example, a topic of "102" while
        // mRoomId is "101" returns with nothing changed.
        if (topic == null || topic != activity.mRoomId) {
            return
        }
        // A null event ends handling with no effect, and any event string not listed below falls
        // into the empty else branch.
        if (event != null) {
            when (event) {
                "grantDoc" -> {
                    // The grant is broadcast to the whole room. The user it names gains document
                    // control, and every other receiver loses it, because only one user is granted
                    // at a time.
                    if (toUserId == activity.mUserId) {
                        // In PDF mode the page arrows are shown and scrolling is enabled, while
                        // other modes hide the arrows. The unchecked casts need both the left and
                        // right views to exist in the layout.
                        if (CodeMasterUtils.isPdfMode()) {
                            (activity.findViewById<View>(R.id.left) as ImageView).visibility = View.VISIBLE
                            (activity.findViewById<View>(R.id.right) as ImageView).visibility = View.VISIBLE
                            activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
                        } else {
                            (activity.findViewById<View>(R.id.left) as ImageView).visibility = View.GONE
                            (activity.findViewById<View>(R.id.right) as ImageView).visibility = View.GONE
                        }
                        // changeMode reads this flag later to decide whether to show the arrows
                        // after switching to courseware.
                        activity.isGrantDoc = true
                        // Drawing stays disabled even for the granted user. Only the bottom menu's
                        // grant state differs between the two branches.
                        activity.findViewById<TicLiveView>(R.id.ticLiveView)?.enableSetDrawEnable(false)
                        activity.findViewById<MeetingPlayBottomFloatMenuView>(R.id.bottomMenu)?.grantDoc(true)
                        ToastUtils.showLong("授权成功，您现在可以操作文档")
                    } else {
                        activity.findViewById<TicLiveView>(R.id.ticLiveView)?.enableSetDrawEnable(false)
                        activity.findViewById<MeetingPlayBottomFloatMenuView>(R.id.bottomMenu)?.grantDoc(false)
                        (activity.findViewById<View>(R.id.left) as ImageView).visibility = View.GONE
                        (activity.findViewById<View>(R.id.right) as ImageView).visibility = View.GONE
                        // Clearing the flag means a later switch to courseware mode leaves the
                        // arrows hidden for this user.
                        activity.isGrantDoc = false
                    }
                }
                "revokeDoc" -> {
                    // Only the named user reacts: drawing is disabled, the menu loses its grant
                    // state and the arrows are hidden with safe lookups.
                    if (toUserId == activity.mUserId) {
                        activity.findViewById<TicLiveView>(R.id.ticLiveView)?.enableSetDrawEnable(false)
                        activity.findViewById<MeetingPlayBottomFloatMenuView>(R.id.bottomMenu)?.grantDoc(false)
                        activity.findViewById<ImageView>(R.id.left)?.visibility = View.GONE
                        activity.findViewById<ImageView>(R.id.right)?.visibility = View.GONE
                    }
                }
                "enterRoom" -> {
                    // refreshFlag throttles the member-list reload. The first enterRoom clears it,
                    // and later enterRoom messages only log until refreshFlag is set back to true.
                    if (topic == activity.mRoomId) {
                        if (activity.refreshFlag) {
                            activity.mLiveRoomStateModel?.getOnlineUserList(activity.mRoomId)
                            activity.refreshFlag = false
                        } else {
                            LogUtils.d("3秒内不允许刷新成员列表")
                        }
                    }
                    // Hiding the hint is wrapped so that a failure there cannot stop the observer,
                    // and any exception is ignored.
                    try {
                        activity.findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE
                        LogUtils.e("主持人已进入房间")
                    } catch (e: Exception) {
                    }
                }
                "soundOn", "soundOnAll" -> {

                }
                "soundOff", "soundOffAll" -> {

                }
                "kickOut" -> {
                    // The removed user sees a dialog on the top activity. Every other receiver
                    // tears down that user's stream: remove it from the remote-user manager, stop
                    // its view, mute its audio, then free its layout cell. A null toUserId becomes
                    // the string "null".
                    if (activity.mUserId == toUserId) {
                        val dialog =
                            MessageDialog.show(ActivityUtils.getTopActivity() as AppCompatActivity, "提示", "你已被移除房间", "")
                                .setOnCancelButtonClickListener { baseDialog, v ->
                                    false
                                }
                        // DismissMessageRunnable is posted to the main looper with the dialog and
                        // runs 1500 ms after the dialog is shown.
                        Handler(Looper.getMainLooper()).postDelayed(DismissMessageRunnable(this, dialog), 1500)
                    } else {
                        activity.mTRTCRemoteUserManager?.removeRemoteUser(toUserId.toString())
                        activity.mTRTCCloud?.stopRemoteView(toUserId.toString())
                        activity.mTRTCCloud?.muteRemoteAudio(toUserId.toString(), true)
                        activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.recyclerCloudViewView(toUserId.toString())
                    }
                }
                "requireTalk" -> {
                    // MessageDialog.unload runs first so the invitation replaces any dialog still
                    // open. Accepting passes this observer, the target user id and the topic to
                    // AgreeClickListener, and refusing goes to RefuseClickListener.
                    if (toUserId == activity.mUserId && topic == activity.mRoomId) {
                        MessageDialog.unload()
                        MessageDialog.build(activity)
                            .setButtonPositiveTextInfo(TextInfo().setFontColor(Color.parseColor("#F39800")))
                            .setButtonTextInfo(TextInfo().setFontColor(Color.parseColor("#000000")))
                            .setTitle("提示")
                            .setMessage("主讲人邀请你上麦，是否接受")
                            .setOkButton("接受")
                            .setCancelButton("拒绝")
                            .setOnOkButtonClickListener(AgreeClickListener(this, toUserId, topic))
                            .setOnCancelButtonClickListener(RefuseClickListener(this))
                            .show()
                    } else {
                        // The log prints this user's id, the target id, the room id and the topic
                        // so that a mismatch can be traced.
                        Log.e("RTCActivity", "请求上麦失败" + activity.mUserId + "," + toUserId + "," + activity.mRoomId + "," + topic)
                    }
                }
                "requireTalkUi" -> {

                    // These returns leave onChanged entirely, so the event is lost if it arrives
                    // before the user list is ready or before roomStatus is known. It is not
                    // queued.
                    if (!activity.userlistInit) {
                        return
                    }
                    val roomStatus1 = activity.roomStatus ?: return
                    // The user list is given the room creator's id from roomStatus.
                    activity.findViewById<MeetingPlayVideoUserListView>(R.id.videoChatUserList)?.setCreateUserId(roomStatus1.createUserId)
                }
                "endTalk" -> {
                    // Only the named user stops talking. The shared isShangma flag is cleared, the
                    // local camera preview and audio stop, and the user's own video cell is
                    // recycled.
                    if (toUserId == activity.mUserId && topic == activity.mRoomId) {
                        CodeMasterUtils.isShangma = false
                        activity.stopLocalPreview()
                        activity.stopLocalAudio()
                        activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.recyclerCloudViewView(activity.mUserId.toString())
                    }
                }
                "endTalkUi" -> {
                    // Every receiver frees the cell of the user who stopped talking. No user-id
                    // check is made here.
                    activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.recyclerCloudViewView(toUserId.toString())
                }
                "grantExpert", "revokeExpert" -> {
                    // Only the named user's expert state changes, and it is true for grantExpert
                    // and false for revokeExpert. Every receiver then reloads the online user list
                    // through RoomMembersListener.
                    if (toUserId == activity.mUserId) {
                        LiveStatusUtils.setGrantShowBar(event == "grantExpert")
                        activity.isExpert = event == "grantExpert"
                    }
                    LiveTeacherMeetingModel.get().init(activity.mRoomId).getOnlineUserList(RoomMembersListener(this))
                }
                "chatOnScreen" -> {
                    if (topic != activity.mRoomId || topic == null) {
                        return
                    }
                    val data = appMQTTResponse.data
                    // The data field is turned back into text and parsed again as a generic Map.
                    // If the "message" key is missing, the chat text becomes "null".
                    val map = FastJsonUtils.toBean(data.toString(), Map::class.java)
                    val message = map["message"]
                    // The local val message shadows the onChanged parameter of the same name from
                    // here to the end of this branch.
                    activity.mLiveRoomStateModel?.updateMsg(ChatMsg(activity.mUserId, fromUserId, fromUserName, message.toString()))
                    // The unread dot appears only while the chat panel is hidden.
                    if (activity.findViewById<MeetingPlayVideoChatView>(R.id.videoChat)?.visibility == View.GONE) {
                        activity.findViewById<MeetingPlayBottomFloatMenuView>(R.id.bottomMenu)?.dotShowMsg()
                    }
                }
                "dropOut" -> {
                    try {
                        // Only a dropOut sent by the room creator (roomStatus.createUserId) is
                        // acted on. A null roomStatus or any other sender returns early.
                        val teacherId: Int? = activity.roomStatus?.createUserId
                        if (teacherId == null || teacherId != fromUserId) {
                            return
                        }
                        // The local media teardown is posted to the UI thread. It stops the
                        // preview and audio and recycles this user's own cell.
                        activity.runOnUiThread {
                            activity.stopLocalPreview()
                            activity.stopLocalAudio()
                            activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.recyclerCloudViewView(activity.mUserId.toString())
                        }
                    } catch (e: Exception) {
                    }
                }
                "forbidChat" -> {
                    // Each chat-permission event is forwarded to the chat view only after chatInit
                    // is true. Events that arrive earlier are dropped, not kept for later.
                    if (activity.chatInit) {
                        activity.findViewById<MeetingPlayVideoChatView>(R.id.videoChat)?.setForbidChat()
                    }
                }
                "forbidChatAll" -> {
                    if (activity.chatInit) {
                        activity.findViewById<MeetingPlayVideoChatView>(R.id.videoChat)?.forbidChatAll()
                    }
                }

                "forbidChatUi" -> {
                    if (activity.chatInit) {
                        activity.findViewById<MeetingPlayVideoChatView>(R.id.videoChat)?.forbidChatUi()
                    }
                }

                "allowChat" -> {
                    if (activity.chatInit) {
                        activity.findViewById<MeetingPlayVideoChatView>(R.id.videoChat)?.allowChat()
                    }
                }
                "allowChatAll" -> {
                    if (activity.chatInit) {
                        activity.findViewById<MeetingPlayVideoChatView>(R.id.videoChat)?.allowChatAll()
                    }
                }
                "raiseHandActive" -> {
                    // A raised hand marks the bottom menu with a dot only while the user list
                    // panel is hidden.
                    if (activity.findViewById<MeetingPlayVideoUserListView>(R.id.videoChatUserList)?.visibility == View.GONE) {
                        activity.findViewById<MeetingPlayBottomFloatMenuView>(R.id.bottomMenu)?.dotShowUser()
                    }
                }
                "changeMode" -> {
                    val map = FastJsonUtils.toBean(appMQTTResponse.data.toString(), Map::class.java)
                    // Only the value "courseware" selects courseware mode. Any other value, or a
                    // missing roomMode, falls into the video-mode branch.
                    if (map["roomMode"] == "courseware") {
                        Log.e("RTCActivity", "切换成课件模式")
                        // The mode flag is set before refreshUI runs, and the whiteboard is shown
                        // with scrolling enabled. Video tiles then switch to a list, and the
                        // arrows come back only if this user still holds the document grant.
                        CodeMasterUtils.setPdfMode()
                        activity.findViewById<TicLiveView>(R.id.ticLiveView)?.visibility = View.VISIBLE
                        activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
                        activity.refreshUI()
                        activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.switchMode(MeetingVideoLayoutManager.MODE_LIST)
                        if (activity.isGrantDoc) {
                            activity.findViewById<ImageView>(R.id.left)?.visibility = View.VISIBLE
                            activity.findViewById<ImageView>(R.id.right)?.visibility = View.VISIBLE
                        }
                        activity.findViewById<MeetingPlayFloatMenuLayout>(R.id.topPlayFloatMenuLayout)?.updateVisiableVideo()
                    } else {
                        // Video mode keeps the scroll view visible but turns scrolling off. Tiles
                        // switch to a grid and the arrows are always hidden, whatever the grant
                        // state.
                        activity.findViewById<MyScrollView>(R.id.scrollView)?.visibility = View.VISIBLE
                        activity.findViewById<MeetingPlayFloatMenuLayout>(R.id.topPlayFloatMenuLayout)?.resetVideo()
                        Log.e("RTCActivity", "切换成视频模式")
                        CodeMasterUtils.setVideoMode()
                        activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(false)
                        activity.refreshUI()
                        activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.switchMode(MeetingVideoLayoutManager.MODE_GRID)
                        activity.findViewById<ImageView>(R.id.left)?.visibility = View.GONE
                        activity.findViewById<ImageView>(R.id.right)?.visibility = View.GONE
                        activity.findViewById<MeetingPlayFloatMenuLayout>(R.id.topPlayFloatMenuLayout)?.updateVisiableVideo()
                    }
                }
                "dismissRoom" -> {
                    // Teardown runs in this order: remote views and audio, then local media, then
                    // the recording flag. The room is exited before the cloud manager and the
                    // remote-user manager are destroyed.
                    activity.mTRTCCloud?.stopAllRemoteView()
                    activity.mTRTCCloud?.muteAllRemoteAudio(true)
                    activity.stopLocalPreview()
                    activity.stopLocalAudio()
                    ConfigHelper.getInstance().audioConfig.isRecording = false
                    activity.mTRTCCloudManager?.exitRoom()
                    activity.mTRTCCloudManager?.destroy()
                    activity.mTRTCRemoteUserManager?.destroy()
                    // The room id is posted as a string on the event bus so that the room's
                    // subscription can be ended.
                    LiveEventBus.get<String>("TCP_SERVER_UN_SUBSCRIBE_INTER_ROOM").post(activity.mRoomId.toString())
                    LiveEventBus.get<Any>("ALL_MSG").removeObserver(Observer<Any> { })
                    // The final dialog passes this observer to ExitConfirmClickListener, which
                    // runs when the user taps OK.
                    MessageDialog.show(activity, "提示", "直播已结束,请退出").setOnOkButtonClickListener(ExitConfirmClickListener(this))
                }
                "allUserGetList" -> {
                    // Reloads the member list with an empty callback, so no extra work happens
                    // once the list arrives.
                    activity.mLiveRoomStateModel?.getOnlineUserList(activity.mRoomId) { }
                }
                "startQuestion" -> {
                    var data = appMQTTResponse.data
                    // The question id, choice type, option count and duration come from the data
                    // field, parsed as a StartQuestion.
                    val startQuestion = FastJsonUtils.toBean(data.toString(), StartQuestion::class.java)
                    val questionId = startQuestion.questionId
                    val multipleChoice = startQuestion.multipleChoice
                    val optionCount = startQuestion.optionCount
                    val duration = startQuestion.duration
                    // Any quiz dialog still showing is dismissed first, so the activity tracks at
                    // most one at a time.
                    if (activity.mPlayTikaDialogFragment != null) {
                        activity.mPlayTikaDialogFragment?.dismiss()
                        activity.mPlayTikaDialogFragment = null
                    }
                    activity.mPlayTikaDialogFragment = MeetingPlayTikaDialogFragment.newInstance(duration, activity.mRoomId, optionCount, multipleChoice, questionId)
                    // Making the dialog non-cancelable stops it from being closed by back or an
                    // outside tap. Answers are reported through TikaAnswerCallback.
                    activity.mPlayTikaDialogFragment?.isCancelable = false
                    activity.mPlayTikaDialogFragment?.setTikaCallback(TikaAnswerCallback(this))
                    activity.mPlayTikaDialogFragment?.show(activity.supportFragmentManager, "PlayTika")
                }
                "startSign" -> {
                    val map = FastJsonUtils.toBean(appMQTTResponse.data.toString(), Map::class.java)
                    // The cast needs "duration" to parse as an Int. A missing key gives null and
                    // the cast throws.
                    val duration = map["duration"] as Int
                    val time = duration
                    // As with the quiz, an open sign-in dialog is dismissed and replaced so that
                    // only one is tracked in dismissSelf.
                    if (activity.dismissSelf != null) {
                        activity.dismissSelf?.dismiss()
                        activity.dismissSelf = null
                    }
                    activity.dismissSelf = MeetingPlaySignInDialogFragment.newInstance(time, activity.mRoomId)
                    activity.dismissSelf?.isCancelable = false
                    activity.dismissSelf?.setQdCallback(SignInCallback(this))
                    activity.dismissSelf?.show(activity.supportFragmentManager, "sigin")
                }
                "startRaiseHand" -> {
                    // The user who started the raise-hand round is skipped, so only the other
                    // participants get the dialog.
                    if (fromUserId != activity.mUserId) {
                        val map = FastJsonUtils.toBean(appMQTTResponse.data.toString(), Map::class.java)
                        val duration = map["duration"] as Int
                        val time = duration
                        // Any earlier raise-hand dialog is dismissed before the new one, built
                        // with the round's duration and room id, is shown.
                        if (activity.raise != null) {
                            activity.raise?.dismiss()
                            activity.raise = null
                        }
                        activity.raise = MeetingPlayRaiseHandDialogFragment.newInstance(time, activity.mRoomId)
                        activity.raise?.isCancelable = false
                        activity.raise?.setQdCallback(RaiseHandCallback(this))
                        activity.raise?.show(activity.supportFragmentManager, "raise")
                    }

                }
                else -> {}
            }
        }
    }
}
