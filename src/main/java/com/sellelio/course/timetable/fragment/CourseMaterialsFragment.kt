/*
 * Lists one chapter's course materials with pull-to-refresh (load-more is off) and lets the
 * teacher publish or withdraw each one, or change or delete it from a bottom menu. Every action
 * ends in refresh(), which asks the model for the chapter's materials by chapter id and refills
 * dataList in place. The list is reloaded from the server after a publish, withdraw or delete, and
 * after any return from the change screen, rather than being edited locally.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.view.menu.BottomListMenuDialog
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.ChangeMaterialsActivity
import com.sellelio.course.timetable.adapter.CourseMaterialsListAdapter
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.sellelio.network.bean.AppResponseBody

/**
 * 课程资料fragment（教师）: the chapter's materials; publish or cancel publishing one, change or delete it.
 */
class CourseMaterialsFragment : BaseFragment(), CourseMaterialsListAdapter.OnDotsClickListener,
    CourseMaterialsListAdapter.OnReleaseClickListener {

    lateinit var model: CourseMaterialsListModel
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    lateinit var materialAdapter: CourseMaterialsListAdapter
    /**
     * The adapter was built on this very list, so it is only cleared and refilled, never replaced;
     * that keeps the adapter showing the current data.
     */
    private val dataList = mutableListOf<CourseMaterialsListModel.CourseMaterialsListBean>()
    var courseId = 0
    var chapterId = 0

    override fun getContentViewId(): Int {
        return R.layout.fragment_course_materials
    }

    override fun initView(view: View) {
        rf_layout = view.findViewById(R.id.rf_layout)
        rf_layout.setEnableLoadMore(false)
        recycler_view = view.findViewById(R.id.recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(context)
        // The fragment is passed twice, as the dots listener and as the release listener.
        materialAdapter = CourseMaterialsListAdapter(R.layout.item_course_materials, dataList, this, this)
        recycler_view.adapter = materialAdapter
    }

    override fun initListener() {
        rf_layout.setOnRefreshListener { refresh() }
    }

    override fun initData() {
        model = ViewModelProviders.of(this).get(CourseMaterialsListModel::class.java)
        // getInt returns 0 for a missing key, so without CHAPTER_ID the request asks for chapter
        // "0".
        courseId = requireArguments().getInt("COURSE_ID")
        chapterId = requireArguments().getInt("CHAPTER_ID")
        refresh()
    }

    fun refresh() {
        model.onRefresh(chapterId.toString(), object : CourseMaterialsListModel.CourseMaterialsCallBack {
            override fun callback(listData: List<CourseMaterialsListModel.CourseMaterialsListBean>) {
                // finishRefresh is called on both the success and the error path, so the pull
                // spinner stops either way.
                rf_layout.finishRefresh()
                dataList.clear()
                dataList.addAll(listData)
                materialAdapter.notifyDataSetChanged()
                // A chapter with no materials gets the empty view instead of an empty list.
                if (dataList.isEmpty()) showEmptyView() else showNormalView()
            }

            override fun onError(throwable: Throwable) {
                rf_layout.finishRefresh()
                showErrorView()
            }
        })
    }

    /** An unpublished material is published to the course's classes; a published one is withdrawn. */
    override fun onReleaseClickListener(view: View?, position: Int) {
        // position comes from the adapter and indexes dataList directly, so it has to match the
        // list as last shown.
        val bean = dataList[position]
        // publishType 1 counts as published and is withdrawn; any other value publishes to the
        // bean's publishClassList. Only success callbacks are given, so on a failure refresh() is
        // not called and the list stays as it was.
        if (bean.publishType == 1) {
            model.cancelPublishCourseResource(bean.courseResourceId, object : CourseMaterialsListModel.CancelCoursePublishCallBack {
                override fun OnCancelSuccess(coursePublishBean: CourseMaterialsListModel.CoursePublishBean) {
                    refresh()
                }
            })
        } else {
            model.publishCourseResource(bean.courseResourceId, bean.publishClassList, object : CourseMaterialsListModel.CoursePublishCallBack {
                override fun OnPublishSuccess(coursePublishBean: CourseMaterialsListModel.CoursePublishBean) {
                    refresh()
                }
            })
        }
    }

    /** The dots offer changing the material (purpose, classes) and deleting it. */
    override fun onDotsClickListener(view: View?, position: Int) {
        val bean = dataList[position]
        // The menu lists one named entry, 修改, and call() handles it whatever position is picked;
        // del() handles deletion.
        BottomListMenuDialog.newInstance(mutableListOf("修改"), true)
            .setBottomCallback(object : BottomListMenuDialog.BottomCallback {
                // This position shadows the outer one, but bean was already taken above, so the
                // action applies to the tapped material.
                override fun call(position: Int, name: String) {
                    val intent = Intent(activity, ChangeMaterialsActivity::class.java)
                    intent.putExtra("Course_Material", bean)
                    intent.putExtra("COURSE_ID", courseId)
                    // onActivityResult reloads whatever the request or result code, so even a
                    // cancelled change refreshes the list.
                    startActivityForResult(intent, 1)
                }

                override fun del() {
                    model.deleteCourseResource(bean.courseResourceId, object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // Only a body code of 200 reloads the list; a null response or any
                            // other code leaves it unchanged.
                            if (response?.body()?.code == 200) refresh()
                        }
                    })
                }
            })
            .show(childFragmentManager, "materialMenu")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refresh()
    }

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {
        // Retrying from the error view reloads the same chapter.
        refresh()
    }

    override fun getTitle(): String {
        return "课程资料"
    }
}
