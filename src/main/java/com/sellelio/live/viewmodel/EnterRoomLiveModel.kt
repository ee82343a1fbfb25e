/*
 * Enters an interactive room by chaining three network calls and handing the combined result to a
 * caller-supplied callback. The caller's JSON is posted to an enter endpoint, whose reply gives
 * the room id. That id is then used to fetch the room status. A signature request then supplies
 * the SDK app id and user sign. Each step starts only from inside the previous step's success
 * handler, and only when the reply code is 200. Two parallel flows exist, one for meeting rooms
 * and one for course rooms. Only the meeting flow reports failed codes, through the shared
 * errorMsg LiveData.
 */
package com.sellelio.live.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.bean.room.RoomStatus
import com.sellelio.network.bean.AppResponseBody
import org.jetbrains.anko.AnkoLogger

class EnterRoomLiveModel : ViewModel(), AnkoLogger {
    /**
     * Holds the server's msg from whichever meeting-flow step returned a non-200 code. postValue
     * is used because it may be called from any thread, and LiveData keeps only the latest pending
     * value, so rapid failures can collapse into one update.
     */
    private val errorMsg = MutableLiveData<String>()

    /**
     * Returns the mutable instance itself, not a read-only view, so observers can also write to
     * it.
     */
    fun showMsg(): MutableLiveData<String> = errorMsg


    /**
     * 进入面基互动教室
     */
    fun enterRoomMeeting(json: String, enterRoomCallBack: EnterRoomCallBack) {
        // The caller's JSON is sent unchanged as the request body; the reply's data must carry the
        // roomId that the next request needs.
        MyOkHttp.post("alive/meeting/interact/enter")
            .upJson(json)
            .execute(object : JsonCallback<AppResponseBody<MeetingRoomInter>>() {
                // A null response or body skips the whole apply block. The chain then stops
                // without posting a message or calling the callback.
                override fun onSuccess(response: Response<AppResponseBody<MeetingRoomInter>>?) {
                    response?.body()?.apply {
                        when (code) {
                            200 -> {
                                // Captured here because inside the nested apply blocks below, data
                                // refers to the inner reply's body, and this enter result would
                                // otherwise be unreachable.
                                val message = data
                                MyOkHttp.get("alive/meeting/interact/getStatus")
                                    .params("roomId", message.roomId)
                                    .execute(object :
                                        JsonCallback<AppResponseBody<MeetingRoomStatus>>() {
                                        override fun onSuccess(response: Response<AppResponseBody<MeetingRoomStatus>>?) {
                                            response?.body()?.apply {
                                                when (code) {
                                                    200 -> {
                                                        // Captured for the same shadowing reason, so the
                                                        // sign callback can still pass the status along.
                                                        val enterRoom = data
                                                        // The sign request takes no room arguments; only its
                                                        // sdkAppId and userSign are used, together with the
                                                        // two values captured above.
                                                        QCloudUtils.getSign(object :
                                                            JsonCallback<AppResponseBody<LiveTencentSign>>() {
                                                            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign>>?) {
                                                                response?.body()?.apply {
                                                                    when (code) {
                                                                        200 -> {
                                                                            // The room id is posted on this bus key before the
                                                                            // caller's callback is invoked, for whatever
                                                                            // subscribes to that key.
                                                                            LiveEventBus.get<Any>(
                                                                                "TCP_SERVER_SUBSCRIBE_INTER_ROOM"
                                                                            ).post(message.roomId)
                                                                            // Reached only when all three replies had code 200.
                                                                            // The callback is never called on failure, so a
                                                                            // caller must observe showMsg to learn of errors.
                                                                            enterRoomCallBack.callback(
                                                                                EnterRoomRep(
                                                                                    enterRoom,
                                                                                    message,
                                                                                    data.sdkAppId,
                                                                                    data.userSign
                                                                                )
                                                                            )
                                                                        }
                                                                        else -> errorMsg.postValue(msg)
                                                                    }
                                                                }
                                                            }
                                                        })
                                                    }
                                                    else -> errorMsg.postValue(msg)
                                                }
                                            }


                                        }
                                    })
                            }
                            else -> errorMsg.postValue(msg)
                        }
                    }
                }
            })
    }


    /**
     * 进入课程互动教室
     */
    fun enterCourseRoomMeeting(json: String, courseEnterRoomCallBack: CourseEnterRoomCallBack) {
        // Same three-step chain as enterRoomMeeting, but it uses the course-room endpoints and
        // result types.
        MyOkHttp.post("alive/room/interact/enter")
            .upJson(json)
            .execute(object : JsonCallback<AppResponseBody<RoomInters?>>() {
                // The generic type makes data nullable here, unlike the meeting flow, which is why
                // the 200 branch below checks it.
                override fun onSuccess(response: Response<AppResponseBody<RoomInters?>>?) {
                    response?.body()?.apply {
                        when (code) {
                            200 -> {
                                // data is nullable here. A 200 reply with no data is dropped
                                // silently, like a non-200 code.
                                val enterCourseRoom = data ?: return@apply
                                // Status is requested with the room id from the course enter
                                // reply.
                                MyOkHttp.get("alive/room/interact/getStatus")
                                    .params("roomId", enterCourseRoom?.roomId!!)
                                    .execute(object :
                                        JsonCallback<AppResponseBody<RoomStatus>>() {
                                        override fun onSuccess(response: Response<AppResponseBody<RoomStatus>>?) {
                                            response?.body()?.apply {
                                                when (code) {
                                                    200 -> {
                                                        // Kept as a local so the sign callback can reach it
                                                        // once its own data shadows this one.
                                                        val enterRoom = data
                                                        QCloudUtils.getSign(object :
                                                            JsonCallback<AppResponseBody<LiveTencentSign>>() {
                                                            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign>>?) {
                                                                response?.body()?.apply {
                                                                    // In this flow every non-200 code, at any of the
                                                                    // three steps, ends the chain with empty branches:
                                                                    // neither errorMsg nor the callback is touched, so a
                                                                    // caller gets no signal.
                                                                    when (code) {
                                                                        200 -> {
                                                                            // Posts on the same bus key as the meeting flow, so
                                                                            // subscribers receive course and meeting room ids
                                                                            // alike.
                                                                            LiveEventBus.get<Any>(
                                                                                "TCP_SERVER_SUBSCRIBE_INTER_ROOM"
                                                                            ).post(enterCourseRoom?.roomId)
                                                                            // Invoked at most once per call, and only after the
                                                                            // enter, status and sign replies have all succeeded.
                                                                            courseEnterRoomCallBack.callback(
                                                                                EnterRoomCourse(
                                                                                    enterRoom,
                                                                                    enterCourseRoom!!,
                                                                                    data.sdkAppId,
                                                                                    data.userSign
                                                                                )
                                                                            )
                                                                        }
                                                                        else -> {
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        })
                                                    }
                                                    else -> {}
                                                }
                                            }
                                        }
                                    })
                            }
                            else -> {}
                        }
                    }
                }
            })
    }


    /**
     * Receives the meeting-flow bundle; its single method is called only on full success.
     */
    interface EnterRoomCallBack {
        fun callback(enterRoomRep: EnterRoomRep)
    }

    /**
     * Course-flow counterpart of EnterRoomCallBack, carrying EnterRoomCourse instead.
     */
    interface CourseEnterRoomCallBack {
        fun callback(enterRoomRep: EnterRoomCourse)
    }


    /**
     * Combines the results of the three meeting steps: roomStatus from getStatus, roomInters from
     * enter, and sdkAppId and userSign from the sign reply.
     */
    data class EnterRoomRep(
        val roomStatus: MeetingRoomStatus,
        val roomInters: MeetingRoomInter,
        val sdkAppId: Int,
        val userSign: String
    )

    /**
     * Holds the same four values as EnterRoomRep, built from the course-room reply types.
     */
    data class EnterRoomCourse(
        val roomStatus: RoomStatus,
        val roomInters: RoomInters,
        val sdkAppId: Int,
        val userSign: String
    )
}
