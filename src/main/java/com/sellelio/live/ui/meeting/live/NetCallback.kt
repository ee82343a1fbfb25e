package com.sellelio.live.ui.meeting.live

import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.meeting.CompleteMeetingRoomInfoBody
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.network.bean.AppResponseBody

/**
 * The answer-level callback MeetingLiveActivity's requests are written with (imported there as JsonCallback):
 * the data of a body with code 200, the message and code of a body with another code, or the HTTP failure.
 */
interface NetCallback<T> {
    fun onNetSuccess(data: T?)
    fun onNetFailed(message: String?, code: String?)
    fun onNetError(errorCode: Int, message: String?)
}

/** Hands an OkGo answer (AppResponseBody) to a NetCallback, its data read as [type]. */
private class NetCallbackAdapter<B, T>(private val callback: NetCallback<T>, private val type: Class<T>) :
    JsonCallback<AppResponseBody<B>>() {

    override fun onSuccess(response: Response<AppResponseBody<B>>) {
        val body = response.body()
        when {
            body == null -> callback.onNetError(response.code(), response.message())
            body.code == 200 -> callback.onNetSuccess(dataAs(body.data))
            else -> callback.onNetFailed(body.msg, body.code.toString())
        }
    }

    override fun onError(response: Response<AppResponseBody<B>>) {
        callback.onNetError(response.code(), response.exception?.message ?: response.message())
    }

    @Suppress("UNCHECKED_CAST")
    private fun dataAs(data: Any?): T? = when {
        data == null -> null
        type.isInstance(data) -> data as T
        type == String::class.java -> GSON.toJson(data) as T
        else -> GSON.fromJson(GSON.toJsonTree(data), type)
    }

    companion object {
        private val GSON = Gson()
    }
}

private inline fun <B, reified T> adapt(callback: NetCallback<T>): JsonCallback<AppResponseBody<B>> =
    NetCallbackAdapter(callback, T::class.java)

internal fun LiveTeacherMeetingModel.syncBrush(json: String, callback: NetCallback<String>) = syncBrush(json, adapt(callback))
internal fun LiveTeacherMeetingModel.openVideo(callback: NetCallback<String>) = openVideo(adapt(callback))
internal fun LiveTeacherMeetingModel.closeVideo(callback: NetCallback<String>) = closeVideo(adapt(callback))
internal fun LiveTeacherMeetingModel.soundOn(callback: NetCallback<String>) = soundOn(adapt(callback))
internal fun LiveTeacherMeetingModel.soundOff(callback: NetCallback<String>) = soundOff(adapt(callback))
internal fun LiveTeacherMeetingModel.soundOnALL(callback: NetCallback<String>) = soundOnALL(adapt(callback))
internal fun LiveTeacherMeetingModel.soundOffALL(callback: NetCallback<String>) = soundOffALL(adapt(callback))
internal fun LiveTeacherMeetingModel.endTalk(userId: String, callback: NetCallback<String>) = endTalk(userId, adapt(callback))
internal fun LiveTeacherMeetingModel.getRoomInfo(roomId: Int, roomType: String, callback: NetCallback<CompleteMeetingRoomInfoBody>) =
    getRoomInfo(roomId, roomType, adapt(callback))
