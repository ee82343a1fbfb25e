/*
 * Wraps the teacher-side live-room HTTP endpoints in one shared model object. Callers obtain it
 * through the companion's get() and call init with the room id. Each method then builds an OkGo
 * GET, POST or DELETE through MyOkHttp, adds mRoomId where the endpoint takes it, and hands the
 * server reply to the caller's callback. Only getOnlineUserList reads the reply itself: it passes
 * the user list both to a lambda and to a listener kept in the companion. The room id and the
 * listener live on the singleton and its companion, so every caller of get() sees the same values.
 */
package com.sellelio.live.model

import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.FastJsonUtils
import com.sellelio.live.bean.CosContent
import com.sellelio.live.bean.LiveRoomUserList
import com.sellelio.live.bean.Question
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.bean.SignInList
import com.sellelio.live.bean.meeting.ChatMsgRep
import com.sellelio.live.bean.pingjia.PingjiaData
import com.sellelio.network.bean.AppResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveTeacherModel {

    /**
     * Set only by init. Any method that reads it throws UninitializedPropertyAccessException if
     * init has not run first, since a lateinit property has no default.
     */
    lateinit var mRoomId:String
    /**
     * Stores the numeric room id as its decimal string and returns the same object so calls chain;
     * get().init(1024) leaves mRoomId as "1024". Because get() hands out one shared object, a
     * later init with another room replaces the id for every caller.
     */
    fun init(roomId:Int):LiveTeacherModel{
        mRoomId = roomId.toString()
        return this
    }


    companion object {
        /**
         * Holds the single shared model, created on the first getInstance call and kept for the
         * life of the process.
         */
        private var instance: LiveTeacherModel? = null
        private fun setInstance(instance: LiveTeacherModel) {
            LiveTeacherModel.instance = instance
        }

        /**
         * Creates the instance on first use and returns that same object on every later call.
         */
        private fun getInstance(): LiveTeacherModel? {
            if (instance == null) {
                instance = LiveTeacherModel()
            }
            return instance
        }

        /**
         * The !! cannot throw here, because getInstance assigns instance before returning it.
         */
        fun get(): LiveTeacherModel {
            return getInstance()!!
        }

        /**
         * Kept in the companion rather than per instance, so all callers share one listener and
         * setting a new one replaces the previous. getOnlineUserList is the only code here that
         * notifies it.
         */
        private var liveUserListener: LiveUserListener? = null

        /**
         * Receives the results of getOnlineUserList: userCall for a non-empty list, and emptyCall
         * when the server returns no users.
         */
        interface LiveUserListener {
            fun userCall(data:List<RoomUserList>)
            fun emptyCall()
        }

        fun setLiveUserListener(liveUserListener: LiveUserListener) {
            Companion.liveUserListener = liveUserListener
        }
    }


    /**
     * @Description  1公用 0一对一
     */
    fun teacherExchangeMode(mode: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // Like most methods below, this is a GET that returns at once; its outcome, errors
        // included, reaches the caller only through the JsonCallback.
        MyOkHttp.get("alive/room/interact/changeMode")
            .params("mode", mode).params("roomId", mRoomId)
            .execute(jsonCallback)
    }



    /**
     * @Description  主播关闭视频
     */
    fun closeVideo(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/closeVideo")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * @Description  主播打开视频
     */
    fun openVideo(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/openVideo")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * @Description  踢人下麦
     */
    fun dropOut(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/dropOut")
            .params("roomId", mRoomId)
            .params("userId", userId)
            .execute(jsonCallback)
    }

    /**
     * @Description  解散直播间
     */
    fun dismissLiveRoom(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/dismissRoom")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }


    /**
     * @Description  老师让学生讲话
     */
    fun requireTalk(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/requireTalk")
            .params("roomId", mRoomId)
            .params("userId", userId)
                .execute(jsonCallback)
    }


    /**
     * @Description  老师手动结束讲话
     */
    fun endTalk(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/endTalk")
            .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
    }




    /**
     * @Description  老师赋予学生画笔
     */
    fun grantBrush(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/grantBrush")
            .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
    }




    /**
     * @Description  老师撤销学生画笔
     */
    fun revokeBrush(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/revokeBrush")
            .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
    }




    /**
     * @Description  主播踢人关闭视频
     */
    fun exitVideo(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/exitVideo")
            .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
    }


    /**
     * @Description  禁言
     */
    fun forbidChat(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/forbidChat")
            .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
    }


    /**
     * @Description  解除禁言
     */
    fun allowChat(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/allowChat")
            .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
    }


    /**
     * @Description  解除全体禁言
     */
    fun allowChatAll(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/allowChatAll")
            .params("roomId", mRoomId)
                .execute(jsonCallback)
    }

    /**
     * @Description  全体禁言
     */
    fun forbidChatAll(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/forbidChatAll")
            .params("roomId", mRoomId)
                .execute(jsonCallback)
    }



    /**
     * @Description  获取在线用户
     */
    fun getOnlineUserList(jsonCallback: ((List<RoomUserList>?)->Unit)) {

        // Cancels any earlier online-user request still in flight under the same tag, so repeated
        // calls deliver only the newest reply.
        MyOkHttp.getInstance().cancelTag("getOnlineUserList")

        // Tagging this request is what lets the next call cancel it.
        MyOkHttp.get("alive/room/interact/getOnlineUserList")
            .params("roomId", mRoomId)
            .tag("getOnlineUserList")
                .execute(object :JsonCallback<AppResponseBody<LiveRoomUserList>>(){
                    override fun onSuccess(response: Response<AppResponseBody<LiveRoomUserList>>?) {
                        // A missing body ends the call silently: neither the lambda nor the
                        // listener is invoked.
                        val responseBody = response?.body() ?: return
                        // For any code other than 200 neither callback runs, so the lambda fires
                        // only for successful replies.
                        if (responseBody.code == 200) {
                            val onlineUserList = responseBody.data?.content
                            // A null data object, null content and an empty list all take this
                            // branch. The listener gets emptyCall first, and then the lambda
                            // receives null, never an empty list.
                            if (onlineUserList.isNullOrEmpty()) {
                                liveUserListener?.emptyCall()
                                return jsonCallback.invoke(null)
                            }

                            // For a non-empty list the order flips: the caller's lambda runs
                            // before the shared listener's userCall, and both get the same list.
                            jsonCallback.invoke(onlineUserList)
                            liveUserListener?.userCall(onlineUserList)
                        }
                    }
                })
    }



    /**
     * @Description  踢人
     */
    fun kickOutUser(userId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/kickOutUser")
            .params("roomId", mRoomId)
                .params("userId", userId)
                .execute(jsonCallback)
    }


/*************************************
 * @describe 🤩直播 新接口数据🤩
 */

    /**
     * @Description 静音
     */
    fun soundOff(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/soundOff")
            .params("roomId", mRoomId)
                .execute(jsonCallback)
    }

    /**
     * @Description 全体静音
     */
    fun soundOffALL(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/soundOffAll")
            .params("roomId", mRoomId)
                .execute(jsonCallback)
    }






    /**
     * @Description 开启(解除)静音
     */
    fun soundOn(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/soundOn")
            .params("roomId", mRoomId)
                .execute(jsonCallback)
    }


    /**
     * @Description 解除全体静音
     */
    fun soundOnALL(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/soundOnAll")
            .params("roomId", mRoomId)
                .execute(jsonCallback)
    }





    /**
     * @Description 全体举手
     */
    fun startRaiseHand(duration:Long,jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        // This interact call also sends a duration, which is passed through as a Long without any
        // check.
        MyOkHttp.get("alive/room/interact/startRaiseHand")
            .params("roomId", mRoomId)
            .params("duration",duration)
                .execute(jsonCallback)
    }

    /**
     * @Description 清空举手请求
     */
    fun clearRaiseHand(jsonCallback: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.get("alive/room/interact/cleanRaiseHand")
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }



    /**
     * @Description 弹幕
     */
    fun chatOnScreen(message:String,jsonCallback: JsonCallback<AppResponseBody<Any>>) {

        // Unlike the GET calls, the chat text goes in a JSON body, with roomId as a string field
        // beside it.
        val paramsMap = mutableMapOf <String, String>()
        paramsMap["roomId"] = mRoomId
        // Surrounding whitespace is stripped before sending, so "  hello " is sent as "hello". An
        // all-space message becomes an empty string and is still posted.
        paramsMap["message"] = message.trim()

        val toJson = FastJsonUtils.toJson(paramsMap)

        MyOkHttp.post("alive/room/interact/chatOnScreen")
            .upJson(toJson)

            .execute(jsonCallback)
    }

    /**
     * @Description 获取签到列表
     */
    fun signInUserList (jsonCallback: JsonCallback<AppResponseBody<SignInList>>) {
        MyOkHttp.get("alive/room/interact/sign/userList")
            .params("roomId", mRoomId)
                .execute(jsonCallback)
    }

    /**
     * @Description 获取答题列表
     */
    fun questionUserList (questionId:String,jsonCallback: JsonCallback<AppResponseBody<SignInList>>) {
        MyOkHttp.get("alive/room/interact/question/userList")
            .params("questionId",questionId)
            .params("roomId", mRoomId)
            .execute(jsonCallback)
    }

    /**
     * @Description  发出答题
     */
        fun distribute (duration:Int,multipleChoice:Boolean,optionCount:Int,jsonCallback: JsonCallback<AppResponseBody<Question>>) {
            // Values keep their types in the map. For duration 60, multipleChoice false,
            // optionCount 4 and room 1024, the JSON carries 60 and 4 as numbers, false as a
            // boolean and "1024" as a string.
            val paramsMap = mutableMapOf<String, Any>()
            paramsMap["duration"] = duration
            paramsMap["multipleChoice"] = multipleChoice
            paramsMap["optionCount"] = optionCount
            paramsMap["roomId"] = mRoomId
            val json = FastJsonUtils.toJson(paramsMap)
            MyOkHttp.post("alive/room/interact/question/distribute")
                .upJson(json).execute(jsonCallback)
        }


    /**
     * @Description 同步白板数据
     */
    fun syncBrush(json: String ,call:JsonCallback<AppResponseBody<Any>>) {
        // The body is sent exactly as the caller built it. mRoomId is not added here, so any room
        // field comes only from json.
        MyOkHttp.post("alive/room/interact/brush/sync")
            .upJson(json)
            .execute(call)
    }


    /**
     * @Description 清空
     */
    fun clearBrush(call:JsonCallback<AppResponseBody<Any>>) {
        // Here roomId travels as a request parameter on a POST rather than in a JSON body.
        // cancelBrush, openPdf and turnPdf send their values the same way.
        MyOkHttp.post("alive/room/interact/brush/clean")
            .params("roomId",mRoomId)
            .execute(call)
    }

    /**
     * @Description 取消画笔
     */
    fun cancelBrush(call:JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("alive/room/interact/brush/cancel")
            .params("roomId",mRoomId)
            .execute(call)
    }


    /**
     * @Description 绑定pdf文件
     */
    fun cosLiveFileAdd(path: String,fileName:String,call:JsonCallback<AppResponseBody<Any>>) {
        // The attachment is recorded with the key path, a display name and a fixed roomType of
        // "alive". This map is serialized with GsonUtils, and no room id is sent with it.
        val toJson = GsonUtils.toJson(mapOf("key" to path, "name" to fileName,"roomType" to "alive"))

        MyOkHttp.post("user/attachment/add")
            .upJson(toJson)
            .execute(call)
    }




    /**
     * @Description 老师绑定的pdf列表
     */
    fun cosLiveFileList(page:Int,pageSize:Int,call:JsonCallback<AppResponseBody<CosContent>>) {

        // Paging values are passed through unchecked. No roomId is sent, unlike cosLiveFileInfo,
        // which sends roomId along with the id.
        MyOkHttp.get("user/attachment/list")
            .params("page",page)
            .params("pageSize",pageSize)
            .execute(call)
    }




    /**
     * @Description 获取单个pdf的信息
     */

    fun cosLiveFileInfo(fileId:String,call:JsonCallback<AppResponseBody<CosContent>>) {

        // Both the file id and the current room go as query parameters, so this call needs init to
        // have run.
        MyOkHttp.get("user/attachment/info")
            .params("id",fileId)
            .params("roomId",mRoomId)
            .execute(call)
    }

    /**
     * @Description 删除pdf文件
     */
    fun cosDelete(pdfId:Any,call: JsonCallback<AppResponseBody<Any>>) {
        // The id is placed in the URL path by string interpolation, so any type is accepted and
        // its toString form decides the path; 12 gives user/attachment/delete/12.
        MyOkHttp.delete("user/attachment/delete/$pdfId")
            .execute(call)
    }

    /**
     * @Description 打开pdf
     */
    fun openPdf(pdfid:Int,call: JsonCallback<AppResponseBody<Any>>) {
        // The PDF id and the room are both sent with this request.
        MyOkHttp.post("alive/room/interact/pdf/open")
            .params("pdfId",pdfid)
            .params("roomId",mRoomId)
            .execute(call)
    }

    /**
     * @Description 翻页
     */
    fun turnPdf(pdfPage:Int,call: JsonCallback<AppResponseBody<Any>>) {
        // Only the page number and the room are sent; this request does not name which document to
        // turn.
        MyOkHttp.post("alive/room/interact/pdf/turn")
            .params("roomId",mRoomId)
            .params("pdfPage",pdfPage)
            .execute(call)
    }

    /**
     * @Description 老师评价学生
     */
    fun coursePingjiaSubmit(json:String,call: JsonCallback<AppResponseBody<Any>>) {

        // Like syncBrush, the caller supplies the whole JSON body and no room id is added.
        MyOkHttp.post("course/apprise/alive/submit")
            .upJson(json)
            .execute(call)
    }
    /**
     * @Description 老师评价列表
     */
    fun coursePingList(call: JsonCallback<AppResponseBody<PingjiaData>>) {

        // Sends no parameters at all. This method, syncBrush, coursePingjiaSubmit and the
        // attachment calls other than cosLiveFileInfo are the only ones that do not read mRoomId,
        // so they can run before init.
        MyOkHttp.get("course/apprise/alive/dimension/list")
            .execute(call)

    }


    /**
    * @Description 获取聊天消息
    */
    fun getChatMsg(call: JsonCallback<AppResponseBody<ChatMsgRep>>) {

        // A new IO-dispatcher scope is created for each call and not kept. OkGo's execute with a
        // callback already runs asynchronously, so the coroutine only moves the request setup off
        // the calling thread, and the reply still arrives through call. mRoomId is read when the
        // coroutine runs, not when getChatMsg is called.
        CoroutineScope(Dispatchers.IO).launch {
            MyOkHttp.get("alive/room/interact/getChatMsg")
                .params("roomId",mRoomId)
                .execute(call)
        }
    }












}
