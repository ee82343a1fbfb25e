/*
 * Lets a user score a group of students against appraisal dimensions and submit one shared
 * comment. initData reads the IDs from the Intent and the school ID from MMKV storage, then
 * getDimen loads dimensions through EvaluateStudentModel. It flattens each mission's
 * sub-dimensions into AppraiseGroup2 entries and shows them fully expanded in the list. When the
 * adapter reports a changed choice, onCheckedChange rebuilds the comment from the checked scores'
 * descriptions. sendScore packs the checked scores, the comment and the IDs into a
 * CommentGroupBean, posts it as JSON and, on success, returns RESULT_OK to the caller.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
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
import com.sellelio.course.timetable.bean.CommentGroupBean
import com.sellelio.course.timetable.bean.ScoreBean
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.network.bean.AppResponseBody

class AppraiseGroupScoreActivity : BaseLoadingActivity(), DimensAdapter.OnCheckedScoreListener,
    ExpandableListView.OnGroupClickListener, TextWatcher, ExpandaDimensAdapter.OnCheckedChangeListener {

    lateinit var tv_center: TextView
    lateinit var btn_stu_main: Button
    lateinit var expandable_view: CustomExpandableListView
    /**
     * Each ID keeps 0 when its Intent extra is absent, because getIntExtra is given the field's
     * current value as the default.
     */
    var chapterId: Int = 0
    var classId: Int = 0
    var courseId: Int = 0
    var gradeId: Int = 0
    var recordId: Int = 0
    var schoolId: Int = 0
    var unitId: Int = 0
    lateinit var btn_confirm: Button
    lateinit var edt_comment: EditText
    lateinit var tv_length: TextView
    lateinit var valuateStudentModel: EvaluateStudentModel
    /**
     * Handed to ExpandaDimensAdapter in initData; getDimen clears and refills this same list
     * instead of reassigning it, then calls notifyDataSetChanged.
     */
    var dataList: MutableList<EvaluateStudentModel.AppraiseGroup2> = arrayListOf()
    lateinit var expandaDimensAdapter: ExpandaDimensAdapter
    /**
     * The students being scored together; the array goes into CommentGroupBean as it is.
     */
    var studentId_list: IntArray = intArrayOf()
    /**
     * Rebuilt from scratch on every sendScore call, so repeated submissions never carry over
     * earlier selections.
     */
    var scoreList: MutableList<ScoreBean> = arrayListOf()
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
        // Both buttons are handled in onClick, which matches on the view id it receives.
        btn_confirm.setOnClickListener(this)
        btn_stu_main.setOnClickListener(this)
        // Group clicks reach onGroupClick, which consumes them, so the groups expanded in getDimen
        // stay open.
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
        studentId_list = intent.getIntArrayExtra("STUDENT_ID_LIST")
        recordId = intent.getIntExtra("RECORD_ID", recordId)
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        valuateStudentModel = ViewModelProviders.of(this).get(
            EvaluateStudentModel::class.java
        )
        expandaDimensAdapter = ExpandaDimensAdapter(dataList, this)
        expandable_view.setDividerHeight(0)
        expandable_view.setAdapter(expandaDimensAdapter)
        // Runs last because it needs the view model and the adapter set up above.
        getDimen()
    }


    private fun getDimen() {
        showLoadingView()
        valuateStudentModel.getAppriseDimension(chapterId, courseId, unitId, object :
            DataCallBack<AppResponseBody<EvaluateStudentModel.AppraiseBean>, EvaluateStudentModel.AppraiseBean>() {
            override fun onSuccessData(body: AppResponseBody<EvaluateStudentModel.AppraiseBean>) {
                showNormalView()
                dataList.clear()
                for (group in body.data.content) {
                    var groupAppraiseDimensions: MutableList<EvaluateStudentModel.DimensionBean> =
                        arrayListOf()
                    // Flatten the sub-dimensions of every dimension, tagging each with its parent's info
                    for (child in group.appriseDimensions) {
                        for (dimensionBean in child.subDimensions) {
                            // Each sub-dimension is changed in place to carry its parent's id,
                            // mission and name. Example: a dimension with id 5 and two
                            // sub-dimensions yields two rows, each with dimensionId 5, so every
                            // row still identifies its parent.
                            dimensionBean.dimensionId = child.dimensionId
                            dimensionBean.missionId = child.missionId
                            dimensionBean.name = child.name
                            groupAppraiseDimensions.add(dimensionBean)
                        }
                    }
                    // One AppraiseGroup2 per mission group; a mission with no sub-dimensions still
                    // gets a group with an empty list.
                    var appraiseGroup2 = EvaluateStudentModel.AppraiseGroup2(
                        groupAppraiseDimensions,
                        group.missionId,
                        group.missionName,
                        group.courseType
                    )
                    dataList.add(appraiseGroup2)
                }
                expandaDimensAdapter.notifyDataSetChanged()
                // Expands every group after the refresh, so all rows show without the user
                // tapping.
                for (index in 0 until dataList.size) {
                    expandable_view.expandGroup(index)
                }
            }

            override fun onError(response: Response<AppResponseBody<EvaluateStudentModel.AppraiseBean>>?) {
                super.onError(response)
                // The error view's click handler, onErrorClick, calls getDimen again to retry.
                showErrorView()
            }
        })
    }


    override fun onClick(v: Int) {
        when (v) {
            R.id.btn_confirm -> {
                sendScore()
            }
            R.id.btn_stu_main -> {
                // Passes course, class, grade and record IDs only; chapter, unit and student IDs
                // are not forwarded.
                var mIntent = Intent(this, EvaStuMainActivity::class.java)
                mIntent.putExtra("COURSE_ID", courseId)
                mIntent.putExtra("CLASS_ID", classId)
                mIntent.putExtra("GRADE_ID", gradeId)
                mIntent.putExtra("RECORD_ID", recordId)
                startActivity(mIntent)
            }
        }
    }

    private fun sendScore() {
        scoreList.clear()
        // Reads the adapter's dataList, where the list's check states are kept.
        for (group in expandaDimensAdapter.dataList) {
            for (dimensionBean in group.appriseDimensions) {
                for (score in dimensionBean.appriseScoreList) {
                    if (score.isCheck) {
                        scoreList.add(
                            ScoreBean(
                                score.dimensionId,
                                score.id,
                                dimensionBean.subDimensionId
                            )
                        )
                    }
                }
            }
        }
        // An empty selection is rejected only when groups exist. Example: with no dimensions
        // loaded, dataList is empty, so the request goes out with an empty scoreList.
        if (scoreList.size < 1) {
            if (!expandaDimensAdapter.dataList.isEmpty()) {
                ToastUtil.show(this, "请最少选择一项")
                return
            }
        }
        val comment = edt_comment.text.toString()
        val bean = CommentGroupBean(
            classId,
            courseId,
            gradeId,
            recordId,
            schoolId,
            studentId_list,
            comment,
            scoreList
        )
        // The dialog can be cancelled by the user; both callbacks dismiss it.
        val waitDialog = DialogUtils.showWait("请稍候")
        waitDialog.setCancelable(true)
        valuateStudentModel.appraiseStudentGroup(GsonUtils.toJson(bean), object :
            DataCallBack<AppResponseBody<String>, String>() {
            override fun onSuccessData(body: AppResponseBody<String>) {
                ToastUtil.show(baseContext, "修改评价成功")
                waitDialog.doDismiss()
                // The result is set before onBackPressed so the caller receives RESULT_OK when
                // this screen closes.
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }

            override fun onError(response: Response<AppResponseBody<String>>?) {
                super.onError(response)
                waitDialog.doDismiss()
            }
        })
    }

    override fun onErrorClick(v: View) {
        getDimen()
    }

    override fun afterTextChanged(s: Editable?) {
        // Text over 800 characters is cut to the first 800. setText fires afterTextChanged again,
        // and that pass updates the counter. Example: pasting 850 characters leaves 800 and shows
        // "800/800字".
        if (s.toString().length > 800) {
            var str = s.toString().substring(0, 800)
            edt_comment.setText(str)
            return
        } else {
            tv_length.text = "${s?.length}/800字"
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Left empty; scores are read from the adapter data when sending instead.
     */
    override fun onCheckScore(
        group: RadioGroup,
        score: Int,
        position: Int
    ) {
    }

    override fun onCheckedChange() {
        // Replaces anything the user typed with one line per checked score description, in group,
        // dimension and score order, so manual edits are lost whenever a choice changes.
        edt_comment.setText("")
        var sb: StringBuilder = StringBuilder()
        for (group in expandaDimensAdapter.dataList) {
            for (child in group.appriseDimensions) {
                for (score in child.appriseScoreList) {
                    if (score.isCheck) {
                        sb.append(score.description + "\n")
                    }
                }
            }
        }
        edt_comment.setText(sb.toString())
    }

    override fun onGroupClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        // Returning true consumes the click, so the list's default expand or collapse never
        // happens.
        return true
    }
}
