/*
 * Runs a teacher's course detail screen: a five-column grid of menu entries above a paged list of
 * pending course activities, inside a pull-to-refresh layout under a collapsing app bar. onCreate
 * reads the launch extras, obtains two ViewModels, builds both adapters and then attaches the
 * listeners. The first list request is observed in initView; refresh and load-more change `page`
 * and call loadData with it. Grid taps, list taps and the add menu open other screens, passing the
 * course, class, grade and subject ids they need. On destroy, projection MQTT is unregistered when
 * a room id is set.
 */
package com.sellelio.course.home.opertest.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.config.AppConfig
import com.sellelio.base.view.menu.BottomGridMenuDialog
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.extend.getEmptyView
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.common.utils.toast
import com.sellelio.course.R
import com.sellelio.course.common.CommonWebViewActivity
import com.sellelio.course.common.ProjectionScreenViewModel
import com.sellelio.course.home.checkingin.CheckingListActivity
import com.sellelio.course.home.opertest.adapter.NewTeacherCourseDetailGridAdapter
import com.sellelio.course.home.opertest.adapter.NewTeacherCourseDetailGridBean
import com.sellelio.course.home.opertest.adapter.NewTeacherCourseDetailListAdapter
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem
import com.sellelio.course.home.opertest.model.NewTeacherCourseDetailViewModel
import com.sellelio.course.timetable.activity.NewCourseMaterialsActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_new_teacher_course_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements the adapter and refresh listener interfaces itself, so `this` is registered with
 * bottomAdapter and smart_refresh in initListener.
 */
class NewTeacherCourseDetailActivity: AppCompatActivity() , OnItemClickListener, OnItemChildClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Assigned in onCreate before initView and initListener run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNewTeacherCourseDetailViewModel: NewTeacherCourseDetailViewModel

    private var topAdapter: NewTeacherCourseDetailGridAdapter? = null
    /**
     * Backing list for the grid, refilled from loadTopMenuList in initView; grid click positions
     * follow its order.
     */
    private var topList : MutableList<NewTeacherCourseDetailGridBean> = mutableListOf()

    internal var bottomAdapter : NewTeacherCourseDetailListAdapter? = null
    /**
     * onItemClick and onItemChildClick read this list directly by adapter position, so it has to
     * match what bottomAdapter shows.
     */
    internal var bottomList : MutableList<CourseActivityBeanItem> = mutableListOf()

    /**
     * Filled from launch extras in initAfter; the Int ids fall back to 0 when an extra is missing,
     * and className becomes null.
     */
    private var className: String? = ""
    private var classId: Int = 0
    private var gradeId:Int =0
    private var curriculum:Int = 0
    /**
     * Sent as the TITLE_Center extra to TeacherCourseIntroActivity.
     */
    private var title = ""
    internal var courseId = 0
    /**
     * 1-based page number: the observer replaces bottomList on page 1 and appends on any later
     * page.
     */
    internal var page = 1

    /**
     * Set in initAfter with a default of 0, and turned into text with toString() for the question
     * bank URL.
     */
    internal var subjectId:Int? = null

    private lateinit var projectionScreenViewModel: ProjectionScreenViewModel

    override fun onStart() {
        super.onStart()
    }

    /**
     * Order matters: initAfter must run before initView so the first request uses the real
     * courseId and the title uses className; the ViewModels must exist before initView uses them;
     * initListener comes last because it uses the ?. adapter calls, which would silently do
     * nothing if the adapters were still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor("#5578FF").navigationBarColor(R.color.white).fitsSystemWindows(true).autoDarkModeEnable(true).init()
        initAfter()
        setContentView(R.layout.activity_new_teacher_course_detail)
        mNewTeacherCourseDetailViewModel = ViewModelProviders.of(this)
            .get(NewTeacherCourseDetailViewModel::class.java)
        projectionScreenViewModel = ViewModelProviders.of(this).get(
            ProjectionScreenViewModel::class.java)
        initView()
        initData()
        initListener()
    }

    //处理数据
    private fun initAfter(){
        val intent = intent
        if (intent != null){
            // A missing extra gives 0 for Int ids; getStringExtra gives null, which the
            // TextUtils.isEmpty check in initView handles.
            subjectId = intent.getIntExtra("SUBJECT_ID",0)
            className = intent.getStringExtra("CLASS_GRADE_NAME")
            courseId = intent.getIntExtra("COURSE_ID",0)
            curriculum = intent.getIntExtra("CURRICULUM",0)
            classId = intent.getIntExtra("CLASS_ID",0)
            gradeId = intent.getIntExtra("GRADE_ID",0)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListener() {
        // The confirm button starts screen projection through projectionScreenViewModel.
        btn_commit?.setConfirmButtonCallback {
            projectionScreenViewModel.showScreen(this)
        }

        iv_back?.let {
            it.setExpandTouchArea(100)
            it.onClick {
                finish()
            }
        }

        iv_setting

        // Opens a three-column bottom grid dialog; the callback's position is the index into the
        // three GridBeans in the order they are listed.
        iv_add?.let {
            it.onClick {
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
                        if (position == 0){
                            // Position 0 opens normal homework creation for this course.
                            startActivity<CreationNormalJobActivity>("courseId" to courseId,)
                        } else if (position == 1){
                            //题库作业
                            CommonWebViewActivity.show(this@NewTeacherCourseDetailActivity,
                                AppConfig.getCosUrl(
                                    "/homework/hwCreatQuestionBank.html?token="
                                            + MyMMkvUtils.getToken() +
                                            "&courseId=" + courseId + "&subjectId=" + subjectId.toString()
                                ))
                        }
                    }
                })
                    .show(supportFragmentManager, "gridMenuShow")
            }
        }

        //appBarLayout滚动监听
        app_bar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // verticalOffset is 0 when the app bar is fully expanded and negative while it
            // collapses; pull-to-refresh is only allowed at 0, so a value such as -120 disables
            // it.
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (verticalOffset>=0){
                    smart_refresh?.setEnableRefresh(true)
                } else smart_refresh?.setEnableRefresh(false)
            }
        })


        //设置主要的颜色
        smart_refresh.setPrimaryColorsId(R.color.skin_color_blue, android.R.color.white)


        // Load-more is turned off, so onLoadMore only runs if it is enabled again.
        smart_refresh?.setEnableLoadMore(false)

        smart_refresh.setEnableLoadMore(false)

        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)

        //list item点击事件
        bottomAdapter?.setOnItemClickListener(this)
        //list item 子view点击事件
        bottomAdapter?.addChildClickViewIds(R.id.iv_more)
        // Only views registered with addChildClickViewIds, here iv_more, report child clicks.
        bottomAdapter?.setOnItemChildClickListener(this)

        //grid item点击事件
        topAdapter?.setOnItemClickListener { adapter, view, position ->

            when(position){
                // Positions 0 to 6 each launch a different screen; any other position does
                // nothing.
                0 -> startActivity<TeacherCourseIntroActivity>(
                    "TITLE_Center" to title, "CLASS_GRADE_NAME" to className,
                    "COURSE_ID" to courseId,"CURRICULUM" to curriculum,
                    "CLASS_ID" to classId,"GRADE_ID" to gradeId
                )
                1 -> {
                    startActivity<CheckingListActivity>(
                        "courseId" to courseId,
                        "classId" to classId, "gradeId" to gradeId
                    )
                }
                2 -> {
                    val intent = Intent(this,NewCourseMaterialsActivity::class.java)
                    intent.putExtra("COURSE_ID",this.courseId)
                    intent.putExtra("CLASS_ID",this.classId)
                    intent.putExtra("GRADE_ID",this.gradeId)
                    intent.putExtra("CURRENT_TYPE",2)
                    intent.putExtra("TITLE_Center","课堂互动")
                    intent.putExtra("CLASS_GRADE_NAME","课堂互动")
                    // Opened with request code 6 and CURRENT_TYPE 2; both title extras are fixed
                    // strings, not className.
                    startActivityForResult(intent, 6)
                }
                3 -> startActivity<LayerTeacherActivity>("titleName" to "问卷调查")
                4 -> startActivity<AssignmentsExamsActivity>(
                    "COURSE_ID" to courseId,
                    "SUBJECT_ID" to subjectId,
                    "GRADE_ID" to gradeId,
                    "CLASS_ID" to classId)
                5 -> startActivity<LayerTeacherActivity>("titleName" to "分层教学")
                6 ->startActivity<LayerTeacherActivity>("titleName" to "学习打卡")
                else -> {
                }
            }
        }

    }

    private fun initView() {
        rv_top_menu.layoutManager = GridLayoutManager(this, 5)
        topAdapter = NewTeacherCourseDetailGridAdapter(R.layout.grid_item_new_teacher_course_detail_layout, topList)
        rv_top_menu.adapter = topAdapter

        rv_wait_list.layoutManager = LinearLayoutManager(this)
        bottomAdapter = NewTeacherCourseDetailListAdapter(R.layout.list_item_new_teacher_course_detail_layout,bottomList)
        rv_wait_list.adapter = bottomAdapter
        // The empty view's retry calls loadData with the current page.
        bottomAdapter?.setEmptyView(getEmptyView {
            loadData()
        })

        val topMenuList = mNewTeacherCourseDetailViewModel.loadTopMenuList()
        topList.clear()
        topList.addAll(topMenuList)
        // Passes the same topList instance to the adapter, so the adapter and the field share one
        // list.
        topAdapter?.setNewInstance(topList)

        // Observed with the activity as lifecycle owner. With content on page 1, bottomList is
        // replaced. On a later page, old and new items are merged through a temporary list: 10
        // existing items plus 5 returned gives 15. Empty content on page 1 clears the list and
        // re-sets the empty view. On later pages it leaves the list unchanged.
        mNewTeacherCourseDetailViewModel.loadWaitingActivityList(courseId, page, 0, 0).observe(this, Observer {
            val list = ArrayList<CourseActivityBeanItem>()
            if (it.content?.isNotEmpty() == true){
                if (page == 1){
                    bottomList.clear()
                    bottomList.addAll(it.content!!)
                }
                else {
                    list.addAll(bottomList)
                    list.addAll(it.content!!)
                    bottomList.clear()
                    bottomList.addAll(list)
                }
                bottomAdapter?.setNewInstance(bottomList)
                bottomAdapter?.notifyDataSetChanged()
            }else{
                if (page == 1){
                    bottomList.clear()
                    bottomAdapter?.notifyDataSetChanged()
                    bottomAdapter?.setEmptyView(getEmptyView{
                        loadData()
                    })
                }
            }
            // Both indicators are stopped whether or not data came back.
            smart_refresh?.apply{
                finishLoadMore()
                finishRefresh()
            }
        })

        // Keeps the layout's default title when className is null or empty.
        if (!TextUtils.isEmpty(className))tv_title.text = className

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Schedules the refresh indicator to close after 2000 ms even if no data has arrived yet;
        // the observer may close it sooner.
        refreshLayout.finishRefresh(2000 )
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(2000)
        // Moves to the next page before reloading, so the observer appends to bottomList.
        page = page.inc()
        loadData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Uses the position as a direct index into bottomList.
        val item = bottomList[position]
        val activityType = item.activityType
        val endTime = item.endTime
        // Types 1 and 3 open job screens, and only type 1 passes END_TIME. Types 2, 4, 5 and 6
        // show a toast. Any other type does nothing.
        when (activityType) {
            1 -> {
                startActivity<CourseJobsDetailActivity>(
                    "COURSE_ID" to courseId,
                    "GRADE_ID" to gradeId,
                    "CLASS_ID" to classId,
                    "SUBJECT_ID" to subjectId,
                    "MISSION_ID" to item.activityId,
                    "END_TIME" to endTime,
                    "className" to item.title
                )
            }
            3 -> {
                startActivity<ListOfCommonJobsActivity>(
                    "COURSE_ID" to courseId,
                    "GRADE_ID" to gradeId,
                    "CLASS_ID" to classId,
                    "SUBJECT_ID" to subjectId,
                    "MISSION_ID" to item.activityId,
                    "className" to item.title
                )
            }
            2 -> toast("问卷调研,尽请期待")
            4 -> toast("分层教学,尽请期待")
            5 -> toast("学习打卡,尽请期待")
            6 -> toast("在线考试,尽请期待")
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = bottomList[position]
        // The ViewModel gets the fragment manager and a callback that reloads the current page.
        mNewTeacherCourseDetailViewModel.doItemClick(item,supportFragmentManager) {
            loadData()
        }

    }


    internal fun loadData(){
        // Repeats the initView request with the current page, passing 0 for the last two arguments
        // just as initView does.
        mNewTeacherCourseDetailViewModel.loadWaitingActivityList(courseId, page, 0, 0)
    }
    private fun initData() {
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when MQTTContent.roomId is nonzero.
        if (MQTTContent.roomId != 0) {
            projectionScreenViewModel.unregisterMqtt()
        }
    }
}
