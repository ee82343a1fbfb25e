/*
 * Fetches a randomly generated set of homework questions from the server, shows them in a list
 * with per-type counts, and publishes the final list as homework for the chosen classes. The
 * launching Intent supplies the ids, per-type counts, times, title and classes, which initData
 * copies into fields before calling refresh. Changes to the question list all happen in place on
 * dataList, which is handed to the adapter once, and each change is followed by
 * notifyDataSetChanged. Tapping a row removes it, the manual selection screen appends more
 * questions, and the publish button sends the adapter's current list.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.home.adapter.HomeworkPreviewAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.sellelio.course.timetable.model.HomeWorkPreviewModel
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

/**
 * Click handling is split: row taps arrive through onItemClick, while onClick(i) receives the id
 * of a tapped view and only reacts to the two views registered in initListener.
 */
class HomeWorkPreviewActivity : BaseLoadingActivity(), OnItemClickListener {

    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_homework_preview
    }

    /**
     * These lateinit views are bound in initView; initListener and initData both read them, so
     * binding must already have happened or they throw.
     */
    lateinit var recycler_view: RecyclerView
    lateinit var tv_count: TextView

    lateinit var tv_single_count: TextView
    lateinit var tv_multiple_count: TextView
    lateinit var tv_judgment_count: TextView
    lateinit var tv_explain_count: TextView

    lateinit var tv_admin_group: TextView
    lateinit var btn_release_homework: Button
    lateinit var tv_center: TextView

    override fun initView() {
        recycler_view = findViewById(R.id.recycler_view)
        tv_admin_group = findViewById(R.id.tv_admin_group)
        tv_center = findViewById(R.id.tv_center)
        tv_count = findViewById(R.id.tv_count)
        tv_single_count = findViewById(R.id.tv_single_count)
        tv_multiple_count = findViewById(R.id.tv_multiple_count)
        tv_judgment_count = findViewById(R.id.tv_judgment_count)
        tv_explain_count = findViewById(R.id.tv_explain_count)
        btn_release_homework = findViewById(R.id.btn_release_homework)
    }

    /**
     * Both views route to onClick, which tells them apart by view id.
     */
    override fun initListener() {
        btn_release_homework.setOnClickListener(this)
        tv_admin_group.setOnClickListener(this)
    }


    /**
     * Defaults of 0 or empty are replaced in initData only when the matching extra exists, because
     * each getIntExtra passes the current value back as its fallback.
     */
    var chapterId = 0
    var courseId = 0
    var difficulty = 0
    var judgment = 0
    var multiple = 0
    var endTime = ""
    var startTime = ""
    var title = ""
    /**
     * Sent unchanged as the classes field of the publish request.
     */
    var classes: MutableList<CourseMaterialsListModel.ReleaseClass?> = ArrayList()
    var qa = 0
    var single = 0
    var unitId = 0


    /**
     * Holds the last successful random response; it stays uninitialised until refresh succeeds,
     * which is why onActivityResult checks isInitialized.
     */
    lateinit var qusdata: HomeWorkPreviewModel.RandomWork

    lateinit var homeworkPreviewAdapter: HomeworkPreviewAdapter
    /**
     * Same list object the adapter is built with, so it must be changed in place and never
     * reassigned.
     */
    var dataList: MutableList<HomeWorkPreviewModel.QuesBean> = ArrayList()

    override fun initData() {
        tv_admin_group.text = "手动选题"
        tv_center.text = "题目预览"

        chapterId = intent.getIntExtra("CHAPTER_ID", chapterId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        difficulty = intent.getIntExtra("DIFFICULTY", difficulty)
        judgment = intent.getIntExtra("JUDGMENT", judgment)
        multiple = intent.getIntExtra("MULTIPLE", multiple)
        startTime = intent.getStringExtra("START_TIME")
        endTime = intent.getStringExtra("END_TIME")

        val serializableExtra =
            intent.getSerializableExtra("GRADE_CLASS_LIST")

        // The class list is replaced only when the extra is present; otherwise the empty default
        // is kept.
        if (serializableExtra != null) {
            classes.clear()
            classes.addAll(serializableExtra as List<CourseMaterialsListModel.ReleaseClass?>)
        }

        title = intent.getStringExtra("TITLE_Center")

        qa = intent.getIntExtra("QA", qa)
        single = intent.getIntExtra("SINGLE", single)
        unitId = intent.getIntExtra("UNIT_ID", unitId)

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 15))

        // Passing this makes the activity receive item clicks through onItemClick.
        homeworkPreviewAdapter = HomeworkPreviewAdapter(dataList, this)

        recycler_view.adapter = homeworkPreviewAdapter

        // First load; onErrorClick calls the same method to retry.
        refresh()
    }



    /**
     * With single=3, multiple=2, judgment=1, qa=0 and difficulty=2, the body holds all eight keys;
     * with difficulty=0 it holds the other seven.
     */
    private fun refresh() {

        showLoadingView()
        var json: String? = null
        // A difficulty of 0 is left out of the request
        json = if (difficulty == 0) {
            GsonUtils.toJson(mapOf(Pair("chapterId", chapterId), Pair("courseId", courseId), Pair("judgment", judgment), Pair("multiple", multiple), Pair("qa", qa), Pair("single", single), Pair("unitId", unitId)))
        } else {
            GsonUtils.toJson(mapOf(Pair("chapterId", chapterId), Pair("courseId", courseId), Pair("difficulty", difficulty), Pair("judgment", judgment), Pair("multiple", multiple), Pair("qa", qa), Pair("single", single), Pair("unitId", unitId)))
        }

        //第一步GET/POST添加请求方式
        MyOkHttp.post("course/teacher/homework/create/topic/random")
            //第三步请求参数封装
            .upJson(json)

            //第五步发送请求
            .execute(object : DataCallBack<AppResponseBody<HomeWorkPreviewModel.RandomWork>, HomeWorkPreviewModel.RandomWork>() {
                // The total is the sum of the four list sizes, e.g. 3+2+1+0 = 6. The list is then
                // rebuilt in single, multiple, judgment, qa order, so any rows added or removed
                // earlier are discarded.
                override fun onSuccessData(appResponseBody: AppResponseBody<HomeWorkPreviewModel.RandomWork>) {
                    showNormalView()
                    tv_count.text = (appResponseBody.data.judgment.size + appResponseBody.data.multiple.size + appResponseBody.data.qa.size + appResponseBody.data.single.size).toString()

                    tv_single_count.text = appResponseBody.data.single.size.toString()
                    tv_multiple_count.text = appResponseBody.data.multiple.size.toString()
                    tv_judgment_count.text = appResponseBody.data.judgment.size.toString()
                    tv_explain_count.text = appResponseBody.data.qa.size.toString()
                    qusdata = appResponseBody.data

                    dataList.clear()

                    dataList.addAll(appResponseBody.data.single)
                    dataList.addAll(appResponseBody.data.multiple)
                    dataList.addAll(appResponseBody.data.judgment)
                    dataList.addAll(appResponseBody.data.qa)

                    homeworkPreviewAdapter.notifyDataSetChanged()
                }

                // The error view lets the user tap to retry via onErrorClick.
                override fun onError(response: Response<AppResponseBody<HomeWorkPreviewModel.RandomWork>>) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(i: Int) {
        if (i == R.id.tv_admin_group) {
            // The adapter's current list goes out as SUBJECT_LIST, and request code 0x10 is the
            // value onActivityResult checks for.
            val intent = Intent(this, ManualTopicActivity::class.java)
            intent.putExtra("CHAPTER_ID", chapterId)
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("UNIT_ID", unitId)

            intent.putExtra("SUBJECT_LIST", homeworkPreviewAdapter.dataList as Serializable)


            startActivityForResult(intent, 0x10)

        } else if (i == R.id.btn_release_homework) {

            // Cleared first so that a second tap does not send the previous attempt's entries
            // twice.
            topics.clear()

            for (datum in homeworkPreviewAdapter.dataList) {
                // Each shown question becomes one id, score and difficulty entry, in list order.
                topics.add(TopicIdScore(datum.id, datum.topicScore, datum.topicDifficulty))
            }

            // The wait dialog is dismissed in both callbacks below.
            val showWait: TipDialog = DialogUtils.showWait("正在发布作业")
            showWait.setCancelable(true)

            MyOkHttp.post("course/teacher/homework/create")
                //第三步请求参数封装
                 .upJson(GsonUtils.toJson(mapOf(Pair("classes", classes), Pair("courseId", courseId), Pair("endTime", endTime), Pair("startTime", startTime), Pair("title", title), Pair("topics", topics))))
                .tag(this)
                .execute(object : DataCallBack<AppResponseBody<String>, String>() {
                    // RESULT_OK tells the launching screen that publishing succeeded before this
                    // screen closes.
                    override fun onSuccessData(appResponseBody: AppResponseBody<String>) {
                        showWait.doDismiss()
                        ToastUtil.showToast(this@HomeWorkPreviewActivity, "作业发布成功")
                        setResult(RESULT_OK)
                        onBackPressed()
                    }

                    // The user stays on this screen with the list intact, so tapping publish again
                    // rebuilds topics and resends.
                    override fun onError(response: Response<AppResponseBody<String>>) {
                        super.onError(response)
                        ToastUtil.showToast(this@HomeWorkPreviewActivity, "发布失败，请重试")
                        showWait.doDismiss()
                    }
                })

        }

    }

    /**
     * The questions returned from the manual screen are appended after the existing rows without
     * removing duplicates.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results leave the list untouched.
        if (requestCode == 0x10 && resultCode == RESULT_OK && data != null) {
            val serializableExtra = data.getSerializableExtra("SUBJECT_LIST")
            if (serializableExtra != null) {
                @Suppress("UNCHECKED_CAST")
                val list = serializableExtra as List<HomeWorkPreviewModel.QuesBean>

                // This local copy is null when no random load has succeeded yet; in that case only
                // the list is updated.
                val qusdata = if (this::qusdata.isInitialized) qusdata else null
                if (qusdata == null) {
                    dataList.addAll(list)
                    homeworkPreviewAdapter.notifyDataSetChanged()
                } else {
                    dataList.addAll(list)
                    homeworkPreviewAdapter.notifyDataSetChanged()

                    // The labels are rewritten from qusdata's list sizes, not from dataList. For
                    // example, judgment 1 + multiple 2 + qa 0 = 3, plus single 3, gives 6.
                    val size =
                     qusdata.judgment.size +  qusdata.multiple.size +  qusdata.qa.size

                    tv_count.text = (size + qusdata.single.size).toString()


                    tv_single_count.text = qusdata.single.size.toString()
                    tv_multiple_count.text = qusdata.multiple.size.toString()
                    tv_judgment_count.text = qusdata.judgment.size.toString()
                    tv_explain_count.text = qusdata.qa.size.toString()
                }
            }
        }
    }

    /**
     * Rebuilt on each publish tap from the adapter's list and serialised as the topics field.
     */
    var topics: MutableList<TopicIdScore?> = ArrayList()
    /**
     * One entry of the topics array: a question id with its score and difficulty.
     */
    data class TopicIdScore(var topicId: Int,  var topicScore: Int,  var topicDifficulty: Int)

    /**
     * Removes the tapped row from dataList by its adapter position and redraws the whole list; the
     * count labels keep their previous values.
     */
    override fun onItemClick(
        view: View,
        position: Int
    ) {
        dataList.removeAt(position)
        homeworkPreviewAdapter.notifyDataSetChanged()
    }

}
