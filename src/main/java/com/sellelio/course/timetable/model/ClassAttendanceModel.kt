/*
 * Sends classroom attendance feedback requests to the server and describes the attendance list
 * that comes back. Each method builds one request, tags it with this model and hands the parsed
 * reply straight to the caller's JsonCallback, so the model keeps no state between calls.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class ClassAttendanceModel : ViewModel(){





    fun setAttUpdateAttendanceStatus(status :Int,id :Int, jsonCallback: JsonCallback<AppResponseBody<String>>){
        // The id and the new status travel together as a JSON object body, both as integers.
        val map :Map<String,Int> = mapOf("id" to id,"status" to status)
        MyOkHttp.post("course/classroom/feedback/updateAttendanceStatus")
            .tag(this)
            .upJson(GsonUtils.toJson(map))
            .execute(jsonCallback)
    }



    fun notfyParent( id :Int,jsonCallback: JsonCallback<AppResponseBody<String>>){
        // The id goes straight into the request path, with no query parameters or body.
        MyOkHttp.get("course/classroom/feedback/noticeParent/"+id)
            .tag(this)
            .execute(jsonCallback)
    }


    fun getAttendanceUser( attendanceId :Int,jsonCallback: JsonCallback<AppResponseBody<AttendanceUserList>>){
        MyOkHttp.get("course/classroom/feedback/getAttendanceUser/"+attendanceId)
            .tag(this)
            .execute(jsonCallback)
    }



    /**
     * Shape of the data part of the attendance-user reply: one page of users plus the overall
     * total.
     */
    data class AttendanceUserList(

        var content :List<AttendanceUser>,
        var total :Int
    )


    data class AttendanceUser(


        var attendanceId :Int,
        var createTime :Long,
        var gender :Int,
        var id :Int,
        var noticeStatus :Int,
        var status :Int,
        var studentId :Int,
        var updateTime :Long,
        var studentName :String

    )
}
