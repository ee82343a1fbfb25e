/*
 * Lets a teacher score one student on a list of evaluation dimensions and add a written comment,
 * then sends the result to the server. Class, grade, course, student and record IDs come from the
 * launching intent, and the school ID comes from local storage. The adapter and the activity share
 * one dimension list: the adapter's radio callback writes each choice into it, and sendScore reads
 * it back to build the request. A record ID above zero sends an update of an existing appraisal;
 * otherwise a new appraisal is created.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.DimensAdapter
import com.sellelio.course.timetable.bean.CommentBean
import com.sellelio.course.timetable.bean.ScoreBean
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.network.bean.AppResponseBody

class EvaluateStudentScoreActivity : BaseLoadingActivity(), DimensAdapter.OnCheckedScoreListener {

    lateinit var tv_center: TextView
    lateinit var btn_stu_main: Button
    lateinit var recycler_view: RecyclerView
    lateinit var btn_confirm: Button
    /**
     * The same list instance is handed to DimensAdapter, so it has to be changed in place (clear
     * or add) and never reassigned, or the adapter would keep showing the old list.
     */
    var dimensionList: MutableList<EvaluateStudentModel.Dimension> = mutableListOf()
    /**
     * Rebuilt from scratch on every submit attempt.
     */
    var scoreList: MutableList<ScoreBean> = mutableListOf()
    lateinit var edt_comment: EditText
    var studentId = 0
    var classId = 0
    var gradeId = 0
    /**
     * Stays 0 when the RECORD_ID extra is missing, and sendScore reads 0 as having no existing
     * record to update.
     */
    var recordId = 0
    var courseId = 0
    var schoolId = 0
    lateinit var valuateStudentModel: EvaluateStudentModel
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_student_score
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        btn_stu_main = findViewById(R.id.btn_stu_main)
        recycler_view = findViewById(R.id.recycler_view)
        btn_confirm = findViewById(R.id.btn_confirm)
        edt_comment = findViewById(R.id.edt_comment)
    }

    override fun initListener() {
        btn_confirm.setOnClickListener(this)
        btn_stu_main.setOnClickListener(this)
    }

    lateinit var dimensAdapter: DimensAdapter
    override fun initData() {
        tv_center.text = "评价"
        classId = intent.getIntExtra("CLASS_ID", classId)
        gradeId = intent.getIntExtra("GRADE_ID", gradeId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        studentId = intent.getIntExtra("STUDENT_ID", studentId)
        recordId = intent.getIntExtra("RECORD_ID", recordId)
        // Read from storage rather than the intent, and it is not forwarded when opening
        // EvaStuMainActivity.
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        valuateStudentModel =
            ViewModelProviders.of(this).get(EvaluateStudentModel::class.java)
        // Registers the activity so each radio selection in a row comes back through onCheckScore.
        dimensAdapter = DimensAdapter(dimensionList).apply {
            onCheckedScoreListener = this@EvaluateStudentScoreActivity
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = dimensAdapter
        getDimen()
    }

    private fun getDimen() {
        dimensionList.clear()
        showLoadingView()

    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(viewId: Int) {
        if (viewId == R.id.btn_confirm) {
            sendScore()
        } else if (viewId == R.id.btn_stu_main) {

            // Forwards the course, class, student, grade and record IDs this screen received.
            var intent = Intent(
                this, EvaStuMainActivity::class.java
            )
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("CLASS_ID", classId)
            intent.putExtra("STUDENT_ID", studentId)
            intent.putExtra("GRADE_ID", gradeId)
            intent.putExtra("RECORD_ID", recordId)
            startActivity(intent)
        }
    }

    /**
     * Builds one ScoreBean per dimension from the stored choices, wraps them with the IDs and the
     * comment text in a CommentBean, serialises it to JSON and picks the create or update call.
     * With an empty dimension list the loop is skipped and an empty score list is sent.
     */
    private fun sendScore() {
        scoreList.clear()
        for (i in 0 until dimensionList.size) {
            // A checkedScoreID of 0 means no option was picked. The first unanswered dimension
            // stops the submit with a toast, and nothing is sent.
            if (dimensionList[i].checkedScoreID == 0) {
                ToastUtil.show(this, "请选择评价选项")
                return
            }
            scoreList.add(
                ScoreBean(
                    dimensionList[i].dimensionId,
                    dimensionList[i].checkedScoreID,
                    0
                )
            )

        }
        var comment = edt_comment.text.toString()
        var commentBean = CommentBean(
            classId, courseId, gradeId, recordId,
            schoolId, studentId, comment, scoreList
        )
        // The dialog can be cancelled by the user, and each callback below dismisses it on both
        // success and error.
        val wait = DialogUtils.showWait("请稍候");
        wait.setCancelable(true)
        // For example, RECORD_ID 12 calls updateStudentApprise, while a missing extra leaves 0 and
        // calls appraiseStudent.
        if (recordId > 0) {
            valuateStudentModel.updateStudentApprise(
                GsonUtils.toJson(commentBean),
                object : DataCallBack<AppResponseBody<String>, String>() {
                    override fun onSuccessData(body: AppResponseBody<String>) {
                        ToastUtil.show(
                            baseContext, "修改评价成功"
                        )
                        wait.doDismiss()
                        // Setting RESULT_OK before closing lets a caller that started this screen
                        // for a result see that the save went through.
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }

                    override fun onError(response: Response<AppResponseBody<String>>) {
                        super.onError(response)
                        wait.doDismiss()
                    }
                })
        } else {
            valuateStudentModel.appraiseStudent(
                GsonUtils.toJson(commentBean),
                object : DataCallBack<AppResponseBody<String>, String>() {
                    override fun onError(response: Response<AppResponseBody<String>>) {
                        super.onError(response)
                        wait.doDismiss()
                    }

                    override fun onSuccessData(body: AppResponseBody<String>) {
                        ToastUtil.show(baseContext, "评价成功")
                        wait.doDismiss()
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }
                })
        }
    }

    /**
     * position indexes dimensionList directly, so adapter rows and list entries must stay in the
     * same order.
     */
    override fun onCheckScore(group: RadioGroup, score: Int, position: Int) {
        dimensionList[position].checkedScoreID = score
    }
}
