/*
 * Builds and starts class-group edit requests through MyOkHttp: removing a student from a group,
 * deleting a group and renaming it. Each method tags its request with this ViewModel and passes
 * the caller's JsonCallback straight to it, so results arrive only there; the model keeps no
 * state.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.lzy.okgo.request.DeleteRequest
import com.lzy.okgo.request.PutRequest
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class GroupModel:ViewModel() {
    data class RenameBean(var classId: Int,var courseId: Int,var gradeId: Int,var groupName: String)

    /**
     * 移出班级组
     */
    fun deleteGroupStudent(groupId:Int,studentId:Int,jsonCallback:JsonCallback<AppResponseBody<String>>){
        /**
         * Both ids go into the path with the group first and the student second, so group 5 and
         * student 12 give .../deleteGroupStudent/5/12.
         */
        val deleteRequest: DeleteRequest<AppResponseBody<String>> = MyOkHttp.delete<AppResponseBody<String>>("course/classroom/appraise/deleteGroupStudent/$groupId/$studentId").tag(this)
        deleteRequest.execute(jsonCallback)
    }

    /**
     * 删除班级组
     */
    fun deleteGroup(groupId:Int,jsonCallback: JsonCallback<AppResponseBody<String>>){
        val deleteRequest: DeleteRequest<AppResponseBody<String>> = MyOkHttp.delete<AppResponseBody<String>>("course/classroom/appraise/deletedClassRoomGroup/$groupId").tag(this)
        deleteRequest.execute(jsonCallback)
    }
    /**
     * 重命名班级组
     */
    fun renameGroup(groupId: Int,groupName:String,jsonCallback: JsonCallback<AppResponseBody<RenameBean>>){
        val request: PutRequest<AppResponseBody<RenameBean>> = MyOkHttp.put<AppResponseBody<RenameBean>>("course/classroom/appraise/updateClassRoomGroup").tag(this)
        // The new name is sent as a JSON body holding groupId and groupName, while the path stays
        // fixed.
        request.upJson(GsonUtils.toJson(mapOf("groupId" to groupId,"groupName" to groupName)))
        request.execute(jsonCallback)
    }
}
