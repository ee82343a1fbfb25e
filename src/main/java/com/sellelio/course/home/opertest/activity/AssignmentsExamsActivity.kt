/*
 * Shows a teacher's paged list of course activities for one course, filtered by class and status,
 * and lets the teacher open, manage or create them. onCreate gets two view models, then initView
 * wires the list, refresh layout and spinners, and initData reads the intent extras and registers
 * the observers and callbacks that fill the list. Every reload goes through loadData, which passes
 * the shared fields page, currentClassId and currentStatus to the view model. The list observer
 * appends or replaces rows in bottomList depending on page, and the refresh, load-more, spinner
 * and empty-view retry handlers reset or advance page before calling loadData.
 */
package com.sellelio.course.home.opertest.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.config.AppConfig
import com.sellelio.base.view.menu.BottomGridMenuDialog
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.extend.getEmptyView
import com.sellelio.common.utils.toast
import com.sellelio.course.R
import com.sellelio.course.common.CommonWebViewActivity
import com.sellelio.course.home.opertest.adapter.ClassesSpinnerAdapter
import com.sellelio.course.home.opertest.adapter.NewTeacherCourseDetailListAdapter
import com.sellelio.course.home.opertest.adapter.StatusSpinnerAdapter
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem
import com.sellelio.course.home.opertest.model.NewTeacherCourseDetailViewModel
import com.sellelio.course.timetable.model.FeedBackListModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_assignments_exams.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 教师工作任务界面
 */
class AssignmentsExamsActivity : WhiteBaseActivity(), OnItemClickListener, OnItemChildClickListener,
    OnLoadMoreListener, OnRefreshListener {
    /**
     * Assigned in onCreate before initView and initData run, because both of them and every later
     * handler use it.
     */
    private lateinit var newTeacherCourseDetailViewModel: NewTeacherCourseDetailViewModel
    private var feedBackListModel: FeedBackListModel? = null

    /**
     * gradeId and classId come from the intent and are only forwarded to the detail screens opened
     * from onItemClick; they never filter the list.
     */
    private var gradeId: Int = 0
    private var classId: Int = 0
    /**
     * Set from the SUBJECT_ID extra, which falls back to -1 when absent, and sent to the
     * question-bank web page and the ordinary-job detail screen.
     */
    internal var subjectId: Int? = null

    /**
     * Class filter passed to loadActivityList; it starts at 0 and is then set from the selected
     * entry in sp_left.
     */
    private var currentClassId: Int = 0

    /**
     * Equals the selected index in sp_right, so 0 all statuses, 1 not started, 2 in progress and 3
     * ended.
     */
    private var currentStatus: Int = 0

    private var empty: View? = null

    /**
     * Page requested by loadData; it is reset to 1 by refresh and by either filter change, and
     * incremented by load-more.
     */
    internal var page = 1

    private var status: Int = 0

    internal var courseId: Int = 0

    /**
     * Backing list of the recycler adapter; item clicks index straight into it, so it must stay in
     * step with the rows shown.
     */
    internal var bottomList: MutableList<CourseActivityBeanItem> = mutableListOf()

    /**
     * Class entries behind sp_left; index 0 is the all-classes entry added before the server's
     * classes.
     */
    internal var classeDataList: MutableList<FeedBackListModel.GradeClass> = mutableListOf()
    /**
     * Created only on the first successful class response, so the spinner listener is attached
     * just once.
     */
    internal var clasesAdapter: BaseAdapter? = null

    internal var bottomAdapter: NewTeacherCourseDetailListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignments_exams)

        newTeacherCourseDetailViewModel = ViewModelProviders.of(this).get(NewTeacherCourseDetailViewModel::class.java)
        feedBackListModel= ViewModelProviders.of(this).get(FeedBackListModel::class.java)

        initView()

        initData()

        initListener()

    }

    private fun initListener() {
        iv_add?.onClick {
            // Builds a three-item grid menu; the callback acts on the first two positions by
            // index, so reordering the list changes which screen each tile opens.
            BottomGridMenuDialog.newInstance(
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
                ), 3
            ).setBottomCallback(object : BottomGridMenuDialog.BottomGridCallback {
                override fun call(position: Int, name: BottomGridMenuDialog.GridBean) {
                    // Position 0 opens the job-creation screen with only courseId; position 1
                    // opens a web page whose query carries the stored token, courseId and
                    // subjectId.
                    if (position == 0) {
                        //普通作业
                        startActivity<CreationNormalJobActivity>(
                            Pair("courseId", courseId)
                        )

                    } else if (position == 1) {
                        //题库作业
                        CommonWebViewActivity.show(
                            this@AssignmentsExamsActivity, AppConfig.getCosUrl(
                                "/homework/hwCreatQuestionBank.html?token=${MyMMkvUtils.getToken()}&courseId=${courseId}&subjectId=${subjectId}"
                            )
                        )
                    }
                }
            }).show(supportFragmentManager, "gridMenuShow")
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen; on first display it runs after the call made in
        // initData, so it is requested twice.
        newTeacherCourseDetailViewModel.loadWaitWorkList()
    }

    private fun initData() {
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        // Intent extras must be read before loadActivityList and getCourseClass below, since both
        // use courseId.
        subjectId = intent?.getIntExtra("SUBJECT_ID", -1)

        newTeacherCourseDetailViewModel.loadWaitWorkList()

        // When the view model signals an empty result, the list is cleared and the empty view is
        // attached again.
        newTeacherCourseDetailViewModel.loadEmptyLiveData().observe(this, Observer {
            bottomList.clear()
            bottomAdapter?.apply {
                setNewInstance(bottomList)
                notifyDataSetChanged()
            }
            //设置空布局
            empty?.let { it ->
                bottomAdapter?.setEmptyView(it)
            }
        })

        // Only this observer, registered once here, moves list results into bottomList; it is tied
        // to this activity's lifecycle.
        newTeacherCourseDetailViewModel.loadActivityList(
            courseId, page, currentClassId, currentStatus
        ).observe(this) {
            runOnUiThread {
                val listAll: MutableList<CourseActivityBeanItem> = mutableListOf()
                it.content.apply {
                    if (!this.isNullOrEmpty()) {
                        // On page 1 the response replaces the list; on later pages it is appended,
                        // e.g. 10 rows shown plus 5 returned gives 15.
                        if (page == 1) {
                            //页数等于默认值的情况下
                            bottomList.clear()
                            bottomList.addAll(this)
                        } else {
                            // Old rows and new rows are first copied into listAll because
                            // bottomList is cleared before being refilled.
                            listAll.addAll(bottomList)
                            listAll.addAll(this)
                            //不等于默认值的情况下
                            bottomList.clear()
                            bottomList.addAll(listAll)
                        }
                        bottomAdapter?.apply {
                            setNewInstance(bottomList)
                            notifyDataSetChanged()
                        }
                    } else {
                        // An empty page 1 clears the list, while an empty later page leaves the
                        // rows already loaded in place.
                        if (page == 1) {
                            //数据为空，清空列表
                            bottomList.clear()
                            bottomAdapter?.apply {
                                setNewInstance(bottomList)
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
                // Stops both indicators as soon as data arrives, before the 2000 ms limits set in
                // onLoadMore and onRefresh.
                smart_refresh?.run {
                    finishLoadMore()
                    finishRefresh()
                }
            }
        }

        //下拉列表
        feedBackListModel?.getCourseClass(courseId, object :
            JsonCallback<AppResponseBody<FeedBackListModel.GradeClassList>>() {

            override fun onSuccess(response: Response<AppResponseBody<FeedBackListModel.GradeClassList>>?) {
                response?.let {
                    val body = it.body()
                    if (body != null) {
                        val gradeClassList = body.data
                        // The class filter is filled only when the code is 200 and the class list
                        // is non-empty; otherwise sp_left keeps whatever it had.
                        if (body.code == 200 && gradeClassList.content != null && gradeClassList.content!!.isNotEmpty()) {
                            classeDataList.clear()
                            // Prepended all-classes entry built from zero values; selecting it
                            // sends its classId as the class filter.
                            classeDataList.add(FeedBackListModel.GradeClass(0, 0, "全部班级", false))
                            classeDataList.addAll(gradeClassList.content!!)
                            // On later successful responses classeDataList is refilled in place,
                            // but a new adapter and listener are not created.
                            if (clasesAdapter == null) {
                                clasesAdapter = ClassesSpinnerAdapter(this@AssignmentsExamsActivity, classeDataList)
                                sp_left.adapter = clasesAdapter
                                sp_left.onItemSelectedListener = object :
                                    AdapterView.OnItemSelectedListener {
                                    override fun onItemSelected(
                                        parent: AdapterView<*>?, view: View, position: Int, id: Long
                                    ) {
                                        // Changing the class restarts paging at 1 so the observer
                                        // replaces the list. Android spinners usually report their
                                        // initial selection once laid out, which also triggers a
                                        // load here.
                                        currentClassId = classeDataList[position].classId
                                        page = 1
                                        loadData()
                                    }

                                    override fun onNothingSelected(parent: AdapterView<*>?) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        // The status labels are listed in the order whose index becomes currentStatus.
        sp_right.adapter = StatusSpinnerAdapter(
            this, mutableListOf("全部状态", "未开始", "进行中", "已结束")
        )
        sp_right.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View, position: Int, l: Long
            ) {
                // Same restart as the class filter: page 1, then reload.
                currentStatus = position
                page = 1
                loadData()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        bottomAdapter =
            NewTeacherCourseDetailListAdapter(R.layout.item_assignments_exams_layout, bottomList)
        recyclerView.adapter = bottomAdapter

        // The empty view's retry action calls loadData with the current page and filters.
        empty = this.getEmptyView {
            loadData()
        }
        //设置空布局
        empty?.let { it ->
            bottomAdapter?.setEmptyView(it)
        }

        bottomAdapter?.setOnItemClickListener(this)

        // Only iv_more is registered, so onItemChildClick fires for that view alone.
        bottomAdapter?.addChildClickViewIds(R.id.iv_more)
        bottomAdapter?.setOnItemChildClickListener(this)

        smart_refresh?.setOnLoadMoreListener(this)
        smart_refresh?.setOnRefreshListener(this)

        // Both spinner drop-downs are shifted down by 25 pixels.
        sp_left?.dropDownVerticalOffset = 25
        sp_right?.dropDownVerticalOffset = 25
    }

    /**
     * position indexes bottomList directly, relying on it matching the adapter's rows.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val it = bottomList[position]
        val activityType = it.activityType

        val endTime = it.endTime
        // Types 1 and 3 open screens with the row's activityId as MISSION_ID and its title as
        // className; type 3 omits SUBJECT_ID and END_TIME, types 2, 4, 5 and 6 only show a toast,
        // and any other type does nothing.
        when (activityType) {
            1 -> {
                //1: '普通作业',
                startActivity<CourseJobsDetailActivity>(
                    Pair("COURSE_ID", courseId),
                    Pair("GRADE_ID", gradeId),
                    Pair("CLASS_ID", classId),
                    Pair("SUBJECT_ID", subjectId),
                    Pair("MISSION_ID", it.activityId),
                    Pair("END_TIME", endTime),
                    Pair("className", it.title)
                )
            }
            2 -> {
                //2: '问卷调研',
                toast("问卷调研,尽请期待")
            }
            3 -> {
                //3: '大作业',
                startActivity<ListOfCommonJobsActivity>(
                    Pair("COURSE_ID", courseId),
                    Pair("GRADE_ID", gradeId),
                    Pair("CLASS_ID", classId),
                    Pair("MISSION_ID", it.activityId),
                    Pair("className", it.title)
                )
            }
            4 -> {
                //4: '分层教学',
                toast("分层教学,尽请期待")
            }
            5 -> {
                //5: '学习打卡',
                toast("学习打卡,尽请期待")
            }
            6 -> {
                //6: '在线考试',
                toast("在线考试,尽请期待")
            }
            else -> {

            }
        }
    }


    /**
     * The returned value is not observed here; results reach the list only through the observer
     * attached in initData.
     */
    internal fun loadData() {
        newTeacherCourseDetailViewModel.loadActivityList(
            courseId, page, currentClassId, currentStatus
        )
    }

    /**
     * Hands the tapped row and the fragment manager to the view model, which receives loadData as
     * a callback that reloads the current page with the current filters.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val it = bottomList[position]
        newTeacherCourseDetailViewModel.doItemClick(it, supportFragmentManager) {
            loadData()
        }
    }

    /**
     * Advancing page before loadData makes the observer append the next page rather than replace
     * the list.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadData()

        // Closes the load-more indicator after at most 2000 ms even if no data arrives; the
        // observer may close it sooner.
        refreshLayout.finishLoadMore(2000)
    }

    /**
     * Resetting page to 1 makes the observer replace the whole list with the first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()

        refreshLayout.finishRefresh(2000)
    }
}
