/*
 * Handles MQTT messages for the live course room. Each payload is parsed into an AppMQTTResponse,
 * and messages whose topic is not the activity's room id are dropped. The event string then
 * selects an action: refresh the user list, add chat, remove a kicked user's remote video, open a
 * PDF, or replay whiteboard actions. Shared state such as ids, models, TRTC objects and views is
 * read from the activity on every message, and views are fetched by id each time.
 */
package com.sellelio.live.ui.course.live

import android.view.View
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.GsonUtils
import com.naoxiang.wp.wblib.bean.PointData
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.live.R
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.live.ui.course.view.custom.live.LiveBottomFloatMenuView
import com.sellelio.live.ui.course.view.custom.live.LiveVideoChatView
import com.sellelio.live.ui.course.view.custom.live.LiveVideoUserListView
import com.sellelio.live.utils.FastJsonUtils

/**
 * Keeps the activity to reach its room and user ids, models and views. As an androidx Observer fed
 * by LiveData, onChanged runs on the main thread, and the view calls here depend on that.
 */
internal class RTCLiveActivityInitEvents2<T>(private val activity: RTCLiveActivity):
    Observer<MQTTMessage> {
    override fun onChanged(messageEvent: MQTTMessage) {
        val msg = messageEvent.msg
        val topic = messageEvent.topic
        val bean = FastJsonUtils.toBean(msg, AppMQTTResponse::class.java)
        val event = bean.event
        val fromUserId = bean.fromUserId
        val fromUserName = bean.fromUserName
        // The sender and target fields are read once, before routing, and shared by all branches
        // below.
        val toUserId = bean.toUserId
        // 只处理当前房间的消息
        if (topic == null || java.lang.String.valueOf(topic) != activity.mRoomId.toString()) {
            // Both sides are compared as text, so a topic "1024" matches a room id whose
            // toString() is "1024". A null topic or any other topic ends handling here.
            return
        } else if (event != null) {
            // A null event is ignored, and unknown events fall through to the empty else branch.
            when (event) {
                "allUserGetList" -> {
                    // Asks the model for the room's online users and passes an empty callback.
                    activity.mLiveRoomStateModel?.getOnlineUserList(activity.mRoomId) { }
                }
                "requireTalkUi" -> {
                    // 更新连麦状态
                    activity.findViewById<LiveVideoUserListView>(R.id.videoChatUserList)?.loadData(
                        activity.mRoomId)
                }
                "raiseHandActive" -> {
                    // 更新连麦状态
                    val videoChatUserList =
                        activity.findViewById<LiveVideoUserListView>(R.id.videoChatUserList)
                    // The red dot on the user button is shown only while the user list is hidden.
                    // The list is reloaded in either case.
                    if (videoChatUserList != null) {
                        if (videoChatUserList.visibility == View.GONE) {
                            activity.findViewById<LiveBottomFloatMenuView>(R.id.bottomMenu)?.dotShowUser()
                        }
                    }
                    activity.findViewById<LiveVideoUserListView>(R.id.videoChatUserList)
                        ?.loadData(activity.mRoomId)
                }
                "chatOnScreen" -> run {
                    //收到后更新视频消息
                    if (topic == null || java.lang.String.valueOf(topic) != activity.mRoomId.toString()) {
                        return@run
                    }
                    // The chat text comes from the "message" key of the data JSON. For example,
                    // {"message":"hi"} adds a ChatMsg with text hi, tagged with the sender's id
                    // and name.
                    val map  = FastJsonUtils.toBean(bean.data.toString(), MutableMap::class.java)
                    val message = map["message"]
                    //设置消息
                    activity.mLiveRoomStateModel?.updateMsg(
                        ChatMsg(activity.mUserId, fromUserId,fromUserName, message.toString()))
                    //判断是否显示
                    val videoUninterruptedChat = activity.findViewById<LiveVideoChatView>(R.id.videoChat)
                    // A hidden chat panel gets a red dot on its menu button so the new message is
                    // noticed.
                    if (videoUninterruptedChat != null) {
                        if (videoUninterruptedChat.visibility == View.GONE) {
                            activity.findViewById<LiveBottomFloatMenuView>(R.id.bottomMenu)?.dotShowMsg()
                        }
                    }
                }
                "kickOut" -> {
                    // 移除被踢出用户的视频
                    activity.mTRTCRemoteUserManager?.removeRemoteUser(toUserId.toString())
                    // The kicked user is keyed by the toUserId string throughout: removed from the
                    // remote-user manager, remote view stopped, audio muted, then the layout cell
                    // recycled.
                    activity.mTRTCCloud?.stopRemoteView(toUserId.toString())
                    activity.mTRTCCloud?.muteRemoteAudio(toUserId.toString(), true)
                    activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)?.recyclerCloudViewView(toUserId.toString())
                }
                "enterRoom" -> {
                    // 重新进入房间
                    Thread {
                    }.start()
                }
                "endTalkUi" -> {
                    // 清理视频窗口
                    activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout).recyclerCloudViewView(
                        toUserId.toString())
                }
                "soundOn" -> {
                }
                "soundOff" -> {
                }
                "cancelBrush" -> {
                    // 撤销
                    if (fromUserId != activity.mUserId) {
                        // Skipped when fromUserId equals the local user id, so only other
                        // participants' actions are replayed on this board.
                        activity.findViewById<WhitePanView>(R.id.wpView)?.doUndo()
                    }
                }
                "cleanBrush" -> {
                    // 清空
                    if (fromUserId != activity.mUserId) {
                        // As with undo, a clear sent by the local user is not applied again.
                        activity.findViewById<WhitePanView>(R.id.wpView)?.clear()
                    }
                }
                "openPdf" -> {
                    // 打开PDF
                    CodeMasterUtils.isPdfMode()
                    // The URL is taken from the "pdfUrl" key of the data JSON.
                    val fmap  = FastJsonUtils.toBean(bean.data.toString(), MutableMap::class.java)
                    val pdfUrl = fmap["pdfUrl"] as String
                    //初始化
                    CodeMasterUtils.pdfPage = 1
                    // The shared page counter is reset to 1 before loading, so the new document is
                    // not opened at the previous PDF's page.
                    activity.loadPdfByUrl(pdfUrl)
                }
                "syncBrush" -> {
                    // 同步笔迹
                    if (fromUserId != activity.mUserId) {
                        // Stroke data is deserialized with Gson into PointData, unlike the
                        // FastJson parsing used elsewhere, and then drawn onto the whiteboard.
                        val drawData = GsonUtils.fromJson(bean.data.toString(), PointData::class.java)
                        activity.findViewById<WhitePanView>(R.id.wpView)?.drawSync(drawData)
                    }
                }
                else -> run {}
            }
        }
    }
}
