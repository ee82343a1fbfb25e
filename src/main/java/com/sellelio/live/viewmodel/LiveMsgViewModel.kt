/*
 * Routes event-bus traffic for one live room into LiveData that a screen can observe. init
 * registers two observers against this view model's own lifecycle. The first takes brush points,
 * stamps them with the room id and sends them to the server. The second parses MQTT messages for
 * the room and dispatches on the event name: it refreshes the cached online user list, publishes a
 * PDF URL, or publishes an on-screen chat entry. The observers are live from construction and stop
 * once onCleared moves the registry to DESTROYED.
 */
package com.sellelio.live.viewmodel

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.naoxiang.wp.wblib.bean.PointData
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.LiveRoomUserList
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.network.bean.AppResponseBody

class LiveMsgViewModel() : ViewModel(), LifecycleOwner {
    /**
     * The registry starts at RESUMED, so observers bound to this owner in init receive events
     * immediately rather than waiting for a screen lifecycle.
     */
    private val mLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.RESUMED
    }
    var pdfChang: MutableLiveData<String> = MutableLiveData<String>()
    var mScreenChatBean: MutableLiveData<ScreenChatBean> =
        MutableLiveData<ScreenChatBean>()

    fun init(mRoomId: Int) {
        LiveEventBus.get("TCP_SEND_SERVER_POINT", PointData::class.java)
            .observe(this, object : Observer<PointData> {
                override fun onChanged(t: PointData) {
                    // The incoming point is changed in place so the serialized JSON carries this
                    // room's id before it is synced.
                    t.roomId = mRoomId
                    LiveTeacherModel.get().init(mRoomId)
                        .syncBrush(GsonUtils.toJson(t), object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                            }
                        })
                }
            })
        // Every MQTT message arrives on this one key, so filtering by room and event happens
        // below.
        val observe1 = LiveEventBus.get("ALL_MSG", MQTTMessage::class.java)
        observe1.observe(this, object : Observer<MQTTMessage> {
            override fun onChanged(t: MQTTMessage) {
                val msg = t.msg
                val topic = t.topic
                // The raw message text is parsed into AppMQTTResponse, which supplies the event
                // name, the sender and a data payload.
                val appMQTTResponse = FastJsonUtils.toBean(msg, AppMQTTResponse::class.java)
                val event = appMQTTResponse.event
                val fromUserId = appMQTTResponse.fromUserId
                val fromUserName = appMQTTResponse.fromUserName
                // Messages whose topic is null or differs from this room's id are ignored. For
                // example, a message for room 7 reaching a view model initialised with 42 returns
                // here.
                if (topic == null || topic != mRoomId) {
                    return
                }
                if (event != null) {
                    when (event) {
                        "endTalkUi" -> {

                        }

                        "requireTalkUi" -> {

                        }

                        "enterRoom" -> {
                            LiveTeacherModel()
                                .init(mRoomId)
                                .getOnlineUserList { it ->
                                    if (it != null) {
                                        // Caches the list under the room-specific key, e.g.
                                        // "USER_ROOM_ULS42" for room 42, using the same key and
                                        // shape as LiveRoomStatusModel.getOnlineUserList. A null
                                        // list leaves the cache unchanged.
                                        MmkvHelper.getInstance()
                                            .putObject(
                                                "USER_ROOM_ULS" + mRoomId,
                                                LiveRoomUserList(it, 0)
                                            )
                                    }
                                }
                        }

                        "soundOn" -> {

                        }

                        "soundOff" -> {

                        }

                        "openPdf" -> {
                            Log.e("openPDF", "----openPdf---")
                            // The data payload is stringified and parsed again as a generic map to
                            // read the pdfUrl field.
                            val dataMap = FastJsonUtils.toBean(
                                appMQTTResponse.data.toString(),
                                Map::class.java
                            )
                            val pdfUrl = dataMap["pdfUrl"] as String
                            // postValue lets this run off the main thread. If several values are
                            // posted before it is delivered, observers may see only the last one.
                            pdfChang.postValue(pdfUrl)
                        }

                        "chatOnScreen" -> {
                            if (mRoomId == topic) {
                                val dataMap = FastJsonUtils.toBean(
                                    appMQTTResponse.data.toString(),
                                    Map::class.java
                                )
                                val message = dataMap["message"]
                                // The first field is always 0 on this path. If the map has no
                                // "message" entry, Kotlin's null toString yields the text "null".
                                mScreenChatBean.postValue(
                                    ScreenChatBean(
                                        0,
                                        fromUserId,
                                        fromUserName,
                                        message.toString()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    override fun getLifecycle(): Lifecycle {
        // One registry is kept for the life of this view model; it is resumed on creation and
        // destroyed when the view model is cleared.
        return mLifecycleRegistry
    }

    override fun onCleared() {
        // Moving to DESTROYED detaches every observer registered with this owner in init, so no
        // bus events reach a cleared view model.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onCleared()
    }

    /**
     * Carries one on-screen chat line posted through mScreenChatBean.
     */
    data class ScreenChatBean(
        var userId: Int,
        var fromUserId: Int,
        var fromUserName: String,
        var msg: String
    )
}
