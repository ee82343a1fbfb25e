/*
 * Shows a paged, pull-to-refresh list of the courses for the school id stored in MMKV, and opens
 * TeacherCourseDetailActivity when a course is tapped. onCreate sets up the status bar and then
 * calls three setup steps in turn: initView sets the title, initData binds the adapter to the
 * shared list and starts the first load, and initListener wires the SmartRefreshLayout gestures.
 * onRefresh and onLoadMore each ask TeacherAllCourseModel for one page; their callbacks change
 * list in place and notify the adapter. The field page holds the next page to ask for, and both
 * loaders and the refresh listener read and reset it.
 */
package com.sellelio.course.timetable.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.utils.extend.getEmptyView
import com.sellelio.common.views.CommonToolbar
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.AllCourseAdapter
import com.sellelio.course.timetable.model.TeacherAllCourseModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TeacherAllCourseNewActivity : AppCompatActivity() {
    var mTeacherCourseModel: TeacherAllCourseModel? = null
    /**
     * The adapter holds this same instance, so the loaders change it with clear and addAll rather
     * than assigning a new list.
     */
    var list: MutableList<TeacherAllCourseModel.CourseAllListBean> = mutableListOf()
    /**
     * Next page number to request: 1 before the first load, then advanced by one after each load
     * that returns items.
     */
    var page = 1
    var pageSize = 10
    lateinit var courseAdapter: AllCourseAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_all_course_new)
        ImmersionBar.with(this)
                .statusBarColor(R.color.skin_color_blue)
                .statusBarAlpha(0.0f)
                .navigationBarColor(R.color.common_white)
                .autoStatusBarDarkModeEnable(true)
                .fitsSystemWindows(true)
                .init()
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        // The empty view's retry action reloads from page 1 through onRefresh.
        val emptyView: View = getEmptyView(this) { this.onRefresh() }
        // Must be set before the onRefresh call at the end of this method; while it is null, the
        // ?. calls skip the request and nothing loads.
        mTeacherCourseModel = ViewModelProviders.of(this).get(TeacherAllCourseModel::class.java)
        list.clear()
        val context: Context = this
        val manager = LinearLayoutManager(context)
        val view = findViewById<RecyclerView>(R.id.rv_course)
        view.layoutManager = manager
        val decoration = DividerItemDecoration(context, 1, 15)
        findViewById<RecyclerView>(R.id.rv_course)
                .addItemDecoration(decoration)
        courseAdapter = AllCourseAdapter(R.layout.item_teacher_course_main, list)
        courseAdapter.setEmptyView(emptyView)
        courseAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@TeacherAllCourseNewActivity, TeacherCourseDetailActivity::class.java)
            // These extras are read by TeacherCourseDetailActivity, which falls back to 0 for the
            // other ids because only these two are sent.
            intent.putExtra("COURSE_ID", list[position].courseId)
            intent.putExtra("TITLE_Center", list[position].courseName)
            startActivity(intent)
        }
        val view1 = findViewById<RecyclerView>(R.id.rv_course)
        view1.adapter = courseAdapter
        onRefresh()
    }

    private fun initView() {
        val toolbar = findViewById<CommonToolbar>(R.id.toolbar)
        toolbar?.setTitle("所有课程")
    }

    fun initListener() {
        val view = findViewById<SmartRefreshLayout>(R.id.rf_layout)
        view.setOnRefreshListener { it ->
            page = 1
            onRefresh()
            val view1 = findViewById<SmartRefreshLayout>(R.id.rf_layout)
            // Schedules the header to close after 2000 ms; the callback's finishRefresh() also
            // closes it when a response or an error arrives.
            view1.finishRefresh(2000)
        }
        val view1 = findViewById<SmartRefreshLayout>(R.id.rf_layout)
        view1.setOnLoadMoreListener { it ->
            onLoadMore()
            findViewById<SmartRefreshLayout>(R.id.rf_layout).finishLoadMore(2000)
        }
    }


    private fun onRefresh() {
        // Falls back to school id 0 when none is stored; the model receives the id as a string.
        val id = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        page = 1
        mTeacherCourseModel?.onRefresh(
                1,
                pageSize,
                id.toString(),
                object : TeacherAllCourseModel.CourseAllListBack {
                    override fun callback(listBean: List<TeacherAllCourseModel.CourseAllListBean>) {
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishLoadMore()
                        // page is 1 here because onRefresh reset it before the request, so a
                        // refresh replaces the list instead of appending to it.
                        if (page == 1) list.clear()
                        list.addAll(listBean)
                        courseAdapter.notifyDataSetChanged()
                        page += 1
                        // A short page means there is no more data. For example, 10 items leave
                        // load-more on with page at 2, while 7 items turn load-more off.
                        if (listBean.size < pageSize) {
                            findViewById<SmartRefreshLayout>(R.id.rf_layout).setEnableLoadMore(false)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.rf_layout).setEnableLoadMore(true)
                        }
                    }

                    override fun onError(throwable: String) {
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishLoadMore()
                        courseAdapter.notifyDataSetChanged()
                    }
                })
    }

    // page already points at the next page to load
    private fun onLoadMore() {
        val id = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        mTeacherCourseModel?.onRefresh(
                page,
                pageSize,
                id.toString(),
                object : TeacherAllCourseModel.CourseAllListBack {
                    override fun callback(listBean: List<TeacherAllCourseModel.CourseAllListBean>) {
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishLoadMore()
                        // Copies the current items, appends the new page, then refills list in
                        // place so the adapter still sees the same list object.
                        var listTemp: MutableList<TeacherAllCourseModel.CourseAllListBean> = mutableListOf()
                        listTemp.addAll(list)
                        // 如果没有数据 就不刷新
                        if (!listBean.isNullOrEmpty()) {
                            page += 1
                            listTemp.addAll(listBean)
                            list.clear()
                            list.addAll(listTemp)
                            courseAdapter.notifyDataSetChanged()
                        }
                    }

                    // On failure page is not advanced, so a retry requests the same page.
                    override fun onError(throwable: String) {
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishLoadMore()
                        courseAdapter.notifyDataSetChanged()
                    }
                })
    }

}
