/*
 * Backs a teacher's course detail screen. It serves fixed menu data, loads course activities over
 * HTTP into LiveData, and starts, ends or deletes a single activity. Both activity loaders post
 * into the shared courseLiveData, and both post true into emptyLiveData when the response is
 * empty, so an observer cannot tell which request produced a value. Start, end and delete report
 * completion only by calling the listener the caller passes in. doItemClick reads an item's
 * activityStatus and decides which bottom menu, and so which of those three actions, the user is
 * offered.
 */
package com.sellelio.course.home.opertest.model

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.sellelio.base.view.menu.BottomGridMenuDialog
import com.sellelio.base.view.menu.BottomListMenuDialog
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.bean.register.SchoolClassContent
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.course.R
import com.sellelio.course.home.opertest.adapter.NewTeacherCourseDetailGridBean
import com.sellelio.course.home.opertest.adapter.NewTeacherCourseDetailListBean
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem
import com.sellelio.network.bean.Arp

/**
 * Its state is only MutableLiveData fields, written with postValue, so network callbacks can
 * update them from any thread and observers see the values on the main thread.
 */
class NewTeacherCourseDetailViewModel : ViewModel() {

    private val topMenuList = MutableLiveData<List<NewTeacherCourseDetailGridBean>>()

    /**
     * Backing store for loadGridBeanList; it holds the three entries shown in the bottom grid
     * menu.
     */
    private val gridBeanList: MutableLiveData<List<BottomGridMenuDialog.GridBean>> = MutableLiveData()

    private val waitWorkList = MutableLiveData<List<NewTeacherCourseDetailListBean>>()

    /**
     * Posts a new three-item list on every call and returns the LiveData itself, so the caller
     * observes it rather than reading a value. Because postValue is asynchronous, the list arrives
     * on a later main-thread pass, not before this returns.
     */
    fun loadGridBeanList() = gridBeanList.apply {
        postValue(
            mutableListOf(
                BottomGridMenuDialog.GridBean(
                    R.drawable.skin_work_task_ptzy,
                    "普通作业"
                ),
                BottomGridMenuDialog.GridBean(
                    R.drawable.skin_work_task_tkzy,
                    "题库作业"
                ),
                BottomGridMenuDialog.GridBean(
                    R.drawable.skin_work_task_zxzy,
                    "在线测评"
                )
            )
        )
    }

    /**
     * Unlike loadGridBeanList, this returns a plain list, and a fresh seven-entry list each call,
     * with no LiveData involved.
     */
    fun loadTopMenuList() = mutableListOf<NewTeacherCourseDetailGridBean>(
        NewTeacherCourseDetailGridBean("课程资料", R.drawable.skin_work_task_kczl),
        NewTeacherCourseDetailGridBean("课堂考勤", R.drawable.skin_work_task_ktkq),
        NewTeacherCourseDetailGridBean("课堂互动", R.drawable.skin_work_task_kthd),
        NewTeacherCourseDetailGridBean("问卷调查", R.drawable.skin_work_task_wjdc),
        NewTeacherCourseDetailGridBean("作业考试", R.drawable.skin_work_task_zyks),
        NewTeacherCourseDetailGridBean("分层教学", R.drawable.skin_work_czzy),
        NewTeacherCourseDetailGridBean("学习打卡", R.drawable.skin_work_task_xxdk)
    )

    /**
     * Builds six fixed entries. The time on each is read by TimeUtils.getNowString() at the moment
     * of the call, while the status and count texts are literals.
     */
    fun loadWaitWorkList() = mutableListOf<NewTeacherCourseDetailListBean>(
        NewTeacherCourseDetailListBean(
            R.drawable.skin_work_task_tkzy,
            "题库作业",
            TimeUtils.getNowString(),
            "进行中",
            "未交：15",
            "未批：30",
            "已批：100"
        ),
        NewTeacherCourseDetailListBean(
            R.drawable.skin_work_task_wjdc,
            "问卷调查",
            TimeUtils.getNowString(),
            "进行中",
            "未交：15",
            "未批：30",
            "已批：100"
        ),
        NewTeacherCourseDetailListBean(
            R.drawable.skin_work_task_ptzy,
            "普通作业",
            TimeUtils.getNowString(),
            "已结束",
            "未交：15",
            "未批：30",
            "已批：100"
        ),
        NewTeacherCourseDetailListBean(
            R.drawable.skin_work_task_zxzy,
            "在线考试",
            TimeUtils.getNowString(),
            "已结束",
            "未交：15",
            "未批：30",
            "已批：100"
        ),
        NewTeacherCourseDetailListBean(
            R.drawable.skin_work_task_xxdk,
            "学习打卡",
            TimeUtils.getNowString(),
            "进行中",
            "未交：15",
            "未批：30",
            "已批：100"
        ),
        NewTeacherCourseDetailListBean(
            R.drawable.skin_work_czzy,
            "层组作业",
            TimeUtils.getNowString(),
            "进行中",
            "未交：15",
            "未批：30",
            "已批：100"
        )
    )

    /**
     * Shared result holder for both loadActivityList and loadWaitingActivityList, so whichever
     * response arrives last wins.
     */
    private val courseLiveData = MutableLiveData<BaseContentBean<CourseActivityBeanItem>>()

    /**
     * Returns courseLiveData at once; the request runs asynchronously and the page arrives later
     * through postValue. Example: loadActivityList(5, 1) sends
     * {"courseId":5,"page":1,"pageSize":10}, and loadActivityList(5, 1, classId = 3) adds
     * "classId":3.
     */
    fun loadActivityList(courseId: Int, page: Int, classId: Int = 0, activityStatus: Int = 0) =
        courseLiveData.apply {
            val map = mutableMapOf<String, Any>()
            map["courseId"] = courseId
            map["page"] = page
            // The page size is fixed here, so the caller controls only which page it gets.
            map["pageSize"] = 10

            // A classId of 0, the default, keeps the key out of the body entirely rather than
            // sending 0.
            if (classId != 0) {
                // 0的时候不需要传递
                map["classId"] = classId
            }

            if (activityStatus != 0) {
                // 0的时候不需要传递
                map["activityStatus"] = activityStatus
            }

            // The map is serialized to JSON with GsonUtils and sent as the POST body, not as form
            // params.
            MyOkHttp.post("course/activity/list").apply {
                this.upJson(GsonUtils.toJson(map))
            }.execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<CourseActivityBeanItem>>, BaseContentBean<CourseActivityBeanItem>>() {
                override fun success(data: BaseContentBean<CourseActivityBeanItem>) {
                    postValue(data)
                }

                // An empty response leaves courseLiveData holding its previous page and signals
                // only through emptyLiveData.
                override fun empty() {
                    emptyLiveData.postValue(true)
                }
            })
        }

    /**
     * Same filter rules and result holders as loadActivityList, but it targets the waiting
     * endpoint and its body carries no page or pageSize keys.
     */
    fun loadWaitingActivityList(
        courseId: Int,
        page: Int,
        classId: Int = 0,
        activityStatus: Int = 0
    ) = courseLiveData.apply {
        val map = mutableMapOf<String, Any>()
        map["courseId"] = courseId

        if (classId != 0) {
            // 0的时候不需要传递
            map["classId"] = classId
        }

        if (activityStatus != 0) {
            // 0的时候不需要传递
            map["activityStatus"] = activityStatus
        }

        // Body is JSON, same as loadActivityList, so both endpoints receive the filters in the
        // same shape.
        MyOkHttp.post("course/activity/waiting").apply {
            this.upJson(GsonUtils.toJson(map))
        }.execute(object :
            JsonCallbackImpl<Arp<BaseContentBean<CourseActivityBeanItem>>, BaseContentBean<CourseActivityBeanItem>>() {
            override fun success(data: BaseContentBean<CourseActivityBeanItem>) {
                postValue(data)
            }

            // Posts to the same emptyLiveData as loadActivityList, so an empty flag may come from
            // either list request.
            override fun empty() {
                emptyLiveData.postValue(true)
            }
        })
    }

    /**
     * It is declared below the methods that use it, which works because those methods only run
     * after construction has set up every property. Nothing in this class ever posts false to it.
     */
    private val emptyLiveData = MutableLiveData<Boolean>()

    /**
     * Hands out the mutable instance itself, so anyone holding it can also post to it.
     */
    fun loadEmptyLiveData(): MutableLiveData<Boolean> = emptyLiveData

    /**
     * Sends activityId and activityType as query parameters of a GET. The listener runs only on a
     * success body, before the toast; an empty response does nothing.
     */
    fun enableActivity(activityId: Int, activityType: Int, listener: () -> Unit) {
        MyOkHttp
            .get("course/activity/start")
            .params("activityId", activityId)
            .params("activityType", activityType)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {

                override fun success(data: String) {
                    listener()
                    toast("开始成功")
                }

                override fun empty() {
                }
            })
    }

    /**
     * Same request shape as enableActivity, but here the listener also runs on an empty response,
     * so the caller is notified either way.
     */
    fun endActivity(activityId: Int, activityType: Int, listener: () -> Unit) {
        MyOkHttp
            .get("course/activity/end")
            .params("activityId", activityId)
            .params("activityType", activityType)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {

                override fun success(data: String) {
                    listener()
                    toast("结束成功")
                }

                override fun empty() {
                    listener()
                }
            })
    }

    /**
     * The dialog must be built on the UI thread, so the whole flow is posted there. The cast
     * expects the foreground activity to be an AppCompatActivity.
     */
    fun deleteActivity(activityId: Int, activityType: Int, listener: () -> Unit) {
        // 在最上层页面弹出确认框，确认后再删除
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                val topActivity =
                    ActivityUtils.getTopActivity() as AppCompatActivity
                MessageDialog.show(topActivity, "提示", "确认删除吗？")
                    .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                        override fun onClick(
                            baseDialog: BaseDialog?,
                            v: View?
                        ): Boolean {
                            // The dialog is closed first, and the DELETE request is sent only
                            // after the user confirms.
                            baseDialog!!.doDismiss()

                            MyOkHttp
                                .delete("course/activity/deleteActivity")
                                .params("activityId", activityId)
                                .params("activityType", activityType)
                                .execute(object : JsonCallbackImpl<Arp<String>, String>() {

                                    // Only a successful body runs the listener, so the caller is
                                    // not notified of a failed or empty delete.
                                    override fun success(data: String) {
                                        listener()
                                        toast("删除成功")
                                    }

                                    // Adds nothing beyond the base handling; the listener is not
                                    // called on error.
                                    override fun error(
                                        msg: String,
                                        code: Int,
                                        isShow: Boolean
                                    ) {
                                        super.error(msg, code, isShow)

                                    }

                                    override fun empty() {

                                    }
                                })
                            return false
                        }
                    })
            }
        })
    }

    /**
     * Status 1 offers start and delete, status 2 offers end and delete, and status 3 offers only
     * delete. Any other status shows no menu.
     */
    fun doItemClick(
        item: CourseActivityBeanItem,
        supportFragmentManager: FragmentManager,
        listener: () -> Unit
    ) {


        when (item.activityStatus) {
            1 -> {
                //未开始
                BottomListMenuDialog.newInstance(
                    mutableListOf("立即开始", "删除"),
                    true
                )
                    .setBottomCallback(object : BottomListMenuDialog.BottomCallback {
                        // Delete comes through del() rather than call(), so the confirmation
                        // dialog in deleteActivity handles it.
                        override fun del() {
                            deleteActivity(item.activityId, item.activityType, listener)
                        }

                        // Only position 0, the first label, "立即开始", is handled here; any other
                        // position does nothing.
                        override fun call(position: Int, name: String) {
                            when (position) {
                                0 -> {
                                    enableActivity(item.activityId, item.activityType, listener)
                                }
                            }
                        }
                    })
                    .show(supportFragmentManager, "del")
            }

            2 -> {
                //进行中
                BottomListMenuDialog.newInstance(
                    mutableListOf("立即结束", "删除"),
                    true
                )
                    .setBottomCallback(object : BottomListMenuDialog.BottomCallback {
                        override fun del() {
                            deleteActivity(item.activityId, item.activityType, listener)
                        }

                        // Position 0 is "立即结束" and maps to endActivity; other positions fall
                        // through with no action.
                        override fun call(position: Int, name: String) {
                            when (position) {
                                0 -> {
                                    endActivity(item.activityId, item.activityType, listener)
                                }
                            }
                        }
                    })
                    .show(supportFragmentManager, "del")
            }

            // Ended activities get a one-item menu, and this branch passes an explicit text color.
            3 -> {

                // 已结束 只有删除
                BottomListMenuDialog.newInstance(
                    mutableListOf("删除"),
                    true,
                    Color.parseColor("#333333")
                )
                    .setBottomCallback(object :
                        BottomListMenuDialog.BottomCallback {
                        override fun del() {
                            deleteActivity(item.activityId, item.activityType, listener)
                        }

                        // Left empty because the only label, "删除", reaches the code through del()
                        // instead.
                        override fun call(position: Int, name: String) {

                        }
                    })
                    .show(supportFragmentManager, "del")
            }
        }
    }
    private val schoolClassContentLiveData = MutableLiveData<List<SchoolClassContent>>()
}
