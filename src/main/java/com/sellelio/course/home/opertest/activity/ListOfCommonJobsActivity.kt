/*
 * Shows a mission's homework submissions for one class in three tabs: pending, corrected and not
 * submitted. onCreate reads the intent extras, builds the list and listeners, then observes the
 * model's job-list LiveData. Each emission caches the three lists and refreshes the tab counts. It
 * then rebuilds the visible list through reLoadData, updateBySearch, updateData and the adapter.
 * currentType is the shared state that picks which cached list is shown and which tab is
 * highlighted. The activity is itself the (SecondNode, Int, Boolean) callback handed to
 * NodeTreeAdapter, so item clicks come back through invoke.
 */
package com.sellelio.course.home.opertest.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.view.TopSearchView
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.common.utils.toast
import com.sellelio.course.R
import com.sellelio.course.home.opertest.adapter.NodeTreeAdapter
import com.sellelio.course.home.opertest.bean.SecondNode
import com.sellelio.course.home.opertest.bean.job.JobListBean
import com.sellelio.course.home.opertest.bean.job.JobListData
import com.sellelio.course.home.opertest.model.ListOfCommonJobsModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

/*
* 作业列表
* */
class ListOfCommonJobsActivity : AppCompatActivity(), (SecondNode, Int, Boolean) -> Unit {

    /**
     * Each id falls back to 0 when its intent extra is missing; all three are sent with every
     * loadJobListBean call.
     */
    var missionId = 0
    var gradeId = 0
    var classId = 0
    var className: String = ""

    /**
     * Tab codes 0, 1 and 2 are compared with currentType, passed to getEntity and read by
     * setChecked. Any other value highlights no tab and falls into the not-submitted branch of
     * updateBySearch.
     */
    private var DELAY_DEAL_WITH = 0//待处理
    private val ALREADY_DEAL_WITH = 1//已批改
    val NO_SUBMIT = 2//未交
    /**
     * Starts on the pending tab. The observer in initData reads it to decide which title is drawn
     * as selected.
     */
    var currentType: Int = DELAY_DEAL_WITH

    //待处理、已批改、未交
    var unCorrectionList: List<JobListData>? = null
    /**
     * These stay null until the first emission; updateBySearch treats null as an empty list.
     */
    var correctionList: List<JobListData>? = null
    var notCommittedList: List<JobListData>? = null

    private var listOfCommonJobsModel: ListOfCommonJobsModel? = null

    private var adapter: NodeTreeAdapter? = null
    /**
     * One list reused across updates: it is cleared, refilled and handed to adapter.setList on
     * every rebuild.
     */
    private var listData: MutableList<BaseNode> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Status and navigation bar styling is applied before setContentView inflates the layout.
        ImmersionBar.with(this).statusBarColor("#5578FF")
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .init()
        // Must run before initView, which writes className into the title view.
        afterInit()
        setContentView(com.sellelio.course.R.layout.activity_list_of_common_jobs)

        // The model is created before initListener and initData, which reach it only through ?.
        // calls. initView runs first so that adapter exists when initListener touches it.
        listOfCommonJobsModel = ViewModelProviders.of(this).get(ListOfCommonJobsModel::class.java)
        initView()
        initListener()
        initData()
    }

    private fun afterInit() {
        intent?.let {
            missionId = it.getIntExtra("MISSION_ID", 0)
            gradeId = it.getIntExtra("GRADE_ID", 0)
            classId = it.getIntExtra("CLASS_ID", 0)
            className = it.getStringExtra("className") ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Click callback from NodeTreeAdapter. Statuses 0 and 1 only show a toast, whether the parent
     * or the child row was clicked. On a child row, status 2 urges that one student to submit. Any
     * other status opens the read-over screen for the student. A parent click with status 2 or
     * higher does nothing.
     */
    override fun invoke(secondNode: SecondNode, status: Int, isChildClick: Boolean) {
        val id = secondNode.id
        val missionId = missionId
        val studentNum = secondNode.studentNum
        val studentName = secondNode.studentName
        if (isChildClick) {
            when (status) {
                0, 1 -> {
                    toast("正在开发中，尽请期待")
                }
                2 -> {
                    // On success this switches to the not-submitted tab and reloads. setChecked
                    // repaints the tab and currentType drives the rebuilt list.
                    listOfCommonJobsModel?.expedite(missionId, secondNode.schoolId, mutableListOf(secondNode.id)) {
                        toast("已发起催交")
                        setChecked(NO_SUBMIT)
                        currentType = NO_SUBMIT
                        // The returned LiveData is ignored here; the list is refreshed by the
                        // observer registered in initData.
                        listOfCommonJobsModel?.loadJobListBean(missionId, gradeId, classId)
                        findViewById<TextView>(R.id.tv_one_key_deal)?.apply { setText(R.string.homework_detail_expedite_all) }?.setVisible(true)
                    }
                }
                else -> {
                    ARouter.getInstance().build("/readOver/ReadOverActivity")
                            .withInt("activityId", missionId)
                            .withInt("studentId", id)
                            .withString("titleName", className)
                            .withString("studentNum", studentNum)
                            .withString("studentName", studentName)
                            .navigation()
                }
            }

        } else {
            when (status) {
                0, 1 -> {
                    toast("正在开发中，尽请期待")
                }
            }
        }
    }

    private fun initData() {
        // The observer is tied to this activity's lifecycle. Each new JobListBean replaces all
        // three cached lists and updates the three titles with their counts, marking the one
        // matching currentType. reLoadData then rebuilds the list with any current search text, so
        // a refresh keeps the filter.
        listOfCommonJobsModel?.loadJobListBean(missionId, gradeId, classId)?.observe(this,
                object : Observer<JobListBean> {
                    override fun onChanged(bean: JobListBean) {
                        unCorrectionList = bean.unCorrectionList
                        correctionList = bean.correctionList
                        notCommittedList = bean.notCommittedList

                        //设置待处理数据
                        listOfCommonJobsModel?.setLeftTitle(findViewById(R.id.tv_title_left),
                                bean.unCorrectionCount,
                                currentType == DELAY_DEAL_WITH
                        )
                        //设置已批改数据
                        listOfCommonJobsModel?.setCenterTitle(findViewById(R.id.tv_title_center),
                                bean.correctionCount,
                                currentType == ALREADY_DEAL_WITH
                        )
                        //设置未提交数据
                        listOfCommonJobsModel?.setRightTitle(findViewById(R.id.tv_title_right),
                                bean.notCommittedCount,
                                currentType == NO_SUBMIT
                        )
                        reLoadData()
                    }
                })
    }

    private fun initListener() {
        findViewById<TopSearchView>(R.id.search_body)?.setSearchCallback(object : TopSearchView.SearchCallback {
            override fun callback(text: String) {
                updateBySearch(text)
            }
        })
        // Titles start at count 0 with pending selected until the first data arrives.
        listOfCommonJobsModel?.setLeftTitle(findViewById(R.id.tv_title_left), 0, true)
        listOfCommonJobsModel?.setCenterTitle(findViewById(R.id.tv_title_center), 0, false)
        listOfCommonJobsModel?.setRightTitle(findViewById(R.id.tv_title_right), 0, false)
        setChecked(DELAY_DEAL_WITH)
        findViewById<ImageView>(R.id.iv_back)?.onClick {
            finish()
        }
        adapter?.setOnItemClickListener { _, _, _ -> }
        findViewById<TextView>(R.id.tv_one_key_deal)?.onClick {
            var studentIds = mutableListOf<Int>()
            // In the corrected tab, the ids of every student in every group of correctionList are
            // joined with commas. Ids 3, 7 and 9 become "3,7,9", and no students gives an empty
            // string.
            if (currentType == ALREADY_DEAL_WITH) {//查看详情界面
                if (studentIds.size == 0) {
                    correctionList?.forEach {
                        if (it.studentList != null) {
                            it.studentList.forEach {
                                it.apply {
                                    studentIds.add(it.id)
                                }
                            }
                        }

                    }
                }
                ARouter.getInstance().build("/corrections/activity")
                        .withInt("missionId", missionId)
                        .withString("studentIds", studentIds.joinTo(prefix = "", separator = ",", buffer = StringBuilder()).toString())
                        .navigation()
            } else if (currentType == DELAY_DEAL_WITH) {//一键批改界面
                // The same collection over unCorrectionList, sent to the correction screen.
                if (studentIds.size == 0) {
                    unCorrectionList?.forEach {
                        if (it.studentList != null) {
                            it.studentList.forEach {
                                it.apply {
                                    studentIds.add(it.id)
                                }
                            }
                        }

                    }
                }
                ARouter.getInstance().build("/correctHomeWork/activity")
                        .withInt("missionId", missionId)
                        .withString("studentIds", studentIds.joinTo(prefix = "", separator = ",", buffer = StringBuilder()).toString())

                        .navigation()
            } else {//一键催交
                // The else branch covers the not-submitted tab: it urges the whole mission, then
                // reloads on success.
                listOfCommonJobsModel?.expediteAutomatic(missionId) {
                    toast("催交成功")
                    listOfCommonJobsModel?.loadJobListBean(missionId, gradeId, classId)
                }
            }
        }
        findViewById<AppBarLayout>(R.id.app_bar)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBar: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 only while the app bar is fully expanded and negative once
                // it collapses. Pull-to-refresh is therefore allowed only at the top, so a drag
                // that scrolls the bar does not start a refresh.
                if (verticalOffset >= 0) {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh)?.setEnableRefresh(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh)?.setEnableRefresh(false)
                }
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setPrimaryColorsId(
                R.color.skin_color_blue,
                android.R.color.white
        )
        findViewById<SmartRefreshLayout>(R.id.smart_refresh)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh)?.setOnRefreshListener {
            listOfCommonJobsModel?.loadJobListBean(missionId, gradeId, classId)
            // The refresh animation stops after 2000 ms whatever the load's outcome.
            it.finishRefresh(2000)
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh)?.setOnLoadMoreListener {

        }
    }

    private fun initView() {
        // Passing this makes invoke the adapter's click callback.
        adapter = NodeTreeAdapter(this)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        findViewById<TextView>(R.id.tv_title)?.apply {
            this.text = className
        }
    }

    /**
     * Switching tabs rebuilds from the cached lists without a new request, and hides the one-key
     * button.
     */
    fun leftTitle(view: View) {
        setChecked(DELAY_DEAL_WITH)
        currentType = DELAY_DEAL_WITH
        reLoadData()
        findViewById<TextView>(R.id.tv_one_key_deal)?.setVisible(false)
    }

    fun centerTitle(view: View) {
        setChecked(ALREADY_DEAL_WITH)
        currentType = ALREADY_DEAL_WITH
        reLoadData()
        findViewById<TextView>(R.id.tv_one_key_deal)?.setVisible(false)
    }

    fun rightTitle(view: View) {
        setChecked(NO_SUBMIT)
        currentType = NO_SUBMIT
        reLoadData()
        // Only the not-submitted tab shows the one-key button, relabelled as expedite-all.
        findViewById<TextView>(R.id.tv_one_key_deal)?.apply { setText(R.string.homework_detail_expedite_all) }?.setVisible(true)
    }

    /**
     * Reapplies the text currently in the search box, so changing tabs or receiving new data keeps
     * the filter.
     */
    private fun reLoadData() {
        val searchBody = findViewById<TopSearchView>(R.id.search_body)?.getSearchBody()
        if (!TextUtils.isEmpty(searchBody))
            updateBySearch(searchBody!!)
        else
            updateBySearch()
    }

    /**
     * The rebuild is posted to the UI thread. currentType is read when the Runnable runs, and
     * getEntity turns the groups into tree nodes for that tab. If getEntity returns null, the list
     * is left as it was.
     */
    private fun updateData(ls: List<JobListData>) {
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                listOfCommonJobsModel?.getEntity(ls, currentType)?.let {
                    listData.clear()
                    listData.addAll(it)
                    adapter?.setList(listData)
                }
            }
        })
    }

    /**
     * Every tab is reset to grey with its indicator card hidden, then only the tab matching p is
     * coloured and shown. An unknown p leaves all three grey.
     */
    fun setChecked(p: Int) {
        val color2 = Color.parseColor("#5578FF")
        val color3 = Color.parseColor("#999999")
        findViewById<CardView>(R.id.cv_l1).setVisible(false)
        findViewById<CardView>(R.id.cv_l2).setVisible(false)
        findViewById<CardView>(R.id.cv_l3).setVisible(false)
        findViewById<TextView>(R.id.tv_title_left).setTextColor(color3)
        findViewById<TextView>(R.id.tv_title_center).setTextColor(color3)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(color3)
        if (p == DELAY_DEAL_WITH) {
            findViewById<TextView>(R.id.tv_title_left).setTextColor(color2)
            findViewById<CardView>(R.id.cv_l1).setVisible(true)
        } else if (p == ALREADY_DEAL_WITH) {
            findViewById<TextView>(R.id.tv_title_center).setTextColor(color2)
            findViewById<CardView>(R.id.cv_l2).setVisible(true)
        } else if (p == NO_SUBMIT) {
            findViewById<TextView>(R.id.tv_title_right).setTextColor(color2)
            findViewById<CardView>(R.id.cv_l3).setVisible(true)
        }
    }

    /**
     * With an empty search, the whole cached list for the current tab is shown.
     */
    private fun updateBySearch(serchBody: String = "") {
        val list = mutableListOf<JobListData>()
        if (currentType == DELAY_DEAL_WITH) {
            unCorrectionList?.let {
                list.addAll(it)
            }
        } else if (currentType == ALREADY_DEAL_WITH) {
            correctionList?.let {
                list.addAll(it)
            }
        } else {
            notCommittedList?.let {
                list.addAll(it)
            }
        }

        val newList = mutableListOf<JobListData>()
        if (!TextUtils.isEmpty(serchBody)) {
            // Only groups with at least one student whose name contains the text survive, and each
            // keeps only its matching students. For students named "ab" and "cd" with the search
            // "c", the group is kept with just "cd". A group with no match is dropped, and
            // contains is case-sensitive.
            list.forEach { jobListData: JobListData ->

                val students = jobListData.studentList.filter {
                    it.studentName.contains(serchBody)
                }
                if (students.isNotEmpty()) {
                    // The copied group keeps the original studentCount even though its student
                    // list may now be shorter.
                    newList.add(
                            JobListData(
                                    classId = jobListData.classId,
                                    className = jobListData.className,
                                    gradeClassName = jobListData.gradeClassName,
                                    gradeId = jobListData.gradeId,
                                    gradeName = jobListData.gradeName,
                                    studentCount = jobListData.studentCount,
                                    students
                            )
                    )
                }
            }
            updateData(newList)
        } else {
            updateData(list)
        }
    }
}
