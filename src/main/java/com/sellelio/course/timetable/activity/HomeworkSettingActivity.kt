/*
 * Lets a teacher choose how many single-choice, multiple-choice, judgment and answer questions go
 * into a homework, and at what difficulty, then passes those numbers to a preview screen. initData
 * reads the course, unit, chapter, time window, title and class list from the launching intent,
 * then calls getTopicCount. getTopicCount asks the server how many questions of each type exist
 * and stores these as the per-type maxima. Each type has an EditText with minus and plus icons:
 * onClick changes the text, and that field's TextWatcher clamps it to the maximum, toggles the
 * icons and refreshes the total through getAllTopicCount. Changing the difficulty radio resets
 * every field to 0, and a RESULT_OK from the preview is passed back before this screen closes.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

/**
 * Clicks registered with setOnClickListener(this) arrive in onClick(Int), which branches on the
 * clicked view's id; difficulty changes come through onCheckedChanged.
 */
class HomeworkSettingActivity : BaseLoadingActivity(), RadioGroup.OnCheckedChangeListener {

    lateinit var tv_center: TextView
    lateinit var tv_admin_group: TextView
    lateinit var tv_count: TextView

    lateinit var tv_multiple_choose: TextView
    lateinit var edt_multiple_num: EditText
    lateinit var iv_subtraction_multiple: ImageView
    lateinit var iv_add_multiple: ImageView

    lateinit var tv_single_choose: TextView
    lateinit var edt_single_ques: EditText
    lateinit var iv_subtraction_single: ImageView
    lateinit var iv_add_single: ImageView

    lateinit var tv_judge_qes: TextView
    lateinit var edt_judge_num: EditText
    lateinit var iv_subtraction_judge: ImageView
    lateinit var iv_add_judge: ImageView

    lateinit var tv_explain_qes: TextView
    lateinit var edt_explain_num: EditText
    lateinit var iv_subtraction_explain: ImageView
    lateinit var iv_add_explain: ImageView

    lateinit var radio_group_difficult: RadioGroup
    lateinit var radio_all: RadioButton
    lateinit var radio_easy: RadioButton
    lateinit var radio_mid: RadioButton
    lateinit var radio_hard: RadioButton

    lateinit var btn_pre_view: Button
    /**
     * Identifiers read from the launching intent in initData and passed unchanged to the count
     * request and the preview; each is 0 when its extra is missing.
     */
    var unitId = 0
    var chapterId = 0
    var courseId = 0
    /**
     * Per-type maxima from the server. They stay 0 until getTopicCount succeeds, so until then the
     * watchers cut any value above 0 back to 0.
     */
    var singleCount = 0
    var multipleCount = 0
    var judgmentCount = 0
    var qaCount = 0

    /**
     * Class list received as GRADE_CLASS_LIST and forwarded to the preview; initData replaces its
     * contents rather than appending.
     */
    var classes: MutableList<CourseMaterialsListModel.ReleaseClass> = mutableListOf()
    var endTime = ""
    var startTime = ""
    var title = ""
    override fun setTitleLayoutId(): Int = R.layout.title_two_text

    override fun setBodyLayoutId(): Int = R.layout.activity_homework_settings

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group = findViewById(R.id.tv_admin_group)

        edt_multiple_num = findViewById(R.id.edt_multiple_num)
        edt_single_ques = findViewById(R.id.edt_single_ques)
        iv_subtraction_single = findViewById(R.id.iv_subtraction_single)
        iv_add_multiple = findViewById(R.id.iv_add_multiple)
        iv_add_single = findViewById(R.id.iv_add_single)
        radio_all = findViewById(R.id.radio_all)
        // Preselects "all", which onClick maps to difficulty 0 when the user never touches the
        // radio group.
        radio_all.isChecked = true
        iv_subtraction_multiple = findViewById(R.id.iv_subtraction_multiple)
        iv_subtraction_judge = findViewById(R.id.iv_subtraction_judge)
        edt_judge_num = findViewById(R.id.edt_judge_num)
        iv_add_judge = findViewById(R.id.iv_add_judge)
        iv_subtraction_explain = findViewById(R.id.iv_subtraction_explain)
        edt_explain_num = findViewById(R.id.edt_explain_num)
        iv_add_explain = findViewById(R.id.iv_add_explain)
        btn_pre_view = findViewById(R.id.btn_pre_view)
        tv_single_choose = findViewById(R.id.tv_single_choose)
        radio_group_difficult = findViewById(R.id.radio_group_difficult)
        radio_easy = findViewById(R.id.radio_easy)
        radio_mid = findViewById(R.id.radio_mid)
        radio_hard = findViewById(R.id.radio_hard)
        tv_multiple_choose = findViewById(R.id.tv_multiple_choose)
        tv_judge_qes = findViewById(R.id.tv_judge_qes)
        tv_explain_qes = findViewById(R.id.tv_explain_qes)
        tv_count = findViewById(R.id.tv_count)

    }

    override fun initListener() {
        iv_add_single.setOnClickListener(this)
        iv_subtraction_multiple.setOnClickListener(this)
        iv_subtraction_single.setOnClickListener(this)
        iv_add_multiple.setOnClickListener(this)
        iv_subtraction_judge.setOnClickListener(this)
        iv_add_judge.setOnClickListener(this)
        iv_subtraction_explain.setOnClickListener(this)
        iv_add_explain.setOnClickListener(this)
        btn_pre_view.setOnClickListener(this)
        radio_group_difficult.setOnCheckedChangeListener(this)
        // Keeps the answer-question field within 0..qaCount. Empty or 0 text gives i = 0 and the
        // grey minus icon; any other value gives the blue one. Reaching the maximum disables plus,
        // and going past it rewrites the text, which runs this watcher again with i equal to the
        // maximum. Example: qaCount 5 and the user types 8, so setText("5") runs; on the second
        // pass i = 5, plus stays disabled and nothing is rewritten.
        edt_explain_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                val i =
                    if (s.toString().isNotEmpty() && s.toString().toInt() != 0) {
                        iv_subtraction_explain.setImageResource(R.drawable.subducation_blue)
                        s.toString().toInt()
                    } else {
                        iv_subtraction_explain.setImageResource(R.drawable.subducation)
                        0
                    }
                // With a maximum of 0, even i = 0 satisfies i >= qaCount, so plus stays disabled
                // for a type that has no questions.
                if (i >= qaCount) {
                    iv_add_explain.isEnabled = false

                    if (i>qaCount)
                        edt_explain_num.setText(qaCount.toString())

                } else iv_add_explain.isEnabled = true
                // Runs on every pass, including the one caused by the clamp, so the total shown
                // matches the final text.
                getAllTopicCount()
            }
        })
        // Same clamping as the answer field, checked against judgmentCount and driving the
        // judgment minus and plus icons.
        edt_judge_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                val i =
                    if (s.toString().isNotEmpty() && s.toString().toInt() != 0) {
                        iv_subtraction_judge.setImageResource(R.drawable.subducation_blue)
                        s.toString().toInt()
                    } else {
                        iv_subtraction_judge.setImageResource(R.drawable.subducation)
                        0
                    }
                if (i >= judgmentCount) {
                    iv_add_judge.isEnabled = false
                    if (i>judgmentCount)
                        edt_judge_num.setText(judgmentCount.toString())
                } else iv_add_judge.isEnabled = true
                getAllTopicCount()
            }
        })
        // Same clamping, checked against multipleCount for the multiple-choice field.
        edt_multiple_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                val i =
                    if (s.toString().isNotEmpty() && s.toString().toInt() != 0) {
                        iv_subtraction_multiple.setImageResource(R.drawable.subducation_blue)
                        s.toString().toInt()
                    } else {
                        iv_subtraction_multiple.setImageResource(R.drawable.subducation)
                        0
                    }
                if (i >= multipleCount) {
                    iv_add_multiple.isEnabled = false
                    if (i>multipleCount)
                        edt_multiple_num.setText(multipleCount.toString())
                } else iv_add_multiple.isEnabled = true
                getAllTopicCount()
            }
        })
        // Same clamping, checked against singleCount for the single-choice field.
        edt_single_ques.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {

                val i =
                    if (s.toString().isNotEmpty() && s.toString().toInt() != 0) {
                        iv_subtraction_single.setImageResource(R.drawable.subducation_blue)
                        s.toString().toInt()
                    } else {
                        iv_subtraction_single.setImageResource(R.drawable.subducation)
                        0
                    }
                if (i >= singleCount) {
                    iv_add_single.isEnabled = false
                    if (i>singleCount)
                        edt_single_ques.setText(singleCount.toString())
                } else iv_add_single.isEnabled = true
                getAllTopicCount()
            }
        })

    }

    /**
     * Sums the four fields, treating empty text as 0, and shows the total in tv_count. Example: 3,
     * empty, 2 and 1 gives 题数：6. It reads the text directly, so it relies on the watchers having
     * clamped each field first.
     */
    private fun getAllTopicCount() {
        val s1=if (edt_single_ques.text.toString().isEmpty()){
            0
        }else {
            edt_single_ques.text.toString().toInt()
        }


        val m1=if (edt_multiple_num.text.toString().isEmpty()){
            0
        }else{
            edt_multiple_num.text.toString().toInt()
        }

        val j1=if (edt_judge_num.text.toString().isEmpty()){
            0
        }else{
            edt_judge_num.text.toString().toInt()
        }

        val e1=if (edt_explain_num.text.toString().isEmpty()){
            0
        }else{
            edt_explain_num.text.toString().toInt()
        }

        val c= s1+m1+j1 +e1

        tv_count.text = "题数：$c"
    }

    override fun initData() {
        tv_center.text = "题目设置"
        tv_admin_group.text = ""
        // Missing int extras default to 0, and that 0 goes both to the count request and to the
        // preview.
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        unitId = intent.getIntExtra("UNIT_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        // The !! makes END_TIME, START_TIME and TITLE_Center required extras; a launch without any
        // one of them throws here.
        endTime = intent.getStringExtra("END_TIME")!!
        startTime = intent.getStringExtra("START_TIME")!!
        title = intent.getStringExtra("TITLE_Center")!!

        // The extra is cast unchecked to a ReleaseClass list. When the extra is absent, classes
        // keeps its current contents.
        val serializable = intent.getSerializableExtra("GRADE_CLASS_LIST")
        if (serializable != null) {
            classes.clear()
            classes.addAll(serializable as MutableList<CourseMaterialsListModel.ReleaseClass>)
        }
        // Starts the request that fills in the maxima, after the ids it sends have been read
        // above.
        getTopicCount()
    }

    /**
     * Fetches how many questions of each type exist for the course, unit and chapter, always with
     * difficulty=0, so the maxima don't change when the difficulty radio does. A cancelable wait
     * dialog covers the call and is dismissed on both success and error.
     */
    private fun getTopicCount() {
        val waitDialog = DialogUtils.showWait("正在加载")
        waitDialog.setCancelable(true)
        MyOkHttp.post("course/teacher/homework/create/topic/count?courseId=$courseId&unitId=$unitId&chapterId=$chapterId&difficulty=0")
            .execute(object : DataCallBack<AppResponseBody<TopicTypeCountBean>, TopicTypeCountBean>() {
                override fun onSuccessData(body: AppResponseBody<TopicTypeCountBean>) {
                    // Stores the maxima before updating the labels and icons, so later watcher
                    // passes clamp against the server values.
                    judgmentCount = body.data.judgmentCount
                    multipleCount = body.data.multipleCount
                    qaCount = body.data.qaCount
                    singleCount = body.data.singleCount
                    tv_single_choose.text = "单选题($singleCount)"
                    tv_multiple_choose.text = "多选题($multipleCount)"
                    tv_judge_qes.text = "判断题($judgmentCount)"
                    tv_explain_qes.text = "解答题($qaCount)"

                    // Plus is usable only for types that have questions; the watchers set these
                    // flags again on every text change.
                    iv_add_judge.isEnabled = judgmentCount > 0
                    iv_add_single.isEnabled = singleCount > 0
                    iv_add_multiple.isEnabled = multipleCount > 0
                    iv_add_explain.isEnabled = qaCount > 0

                    waitDialog.doDismiss()
                }

                // On failure the maxima stay 0 and the labels keep their layout text; after the
                // base callback's own handling, only the dialog is closed.
                override fun onError(response: Response<AppResponseBody<TopicTypeCountBean>>?) {
                    super.onError(response)
                    waitDialog.doDismiss()
                }
            })
    }

    override fun onErrorClick(v: View) {

    }

    /**
     * The preview button collects the current state and starts the preview. Each plus or minus
     * icon edits its own field's text and leaves range checks to that field's watcher.
     */
    override fun onClick(i: Int) {
        if (i == R.id.btn_pre_view) {
            val intent = Intent(this, HomeWorkPreviewActivity::class.java)
            //1:容易，2:中等，3:困难
            val difficulty = when (radio_group_difficult.checkedRadioButtonId) {
                R.id.radio_all -> 0
                R.id.radio_easy -> 1
                R.id.radio_mid -> 2
                R.id.radio_hard -> 3
                else -> 0
            }
            // Empty fields count as 0; the values have already been clamped by the watchers.
            val judgment = if (edt_judge_num.text.toString().isNotEmpty()) {
                edt_judge_num.text.toString().toInt()
            } else 0
            val multiple = if (edt_multiple_num.text.toString().isNotEmpty()) {
                edt_multiple_num.text.toString().toInt()
            } else 0
            val qa = if (edt_explain_num.text.toString().isNotEmpty()) {
                edt_explain_num.text.toString().toInt()
            } else 0
            val singal = if (edt_single_ques.text.toString().isNotEmpty()) {
                edt_single_ques.text.toString().toInt()
            } else 0

            // Forwarded under the same keys this screen read, plus DIFFICULTY and one count per
            // question type.
            intent.putExtra("GRADE_CLASS_LIST", classes as Serializable)

            intent.putExtra("CHAPTER_ID", chapterId)
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("DIFFICULTY", difficulty)
            intent.putExtra("JUDGMENT", judgment)
            intent.putExtra("MULTIPLE", multiple)
            intent.putExtra("QA", qa)
            intent.putExtra("SINGLE", singal)
            intent.putExtra("UNIT_ID", unitId)
            intent.putExtra("START_TIME", startTime)
            intent.putExtra("END_TIME", endTime)
            intent.putExtra("TITLE_Center", title)
            // Request code 12 is matched in onActivityResult to recognise the preview's result.
            startActivityForResult(intent, 12)
        } else if (i == R.id.iv_add_explain) {
            // Plus on an empty field starts at 1, otherwise it adds one. If that passes the
            // maximum, the watcher pulls the value back and disables plus.
            if (edt_explain_num.text.toString().isEmpty()) {
                edt_explain_num.setText("1")
            } else {
                val i = edt_explain_num.text.toString().toInt() + 1
                edt_explain_num.setText(i.toString())
            }
        } else if (i == R.id.iv_subtraction_explain) {
            // Minus does nothing on empty or 0 text, so the button never makes the value negative.
            if (edt_explain_num.text.toString().isNotEmpty()) {
                if (edt_explain_num.text.toString().toInt() != 0) {
                    val i = edt_explain_num.text.toString().toInt() - 1
                    edt_explain_num.setText(i.toString())
                }
            }
        } else if (i == R.id.iv_add_judge) {
            // Same increment as the answer field, applied to the judgment field.
            if (edt_judge_num.text.toString().isEmpty()) {
                edt_judge_num.setText("1")
            } else {
                val i = edt_judge_num.text.toString().toInt() + 1
                edt_judge_num.setText(i.toString())
            }
        } else if (i == R.id.iv_subtraction_judge) {
            // Same guarded decrement as the answer field, applied to the judgment field.
            if (edt_judge_num.text.toString().isNotEmpty()) {
                if (edt_judge_num.text.toString().toInt() != 0) {
                    val i = edt_judge_num.text.toString().toInt() - 1
                    edt_judge_num.setText(i.toString())
                }
            }
        } else if (i == R.id.iv_add_multiple) {
            // Same increment, applied to the multiple-choice field.
            if (edt_multiple_num.text.toString().isEmpty()) {
                edt_multiple_num.setText("1")
            } else {
                val i = edt_multiple_num.text.toString().toInt() + 1
                edt_multiple_num.setText(i.toString())
            }
        } else if (i == R.id.iv_subtraction_multiple) {
            if (edt_multiple_num.text.toString().isNotEmpty()) {
                if (edt_multiple_num.text.toString().toInt() != 0) {
                    val i = edt_multiple_num.text.toString().toInt() - 1
                    edt_multiple_num.setText(i.toString())
                }
            }
        } else if (i == R.id.iv_add_single) {
            // Same increment, applied to the single-choice field.
            if (edt_single_ques.text.toString().isEmpty()) {
                edt_single_ques.setText("1")
            } else {
                val i = edt_single_ques.text.toString().toInt() + 1
                edt_single_ques.setText(i.toString())
            }
        } else if (i == R.id.iv_subtraction_single) {
            if (edt_single_ques.text.toString().isNotEmpty()) {
                if (edt_single_ques.text.toString().toInt() != 0) {
                    val i = edt_single_ques.text.toString().toInt() - 1
                    edt_single_ques.setText(i.toString())
                }
            }
        }
    }

    /**
     * Only a RESULT_OK from the preview under request 12 is passed back to this screen's caller
     * before closing. Any other result leaves this screen open so the settings can be changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

    /**
     * Any difficulty change zeroes all four fields. Each setText runs that field's watcher, which
     * resets its icons and recomputes the total; the total label is then also set to 0 directly.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        edt_single_ques.setText("0")
        edt_multiple_num.setText("0")
        edt_judge_num.setText("0")
        edt_explain_num.setText("0")
        tv_count.text = "题数：0"
    }


    /**
     * Shape of the data object in the count response; each value becomes the maximum for its
     * matching field.
     */
    data class TopicTypeCountBean(
        var judgmentCount: Int,
        var multipleCount: Int,
        var qaCount: Int,
        var singleCount: Int
    )
}
