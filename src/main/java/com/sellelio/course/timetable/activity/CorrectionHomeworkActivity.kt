/*
 * Shows a student's answers to one homework, one topic at a time, with the correct or reference
 * answer and, when the launching intent asks for it, the teacher's score and remark. initData
 * reads the intent extras and the stored student id, wires the option and picture adapters, then
 * calls refresh, which loads the topic list over the network into contentList. showTopic is the
 * single render path: refresh, the previous/next buttons and the result from the card screen all
 * pass a position through it. It reuses one layout by switching between the choice section and the
 * question-and-answer section. The option list shared with the choice adapter holds the current
 * topic's own option objects, so checks set in showTopic or onItemClick stay on the loaded beans.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.InputType
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.home.adapter.PicturePreAdapter
import com.sellelio.course.home.adapter.SingleCorrectionQusAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

class CorrectionHomeworkActivity: BaseLoadingActivity(), OnItemClickListener {
    lateinit var tv_admin_group: TextView
    lateinit var tv_center: TextView
    lateinit var tv_ques_position: TextView
    lateinit var tv_ques_title: TextView
    lateinit var tv_score_time: TextView
    lateinit var recycler_single: RecyclerView
    lateinit var ll_qa: LinearLayout
    lateinit var edt_qa_answer: EditText
    lateinit var tv_my_answer: TextView
    lateinit var tv_reference_answer: TextView
    lateinit var tv_reference_type: TextView
    lateinit var btn_last_que: Button
    lateinit var btn_next_que: Button
    lateinit var recycler_pic: RecyclerView
    lateinit var ll_single_content: LinearLayout
    lateinit var tv_right_answer: TextView
    lateinit var tv_stu_topic_score: TextView
    lateinit var tv_comment: TextView
    lateinit var ll_teacher_correction: LinearLayout
    lateinit var view_correct_divider: View
    lateinit var view_reference_divider: View

    /**
     * Index into contentList of the topic on screen. Next and previous change it before showTopic
     * clamps it, and refresh reuses it, so a reload keeps the same topic.
     */
    var topicPosition = 0
    /**
     * Read from the intent and true when the extra is absent. Together with status it decides in
     * onItemClick whether option taps change selections.
     */
    var committed = true

    /**
     * Image paths for the answer-photo grid. picturePreAdapter holds this same list instance, so
     * it is cleared and refilled in place.
     */
    var picList: MutableList<String> = mutableListOf()
    lateinit var picturePreAdapter: PicturePreAdapter

    /**
     * Topics of the loaded homework in display order, replaced wholesale on each successful
     * refresh.
     */
    var contentList: MutableList<TopicCorrectionBean> = mutableListOf()
    lateinit var singleAdapter: SingleCorrectionQusAdapter
    /**
     * Backing list of singleAdapter. It is refilled in place with the current topic's option
     * objects, not copies of them.
     */
    var optionList: MutableList<OptionBean> = mutableListOf()

    var currentTopicBean: TopicCorrectionBean?=null

    var color999Span = ForegroundColorSpan(Color.parseColor("#999999"))
    var color333Span = ForegroundColorSpan(Color.parseColor("#333333"))

    var homeworkId: Int = 0
    var studentId: Int = 0
    lateinit var topicCorrectionListBean: TopicCorrectionListBean
    /**
     * Defaults to 2 when the extra is absent, and a value of 2 blocks option edits in onItemClick.
     */
    var status = 0
    /**
     * When true, question-and-answer topics also show the teacher section with the score and the
     * remark.
     */
    var isCorrection = false

    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text;
    }

    override fun setBodyLayoutId() : Int{
        return R.layout.activity_correction_homework
    }

    override fun initView() {
        tv_admin_group = findViewById(R.id.tv_admin_group)
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group.setTextColor(resources.getColor(R.color.skin_colorAccent))
        tv_admin_group.text="题卡"
        tv_ques_position=findViewById(R.id.tv_ques_position)
        tv_ques_title=findViewById(R.id.tv_ques_title)
        tv_score_time=findViewById(R.id.tv_score_time)
        recycler_single=findViewById(R.id.recycler_single)
        ll_qa=findViewById(R.id.ll_qa)
        edt_qa_answer=findViewById(R.id.edt_qa_answer)
        tv_my_answer=findViewById(R.id.tv_my_answer)
        tv_reference_answer=findViewById(R.id.tv_reference_answer)
        tv_reference_type=findViewById(R.id.tv_reference_type)
        btn_last_que=findViewById(R.id.btn_last_que)
        btn_next_que=findViewById(R.id.btn_next_que)
        recycler_pic=findViewById(R.id.recycler_pic)
        ll_single_content=findViewById(R.id.ll_single_content)
        tv_right_answer=findViewById(R.id.tv_right_answer)
        tv_stu_topic_score=findViewById(R.id.tv_stu_topic_score)
        tv_comment=findViewById(R.id.tv_comment)
        ll_teacher_correction=findViewById(R.id.ll_teacher_correction)
        view_correct_divider=findViewById(R.id.view_correct_divider)
        view_reference_divider=findViewById(R.id.view_reference_divider)
    }

    /**
     * Registers the card title and both navigation buttons; onClick(id) handles these three ids.
     */
    override fun initListener() {
        tv_admin_group.setOnClickListener(this)
        btn_last_que.setOnClickListener(this)
        btn_next_que.setOnClickListener(this)
    }


    override fun initData() {
        tv_center.text=intent.getStringExtra("TITLE_Center")
        homeworkId=intent.getIntExtra("HOME_WORK_ID", 0)
        committed=intent.getBooleanExtra("COMMITTED", true)
        isCorrection=intent.getBooleanExtra("CORRECTION", false)
        status=intent.getIntExtra("STATUS", 2)

        // The student comes from local storage rather than from the intent, and is 0 if nothing
        // was stored.
        studentId=MmkvHelper.getInstance().getInt("STUDENT_ID", 0)

        singleAdapter= SingleCorrectionQusAdapter(optionList, this)
        recycler_single.layoutManager= LinearLayoutManager(this)
        recycler_single.adapter=singleAdapter

        // TYPE_NULL keeps the soft keyboard from editing the answer on display.
        edt_qa_answer.setInputType(InputType.TYPE_NULL)
        // Taps on a photo are ignored.
        picturePreAdapter= PicturePreAdapter(picList, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
            }
        })
        recycler_pic.layoutManager= GridLayoutManager(this, 3)
        recycler_pic.adapter=picturePreAdapter
        // One empty entry gives the grid an item before any question-and-answer topic fills it.
        // showTopic clears it.
        picList.add("")

        refresh()
    }

    /**
     * Shows the loading view, then requests the statistics for homeworkId and studentId.
     * onErrorClick calls it again after a failure.
     */
    private fun refresh() {
        showLoadingView()
        MyOkHttp.get("course/parents/homework/statistic/student?homeworkId=$homeworkId&studentId=$studentId")
                .execute(object : DataCallBack<AppResponseBody<TopicCorrectionListBean>, TopicCorrectionListBean>() {
                    override fun onSuccessData(body: AppResponseBody<TopicCorrectionListBean>) {
                        showNormalView()

                        contentList.clear()
                        contentList.addAll(body.data.topicList)
                        tv_score_time.text="总分${body.data.score}"
                        // Uses the previous topicPosition, so a retry or reload returns to the
                        // same topic, clamped if the new list is shorter.
                        showTopic(topicPosition)

                        // Assigned only after showTopic, and only on success. Tapping the card
                        // title before the first successful load does nothing.
                        topicCorrectionListBean=body.data
                    }

                    override fun onError(response: Response<AppResponseBody<TopicCorrectionListBean>>) {
                        super.onError(response)
                        showErrorView()
                    }
                })
    }

    /**
     * Clamps the index and sets the navigation buttons. It then fills the shared header fields and
     * one of two sections, chosen by topicType.
     */
    private fun showTopic(position: Int) {
        topicPosition=position
        // Clamps into 0..size-1. With an empty topic list there is nothing to show, so it returns
        // early.
        if (position>contentList.size-1) {
            topicPosition=contentList.size-1
        }
        if (position<0) {
            topicPosition=0
        }
        // With an empty list, a request for 0 leaves topicPosition at -1 before returning, because
        // 0 is above size-1, which is -1.
        if (contentList.isEmpty()) {
            return
        }

        // Buttons are enabled first and disabled afterwards. For 5 topics at index 0, back ends
        // disabled and next enabled; at index 4 it is the reverse; with one topic both end
        // disabled.
        if (topicPosition!=0) {
            btn_last_que.isEnabled=true
        }
        if (topicPosition!=contentList.size-1) {
            btn_next_que.isEnabled=true
        }

        if (topicPosition==0) {
            btn_last_que.isEnabled=false
        }
        if (topicPosition==contentList.size-1) {
            btn_next_que.isEnabled=false
        }

        currentTopicBean = contentList.get(topicPosition)

        // Built on the calling thread before the worker threads start.
        var topicScore = "(${currentTopicBean?.topicScore.toString()}分)"
        // Title and reference answer are prepared off the main thread, then shown on it
        Thread {
            val title = currentTopicBean?.topicName + topicScore
            runOnUiThread { tv_ques_title.text = title }
        }.start()
        Thread {
            val referenceAnswer = currentTopicBean?.referenceAnswer
            runOnUiThread { tv_reference_answer.text = referenceAnswer }
        }.start()

        // Types 1 to 3 only set the header label here, and the second when builds their body. Any
        // other type changes neither section, so the previous layout stays.
        when (currentTopicBean?.topicType) {
            1 -> {
                tv_ques_position.text=(topicPosition+1).toString()+".单选题|共${contentList.size}题"
            }
            2-> {
                tv_ques_position.text=(topicPosition+1).toString()+".多选题|共${contentList.size}题"
            }
            3-> {
                tv_ques_position.text=(topicPosition+1).toString()+".判断题|共${contentList.size}题"
            }
            4-> {
                tv_reference_type.text="参考答案"

                tv_ques_position.text=(topicPosition+1).toString()+".问答题|共${contentList.size}题"

                // Hides the choice section so that only the free-text answer and the photos show.
                ll_qa.visibility=View.VISIBLE
                ll_single_content.visibility=View.GONE

                if (isCorrection) {
                    ll_teacher_correction.visibility=View.VISIBLE
                    tv_stu_topic_score.visibility=View.VISIBLE
                    tv_comment.visibility=View.VISIBLE
                    view_reference_divider.visibility=View.VISIBLE
                    view_correct_divider.visibility=View.VISIBLE
                    tv_stu_topic_score.text="得分：${currentTopicBean?.studentScore}"
                    tv_comment.text="评语：${currentTopicBean?.appriseContent}"
                } else {
                    ll_teacher_correction.visibility=View.GONE
                    tv_stu_topic_score.visibility=View.GONE
                    tv_comment.visibility=View.GONE
                    view_reference_divider.visibility=View.GONE
                    view_correct_divider.visibility=View.GONE
                }

                edt_qa_answer.setText(currentTopicBean!!.answerContent)

                picList.clear()
                var answerPhoto = currentTopicBean!!.answerPhoto
                // Needed because splitting an empty string yields one empty entry. "a.jpg,b.jpg"
                // becomes two grid items, and an empty value leaves the grid empty.
                if (answerPhoto.isNotEmpty()) {
                    picList.addAll(answerPhoto.split(","))
                }
                picturePreAdapter.notifyDataSetChanged()
            }
        }

        when (currentTopicBean?.topicType) {
            // Shows the choice section and derives both answer lines from the option objects.
            1,2,3-> {
                ll_qa.visibility=View.GONE
                ll_single_content.visibility=View.VISIBLE

                // optionName holds the student's chosen names separated by commas; for example,
                // "A,C" marks options A and C. Matching only sets isChecked to true and never
                // clears it, and the flag stays on the bean across navigation.
                if (currentTopicBean!!.optionName.isNotEmpty()) {
                    //我的答案不为空
                    var tmpList = currentTopicBean!!.optionName.split(",")
                    for (i in 0 until currentTopicBean!!.optionList.size) {
                        for (optionName in tmpList) {
                            if (currentTopicBean!!.optionList.get(i).optionName.equals(optionName)) {
                                currentTopicBean!!.optionList.get(i).isChecked=true
                            }
                        }
                    }
                }

                // Correct option names joined with commas. If A and C are correct this gives
                // "A,C,", which is trimmed to "A,C" below. If no option is correct it stays empty.
                var rightAnswer = ""
                for (i in 0 until currentTopicBean!!.optionList.size) {
                    if (currentTopicBean!!.optionList.get(i).correctAnswer) {
                        rightAnswer+=currentTopicBean!!.optionList.get(i).optionName+","
                    }
                }
                tv_my_answer.text="我的答案："+currentTopicBean?.optionName
                if (rightAnswer.endsWith(",")) {
                    rightAnswer = rightAnswer.substring(0, rightAnswer.length-1)
                }
                tv_right_answer.text="正确答案："+rightAnswer

                // The adapter gets the type, the student's choices and the correct answer before
                // the list is swapped and redrawn.
                singleAdapter.topicType = currentTopicBean!!.topicType
                singleAdapter.optionName = currentTopicBean!!.optionName
                singleAdapter.rightAnswer = rightAnswer
                optionList.clear()
                optionList.addAll(currentTopicBean!!.optionList)
                singleAdapter.notifyDataSetChanged()

                // For choice topics, the reference text serves as the solution analysis.
                tv_reference_type.text="解题分析"
            }
        }
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    /**
     * Next and previous step topicPosition by one and rely on showTopic to clamp it. showTopic
     * also disables the buttons at the ends.
     */
    override fun onClick(id: Int) {
        if (id == R.id.btn_next_que) {
            topicPosition++
            showTopic(topicPosition)
        } else if (id == R.id.btn_last_que) {
            topicPosition--
            showTopic(topicPosition)
        } else if (id == R.id.tv_admin_group) {
            if (!::topicCorrectionListBean.isInitialized) {
                return
            }
            // Opens the card screen with the whole loaded list under request code 12.
            // onActivityResult reads the chosen topic back.
            var switch = Intent(this, StuAnswerAnalysisActivity::class.java)
            switch.putExtra("HOME_WORK_ID", homeworkId)
            switch.putExtra("STUDENT_ID", studentId)
            switch.putExtra("TOPIC_BEAN", topicCorrectionListBean)
            startActivityForResult(switch, 12)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request 12 moves the view. POSITION defaults to 0 and is
        // clamped by showTopic.
        if (requestCode==12 && resultCode== Activity.RESULT_OK) {
            val position = data!!.getIntExtra("POSITION", 0)
            showTopic(position)
        }
    }

    private fun showCard() {

    }

    /**
     * Option taps change selections only when status is not 2 and committed is false. Type 2
     * toggles the tapped option, so several can be checked; any other type checks only the tapped
     * one, so tapping index 1 of three leaves false, true, false. The changes land on the current
     * topic's option beans.
     */
    override fun onItemClick(view: View, position: Int) {
        if (status != 2 && !committed) {
            if (currentTopicBean!!.topicType == 2) {
                optionList.get(position).isChecked = !optionList.get(position).isChecked
            } else {
                for (i in 0 until optionList.size) {
                    optionList.get(i).isChecked = (i == position)
                }
            }
            singleAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Serializable, so the whole list can travel as an intent extra to the card screen.
     */
    data class TopicCorrectionListBean(var deductCount: Int, var errorCount: Int,
                                       var rightCount: Int, var rightRate: Float,
                                       var score: Float, var unCommittedCount: Int,
                                       var unCorrectCount: Int, var topicList: MutableList<TopicCorrectionBean>) : Serializable

    /**
     * answerPhoto and optionName are comma-separated strings that showTopic splits. topicType
     * selects the layout: types 1, 2 and 3 use the choice section and type 4 uses the
     * question-and-answer section.
     */
    data class TopicCorrectionBean(var answerContent: String,  var appriseContent: String,  var answerPhoto: String,  var optionName: String,
                                   var referenceAnswer: String,  var topicName: String,  var commitCount: Int,
                                   var correctionResult: Int,  var correctionStatus: Int,  var deductCount: Int,
                                   var errorCount: Int,  var homeworkId: Int,  var rightCount: Int,  var rightRate: Int,
                                   var topicScore: Int,  var topicType: Int,  var sort: Int,  var studentCount: Int,
                                   var studentScore: Int,  var topicDifficulty: Int,  var id: Int,
                                   var committed: Boolean,  var optionList: MutableList<OptionBean>) : Serializable

    /**
     * isChecked is set on the client from optionName and from option taps. correctAnswer feeds the
     * correct-answer line.
     */
    data class OptionBean(var correctAnswer: Boolean,  var homeworkTopicId: Int,  var id: Int,  var sort: Int,
                          var optionContent: String,  var isChecked: Boolean,  var optionName: String) : Serializable

}
