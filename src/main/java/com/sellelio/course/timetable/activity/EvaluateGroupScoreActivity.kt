/*
 * Collects one score choice per evaluation dimension, plus a free-text comment, for a set of
 * students passed in the intent, and submits them as one group evaluation. initData reads the IDs,
 * takes the school ID from MMKV, obtains the view model and binds DimensAdapter to dimensionList.
 * The adapter reports each radio selection back through onCheckScore, which stores the chosen id
 * on the matching dimension. On confirm, sendScore turns the dimensions into ScoreBean entries,
 * wraps them with the comment in a CommentGroupBean and posts it as JSON through
 * appraiseStudentGroup.
 */
package com.sellelio.course.timetable.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.DimensAdapter
import com.sellelio.course.timetable.bean.CommentGroupBean
import com.sellelio.course.timetable.bean.ScoreBean
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.network.bean.AppResponseBody

class EvaluateGroupScoreActivity : BaseLoadingActivity(),
    DimensAdapter.OnCheckedScoreListener {

    lateinit var tv_center: TextView
    lateinit var recycler_view: RecyclerView
    lateinit var dimensAdapter: DimensAdapter
    /**
     * The adapter is built on this same list instance, so any change to it changes what the
     * adapter holds.
     */
    var dimensionList: MutableList<EvaluateStudentModel.Dimension> = ArrayList()
    /**
     * IDs of the students evaluated together, read from the STUDENT_ID_LIST extra and sent
     * unchanged in the request.
     */
    var studentId_list: IntArray = intArrayOf()
    var classId: Int = 0
    var gradeId: Int = 0
    var schoolId: Int = 0
    var courseId: Int = 0
    lateinit var valuateStudentModel: EvaluateStudentModel
    lateinit var btn_confirm: Button
    lateinit var edt_comment: EditText
    /**
     * Cleared and rebuilt from dimensionList on every submit, so repeated taps never accumulate
     * entries.
     */
    var scoreList: MutableList<ScoreBean> = mutableListOf()
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_group_score
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        recycler_view = findViewById(R.id.recycler_view)
        btn_confirm = findViewById(R.id.btn_confirm)
        edt_comment = findViewById(R.id.edt_comment)
    }

    override fun initListener() {
        btn_confirm.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "评价"
        classId = intent.getIntExtra("CLASS_ID", classId)
        gradeId = intent.getIntExtra("GRADE_ID", gradeId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        studentId_list = intent.getIntArrayExtra("STUDENT_ID_LIST")
        // Falls back to 0 when no school ID has been stored.
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        // Scoped to this activity, so the same model instance is returned across configuration
        // changes.
        valuateStudentModel = ViewModelProviders.of(this).get(EvaluateStudentModel::class.java)
        dimensAdapter = DimensAdapter(dimensionList)
        // Registering the activity routes every radio selection in the list to onCheckScore.
        dimensAdapter.onCheckedScoreListener = this
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = dimensAdapter
        getDimen()
    }

    /**
     * Empties the shared list and shows the loading view; onErrorClick calls it again as the retry
     * path.
     */
    private fun getDimen() {
        dimensionList.clear()
        showLoadingView()

    }

    override fun onClick(id: Int) {
        when (id) {
            R.id.btn_confirm -> sendScore()
            else -> {
            }
        }
    }

    /**
     * Produces one ScoreBean per dimension in list order, each holding the dimension ID, its
     * selected score ID and 0; for example, three dimensions yield three entries.
     */
    private fun sendScore() {
        scoreList.clear()
        val size = dimensionList.size
        for (i in 0 until size) {
            scoreList.add(
                ScoreBean(
                    dimensionList[i].dimensionId,
                    dimensionList[i].checkedScoreID, 0
                )
            )
        }
        // The comment text is sent as typed, including when it is empty.
        val comment = edt_comment.text.toString()
        val commentGroupBean =
            CommentGroupBean(classId, courseId, gradeId, 0, schoolId, studentId_list, comment,
                scoreList
            )
        // The wait dialog can be cancelled by the user, and it is dismissed in both the success
        // and the error callbacks.
        var showWait: TipDialog = DialogUtils.showWait("请稍候")
        showWait.setCancelable(true)
        valuateStudentModel.appraiseStudentGroup(
            GsonUtils.toJson(commentGroupBean),
            object : JsonCallback<AppResponseBody<String>>() {
                override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                    showWait.doDismiss()
                    if (response != null) {
                        // Only HTTP 200 shows the toast and leaves the screen via onBackPressed;
                        // any other code just closes the dialog and keeps the form open.
                        if (response.code() == 200) {
                            ToastUtil.show(baseContext, "评价成功")
                            onBackPressed()
                        }

                    }
                }

                override fun onError(response: Response<AppResponseBody<String>>?) {
                    // The base callback's error handling runs first, then the wait dialog is
                    // closed.
                    super.onError(response)
                    showWait.doDismiss()
                }
            })
    }

    /**
     * Retrying after an error reloads the dimensions through the same path as the first load.
     */
    override fun onErrorClick(v: View) {
        getDimen()
    }

    /**
     * position indexes dimensionList directly because the adapter shares that list, and a later
     * choice in the same row overwrites the earlier one.
     */
    override fun onCheckScore(group: RadioGroup, id: Int, position: Int) {
        //这里选中就放ID上去
        dimensionList[position].checkedScoreID = id
    }
}
