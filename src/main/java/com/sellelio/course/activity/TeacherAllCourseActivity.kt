/*
 * Shows a paged list of all courses for the stored school and opens a course's detail screen on
 * tap. Pull-to-refresh and load-more both go through onRefresh, which asks TeacherAllCourseModel
 * for one page. Its callback merges the result into the list the adapter shares, advances page and
 * turns load-more on or off.
 */
package com.sellelio.course.activity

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
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.adapter.AllCourseAdapter
import com.sellelio.course.model.TeacherAllCourseModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TeacherAllCourseActivity : BaseLoadingActivity() {
    lateinit var rf_layout : SmartRefreshLayout
    lateinit var rv_course : RecyclerView
    lateinit var tv_center : TextView
    lateinit var courseAdapter : AllCourseAdapter
    private  lateinit var mTeacherCourseModel : TeacherAllCourseModel
    var list: MutableList<TeacherAllCourseModel.CourseAllListBean> = ArrayList()
    /**
     * Next page to request, starting at 1; only a successful callback advances it.
     */
    var page = 1
    var  pageSize = 10
    /**
     * The full loading view appears only on the first request; later loads rely on the refresh
     * header or footer.
     */
    var isfirst = true
    override  fun setTitleLayoutId() = R.layout.title_single_text

    override  fun setBodyLayoutId() = R.layout.activity_all_course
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
            page = 1
            onRefresh()
            // The 2000 ms delay only bounds the animation; the callback finishes it as soon as
            // data or an error arrives.
            rf_layout.finishRefresh(2000);
        }
        rf_layout.setOnLoadMoreListener {
            onLoadMore()
            rf_layout.finishLoadMore(2000);
        }
    }

    /**
     * Reuses the already advanced page, e.g. after page 1 loads, page is 2.
     */
    private fun onLoadMore() {
        onRefresh()

    }

    private fun onRefresh() {
        // Falls back to 0 when no school id is stored, so "0" is sent.
        val schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID",0)
        if(isfirst){
            showLoadingView()
        }
        isfirst = false
        // The callbacks use courseAdapter, so it and mTeacherCourseModel must be set first;
        // initData assigns both before its own call.
        mTeacherCourseModel.onRefresh(page,pageSize,schoolId.toString(),object :
            TeacherAllCourseModel.CourseAllListBack{
            override fun callback(listBean: List<TeacherAllCourseModel.CourseAllListBean>) {
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                showNormalView()
                // page still holds the requested page here, so only a page-1 result replaces the
                // list.
                if (page == 1 ) {
                    list.clear()
                }
                list.addAll(listBean)
                courseAdapter.notifyDataSetChanged()
                page++
                if (listBean.size < pageSize) {
                    rf_layout.setEnableLoadMore(false);
                } else {
                    rf_layout.setEnableLoadMore(true);
                }
            }

            // page is not advanced, so the next load-more asks for the same page again.
            override fun onError(throwable: String) {
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                courseAdapter.notifyDataSetChanged()
                showErrorView(throwable)
            }

        })
    }

    override fun initData() {
        tv_center.text = "所有课程"
        mTeacherCourseModel = ViewModelProviders.of(this).get(TeacherAllCourseModel::class.java)
        list.clear()
        val manager = LinearLayoutManager(this)
        rv_course.layoutManager = manager
        val decoration = DividerItemDecoration(this,1,15)
        rv_course.addItemDecoration(decoration)
        courseAdapter = AllCourseAdapter(R.layout.item_teacher_course_main,list)
        courseAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

                val intent = Intent(this@TeacherAllCourseActivity, TeacherCourseDetailActivity::class.java)
                // The position indexes list directly because the adapter was built on this same
                // list.
                intent.putExtra("COURSE_ID",list[position].courseId)
                startActivity(intent)
            }

        })
        rv_course.adapter = courseAdapter
        onRefresh()
    }

    override fun onErrorClick(v: View) {
        page = 1
        onRefresh()
    }

    override fun onClick(v: Int) {

    }
}
