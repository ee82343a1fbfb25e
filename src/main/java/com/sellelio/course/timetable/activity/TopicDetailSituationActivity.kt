/*
 * Shows answer statistics for one homework topic. initView binds the views, then initData reads
 * the homework, topic, class and grade ids from the launching intent, attaches a three-column grid
 * adapter to each of three student lists and calls refresh. When the request succeeds, refresh
 * adds one label per answer option plus one for the not-submitted/not-graded count to
 * ll_option_content. It then refills the lists that the adapters already hold. The lateinit views
 * and adapters must be assigned before refresh runs.
 */
package com.sellelio.course.timetable.activity

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DensityUtils
import com.sellelio.course.R
import com.sellelio.course.home.adapter.SituationStudentAdapter
import com.sellelio.network.bean.AppResponseBody

class TopicDetailSituationActivity : BaseLoadingActivity() {

    /**
     * Read from the intent in initData. Each stays 0 when its extra is absent, and all four go
     * into the request query unchanged.
     */
    var homeworkId = 0
    var homeworkTopicId = 0
    var classId = 0
    var gradeId = 0

    lateinit var tv_right_option: TextView
    lateinit var tv_center: TextView
    lateinit var ll_option_content: LinearLayout
    lateinit var recycler_error_list: RecyclerView
    lateinit var recycler_right_list: RecyclerView
    lateinit var recycler_un_commit_appraise_list: RecyclerView

    lateinit var rightStudentAdapter: SituationStudentAdapter
    lateinit var errorStudentAdapter: SituationStudentAdapter
    lateinit var unCommitAdapter: SituationStudentAdapter

    /**
     * These list objects are handed to the adapters once, so refresh changes them in place.
     * Assigning a new list here would leave the adapters showing the old one.
     */
    var errorStudentList: MutableList<SituationStu> = arrayListOf<SituationStu>()
    var unCommitStudentList: MutableList<SituationStu> = arrayListOf<SituationStu>()
    var rightStudentList: MutableList<SituationStu> = arrayListOf<SituationStu>()

    /**
     * One span instance is reused for every label that refresh builds, greying the count part of
     * each.
     */
    var colorSpan999 = ForegroundColorSpan(Color.parseColor("#999999"))

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_topic_detail_situation
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        recycler_error_list = findViewById(R.id.recycler_error_list)

        recycler_un_commit_appraise_list = findViewById(R.id.recycler_un_commit_appraise_list)

        recycler_right_list = findViewById(R.id.recycler_right_list)
        tv_right_option = findViewById(R.id.tv_right_option)
        ll_option_content = findViewById(R.id.ll_option_content)
    }

    override fun initData() {
        tv_center.text = "题目情况分析"

        // The topic id is read as an Int from the TOPIC_BEAN key.
        homeworkId = intent.getIntExtra("HOME_WORK_ID", 0)
        homeworkTopicId = intent.getIntExtra("TOPIC_BEAN", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)

        // Each grid shows students three per row, and each adapter wraps the matching field list.
        recycler_right_list.layoutManager = GridLayoutManager(this, 3)
        rightStudentAdapter = SituationStudentAdapter(rightStudentList)
        recycler_right_list.adapter = rightStudentAdapter

        recycler_error_list.layoutManager = GridLayoutManager(this, 3)
        errorStudentAdapter = SituationStudentAdapter(errorStudentList)
        recycler_error_list.adapter = errorStudentAdapter

        recycler_un_commit_appraise_list.layoutManager = GridLayoutManager(this, 3)
        unCommitAdapter = SituationStudentAdapter(unCommitStudentList)
        recycler_un_commit_appraise_list.adapter = unCommitAdapter

        // Called last because its success callback writes into the views and adapters assigned
        // above.
        refresh()
    }

    private fun refresh() {
        MyOkHttp.get("course/teacher/homework/statistic/topic/one?homeworkId=${homeworkId}&homeworkTopicId=${homeworkTopicId}&gradeId=${gradeId}&classId=${classId}")
            .execute(object :
                DataCallBack<AppResponseBody<TopicDetailSituationBean>, TopicDetailSituationBean>() {
                override fun onSuccessData(body: AppResponseBody<TopicDetailSituationBean>) {
                    // body.data is dereferenced with !! throughout, so a response with null data
                    // throws here before any label is added.
                    tv_right_option.text = "正确答案：${body.data!!.rightOption}"

                    // optionNameList and countList are read by the same index, so the count for
                    // the option at position i is countList[i].
                    for (index in 0 until body.data!!.optionNameList.size) {
                        val spannable: SpannableString =
                            SpannableString("${body.data!!.optionNameList.get(index)} ${body.data!!.countList.get(index)}人")
                        // The grey span starts at index 1, so only the first character keeps the
                        // default colour. For option "A" with count 12 the text is "A 12人", and "
                        // 12人" is greyed.
                        spannable.setSpan(
                            colorSpan999,
                            1,
                            spannable.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val textView = TextView(this@TopicDetailSituationActivity)
                        textView.text = spannable
                        textView.gravity = Gravity.CENTER_VERTICAL
                        // Right padding of 15 dp, converted to pixels, separates each label from
                        // the next one added to ll_option_content.
                        textView.setPadding(
                            0,
                            0,
                            DensityUtils.dp2px(this@TopicDetailSituationActivity, 15F),
                            0
                        )
                        ll_option_content.addView(textView)
                    }

                    // A trailing label for the count in otherCount, built after all option labels
                    // so it always comes last.
                    val spannable: SpannableString =
                        SpannableString("未交/未评 ${body.data!!.otherCount}人")
                    // "未交/未评" is five characters, so the span from index 5 greys the space, the
                    // count and 人, for example " 3人" when otherCount is 3.
                    spannable.setSpan(
                        colorSpan999,
                        5,
                        spannable.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val textView = TextView(this@TopicDetailSituationActivity)
                    textView.gravity = Gravity.CENTER_VERTICAL
                    textView.setPadding(
                        0,
                        0,
                        DensityUtils.dp2px(this@TopicDetailSituationActivity, 15F),
                        0
                    )
                    textView.text = spannable
                    ll_option_content.addView(textView)

                    // Each list is cleared and refilled from the response, then its adapter is
                    // told to redraw. The un-submitted grid takes otherStudentList.
                    rightStudentList.clear()
                    rightStudentList.addAll(body.data!!.rightStudentList)
                    rightStudentAdapter.notifyDataSetChanged()

                    errorStudentList.clear()
                    errorStudentList.addAll(body.data!!.errorStudentList)
                    errorStudentAdapter.notifyDataSetChanged()

                    unCommitStudentList.clear()
                    unCommitStudentList.addAll(body.data!!.otherStudentList)
                    unCommitAdapter.notifyDataSetChanged()
                }

                // Failure goes only to DataCallBack's own handling, and no view or list changes
                // here.
                override fun onError(response: Response<AppResponseBody<TopicDetailSituationBean>>?) {
                    super.onError(response)

                }
            })
    }

    /**
     * No listeners, clicks or error-view clicks are handled on this screen.
     */
    override fun initListener() {

    }

    override fun onClick(i: Int) {

    }

    override fun onErrorClick(v: View) {

    }

    /**
     * Payload of the statistic response. refresh reads the option names and counts, otherCount,
     * rightOption and the right, error and other student lists, while qaStudentList, scoreSubList
     * and topicScore are not read in this file.
     */
    data class TopicDetailSituationBean(
        var countList: List<Int>,
        var errorStudentList: List<SituationStu>,
        var otherStudentList: List<SituationStu>,
        var qaStudentList: List<SituationStu>,
        var rightStudentList: List<SituationStu>,
        var optionNameList: List<String>,
        var scoreSubList: List<ScoreSubBean>,
        var otherCount: Int,
        var topicScore: Int,
        var rightOption: String
    )

    /**
     * A maximum and minimum score pair, as carried in scoreSubList.
     */
    data class ScoreSubBean(
        var maxScore: Int,
        var minScore: Int
    )

    /**
     * One student entry, handed to SituationStudentAdapter in each of the three grids.
     */
    data class SituationStu(
        var answerContent: String,
        var optionName: String,
        var studentName: String,
        var studentGender: Int,
        var studentNum: String,
        var committed: Boolean,
        var correctionResult: Int,
        var correctionStatus: Int,
        var gradeClass: String,
        var id: Int,
        var score: Int
    )

}
