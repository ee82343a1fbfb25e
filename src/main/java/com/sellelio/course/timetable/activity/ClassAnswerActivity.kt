/*
 * Runs a classroom question-and-answer screen. It loads the students of one class, shows a
 * question, picks a random student and sends a score for that student. initData reads the ids from
 * the intent extras. If no class id was passed, getStudentClass first takes the course's first
 * class, then getStudentList fills stuList. A question comes either from the randomTopic request
 * or back from ClassManualTopicActivity through onActivityResult, and both paths go through
 * showTopic, which sets topicBean and refills dataList, the list the adapter shows. Tapping the
 * student head sends a score only after randomStu has set randomStudent and a question has set
 * topicBean.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.extend.setFromHtml
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ClassSingleQusAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.course.timetable.model.PraiseModel
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

import kotlin.random.Random

/**
 * Registers itself as the click listener for the header and action views, and as the option-item
 * listener for ClassSingleQusAdapter.
 */
class ClassAnswerActivity :
    BaseLoadingActivity(), OnItemClickListener {

    /**
     * unitId, chapterId and courseId come from intent extras with 0 as the default, and are sent
     * with the topic and score requests.
     */
    var unitId = 0

    var chapterId = 0

    var courseId = 0

    /**
     * A value of 0 means no class was passed in; initData then resolves one through
     * getStudentClass, which overwrites this and gradeId.
     */
    var classId = 0

    var schoolId = 0

    var gradeId = 0

    lateinit var tv_admin_group: TextView
    lateinit var tv_center: TextView
    lateinit var iv_random_ques: ImageView
    lateinit var recycler_single: RecyclerView
    lateinit var ll_empty_ques: LinearLayout
    lateinit var tv_ques_type: TextView
    lateinit var tv_ques_title: TextView
    lateinit var tv_reference_answer: TextView
    lateinit var ll_reference_answer: LinearLayout
    lateinit var ll_show_answer: LinearLayout
    lateinit var tv_reference_answer_title: TextView

    lateinit var tv_grade_class_name: TextView
    lateinit var btn_random_choose_stu: Button
    lateinit var iv_stu_head: ImageView
    lateinit var tv_stu_name: TextView
    lateinit var tv_add_score: TextView
    lateinit var sll_content: ScrollView

    // Hides the score hint again after the delayed message arrives
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                tv_add_score.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Assigned at the start of initData, so it exists before getStudentClass uses it.
     */
    lateinit var praiseModel: PraiseModel

    override fun setTitleLayoutId(): Int = R.layout.title_two_text

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_class_answer
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group = findViewById(R.id.tv_admin_group)
        iv_random_ques = findViewById(R.id.iv_random_ques)
        recycler_single = findViewById(R.id.recycler_single)
        ll_empty_ques = findViewById(R.id.ll_empty_ques)
        tv_ques_type = findViewById(R.id.tv_ques_type)
        tv_ques_title = findViewById(R.id.tv_ques_title)
        tv_reference_answer = findViewById(R.id.tv_reference_answer)
        ll_reference_answer = findViewById(R.id.ll_reference_answer)
        tv_grade_class_name = findViewById(R.id.tv_grade_class_name)
        btn_random_choose_stu = findViewById(R.id.btn_random_choose_stu)
        iv_stu_head = findViewById(R.id.iv_stu_head)
        tv_stu_name = findViewById(R.id.tv_stu_name)
        tv_add_score = findViewById(R.id.tv_add_score)
        sll_content = findViewById(R.id.sll_content)
        ll_show_answer = findViewById(R.id.ll_show_answer)
        tv_reference_answer_title = findViewById(R.id.tv_reference_answer_title)
    }

    override fun initListener() {
        tv_admin_group.setOnClickListener(this)
        iv_random_ques.setOnClickListener(this)
        btn_random_choose_stu.setOnClickListener(this)
        iv_stu_head.setOnClickListener(this)
        ll_show_answer.setOnClickListener(this)
    }

    /**
     * The adapter is built here before any topic can arrive, because showTopic and the click
     * handlers use the lateinit classSingleQusAdapter.
     */
    override fun initData() {
        praiseModel = ViewModelProviders.of(this).get(PraiseModel::class.java)

        tv_center.text = "问答"
        tv_admin_group.text = "手动选题"

        unitId = intent.getIntExtra("UNIT_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)

        // Unlike the other ids, the school id is read from MMKV storage, not from the intent.
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)

        recycler_single.layoutManager = LinearLayoutManager(this)
        // The adapter keeps the same dataList object, so showTopic edits this list in place
        // instead of replacing it.
        classSingleQusAdapter = ClassSingleQusAdapter(dataList, this)
        recycler_single.adapter = classSingleQusAdapter

        // Starting state: the empty-question placeholder is shown, and the options, answer and
        // score hint stay hidden until a topic arrives.
        ll_empty_ques.visibility = View.VISIBLE
        recycler_single.visibility = View.GONE
        ll_reference_answer.visibility = View.GONE
        tv_add_score.visibility = View.INVISIBLE

        tv_grade_class_name.text = "当前班级：${intent.getStringExtra("CLASS_GRADE_NAME")}"

        // Without a class id the student list can only be loaded after getStudentClass has chosen
        // a class.
        if (classId == 0) {
            getStudentClass()
        } else {
            getStudentList()
        }
    }

    /**
     * Replaces stuList with the server's list on success. On error it shows the error view, whose
     * click calls this method again through onErrorClick.
     */
    private fun getStudentList() {
        showLoadingView()
        MyOkHttp.post("course/classroom/appraise/qaStudentList?classId=$classId&gradeId=$gradeId&schoolId=$schoolId")
            .execute(object : DataCallBack<AppResponseBody<RandomStudentList>, RandomStudentList>() {
                override fun onSuccessData(body: AppResponseBody<RandomStudentList>) {
                    showNormalView()
                    stuList.clear()
                    stuList.addAll(body.data.content)
                }

                override fun onError(response: Response<AppResponseBody<RandomStudentList>>?) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    /**
     * Takes the first class of the course only while classId is still 0. If the list is empty
     * nothing more happens, stuList stays empty and randomStu reports that the class has no
     * students.
     */
    private fun getStudentClass() {
        praiseModel.getCourseClass(courseId, object :
            JsonCallback<AppResponseBody<EvaluateStudentModel.GradeClassList>>() {
            override fun onSuccess(response: Response<AppResponseBody<EvaluateStudentModel.GradeClassList>>?) {

                if (classId == 0) {
                    if (response!!.body().data.content.isNotEmpty()) {

                        // The first entry sets classId, gradeId and the class label before
                        // getStudentList runs, because that request puts these ids in its query.
                        classId =
                            (response.body().data.content?.get(0) as EvaluateStudentModel.GradeClass).classId
                        gradeId =
                            (response.body().data.content?.get(0) as EvaluateStudentModel.GradeClass).gradeId
                        tv_grade_class_name.text =
                            "当前班级：${(response.body().data.content?.get(0) as EvaluateStudentModel.GradeClass).gradeClassName}"

                        getStudentList()
                    }
                }
            }

            override fun onError(response: Response<AppResponseBody<EvaluateStudentModel.GradeClassList>>?) {
                super.onError(response)
            }

        })
    }

    override fun onErrorClick(v: View) {
        getStudentList()
    }

    /**
     * Handles taps on the views registered in initListener.
     */
    override fun onClick(viewId: Int) {
        when (viewId) {
            // Shows the reference answer and sets isShowRight, so the adapter redraws the options
            // with that flag on.
            R.id.ll_show_answer -> {
                tv_reference_answer.visibility = View.VISIBLE
                ll_reference_answer.visibility = View.VISIBLE
                classSingleQusAdapter.isShowRight = true
                classSingleQusAdapter.notifyDataSetChanged()
            }

            // The head tap does one of two things: with no student picked it picks one, and with
            // both a student and a topic it sends the score. With a student but no topic it does
            // nothing.
            R.id.iv_stu_head -> {
                if (randomStudent == null) {
                    randomStu()
                    return
                }

                if (topicBean == null) {
                    return
                }

                val showWait = DialogUtils.showWait("正在打分")
                showWait.setCancelable(true)
                // Sends the current class, course, chapter and unit ids together with the picked
                // student, the shown topic and score as a JSON body.
                MyOkHttp.post("course/classroom/appraise/scoreStudent")
                    .upJson(
                        GsonUtils.toJson(
                            mapOf(
                                "chapterId" to chapterId,
                                "classId" to classId,
                                "courseId" to courseId,
                                "gradeId" to gradeId,
                                "schoolId" to schoolId,
                                "score" to score,

                                "studentId" to randomStudent!!.studentId,
                                "topicId" to topicBean!!.id,
                                "unitId" to unitId
                            )
                        )
                    )
                    .execute(object : DataCallBack<AppResponseBody<Int>, Int>() {
                        override fun onSuccessData(body: AppResponseBody<Int>) {
                            showWait.doDismiss()
                            // A result of 1, 2 or 3 chooses the matching score image; any other
                            // value keeps the current image, but the score hint is still shown.
                            if (body.data == 1) {
                                iv_stu_head.setImageResource(R.mipmap.class_score1)
                            } else if (body.data == 2) {
                                iv_stu_head.setImageResource(R.mipmap.class_score2)
                            } else if (body.data == 3) {
                                iv_stu_head.setImageResource(R.mipmap.class_score3)
                            }
                            tv_add_score.visibility = View.VISIBLE

                            // Removing the pending message first means a new score starts the 2000
                            // ms hide delay again instead of hiding the hint early.
                            handler.removeMessages(1)
                            handler.sendEmptyMessageDelayed(1, 2000)
                        }

                        override fun onError(response: Response<AppResponseBody<Int>>?) {
                            super.onError(response)
                            showWait.doDismiss()
                            val errorBody = response?.body()
                            // Only error code 1219 gives feedback: the server's message is shown
                            // and the head switches to the class_score3 image. Other errors just
                            // close the wait dialog.
                            if (errorBody != null && errorBody.code == 1219) {
                                ToastUtil.show(this@ClassAnswerActivity, errorBody.msg!!)
                                iv_stu_head.setImageResource(R.mipmap.class_score3)
                            }
                        }
                    })
            }

            R.id.btn_random_choose_stu -> {
                randomStu()
            }

            // Request code 12 is the one onActivityResult checks for the topic picked by hand.
            R.id.tv_admin_group -> {
                val intent = Intent(this, ClassManualTopicActivity::class.java)
                intent.putExtra("CHAPTER_ID", chapterId)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("UNIT_ID", unitId)
                startActivityForResult(intent, 12)
            }
            // On error only the dialog is closed, so the topic already on screen stays.
            R.id.iv_random_ques -> {
                val showWait = DialogUtils.showWait("正在选题")
                showWait.setCancelable(true)
                MyOkHttp.post("course/classroom/appraise/randomTopic?chapterId=$chapterId&courseId=$courseId&unitId=$unitId")
                    .execute(object : DataCallBack<AppResponseBody<ClassTopicBean>, ClassTopicBean>() {
                        override fun onSuccessData(body: AppResponseBody<ClassTopicBean>) {
                            showTopic(body.data)
                            showWait.doDismiss()
                        }

                        override fun onError(response: Response<AppResponseBody<ClassTopicBean>>?) {
                            super.onError(response)
                            showWait.doDismiss()
                        }
                    })
            }
        }
    }

    /**
     * Picks a student from stuList at random; the same student can be picked again on the next
     * call.
     */
    private fun randomStu() {
        if (stuList.isEmpty()) {
            ToastUtil.show(this, "当前班级无学生")
            return
        }

        // nextInt(size) returns 0 to size - 1, so with 30 students the index is between 0 and 29.
        val cNum = Random(System.currentTimeMillis()).nextInt(stuList.size)

        randomStudent = stuList[cNum]

        // Resetting to head_rabbit clears any score image left from the previous student.
        iv_stu_head.setImageResource(R.mipmap.head_rabbit)
        tv_stu_name.text = randomStudent!!.studentName

        // Scrolls down by the ScrollView's height, which brings the student area into view.
        sll_content.scrollTo(0, sll_content.height)
    }

    lateinit var classSingleQusAdapter: ClassSingleQusAdapter

    /**
     * Holds the options of the current choice or true/false topic; the adapter reads it directly.
     */
    var dataList: MutableList<OptionBean> = mutableListOf()
    /**
     * Set by every showTopic call, even when the topic name is empty, and checked before a score
     * can be sent.
     */
    var topicBean: ClassTopicBean? = null
    var stuList: MutableList<RandomStudent> = mutableListOf()
    /**
     * Stays set when a new topic is shown, so the same student can be scored on several questions.
     */
    var randomStudent: RandomStudent? = null

    /**
     * Sent as the score value with every scoring request.
     */
    var score = 1

    /**
     * Serializable so it can be passed back as the TOPIC_BEAN intent extra.
     */
    data class ClassTopicBean(
        var chapterId: Int,
        var courseId: Int,
        var id: Int,
        var topicDifficulty: Int,
        var topicScore: Int,
        var topicSource: Int,
        var topicType: Int,
        var unitId: Int,
        var userId: Int,
        var chapterName: String,
        var courseName: String,
        var createTime: Long,
        var referenceAnswer: String,
        var topicName: String,
        var unitName: String,
        var updateTime: Long,
        var optionList: List<OptionBean>
    ) : Serializable

    /**
     * isChecked and correctAnswer are used by ClassSingleQusAdapter; the Chinese comments name the
     * option fields (correct, content, checked, name).
     */
    data class OptionBean(
        var correctAnswer: Boolean,//是否当前选项正确
        var homeworkTopicId: Int,
        var id: Int,
        var sort: Int,
        var optionContent: String,//选项内容
        var isChecked: Boolean,//是否选中
        var optionName: String//选项名
    ) : Serializable

    /**
     * studentId is what the score request sends, and studentName is what the screen shows.
     */
    data class RandomStudent(
        var gender: Int,
        var likeNum: Int,
        var studentId: Int,
        var studentName: String,
        var studentNum: String
    )

    data class RandomStudentList(
        var content: List<RandomStudent>,
        var total: Int
    )

    data class ManualList(
        var total: Int,
        var content: List<ClassTopicBean>
    )

    /**
     * Stores the topic first, then returns before touching any view if the topic name is empty, so
     * the screen keeps showing the earlier question.
     */
    private fun showTopic(data: ClassTopicBean) {
        topicBean = data
        if (data.topicName.isEmpty()) {
            return
        }
        ll_empty_ques.visibility = View.GONE
        /**
         * The reference answer is hidden for every new topic, and isShowRight is cleared for
         * option topics, so the answer only appears after a reveal.
         */
        tv_reference_answer.visibility = View.GONE

        recycler_single.visibility = View.VISIBLE
        ll_reference_answer.visibility = View.GONE

        tv_ques_title.setFromHtml(data.topicName)

        /**
         * Difficulty 1 to 3 maps to a label. Any other value gives an empty label, so type 1 with
         * difficulty 5 shows "单选|".
         */
        val difficulty = when (data.topicDifficulty) {
            1 -> "简单"
            2 -> "中等"
            3 -> "困难"
            else -> ""
        }

        /**
         * Types 1 to 3 (single choice, multiple choice, true/false) fill the option list. Type 4
         * (open answer) hides the list and has no options.
         */
        if (data.topicType == 1 || data.topicType == 2 || data.topicType == 3) {
            if (data.topicType == 1) {
                tv_ques_type.text = "单选|$difficulty"
            } else if (data.topicType == 2) {
                tv_ques_type.text = "多选|$difficulty"
            } else if (data.topicType == 3) {
                tv_ques_type.text = "判断|$difficulty"
            }

            dataList.clear()
            dataList.addAll(data.optionList)

            classSingleQusAdapter.isShowRight = false
            classSingleQusAdapter.notifyDataSetChanged()
        } else if (data.topicType == 4) {
            recycler_single.visibility = View.GONE
            tv_ques_type.text = "解答|$difficulty"
        }

        /**
         * Filled for every topic type but stays hidden until ll_show_answer or an option is
         * tapped.
         */
        tv_reference_answer.setFromHtml(data.referenceAnswer)
    }

    /**
     * Accepts only request 12 with RESULT_OK and non-null data, then shows the returned topic the
     * same way as a random one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            val serializableExtra = data.getSerializableExtra("TOPIC_BEAN")
            if (serializableExtra != null) {
                showTopic(serializableExtra as ClassTopicBean)
            }
        }
    }

    /**
     * Tapping any option reveals the answer. Unlike ll_show_answer, this also makes the answer
     * title visible and sets isShowRight.
     */
    override fun onItemClick(view: View, position: Int) {
        ll_reference_answer.visibility = View.VISIBLE
        tv_reference_answer.visibility = View.VISIBLE
        tv_reference_answer_title.visibility = View.VISIBLE

        classSingleQusAdapter.isShowRight = true
        classSingleQusAdapter.notifyDataSetChanged()
    }

}
