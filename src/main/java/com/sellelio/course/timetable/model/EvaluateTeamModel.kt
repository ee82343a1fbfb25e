/*
 * Wraps four HTTP calls for classroom appraisal groups: creating a group, listing students not yet
 * in a group, listing all groups with their students, and adding students to a group. Each method
 * turns its arguments into a JSON body with GsonUtils, sends it through MyOkHttp and hands the
 * caller's callback to execute, which receives the typed AppResponseBody. The two writes use PUT
 * and the two reads use POST. The nested data classes give the request and response shapes, and
 * every request is tagged with this model instance.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

class EvaluateTeamModel : ViewModel() {

    /**
     * 添加组
     * @param groupName 组名称
     */
    fun addClassRoomGroup(classId:Int, courseId:Int, gradeId:Int, groupName:String, callback: JsonCallback<AppResponseBody<GroupBean>>) {
        // The map keys become the JSON field names, so renaming a Kotlin parameter does not change
        // the request.
        MyOkHttp.put<AppResponseBody<GroupBean>>("course/classroom/appraise/addClassRoomGroup").tag(this)
            .upJson(GsonUtils.toJson(mapOf("classId" to classId, "courseId" to courseId, "gradeId" to gradeId, "groupName" to groupName)))
            .execute(callback)
    }

    /**
     * 获取小组未添加学生
     */
    fun getNotInGroupStudent(classId:Int, courseId:Int, gradeId:Int, schoolId:Int, callback: JsonCallback<AppResponseBody<AddStudentBean>>) {
        MyOkHttp.post<AppResponseBody<AddStudentBean>>("course/classroom/appraise/getNotInGroupStudent").tag(this)
            .upJson(GsonUtils.toJson(mapOf("classId" to classId, "courseId" to courseId, "gradeId" to gradeId, "schoolId" to schoolId)))
            .execute(callback)
    }

    /**
     * 获取所有分组
     */
    fun allGroupAndStudent(classId:Int, courseId:Int, gradeId:Int, callback: JsonCallback<AppResponseBody<AllGroupBean>>) {
        MyOkHttp.post<AppResponseBody<AllGroupBean>>("course/classroom/appraise/allGroupAndStudent").tag(this)
            .upJson(GsonUtils.toJson(mapOf("classId" to classId, "courseId" to courseId, "gradeId" to gradeId)))
            .execute(callback)
    }

    /**
     * 添加小组学生
     */
    fun addGroupStudent(groupId:Int, studentIdList:List<Int>, param: JsonCallback<AppResponseBody<GroupInfo>>) {
        // The field holding the list is named studentId, so the body has a singular key holding an
        // array, e.g. groupId 3 with students 7 and 9 gives {"groupId":3,"studentId":[7,9]}.
        val student = UpStudent(groupId, studentIdList)

        MyOkHttp.put<AppResponseBody<GroupInfo>>("course/classroom/appraise/addGroupStudent").tag(this)
            .upJson(GsonUtils.toJson(student))
            .execute(param)
    }

    data class GroupBean(var classId: Int, var courseId: Int, var gradeId: Int, var groupId: Int, var groupName: String):Serializable

    //回调数据
    //所有分组内学生数据

    data class AllGroupBean(var total:Int, var content:List<AllGroup>)
    /**
     * Group members reuse AddStudent, so they carry the same fields as the not-in-group list,
     * isCheck included.
     */
    data class AllGroup(var groupId:Int, var groupName:String, var students:List<AddStudent>)
    //添加小组学生数据
    data class AddStudentBean(var total:Int, var content:List<AddStudent>)
    data class AddStudent(var gender:Int, var ranking:Int, var score:Int, var studentId:Int, var studentName:String, var studentNum:String, var phones:List<PhoneNum>, var isCheck:Boolean): Serializable

    data class PhoneNum(var phone:String)
    data class UpStudent(var groupId:Int, var studentId:List<Int>)
    //添加学生之后

    data class GroupInfo(var groupId:Int, var studentInfo:List<AddStudent>)
    data class StudentInfo(var gender:Int, var studentId:Int, var studentName:String, var studentNum:String )

}
