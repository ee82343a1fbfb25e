/*
 * Shows a paged, pull-to-refresh list of the teacher's courses and opens a course's detail screen
 * on tap. initData builds the model and an adapter over the shared list, then starts the first
 * request. onRefresh asks the model for the current page for the stored school id. Its callback
 * fills the list and advances the page counter. Pull-to-refresh, the retry action and the empty
 * view reset the counter to 1, which makes the next response replace the list instead of extending
 * it.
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
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.utils.extend.getEmptyView
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity
import com.sellelio.course.timetable.adapter.AllCourseAdapter
import com.sellelio.course.timetable.model.TeacherAllCourseModel
import com.sellelio.course.timetable.model.TeacherAllCourseModel.CourseAllListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TeacherAllCourseActivity : BaseLoadingActivity() {
    private lateinit var mTeacherCourseModel: TeacherAllCourseModel
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var rv_course: RecyclerView
    lateinit var tv_center: TextView
    /**
     * This is the adapter's backing list; callbacks change it in place and then notify the
     * adapter.
     */
    var list: MutableList<CourseAllListBean> = ArrayList()
    lateinit var courseAdapter: AllCourseAdapter
    /**
     * page is the next page to request, starting at 1. It advances only after a successful
     * response.
     */
    var page = 1
    var pageSize = 10
    var emptyView: View? = null
    /**
     * The full-screen loading view appears only for the first request; later loads show only the
     * refresh header or footer.
     */
    var isfirst = true
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_all_course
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
        // Resetting page to 1 makes the callback clear the list. finishRefresh(2000) closes the
        // header after 2000 ms even if no callback arrives.
        rf_layout.setOnRefreshListener {
            page = 1
            onRefresh()
            rf_layout.finishRefresh(2000)
        }
        rf_layout.setOnLoadMoreListener {
            onLoadMore()
            rf_layout.finishLoadMore(2000)
        }
    }

    override fun onClick(i: Int) = Unit

    /**
     * Load-more reissues the same request; the page counter was already advanced by the previous
     * success.
     */
    private fun onLoadMore() {
        onRefresh()
    }

    private fun onRefresh() {
        // The school id is read with a default of 0 when nothing is stored and is sent as a
        // string, so a missing value is sent as "0".
        val name = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        if (isfirst) {
            showLoadingView()
        }
        isfirst = false
        mTeacherCourseModel.onRefresh(page, pageSize, name.toString(),
                object : TeacherAllCourseModel.CourseAllListBack {
                    override fun callback(listBean: List<CourseAllListBean>) {
                        rf_layout.finishRefresh()
                        rf_layout.finishLoadMore()
                        showNormalView()
                        // For example, if page 1 returns 10 items, the list is cleared and filled
                        // with 10, page becomes 2 and load-more stays on because 10 equals
                        // pageSize. If page 2 then returns 4, the list grows to 14, page becomes 3
                        // and load-more is switched off.
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(listBean)
                        courseAdapter.notifyDataSetChanged()
                        page++
                        if (listBean.size < pageSize) {
                            rf_layout.setEnableLoadMore(false)
                        } else {
                            rf_layout.setEnableLoadMore(true)
                        }
                    }

                    // On failure, page is not advanced and the list is kept, so the next load-more
                    // asks for the same page again.
                    override fun onError(throwable: String) {
                        rf_layout.finishRefresh()
                        rf_layout.finishLoadMore()
                        courseAdapter.notifyDataSetChanged()
                        showErrorView(throwable)
                        emptyView?.let { courseAdapter.setEmptyView(it) }
                    }
                })
    }

    override fun initData() {
        // Tapping the empty view restarts loading from the first page.
        emptyView = this.getEmptyView {
            page = 1
            onRefresh()
        }
        tv_center.text = "所有课程"
        // The model must be assigned before the onRefresh call at the end of this method, because
        // onRefresh uses the lateinit field.
        mTeacherCourseModel = ViewModelProviders.of(this).get(TeacherAllCourseModel::class.java)
        list.clear()
        val manager = LinearLayoutManager(this)
        rv_course.layoutManager = manager
        DividerItemDecoration(this, 1, 15)
        courseAdapter = AllCourseAdapter(R.layout.item_teacher_course_main, list)
        // With the empty view set, the adapter shows it whenever the list has no items.
        if (list.isEmpty()) {
            emptyView?.let { courseAdapter.setEmptyView(it) }
        }
        courseAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val intent = Intent(this@TeacherAllCourseActivity, NewTeacherCourseDetailActivity::class.java)
                // i is used directly as an index into list, the same list the adapter was built
                // from. The string keys must match what the detail screen reads.
                intent.putExtra("COURSE_ID", list[i].courseId)
                intent.putExtra("TITLE_Center", list[i].courseName)
                intent.putExtra("COURSE_ID", list[i].courseId)
                intent.putExtra("SUBJECT_ID", list[i].subjectId)
                intent.putExtra("CLASS_GRADE_NAME", list[i].courseName)
                startActivity(intent)
            }
        })
        rv_course.adapter = courseAdapter
        onRefresh()
    }

    /**
     * Retrying from the error view restarts from page 1, so the response replaces the list.
     */
    override fun onErrorClick(v: View) {
        page = 1
        onRefresh()
    }
}
