/*
 * Backs a screen listing course activities: it pages through the course/activity/list endpoint
 * with optional class and status filters and delivers each page through LiveData. A first load or
 * refresh goes to one LiveData and appended pages go to another, so the two streams are observed
 * separately. It also shows single-choice pickers for class and status and a per-item bottom menu
 * whose options depend on the activity's status. The start, end and delete requests report back
 * only through a caller-supplied listener, typically used to reload the list.
 */
package com.sellelio.course.home.onlinetest.viewmodel

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.sellelio.base.view.menu.BottomListMenuDialog
import com.sellelio.common.activity.ChoicesItemsFragment
import com.sellelio.common.activity.ChoicesItemsFragment.Companion.ChoicesItemsCallback
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.toast
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem
import com.sellelio.network.bean.Arp

class QuesReportViewModel : ViewModel() {

    /**
     * One instance is reused for every loadReportData call and returned each time, so an observer
     * registered once receives every later refresh; a posted null means there is nothing to show.
     */
    private var reportLiveData: MutableLiveData<List<CourseActivityBeanItem>> = MutableLiveData()

    /**
     * Kept apart from reportLiveData so that appended pages reach only the load-more observer and
     * never replace the first page shown by the refresh observer.
     */
    private var reportLoadMoreLiveData: MutableLiveData<List<CourseActivityBeanItem>> =
        MutableLiveData()

    /**
     * Returns the LiveData at once, before the response arrives; the result is delivered later
     * through postValue, which may be called from the network callback thread. A value of 0 for
     * classId or activityStatus means no filter, and that key is left out of the body.
     */
    fun loadReportData(
        page: Int,
        classId: Int = 0,
        activityStatus: Int = 0
    ): MutableLiveData<List<CourseActivityBeanItem>> {

        // Example: page=2, classId=0, activityStatus=3 gives the JSON body
        // {"page":2,"pageSize":20,"activityStatus":3}. The page size is fixed at 20.
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to 20)

        if (classId != 0) {
            map["classId"] = classId
        }

        if (activityStatus != 0) {
            map["activityStatus"] = activityStatus
        }

        val json = GsonUtils.toJson(map)

        MyOkHttp.post("course/activity/list").upJson(json)
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<CourseActivityBeanItem>>, BaseContentBean<CourseActivityBeanItem>>() {
                override fun success(data: BaseContentBean<CourseActivityBeanItem>) {
                    // Null and empty content are both posted as null rather than as an empty list,
                    // so observers must treat null as "no items".
                    if (!data.content.isNullOrEmpty()) {
                        reportLiveData.postValue(data.content)
                    } else {
                        reportLiveData.postValue(null)
                    }
                }

                // An empty response is reported the same way as empty content, so observers cannot
                // tell the two apart.
                override fun empty() {
                    reportLiveData.postValue(null)
                }

            })

        return reportLiveData
    }

    /**
     * Sends exactly the same request as loadReportData with the same filter rules; only the
     * LiveData that receives the result differs.
     */
    fun loadMore(
        page: Int,
        classId: Int = 0,
        activityStatus: Int = 0
    ): MutableLiveData<List<CourseActivityBeanItem>> {

        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to 20)

        if (classId != 0) {
            map["classId"] = classId
        }

        if (activityStatus != 0) {
            map["activityStatus"] = activityStatus
        }

        val json = GsonUtils.toJson(map)

        MyOkHttp.post("course/activity/list").upJson(json)
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<CourseActivityBeanItem>>, BaseContentBean<CourseActivityBeanItem>>() {
                override fun success(data: BaseContentBean<CourseActivityBeanItem>) {
                    if (!data.content.isNullOrEmpty()) {
                        reportLoadMoreLiveData.postValue(data.content)
                    } else {
                        reportLoadMoreLiveData.postValue(null)
                    }
                }

                override fun empty() {
                    reportLoadMoreLiveData.postValue(null)
                }

            })

        return reportLoadMoreLiveData
    }


    /**
     * Returns the load-more stream without sending a request, so an observer can be attached
     * before the first loadMore call.
     */
    fun getLoadMore(): MutableLiveData<List<CourseActivityBeanItem>> {
        return reportLoadMoreLiveData
    }

    /**
     * Loads the teacher's classes for the school id read from MMKV storage. The listener runs only
     * when at least one class comes back; on empty content or an empty response it is never
     * called.
     */
    fun selectClass(listener: (List<GradeClassBean>) -> Unit) {
        MyOkHttp.get("course/teacher/class/list")
            .params("schoolId", MyMMkvUtils.getSchoolId())
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<GradeClassBean>>, BaseContentBean<GradeClassBean>>() {
                override fun success(data: BaseContentBean<GradeClassBean>) {
                    if (!data.content.isNullOrEmpty()) {
                        listener.invoke(data.content!!)
                    }
                }

                override fun empty() {
                }
            })
    }

    /**
     * Shows a single-choice picker titled "Select class" over the given names and passes the
     * chosen names to call as one string. Nothing is called if the picker returns an empty list.
     */
    fun selectClass(
        supportFragmentManager: FragmentManager,
        classList: List<String>,
        call: (className: String) -> Unit
    ) {
        ChoicesItemsFragment.newInstance("选择班级",
            ArrayList(classList),
            isStudent = false,
            isSingle = true,
            object : ChoicesItemsCallback {
                override fun call(subjectList: List<String>) {
                    // The callback is moved to the UI thread so that call can update views
                    // directly.
                    ThreadUtils.runOnUiThread {
                        if (!subjectList.isNullOrEmpty()) {
                            val selectClassName = StringBuilder()
                            val selectClassId = StringBuilder()
                            // Names are joined with the Chinese enumeration comma. For example,
                            // ["A","B"] gives "A、B". With single selection a single name is passed
                            // through unchanged.
                            for (index in subjectList.indices) {
                                selectClassName.append(subjectList[index])
                                selectClassId.append(subjectList[index])
                                if (index < subjectList.size - 1) {
                                    selectClassName.append("、")
                                }
                            }
                            call.invoke(selectClassName.toString())
                        }
                    }
                }

            }).show(supportFragmentManager, "choicesItems")
    }


    /**
     * Works the same way as the picker overload of selectClass, but with the title "Select
     * status". Here classList holds the status labels to choose from.
     */
    fun selectState(
        supportFragmentManager: FragmentManager,
        classList: List<String>,
        call: (className: String) -> Unit
    ) {
        ChoicesItemsFragment.newInstance("选择状态",
            ArrayList(classList),
            isStudent = false,
            isSingle = true,
            object : ChoicesItemsCallback {
                override fun call(subjectList: List<String>) {
                    ThreadUtils.runOnUiThread {
                        if (!subjectList.isNullOrEmpty()) {
                            val selectClassName = StringBuilder()
                            val selectClassId = StringBuilder()
                            for (index in subjectList.indices) {
                                selectClassName.append(subjectList[index])
                                selectClassId.append(subjectList[index])
                                if (index < subjectList.size - 1) {
                                    selectClassName.append("、")
                                }
                            }
                            call.invoke(selectClassName.toString())
                        }
                    }
                }

            }).show(supportFragmentManager, "choicesItems")
    }

    /**
     * Picks the menu from activityStatus: 1 offers start and delete, 2 offers end and delete, 3
     * offers only delete, and any other value shows no menu. Position 0 is the first entry. Delete
     * is handled through del() rather than through a position in call. activityId and activityType
     * are force-unwrapped only when an option is chosen, so a null value throws at that point.
     */
    @SuppressLint("ResourceType")
    fun doItemClick(
        item: CourseActivityBeanItem,
        supportFragmentManager: FragmentManager,
        listener: () -> Unit
    ) {
        when (item.activityStatus) {
            1 -> {
                BottomListMenuDialog.newInstance(
                    mutableListOf<String>("立即开始", "删除"), true
                ).setBottomCallback(object : BottomListMenuDialog.BottomCallback {

                    override fun call(position: Int, name: String) {
                        if (position == 0) {
                            enableActivity(item.activityId!!, item.activityType!!, listener)
                        }

                    }

                    override fun del() {
                        deleteActivity(item.activityId!!, item.activityType!!, listener)
                    }

                }).show(supportFragmentManager, "del")
            }
            2 -> {
                BottomListMenuDialog.newInstance(
                    mutableListOf<String>("立即结束", "删除"), true
                ).setBottomCallback(object : BottomListMenuDialog.BottomCallback {

                    override fun call(position: Int, name: String) {
                        if (position == 0) {
                            endActivity(item.activityId!!, item.activityType!!, listener)
                        }

                    }

                    override fun del() {
                        deleteActivity(item.activityId!!, item.activityType!!, listener)
                    }

                }).show(supportFragmentManager, "del")
            }
            3 -> {
                // This menu has only the delete entry, and it passes an extra text colour to the
                // dialog.
                BottomListMenuDialog.newInstance(
                    mutableListOf<String>("删除"), true,
                    Color.parseColor("#333333")
                ).setBottomCallback(object : BottomListMenuDialog.BottomCallback {

                    // Left empty because delete, the only entry here, is delivered through del().
                    override fun call(position: Int, name: String) {
                    }

                    override fun del() {
                        deleteActivity(item.activityId!!, item.activityType!!, listener)
                    }

                }).show(supportFragmentManager, "del")
            }
        }
    }

    /**
     * Sends a GET to start the activity. The listener runs and the "started successfully" toast
     * appears only on success; an empty response does nothing.
     */
    fun enableActivity(activityId: Int, activityType: Int, listener: () -> Unit) {
        MyOkHttp.get("course/activity/start")
            .params("activityId", activityId)
            .params("activityType", activityType)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    listener.invoke()
                    toast("开始成功")
                }

                override fun empty() {
                }

            })
    }

    /**
     * Unlike enableActivity, this also calls the listener on an empty response, so the list still
     * refreshes when the server returns no data. The success toast is shown only on success.
     */
    fun endActivity(activityId: Int, activityType: Int, listener: () -> Unit) {
        MyOkHttp.get("course/activity/end")
            .params("activityId", activityId)
            .params("activityType", activityType)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    listener.invoke()
                    toast("结束成功")
                }

                override fun empty() {
                    listener.invoke()
                }

            })
    }


    /**
     * Asks for confirmation before deleting. The dialog is built on the UI thread and attached to
     * the current top activity, which must be an AppCompatActivity for the cast to succeed.
     */
    fun deleteActivity(activityId: Int, activityType: Int, listener: () -> Unit) {
        ThreadUtils.runOnUiThread {
            val context = ActivityUtils.getTopActivity()
            MessageDialog.show(
                context as AppCompatActivity,
                "提示",
                "确认删除吗？"
            ).setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                    // The dialog is dismissed first, and the DELETE request is sent only after the
                    // user presses OK. The listener and the toast run only when the request
                    // succeeds.
                    baseDialog?.doDismiss()
                    MyOkHttp.delete("course/activity/deleteActivity")
                        .params("activityId", activityId)
                        .params("activityType", activityType)
                        .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                            override fun success(data: String) {
                                listener.invoke()
                                toast("删除成功")
                            }

                            override fun error(msg: String, code: Int, isShow: Boolean) {
                                super.error(msg, code, isShow)
                            }

                            override fun empty() {
                            }

                        })
                    return false
                }

            })
        }
    }

    /**
     * Pairs a class id with its display name, which lets a caller map a name chosen in the picker
     * back to the id used as the classId filter.
     */
    data class GradeClassBean(
        var classId: Int,
        var gradeClassName: String
    )
}
