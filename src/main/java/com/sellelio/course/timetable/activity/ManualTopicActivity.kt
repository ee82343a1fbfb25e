/*
 * Lets the user check questions in a paged list and returns the checked ones to the caller.
 * initData reads chapter, course and unit ids plus an already chosen list from the intent, then
 * refresh() asks HomeWorkPreviewModel.getManualTopic for the current page of pageSize items. Any
 * result item whose id matches an already chosen question is marked isLock so it cannot be
 * toggled. Pull to refresh and error retry reset page to 1, load more keeps it, and each
 * successful load advances it.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.ManualTopicAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.HomeWorkPreviewModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.io.Serializable

/**
 * @Package com.sellelio.course.timetable.activity
 * @description 手动选题
 */
class ManualTopicActivity : BaseLoadingActivity(), OnItemClickListener, OnRefreshListener,
    OnLoadMoreListener {
    lateinit var recycler_view: RecyclerView
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var btn_inset: Button

    //已经选过的的题目List
    var choosedList: MutableList<HomeWorkPreviewModel.QuesBean> = ArrayList()
    lateinit var tv_center: TextView
    lateinit var homeWorkPreviewModel: HomeWorkPreviewModel
    /**
     * Next page to request, starting at 1; each successful load adds one.
     */
    var page = 1
    var pageSize = 10

    //题目数据源
    var dataList: MutableList<HomeWorkPreviewModel.QuesBean> = ArrayList()

    //Adapter
    lateinit var manualTopicAdapter: ManualTopicAdapter

    //参数
    var chapterId = 0
    var courseId = 0
    /**
     * topicDifficulty and topicType are never assigned from the intent here, so requests send 0
     * for both.
     */
    var topicDifficulty = 0
    var topicType = 0
    var unitId = 0
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_manual_activity
    }

    override fun initView() {
        recycler_view = findViewById(R.id.recycler_view)
        rf_layout = findViewById(R.id.rf_layout)
        tv_center = findViewById(R.id.tv_center)
        btn_inset = findViewById(R.id.btn_inset)
    }

    override fun initListener() {
        btn_inset.setOnClickListener(this)
        rf_layout.setOnRefreshListener(this);
        rf_layout.setOnLoadMoreListener(this);
    }

    override fun initData() {
        tv_center.text = "手动选题"
        chapterId = intent.getIntExtra("CHAPTER_ID", chapterId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        unitId = intent.getIntExtra("UNIT_ID", unitId)
        manualTopicAdapter = ManualTopicAdapter(dataList, this)
        // When the extra is present it replaces choosedList; when absent, choosedList stays empty
        // and no item is locked.
        val serializableExtra = intent.getSerializableExtra("SUBJECT_LIST")
        if (serializableExtra != null) {
            choosedList.clear()
            choosedList.addAll(serializableExtra as MutableList<HomeWorkPreviewModel.QuesBean>)
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(
            DividerItemDecoration(
                this, 1, 15
            )
        )
        recycler_view.adapter = manualTopicAdapter
        homeWorkPreviewModel =
            ViewModelProviders.of(this).get(HomeWorkPreviewModel::class.java)
        refresh()
    }


    /**
     * Retrying after a failed first load starts again from page 1.
     */
    override fun onErrorClick(v: View) {
        page = 1
        refresh()
    }

    override fun onClick(v: Int) {
        if (v == R.id.btn_inset) {
            val checkedList = ArrayList<HomeWorkPreviewModel.QuesBean>();
            for (item in manualTopicAdapter.dataList) {
                if (item.isChecked) checkedList.add(item)
            }
            // With nothing checked the button does nothing and the screen stays open.
            if (checkedList.isEmpty()) return
            // The result is written onto the intent that started this activity, so SUBJECT_LIST
            // returned to the caller holds only the checked items of this list.
            intent.putExtra("SUBJECT_LIST", checkedList as Serializable)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }

    private fun refresh() {
        // The full loading view is shown only for the first page, so load more keeps the list
        // visible.
        if (page == 1)
            showLoadingView()
        homeWorkPreviewModel.getManualTopic(
            page,
            pageSize,
            chapterId,
            courseId,
            topicDifficulty,
            topicType,
            unitId,
            object :
                DataCallBack<AppResponseBody<HomeWorkPreviewModel.ManualList>, HomeWorkPreviewModel.ManualList>() {
                override fun onSuccessData(body: AppResponseBody<HomeWorkPreviewModel.ManualList>) {
                    showNormalView()
                    rf_layout.finishRefresh();
                    rf_layout.finishLoadMore();
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        dataList.clear()
                    }
                    // Marks already chosen questions: with chosen ids 5 and 8 and a page holding
                    // ids 3, 5 and 9, only item 5 becomes locked.
                    for (choosedItem in choosedList) {
                        for (item in body.data.content) {
                            if (choosedItem.id == item.id) {
                                item.isLock = true
                            }
                        }
                    }
                    dataList.addAll(body.data.content)
                    manualTopicAdapter.notifyDataSetChanged()
                    // Advancing after each success makes the next load more fetch the following
                    // page: the first load uses page 1 and leaves page at 2.
                    page++
                    if (body.data.content.size < pageSize) {
                        // A short page is taken as the last one: with pageSize 10, seven items
                        // turn load more off, while exactly ten keep it on.
                        rf_layout.setEnableLoadMore(false)
                    } else {
                        rf_layout.setEnableLoadMore(true);
                    }
                }

                override fun onError(response: Response<AppResponseBody<HomeWorkPreviewModel.ManualList>>?) {
                    super.onError(response)
                    rf_layout.finishRefresh();
                    rf_layout.finishLoadMore();
                    // Failures after the first page keep the loaded list and only stop the
                    // spinners; page is not advanced, so the next load more requests the same page
                    // again.
                    if (page == 1) {
                        showErrorView()
                    }
                }
            })
    }

    override fun onItemClick(view: View, position: Int) {
        val quesBeans = manualTopicAdapter.dataList[position]
        // Locked items were chosen before this screen opened, so they cannot be checked again.
        if (quesBeans.isLock) {
            ToastUtil.showToast(this, "该题已经存在。")
            return
        }
        // Each tap flips the checked state and redraws the whole list.
        manualTopicAdapter.dataList[position].isChecked =
            !manualTopicAdapter.dataList[position].isChecked
        manualTopicAdapter.notifyDataSetChanged()
    }

    /**
     * Pull to refresh restarts from page 1, which clears the list on success.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }

    /**
     * Load more uses page as already advanced by the last successful load.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

}
