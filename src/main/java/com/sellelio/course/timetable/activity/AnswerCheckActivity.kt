/*
 * Shows one student's answers to a homework topic list and lets the teacher grade open-answer
 * topics. initData observes a sticky "Answer" event, copies the student and topic data into fields
 * and calls showTopic. showTopic rebuilds both list adapters and switches between a choice layout
 * (topic types 1 to 3) and an open-answer layout (type 4). For type 4, the label on the correct
 * button drives a small state machine in onClick, and the score field is held between 0 and the
 * topic's maximum by a TextWatcher and the plus/minus icons. upCorrect posts the grade and closes
 * the screen with RESULT_OK when the post succeeds.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.extend.setFromHtml
import com.sellelio.course.R
import com.sellelio.course.home.adapter.AnswerCheckSingleAdapter
import com.sellelio.course.home.adapter.QuesImgAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.bean.AnswerBean
import com.sellelio.course.timetable.model.AnalysisModel
import com.sellelio.network.bean.AppResponseBody

class AnswerCheckActivity : BaseLoadingActivity(), OnItemClickListener {

    lateinit var tv_center: TextView
    lateinit var tv_ques_type: TextView
    lateinit var tv_ques_title: TextView
    lateinit var recycler_option: RecyclerView
    lateinit var tv_stu_answer: TextView
    lateinit var tv_right_answer: TextView
    lateinit var tv_explain: TextView
    lateinit var btn_correct: Button
    lateinit var ll_single_content: LinearLayout
    lateinit var ll_explain_content: LinearLayout
    lateinit var tv_stu_explain_answer: TextView
    lateinit var recycler_grid_img: RecyclerView
    lateinit var tv_stu_name: TextView
    lateinit var tv_ques_score: TextView
    lateinit var tv_reference_answer: TextView
    lateinit var tv_score: TextView
    lateinit var tv_comment: TextView
    lateinit var ll_corrected: LinearLayout
    lateinit var ll_appraised: LinearLayout
    lateinit var ll_appraising: LinearLayout
    lateinit var iv_subtraction_single: ImageView
    lateinit var edt_single_ques: EditText
    lateinit var iv_add_single: ImageView
    lateinit var edt_comment: EditText
    lateinit var scroll_view: NestedScrollView


    /**
     * Sent as studentId in the grading request; set from each delivered AnswerBean.
     */
    var studentId = 0
    var studentName = ""
    /**
     * Index into topicList that the adapter setup, the score clamping and upCorrect all read, so
     * it must point at the topic on screen.
     */
    var currentPosition = 0

    /**
     * Each delivered event clears and refills this list, so it only holds the latest student's
     * topics.
     */
    var topicList: MutableList<AnalysisModel.TopicBean> = arrayListOf()
    /**
     * The same list instance is passed to AnswerCheckSingleAdapter, so showTopic changes what the
     * adapter shows by clearing and refilling it and then calling notifyDataSetChanged.
     */
    var optionList: MutableList<AnalysisModel.AnalysisOptionBean> = arrayListOf()

    /**
     * Shared with QuesImgAdapter by reference, in the same way as optionList.
     */
    var imgList: MutableList<String> = arrayListOf()
    lateinit var quesImgAdapter: QuesImgAdapter

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_answer_check
    }


    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_ques_type = findViewById(R.id.tv_ques_type)
        tv_ques_title = findViewById(R.id.tv_ques_title)
        recycler_option = findViewById(R.id.recycler_option)
        tv_stu_answer = findViewById(R.id.tv_stu_answer)
        tv_right_answer = findViewById(R.id.tv_right_answer)
        tv_explain = findViewById(R.id.tv_explain)
        btn_correct = findViewById(R.id.btn_correct)
        ll_single_content = findViewById(R.id.ll_single_content)
        ll_explain_content = findViewById(R.id.ll_explain_content)
        tv_stu_explain_answer = findViewById(R.id.tv_stu_explain_answer)
        recycler_grid_img = findViewById(R.id.recycler_grid_img)
        tv_stu_name = findViewById(R.id.tv_stu_name)
        tv_ques_score = findViewById(R.id.tv_ques_score)
        tv_reference_answer = findViewById(R.id.tv_reference_answer)
        tv_score = findViewById(R.id.tv_score)
        tv_comment = findViewById(R.id.tv_comment)
        ll_corrected = findViewById(R.id.ll_corrected)
        ll_appraised = findViewById(R.id.ll_appraised)
        ll_appraising = findViewById(R.id.ll_appraising)
        iv_subtraction_single = findViewById(R.id.iv_subtraction_single)
        edt_single_ques = findViewById(R.id.edt_single_ques)
        iv_add_single = findViewById(R.id.iv_add_single)
        edt_comment = findViewById(R.id.edt_comment)
        scroll_view = findViewById(R.id.scroll_view)
    }

    override fun initListener() {
        btn_correct.setOnClickListener(this)
        iv_subtraction_single.setOnClickListener(this)
        iv_add_single.setOnClickListener(this)

        // Calling setText inside afterTextChanged fires this watcher again; the second pass sees a
        // value no greater than the maximum (or "0"), so it stops there.
        edt_single_ques.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clamp the entered score to the topic's maximum; invalid input resets to 0
                try {
                    if (s.toString().isNotEmpty()) {
                        // Example: with a topicScore of 10, typing "15" rewrites the field to
                        // "10". A non-numeric or too-long entry such as "99999999999" makes toInt
                        // throw, and the catch writes "0".
                        if (s.toString().toInt() > topicList[currentPosition].topicScore) {
                            edt_single_ques.setText(topicList[currentPosition].topicScore.toInt().toString())
                        }
                    }
                } catch (e: Exception) {
                    edt_single_ques.setText("0")
                }
            }
        })
    }

    override fun initData() {
        tv_center.text = "\u7b54\u9898\u67e5\u770b"
        // observeSticky also delivers an event posted before this activity started observing, tied
        // to its lifecycle. Each delivery replaces the fields and redraws the topic.
        LiveEventBus.get("Answer", AnswerBean::class.java)
            .observeSticky(this@AnswerCheckActivity, Observer { bean ->
                studentId = bean.studentId
                studentName = bean.studentName
                currentPosition = bean.position
                val list = bean.subjectList

                topicList.clear()
                topicList.addAll(list)
                showTopic(currentPosition)
            })
    }

    lateinit var answerCheckSingleAdapter: AnswerCheckSingleAdapter

    /**
     * These span objects are built once and reused. stuNameSpan is set on the name, topic score
     * and comment strings.
     */
    var stuNameSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    var scoreSpan = ForegroundColorSpan(Color.parseColor("#00AD00"))
    /**
     * Each call creates new layout managers and adapters, then fills the shared lists and the
     * views for the topic at position.
     */
    private fun showTopic(position: Int) {
        recycler_option.layoutManager = LinearLayoutManager(this)
        answerCheckSingleAdapter =
            AnswerCheckSingleAdapter(optionList, topicList[currentPosition].optionName)
        recycler_option.adapter = answerCheckSingleAdapter
        // The list is cleared after it is handed to the new adapter. It is refilled only for
        // choice topics, so a type 4 topic leaves it empty.
        optionList.clear()


        recycler_grid_img.layoutManager = GridLayoutManager(this, 3)
        quesImgAdapter = QuesImgAdapter(imgList, this)
        recycler_grid_img.adapter = quesImgAdapter

        val topicBean = topicList[position]

        setFromHtml(tv_ques_title, topicBean.topicName)

        val stuName = "\u5b66\u751f\uff1a$studentName"
        val spanStuName = SpannableString(stuName)
        // The prefix is three characters long, so only the student name after it gets the grey
        // colour.
        spanStuName.setSpan(stuNameSpan, 3, spanStuName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val quesScore = "\u9898\u76ee\u5206\u503c\uff1a${topicBean.topicScore}"
        val spanQuesScore = SpannableString(quesScore)
        // Here the prefix is five characters, so the colour covers just the score value.
        spanQuesScore.setSpan(stuNameSpan, 5, spanQuesScore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        tv_ques_score.text = spanQuesScore
        tv_stu_name.text = spanStuName
        setFromHtml(tv_reference_answer, topicBean.referenceAnswer)




        // Types 1 to 3 share the choice layout and type 4 uses the open-answer layout. Any other
        // value leaves the type label and section visibility as they were.
        if (topicBean.topicType == 1 || topicBean.topicType == 2 || topicBean.topicType == 3) {
            if (topicBean.topicType == 1) {
                tv_ques_type.text = "${position + 1}.\u5355\u9009\u9898"
            } else if (topicBean.topicType == 2) {
                tv_ques_type.text = "${position + 1}.\u591a\u9009\u9898"
            } else if (topicBean.topicType == 3) {
                tv_ques_type.text = "${position + 1}.\u5224\u65ad\u9898"
            }

            // Joins the names of the correct options. Example: if A and C are correct, the loop
            // builds "A,C," and the trim below gives "A,C". If no option is correct the result is
            // empty.
            var rightOptionName = ""
            for (optionBean in topicBean.optionList) {
                if (optionBean.correctAnswer) {
                    rightOptionName += "${optionBean.optionName},"
                }
            }
            if (rightOptionName.endsWith(",")) {
                rightOptionName =
                    rightOptionName.substring(0, rightOptionName.length - 1)
            }

            tv_right_answer.text = "\u6b63\u786e\u7b54\u6848\uff1a$rightOptionName"

            btn_correct.visibility = View.GONE
            ll_explain_content.visibility = View.GONE
            ll_single_content.visibility = View.VISIBLE

            // The adapter gets the topic type, the correct names and the student's chosen names,
            // and the notify call comes after addAll so the refilled list is drawn.
            answerCheckSingleAdapter.topicType = topicBean.topicType
            answerCheckSingleAdapter.rightOptionName = rightOptionName
            optionList.addAll(topicBean.optionList)
            answerCheckSingleAdapter.stuOptionName = topicBean.optionName
            answerCheckSingleAdapter.notifyDataSetChanged()

            tv_stu_answer.text = "\u5b66\u751f\u7b54\u6848\uff1a${topicBean.optionName}"


            // When referenceAnswer is empty, tv_explain is not touched and keeps whatever text it
            // had before.
            if (!TextUtils.isEmpty(topicBean.referenceAnswer)) {
                setFromHtml(tv_explain, "\u89e3\u6790:" + topicBean.referenceAnswer)
            }

        } else if (topicBean.topicType == 4) {
            tv_ques_type.text = "${position + 1}.\u89e3\u7b54\u9898"

            btn_correct.visibility = View.VISIBLE
            ll_single_content.visibility = View.GONE
            ll_explain_content.visibility = View.VISIBLE


            tv_stu_explain_answer.text = topicBean.answerContent

            // Splitting an empty answerPhoto gives a list with one empty string, so imgList then
            // holds a single "" entry.
            val imgs = topicBean.answerPhoto.split(",")

            imgList.clear()
            imgList.addAll(imgs)
            quesImgAdapter.notifyDataSetChanged()

            // A correctionStatus of 0 hides the graded block and sets the button to its first
            // label. Any other status shows the stored score and comment and sets the redo label.
            if (topicBean.correctionStatus == 0) {
                ll_corrected.visibility = View.GONE

                btn_correct.text = "\u6279\u6539"
            } else {
                ll_corrected.visibility = View.VISIBLE
                ll_appraised.visibility = View.VISIBLE
                ll_appraising.visibility = View.GONE


                val grande = "\u5f97\u5206\uff1a${topicBean.studentScore}"
                val spanGrande = SpannableString(grande)
                spanGrande.setSpan(scoreSpan, 3, spanGrande.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_score.text = spanGrande

                val comment = "\u8bc4\u8bed\uff1a${topicBean.appriseContent}"

                val spanComment = SpannableString(comment)
                spanComment.setSpan(
                    stuNameSpan,
                    3,
                    spanComment.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                tv_comment.text = spanComment
                btn_correct.text = "\u91cd\u6539"
            }


        }

    }


    override fun onItemClick(view: View, position: Int) {

    }

    override fun onErrorClick(v: View) {
    }

    /**
     * For btn_correct the current label is the state. The first label opens the grading inputs and
     * switches to the confirm label. The confirm label submits through upCorrect. The redo label
     * hides the stored grade, shows the inputs and also switches to confirm.
     */
    override fun onClick(id: Int) {
        when (id) {
            //批改
            R.id.btn_correct -> {
                if (btn_correct.text == "\u6279\u6539") {
                    ll_corrected.visibility = View.VISIBLE
                    ll_appraised.visibility = View.GONE
                    ll_appraising.visibility = View.VISIBLE

                    // Scrolls to the bottom so the newly shown grading inputs are on screen.
                    scroll_view.fullScroll(View.FOCUS_DOWN)
                    btn_correct.text = "\u786e\u5b9a"
                } else if (btn_correct.text == "\u786e\u5b9a") {

                    upCorrect()

                } else if (btn_correct.text == "\u91cd\u6539") {
                    ll_appraised.visibility = View.GONE
                    ll_appraising.visibility = View.VISIBLE
                    btn_correct.text = "\u786e\u5b9a"
                }
            }

            R.id.iv_subtraction_single -> {
                var score = edt_single_ques.text.toString()
                // An empty field counts as 0. Example: "0" becomes -1, which is clamped back to 0.
                // The setText also passes through the watcher.
                val realScore = if (score.isEmpty()) 0 else score.toInt()
                var subtactionScore = realScore - 1
                if (subtactionScore < 0) {
                    subtactionScore = 0
                }
                edt_single_ques.setText(subtactionScore.toString())
            }

            R.id.iv_add_single -> {
                var score = edt_single_ques.text.toString()
                val realScore = if (score.isEmpty()) 0 else score.toInt()
                var addScore = realScore + 1
                // Example: with a maximum of 10, "9" becomes 10 and "10" becomes 11, which is
                // clamped back to 10.
                if (addScore > topicList[currentPosition].topicScore) {
                    addScore = topicList[currentPosition].topicScore.toInt()
                }
                edt_single_ques.setText(addScore.toString())
            }

        }
    }

    private fun upCorrect() {
        val comment = edt_comment.text.toString()
        // True only for the last topic in the list. For example, with 5 topics only position 4
        // sends commit=true.
        val commit = currentPosition == topicList.size - 1
        val homeworkId = topicList[currentPosition].homeworkId
        val id = topicList[currentPosition].id
        val scoreText = edt_single_ques.text.toString()
        // The score has already been limited by the watcher and the plus/minus icons. An empty
        // field is sent as 0.
        val quesScore = if (scoreText.isEmpty()) 0 else scoreText.toInt()

        val dialog = DialogUtils.showWait("\u6b63\u5728\u63d0\u4ea4\u6279\u6539")
        // The wait dialog can be cancelled by the user, but that does not stop the request already
        // sent.
        dialog.setCancelable(true)


        // These keys form the JSON body of the grading request. homeworkTopicId takes the topic's
        // id field.
        val params = mapOf(
            "appriseContent" to comment,
            "commit" to commit,
            "homeworkId" to homeworkId,
            "homeworkTopicId" to id,
            "score" to quesScore,
            "studentId" to studentId
        )

        MyOkHttp.post("course/teacher/homework/info/topic/correct")
            .upJson(GsonUtils.toJson(params))
            .execute(object : DataCallBack<AppResponseBody<String>, String>() {
                // On success the caller receives RESULT_OK and this screen closes. topicList is
                // not updated here.
                override fun onSuccessData(body: AppResponseBody<String>) {
                    dialog.doDismiss()
                    setResult(Activity.RESULT_OK)
                    finish()

                }

                // On error the dialog closes but the screen stays open with the confirm label
                // still set, so pressing the button again sends the grade again.
                override fun onError(response: Response<AppResponseBody<String>>) {
                    super.onError(response)
                    dialog.doDismiss()
                }

            })


    }

}
