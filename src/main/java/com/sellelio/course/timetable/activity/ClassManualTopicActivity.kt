/*
 * Shows a paged, pull-to-refresh list of topics for the chapter, course and unit passed in the
 * intent, filtered by a difficulty radio group. The tapped topic goes back to the caller as the
 * activity result. Refresh, a difficulty change and the error-view retry all reset page to 1 and
 * call refresh(); load-more calls it with page unchanged. refresh() asks HomeWorkPreviewModel for
 * one page and, on success, replaces or extends dataList, which the adapter displays, then
 * advances page. Once the group listener is attached, checking radio_all in initData starts the
 * first load through onCheckedChanged.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.ClassAnswerActivity.ClassTopicBean
import com.sellelio.course.timetable.activity.ClassAnswerActivity.ManualList
import com.sellelio.course.timetable.adapter.ClassManualTopicAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.HomeWorkPreviewModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.Serializable

class ClassManualTopicActivity : BaseLoadingActivity(), OnItemClickListener, OnRefreshListener, OnLoadMoreListener,
    RadioGroup.OnCheckedChangeListener {


    var chapterId = 0
    var courseId = 0
    var unitId = 0
    var topicDifficulty = 0
    /**
     * Stays 0 in this class and is sent unchanged with every request.
     */
    var topicType = 0
    /**
     * Next page to request, starting at 1. It advances only after a successful load, so a failed
     * load-more retries the same page.
     */
    var page = 1
    var pageSize = 10
    lateinit var homeWorkPreviewModel: HomeWorkPreviewModel

    lateinit var recycler_view: RecyclerView
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var tv_center: TextView
    lateinit var radio_group_difficult: RadioGroup
    lateinit var radio_all: RadioButton


    lateinit var manualTopicAdapter: ClassManualTopicAdapter

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text

    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_class_manual_activity
    }

    override fun initView() {
        recycler_view = findViewById(R.id.recycler_view)
        rf_layout = findViewById(R.id.rf_layout)
        tv_center = findViewById(R.id.tv_center)
        radio_group_difficult = findViewById(R.id.radio_group_difficult)
        radio_all = findViewById(R.id.radio_all)
    }

    override fun initListener() {
        rf_layout.setOnRefreshListener(this)
        rf_layout.setOnLoadMoreListener(this)
        radio_group_difficult.setOnCheckedChangeListener(this)
    }

    override fun onClick(i: Int) {

    }

    /**
     * Backing list shared with the adapter: cleared when page 1 succeeds, appended to for later
     * pages.
     */
    var dataList: MutableList<ClassTopicBean> = ArrayList()
    override fun initData() {
        tv_center.setText("手动选题")
        // Absent extras keep the current value, 0.
        chapterId = intent.getIntExtra("CHAPTER_ID", chapterId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        unitId = intent.getIntExtra("UNIT_ID", unitId)
        manualTopicAdapter = ClassManualTopicAdapter(dataList, this)
        recycler_view.setLayoutManager(LinearLayoutManager(this))
        recycler_view.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL, 15))
        recycler_view.setAdapter(manualTopicAdapter)
        homeWorkPreviewModel = ViewModelProviders.of(this).get(HomeWorkPreviewModel::class.java)
        radio_all.isChecked = true

    }

    private fun refresh() {
        // Only a first-page load swaps the screen for the loading view.
        if (page == 1) {
            showLoadingView()
        }
        // 0 = all, 1 = easy, 2 = medium, 3 = hard
        topicDifficulty = if (radio_group_difficult.checkedRadioButtonId == R.id.radio_all) {
            0
        } else if (radio_group_difficult.checkedRadioButtonId == R.id.radio_easy) {
            1
        } else if (radio_group_difficult.checkedRadioButtonId == R.id.radio_mid) {
            2
        } else {
            // Any other id, including -1 when nothing is checked, maps to 3.
            3
        }
        val requestPage = page
        val requestDifficulty = topicDifficulty
        homeWorkPreviewModel.getClassManualTopic(page, pageSize, chapterId, courseId, topicDifficulty, topicType, unitId, object : DataCallBack<AppResponseBody<ManualList>, ManualList>() {
            override fun onSuccessData(body: AppResponseBody<ManualList>) {
                // Drops a stale response by comparing the captured page and difficulty with the
                // current ones. If page 2 is in flight and the user picks easy, page becomes 1 and
                // difficulty 1, so the page-2 result no longer matches and is ignored.
                if (requestPage != page || requestDifficulty != topicDifficulty) return
                showNormalView()
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                // A first-page result replaces the old rows; later pages append.
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(body.data.content)
                manualTopicAdapter.notifyDataSetChanged()
                page++
                if (body.data.content.size < pageSize) {
                    rf_layout.setEnableLoadMore(false)
                } else {
                    rf_layout.setEnableLoadMore(true)
                }
            }

            override fun onError(response: Response<AppResponseBody<ManualList>>) {
                super.onError(response)
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                // Only a failed first page switches to the error view; a failed later page keeps
                // the rows already shown.
                if (page == 1) {
                    showErrorView()
                }
            }
        })
    }

    /**
     * Retries from the first page when the error view is tapped.
     */
    override fun onErrorClick(v: View) {
        page = 1
        refresh()
    }

    override fun onItemClick(view: View, position: Int) {
        val bean = dataList[position]
        val intent = Intent()
        // Returns the chosen topic under TOPIC_BEAN with RESULT_OK. The cast throws if the bean is
        // not Serializable.
        intent.putExtra("TOPIC_BEAN", bean as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }

    /**
     * Keeps page as the last success left it, so this requests the following page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onCheckedChanged(group: RadioGroup?, @IdRes checkedId: Int) {
        page = 1
        refresh()
    }


}
