/*
 * Holds LiveData for a live room's interactive state and fills it from HTTP calls. doInterRoom,
 * doLoadRoomStatus and getOnlineUserList start requests and push the results into their LiveData.
 * The getters return the same instances, so a screen can observe before or after a request is
 * made. Results arrive asynchronously, and responses without code 200 leave the previous value in
 * place. The one exception is entering a room, which shows the server's message as a toast. Chat
 * messages are not fetched: updateMsg sets them and callMsg exposes them.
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
import com.sellelio.live.bean.LiveRoomUserList
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.bean.room.RoomStatus
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.network.bean.AppResponseBody

class LiveRoomStatusModel : ViewModel() {
    private var mutableList = MutableLiveData<RoomStatus>()
    private var mLiveRoomUserList = MutableLiveData<LiveRoomUserList>()
    private var chatMsgLiveData = MutableLiveData<ChatMsg>()
    private var mRoomIntersLiveData = MutableLiveData<RoomInters>()
    private var mMessageDialog = MutableLiveData<RoomInters>()

    /**
     * 获取房间状态
     */
    fun getRoomStatus(): MutableLiveData<RoomStatus> {
        return mutableList
    }

    /**
     * 进入互动房间
     */
    fun doInterRoom(roomId: Any, secret: Any) {
        // Builds a body such as {"roomId":42,"secret":"…"} from the two untyped arguments.
        val json = GsonUtils.toJson(mapOf("roomId" to roomId, "secret" to secret))
        MyOkHttp.post("alive/room/interact/enter")
            .upJson(json)
            .execute(object : JsonCallback<AppResponseBody<RoomInters>>() {
                override fun onSuccess(response: Response<AppResponseBody<RoomInters>>?) {
                    if (null != response) {
                        val body: AppResponseBody<RoomInters>? = response.body()
                        if (null != body) {
                            if (body.code == 200) {
                                // Assigned with value, not postValue, so this write must happen on
                                // the main thread.
                                mRoomIntersLiveData.value = body.data
                            } else {
                                // On a non-200 code the LiveData is left unchanged and only the
                                // server message is shown.
                                ToastUtils.showLong(body.msg)
                            }
                        }
                    }
                }
            })
    }

    /**
     * interRoomStatus 数据
     */
    fun intersRoomLiveData(): MutableLiveData<RoomInters> {
        return mRoomIntersLiveData
    }

    /**
     * 加载房间状态
     */
    fun doLoadRoomStatus(roomId: Int): MutableLiveData<RoomStatus> {
        // The same LiveData is returned at once; the status lands later through postValue, and
        // only when the code is 200.
        MyOkHttp.get("alive/room/interact/getStatus")
            .params("roomId", roomId)
            .execute(object : JsonCallback<AppResponseBody<RoomStatus>>() {
                override fun onSuccess(response: Response<AppResponseBody<RoomStatus>>?) {
                    val body: AppResponseBody<RoomStatus>? = response?.body()
                    val code: Int? = body?.code
                    val roomStatus: RoomStatus? = body?.data
                    if (code != null && code == 200) {
                        mutableList.postValue(roomStatus)
                    }
                }
            })
        return mutableList
    }

    // 获取直播间的用户
    fun getOnlineUserList(mRoomId: Int): MutableLiveData<LiveRoomUserList> {
        LiveTeacherModel()
            .init(mRoomId)
            .getOnlineUserList { it ->
                if (it != null) {
                    // Writes the same cache key as the enterRoom handler in LiveMsgViewModel, so
                    // both paths keep one shared copy per room.
                    MmkvHelper.getInstance()
                        .putObject(
                            "USER_ROOM_ULS" + mRoomId, LiveRoomUserList(
                                it,
                                0
                            )
                        );
                    mLiveRoomUserList?.postValue(LiveRoomUserList(it, 0))
                } else {
                    // Posting null, rather than skipping, lets observers clear a stale list when
                    // the fetch yields nothing.
                    mLiveRoomUserList?.postValue(null)
                }
            }
        return mLiveRoomUserList
    }

    /**
     * This overload hands the raw list, possibly null, straight to the caller. It neither caches
     * it nor touches mLiveRoomUserList.
     */
    fun getOnlineUserList(mRoomId: Int, listener: (List<RoomUserList>?) -> Unit) {
        LiveTeacherModel()
            .init(mRoomId)
            .getOnlineUserList { it ->
                listener.invoke(it)
            }
    }

    /**
     * 获取用户信息消息
     */
    fun getLiveRoomUserList(): MutableLiveData<LiveRoomUserList> {
        return mLiveRoomUserList
    }

    fun updateMsg(chatMsg: ChatMsg) {
        // Uses value, so callers must be on the main thread; observers of callMsg get the message
        // synchronously.
        chatMsgLiveData.value = chatMsg
    }

    //监听聊天室的发的消息
    fun callMsg(): MutableLiveData<ChatMsg> {
        return chatMsgLiveData
    }

}
