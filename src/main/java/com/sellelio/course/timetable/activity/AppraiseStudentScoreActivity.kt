/*
 * Loads the appraisal dimensions for one chapter, course and unit, and shows them as an
 * always-expanded list in which the teacher checks score options. The checked options'
 * descriptions fill the comment box, and the selection plus comment is sent as a new appraisal or
 * as an update to an existing record. initData reads the ids and builds the view model and
 * adapter, then calls getDimen. getDimen refills dataList, the list the adapter was built with.
 * sendScore and onCheckedChange read the checked state back through the adapter's dataList, so
 * they only see data once getDimen has succeeded.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.views.CustomExpandableListView
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.DimensAdapter
import com.sellelio.course.timetable.adapter.ExpandaDimensAdapter
import com.sellelio.course.timetable.bean.CommentBean
import com.sellelio.course.timetable.bean.ScoreBean
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.network.bean.AppResponseBody

class AppraiseStudentScoreActivity : BaseLoadingActivity(), DimensAdapter.OnCheckedScoreListener,
    ExpandableListView.OnGroupClickListener, TextWatcher,
    ExpandaDimensAdapter.OnCheckedChangeListener {
    lateinit var btn_confirm: Button
    lateinit var btn_stu_main: Button
    lateinit var edt_comment: EditText
    lateinit var expandaDimensAdapter: ExpandaDimensAdapter
    lateinit var expandable_view: CustomExpandableListView
    lateinit var tv_center: TextView
    lateinit var tv_length: TextView
    lateinit var valuateStudentModel: EvaluateStudentModel
    /**
     * Handed to the adapter in initData and cleared and refilled in place by getDimen before the
     * adapter is notified, so the list object itself should not be replaced.
     */
    var dataList: MutableList<EvaluateStudentModel.AppraiseGroup2> = mutableListOf()
    /**
     * Rebuilt from scratch on every sendScore call, so checks from an earlier attempt never leak
     * into a later submission.
     */
    var scoreList: MutableList<ScoreBean> = mutableListOf()
    /**
     * Each id falls back to 0 when the launching intent lacks that extra.
     */
    var chapterId = 0
    var classId = 0
    var courseId = 0
    var gradeId = 0
    /**
     * A value above 0 makes sendScore update this record; 0 makes it create a new appraisal.
     */
    var recordId = 0
    var schoolId = 0
    var studentId = 0
    var unitId = 0

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_appraise_student_score
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        btn_stu_main = findViewById(R.id.btn_stu_main)
        expandable_view = findViewById(R.id.expandable_view)
        btn_confirm = findViewById(R.id.btn_confirm)
        edt_comment = findViewById(R.id.edt_comment)
        tv_length = findViewById(R.id.tv_length)
    }

    override fun initListener() {
        btn_confirm.setOnClickListener(this)
        btn_stu_main.setOnClickListener(this)
        expandable_view.setOnGroupClickListener(this)
        edt_comment.addTextChangedListener(this)
    }

    override fun initData() {
        tv_center.text = "评价"
        chapterId = intent.getIntExtra("CHAPTER_ID", chapterId)
        classId = intent.getIntExtra("CLASS_ID", classId)
        unitId = intent.getIntExtra("UNIT_ID", unitId)
        gradeId = intent.getIntExtra("GRADE_ID", gradeId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        studentId = intent.getIntExtra("STUDENT_ID", studentId)
        recordId = intent.getIntExtra("RECORD_ID", recordId)
        // Read from MMKV storage rather than the intent; 0 when nothing is stored under the key.
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        valuateStudentModel = ViewModelProviders.of(this)[EvaluateStudentModel::class.java]
        expandaDimensAdapter = ExpandaDimensAdapter(dataList, this)
        expandable_view.dividerHeight = 0
        expandable_view.setAdapter(expandaDimensAdapter)
        getDimen()
    }

    private fun getDimen() {
        // The loading view gives way to the normal view on success or the error view on failure,
        // and onErrorClick retries from there.
        showLoadingView()
        valuateStudentModel.getAppriseDimension(
            chapterId,
            courseId,
            unitId,
            object : DataCallBack<AppResponseBody<EvaluateStudentModel.AppraiseBean>, EvaluateStudentModel.AppraiseBean>() {
                override fun onSuccessData(body: AppResponseBody<EvaluateStudentModel.AppraiseBean>) {
                    showNormalView()
                    // Cleared first so a retry after an error does not append a second copy of the
                    // groups.
                    dataList.clear()
                    // Each top-level group becomes one AppraiseGroup2 of flattened rows; a group
                    // whose two dimensions hold 3 and 2 sub-dimensions yields a group of 5 rows.
                    body.data.content.forEach { group1 ->
                        val appraiseList = mutableListOf<EvaluateStudentModel.DimensionBean>()
                        // Flatten sub-dimensions, carrying over their parent dimension's info
                        group1.appriseDimensions.forEach { dimensionBean ->
                            dimensionBean.subDimensions.forEach { subDimensionBean ->
                                subDimensionBean.dimensionId = dimensionBean.dimensionId
                                // Each sub-dimension keeps its own subDimensionId, which sendScore
                                // later sends alongside the option's ids.
                                subDimensionBean.missionId = dimensionBean.missionId
                                subDimensionBean.name = dimensionBean.name
                                appraiseList.add(subDimensionBean)
                            }
                        }

                        val group = EvaluateStudentModel.AppraiseGroup2(
                            appraiseList, group1.missionId,
                            group1.missionName, group1.courseType
                        )
                        dataList.add(group)
                    }
                    // Every group is expanded after the adapter is notified because onGroupClick
                    // consumes taps, so a collapsed group could never be opened by the user.
                    expandaDimensAdapter.notifyDataSetChanged()
                    for (i in dataList.indices) {
                        expandable_view.expandGroup(i)
                    }
                }

                override fun onError(response: Response<AppResponseBody<EvaluateStudentModel.AppraiseBean>>) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    override fun onClick(id: Int) {
        when (id) {
            R.id.btn_confirm -> sendScore()
            R.id.btn_stu_main -> {
                val intent = Intent(this, EvaStuMainActivity::class.java)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("STUDENT_ID", studentId)
                intent.putExtra("GRADE_ID", gradeId)
                intent.putExtra("RECORD_ID", recordId)
                startActivity(intent)
            }
        }
    }

    /**
     * Walks group, row and score option, turning each checked option into a ScoreBean of its
     * dimensionId, its id and the row's subDimensionId.
     */
    private fun sendScore() {
        scoreList.clear()
        for (appraiseGroup2 in expandaDimensAdapter.dataList) {
            for (appraiseBean in appraiseGroup2.appriseDimensions) {
                for (appriseScoreListBean in appraiseBean.appriseScoreList) {
                    if (appriseScoreListBean.isCheck) {
                        scoreList.add(
                            ScoreBean(
                                appriseScoreListBean.dimensionId,
                                appriseScoreListBean.id, appraiseBean.subDimensionId
                            )
                        )
                    }
                }
            }
        }
        // An empty selection is rejected only while dimensions are loaded; with no dimensions the
        // request still goes out, carrying just the comment and an empty score list.
        if (scoreList.size < 1) {
            if (!expandaDimensAdapter.dataList.isEmpty()) {
                ToastUtil.show(this, "请最少选择一项")
                return
            }
        }
        val comment = CommentBean(
            classId, courseId, gradeId,
            recordId, schoolId, studentId, edt_comment.text.toString(), scoreList
        )
        // Cancelable so the user can close the wait dialog; each callback below also dismisses it.
        val dialog = DialogUtils.showWait("请稍候")
        dialog.setCancelable(true)
        // With recordId 5 the JSON goes to updateStudentApprise; with recordId 0 it goes to
        // appraiseStudent.
        if (recordId > 0) {
            valuateStudentModel.updateStudentApprise(
                GsonUtils.toJson(comment),
                object : DataCallBack<AppResponseBody<String>, String>() {
                    override fun onSuccessData(body: AppResponseBody<String>) {
                        ToastUtil.show(baseContext, "修改评价成功")
                        dialog.doDismiss()
                        // The result is set before leaving so the launching screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK)
                        onBackPressed()
                    }

                    override fun onError(response: Response<AppResponseBody<String>>) {
                        super.onError(response)
                        dialog.doDismiss()
                    }
                })
        } else {
            valuateStudentModel.appraiseStudent(
                GsonUtils.toJson(comment),
                object : DataCallBack<AppResponseBody<String>, String>() {
                    override fun onError(response: Response<AppResponseBody<String>>) {
                        super.onError(response)
                        dialog.doDismiss()
                    }

                    override fun onSuccessData(body: AppResponseBody<String>) {
                        ToastUtil.show(baseContext, "评价成功")
                        dialog.doDismiss()
                        setResult(RESULT_OK)
                        onBackPressed()
                    }
                })
        }
    }

    override fun onErrorClick(view: View) {
        getDimen()
    }

    // Consume group clicks so the groups stay expanded
    override fun onGroupClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Limit the comment to 800 characters
        if (s.toString().length > 800) {
            // Calling setText re-enters afterTextChanged with exactly 800 characters, which takes
            // the else branch. Pasting 850 characters therefore ends with the text cut to 800 and
            // the counter showing "800/800字".
            edt_comment.setText(s.toString().substring(0, 800))
        } else {
            // This branch is the only place the counter is refreshed.
            tv_length.text = "${s?.length}/800字"
        }
    }

    /**
     * Any typed text is overwritten on every check change: the box is emptied and then rebuilt
     * from all checked options in list order. Two checked options described "A" and "B" give
     * "A\nB\n".
     */
    override fun onCheckedChange() {
        edt_comment.setText("")
        val sb = StringBuilder()
        for (appraiseGroup2 in expandaDimensAdapter.dataList) {
            for (appraiseBean2 in appraiseGroup2.appriseDimensions) {
                for (appriseScoreListBean in appraiseBean2.appriseScoreList) {
                    if (appriseScoreListBean.isCheck) {
                        sb.append(appriseScoreListBean.description + "\n")
                    }
                }
            }
        }
        // Each setText passes through afterTextChanged, so descriptions longer than 800 characters
        // in total are truncated there.
        edt_comment.setText(sb.toString())
    }

    override fun onCheckScore(group: RadioGroup, score: Int, position: Int) {

    }
}
