/*
 * Shows a paged list of the current student's courses and opens CourseParentDetailActivity when a
 * row is tapped. initData needs the views found in initView, and builds the model and adapter that
 * refresh uses. Pull-to-refresh and load-more both call refresh and share the page counter. The
 * success callback fills the list that the adapter also holds.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.StuAllCourseAdapter
import com.sellelio.course.timetable.bean.Curriculum
import com.sellelio.course.timetable.bean.CurriculumBean
import com.sellelio.course.timetable.model.TeacherAllCourseModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class StuAllCourseActivity : BaseLoadingActivity() {
    private lateinit var mTeacherCourseModel: TeacherAllCourseModel

    lateinit var courseAdapter: StuAllCourseAdapter

    //学生id
    var studentId: Int = 0

    /**
     * The adapter is given this same list object, so changes to it show up after
     * notifyDataSetChanged.
     */
    var list: MutableList<CurriculumBean> = ArrayList()

    //年月日
    var currentDate: String = ""

    //周几
    var week: String = ""

    lateinit var rf_layout: SmartRefreshLayout

    lateinit var rv_course: RecyclerView

    // 标题
    lateinit var tv_center: TextView

    /**
     * The 1-based page number of the next request. It goes up by one only after a successful load.
     */
    var page = 1
    /**
     * Also used as the end-of-data test: a reply shorter than this turns load-more off.
     */
    var pageSize = 20
    /**
     * Only the first call to refresh shows the full loading view. Later pulls rely on the refresh
     * layout's own indicator.
     */
    var isfirst = true

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_all_course
    }

    override fun onClick(position: Int) {
    }

    override fun onErrorClick(view: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        rf_layout = findViewById(R.id.rf_layout)
        rv_course = findViewById(R.id.rv_course)
        tv_center = findViewById(R.id.tv_center)
    }

    override fun initListener() {
        rf_layout.setOnRefreshListener {
            onRefresh()
            // Passing 2000 closes the header after a 2000 ms delay even if no reply has come. The
            // callback also closes it when the reply arrives.
            rf_layout.finishRefresh(2000)
        }
        rf_layout.setOnLoadMoreListener {
            onLoadMore()
            rf_layout.finishLoadMore(2000)

        }

    }

    /**
     * page is not changed here because it already points at the next page. After page 1 succeeds,
     * page is 2, so this call asks for page 2.
     */
    private fun onLoadMore() {
        refresh()
    }

    /**
     * Setting page back to 1 makes the success callback clear the list before adding the new
     * items.
     */
    private fun onRefresh() {
        page = 1
        refresh()
    }

    override fun initData() {
        tv_center.text = "所有课程"
        list.clear()
        // Read from MMKV under "STUDENT_ID", with 0 when the key is missing. It is sent to the
        // server as a string.
        studentId = MmkvHelper.getInstance().getInt("STUDENT_ID", 0)

        mTeacherCourseModel = ViewModelProviders.of(this).get(
            TeacherAllCourseModel::class.java
        )

        rv_course.layoutManager = LinearLayoutManager(this@StuAllCourseActivity)
        rv_course.addItemDecoration(
            DividerItemDecoration(
                this@StuAllCourseActivity,
                1, 15
            )
        )
        courseAdapter = StuAllCourseAdapter(R.layout.item_student_course_main, list)
        courseAdapter.setOnItemClickListener(object : OnItemClickListener {
            // position indexes list directly because the adapter shows that same list.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(
                    this@StuAllCourseActivity,
                    CourseParentDetailActivity::class.java
                )
                intent.putExtra(
                    "COURSE_ID",
                    list[position].courseId
                )
                intent.putExtra(
                    "TITLE_Center",
                    list[position].courseName
                )
                startActivity(intent)
            }
        })
        rv_course.adapter = courseAdapter

        refresh()
    }


    private fun refresh() {
        if (isfirst) {
            showLoadingView()
        }
        // Cleared before the request is sent, so even a failed first load does not show the
        // loading view again.
        isfirst = false
        mTeacherCourseModel.allCurriculum(
            page,
            pageSize,
            studentId.toString(),
            currentDate,
            week,
            object : DataCallBack<AppResponseBody<Curriculum>, Curriculum>() {
                override fun onSuccessData(t: AppResponseBody<Curriculum>) {
                    rf_layout.finishRefresh()
                    rf_layout.finishLoadMore()
                    showNormalView()
                    // Only a page-1 reply replaces the items. Any later page is added after the
                    // rows already shown.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(t.data.content)
                    courseAdapter.notifyDataSetChanged()
                    // Incremented only on success, so a failed load-more asks for the same page
                    // again.
                    page++
                    // 不足一页说明没有更多数据
                    if (t.data.content.size < pageSize) {

                        // For example, with pageSize 20 a reply of 7 items turns load-more off,
                        // and a reply of 20 keeps it on.
                        rf_layout.setEnableLoadMore(false)
                    } else {

                        rf_layout.setEnableLoadMore(true)
                    }
                }

                override fun onError(response: Response<AppResponseBody<Curriculum>>) {
                    super.onError(response)
                    // The list is left as it was, so rows that were already loaded stay behind the
                    // error view.
                    showErrorView()
                    rf_layout.finishRefresh()
                    rf_layout.finishLoadMore()
                    courseAdapter.notifyDataSetChanged()
                }
            })
    }


}
