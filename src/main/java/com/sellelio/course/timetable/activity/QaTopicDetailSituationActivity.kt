/*
 * Loads the answer statistics of one homework question from the server and shows its total score,
 * score bands and the students grouped by result. initView binds the views, and initData needs it
 * to have run first because it uses those lateinit fields. initData reads the ids from the intent,
 * attaches an adapter to each activity-owned list, then calls refresh. refresh's success callback
 * clears and refills those same list objects and notifies their adapters, so the lists and
 * adapters are shared state that must exist before the request returns.
 */
package com.sellelio.course.timetable.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.home.adapter.QaSituationStudentAdapter
import com.sellelio.course.home.adapter.ScoreLevelAdapter
import com.sellelio.network.bean.AppResponseBody

class QaTopicDetailSituationActivity :BaseLoadingActivity(){

    /**
     * Both ids come from intent extras and stay 0 when the extra is missing; 0 is then sent as is
     * in the query.
     */
    var homeworkId = 0
    var homeworkTopicId = 0
    lateinit var tv_center: TextView
    lateinit var tv_total_score: TextView
    lateinit var recycler_score_level: RecyclerView
    lateinit var recycler_deducted_list: RecyclerView
    lateinit var recycler_error_list: RecyclerView
    lateinit var recycler_un_commit_appraise_list: RecyclerView
    lateinit var recycler_right_list: RecyclerView

    /**
     * Each list object is handed to its adapter in initData and only mutated in place afterwards;
     * assigning a new list here would leave the adapter showing the old one.
     */
    var errorStudentList = mutableListOf<SituationStu>()
    var unCommitStudentList = mutableListOf<SituationStu>()
    var rightStudentList = mutableListOf<SituationStu>()
    var deductedStudentList = mutableListOf<SituationStu>()
    var scoreSubList = mutableListOf<ScoreSubBean>()

    lateinit var errorStudentAdapter:QaSituationStudentAdapter
    lateinit var unCommitAdapter:QaSituationStudentAdapter
    lateinit var rightStudentAdapter:QaSituationStudentAdapter
    lateinit var deductedAdapter:QaSituationStudentAdapter
    lateinit var scoreLevelAdapter:ScoreLevelAdapter

    lateinit var tv_level1:TextView
    lateinit var tv_level2:TextView
    lateinit var tv_level3:TextView

    var colorSpan999 = ForegroundColorSpan(Color.parseColor("#999999"))

    var classId:Int = 0
    var gradeId:Int = 0

    /**
     * The title layout must contain tv_center, which initView looks up.
     */
    override fun setTitleLayoutId(): Int = R.layout.title_single_text
    override fun setBodyLayoutId(): Int = R.layout.activity_topic_detail_qa_situation

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_total_score = findViewById(R.id.tv_total_score)
        tv_level1 = findViewById(R.id.tv_level1)
        tv_level2 = findViewById(R.id.tv_level2)
        recycler_deducted_list = findViewById(R.id.recycler_deducted_list)
        recycler_error_list = findViewById(R.id.recycler_error_list)
        recycler_un_commit_appraise_list = findViewById(R.id.recycler_un_commit_appraise_list)
        recycler_right_list = findViewById(R.id.recycler_right_list)
        recycler_score_level = findViewById(R.id.recycler_score_level)
        tv_level3 = findViewById(R.id.tv_level3)
    }

    override fun initData() {
        tv_center.text = "题目情况分析"

        // The topic id is read as an int from the "TOPIC_BEAN" extra; absent extras all fall back
        // to 0.
        homeworkId = intent.getIntExtra("HOME_WORK_ID", 0)
        homeworkTopicId = intent.getIntExtra("TOPIC_BEAN", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)

        // Each student group is shown as a three-column grid.
        recycler_right_list.layoutManager = GridLayoutManager(this,3)
        rightStudentAdapter = QaSituationStudentAdapter(rightStudentList)
        recycler_right_list.adapter = rightStudentAdapter

        recycler_error_list.layoutManager = GridLayoutManager(this,3)
        errorStudentAdapter = QaSituationStudentAdapter(errorStudentList)
        recycler_error_list.adapter = errorStudentAdapter

        recycler_un_commit_appraise_list.layoutManager = GridLayoutManager(this,3)
        unCommitAdapter = QaSituationStudentAdapter(unCommitStudentList)
        recycler_un_commit_appraise_list.adapter = unCommitAdapter

        recycler_deducted_list.layoutManager = GridLayoutManager(this,3)
        deductedAdapter = QaSituationStudentAdapter(deductedStudentList)
        recycler_deducted_list.adapter = deductedAdapter

        // Score bands scroll in a single horizontal row.
        recycler_score_level.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        scoreLevelAdapter = ScoreLevelAdapter(scoreSubList)
        recycler_score_level.adapter = scoreLevelAdapter

        // Called last so every adapter is set before the callback touches it.
        refresh()
    }
    /**
     * Shrinks the trailing unit character of the total score to 70% of the normal size.
     */
    var sizeSpan07 = RelativeSizeSpan(0.7f)

    private fun refresh() {
        // The four ids are put into the query as decimal ints.
        MyOkHttp.get("course/teacher/homework/statistic/topic/one?homeworkId=$homeworkId&homeworkTopicId=$homeworkTopicId&gradeId=$gradeId&classId=$classId")
            .execute(object :
                DataCallBack<AppResponseBody<TopicDetailSituationBean>, TopicDetailSituationBean>() {
                override fun onSuccessData(body: AppResponseBody<TopicDetailSituationBean>) {

                    // topicScore is truncated by toInt, so 7.9 shows as "7分"; for "10分" (length 3)
                    // the span covers index 2 to 3, only the unit character.
                    val s = SpannableString("${body.data.topicScore.toInt()}分")
                    s.setSpan(
                        sizeSpan07,
                        s.length - 1,
                        s.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tv_total_score.text = s

                    // Clearing before addAll keeps a repeated refresh from duplicating bands;
                    // countList is set on the adapter before the notify so both change together.
                    scoreSubList.clear()
                    scoreLevelAdapter.countList = body.data.countList
                    scoreSubList.addAll(body.data.scoreSubList)
                    scoreLevelAdapter.notifyDataSetChanged()

                    // Index 0 is treated as the lowest band and labelled by its maxScore alone,
                    // e.g. maxScore 6 gives "6分以下"; index 1 fills tv_level2 and index 2 fills
                    // tv_level1. When fewer bands arrive, the remaining labels keep their current
                    // text.
                    if (body.data.scoreSubList.isNotEmpty()) {
                        tv_level3.text = "${body.data.scoreSubList[0].maxScore}分以下"
                    }
                    if (body.data.scoreSubList.size > 1) {
                        tv_level2.text =
                            "${body.data.scoreSubList[1].minScore}-${body.data.scoreSubList[1].maxScore}分"
                    }
                    if (body.data.scoreSubList.size > 2) {
                        tv_level1.text =
                            "${body.data.scoreSubList[2].minScore}-${body.data.scoreSubList[2].maxScore}分"
                    }

                    // Groups are taken by position: 0 error, 1 deducted, 2 right. A missing group
                    // leaves that list and adapter unchanged, so earlier contents stay visible.
                    // Each adapter also gets the band list.
                    if (body.data.qaStudentList.isNotEmpty()) {
                        errorStudentAdapter.scoreSubList = body.data.scoreSubList
                        errorStudentList.clear()
                        errorStudentList.addAll(body.data.qaStudentList[0])
                        errorStudentAdapter.notifyDataSetChanged()
                    }

                    if (body.data.qaStudentList.size > 1) {
                        deductedAdapter.scoreSubList = body.data.scoreSubList
                        deductedStudentList.clear()
                        deductedStudentList.addAll(body.data.qaStudentList[1])
                        deductedAdapter.notifyDataSetChanged()
                    }
                    if (body.data.qaStudentList.size > 2) {
                        rightStudentAdapter.scoreSubList = body.data.scoreSubList
                        rightStudentList.clear()
                        rightStudentList.addAll(body.data.qaStudentList[2])
                        rightStudentAdapter.notifyDataSetChanged()
                    }

                    // The not-submitted group is replaced on every success, even when the server
                    // list is empty.
                    unCommitStudentList.clear()
                    unCommitStudentList.addAll(body.data.otherStudentList)
                    unCommitAdapter.notifyDataSetChanged()
                }

                // Only forwards to DataCallBack's own error handling; the lists keep whatever they
                // last showed.
                override fun onError(response: Response<AppResponseBody<TopicDetailSituationBean>>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * Left empty, so this screen registers no extra listeners.
     */
    override fun initListener() {

    }

    /**
     * Empty, so position clicks do nothing here.
     */
    override fun onClick(position: Int) {

    }

    /**
     * Empty, so tapping the error view does not retry refresh.
     */
    override fun onErrorClick(v: View) {

    }

    /**
     * Parsed from the response data; this screen reads only countList, otherStudentList,
     * qaStudentList, scoreSubList and topicScore. qaStudentList is expected in the order 0 error,
     * 1 deducted, 2 right.
     */
    data class TopicDetailSituationBean(
        var countList: MutableList<Int>, // 统计人数
        var errorStudentList: MutableList<SituationStu>, // 错误
        var otherStudentList: MutableList<SituationStu>, // 未提交
        var qaStudentList: List<List<SituationStu>>, // 按得分分组：0 错误，1 扣分，2 正确
        var rightStudentList: MutableList<SituationStu>,

        var deductStudentList: MutableList<SituationStu>,

        var optionNameList: MutableList<String>,
        var scoreSubList: MutableList<ScoreSubBean>,
        var otherCount: Int,
        var topicScore:Float,

        var rightOption:String,
    )

    /**
     * One score band with integer bounds, used both for the labels and by the student adapters.
     */
    data class ScoreSubBean(
        var maxScore: Int,
        var minScore: Int,
    )

    /**
     * One student row in a result group, as passed to QaSituationStudentAdapter.
     */
    data class SituationStu(
        var answerContent: String, // 答案内容
        var optionName: String, // 选项名
        var studentName: String,// 学生名称
        var studentGender:Int,
        var studentNum: String,// 学生学号
        var committed: Boolean, // 是否已提交
        var correctionResult: Int,
        var correctionStatus: Int,
        var gradeClass: String,
        var id: Int,
        var score: Int
    )

}
