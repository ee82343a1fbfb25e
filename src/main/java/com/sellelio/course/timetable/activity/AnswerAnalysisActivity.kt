/*
 * Shows one student's answer analysis for a homework. It reads the homework id, student id and
 * name from the launching intent, then fetches the analysis through AnalysisModel. The result
 * fills the counters, the score, the progress ring and a five-column grid of topics. topicList is
 * shared state: the grid adapter is built over this same list, and refresh clears and refills it
 * in place. Both a grid tap and the correct button post an AnswerBean on the "Answer" LiveEventBus
 * channel, then start AnswerCheckActivity for a result. A RESULT_OK return reloads the data and
 * passes RESULT_OK on to this screen's caller.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.CircleProgressBar
import com.sellelio.course.R
import com.sellelio.course.home.adapter.AnswerAnalysisAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.bean.AnswerBean
import com.sellelio.course.timetable.model.AnalysisModel
import com.sellelio.network.bean.AppResponseBody

import org.jetbrains.anko.sdk27.coroutines.onClick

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

    lateinit var analysisModel: AnalysisModel
    lateinit var answerAnalysisAdapter: AnswerAnalysisAdapter

    /**
     * One span instance tints both the student name and the score value gray, starting after their
     * label prefixes.
     */
    var colorSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    var studentId = 0
    var homeworkId: Int = 0
    var studentName: String = ""
    /**
     * The adapter holds this exact list object, so it must be changed in place with clear and
     * addAll. Assigning a new list would leave the grid showing stale items.
     */
    var topicList: MutableList<AnalysisModel.TopicBean> = arrayListOf()

    companion object {
        // The request code that onActivityResult matches before reloading.
        private const val REQUEST_ANALYSIS_CODE = 18
    }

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
        btn_correct.onClick {
            // Open at the first topic that is still uncorrected, otherwise at the first one
            var needCorrectPosition = 0
            // With correction statuses 1, 0, 0 the loop stops at index 1. With an empty list the
            // position stays 0 and the bean is still posted.
            for ((index, item) in topicList.withIndex()) {
                if (item.correctionStatus == 0) {
                    needCorrectPosition = index
                    break
                }
            }
            try {
                val intent = Intent(Utils.getApp(), AnswerCheckActivity::class.java)
                // The intent carries no extras, so the check screen gets the topics, start
                // position, name and student id only through this event. That is why the post
                // comes before the launch.
                LiveEventBus.get<AnswerBean>("Answer").post(
                    AnswerBean(
                        topicList,
                        needCorrectPosition,
                        studentName,
                        studentId
                    )
                )
                startActivityForResult(intent, REQUEST_ANALYSIS_CODE)
            } catch (e: java.lang.Exception) {
                // A failure here is only logged, and nothing is launched.
                LogUtils.e(e.message)
            }
        }
    }

    override fun initData() {
        tv_center.text = "个人答题分析"

        // The grid shows five topics per row.
        recycler_ques_grid.layoutManager = GridLayoutManager(this, 5)
        answerAnalysisAdapter = AnswerAnalysisAdapter(topicList, this)
        recycler_ques_grid.adapter = answerAnalysisAdapter

        analysisModel = ViewModelProviders.of(this).get(AnalysisModel::class.java)

        homeworkId = intent.getIntExtra("HOME_WORK_ID", 0)
        studentId = intent.getIntExtra("STUDENT_ID", 0)
        // A missing STUDENT_NAME extra throws here, while the two missing ids just default to 0.
        studentName = intent.getStringExtra("STUDENT_NAME")!!
        val name = SpannableString("学生姓名：${studentName}")
        // Offset 5 is the length of the label "学生姓名：", so only the name itself is tinted. An empty
        // name gives the empty range 5 to 5.
        name.setSpan(colorSpan, 5, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_stu_name.text = name

        refresh()
    }

    private fun refresh() {
        showLoadingView()
        analysisModel.answerAnalysis(
            homeworkId,
            studentId,
            object : DataCallBack<AppResponseBody<AnalysisModel.AnalysisBean>, AnalysisModel.AnalysisBean>() {

                override fun onSuccessData(body: AppResponseBody<AnalysisModel.AnalysisBean>) {
                    showNormalView()
                    tv_right_count.text = "正确数：${body.data.rightCount}"
                    tv_error_count.text = "错误数：${body.data.errorCount}"
                    tv_deducted_count.text = "扣分数：${body.data.deductCount}"
                    tv_uncorrected_count.text = "待批改：${body.data.unCorrectCount}"

                    var scoreString = SpannableString("")
                    // The numeric score and the view label show only once nothing is left to
                    // correct. Otherwise a pending placeholder and the go-correct label are shown.
                    if (body.data.unCorrectCount == 0) {
                        scoreString = SpannableString("分值：${body.data.score}")
                        btn_correct.text = "查看"
                    } else {
                        scoreString = SpannableString("分值：待批改")
                        btn_correct.text = "去批改"
                    }
                    // Offset 3 skips the three-character label "分值：", so only the value or
                    // placeholder is tinted.
                    scoreString.setSpan(
                        colorSpan,
                        3,
                        scoreString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv_score.text = scoreString

                    topicList.clear()
                    topicList.addAll(body.data.topicList)
                    answerAnalysisAdapter.notifyDataSetChanged()

                    // The rate is scaled by 100 and truncated to an int, so a rightRate of 0.857
                    // shows as 85.
                    circle_progress.setProgress((body.data.rightRate * 100).toInt())
                }

                override fun onError(response: Response<AppResponseBody<AnalysisModel.AnalysisBean>>?) {
                    super.onError(response)
                    // On failure the default error handling runs first, then the error view
                    // replaces the content.
                    showErrorView()
                }
            })
    }

    override fun onItemClick(view: View, position: Int) {
        val itemData = topicList[position]

        val intent = Intent(Utils.getApp(), AnswerCheckActivity::class.java)
        // A tapped item opens the check screen at that exact position, whatever its correction
        // status.
        LiveEventBus.get<AnswerBean>("Answer").post(
            AnswerBean(
                topicList,
                position,
                studentName,
                studentId
            )
        )
        startActivityForResult(intent, REQUEST_ANALYSIS_CODE)
    }

    override fun onClick(pos: Int) {
    }

    override fun onErrorClick(v: View) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and results other than OK, are ignored. On OK the data is fetched
        // again, and the caller is told something changed.
        if (requestCode == REQUEST_ANALYSIS_CODE && resultCode == Activity.RESULT_OK) {
            refresh()
            setResult(Activity.RESULT_OK)
        }
    }
}
