/*
 * Wraps the school, class, subject, registration and teacher or parent authorisation requests. The
 * methods that take a DataCallback or RepCallback read the AppResponseBody themselves. They pass
 * on only the payload when code is 200, and otherwise show the server's msg as a toast, mostly
 * only when a user is logged in. The other methods hand the raw JsonCallback to the caller. Most
 * requests are tagged with this object, so queryTeacher and handleTeacher, which cancel that tag
 * first, also cancel any other tagged request still pending, such as register or queryStudent.
 */
package com.sellelio.common.network

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.SchoolBean
import com.sellelio.common.bean.SchoolContent
import com.sellelio.common.bean.auth.AllSubjectBean
import com.sellelio.common.bean.auth.AuthTeacherQuery
import com.sellelio.common.bean.auth.AuthTeacherQueryContent
import com.sellelio.common.bean.auth.StudentInfoQuery
import com.sellelio.common.bean.auth.school.SchoolClassBean
import com.sellelio.common.bean.register.ClassSubject
import com.sellelio.common.bean.register.SchoolClass
import com.sellelio.common.bean.register.SchoolClassContent
import com.sellelio.common.bean.register.SubjectContext
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.toast
import com.sellelio.network.bean.AppResponseBody

object CommonUserHttp {

    /**
     *获取所有学校
     */
    fun getSchoolList(page: Int, pageSize: Int, call: DataCallback<List<SchoolBean>>) {
        // Paging values go in a JSON body, e.g. {"page":1,"pageSize":20}; the request carries no
        // tag, so cancelTag(this) never stops it.
        val map = mapOf(
            "page" to page,
            "pageSize" to pageSize
        )
        MyOkHttp
            .post<AppResponseBody<SchoolContent>>("course/school/list")
            .upJson(GsonUtils.toJson(map))
            .execute(object : JsonCallback<AppResponseBody<SchoolContent>>() {
                override fun onSuccess(response: Response<AppResponseBody<SchoolContent>>?) {
                    response?.body()?.let {
                        // Only code 200 reaches the callback; a null response or body does nothing
                        // at all.
                        if (it.code == 200) {
                            call.callback(it.data.content)
                        } else {
                            // Error text is shown only to a logged-in user, so a failed list
                            // before login stays silent.
                            if (MyMMkvUtils.isLogin()) {
                                ToastUtils.showLong(it.msg)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Receives the payload on success; a nullable T (as in queryTeacher) lets the server send no
     * content.
     */
    interface DataCallback<T> {
        fun callback(t: T)
    }

    /**
     * 获取老师班级
     */
    fun getSchoolClass(call: DataCallback<List<SchoolClassContent>>) {
        // The school id comes from MMKV under SCHOOL_ID; if none was stored, 0 is sent.
        val schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        MyOkHttp
            .post<AppResponseBody<SchoolClass>>("course/teacher/class/list")
            .params("schoolId", schoolId)
            .execute(object : JsonCallback<AppResponseBody<SchoolClass>>() {
                override fun onSuccess(response: Response<AppResponseBody<SchoolClass>>?) {
                    response?.body()?.let {
                        if (it.code == 200) {
                            // If data or content is null, the callback is skipped without any
                            // message.
                            it.data?.let { l ->
                                l.content?.let { td ->
                                    call.callback(td)
                                }
                            }
                        } else {
                            if (MyMMkvUtils.isLogin()) {
                                ToastUtils.showLong(it.msg)
                            } else Unit
                        }
                    }
                }
            })
    }

    /**
     * 获取所有科目
     */
    fun getSubjectList(call: DataCallback<List<ClassSubject>>) {
        MyOkHttp
            .post<AppResponseBody<SubjectContext>>("course/school/subject/list")
            .execute(object : JsonCallback<AppResponseBody<SubjectContext>>() {
                override fun onSuccess(response: Response<AppResponseBody<SubjectContext>>?) {
                    response?.body()?.let {
                        if (it.code == 200) {
                            call.callback(it.data.content)
                        } else {
                            if (MyMMkvUtils.isLogin()) {
                                ToastUtils.showLong(it.msg)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Success signal with no payload, used by register after it has started navigation.
     */
    interface RepCallback {
        fun callback()
    }

    /**
     * 注册
     */
    fun register(phone: String, smsCode: String, password: String, repCallback: RepCallback) {
        val map = mapOf(
            "phone" to phone,
            "smsCode" to smsCode,
            "password" to password
        )
        MyOkHttp
            .post<AppResponseBody<Any>>("user/login/registe")
            .tag(this)
            .upJson(GsonUtils.toJson(map))
            .execute(object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                    response?.body()?.let {
                        if (it.code == 200) {
                            // On success it opens the role-choice route with the phone number,
                            // then notifies the caller.
                            ARouter.getInstance().build("/register/RoleChoices")
                                .withString("phone", phone)
                                .navigation()
                            repCallback.callback()
                        } else {
                            // No one is logged in while registering, so the message is always shown.
                            ToastUtils.showLong(it.msg)
                        }
                    }
                }
            })
    }

    //获取老师信息
    fun queryTeacher(dataCallback: DataCallback<List<AuthTeacherQueryContent>?>) {
        // Cancels every pending request tagged with this object before issuing a new one, so
        // repeated queries do not overlap.
        MyOkHttp.getInstance().cancelTag(this)
        MyOkHttp
            .get<AppResponseBody<AuthTeacherQuery>>("course/teacher/auth/query")
            .tag(this)
            .execute(object : JsonCallback<AppResponseBody<AuthTeacherQuery>>() {
                override fun onSuccess(response: Response<AppResponseBody<AuthTeacherQuery>>?) {
                    response?.body()?.let {
                        if (it.code == 200) {
                            // A missing data or content is passed on as null, which the nullable
                            // type parameter allows.
                            dataCallback.callback(it.data?.content)
                        } else {
                            // Unlike the list methods, the error is shown whether or not a user is
                            // logged in.
                            toast(it.msg)
                        }
                    }
                }
            })
    }

    /**
     * 家长查询学生
     */
    fun queryStudent(
        classId: Int,
        gradeId: Int,
        schoolId: Int,
        studentName: String,
        studentNum: String,
        call: JsonCallback<AppResponseBody<StudentInfoQuery>>
    ) {
        // Serialised as one JSON object with these five keys; the caller's JsonCallback gets the
        // whole response.
        val map = mapOf(
            "classId" to classId,
            "gradeId" to gradeId,
            "schoolId" to schoolId,
            "studentName" to studentName,
            "studentNum" to studentNum,
        )
        MyOkHttp
            .post<AppResponseBody<StudentInfoQuery>>("course/parents/student/auth/query")
            .tag(this)
            .upJson(GsonUtils.toJson(map))
            .execute(call)
    }

    /**
     * 申请加入班级
     */
    fun handlerStudent(
        studentId: Int,
        call: JsonCallback<AppResponseBody<Any>>
    ) {
        // Sent as a GET with studentId as a query parameter, and the result goes straight to the
        // caller.
        MyOkHttp
            .get<AppResponseBody<Any>>("course/parents/student/auth/handle")
            .tag(this)
            .params("studentId", studentId)
            .execute(call)
    }

    /**
     * 家长查询学校班级
     */
    fun bySchoolClass(schoolId: Int, call: JsonCallback<AppResponseBody<SchoolClassBean>>) {
        MyOkHttp
            .get<AppResponseBody<SchoolClassBean>>("course/class/schoolClassList")
            .tag(this)
            .params("schoolId", schoolId)
            .execute(call)
    }

    /**
     * The id is sent under the key teacherIds, after the same cancel of all requests tagged with
     * this object as in queryTeacher.
     */
    fun handleTeacher(teacherId: String, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.getInstance().cancelTag(this)
        MyOkHttp
            .get<AppResponseBody<Any>>("course/teacher/auth/handle")
            .params("teacherIds", teacherId)
            .tag(this)
            .execute(call)
    }

    /**
     * 获取发老师全部科目
     */
    fun allSubject(call: JsonCallback<AppResponseBody<AllSubjectBean?>?>) {
        // Both the body and its data are declared nullable, so the caller must handle null at
        // either level.
        MyOkHttp
            .get<AppResponseBody<AllSubjectBean?>?>("course/share/teacher/allSubject")
            .tag(this)
            .execute(call)
    }

    /**
     * 添加分享老师
     */
    fun addSharedTeacher(json: String, call: JsonCallback<AppResponseBody<Any?>?>) {
        // The JSON string is uploaded as given; the caller builds its content, and this method
        // does not check it.
        MyOkHttp
            .put<AppResponseBody<Any?>?>("course/share/teacher/addSharedTeacher")
            .tag(this)
            .upJson(json)
            .execute(call)
    }
}
