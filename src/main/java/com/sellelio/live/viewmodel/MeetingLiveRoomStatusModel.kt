/*
 * Wraps the live meeting room's network calls and exposes their results as LiveData for the UI to
 * observe. Each request runs in a fresh IO coroutine and finishes in a JsonCallback, which writes
 * into one of the shared LiveData fields. The getter-style methods return those same field
 * objects, so observers attach once and then receive every later update. The chat-message field is
 * only set locally through updateMsg.
 */
package com.sellelio.live.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.bean.meeting.MeetingLiveRoomUserList
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.network.bean.AppResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MeetingLiveRoomStatusModel : ViewModel() {

    /**
     * Latest room status, which doLoadRoomStatus fills. The same object is exposed as roomStatus
     * and returned from doLoadRoomStatus.
     */
    internal var mutableList: MutableLiveData<MeetingRoomStatus> =
        MutableLiveData()

    /**
     * Online users for the room, filled by the single-argument getOnlineUserList.
     */
    internal var mLiveRoomUserList: MutableLiveData<MeetingLiveRoomUserList> =
        MutableLiveData()

    val roomStatus: MutableLiveData<MeetingRoomStatus>
        get() = mutableList

    private var chatMsgLiveData: MutableLiveData<ChatMsg> = MutableLiveData()

    internal var mRoomIntersLiveData: MutableLiveData<MeetingRoomInter> =
        MutableLiveData()

    private var mMessageDialog: MutableLiveData<MeetingRoomInter> = MutableLiveData()

    /**
     * Enters the room by posting roomId and secret as JSON. On code 200 it stores the response
     * data in mRoomIntersLiveData. Any other code shows the server message as a toast, and a null
     * response or body is ignored.
     */
    fun doInterRoom(roomId: Any, secret: Any) {
        CoroutineScope(Dispatchers.IO).launch {
            val tmpMap = mapOf("roomId" to roomId, "secret" to secret)
            MyOkHttp.post("alive/meeting/interact/enter").upJson(GsonUtils.toJson(tmpMap))
                .execute(object :
                    JsonCallback<AppResponseBody<MeetingRoomInter>>() {
                    override fun onSuccess(response: Response<AppResponseBody<MeetingRoomInter>>?) {
                        response?.body()?.let {
                            if (it.code == 200) {
                                mRoomIntersLiveData.value = it.data
                            } else {
                                ToastUtils.showLong(it.msg)
                            }
                        }
                    }
                })
        }

    }

    fun intersRoomLiveData(): MutableLiveData<MeetingRoomInter> {
        return mRoomIntersLiveData
    }


    /**
     * Returns the LiveData at once, before the request completes, so callers must observe it
     * rather than read its value.
     */
    fun doLoadRoomStatus(roomId: Int): MutableLiveData<MeetingRoomStatus> {
        CoroutineScope(Dispatchers.IO).launch {
            MyOkHttp.get("alive/meeting/interact/getStatus")
                .params("roomId", roomId)
                .execute(object :
                    JsonCallback<AppResponseBody<MeetingRoomStatus>>() {
                    override fun onSuccess(response: Response<AppResponseBody<MeetingRoomStatus>>?) {
                        val body = response?.body()
                        val code = body?.code
                        val data = body?.data
                        // postValue is used because the value may be set off the main thread. On
                        // code 200 a null data field is still posted, so observers may receive
                        // null.
                        if (code == 200) {
                            mutableList.postValue(data)
                        }
                    }
                })
        }

        return mutableList
    }

    fun getOnlineUserList(mRoomId: Int): MutableLiveData<MeetingLiveRoomUserList> {
        CoroutineScope(Dispatchers.IO).launch {
            // Builds a new LiveTeacherMeetingModel for each call, so no state is kept between
            // fetches.
            LiveTeacherMeetingModel().init(mRoomId)
                .getOnlineUserList {
                    // cache the online user list per room
                    MmkvHelper.getInstance().putObject(
                        "USER_ROOM_ULS${mRoomId}", MeetingLiveRoomUserList(
                            it, 0
                        )
                    )
                    mLiveRoomUserList?.postValue(MeetingLiveRoomUserList(it, 0))
                }
        }
        return mLiveRoomUserList
    }

    /**
     * Does the same fetch, but hands the list straight to the listener without caching it or
     * updating any LiveData.
     */
    fun getOnlineUserList(mRoomId: Int, listener: (List<MeetingRoomUser>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            LiveTeacherMeetingModel().init(mRoomId)
                .getOnlineUserList {
                    listener.invoke(it)
                }
        }
    }

    fun getLiveRoomUserList(): MutableLiveData<MeetingLiveRoomUserList> {
        return mLiveRoomUserList
    }

    /**
     * setValue must be called on the main thread.
     */
    fun updateMsg(chatMsg: ChatMsg) {
        chatMsgLiveData.value = chatMsg
    }

    fun callMsg(): MutableLiveData<ChatMsg> {
        return chatMsgLiveData
    }

}
