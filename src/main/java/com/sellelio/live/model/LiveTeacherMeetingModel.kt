/*
 * Sends the teacher's meeting-room commands and queries to the server as HTTP requests through
 * MyOkHttp and hands each reply to the caller's JsonCallback. A single shared instance comes from
 * get() and must be given a room id through init before any room-scoped call, because most methods
 * read mRoomId while building their request. The file, evaluation and room-info calls that take no
 * room id work without init. A few methods build their request inside a coroutine on
 * Dispatchers.IO and return at once. Only getOnlineUserList unpacks the reply itself, passing the
 * user list to both its lambda and the listener kept in the companion object.
 */
package com.sellelio.live.model

import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.FastJsonUtils
import com.sellelio.live.bean.CosContent
import com.sellelio.live.bean.FileBeanEvent
import com.sellelio.live.bean.Question
import com.sellelio.live.bean.SignInList
import com.sellelio.live.bean.meeting.ChatMsgRep
import com.sellelio.live.bean.meeting.MeetingLiveRoomUserList
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.bean.pingjia.PingjiaData
import com.sellelio.network.bean.AppResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 名称：教师会议操作
 */
class LiveTeacherMeetingModel {
    /**
     * Room id as a string, shared by every room-scoped request; reading it before init throws
     * UninitializedPropertyAccessException, and getOnlineUserList treats "-1" as no room.
     */
    lateinit var mRoomId: String

    /**
     * Holds process-wide state, so every caller of get() shares one model, one room id and one
     * user-list listener.
     */
    companion object {
        private var liveUserListener: LiveUserListener? = null
        /**
         * Replaces any earlier listener; only one listener is held at a time, and it is called
         * from getOnlineUserList alongside that call's own lambda.
         */
        fun setLiveUserListener(liveUserListener: LiveUserListener) {
            LiveTeacherMeetingModel.liveUserListener = liveUserListener
        }

        private var instance: LiveTeacherMeetingModel? = null

        private fun setInstance(instance: LiveTeacherMeetingModel) {
            LiveTeacherMeetingModel.instance = instance
        }

        /**
         * Creates the instance on first use and returns the same one afterwards.
         */
        private fun getInstance(): LiveTeacherMeetingModel? {
            if (instance == null) {
                instance = LiveTeacherMeetingModel()
            }
            return instance
        }

        fun get(): LiveTeacherMeetingModel {
            return getInstance()!!
        }

        /**
         * Receives the online user list each time getOnlineUserList gets a non-empty list back.
         */
        interface LiveUserListener {
            fun userCall(list: MutableList<MeetingRoomUser>)
        }
    }

    /**
     * Returns this so calls can be chained, e.g. get().init(5).closeVideo(cb) sends roomId "5";
     * the id stays until init is called again, and init(-1) makes getOnlineUserList send nothing.
     */
    fun init(roomId: Int): LiveTeacherMeetingModel {
        mRoomId = roomId.toString()
        return this
    }

    //互动直播切换模式
    fun teacherExchangeMode(mode: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // The launch returns before the request is built, so a caller cannot rely on the request
        // having been sent when this method returns; the reply still arrives through jsonCallback.
        CoroutineScope(Dispatchers.IO).launch {

            MyOkHttp
                .get("alive/meeting/interact/changeMode")
                .params("mode", mode)
                .params("roomId", mRoomId)
                .execute(jsonCallback)
        }
    }

    fun closeVideo(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/closeVideo")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    fun openVideo(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/openVideo")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * Room-and-user commands such as this one all send roomId from init plus the given userId as
     * GET query parameters.
     */
    fun dropOut(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp
            .get("alive/meeting/interact/dropOut")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    fun dismissLiveRoom(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/dismissRoom")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    fun requireTalk(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp
            .get("alive/meeting/interact/requireTalk")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    fun endTalk(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp
            .get("alive/meeting/interact/endTalk")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    fun exitVideo(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp
            .get("alive/meeting/interact/exitVideo")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    fun forbidChat(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/forbidChat")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    fun allowChat(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/allowChat")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    fun allowChatAll(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/allowChatAll")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    fun forbidChatAll(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/forbidChatAll")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * Takes a plain lambda instead of a JsonCallback, so failures, non-200 codes and empty lists
     * are never reported to the caller.
     */
    fun getOnlineUserList(jsonCallback: (MutableList<MeetingRoomUser>) -> Unit) {
        // Skips the request entirely for the "-1" room id, so nothing is called back.
        if (mRoomId != "-1") {
            CoroutineScope(Dispatchers.IO).launch {
                // Cancels by the same tag the new request carries, aiming at an earlier list
                // request still in flight so repeated polls do not stack up.
                MyOkHttp.getInstance().cancelTag("getOnlineUserList")
                MyOkHttp
                    .get("alive/meeting/interact/getOnlineUserList")
                    .params("roomId", mRoomId)
                    .tag("getOnlineUserList")
                    .execute(object :
                        JsonCallback<AppResponseBody<MeetingLiveRoomUserList>?>() {
                        override fun onSuccess(response: Response<AppResponseBody<MeetingLiveRoomUserList>?>?) {
                            if (null != response) {
                                if (null != response.body()) {
                                    // Only code 200 is handled; any other code is dropped without
                                    // notice.
                                    if (response.body()!!.code == 200) {
                                        // Any exception here is swallowed, including one thrown by
                                        // the caller's lambda or the listener; if the lambda
                                        // throws, the listener is not called.
                                        try {
                                            val data = response.body()!!.data.content
                                            // An empty list triggers neither callback, so the
                                            // caller keeps whatever list it last received.
                                            if (null != data && data.isNotEmpty()) {
                                                // The lambda and the listener each get their own
                                                // mutable copy, so changes made by one do not show
                                                // up in the other.
                                                jsonCallback.invoke(data.toMutableList())
                                                liveUserListener?.userCall(response.body()!!.data.content.toMutableList())
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    fun kickOutUser(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        CoroutineScope(Dispatchers.IO).launch {
            MyOkHttp
                .get("alive/meeting/interact/kickOutUser")
                .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
        }
    }

    fun soundOff(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // Cancels an earlier request with the same tag before sending a new one.
        MyOkHttp.getInstance().cancelTag("soundOff")
        MyOkHttp.get("alive/meeting/interact/soundOff").params("roomId", mRoomId).tag("soundOff")
            .execute(jsonCallback)
    }

    fun soundOffALL(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/soundOffAll")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    fun soundOn(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.getInstance().cancelTag("soundOn")
        MyOkHttp.get("alive/meeting/interact/soundOn").tag(this)
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    fun soundOnALL(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/soundOnAll")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * The duration value is sent as given; its unit is decided by the server.
     */
    fun startRaiseHand(duration: Long, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/meeting/interact/startRaiseHand")
            .params("roomId", mRoomId)
            .params("duration", duration)
            .execute(jsonCallback)
    }

    /**
     * Sends a JSON body instead of query parameters; the message is trimmed first, so "  hi " is
     * posted as "hi".
     */
    fun chatOnScreen(message: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        val map = mutableMapOf<String, Any>()
        map["roomId"] = mRoomId
        map["message"] = message.trim()
        MyOkHttp.post("alive/meeting/interact/chatOnScreen")
            .upJson(FastJsonUtils.toJson(map)).execute(jsonCallback)
    }

    fun signInUserList(jsonCallback: JsonCallback<AppResponseBody<SignInList>>) {
        MyOkHttp.get("alive/meeting/interact/sign/userList")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    fun questionUserList(questionId: String, jsonCallback: JsonCallback<AppResponseBody<SignInList>>) {
        MyOkHttp.get("alive/meeting/interact/question/userList")
            .params("questionId", questionId)
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    fun distribute(
        duration: Int,
        multipleChoice: Boolean,
        optionCount: Int,
        jsonCallback: JsonCallback<AppResponseBody<Question>>
    ) {
        // roomId goes into the JSON as a string while the other three values keep their number and
        // boolean types.
        val keyVaule = mutableMapOf<String, Any>()
        keyVaule["duration"] = duration
        keyVaule["multipleChoice"] = multipleChoice
        keyVaule["optionCount"] = optionCount
        keyVaule["roomId"] = mRoomId
        MyOkHttp.post("alive/meeting/interact/question/distribute")
            .upJson(FastJsonUtils.toJson(keyVaule))
            .execute(jsonCallback)

    }

    /**
     * The JSON is posted unchanged and no roomId is added, so the caller's JSON must identify the
     * room itself.
     */
    fun syncBrush(json: String, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("alive/meeting/interact/brush/sync")
            .upJson(json)
            .execute(call)
    }

    /**
     * Sent as POST with roomId as a parameter instead of a JSON body.
     */
    fun clearBrush(call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("alive/meeting/interact/brush/clean")
            .params("roomId", mRoomId)
            .execute(call)
    }

    fun cancelBrush(call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("alive/meeting/interact/brush/cancel")
            .params("roomId", mRoomId)
            .execute(call)
    }

    //互动直播室文件添加
    fun cosLiveFileAdd(path: String, fileName: String, call: JsonCallback<AppResponseBody<Any>>) {

        // Serialised with Gson instead of FastJson, and no room id is attached, so the file is
        // registered for the user.
        val map = mapOf("key" to path, "name" to fileName)
        MyOkHttp
            .post("user/attachment/add")
            .upJson(GsonUtils.toJson(map))
            .execute(call)
    }

    //互动直播室文件转码添加
    fun cosLiveFileAddTranscode(path: String, fileName: String, call: JsonCallback<AppResponseBody<Any>>) {

        // Same body as cosLiveFileAdd plus roomType "meeting", posted to the transcode endpoint.
        val map = mapOf("key" to path, "name" to fileName, "roomType" to "meeting")
        MyOkHttp
            .post("user/attachment/transcode/add")
            .upJson(GsonUtils.toJson(map))
            .execute(call)
    }

    //获取互动直播室文件列表
    fun cosLiveFileList(page: Int, pageSize: Int, call: JsonCallback<AppResponseBody<CosContent>>) {
        // Paging values are passed straight through, and no room id is sent.
        MyOkHttp
            .get("user/attachment/list")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(call)
    }

    //获取互动直播室文件信息
    fun cosLiveFileInfo(fileId: Any, call: JsonCallback<AppResponseBody<FileBeanEvent>>) {
        // Both values are turned into strings, so an id of 42 is sent as "42".
        MyOkHttp
            .get("user/attachment/info")
            .params("id", "$fileId")
            .params("roomId", "$mRoomId")
            .execute(call)
    }

    //互动直播室删除文件/user/attachment/delete/{id}
    fun cosDelete(
        pdfId: Any,
        call: JsonCallback<AppResponseBody<Any>>
    ) {
        // The id becomes part of the path, so pdfId 17 gives "user/attachment/delete/17".
        MyOkHttp
            .delete("user/attachment/delete/" + pdfId)
            .execute(call)
    }

    fun openPdf(pdfid: Int, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("alive/meeting/interact/pdf/open")
            .params("pdfId", pdfid)
            .params("roomId", mRoomId)
            .execute(call)
    }

    /**
     * Only the page number is sent, so the document opened through openPdf is assumed on the
     * server side.
     */
    fun turnPdf(pdfPage: Int, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("alive/meeting/interact/pdf/turn")
            .params("roomId", mRoomId)
            .params("pdfPage", pdfPage)
            .execute(call)
    }

    //提交课程评价信息
    fun coursePingjiaSubmit(json: String, call: JsonCallback<AppResponseBody<Any>>) {
        // The caller supplies the complete JSON body.
        MyOkHttp
            .post("course/apprise/alive/submit")
            .upJson(json)
            .execute(call)
    }
    //获取课程评价维度列表
    fun coursePingList(call: JsonCallback<AppResponseBody<PingjiaData>>) {
        // Takes no parameters at all, so it does not depend on init.
        MyOkHttp
            .get("course/apprise/alive/dimension/list")
            .execute(call)
    }

    //授权文档
    fun grantDoc(
        userId: Any, call: JsonCallback<AppResponseBody<Any>>
    ) {
        // grantDoc, grantExpert, revokeDoc and revokeExpert share this form: roomId from init plus
        // the user id turned into a string.
        MyOkHttp
            .get("alive/meeting/interact/grantDoc")
            .params("roomId", mRoomId)
            .params("userId", "$userId")
            .execute(call)
    }

    //授权答疑
    fun grantExpert(
        userId: Any, call: JsonCallback<AppResponseBody<Any>>
    ) {
        MyOkHttp
            .get("alive/meeting/interact/grantExpert")
            .params("roomId", mRoomId)
            .params("userId", "$userId")
            .execute(call)
    }

    //收回授权文档
    fun revokeDoc(
        userId: Any, call: JsonCallback<AppResponseBody<Any>>
    ) {
        MyOkHttp
            .get("alive/meeting/interact/revokeDoc")
            .params("roomId", mRoomId)
            .params("userId", "$userId")
            .execute(call)
    }

    fun revokeExpert(
        userId: Any, call: JsonCallback<AppResponseBody<Any>>
    ) {
        MyOkHttp
            .get("alive/meeting/interact/revokeExpert")
            .params("roomId", mRoomId)
            .params("userId", "$userId")
            .execute(call)
    }

    //获取历史消息
    fun getChatMsg(call: JsonCallback<AppResponseBody<ChatMsgRep>>) {
        CoroutineScope(Dispatchers.IO).launch {
            MyOkHttp
                .get("alive/meeting/interact/getChatMsg")
                .params("roomId", mRoomId)
                .execute(call)
        }
    }

    /**
     * Uses the roomId argument instead of mRoomId, so it can be called before init.
     */
    fun getRoomInfo(roomId: Int, roomType: String, call: JsonCallback<AppResponseBody<LiveRoomInfo>>) {
        CoroutineScope(Dispatchers.IO).launch {
            var params = HttpParams()
            params.put("roomId", roomId)
            params.put("roomType", roomType)
            MyOkHttp
                .get("alive/app/alive/info")
                .params(params)
                .execute(call)
        }
    }

    /**
     * resource defaults to 0 when the caller leaves it out, and it is sent along with the room id
     * and type.
     */
    fun getShareRoomInfo(
        roomId: Int, roomType: String,
        resource: Int = 0, call: JsonCallback<AppResponseBody<LiveRoomInfo>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            var params = HttpParams()
            params.put("roomId", roomId)
            params.put("roomType", roomType)
            params.put("resource", resource)
            MyOkHttp
                .get("alive/app/alive/getShareInfo")
                .params(params)
                .execute(call)
        }
    }

    //清除举手
    fun clearRaiseHand(call: JsonCallback<AppResponseBody<Any>>) {
        // Launched on Dispatchers.IO like the other coroutine-based calls; the reply still arrives
        // only through call.
        CoroutineScope(Dispatchers.IO).launch {
            MyOkHttp
                .get("alive/meeting/interact/cleanRaiseHand")
                .params("roomId", mRoomId)
                .execute(call)
        }
    }
}
