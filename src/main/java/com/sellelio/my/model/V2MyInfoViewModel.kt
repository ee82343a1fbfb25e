/*
 * Wraps the profile screen's server calls and pickers for the signed-in user. Every update sends a
 * MyOkHttp GET request to a path that starts with the role segment chosen once from MyMMkvUtils.
 * Each update also sends the teacher or student id that getReqId picks, so the usual input is a
 * CommonUserInfo obtained through loadUserInfo. Update results reach the caller only through
 * toasts and, for some methods, a no-argument callback. The select methods fetch option lists,
 * show a picker or dialog on the given Activity, and pass the chosen label and id back through a
 * callback.
 */
package com.sellelio.my.model

import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.sellelio.base.view.MyDialogAdapter
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.toast
import com.sellelio.common.views.pickerview.builder.OptionsPickerBuilder
import com.sellelio.common.views.pickerview.listener.OnOptionsSelectListener
import com.sellelio.network.bean.Arp
import com.orhanobut.dialogplus.DialogPlus

class V2MyInfoViewModel : ViewModel() {
    /**
     * Read once when the ViewModel is created, so a role change later in its lifetime is not seen;
     * both the URL segment and getReqId depend on this exact string.
     */
    private val identify = if (MyMMkvUtils.isTeacher()) "teacher" else "student"
    /**
     * One LiveData instance for the ViewModel's lifetime; every loadUserInfo call returns this
     * same object and only refreshes its value.
     */
    private var userLiveData = MutableLiveData<CommonUserInfo>()
    /**
     * Returns at once with the shared LiveData, whose value arrives later if the request succeeds;
     * observers may first see a value left by an earlier call.
     */
    fun loadUserInfo(): MutableLiveData<CommonUserInfo> {
        MyOkHttp.get("user/manage/userInfo")
            .execute(object : JsonCallbackImpl<Arp<CommonUserInfo>, CommonUserInfo>() {
                override fun success(data: CommonUserInfo) {
                    // postValue may be called from any thread, so the update is safe whichever
                    // thread runs this callback.
                    userLiveData.postValue(data)
                }

                // An empty response leaves the LiveData unchanged, so observers get nothing new.
                override fun empty() {
                }
            })
        return userLiveData
    }

    /**
     * call runs after both success and error, letting the caller end a loading state either way;
     * it is not run when the response is empty.
     */
    fun modifyHead(userInfo: CommonUserInfo, avater: String, call: () -> Unit) {
        LogUtils.e("url_avater", avater)
        // The id and avatar are written straight into the query string here, instead of through
        // params as in the other update methods.
        MyOkHttp.get("course/$identify/info/update/avatar?id=${getReqId(userInfo)}&avatar=${avater}")
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                }

                override fun success(data: String) {
                    toast("修改头像成功")
                    call()
                }

                override fun error(msg: String, code: Int, isShow: Boolean) {
                    super.error(msg, code, isShow)
                    call()
                }
            })
    }

    /**
     * Any identify value other than teacher falls through to the student id.
     */
    private fun getReqId(userInfo: CommonUserInfo): Int {
        return if (identify == "teacher") {
            userInfo.teacherId
        } else {
            userInfo.studentId
        }
    }

    /**
     * The caller learns the outcome only from the toast on success; errors get JsonCallbackImpl's
     * default handling.
     */
    fun modifyGender(userInfo: CommonUserInfo, gender: Int) {
        MyOkHttp.get("course/$identify/info/update/gender")
            .params("id", getReqId(userInfo))
            .params("gender", gender)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                }

                override fun success(data: String) {
                    toast("修改性别成功")
                }
            })
    }

    /**
     * Always uses the student path whatever the role, unlike modifyGrade, which follows identify;
     * call runs on success and error but not on empty.
     */
    fun modifyStudentGrade(userInfo: CommonUserInfo, gradeId: Int, call: () -> Unit) {
        MyOkHttp.get("course/student/info/update/onlyGrade")
            .params("id", getReqId(userInfo))
            .params("gradeId", gradeId)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                }

                override fun success(data: String) {
                    toast("修改年级成功")
                    call()
                }

                override fun error(msg: String, code: Int, isShow: Boolean) {
                    super.error(msg, code, isShow)
                    call()
                }
            })
    }

    /**
     * Same request shape as modifyStudentGrade, but on the role-based grade path and with no
     * completion callback.
     */
    fun modifyGrade(userInfo: CommonUserInfo, gradeId: Int) {
        MyOkHttp.get("course/$identify/info/update/grade")
            .params("id", getReqId(userInfo))
            .params("gradeId", gradeId)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                }

                override fun success(data: String) {
                    toast("修改年级成功")
                }
            })
    }

    /**
     * Unlike the head and grade updates, call also runs on an empty response, so every completion
     * path reaches the caller.
     */
    fun modifyClass(userInfo: CommonUserInfo, classId: Int, call: () -> Unit) {
        MyOkHttp.get("course/$identify/info/update/onlyClass")
            .params("id", getReqId(userInfo))
            .params("classId", classId)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                    call()
                }

                override fun success(data: String) {
                    toast("修改班级成功")
                    call()
                }

                override fun error(msg: String, code: Int, isShow: Boolean) {
                    super.error(msg, code, isShow)
                    call()
                }
            })
    }

    /**
     * Same three-path completion as modifyClass: call runs on empty, success and error.
     */
    fun modifyName(userInfo: CommonUserInfo, name: String, call: () -> Unit) {
        MyOkHttp.get("course/$identify/info/update/name")
            .params("id", getReqId(userInfo))
            .params("name", name)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                    call()
                }

                override fun success(data: String) {
                    toast("修改姓名成功")
                    call()
                }

                override fun error(msg: String, code: Int, isShow: Boolean) {
                    super.error(msg, code, isShow)
                    call()
                }
            })
    }

    /**
     * The school is sent by name, not by id; call runs on empty, success and error.
     */
    fun modifySchool(userInfo: CommonUserInfo, schoolName: String, call: () -> Unit) {
        MyOkHttp.get("course/$identify/info/update/school")
            .params("id", getReqId(userInfo))
            .params("schoolName", schoolName)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                    call()
                }

                override fun success(data: String) {
                    toast("修改学校成功")
                    call()
                }

                override fun error(msg: String, code: Int, isShow: Boolean) {
                    super.error(msg, code, isShow)
                    call()
                }
            })
    }

    fun modifySubject(userInfo: CommonUserInfo, subjectId: Int) {
        MyOkHttp.get("course/$identify/info/update/subject")
            .params("id", getReqId(userInfo))
            .params("subjectId", subjectId)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                }

                override fun success(data: String) {
                    toast("修改学科成功")
                }
            })
    }

    /**
     * Sends the phone string as given, with no local format check; success shows only a toast.
     */
    fun modifyPhone(userInfo: CommonUserInfo, phone: String) {
        MyOkHttp.get("course/$identify/info/update/phone")
            .params("id", getReqId(userInfo))
            .params("phone", phone)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun empty() {
                }

                override fun success(data: String) {
                    toast("修改成功")
                }
            })
    }

    /**
     * Fetches the grade list and fills a parallel name list and name-to-id map. It then shows a
     * one-column picker and turns the selected index back into a name and id for call.
     */
    fun selectGrade(context: Activity, call: (String, Int) -> Unit) {
        val keyList = ArrayList<String>()
        val maps = LinkedHashMap<String, Int>()
        MyOkHttp.get("course/grade/basic/list")
            .execute(object : JsonCallbackImpl<Arp<BaseContentBean<ClassList>>, BaseContentBean<ClassList>>() {
                override fun success(baseContextBean: BaseContentBean<ClassList>) {
                    val list = baseContextBean.content
                    // A null or empty content returns with no picker and no toast; only the
                    // empty() path tells the user there is no data.
                    if (list.isNullOrEmpty()) return
                    // The keyboard is hidden only once data is known to be present, just before
                    // the picker opens.
                    KeyboardUtils.hideSoftInput(context)
                    // keyList keeps the server order, so a picker index maps back to the same
                    // entry; picking index 2, for example, reads keyList[2].
                    list.forEach {
                        keyList.add(it.gradeName)
                        maps[it.gradeName] = it.id
                    }
                    // setCyclic(true, false, false) makes only the first wheel loop; setPicker
                    // gets a single list, so only one wheel holds data.
                    val pvOptions = OptionsPickerBuilder(context,
                            object : OnOptionsSelectListener {

                                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                                    LogUtils.e(options1, option2, options3)
                                    val key = keyList[options1]
                                    val value = maps[key]
                                    // -1 is passed when the picked name has no id in the map.
                                    call(key, value ?: -1)
                                }
                            }).setCancelText("取消").setCyclic(true, false, false).setSubmitText("确定")
                        .build<String>()
                    pvOptions.setPicker(keyList)
                    pvOptions.show()
                }

                // Runs when the response carries no data; the user sees a toast and call is never
                // invoked.
                override fun empty() {
                    toast("暂无年级数据")
                }
            })
    }

    /**
     * Same flow as selectGrade, keyed by className with classId as the value. The picked row's
     * own classId is returned, even when class names repeat.
     */
    fun selectClass(context: Activity, call: (String, Int) -> Unit) {
        val keyList = ArrayList<String>()
        val maps = LinkedHashMap<String, Int>()
        MyOkHttp.get("course/class/basic/list")
            .execute(object : JsonCallbackImpl<Arp<BaseContentBean<ClassChild>>, BaseContentBean<ClassChild>>() {
                override fun success(baseContextBean: BaseContentBean<ClassChild>) {
                    val list = baseContextBean.content
                    if (list.isNullOrEmpty()) return
                    KeyboardUtils.hideSoftInput(context)
                    list.forEach {
                        keyList.add(it.className)
                        maps[it.className] = it.classId
                    }
                    val pvOptions = OptionsPickerBuilder(context,
                            object : OnOptionsSelectListener {

                                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                                    LogUtils.e(options1, option2, options3)
                                    val key = keyList[options1]
                                    // Index options1 lines up with both keyList and list, because
                                    // both come from the same forEach pass.
                                    val value: Int? = list[options1].classId
                                    call(key, value ?: -1)
                                }
                            }).setCancelText("取消").setCyclic(true, false, false).setSubmitText("确定")
                        .build<String>()
                    pvOptions.setPicker(keyList)
                    pvOptions.show()
                }

                override fun empty() {
                    toast("暂无班级数据")
                }
            })
    }

    /**
     * No request is made here, and call only ever receives one of the first two labels.
     */
    fun selectSex(context: Activity, call: (String) -> Unit) {
        KeyboardUtils.hideSoftInput(context)
        // The third label is the cancel row; its position, 2, matches no branch in the when below.
        val list = mutableListOf("男", "女", "取消")
        val adapter = MyDialogAdapter(context, list)
        DialogPlus.newDialog(context)
            .setAdapter(adapter)
            .setOnItemClickListener { dialog, item, view, position ->
                // The last entry only cancels the dialog
                when (position) {
                    0 -> call("男")
                    1 -> call("女")
                }
                // Dismissed for every position, including the cancel row.
                dialog.dismiss()
            }
            .setExpanded(false)
            .create()
            .show()
    }

    /**
     * Same flow as selectGrade for subjects, with each name mapped to its subject id.
     */
    fun selectSubject(context: Activity, call: (String, Int) -> Unit) {
        val keyList = ArrayList<String>()
        val maps = LinkedHashMap<String, Int>()
        MyOkHttp.get("course/subject/list")
            .execute(object : JsonCallbackImpl<Arp<BaseContentBean<SubjectBean>>, BaseContentBean<SubjectBean>>() {
                override fun success(baseContextBean: BaseContentBean<SubjectBean>) {
                    // Here the keyboard is hidden before the empty check, so it closes even when
                    // no picker follows.
                    KeyboardUtils.hideSoftInput(context)
                    val list = baseContextBean.content
                    if (list.isNullOrEmpty()) return
                    list.forEach {
                        keyList.add(it.subjectName)
                        maps[it.subjectName] = it.id
                    }
                    val pvOptions = OptionsPickerBuilder(context,
                            object : OnOptionsSelectListener {

                                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                                    LogUtils.e(options1, option2, options3)
                                    val key = keyList[options1]
                                    val value = maps[key]
                                    call(key, value ?: -1)
                                }
                            }).setCancelText("取消").setCyclic(true, false, false).setSubmitText("确定")
                        .build<String>()
                    pvOptions.setPicker(keyList)
                    pvOptions.show()
                }

                override fun empty() {
                    toast("暂无科目数据数据")
                }
            })
    }

    /**
     * Grade entry from the grade list; only gradeName and id feed the picker, and classes is not
     * read in this class.
     */
    private data class ClassList(
        val classes: List<ClassChild>,
        val gradeName: String,
        val id: Int
    )

    /**
     * className defaults to an empty string when constructed without one; classId is the value
     * selectClass hands back.
     */
    private data class ClassChild(
        val classId: Int,
        val className: String = "",
        val gradeId: Int,
        val gradeClassName: String
    )

    /**
     * subjectName is the picker label and id the value passed back through call.
     */
    private data class SubjectBean(
        val id: Int,
        val subjectName: String
    )
}
