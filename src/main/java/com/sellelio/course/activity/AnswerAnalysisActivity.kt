/*
 * Shows one student's answer analysis for a homework: the answer counts, the score, a progress
 * ring of the right rate and a five-column grid of topics. initData reads the homework id, student
 * id and name from the launching intent, and refresh then asks AnalysisModel for the analysis and
 * fills the views from its callback. The grid adapter shares the topicList instance, so refresh
 * updates that list in place. Tapping a topic or the button opens AnswerCheckActivity with request
 * code 18, and a successful return reloads the data.
 */
package com.sellelio.course.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.CircleProgressBar
import com.sellelio.course.R
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.course.model.AnalysisModel
import com.sellelio.course.home.adapter.AnswerAnalysisAdapter
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

class AnswerAnalysisActivity : BaseLoadingActivity(), OnItemClickListener {
    lateinit var tv_center: TextView
    lateinit var tv_score: TextView
    lateinit var tv_stu_name: TextView
    lateinit var circle_progress: CircleProgressBar
    lateinit var tv_right_count: TextView
    lateinit var tv_error_count: TextView
    lateinit var tv_deducted_count: TextView
    lateinit var tv_uncorrected_count: TextView
    lateinit var recycler_ques_grid: RecyclerView
    lateinit var btn_correct: Button
    lateinit var answerAnalysisAdapter: AnswerAnalysisAdapter
    lateinit var analysisModel: AnalysisModel
    /**
     * A single span instance is reused to grey out the value part of both the name label and the
     * score label.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    /**
     * The activity owns this list and hands it to the adapter by reference, so it is only cleared
     * and refilled, never reassigned.
     */
    var topicList = mutableListOf<AnalysisModel.TopicBean>()
    var homeworkId = 0 //作业id
    var studentId = 0 //学生Id
    var studentName = ""

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_answer_analysis
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_score = findViewById(R.id.tv_score)
        tv_stu_name = findViewById(R.id.tv_stu_name)
        circle_progress = findViewById(R.id.circle_progress)
        tv_right_count = findViewById(R.id.tv_right_count)
        tv_error_count = findViewById(R.id.tv_error_count)
        tv_deducted_count = findViewById(R.id.tv_deducted_count)
        tv_uncorrected_count = findViewById(R.id.tv_uncorrected_count)
        recycler_ques_grid = findViewById(R.id.recycler_ques_grid)
        btn_correct = findViewById(R.id.btn_correct)
    }

    override fun initListener() {
        btn_correct.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "个人答题分析"
        recycler_ques_grid.layoutManager = GridLayoutManager(this, 5)
        answerAnalysisAdapter = AnswerAnalysisAdapter(topicList, this)
        recycler_ques_grid.adapter = answerAnalysisAdapter
        analysisModel = ViewModelProviders.of(this).get(AnalysisModel::class.java)
        //获取作业id
        homeworkId = intent.getIntExtra("HOME_WORK_ID", 0)
        // Missing id extras default to 0 and are sent to the request unchanged.
        studentId = intent.getIntExtra("STUDENT_ID", 0)
        // The name is read as a String? into a non-null var, so a missing extra falls back to an
        // empty name.
        studentName = intent.getStringExtra("STUDENT_NAME") ?: ""

        val stringSpan = SpannableString("学生姓名：" + studentName)
        // The prefix is five characters, so the span starts at index 5 and colours only the name.
        // With the name "Li" the text has length 7 and the span covers 5..7; with an empty name
        // the span is empty.
        stringSpan.setSpan(colorSpan, 5, stringSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_stu_name.text = stringSpan
        refresh()
    }

    override fun onErrorClick(v: View) {

    }

    private fun refresh() {
        // The loading view stays up until the callback switches to either the normal view or the
        // error view.
        showLoadingView()
        analysisModel.answerAnalysis(
            homeworkId, studentId,
            object : DataCallBack<AppResponseBody<AnalysisModel.AnalysisBean>, AnalysisModel.AnalysisBean>() {
                override fun onSuccessData(body: AppResponseBody<AnalysisModel.AnalysisBean>) {
                    showNormalView()
                    tv_right_count.text = "正确数：${body.data!!.rightCount}"
                    tv_error_count.text = "错误数：${body.data!!.errorCount}"
                    tv_deducted_count.text = "扣分数：${body.data!!.deductCount}"
                    tv_uncorrected_count.text = "待批改：${body.data!!.unCorrectCount}"

                    var stringSpan = SpannableString("")

                    // The numeric score is shown only when nothing is left to correct. Otherwise a
                    // pending label is shown, and the button offers correction instead of viewing.
                    if (body.data.unCorrectCount == 0) {
                        //没有待批改的题目 显示数字
                        stringSpan = SpannableString("分值：${body.data.score}")
                        btn_correct.text = "查看"
                    } else {
                        //有待批改的题目
                        stringSpan = SpannableString("分值：待批改")
                        btn_correct.text = "去批改"
                    }

                    // Index 3 skips the three-character prefix. For a score of 85 the text "分值：85"
                    // has length 5, so the grey span covers the two digits.
                    stringSpan.setSpan(colorSpan, 3, stringSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_score.text = stringSpan
                    // Clearing and refilling the same list keeps the adapter's reference valid
                    // before notifyDataSetChanged redraws the grid.
                    topicList.clear()
                    topicList.addAll(body.data.topicList!!)
                    answerAnalysisAdapter.notifyDataSetChanged()
                    // The rate is scaled to a percentage and truncated, so 0.856 becomes 85.
                    circle_progress.setProgress((body.data.rightRate * 100).toInt())
                }

                override fun onError(response: Response<AppResponseBody<AnalysisModel.AnalysisBean>>) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    override fun onClick(id: Int) {
        when (id) {
            R.id.btn_correct -> {
                // If every topic already has a nonzero correctionStatus, or the list is empty, the
                // position stays 0.
                var position = 0
                // 找出当前没有批改的题目的位置
                for (i in topicList.indices) {
                    if (topicList[i].correctionStatus == 0) {
                        position = i
                        break
                    }
                }
                val intent = Intent(this, AnswerCheckActivity::class.java)
                // The whole topic list travels as a Serializable extra, and POSITION selects the
                // topic where the checking screen starts.
                intent.putExtra("SUBJECT_LIST", topicList as Serializable)
                intent.putExtra("POSITION", position)
                intent.putExtra("STUDENT_NAME", studentName)
                intent.putExtra("STUDENT_ID", studentId)
                startActivityForResult(intent, 18)
            }
        }
    }

    /**
     * Launches the checking screen the same way as the button, but starts at the tapped topic's
     * position.
     */
    override fun onItemClick(view: View, position: Int) {
        val bean = topicList[position]
        val intent = Intent(this, AnswerCheckActivity::class.java)
        intent.putExtra("SUBJECT_LIST", topicList as Serializable)
        intent.putExtra("POSITION", position)
        intent.putExtra("STUDENT_NAME", studentName)
        intent.putExtra("STUDENT_ID", studentId)
        startActivityForResult(intent, 18)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 18 that returns RESULT_OK triggers a reload. setResult then
        // passes the OK on to whichever screen launched this one.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            // 去批改页面成功 刷新页面
            refresh()
            setResult(Activity.RESULT_OK)
        }
    }
}
