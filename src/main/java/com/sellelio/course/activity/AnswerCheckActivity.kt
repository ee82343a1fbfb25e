/*
 * Shows one student's answer to a homework topic and lets the teacher grade open-answer topics.
 * initData reads the topic list, start position and student from the intent, then showTopic fills
 * every view for one topic. HTML fields are parsed on worker threads and posted back to the UI
 * thread. Topic types 1 to 3 show the options with the correct and chosen answers, while type 4
 * shows the student's text and photos plus a grading panel driven by the text on btn_correct. The
 * score box is kept between 0 and the topic's score, and upCorrect posts the grade, then finishes
 * with RESULT_OK.
 */
package com.sellelio.course.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.common.utils.DialogUtils
import com.sellelio.course.R
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.course.model.AnalysisModel.AnalysisOptionBean
import com.sellelio.course.model.AnalysisModel.TopicBean
import com.sellelio.course.home.adapter.AnswerCheckSingleAdapter
import com.sellelio.course.home.adapter.QuesImgAdapter
import com.sellelio.network.bean.AppResponseBody

/**
 * 答题查看
 */
class AnswerCheckActivity : BaseLoadingActivity(), OnItemClickListener {
    /**
     * Index into topicList; the score watcher, the plus button and upCorrect all read the topic at
     * this index, so it must stay in range of topicList.
     */
    var currentPosition = 0         // 当前显示子弹题
    var studentId = 0               // 学生ID 批改保存使用
    var studentName = ""            // 学生 姓名

    /**
     * Filled once from the SUBJECT_LIST intent extra; stays empty if that extra is absent.
     */
    var topicList = mutableListOf<TopicBean>()           // 子弹题集合
    /**
     * Passed to the option adapter, and refilled from the shown topic before notifyDataSetChanged.
     */
    var optionList = mutableListOf<AnalysisOptionBean>() // 选择题选项
    /**
     * Rebuilt from the comma-separated answerPhoto string of an open-answer topic.
     */
    var imgList = mutableListOf<String>()                // 解答题图片

    lateinit var tv_center: TextView                    // 配置标题使用
    lateinit var recycler_option: RecyclerView          // 选项列表
    lateinit var tv_ques_type: TextView                 // 题目类型
    lateinit var tv_ques_title: TextView                // 题干
    lateinit var tv_stu_answer: TextView                // 学生答案
    lateinit var tv_right_answer: TextView              // 正确答案
    lateinit var tv_explain: TextView                   // 解析
    lateinit var btn_correct: Button                    // 批改
    lateinit var ll_single_content: LinearLayout        // 选/判题 显示内容
    lateinit var ll_explain_content: LinearLayout       // 解答题 显示内容
    lateinit var tv_stu_explain_answer: TextView        // 解答题学生答案
    lateinit var recycler_grid_img: RecyclerView        // 解答题学生答案图片
    lateinit var tv_stu_name: TextView                  // 学生姓名
    lateinit var tv_ques_score: TextView                // 题目分值
    lateinit var tv_reference_answer: TextView          // 参考答案
    lateinit var tv_score: TextView                     // 批改分数
    lateinit var tv_comment: TextView                   // 批改评语
    lateinit var ll_corrected: LinearLayout             // 已批改整块布局
    lateinit var ll_appraised: LinearLayout             // 已批改布局
    lateinit var ll_appraising: LinearLayout            // 批改布局
    lateinit var iv_subtraction_single: ImageView       // 分值 减号
    lateinit var edt_single_ques: EditText              // 分值编辑框
    lateinit var iv_add_single: ImageView               // 分值 加号
    lateinit var edt_comment: EditText                  // 评语 编辑框
    lateinit var scroll_view: NestedScrollView          // 滚动

    lateinit var answerCheckSingleAdapter: AnswerCheckSingleAdapter  // 选项适配器
    lateinit var quesImgAdapter: QuesImgAdapter                      // 解答题图片适配器

    /**
     * Grey span reused for several labels; it colours only the value after each label's prefix.
     */
    var stuNameSpan = ForegroundColorSpan(Color.parseColor("#666666")) // 学生姓名
    var scoreSpan = ForegroundColorSpan(Color.parseColor("#00AD00"))   // 批改分数

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_answer_check
    }

    /**
     * Binds every lateinit view; it must run before initListener and initData touch any of them.
     */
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

    /**
     * The activity itself is the click listener, so clicks on these views arrive in onClick by
     * view id.
     */
    override fun initListener() {
        btn_correct.setOnClickListener(this)
        iv_subtraction_single.setOnClickListener(this)
        iv_add_single.setOnClickListener(this)
        // Keeps a typed score from going above the current topic's score.
        edt_single_ques.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Calling setText here runs this watcher again; the new text is at most the limit, so
            // the check passes and it stops there.
            override fun afterTextChanged(s: Editable?) {
                try {
                    // For example, typing 15 when the topic is worth 10 replaces the text with the
                    // topic's score; an empty box is left as it is.
                    if (s.toString().isNotEmpty() && s.toString()
                            .toInt() > topicList[currentPosition].topicScore
                    ) {
                        edt_single_ques.setText(topicList[currentPosition].topicScore.toString())
                    }
                } catch (e: Exception) {
                    // Text that toInt cannot parse, such as an overlong number, resets the box to
                    // 0.
                    edt_single_ques.setText("0")
                }
            }
        })
    }

    /**
     * POSITION defaults to 0, and nothing is shown unless SUBJECT_LIST is present.
     */
    override fun initData() {
        tv_center.text = "答题查看"
        currentPosition = intent.getIntExtra("POSITION", 0)
        studentId = intent.getIntExtra("STUDENT_ID", 0)
        studentName = intent.getStringExtra("STUDENT_NAME")!!

        // The extra must hold a List of TopicBean; the cast is unchecked.
        val serializable = intent.getSerializableExtra("SUBJECT_LIST")
        serializable?.let {
            topicList.clear()
            topicList.addAll(it as List<TopicBean>)
            showTopic(currentPosition)
        }
    }

    /**
     * Fills all views for the topic at position, creating new layout managers and adapters on each
     * call. It is called only with currentPosition.
     */
    private fun showTopic(position: Int) {
        recycler_option.layoutManager = LinearLayoutManager(this)
        // The adapter gets the student's chosen option name at creation; optionList is cleared
        // just after and refilled only for choice topics.
        answerCheckSingleAdapter = AnswerCheckSingleAdapter(
            optionList, topicList[currentPosition].optionName
        )
        recycler_option.adapter = answerCheckSingleAdapter
        optionList.clear()

        // Photos of open answers are shown three per row.
        recycler_grid_img.layoutManager = GridLayoutManager(this, 3)
        quesImgAdapter = QuesImgAdapter(imgList, this)
        recycler_grid_img.adapter = quesImgAdapter

        val bean = topicList[position]
        // Html.fromHtml calls the image getter for each img tag while parsing, so parsing runs off
        // the main thread. Only the finished Spanned is set on the view, on the UI thread.
        Thread {
            val imgGetter = object : Html.ImageGetter {
                override fun getDrawable(source: String?): Drawable? {
                    val network = NetworkUtil.getImageNetwork(source)
                    if (network != null) {
                        // A drawable's bounds start at zero size, so it would not show in the text
                        // without this; it is drawn at its minimum size.
                        network.setBounds(
                            0,
                            0,
                            network.minimumWidth,
                            network.minimumHeight
                        )
                    }
                    return network
                }
            }
            val fromHtml: Spanned = Html.fromHtml(bean.topicName, imgGetter, null)
            runOnUiThread {
                tv_ques_title.text = fromHtml
            }
        }.start()

        val spannableString = SpannableString("学生：${studentName}")
        // 33 is the value of Spanned.SPAN_EXCLUSIVE_INCLUSIVE. Offset 3 skips the three-character
        // label, so only the name is grey.
        spannableString.setSpan(stuNameSpan, 3, spannableString.length, 33)

        val scoreSpannable = SpannableString("题目分值：${bean.topicScore}")
        // Offset 5 skips the five-character label "题目分值：" and colours only the number.
        scoreSpannable.setSpan(stuNameSpan, 5, scoreSpannable.length, 33)
        tv_ques_score.text = scoreSpannable

        tv_stu_name.text = spannableString

        // Same background parse as for the title, here for the reference answer.
        Thread {
            val imgGetter = object : Html.ImageGetter {
                override fun getDrawable(source: String?): Drawable? {
                    val network = NetworkUtil.getImageNetwork(source)
                    if (network != null) {
                        network.setBounds(
                            0,
                            0,
                            network.minimumWidth,
                            network.minimumHeight
                        )
                    }
                    return network
                }
            }
            val fromHtml: Spanned = Html.fromHtml(bean.referenceAnswer, imgGetter, null)
            runOnUiThread {
                tv_reference_answer.text = fromHtml
            }
        }.start()

        // Types 1, 2 and 3 are single choice, multiple choice and true/false, and share one
        // layout; type 4 is the open answer. Any other type changes only the title, score, name
        // and reference answer.
        if (bean.topicType == 1 || bean.topicType == 2 || bean.topicType == 3) {  // 单选 多选 判断
            if (bean.topicType == 1) {
                tv_ques_type.text = "${position + 1}.单选题"
            } else if (bean.topicType == 2) {
                tv_ques_type.text = "${position + 1}.多选题"
            } else if (bean.topicType == 3) {
                tv_ques_type.text = "${position + 1}.判断题"
            }

            // Joins the names of all correct options; for example, correct options A and C give
            // "A,C," before trimming.
            var rightOptionName = ""
            for (optionBean in bean.optionList) {
                if (optionBean.correctAnswer) {
                    rightOptionName += optionBean.optionName + ","
                }
            }
            // Drops the trailing comma, so "A,C," becomes "A,C"; with no correct option the string
            // stays empty.
            if (rightOptionName.endsWith(",")) {
                rightOptionName = rightOptionName.substring(0, rightOptionName.length - 1)
            }
            tv_right_answer.text = "正确答案：$rightOptionName"

            // Choice answers are not graded by hand here, so the grading button is hidden.
            btn_correct.visibility = View.GONE
            ll_explain_content.visibility = View.GONE
            ll_single_content.visibility = View.VISIBLE

            // The adapter gets the type, the correct names and the student's choice before the
            // refresh, so each row can mark right and chosen options.
            answerCheckSingleAdapter.setTopicType(bean.topicType)
            answerCheckSingleAdapter.setRightOptionName(rightOptionName)
            optionList.addAll(bean.optionList)
            answerCheckSingleAdapter.setStuOptionName(bean.optionName)
            answerCheckSingleAdapter.notifyDataSetChanged()
            tv_stu_answer.text = "学生答案：${bean.optionName}"

            // The explanation line shows the reference answer with the "解析：" prefix, parsed the
            // same way as above.
            Thread {
                val imgGetter = object : Html.ImageGetter {
                    override fun getDrawable(source: String?): Drawable? {
                        val network = NetworkUtil.getImageNetwork(source)
                        if (network != null) {
                            network.setBounds(
                                0,
                                0,
                                network.minimumWidth,
                                network.minimumHeight
                            )
                        }
                        return network
                    }
                }
                val fromHtml: Spanned = Html.fromHtml("解析：${bean.referenceAnswer}", imgGetter, null)
                runOnUiThread {
                    tv_explain.text = fromHtml
                }
            }.start()
        } else if (bean.topicType == 4) {   // 解答题
            // Open answers show the grading button and the text and photo area.
            tv_ques_type.text = "${position + 1}.解答题"
            btn_correct.visibility = View.VISIBLE
            ll_single_content.visibility = View.GONE
            ll_explain_content.visibility = View.VISIBLE

            tv_stu_explain_answer.text = bean.answerContent
            // Kotlin's split returns one empty entry for an empty string, so a topic with no
            // photos still gives the grid one item.
            val imgs = bean.answerPhoto.split(",")
            imgList.clear()
            imgList.addAll(imgs)
            quesImgAdapter.notifyDataSetChanged()

            // correctionStatus 0 means not yet graded; any other value shows the saved score and
            // comment, and the button offers a regrade.
            if (bean.correctionStatus == 0) {     // 待批改
                ll_corrected.visibility = View.GONE
                btn_correct.text = "批改"
            } else {
                ll_corrected.visibility = View.VISIBLE
                ll_appraised.visibility = View.VISIBLE
                ll_appraising.visibility = View.GONE

                // Offset 3 skips "得分：" and colours only the score green.
                val builder = SpannableString("得分：${bean.studentScore}")
                builder.setSpan(scoreSpan, 3, builder.length, 33)
                tv_score.text = builder

                val builder2 = SpannableString("评语：${bean.appriseContent}")
                builder2.setSpan(stuNameSpan, 3, builder2.length, 33)
                tv_comment.text = builder2

                btn_correct.text = "重改"
            }
        }
    }

    /**
     * btn_correct's text is its state: "批改" opens the editor, "确定" submits, and "重改" reopens the
     * editor on a graded topic.
     */
    override fun onClick(id: Int) {
        when (id) {
            R.id.btn_correct -> {
                // Opens the score and comment editor and scrolls to the bottom so it is in view.
                if (btn_correct.text == "批改") {
                    ll_corrected.visibility = View.VISIBLE
                    ll_appraised.visibility = View.GONE
                    ll_appraising.visibility = View.VISIBLE
                    scroll_view.fullScroll(View.FOCUS_DOWN)
                    btn_correct.text = "确定"
                } else if (btn_correct.text == "确定") {
                    upCorrect()
                } else if (btn_correct.text == "重改") {
                    ll_appraised.visibility = View.GONE
                    ll_appraising.visibility = View.VISIBLE
                    btn_correct.text = "确定"
                }
            }
            // Lowers the score by one, treating an empty box as 0 and not going below 0; for
            // example 0 stays 0.
            R.id.iv_subtraction_single -> {     // 单题减
                val s: String = edt_single_ques.getText().toString()
                val i: Int = if (s.isEmpty()) {
                    0
                } else {
                    s.toInt()
                }
                var sc = i - 1
                // Only the lower bound is needed here; the watcher handles the upper one.
                if (sc < 0) {
                    sc = 0
                }
                edt_single_ques.setText(sc.toString())
            }
            // Raises the score by one, up to the topic's score; for example 10 on a topic worth 10
            // stays 10.
            R.id.iv_add_single -> {     // 单题加
                val s: String = edt_single_ques.getText().toString()
                val i: Int = if (s.isEmpty()) {
                    0
                } else {
                    s.toInt()
                }
                var sc = i + 1
                if (sc > topicList[currentPosition].topicScore) {
                    sc = topicList[currentPosition].topicScore.toInt()
                }
                edt_single_ques.setText(sc.toString())
            }
        }
    }

    /**
     * Posts the score and comment for the current topic and student as JSON. commit is true only
     * on the last topic of the list, for example position 4 of 5.
     */
    private fun upCorrect() {
        val comment = edt_comment.text.toString()
        val commit = currentPosition == topicList.size - 1
        val homeworkId = topicList[currentPosition].homeworkId
        val homeworkTopicId = topicList[currentPosition].id
        // An empty or unparsable box is sent as a score of 0.
        val score = edt_single_ques.text.toString().toIntOrNull() ?: 0
        val showWait = DialogUtils.showWait("正在提交批改")
        // The wait dialog can be cancelled by the user, but that does not stop the request.
        showWait.setCancelable(true)
        MyOkHttp.post("course/teacher/homework/info/topic/correct")
            .upJson(GsonUtils.toJson(mapOf("appriseContent" to comment,
                "commit" to commit,
                "homeworkId" to homeworkId,
                "homeworkTopicId" to homeworkTopicId,
                "score" to score,
                "studentId" to studentId
            )))
            .execute(object : DataCallBack<AppResponseBody<String>, String>() {
                // On success the caller gets RESULT_OK and this screen closes.
                override fun onSuccessData(body: AppResponseBody<String>) {
                    showWait.doDismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                // On error only the dialog closes; the button still reads "确定", so the teacher can
                // submit again.
                override fun onError(response: Response<AppResponseBody<String>>?) {
                    super.onError(response)
                    showWait.doDismiss()
                }
            })
    }

    /**
     * Empty: nothing on this screen reacts to the base class's error click.
     */
    override fun onErrorClick(view: View) {
    }

    /**
     * Empty: item clicks in the photo grid do nothing here.
     */
    override fun onItemClick(view: View, position: Int) {
    }
}
