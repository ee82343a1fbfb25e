/*
 * Shows one homework's students for a class under three tabs (waiting for correction, corrected,
 * not submitted), with summary counts and actions to remind students who have not handed in.
 * onCreate reads the launch extras, inflates the layout, obtains the ViewModel and then wires
 * views, listeners and LiveData observers in that order. Job lists from the ViewModel are cached
 * in three fields. The tab held in currentType decides which list is turned into tree nodes for
 * NodeTreeAdapter. The adapter reports row clicks back through invoke, which opens a web page,
 * sends a reminder or navigates by route.
 */
package com.sellelio.course.home.opertest.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.config.AppConfig
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.toast
import com.sellelio.common.utils.extend.millis2String
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.course.R
import com.sellelio.course.common.CommonWebViewActivity
import com.sellelio.course.home.opertest.adapter.NodeTreeAdapter
import com.sellelio.course.home.opertest.bean.SecondNode
import com.sellelio.course.home.opertest.bean.job.JobListBean
import com.sellelio.course.home.opertest.bean.job.JobListData
import com.sellelio.course.home.opertest.model.CourseJobsDetailViewModel
import com.sellelio.course.timetable.activity.HomeworkSituationWebViewActivity

import kotlinx.android.synthetic.main.activity_detail_jobs_course.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements Function3 so the activity itself is the click callback handed to NodeTreeAdapter in
 * initView; invoke receives the tapped node, its status and whether a child view was the target.
 */
class CourseJobsDetailActivity : AppCompatActivity(),
        Function3<SecondNode, @ParameterName(name = "status") Int, @ParameterName(name = "isChildClick") Boolean, Unit> {

    private var courseJobsDetailViewModel: com.sellelio.course.home.opertest.model.CourseJobsDetailViewModel? = null

    private var adapter: NodeTreeAdapter? = null

    //状态 未处理 0 已处理 1 未提交 2
    private var DELAY_DEAL_WITH = 0
    private val ALREADY_DEAL_WITH = 1
    internal val NO_SUBMIT = 2
    /**
     * Selected tab, one of the three status values above; it chooses both the list shown by
     * updateBySearch and the node shape built by getEntity.
     */
    var currentType = 0

    /**
     * Set by the job list observer and handed back to the ViewModel after a reminder succeeds, so
     * the cached bean can reflect the reminded students.
     */
    lateinit var mJobListBean: JobListBean;

    var missionId = 0

    var gradeId = 0
    var courseId = 0
    var classId = 0
    /**
     * Becomes -1 when the extra is missing, and that value goes into the web URLs unchanged.
     */
    var subjectId: Int? = null

    var className = ""
    var endTime = ""

    /**
     * Per-status lists from the latest bean; updateBySearch reads whichever matches currentType,
     * and a null list yields an empty screen.
     */
    var unCorrectionList: List<JobListData>? = null
    var correctionList: List<JobListData>? = null
    var notCommittedList: List<JobListData>? = null

    /**
     * Reused backing list for the adapter: updateData clears and refills it rather than allocating
     * a new one.
     */
    private var listData = mutableListOf<BaseNode>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .statusBarColor("#5578FF")
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .init()
        // Extras must be read before the views and observers use them: initView shows className,
        // and initData loads by missionId, gradeId and classId.
        afterInit()
        setContentView(R.layout.activity_detail_jobs_course)
        courseJobsDetailViewModel = ViewModelProviders.of(this).get(CourseJobsDetailViewModel::class.java)
        initView()
        initListener()
        initData()
    }

    private fun afterInit() {
        intent?.let {
            missionId = it.getIntExtra("MISSION_ID", 0)
            gradeId = it.getIntExtra("GRADE_ID", 0)
            courseId = it.getIntExtra("COURSE_ID", 0)
            classId = it.getIntExtra("CLASS_ID", 0)
            className = it.getStringExtra("className") ?: ""
            endTime = it.getStringExtra("END_TIME") ?: ""
            subjectId = it.getIntExtra("SUBJECT_ID", -1)
        }
    }

    override fun onResume() {
        super.onResume()

        // 更新作业数量
        courseJobsDetailViewModel?.getStatistics(missionId)

        // Reloads counts and rows each time the screen returns to the front, such as after
        // correcting a student in a web page. Only initData attaches observers, so these calls
        // rely on the ViewModel publishing to the LiveData observed there.
        courseJobsDetailViewModel?.loadJobListBean(missionId, gradeId, classId)
    }

    private fun initData() {


        // On each emission the three lists are cached, the visible tab is rebuilt and any running
        // pull-to-refresh animation is closed.
        courseJobsDetailViewModel?.loadJobListBean(missionId, gradeId, classId)?.observe(this, Observer { bean ->
            mJobListBean = bean

            correctionList = bean.correctionList
            notCommittedList = bean.notCommittedList
            unCorrectionList = bean.unCorrectionList

            updateBySearch()
            smart_refresh?.finishRefresh()
        })

        // Writes the four totals and passes each count to its tab title, marking as selected only
        // the tab equal to currentType.
        courseJobsDetailViewModel?.getStatistics(missionId)?.observe(this, Observer { bean ->
            t1?.text = bean.topicCount.toString()
            t2?.text = bean.notCommitCount.toString()
            t3?.text = bean.unCorrectionCount.toString()
            t4?.text = bean.correctionCount.toString()

            courseJobsDetailViewModel?.apply {
                setLeftTitle(tv_title_left, bean.unCorrectionCount, currentType == DELAY_DEAL_WITH)
                setCenterTitle(tv_title_center, bean.correctionCount, currentType == ALREADY_DEAL_WITH)
                setRightTitle(tv_title_right, bean.notCommitCount, currentType == NO_SUBMIT)
            }
        })


    }

    private fun initListener() {

        // Initial state before any statistics arrive: zero counts with the left tab selected,
        // matching currentType's starting value 0.
        courseJobsDetailViewModel?.setLeftTitle(tv_title_left, 0, true)
        courseJobsDetailViewModel?.setCenterTitle(tv_title_center, 0, false)
        courseJobsDetailViewModel?.setRightTitle(tv_title_right, 0, false)
        setChecked(DELAY_DEAL_WITH)

        iv_back?.onClick {
            finish()
        }
        adapter?.setOnItemClickListener { _, _, _ ->
        }

        tv_head_analysis?.onClick {
            val intent = Intent(this@CourseJobsDetailActivity, HomeworkSituationWebViewActivity::class.java)
            intent.putExtra("HOME_WORK_ID", missionId)
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("GRADE_ID", gradeId)
            intent.putExtra("CLASS_ID", classId)
            startActivity(intent)
        }

        ll_total?.onClick {
            CommonWebViewActivity.show(this@CourseJobsDetailActivity, AppConfig.getCosUrl() + "/homework/hwIndexTopicPreview.html" + "?token=" + MyMMkvUtils.getToken() + "&homeworkId=" + missionId + "&subjectId=" + subjectId)
        }

        tv_one_key_deal?.onClick {
            // 一键催交
            courseJobsDetailViewModel?.expediteAutomatic(missionId) {
                toast("催交成功")
                setChecked(NO_SUBMIT)
                currentType = NO_SUBMIT

                // mJobListBean is lateinit, so the cached bean is updated only once the first job
                // list has arrived.
                if (::mJobListBean.isInitialized) {
                    courseJobsDetailViewModel?.updateJobListBeanAll(mJobListBean)
                }
                tv_one_key_deal?.setVisible(true)
            }
        }

        app_bar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, state ->
            if (state >= 0) {
                smart_refresh?.setEnableRefresh(true)
            } else {
                smart_refresh?.setEnableRefresh(false)
            }
        })
        smart_refresh.setPrimaryColorsId(R.color.skin_color_blue, android.R.color.white)
        smart_refresh?.setEnableLoadMore(false)

        smart_refresh?.setOnRefreshListener {
            courseJobsDetailViewModel?.loadJobListBean(missionId, gradeId, classId)
            // Closes the refresh indicator after 2000 ms at most; the job list observer may close
            // it sooner when data arrives.
            it.finishRefresh(2000)
        }
        smart_refresh?.setOnLoadMoreListener {
            // Load-more is disabled above, so this only closes the footer if it is ever triggered.
            it.finishLoadMore(2000)
        }
    }

    private fun initView() {
        // The activity passes itself as the Function3 callback, so adapter clicks arrive in
        // invoke.
        adapter = NodeTreeAdapter(this)
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter

        tv_title?.text = className
        tv_head_title?.text = className
        tv_head_time?.text = "截止于${endTime.millis2String()}"
    }

    override fun invoke(secondNode: SecondNode, status: Int, isChildClick: Boolean) {
        // 交上来的时候式做批改或者查看
        // 否则为催交
        val id = secondNode.id
        // Local copy of the property; the reminder branch below reads this.missionId, which holds
        // the same value.
        val missionId = missionId
        val studentNum = secondNode.studentNum
        val studentName = secondNode.studentName

        // With a child view clicked, status chooses the action: 0 or 1 opens the student's
        // homework page, 2 sends a reminder, and any other value opens the reading screen by
        // route.
        if (isChildClick) {
            when (status) {
                // 查看单个作业
                0, 1 -> {
                    var url = AppConfig.getCosUrl() + "/homework/hwCorrectingStuHomework.html"
                    // correctionType is 1 when already corrected, else 0; a corrected student with
                    // score 85 gives correctionType=1&score=85 in the query.
                    val correctionType = if (secondNode.isCorrection) {
                        1
                    } else {
                        0
                    }
                    val score = secondNode.score

                    url += "?token=${MyMMkvUtils.getToken()}&studentName=${studentName}&homeworkId=${missionId}&studentId=$id&subjectId=$subjectId&correctionType=$correctionType&score=${score}"

                    CommonWebViewActivity.show(this, url)

                }
                2 -> {
                    // 点击当前学生催交作业
                    // 如果已经提醒了，就不再催交
                    if (secondNode.expedite == 1) {
                        toast("已催交")
                        return
                    }
                    courseJobsDetailViewModel?.expedite(this.missionId, secondNode.schoolId, mutableListOf(secondNode.id)) {
                        toast("催交成功")
                        setChecked(NO_SUBMIT)

                        currentType = NO_SUBMIT
                        // Only the tapped student's entry is updated in the cached bean,
                        // identified by school id and student id.
                        courseJobsDetailViewModel?.updateJobListBean(mJobListBean, secondNode.schoolId, secondNode.id)
                        tv_one_key_deal?.setVisible(true)
                    }

                }
                else -> {
                    // Route extras carry the homework id, student id, class name, student number
                    // and student name.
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
            // 点击之后的跳转只做查看
            when (status) {
                // 查看单个作业
                0, 1 -> {
                    // Same page and query as the child-click case; rows with any status other than
                    // 0 or 1 ignore a plain click.
                    var url = AppConfig.getCosUrl() + "/homework/hwCorrectingStuHomework.html"
                    val correctionType = if (secondNode.isCorrection) {
                        1
                    } else {
                        0
                    }
                    val score = secondNode.score

                    url += "?token=${MyMMkvUtils.getToken()}&studentName=${studentName}&homeworkId=${missionId}&studentId=$id&subjectId=$subjectId&correctionType=$correctionType&score=${score}"

                    CommonWebViewActivity.show(this, url)
                }
            }


        }
    }

    /**
     * Each tab handler takes a View, the signature Android needs for layout onClick attributes. It
     * selects its tab, sets currentType and reloads; only the not-submitted tab shows the one-key
     * reminder button.
     */
    fun leftTitle(view: View) {
        setChecked(DELAY_DEAL_WITH)
        currentType = DELAY_DEAL_WITH
        tv_one_key_deal?.setVisible(false)
        courseJobsDetailViewModel?.loadJobListBean(missionId, gradeId, classId)

    }

    fun centerTitle(view: View) {
        setChecked(ALREADY_DEAL_WITH)
        currentType = ALREADY_DEAL_WITH
        tv_one_key_deal?.setVisible(false)
        courseJobsDetailViewModel?.loadJobListBean(missionId, gradeId, classId)

    }

    fun rightTitle(view: View) {
        setChecked(NO_SUBMIT)
        currentType = NO_SUBMIT
        tv_one_key_deal?.setVisible(true)
        courseJobsDetailViewModel?.loadJobListBean(missionId, gradeId, classId)
    }

    /**
     * getEntity builds the tree nodes for the current tab; when it returns null the list keeps its
     * previous contents. Posting to the UI thread keeps adapter changes on the main thread
     * whatever thread calls this.
     */
    private fun updateData(datas: List<JobListData>) {
        ThreadUtils.runOnUiThread {
            courseJobsDetailViewModel?.getEntity(datas, currentType)?.let {
                listData.clear()
                listData.addAll(it)
                adapter?.setList(listData)
            }
        }
    }

    /**
     * Resets all three titles to grey and hides every indicator before highlighting the chosen
     * one, so exactly one tab looks selected for 0, 1 or 2 and none for any other value.
     */
    internal fun setChecked(p: Int) {
        val color = Color.parseColor("#5578FF")
        val color2 = Color.parseColor("#999999")
        cv_l1.setVisible(false)
        cv_l2.setVisible(false)
        cv_l3.setVisible(false)
        tv_title_left.setTextColor(color2)
        tv_title_center.setTextColor(color2)
        tv_title_right.setTextColor(color2)
        if (p == DELAY_DEAL_WITH) {
            tv_title_left.setTextColor(color)
            cv_l1.setVisible(true)
        } else if (p == ALREADY_DEAL_WITH) {
            tv_title_center.setTextColor(color)
            cv_l2.setVisible(true)
        } else if (p == NO_SUBMIT) {
            tv_title_right.setTextColor(color)
            cv_l3.setVisible(true)
        }
    }

    /**
     * Any currentType other than 0 or 1 falls to the not-submitted list. With a non-empty search,
     * each class group keeps only students whose names contain the text, and groups left empty are
     * dropped. For example, a group of Ana and Bo searched with "An" becomes a one-student group
     * holding Ana. The caller in initData passes no argument, so it shows the full list.
     */
    private fun updateBySearch(serchBody: String = "") {

        val data = mutableListOf<JobListData>()
        if (currentType == DELAY_DEAL_WITH) {
            unCorrectionList?.apply { data.addAll(this) }
        } else if (currentType == ALREADY_DEAL_WITH) {
            correctionList?.apply { data.addAll(this) }
        } else {
            notCommittedList?.apply { data.addAll(this) }
        }

        if (!TextUtils.isEmpty(serchBody)) {

            val result = mutableListOf<JobListData>()
            for (jobListData in data) {
                val students = jobListData.studentList
                val student = students.filter {
                    it.studentName.contains(serchBody)
                }

                if (student.isNotEmpty()) {
                    // The new JobListData copies the group's fields but holds just the matching
                    // students, so the cached lists are left unchanged by filtering.
                    result.add(JobListData(jobListData.classId, jobListData.className, jobListData.gradeClassName, jobListData.gradeId, jobListData.gradeName, jobListData.studentCount, student))
                }

            }

            updateData(result)
        } else {
            updateData(data)
        }
    }


}
