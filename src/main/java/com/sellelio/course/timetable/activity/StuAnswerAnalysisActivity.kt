/*
 * Shows one student's answer analysis for a homework, using a TopicCorrectionListBean passed in
 * the launching intent. initView binds the views, and initData attaches the adapter to the shared
 * topicList and reads the extras. refresh then copies the bean's counts, topics and right rate
 * into the screen, with the topics laid out as a five-column grid. Tapping a grid item hands its
 * position back to the caller as the activity result and closes the screen.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.views.CircleProgressBar
import com.sellelio.course.R
import com.sellelio.course.home.adapter.StuAnswerAnalysisAdapter
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity.TopicCorrectionBean
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity.TopicCorrectionListBean
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.AnalysisModel

class StuAnswerAnalysisActivity : BaseLoadingActivity(),OnItemClickListener {
    lateinit var tv_center: TextView
    lateinit var circle_progress: CircleProgressBar
    lateinit var tv_right_count: TextView
    lateinit var tv_error_count: TextView
    lateinit var tv_deducted_count: TextView
    lateinit var tv_uncorrected_count: TextView
    lateinit var recycler_ques_grid: RecyclerView

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_stu_answer_analysis
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        circle_progress = findViewById(R.id.circle_progress)
        tv_right_count = findViewById(R.id.tv_right_count)
        tv_error_count = findViewById(R.id.tv_error_count)
        tv_deducted_count = findViewById(R.id.tv_deducted_count)
        tv_uncorrected_count = findViewById(R.id.tv_uncorrected_count)
        recycler_ques_grid = findViewById(R.id.recycler_ques_grid)
        // tv_right_rate is declared further down but is bound here with the other views; reading
        // any of these lateinit views before initView runs throws
        // UninitializedPropertyAccessException.
        tv_right_rate = findViewById(R.id.tv_right_rate)
    }

    override fun initListener() {

    }

    lateinit var tv_right_rate: TextView
    lateinit var answerAnalysisAdapter: StuAnswerAnalysisAdapter
    lateinit var analysisModel:AnalysisModel
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    var homeworkId = 0
    var studentId = 0
    var studentName = ""
    /**
     * The adapter holds this same list object, so refresh changes it in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    var topicList = mutableListOf<TopicCorrectionBean>()
    
    /**
     * This is set only in initData, from the intent, and refresh reads it, so refresh cannot run
     * before initData.
     */
    lateinit var topicCorrectionListBean: TopicCorrectionListBean

    override fun initData() {
        tv_center.text = "个人答题分析"
        //表格
        recycler_ques_grid.layoutManager = GridLayoutManager(this,5)
        answerAnalysisAdapter = StuAnswerAnalysisAdapter(topicList,this)
        recycler_ques_grid.adapter = answerAnalysisAdapter

        analysisModel = ViewModelProviders.of(this).get(AnalysisModel::class.java)

        homeworkId = intent.getIntExtra("HOME_WORK_ID",0)
        studentId = intent.getIntExtra("STUDENT_ID",0)
        // The as cast throws if TOPIC_BEAN is missing, because null cannot go into a non-null
        // type, or if the extra is not a TopicCorrectionListBean, so every caller must supply it.
        topicCorrectionListBean = intent.getSerializableExtra("TOPIC_BEAN") as TopicCorrectionListBean

        refresh()

    }

    private fun refresh() {
        tv_right_count.text = "正确数："+topicCorrectionListBean.rightCount
        tv_error_count.text = "错误数："+topicCorrectionListBean.errorCount
        tv_deducted_count.text ="扣分数："+ topicCorrectionListBean.deductCount
        tv_uncorrected_count.text ="未作答："+ topicCorrectionListBean.unCommittedCount
        //获取题目
        topicList.clear()
        topicList.addAll(topicCorrectionListBean.topicList)
        answerAnalysisAdapter.notifyDataSetChanged()
        // rightRate is scaled to a whole percent and truncated by toInt, so a rate of 0.856 gives
        // progress 85.
        circle_progress.setProgress((topicCorrectionListBean.rightRate*100).toInt())
    }

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {
    }

    override fun onItemClick(view: View, position: Int) {
        // This reuses the launching intent, so the result carries the original extras plus
        // POSITION, the tapped index into topicList.
        setResult(Activity.RESULT_OK,intent.putExtra("POSITION",position))
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 18, refresh redraws from the topicCorrectionListBean already held;
        // nothing new is read from data here.
        if(requestCode == 18 && resultCode == RESULT_OK){
            refresh()
        }
    }
}
