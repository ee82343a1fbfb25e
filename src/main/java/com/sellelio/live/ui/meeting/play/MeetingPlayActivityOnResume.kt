/*
 * Runs on each resume of the meeting player and wires the screen to the live room state model. It
 * pins the video layout's own-user id, and on the first pass only it registers the room-status,
 * chat and user-list observers. The user-list observer enters the room on its first emission,
 * caches the list, fills the user list view and the id-to-name map, applies this user's document
 * rights, and hands the list to the video layout. Then the bars are hidden, room status and online
 * users are requested on an IO coroutine, and the topic is subscribed.
 */
package com.sellelio.live.ui.meeting.play

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.BarUtils
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingLiveRoomUserList
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.view.custom.MeetingPlayBottomFloatMenuView
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayVideoUserListView
import com.sellelio.live.view.MyScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun MeetingPlayActivity.onResumeBody() {
    // roomStatus must already be set when this runs, because the `!!` throws if it is null.
    findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.setMySelfUserId(
        roomStatus!!.createUserId.toString()
    )
    // The guard keeps observers from being added again on later resumes. isInitView is only set
    // inside the model's apply, so with a null model the guard stays open.
    if (!isInitView) {
        mLiveRoomStateModel?.apply {
            // Inside apply, roomStatus is the model's LiveData, not the activity property used
            // above.
            roomStatus.observe(this@onResumeBody, RoomStatusObserver(this@onResumeBody))
            callMsg().observe(this@onResumeBody, ChatMsgObserver(this@onResumeBody))
            getLiveRoomUserList().observe(
                this@onResumeBody,
                Observer<MeetingLiveRoomUserList> { t ->
                    if (!isEnterRoom) {
                        enterRoom()
                        isEnterRoom = true
                    }
                    // The key ends with the room id, so a room id of 42 is stored under
                    // "USER_ROOM_ULS42".
                    MmkvHelper.getInstance().putObject("USER_ROOM_ULS$mRoomId", t)
                    t?.let {
                        t.content?.let { roomListUsers ->
                            findViewById<MeetingPlayVideoUserListView>(R.id.videoChatUserList)?.loadData(
                                t.content!!
                            )
                            for (roomlistuser in roomListUsers) {
                                try {
                                    // A failing insert is logged and skipped, so the loop goes on
                                    // to the next user.
                                    mapUser.put(roomlistuser.userId.toString(), roomlistuser.name)
                                } catch (e: java.lang.Exception) {
                                    Log.e(
                                        "RTCActivity",
                                        "${if (e.message != null) e.message else "liveRoomUserList初始化异常"}"
                                    )
                                }
                                // Only the entry whose userId matches mUserId changes this user's
                                // expert flag and document rights.
                                if (roomlistuser.userId == mUserId) {//是自己
                                    isExpert = roomlistuser.expert
                                    findViewById<MeetingPlayBottomFloatMenuView>(R.id.bottomMenu)?.grantDoc(
                                        roomlistuser.handleDoc
                                    )
                                    // This branch applies PDF mode with operating rights: the page
                                    // arrows are shown, scrolling is enabled and isGrantDoc is
                                    // set.
                                    if (CodeMasterUtils.isPdfMode() && roomlistuser.handleDoc) {//PDF模式 并拥有操作权限
                                        findViewById<ImageView>(R.id.left).visibility = View.VISIBLE
                                        findViewById<ImageView>(R.id.right).visibility =
                                            View.VISIBLE
                                        findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
                                        isGrantDoc = true
                                    } else {
                                        // This branch applies rights outside PDF mode: the arrows
                                        // stay hidden but isGrantDoc is still true.
                                        if (roomlistuser.handleDoc) {//拥有操作权限
                                            findViewById<ImageView>(R.id.left).visibility = View.GONE
                                            findViewById<ImageView>(R.id.right).visibility =
                                                View.GONE
                                            isGrantDoc = true
                                        } else {//无权限
                                            findViewById<ImageView>(R.id.left).visibility = View.GONE
                                            findViewById<ImageView>(R.id.right).visibility =
                                                View.GONE
                                            isGrantDoc = false
                                        }
                                    }
                                }
                            }
                            // The layout gets the whole list after the loop has filled mapUser.
                            findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.updateUserInfo(
                                roomListUsers
                            )
                        }
                    }
                })
            isInitView = true
        }
    }

    navigationBarStatusBar(this, true)
    setNavigationBarStatusBarTranslucent(this)
    BarUtils.setNavBarVisibility(this, false)
    BarUtils.setStatusBarVisibility(this, false)
    mLiveRoomStateModel?.apply {
        // Both requests run one after the other on an IO thread, started afresh on every resume.
        CoroutineScope(Dispatchers.IO).launch {
            doLoadRoomStatus(mRoomId)
            getOnlineUserList(mRoomId)
        }
    }

    subscribeTopic()
}
