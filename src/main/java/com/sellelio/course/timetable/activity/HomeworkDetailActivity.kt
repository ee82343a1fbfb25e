/*
 * Shows a teacher how one homework stands for one class. initData reads the ids from the launching
 * Intent and falls back to the first entry of the passed class list, then refresh starts two
 * independent requests: one for the committed and uncommitted student lists, one for the homework
 * summary. The radio group picks which list fills dataList for the adapter. submitListBean keeps
 * the last list response, so switching tabs needs no new request. Clicks open detail screens or
 * send reminders through expediting, and choosing another class in the dialog changes classId and
 * gradeId and reloads.
 */
package com.sellelio.course.timetable.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.adapter.SubmittedHomeworkAdapter
import com.sellelio.course.timetable.dialog.ChangeClassDialog
import com.sellelio.course.timetable.fragment.AfterSchoolFragment
import com.sellelio.network.bean.AppResponseBody

class HomeworkDetailActivity : BaseLoadingActivity(), RadioGroup.OnCheckedChangeListener,
    OnItemClickListener {

    /**
     * These are bound in initView, and initListener and initData both read them, so touching any
     * of them before initView runs throws UninitializedPropertyAccessException.
     */
    lateinit var recycler_view: RecyclerView
    lateinit var tv_center: TextView
    lateinit var radio_group_submit: RadioGroup
    lateinit var radio_uncommitted: RadioButton
    lateinit var radio_committed: RadioButton

    lateinit var tv_total_qus_count: TextView
    lateinit var tv_un_sub_count: TextView
    lateinit var tv_sub_count: TextView
    lateinit var tv_appraise_count: TextView
    lateinit var tv_work_name: TextView
    lateinit var tv_grade_class: TextView
    lateinit var rll_change_class: RelativeLayout
    lateinit var tv_change_class: TextView
    lateinit var tv_work_situation: TextView
    lateinit var btn_expediting: Button

    lateinit var ll_topic_check: LinearLayout

    /**
     * Each id defaults to 0 when its Intent extra is missing; for classId and gradeId, initData
     * then replaces 0 with the values of the first class in the passed list.
     */
    var courseId: Int = 0
    var classId: Int = 0
    var gradeId: Int = 0

    var homeworkId: Int = 0


    /**
     * Holds the last successful commit-list response and is null until then, so onCheckedChanged
     * ignores tab switches made before the first load.
     */
    var submitListBean: SubmitListBean? = null

    var classList = mutableListOf<AfterSchoolFragment.ReleaseClassBean>()

    /**
     * The rows shown by the adapter; refresh clears and refills this same list instead of
     * assigning a new one, then notifies the adapter.
     */
    var dataList = mutableListOf<SubmitBean>()

    lateinit var submittedHomeworkAdapter: SubmittedHomeworkAdapter


    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_homework_detail
    }

    override fun initView() {
        recycler_view = findViewById(R.id.recycler_view)
        tv_center = findViewById(R.id.tv_center)
        radio_group_submit = findViewById(R.id.radio_group_submit)
        radio_uncommitted = findViewById(R.id.radio_uncommitted)
        radio_committed = findViewById(R.id.radio_committed)
        // The committed tab starts checked and the listener is not yet attached, so the first load
        // shows committedList without firing onCheckedChanged.
        radio_committed.isChecked = true

        tv_total_qus_count = findViewById(R.id.tv_total_qus_count)
        tv_un_sub_count = findViewById(R.id.tv_un_sub_count)
        tv_sub_count = findViewById(R.id.tv_sub_count)
        tv_appraise_count = findViewById(R.id.tv_appraise_count)

        tv_work_name = findViewById(R.id.tv_work_name)
        tv_grade_class = findViewById(R.id.tv_grade_class)
        rll_change_class = findViewById(R.id.rll_change_class)
        tv_change_class = findViewById(R.id.tv_change_class)
        tv_work_situation = findViewById(R.id.tv_work_situation)
        btn_expediting = findViewById(R.id.btn_expediting)

        ll_topic_check = findViewById(R.id.ll_topic_check)
    }

    override fun initListener() {
        radio_group_submit.setOnCheckedChangeListener(this)
        // Each of these four view ids is a case handled in onClick below.
        tv_change_class.setOnClickListener(this)
        tv_work_situation.setOnClickListener(this)
        btn_expediting.setOnClickListener(this)
        ll_topic_check.setOnClickListener(this)
    }

    override fun initData() {
        // The same title is also written into the homework name, until the info request in refresh
        // overwrites it with the server title.
        this.tv_center.text = this.intent.getStringExtra("TITLE_Center")
        //班级
        classId = this.intent.getIntExtra("CLASS_ID", 0)
        //年级
        gradeId = this.intent.getIntExtra("GRADE_ID", 0)
        //课程
        this.courseId = this.intent.getIntExtra("COURSE_ID", 0)
        this.homeworkId = this.intent.getIntExtra("HOME_WORK_ID", 0)

        this.tv_work_name.text = this.intent.getStringExtra("TITLE_Center")

        this.recycler_view.layoutManager = LinearLayoutManager(this)
        submittedHomeworkAdapter = SubmittedHomeworkAdapter(dataList, this)
        recycler_view.adapter = submittedHomeworkAdapter

        // The extra holds the grade and class list. For example, with CLASS_ID absent and a first
        // entry whose classId is 7, every request below uses classId 7.
        val classData =
            this@HomeworkDetailActivity.intent.getSerializableExtra("GRADE_CLASS_LIST")
        if (classData != null) {
            classList.clear()
            classList.addAll(classData as List<AfterSchoolFragment.ReleaseClassBean>)
            if (classId == 0) {
                //如果班级ID为0或年级ID为0，使用默认的
                classId = classList[0].classId
            }
            if (gradeId == 0) {
                gradeId = classList[0].gradeId
            }
        }



        /**
         * 年级班级赋值
         */
        for (classBean in classList) {
            // Only a row matching both ids sets the label, e.g. "<gradeClassName>|30人"; with no
            // match the label keeps its layout text.
            if (this.gradeId == classBean.gradeId && this.classId == classBean.classId
            ) {
                tv_grade_class.text =
                    "${classBean.gradeClassName}|${classBean.studentCount}人"
                break
            }
        }
        refresh()
    }


    /**
     * Starts both requests at once. Only the commit-list request switches between the loading,
     * normal and error views; if the info request fails, the counts and name stay as they were.
     */
    private fun refresh() {
        showLoadingView()
        //获取提交列表
        MyOkHttp.get("course/teacher/homework/statistic/commit?classId=${classId}&gradeId=${gradeId}&homeworkId=${homeworkId}")
            .execute(object : DataCallBack<AppResponseBody<SubmitListBean>, SubmitListBean>() {
                override fun onSuccessData(body: AppResponseBody<SubmitListBean>) {
                    showNormalView()
                    this@HomeworkDetailActivity.submitListBean = body.data
                    // The tab labels carry the list sizes, e.g. 12 committed students gives
                    // "已提交(12)".
                    radio_committed.text = "已提交(${body.data.committedList.size})"
                    radio_uncommitted.text = "未提交(${body.data.notCommittedList.size})"

                    dataList.clear()
                    // Fills from whichever tab is checked, so a reload after a class change keeps
                    // the current tab: with the uncommitted tab checked, notCommittedList is
                    // shown.
                    if (radio_group_submit.checkedRadioButtonId == R.id.radio_committed) {
                        this@HomeworkDetailActivity.dataList.addAll(body.data.committedList)
                    } else {
                        this@HomeworkDetailActivity.dataList.addAll(body.data.notCommittedList)
                    }
                    submittedHomeworkAdapter.notifyDataSetChanged()
                }

                override fun onError(response: Response<AppResponseBody<SubmitListBean>>) {
                    super.onError(response)
                    showErrorView()
                }
            })
        //获取作业信息
        MyOkHttp.post("course/teacher/homework/info?homeworkId=$homeworkId")
            .execute(object : DataCallBack<AppResponseBody<WorkSubInfo>, WorkSubInfo>() {
                override fun onSuccessData(body: AppResponseBody<WorkSubInfo>) {
                    tv_total_qus_count.text = body.data.topicCount.toString()
                    tv_un_sub_count.text = body.data.notCommitCount.toString()
                    tv_sub_count.text = body.data.commitCount.toString()
                    tv_appraise_count.text = body.data.correctionCount.toString()

                    tv_work_name.text = body.data.title.toString()
                }
            })
    }

    /**
     * Retrying from the error view reruns both requests with the current ids.
     */
    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(viewId: Int) {
        when (viewId) {
            R.id.ll_topic_check -> {
                val intent = Intent(this, TopicCheckActivity::class.java)
                intent.putExtra("HOME_WORK_ID", homeworkId)
                startActivity(intent)

            }
            R.id.btn_expediting -> {
                // Type 2 with studentId 0 reminds everyone at once, not one student.
                expediting(2, 0)
            }
            R.id.tv_work_situation -> {
                val intent = Intent(this, HomeworkSituation::class.java)
                intent.putExtra("HOME_WORK_ID", homeworkId)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("GRADE_ID", gradeId)
                intent.putExtra("CLASS_ID", classId)
                startActivity(intent)
            }
            R.id.tv_change_class -> {
                // The dialog is skipped when no class list arrived in the Intent.
                if (classList.isEmpty()) {
                    return
                }
                // A new dialog is built on each click and stored in the field before show, so the
                // item callback can dismiss it.
                changeClassDialog =
                    ChangeClassDialog(this, classList, object : OnItemClickListener {
                        @SuppressLint("SetTextI18n")
                        override fun onItemClick(view: View, position: Int) {
                            // The ids change before refresh, so the new requests and the label use
                            // the chosen class.
                            classId = classList[position].classId
                            gradeId = classList[position].gradeId

                            tv_grade_class.text =
                                "${classList[position].gradeClassName}|${classList[position].studentCount}人"

                            refresh()
                            changeClassDialog.dismiss()
                        }
                    })
                changeClassDialog.show()
            }
            else -> {
            }
        }
    }

    /**
     * 催交作业
     * expediteType 1 未交点击催交 2全部催交
     * studentId 类型1时才传学生Id
     */
    fun expediting(expediteType: Int, studentId: Int) {
        // The school id comes from MMKV storage and is 0 if it was never stored.
        val schoolId: Int = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)

        // These are sent as the JSON request body; for type 2 the studentId is 0.
        val params = mapOf(
            "classId" to classId,
            "expediteType" to expediteType,
            "gradeId" to gradeId,
            "homeworkId" to homeworkId,
            "schoolId" to schoolId,
            "studentId" to studentId,
        )

        MyOkHttp.post("course/teacher/homework/expediteHomework")
            .upJson(GsonUtils.toJson(params))
            .execute(object : DataCallBack<AppResponseBody<String>, String>() {
                override fun onSuccessData(body: AppResponseBody<String>) {
                    // Only success gives feedback here; errors go to the base callback's onError.
                    ToastUtil.show(this@HomeworkDetailActivity,"催交成功")
                }

                override fun onError(response: Response<AppResponseBody<String>>) {
                    super.onError(response)
                }
            })
    }


    /**
     * Rebuilds the adapter's rows from the cached response without a request. The reminder button
     * is visible only on the uncommitted tab.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (submitListBean == null) {
            return
        }
        submittedHomeworkAdapter.dataList.clear()
        if (checkedId == R.id.radio_committed) {
            btn_expediting.visibility = View.GONE
            submittedHomeworkAdapter.dataList.addAll(submitListBean?.committedList!!)
        } else {
            btn_expediting.visibility = View.VISIBLE
            submittedHomeworkAdapter.dataList.addAll(submitListBean?.notCommittedList!!)
        }
        submittedHomeworkAdapter.notifyDataSetChanged()
    }


    /**
     * Committed rows open answer analysis with request code 12, which onActivityResult watches.
     * Uncommitted rows send a type 1 reminder for that single student.
     */
    override fun onItemClick(view: View, position: Int) {
        val data = submittedHomeworkAdapter.dataList[position]
        if (data.committed) {
            val intent = Intent(this, AnswerAnalysisActivity::class.java)
            intent.putExtra("HOME_WORK_ID", homeworkId)

            intent.putExtra("STUDENT_ID", dataList[position].studentId)
            intent.putExtra("STUDENT_NAME", dataList[position].studentName)

            startActivityForResult(intent, 12)
        } else {
            expediting(1, data.studentId)
        }
    }

    /**
     * Holds the commit-list response: the two lists behind the two tabs.
     */
    data class SubmitListBean(
        var committedList: List<SubmitBean>,
        var notCommittedList: List<SubmitBean>
    )

    /**
     * One student's row for this homework; committed decides which action onItemClick takes.
     */
    data class SubmitBean(
        var answerEndTime: String,
        var classId: Int,
        var gradeId: Int,
        var homeworkId: Int,
        var id: Int,
        var score: Int,
        var studentId: Int,
        var useTime: Int,
        var committed: Boolean,
        var correction: Boolean,
        var answerStartTime: String,
        var studentName: String
    )

    /**
     * The homework summary; this screen shows only the four counts and the title.
     */
    data class WorkSubInfo(
        var commitCount: Int,
        var correctionCount: Int,
        var notCommitCount: Int,
        var score: Int,
        var topicCount: Int,
        var userId: Int,
        var committed: Boolean,
        var correction: Boolean,
        var endTime: Long,
        var startTime: Long,
        var subjectName: String,
        var title: String
    )

    /**
     * Assigned each time the change-class dialog opens; reading it before the first open throws
     * UninitializedPropertyAccessException.
     */
    lateinit var changeClassDialog: ChangeClassDialog

    /**
     * resultCode is not checked, so any return from answer analysis reloads the lists and sets
     * RESULT_OK for whatever started this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12) {
            refresh()
            this.setResult(Activity.RESULT_OK)
        }
    }

}
