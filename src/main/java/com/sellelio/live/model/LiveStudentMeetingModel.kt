/*
 * Holds one meeting-room id in a shared instance and turns each room interaction into a GET
 * request against the server. Callers take the instance from get(), set the room with init, then
 * call any action method. Each action builds a request through MyOkHttp with the stored roomId
 * plus its own parameters and hands the response to the caller's JsonCallback, so results arrive
 * only through that callback. mRoomId is the only state the methods share; callMasterTi takes its
 * room id as an argument instead.
 */
package com.sellelio.live.model

import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.network.bean.AppResponseBody

class LiveStudentMeetingModel {

    /**
     * Stored as text, so init(1024) keeps "1024". Being lateinit, any action method that reads it
     * before init has run throws UninitializedPropertyAccessException rather than sending a
     * request.
     */
    lateinit var mRoomId:String

    companion object{
            /**
             * Created on the first get() call and then reused, so a room id set through init stays
             * in place for every later caller until init runs again.
             */
            private var instance:LiveStudentMeetingModel?=null

            fun get():LiveStudentMeetingModel{
                if(instance==null){
                    instance = LiveStudentMeetingModel()
                }
                return instance!!
            }
    }

    /**
     * Overwrites the room for all later calls on the shared instance. It returns this so a call
     * can be chained as get().init(id).closeVideo(callback).
     */
    fun init(roomId:Int):LiveStudentMeetingModel{
        mRoomId = roomId.toString()
        return this
    }

    /**
     * 教师切换ppt或摄像头模式
     * mode
     * */
    fun teacherExchangeMode(mode:String,jsonCallback:JsonCallback<AppResponseBody<Any>>){
        // mode goes to the server unchanged; nothing here limits it to the PPT or camera values.
        MyOkHttp.get("alive/meeting/interact/changeMode")
                .params("mode",mode)
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 禁止视频
     * */
    fun closeVideo(jsonCallback:JsonCallback<AppResponseBody<LiveStatusBean>>){
        // closeVideo, openVideo, soundOff and soundOn declare LiveStatusBean as the response
        // payload type, while the other actions declare Any.
        MyOkHttp.get("alive/meeting/interact/closeVideo")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 开启视频
     * */
    fun openVideo(jsonCallback:JsonCallback<AppResponseBody<LiveStatusBean>>){
        MyOkHttp.get("alive/meeting/interact/openVideo")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 解散直播间
     * */
    fun dismissLiveRoom(jsonCallback:JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/dismissRoom")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 结束对话
     * */
    fun endTalk(userId:String,jsonCallback:JsonCallback<AppResponseBody<Any>>){
        // The userId-taking actions (endTalk, exitVideo, forbidChat, kickOutUser, dropOut) send
        // the target user together with the stored room. Whether the target is in that room is not
        // checked here.
        MyOkHttp.get("alive/meeting/interact/endTalk")
                .params("roomId",mRoomId)
                .params("userId",userId)
                .execute(jsonCallback)
    }

    /**
     * 下台
     * */
    fun exitVideo(userId:String,jsonCallback:JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/exitVideo")
                .params("roomId",mRoomId)
                .params("userId",userId)
                .execute(jsonCallback)
    }

    /**
     * 禁止聊天
     * */
    fun forbidChat(userId:String,jsonCallback:JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/forbidChat")
                .params("roomId",mRoomId)
                .params("userId",userId)
                .execute(jsonCallback)
    }

    /**
     * 全体禁言
     * */
    fun forbidChatAll(jsonCallback:JsonCallback<AppResponseBody<Any>>){
        // Room-wide counterpart of forbidChat: it sends only roomId and names no user.
        MyOkHttp.get("alive/meeting/interact/forbidChatAll")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 获取在线用户列表
     * */
    fun getOnlineUserList(jsonCallback:JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/getOnlineUserList")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 踢掉房间
     * */
    fun kickOutUser(userId:String,jsonCallback:JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/kickOutUser")
                .params("roomId",mRoomId)
                .params("userId",userId)
                .execute(jsonCallback)
    }

    /**
     * 老师关闭自己麦克风
     * */
    fun soundOff(jsonCallback:JsonCallback<AppResponseBody<LiveStatusBean>>){
        MyOkHttp.get("alive/meeting/interact/soundOff")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 全体关闭麦克风
     * */
    fun soundOffALL(jsonCallback:JsonCallback<AppResponseBody<Any>>){
        // soundOffALL and soundOnALL target the whole room, while soundOff and soundOn send the
        // same roomId-only request to different endpoints.
        MyOkHttp.get("alive/meeting/interact/soundOffAll")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 打开麦克风
     * */
    fun soundOn(jsonCallback:JsonCallback<AppResponseBody<LiveStatusBean>>){
        MyOkHttp.get("alive/meeting/interact/soundOn")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 全体打开麦克风
     * */
    fun soundOnALL(jsonCallback:JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/soundOnAll")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 发起举手
     * */
    fun startRaiseHand(duration:Long,jsonCallback:JsonCallback<AppResponseBody<Any>>){
        // duration is sent as given. No unit is fixed here, and zero or negative values are not
        // rejected before the request.
        MyOkHttp.get("alive/meeting/interact/startRaiseHand")
                .params("roomId",mRoomId)
                .params("duration",duration)
                .execute(jsonCallback)
    }

    /**
     * 签到
     * */
    fun signIn(jsonCallback: JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/sign/execute")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**下麦*/
    fun dropOut(userId: String,jsonCallback: JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/dropOut")
                .params("roomId",mRoomId)
                .params("userId",userId)
                .execute(jsonCallback)
    }


    /**
     * 举手
     * */
    fun raiseHand(jsonCallback: JsonCallback<AppResponseBody<Any>>){
        MyOkHttp.get("alive/meeting/interact/raiseHand")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 结束老师举手 老师拒绝学生
     * */
    fun raiseStudentHand(jsonCallback: JsonCallback<AppResponseBody<Any>>){
        // Sends the same roomId-only request as raiseHand but to the raiseHand/active endpoint.
        MyOkHttp.get("alive/meeting/interact/raiseHand/active")
                .params("roomId",mRoomId)
                .execute(jsonCallback)
    }

    /**
     * 学生问题回复
     * */
    fun reply(questionId:String,questionReply:String,jsonCallback: JsonCallback<AppResponseBody<Any>>){
        // The question id and the reply text travel as parameters of the same GET request as the
        // room id.
        MyOkHttp.get("alive/meeting/interact/question/reply")
                .params("roomId",mRoomId)
                .params("questionId",questionId)
                .params("questionReply",questionReply)
                .execute(jsonCallback)
    }

    /**
     * 老师回复学生举手
     * */
    fun replyTalk(result:String,jsonCallback: JsonCallback<AppResponseBody<Any>>){
        // result is passed through as a string; no user id is sent, so the room id alone scopes
        // the reply.
        MyOkHttp.get("alive/meeting/interact/replyTalk")
                .params("roomId",mRoomId)
                .params("result",result)
                .execute(jsonCallback)
    }

    /** Asks the server to have the room (the host first) fetch its member list again, once this attendee is in. */
    fun callMasterTi(roomId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // Uses the roomId argument rather than mRoomId, so it needs no prior init and leaves the
        // stored room unchanged.
        MyOkHttp.get("alive/meeting/interact/callMaster")
                .params("roomId", roomId)
                .execute(jsonCallback)
    }
}
