/*
 * Wraps the live room's interaction endpoints as one-call HTTP GET requests, covering mode
 * changes, video and microphone control, muting, removing users, hand raising, sign-in and
 * question replies. A single shared instance holds the current room id. Callers obtain it through
 * get(), set the room with init(), then call any request method, whose parsed response is
 * delivered to the JsonCallback passed in. Every request sends roomId, plus a userId, mode,
 * duration or question fields where the method takes them. Apart from init, no method keeps
 * results or changes state.
 */
package com.sellelio.live.model

import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.network.bean.AppResponseBody

/**
 * @Describe 学生iM room model
 */
class LiveStudentModel {
    /**
     * Set only by init. Any request made before init reads this unset lateinit property and throws
     * UninitializedPropertyAccessException instead of sending. The Int id is stored as its decimal
     * string, so 1024 becomes "1024".
     */
    lateinit var mRoomId: String

    companion object {
        private var instance: LiveStudentModel? = null
        /**
         * Creates the instance on the first call and returns the same one afterwards. A room id
         * set through one caller's init is therefore used by later requests from every caller
         * until init is called again.
         */
        fun get() = instance ?: LiveStudentModel().also { instance = it }
    }

    /**
     * Returns this so calls can be chained, as in get().init(roomId).openVideo(callback). Calling
     * it again switches every later request to the new room.
     */
    fun init(roomId: Int): LiveStudentModel {
        mRoomId = roomId.toString()
        return this
    }

    /**
     * 老师切换模式
     */
    fun teacherExchangeMode(mode: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // The mode string is passed through unchanged, and the method itself does not restrict
        // which values are sent.
        MyOkHttp.get("alive/room/interact/changeMode")
            .params("mode", mode)
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 关闭视频
     */
    fun closeVideo(jsonCallback: JsonCallback<AppResponseBody<LiveStatusBean>>) {
        // closeVideo, openVideo, soundOff and soundOn expect a LiveStatusBean in their response
        // body. The other requests here are typed with Any.
        MyOkHttp.get("alive/room/interact/closeVideo")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 打开视频
     */
    fun openVideo(jsonCallback: JsonCallback<AppResponseBody<LiveStatusBean>>) {
        MyOkHttp.get("alive/room/interact/openVideo")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 解散房间
     */
    fun dismissLiveRoom(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/dismissRoom")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 结束用户发言
     */
    fun endTalk(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // userId names the room member the action applies to and is sent alongside roomId.
        // exitVideo, forbidChat, kickOutUser and dropOut build their requests the same way.
        MyOkHttp.get("alive/room/interact/endTalk")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    /**
     * 踢出下麦
     */
    fun exitVideo(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/exitVideo")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    /**
     * 禁言
     */
    fun forbidChat(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/forbidChat")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    /**
     * 禁言全体
     */
    fun forbidChatAll(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/forbidChatAll")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }


    /**
     * 获取在线用户列表
     */
    fun getOnlineUserList(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/getOnlineUserList")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 踢人
     */
    fun kickOutUser(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/kickOutUser")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    /**
     * 用户禁麦
     */
    fun soundOff(jsonCallback: JsonCallback<AppResponseBody<LiveStatusBean>>) {
        MyOkHttp.get("alive/room/interact/soundOff")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 全员禁麦
     */
    fun soundOffALL(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/soundOffAll")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 用户取消禁麦
     */
    fun soundOn(jsonCallback: JsonCallback<AppResponseBody<LiveStatusBean>>) {
        MyOkHttp.get("alive/room/interact/soundOn")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 全员取消禁麦
     */
    fun soundOnALL(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/soundOnAll")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 开启举手
     * @param duration 举手持续时间
     */
    fun startRaiseHand(duration: Long, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // duration is sent unchanged alongside roomId, and the method adds no bounds of its own.
        MyOkHttp.get("alive/room/interact/startRaiseHand")
            .params("roomId", mRoomId)
            .params("duration", duration)
            .execute(jsonCallback)
    }

    /**
     * 实行签到
     */
    fun signIn(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/sign/execute")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 踢出房间
     */
    fun dropOut(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/dropOut")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    /**
     * 学生举手
     */
    fun raiseHand(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // Takes no userId, so the request only identifies the room. raiseStudentHand below is
        // built the same way on a different path.
        MyOkHttp.get("alive/room/interact/raiseHand")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 老师开始点学生举手
     */
    fun raiseStudentHand(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/raiseHand/active")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * 老师回复学生问题
     * @param questionId 学生提问ID
     * @param questionReply 回复内容
     */
    fun reply(questionId: String, questionReply: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // questionId ties the reply to an earlier student question. It is sent, together with the
        // reply text and roomId, as a request parameter.
        MyOkHttp.get("alive/room/interact/question/reply")
            .params("roomId", mRoomId)
            .params("questionId", questionId)
            .params("questionReply", questionReply)
            .execute(jsonCallback)
    }

}
