/*
 * Sends a shared PDF room's screen-interaction actions to the server. Each method builds a JSON
 * body, posts it to its own endpoint through MyOkHttp and passes the reply to the caller's
 * callback. The model keeps no state and enforces no call order. Only exit, turn and
 * screenChangeLike attach this model as the request tag.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class PdfDisplayModel :ViewModel(){

    /**
     * The caller's pointJson is sent unchanged as the body, so it must already be serialized JSON;
     * no roomId is added here.
     */
    fun syncBrush(pointJson: String, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("course/screen/interact/brush/sync")
            .upJson(pointJson)
            .execute(call)
    }

    /*************用户点击了哪一个pdf */
    fun openPdf(pdfId:Int,roomId:Int, jsonCallback: JsonCallback<AppResponseBody<Any>>) {

        // Here roomId is an Int, while the other methods take a String, so Gson writes it as a
        // JSON number rather than a quoted string.
        MyOkHttp.post("course/screen/interact/pdf/open")
            .upJson(GsonUtils.toJson(mapOf("pdfId" to pdfId,"roomId" to roomId))!!)
            .execute(jsonCallback)
    }
    /*************画笔*/
    fun cancel(roomId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {

        MyOkHttp.post("course/screen/interact/brush/cancel")
            .upJson(GsonUtils.toJson(mapOf("roomId" to roomId))!!)
            .execute(jsonCallback)
    }
    /*************清除*/
    fun clean(roomId: String, jsonCallback: JsonCallback<AppResponseBody<Any>>) {

        MyOkHttp.post("course/screen/interact/brush/clean")
            .upJson(GsonUtils.toJson(mapOf("roomId" to roomId))!!)
            .execute(jsonCallback)
    }
    /*************退出互动*/
    fun exit(roomId: String, user_id: Int, callBack: JsonCallback<AppResponseBody<String>>) {

        // The body mixes the snake_case key user_id with camelCase roomId, and the reply is typed
        // with String data rather than Any.
        MyOkHttp.post("course/screen/interact/exitScreenRoom")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("user_id" to user_id,"roomId" to roomId))!!)
            .execute(callBack)
    }
    /**************自己滑到了第几页*/
    fun turn(pdfId: Int,pdfPage:Int,roomId: String, callBack: JsonCallback<AppResponseBody<String>>) {
        MyOkHttp.post("course/screen/interact/pdf/turn")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("pdfId" to pdfId,"pdfPage" to pdfPage,"roomId" to roomId))!!)
            .execute(callBack)
    }
    /**************同步点赞状态(点赞/取消)*/
    fun screenChangeLike(flag:Int,roomId: String,url:String,user_id:Int, param: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post("course/screen/interact/screenChangeLike")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("flag" to flag,"roomId" to roomId))!!)
            .execute(param)
    }
}
