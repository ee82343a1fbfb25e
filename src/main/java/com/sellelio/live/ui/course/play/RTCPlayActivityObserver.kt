/*
 * Turns each MQTT message for the live room into UI and audio/video actions on the RTCPlayActivity
 * it wraps. onChanged parses the message text into an AppMQTTResponse and reads its event name,
 * target user, sender id and sender name. It drops anything whose topic is not the activity's
 * mRoomId, then branches on the event string. Handlers read and write fields on the activity and
 * shared values on CodeMasterUtils, so events depend on one another: openPdf and turnPdf share
 * pdfLoadFinish and pdfPage, and requireTalk and endTalk set and clear isShangma. Each
 * dialog-opening event dismisses the dialog already held in its field before showing a new one,
 * and unknown events fall through and are ignored.
 */
package com.sellelio.live.ui.course.play

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.v3.MessageDialog
import com.naoxiang.wp.wblib.bean.PointData
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.views.ZoomView
import com.sellelio.live.R
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.bean.StartQuestion
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.ConfigHelper
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.live.ui.course.view.custom.play.PlayBottomFloatMenuView
import com.sellelio.live.ui.course.view.custom.play.PlayFloatMenuLayout
import com.sellelio.live.ui.course.view.custom.play.PlayVideoChatView
import com.sellelio.live.ui.course.view.custom.play.PlayVideoUserListView
import com.sellelio.live.ui.course.view.dialog.play.PlayQuestionsCardDialogFragment
import com.sellelio.live.ui.course.view.dialog.play.PlayRaiseHandDialogFragment
import com.sellelio.live.ui.course.view.dialog.play.PlaySignInDialogFragment
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.live.view.MyScrollView
import com.sellelio.pdflib.PDfViewPager2

/**
 * Observer of MQTTMessage tied to one activity instance; the dialog callbacks it creates each
 * receive this observer.
 */
class RTCPlayActivityObserver<T> constructor(val activity: RTCPlayActivity) :
    Observer<MQTTMessage> {
    /**
     * The payload's data object is turned back into a string with toString and parsed again inside
     * each branch, either into a plain map or into a bean, depending on the event.
     */
    override fun onChanged(t: MQTTMessage) {

        val mqttMsg = t.msg
        val topic = t.topic // 获取主题（即房间ID）


        val result = FastJsonUtils.toBean(mqttMsg, AppMQTTResponse::class.java)
        val type = result.event
        val targetId = result.toUserId
        val senderId = result.fromUserId
        val senderName = result.fromUserName
        // Filtering happens after parsing, so every message is parsed even when it belongs to
        // another room. For example, topic "1002" with mRoomId "1001" returns here before any
        // handler runs.
        if (topic == null || topic != activity.mRoomId) return

        when (type) {
            "changeMode" -> {
                // Only the exact value "courseware" selects the PDF layout; any other roomMode,
                // including a missing key, takes the video branch.
                val data = FastJsonUtils.toBean(result.data.toString(), MutableMap::class.java)
                val t = data["roomMode"]
                if (t == "courseware") {
                    Log.e("changeMode:", "courseware")
                    Log.e("RTCActivity", "切换成课件模式")
                    CodeMasterUtils.setPdfMode()
                    activity.findViewById<WhitePanView>(R.id.wpView)?.visibility = View.VISIBLE
                    activity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.visibility =
                        View.VISIBLE
                    // changeToPdfMode is only called while pdfLoadFinish is false, so switching
                    // back to courseware after a PDF has finished loading does not load it again.
                    if (!activity.pdfLoadFinish) {
                        activity.changeToPdfMode()
                    }
                    // Courseware mode enables scrolling and lays the video tiles out as a list,
                    // while the video branch below disables scrolling and uses the grid.
                    activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
                    activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                        ?.switchMode(MyTRTCVideoLayoutManager.MODE_LIST)
                } else {
                    // Before hiding the board and PDF, the video branch also makes the scroll view
                    // visible and resets the top float menu's video.
                    activity.findViewById<MyScrollView>(R.id.scrollView)?.visibility = View.VISIBLE
                    activity.findViewById<PlayFloatMenuLayout>(R.id.topPlayFloatMenuLayout)
                        ?.resetVideo()

                    CodeMasterUtils.setVideoMode()
                    activity.findViewById<WhitePanView>(R.id.wpView)?.visibility = View.GONE
                    activity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.visibility =
                        View.GONE
                    activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(false)
                    activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                        ?.switchMode(MyTRTCVideoLayoutManager.MODE_GRID)
                }
                // Both calls run after either branch has set the mode on CodeMasterUtils and
                // changed view visibility, so they act on the new mode.
                activity.refreshUI()
                activity.switchVideoVisiable()
            }

            "startRaiseHand" -> {
                val data2 = FastJsonUtils.toBean(result.data.toString(), MutableMap::class.java)
                // The cast requires the parsed duration to be an Int; a missing or non-integer
                // value makes this line throw, and no dialog is shown.
                val duratio2 = (data2["duration"] as Int)
                // Any earlier raise-hand dialog is dismissed and cleared first, so activity.raise
                // only ever holds the latest one.
                if (activity.raise != null) {
                    activity.raise?.dismiss()
                    activity.raise = null
                }
                activity.raise = PlayRaiseHandDialogFragment.newInstance(duratio2, activity.mRoomId)
                // Not cancelable, so it can't be dismissed from outside. RaiseHandDismissCallback
                // receives this observer to handle the dialog's callback.
                activity.raise?.isCancelable = false
                activity.raise?.setQdCallback(RaiseHandDismissCallback(this))
                activity.raise?.show(activity.supportFragmentManager, "raise")
            }

            "startSign" -> {
                val data1 = FastJsonUtils.toBean(result.data.toString(), MutableMap::class.java)
                // Same Int cast rule as startRaiseHand, and the same replace-then-show pattern,
                // using the dismissSelf field and the tag "sigin".
                val duratio = data1["duration"] as Int
                if (activity.dismissSelf != null) {
                    activity.dismissSelf?.dismiss()
                    activity.dismissSelf = null
                }
                activity.dismissSelf =
                    PlaySignInDialogFragment.newInstance(duratio, activity.mRoomId)
                activity.dismissSelf?.isCancelable = false
                activity.dismissSelf?.setQdCallback(SignInDismissCallback(this))
                activity.dismissSelf?.show(activity.supportFragmentManager, "sigin")
            }

            "startQuestion" -> {
                // The StartQuestion bean supplies the four values passed directly to newInstance,
                // in the order duration, room, option count, multiple choice, question id.
                val questionData =
                    FastJsonUtils.toBean(result.data.toString(), StartQuestion::class.java)
                val questionId = questionData.questionId
                val multipleChoice = questionData.multipleChoice
                val optionCount = questionData.optionCount
                val duration = questionData.duration

                // Replaces any open question card, so a second startQuestion closes the first
                // card.
                if (activity.mPlayQuestionsCardDialogFragment != null) {
                    activity.mPlayQuestionsCardDialogFragment?.dismiss()
                    activity.mPlayQuestionsCardDialogFragment = null
                }
                activity.mPlayQuestionsCardDialogFragment = PlayQuestionsCardDialogFragment.newInstance(
                    duration,
                    activity.mRoomId,
                    optionCount,
                    multipleChoice,
                    questionId
                )
                activity.mPlayQuestionsCardDialogFragment?.isCancelable = false
                // The card gets two callbacks, one for answers and one for its countdown, and both
                // hold this observer.
                activity.mPlayQuestionsCardDialogFragment?.setTikaCallback(AnswerCardCallback(this))
                activity.mPlayQuestionsCardDialogFragment?.setMyCountDownCallback(
                    QuestionCountDownCallback(
                        this
                    )
                )
                activity.mPlayQuestionsCardDialogFragment?.show(
                    activity.supportFragmentManager,
                    "PlayTika"
                )
            }

            "endTalk" -> if (targetId == activity.mUserId) {
                if (topic != activity.mRoomId) return
                // Reverses requireTalk: the flag is cleared, the camera and microphone are
                // stopped, and this user's own video tile, keyed by mUserId as a string, is
                // recycled. It only runs when the event targets this user.
                CodeMasterUtils.isShangma = false
                activity.stopLocalPreview()
                activity.stopLocalAudio()
                activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                    ?.recyclerCloudViewView(activity.mUserId.toString())
            }


            "requireTalk" -> {
                // Only a request addressed to this user in this room starts the local preview and
                // audio; every other requireTalk is just logged.
                if (targetId == activity.mUserId && topic == activity.mRoomId) {
                    Log.e(
                        "RTCActivity",
                        "收到上麦请求${activity.mUserId},$targetId,${activity.mRoomId},$topic"
                    )
                    // The flag is set before capture starts. The !! means the top float menu
                    // layout must be present in the activity, or this throws.
                    CodeMasterUtils.isShangma = true
                    activity.startLocalPreview()
                    activity.startLocalAudio()
                    activity.findViewById<PlayFloatMenuLayout>(R.id.topPlayFloatMenuLayout)!!
                        .resetStatus()


                } else {
                    Log.e(
                        "RTCActivity",
                        "请求上麦失败${activity.mUserId},$targetId,${activity.mRoomId},$topic"
                    )
                }
            }

            "chatOnScreen" -> {
                if (topic == null || activity.mRoomId != topic) return
                // The message value is converted with toString, so a payload without a "message"
                // key yields the text "null" rather than skipping the chat entry.
                val chatData = FastJsonUtils.toBean(result.data.toString(), MutableMap::class.java)
                val msg = chatData["message"]
                // The ChatMsg carries this user's id alongside the sender's id and name, and it
                // goes to mLiveRoomStateModel, which may be null.
                activity.mLiveRoomStateModel?.updateMsg(
                    ChatMsg(
                        activity.mUserId,
                        senderId,
                        senderName,
                        msg.toString()
                    )
                )
            }

            "forbidChat" -> {
                // Chat control events only reach the chat view once chatInit is true; events that
                // arrive earlier are dropped, not queued.
                if (activity.chatInit) {
                    activity.findViewById<PlayVideoChatView>(R.id.videoChat)?.setForbidChat()
                }
            }

            "forbidChatUi" -> {
                if (activity.chatInit) {
                    activity.findViewById<PlayVideoChatView>(R.id.videoChat)?.forbidChatUi()
                }
            }


            "allowChat" -> {
                if (activity.chatInit) {
                    activity.findViewById<PlayVideoChatView>(R.id.videoChat)?.allowChat()
                }
            }

            "forbidChatAll" -> if (activity.chatInit) activity.findViewById<PlayVideoChatView>(R.id.videoChat)
                ?.forbidChatAll()
            "allowChatAll" -> if (activity.chatInit) activity.findViewById<PlayVideoChatView>(R.id.videoChat)
                ?.allowChatAll()
            "soundOn" -> {}

            "soundOff" -> {}

            "soundOnAll" -> {}

            "soundOffAll" -> {}

            "dropOut" -> {
                try {
                    // Only a dropOut sent by the room's creator, taken from
                    // roomStatus.createUserId, ends the call. A null roomStatus or any other
                    // sender does nothing.
                    val creator =
                        if (activity.roomStatus != null) activity.roomStatus?.createUserId else null
                    if (creator != null && creator == senderId) {
                        activity.runOnUiThread {
                            activity.endCall(1)
                        }
                    }
                } catch (e: Exception) {

                }

            }

            "kickOut" -> {
                // When this user is the one removed, a message dialog is shown on the top
                // activity. The cast to AppCompatActivity throws if that activity is of another
                // type.
                if (activity.mUserId == targetId) {
                    val mActivity = ActivityUtils.getTopActivity() as AppCompatActivity
                    val dialog = MessageDialog.show(mActivity, "提示", "你已被移除房间", "")
                        .setOnCancelButtonClickListener(OnDialogButtonClickListener liaos@{ _, _ ->
                            activity.endCall(0)
                            activity.endCall(1)
                            return@liaos false
                        })
                    // The no-argument Handler posts to the current thread's Looper. After 1500 ms
                    // it closes the dialog, then ends the call only if the activity is not already
                    // finishing, for example after the cancel button ran.
                    Handler().postDelayed({
                        dialog.dismiss()
                        if (!activity.isFinishing) {
                            activity.endCall(0)
                            activity.endCall(1)
                        }
                    }, (1500).toLong())
                } else {
                    // 停止下行，停止混音和RemoteView渲染
                    activity.mTRTCRemoteUserManager?.removeRemoteUser(targetId.toString())
                    // For another kicked user, their stream is torn down by id: they are removed
                    // from the remote user manager, their view is stopped, their audio is muted
                    // and their tile is recycled.
                    activity.mTRTCCloud?.stopRemoteView(targetId.toString())
                    activity.mTRTCCloud?.muteRemoteAudio(targetId.toString(), true)
                    activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                        ?.recyclerCloudViewView(targetId.toString())
                }
            }

            "syncBrush" -> if (senderId != activity.mUserId) {
                // Strokes sent by this user are skipped, since they are already on the local
                // board. This payload is parsed with Gson into PointData, unlike the FastJson maps
                // used elsewhere.
                val data = GsonUtils.fromJson(result.data.toString(), PointData::class.java)
                activity.findViewById<WhitePanView>(R.id.wpView)?.drawSync(data)
            }
            "cleanBrush" -> {
                if (senderId != activity.mUserId) {
                    // Like syncBrush, a clear sent by this user is ignored, so only other senders
                    // wipe the local board.
                    activity.findViewById<WhitePanView>(R.id.wpView)?.clear()
                }
            }

            "revokeBrush" -> {
                if (targetId == activity.mUserId) {
                    // Both revokeBrush and grantBrush call the same checkBrush with no argument,
                    // and only when this user is the target; the event name itself is passed
                    // nowhere.
                    activity.checkBrush()
                }
                LogUtils.e("画笔取消授权", senderId, targetId)
            }

            "cancelBrush" -> if (senderId != activity.mUserId) activity.findViewById<WhitePanView>(R.id.wpView)
                ?.doUndo()
            "grantBrush" -> {
                if (targetId == activity.mUserId) {
                    activity.checkBrush()
                }
                LogUtils.e("画笔授权", senderId, targetId)
            }

            "openPdf" -> {
                CodeMasterUtils.isPdfMode()
                // The board is cleared even when the URL is empty. With a URL, pdfLoadFinish is
                // reset before loading, so a later turnPdf only records the page until the load
                // completes.
                activity.findViewById<WhitePanView>(R.id.wpView)?.doClear()
                val data12 = FastJsonUtils.toBean(result.data.toString(), MutableMap::class.java)
                val pdfUrl = (data12["pdfUrl"] as String)
                if (!TextUtils.isEmpty(pdfUrl)) {
                    activity.pdfLoadFinish = false
                    activity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.visibility =
                        View.VISIBLE
                    // Each newly opened PDF starts from page 1.
                    CodeMasterUtils.pdfPage = 1
                    activity.loadPdfByUrl(pdfUrl)
                }
            }

            "turnPdf" -> {
                // Zoom and board are reset on every page turn, so drawings and zoom never carry
                // over to the next page.
                activity.findViewById<ZoomView>(R.id.zoomDoc)?.setDefaultZoomSize()
                activity.findViewById<WhitePanView>(R.id.wpView)?.doClear()
                val data4 = FastJsonUtils.toBean(result.data.toString(), MutableMap::class.java)
                val pdfPage = (data4["pdfPage"] as Int)
                activity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.visibility =
                    View.VISIBLE
                // pdfPage is 1-based while the pager is 0-based; for example, page 3 calls
                // currentPage(2). Before the PDF finishes loading, only the stored page changes.
                CodeMasterUtils.pdfPage = pdfPage
                if (activity.pdfLoadFinish) {
                    activity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)
                        ?.currentPage(pdfPage - 1)
                }
                LogUtils.d(
                    "turnPDf:$pdfPage",
                    "page-1:" + (pdfPage - 1),
                    "size:" + activity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.childCount
                )
            }

            "dismissRoom" -> {
                // Teardown runs remote views and audio first, then local capture, then the audio
                // recording flag. After that it leaves the room and destroys the cloud and
                // remote-user managers.
                activity.mTRTCCloud?.stopAllRemoteView()
                activity.mTRTCCloud?.muteAllRemoteAudio(true)
                activity.stopLocalPreview()
                activity.stopLocalAudio()
                ConfigHelper.getInstance().audioConfig.isRecording = false
                activity.mTRTCCloudManager?.exitRoom()
                activity.mTRTCCloudManager?.destroy()
                activity.mTRTCRemoteUserManager?.destroy()
                activity.mFullDialogFragment?.onDestroy()
                // The room id is posted so the subscription to this room is dropped, and the
                // exit-room observer is detached from ALL_MSG before the final dialog.
                LiveEventBus.get<String>("TCP_SERVER_UN_SUBSCRIBE_INTER_ROOM")
                    .post(activity.mRoomId.toString())
                LiveEventBus.get<MQTTMessage>("ALL_MSG").removeObserver(RTCPlayActivityExitRoomObserver)
                // Only the OK button of this dialog calls exitRoom.
                MessageDialog.show(activity, "提示", "直播已结束,请退出").setOnOkButtonClickListener(
                    OnDialogButtonClickListener liaos@{ dialog, v ->

                        activity.exitRoom()
                        return@liaos false
                    })
            }

            "allUserGetList" -> {
                // Unlike enterRoom, this request passes RoomUserListHandler to receive the online
                // user list.
                activity.mLiveRoomStateModel?.getOnlineUserList(
                    activity.mRoomId,
                    RoomUserListHandler
                )
            }

            "requireTalkUi" -> {
                //是否已初始化
                if (activity.userlistInit) return
            }

            "endTalkUi" -> {
                // Recycles the target's video tile without touching the remote manager or audio,
                // unlike the kickOut path.
                activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                    ?.recyclerCloudViewView(targetId.toString())
            }

            "enterRoom" -> {
                if (topic == activity.mRoomId) {
                    // refreshFlag gates the user list refresh: the first enterRoom fetches the
                    // list and clears the flag, and later ones only log until the flag is true
                    // again.
                    if (activity.refreshFlag) {
                        activity.mLiveRoomStateModel?.getOnlineUserList(
                            activity.mRoomId
                        )
                        activity.refreshFlag = false
                    } else {
                        LogUtils.d("3秒内不允许刷新成员列表")
                    }
                }
                try {
                    val creator =
                        if (activity.roomStatus != null) activity.roomStatus?.createUserId else null
                    // When the room's creator enters, the hint text is hidden; other senders leave
                    // it as it is.
                    if (creator != null && creator == senderId) {
                        activity.findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE
                    }
                } catch (e: Exception) {

                }

            }

            "raiseHandActive" -> {
                // After a ViewStub is inflated it leaves the hierarchy, so this lookup returns
                // null and only the inflated list view's visibility decides whether the bottom
                // menu shows its dot.
                val viewStub = activity.findViewById<ViewStub>(R.id.sub_user_list)
                val playVideoUserListView =
                    activity.findViewById<PlayVideoUserListView>(R.id.videoChatUserList)

                if (viewStub?.visibility == View.GONE || playVideoUserListView?.visibility == View.GONE) {
                    activity.findViewById<PlayBottomFloatMenuView>(R.id.bottomMenu)?.dotShowUser()
                }
            }

            else -> {}
        }
    }

}
