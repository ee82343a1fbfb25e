/*
 * Serves the screen for one attendance record: loading its students, changing one student's status
 * and sending a notice. Students arrive through a reused LiveData field returned before the
 * request completes, while status updates and notices report through callbacks that fire on
 * success and on an empty response alike. loadCheckingLiveData instead builds placeholder items on
 * an IO coroutine without any request.
 */
package com.sellelio.course.home.checkingin.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.course.home.checkingin.bean.CheckListBean
import com.sellelio.course.home.checkingin.bean.CheckingItemBean
import com.sellelio.network.bean.Arp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class CheckingStudentListModel : ViewModel() {

    private var studentListDataLiveData = MutableLiveData<MutableList<CheckListBean>>()

    private var listCheckingLiveData = MutableLiveData<MutableList<CheckingItemBean>>()

    //生成模拟考勤数据
    fun loadCheckingLiveData(): MutableLiveData<MutableList<CheckingItemBean>> {
        // The list is built 200 ms later on an IO thread, so the returned LiveData holds nothing
        // new until postValue delivers it.
        CoroutineScope(Dispatchers.IO).launch {
            delay(200)
            val list = mutableListOf<CheckingItemBean>()
            for (i in 1..20) {
                // Codes append i without padding: i = 3 gives A000003 and i = 12 gives A0000012.
                list.add(
                    CheckingItemBean(
                        "",
                        "name$i",
                        "A00000$i",
                        (Random.nextInt() * 4 + 1),
                        false
                    )
                )
            }
            listCheckingLiveData.postValue(list)
        }
        return listCheckingLiveData
    }

    //加载学生
    fun loadCheckingStudentList(attendanceId: Int): MutableLiveData<MutableList<CheckListBean>> {
        MyOkHttp.get("course/attendance/student/list")
            .params("attendanceId", attendanceId)
            .execute(object : JsonCallbackImpl<Arp<BaseContentBean<CheckListBean>>, BaseContentBean<CheckListBean>>() {
                override fun success(data: BaseContentBean<CheckListBean>) {
                    // Null content is skipped and the previous student list stays.
                    data.content?.let {
                        studentListDataLiveData.postValue(it)
                    }
                }

                override fun empty() {

                }
            })
        return studentListDataLiveData
    }

    //更新考勤状态
    fun updateStatus(id: Int, status: Int, call: () -> Unit) {
        // The id and status go as a JSON object body via upJson rather than as query parameters.
        val map = mapOf(Pair("id", id), Pair("status", status))
        val s = GsonUtils.toJson(map)
        MyOkHttp.post("course/attendance/status/update")
            .upJson(s)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    call()
                }

                override fun empty() {
                    // An empty response also counts as done here, so call runs even without data.
                    call()
                }

            })
    }

    //发送提示
    fun sendNotice(id: Int, call: () -> Unit) {
        MyOkHttp.get("course/attendance/notice")
            .params("id", id)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    call()
                }

                override fun empty() {
                    // As in updateStatus, an empty response still triggers call.
                    call()
                }
            })
    }

}
