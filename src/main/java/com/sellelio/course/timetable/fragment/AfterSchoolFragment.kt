/*
 * Shows a paged, pull-to-refresh list of after-school activities for one course, fetched by POST
 * into dataList, which the adapter shares by reference. initData reads the context ids from the
 * fragment arguments, wires the adapter and both refresh listeners, then loads the first page.
 * refresh() appends each returned page and advances page, clearing the list only when page is 1,
 * so every full reload must reset page to 1 first. Tapping a row opens a screen chosen by
 * activityType, and the delete button confirms, deletes on the server, then drops the row locally.
 */
package com.sellelio.course.timetable.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.AfterSchoolActivityAdapter
import com.sellelio.course.timetable.adapter.AttendanceListAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.dialog.DeleteDialog
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.Serializable

class AfterSchoolFragment : BaseFragment(), OnItemClickListener, OnRefreshListener,
    OnLoadMoreListener ,AttendanceListAdapter.OnDeleteListener{

    lateinit var rf_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    var classId = 0//班级id
    var gradeId = 0//年级id
    var courseId = 0//课程id
    var chapterId = 0//章
    var unitId = 0//节
    /**
     * Holds the next page to request, not the last one shown, because onSuccessData increments it
     * after each successful load.
     */
    var page = 1//第几页
    lateinit var missionAdapter: AfterSchoolActivityAdapter
    var pageSize = 20
    /**
     * The adapter receives this same instance in initData, so the list is only changed in place
     * with clear, addAll and removeAt; assigning a new list would leave the adapter showing the
     * old one.
     */
    var dataList = mutableListOf<AfterBean>()

    override fun getContentViewId(): Int {
        return R.layout.fragment_after_school
    }

    override fun getTitle(): String {
        return "课后活动"
    }


    override fun initListener() {

    }

    override fun initView(view: View) {
        rf_layout = view.findViewById(R.id.rf_layout)
        rf_layout.setBackgroundResource(R.color.common_whitesmoke)
        recycler_view = view.findViewById(R.id.recycler_view)
    }

    override fun initData() {
        rf_layout.setOnRefreshListener (this)
        rf_layout.setOnLoadMoreListener (this)
        // Each id falls back to 0 when its key is absent, while the !! throws if the fragment has
        // no arguments bundle at all. Only courseId goes into the list request; the other ids are
        // only passed on to the screens opened from a row.
        classId = arguments?.getInt("CLASS_ID",0)!!
        gradeId = arguments?.getInt("GRADE_ID",0)!!
        courseId = arguments?.getInt("COURSE_ID",0)!!
        chapterId = arguments?.getInt("CHAPTER_ID",0)!!
        unitId = arguments?.getInt("UNIT_ID",0)!!
        recycler_view.layoutManager=LinearLayoutManager(activity)
        missionAdapter = AfterSchoolActivityAdapter(dataList,this,this)
        recycler_view.adapter=missionAdapter
        // This must run after the adapter is assigned, because onSuccessData calls missionAdapter.
        refresh()
    }

    fun refresh() {
        (MyOkHttp.post("course/teacher/activity/list")
            .upJson(
                GsonUtils.toJson(
                    mapOf(
                        "courseId" to courseId,"page" to page,"pageSize" to pageSize

                    )
                )
            ) as PostRequest<AppResponseBody<AfterListBean>>).execute(object :
            DataCallBack<AppResponseBody<AfterListBean>, AfterListBean>() {
            override fun onSuccessData(body: AppResponseBody<AfterListBean>) {
                // On page 1 the old rows are dropped so a reload replaces the list; later pages
                // are appended to it.
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(body.data.content)
                missionAdapter.notifyDataSetChanged()
                // For example, once page 1 loads, page becomes 2, so the next load-more asks for
                // page 2.
                page+=1
                rf_layout?.finishRefresh()
                rf_layout?.finishLoadMore()
                // A short page ends paging: with pageSize 20, a reply of 7 items disables
                // load-more, while a full page of 20 keeps it on.
                if (body.data.content.size < pageSize) {
                    rf_layout?.setEnableLoadMore(false)
                } else {
                    rf_layout?.setEnableLoadMore(true)
                }
            }
        })
    }

    override fun onErrorClick(v: View) {
        // Retry after an error restarts from the first page rather than repeating the failed page.
        page = 1
        refresh()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(i: Int) {
        when (i) {
            R.id.tv_delete -> {

            }
        }
    }
    /**
     * Type 1 opens the homework detail for a result under request code 12, passing its id, title
     * and publishing classes. Types 2 and 3 open the same mission screen with only the context
     * ids, and any other type does nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        val entry = dataList[position]
        if(entry.activityType==1){
            val intent = Intent().setClassName(requireContext(), "com.sellelio.course.timetable.activity.HomeworkDetailActivity")
            intent.putExtra("HOME_WORK_ID", entry.activityId)
            intent.putExtra("TITLE_Center", entry.title)
            // The cast selects the Serializable putExtra overload, so the runtime list must itself
            // be serializable.
            intent.putExtra("GRADE_CLASS_LIST", entry.publishClass as Serializable)
            intent.putExtra("GRADE_ID", gradeId)
            intent.putExtra("CLASS_ID", classId)
            intent.putExtra("CHAPTER_ID", chapterId)
            intent.putExtra("UNIT_ID", unitId)
            intent.putExtra("COURSE_ID", courseId)
            startActivityForResult(intent,12)
        }else if(entry.activityType==3){
            val intent=Intent().setClassName(requireContext(), "com.sellelio.course.timetable.activity.MissionActivity")
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("GRADE_ID", gradeId)
            intent.putExtra("CLASS_ID", classId)
            intent.putExtra("CHAPTER_ID", chapterId)
            intent.putExtra("UNIT_ID", unitId)
            startActivity(intent)
        }else if(entry.activityType==2){
            val intent=Intent().setClassName(requireContext(), "com.sellelio.course.timetable.activity.MissionActivity")
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("GRADE_ID", gradeId)
            intent.putExtra("CLASS_ID", classId)
            intent.putExtra("CHAPTER_ID", chapterId)
            intent.putExtra("UNIT_ID", unitId)
            startActivity(intent)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        refresh()
    }

    /**
     * Unlike onRefresh, this keeps the current page, so the next page is appended to the rows
     * already shown.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    /**
     * The position is fixed when the dialog is built and used both to build the delete URL and for
     * removeAt on success.
     */
    override fun onDelete(v: View, position: Int) {
        val deleteDialog =
            DeleteDialog(activity!!,  {
                val wait = DialogUtils.showWait("正在删除")
                wait.setCancelable(true)
                MyOkHttp.delete(
                    "course/teacher/activity/deleteActivity?activityId="
                      + dataList[position].activityId+ "&activityType="+dataList[position].activityType
                )
                    .execute(object : DataCallBack<AppResponseBody<String>, String>() {
                        override fun onSuccessData(body: AppResponseBody<String>) {
                            // The row is removed locally instead of reloading, which leaves page
                            // and the rows already loaded unchanged.
                            dataList.removeAt(position)
                            missionAdapter.notifyDataSetChanged()
                            wait.doDismiss()
                        }
                        override fun onError(response: Response<AppResponseBody<String>>) {
                            super.onError(response)
                            wait.doDismiss()
                        }
                    })
            },"删除题目","确定删除该题目吗")
        deleteDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12 matches the request code used for homework detail in onItemClick, and only an OK
        // result triggers a reload from page 1.
        if(requestCode==12&&resultCode== Activity.RESULT_OK){
            page=1
            refresh()
        }
    }
    /**
     * content holds one page of rows; total is parsed but not read in this class.
     */
    data class AfterListBean(var total: Int, var content:MutableList<AfterBean>)

    /**
     * activityType selects the target screen in onItemClick, and activityId together with
     * activityType identify the row in the delete request.
     */
    data class AfterBean(val activityId: Int, val activityStatus: Int,  val activityType: Int, val commitCount: Int, val correctionCount: Int, val notCommitCount: Int, val topicNum: Int, val endTime: Long, val gradeClass: String, val startTime: Long, val publishClass: MutableList<ReleaseClassBean>,val title: String)

    /**
     * Serializable so that a list of these can be sent as an Intent extra to the homework detail
     * screen.
     */
    data class ReleaseClassBean(
        var classId: Int,
        var gradeId: Int,
        var studentCount: Int,
        var className: String,
        var gradeName: String,
        var gradeClassName: String
    ) : Serializable
}
