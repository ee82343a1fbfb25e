/*
 * Shows a summary of one homework item passed in the launching intent and, on confirmation, asks
 * the server to start answering it before opening DoHomeworkActivity. initView binds the views,
 * initData fills them from the Serializable extra, and onClick sends the start request. A
 * successful start, or an error response with code 11001, opens the answering screen with request
 * code 12. When that screen returns RESULT_OK, this screen passes RESULT_OK back to its caller and
 * closes. homeworkBean is set in initData and read later by the click handler and its callbacks.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.timetable.fragment.StuHomeworkFragment.HomeworkBean
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable
import java.text.SimpleDateFormat

class StartHomeworkActivity:BaseLoadingActivity() {
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_start_homework
    }
    lateinit var tv_center: TextView
    lateinit var tv_work_title: TextView
    lateinit var tv_ques_count: TextView
    lateinit var tv_subject: TextView
    lateinit var tv_start_time: TextView
    lateinit var tv_end_time: TextView
    lateinit var btn_cancel: TextView
    lateinit var btn_start_work: TextView
    var homeworkBean:HomeworkBean? = null
    /**
     * Shows start and end times as month and day only, so the year and time of day are not
     * displayed.
     */
    var startFormat = SimpleDateFormat("MM月dd日")


    override fun initView() {
        tv_center = findViewById(R.id.tv_center) as TextView
        tv_work_title = findViewById(R.id.tv_work_title) as TextView
        tv_ques_count = findViewById(R.id.tv_ques_count) as TextView
        tv_subject = findViewById(R.id.tv_subject) as TextView
        tv_start_time = findViewById(R.id.tv_start_time) as TextView
        tv_end_time = findViewById(R.id.tv_end_time) as TextView
        btn_cancel = findViewById(R.id.btn_cancel) as TextView
        btn_start_work = findViewById(R.id.btn_start_work) as TextView
    }

    /**
     * Both buttons use this activity as their listener, and onClick below branches on the view id.
     */
    override fun initListener() {
        btn_cancel.setOnClickListener(this)
        btn_start_work.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "未提交"
        // If the extra is absent, the screen closes at once instead of showing empty fields.
        val serializable :Serializable?= intent.getSerializableExtra("HOME_WORK_INFO")
        if(serializable!=null){
            // The cast assumes the extra is a HomeworkBean; any other Serializable type throws
            // ClassCastException here.
            homeworkBean = serializable as HomeworkBean
            tv_work_title.text = homeworkBean?.title
            tv_ques_count.text = "题目数量:${homeworkBean?.topicCount}题"
            tv_subject.text = "所属学科:${homeworkBean?.subjectName}"
            tv_start_time.text = "开始时间:${startFormat.format(homeworkBean?.startTime)}"
            tv_end_time.text = "结束时间:${startFormat.format(homeworkBean?.endTime)}"
        }else onBackPressed()
    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(id: Int) {
        when(id){
            R.id.btn_cancel->onBackPressed()
            R.id.btn_start_work->{
                // The student id is read from MMKV under "STUDENT_ID", and 0 is sent when none is
                // stored.
                val studentId = MmkvHelper.getInstance().getInt("STUDENT_ID", 0)
                val post = MyOkHttp.post("course/parents/homework/answer/start")
                // The request body is a JSON object holding homeworkId and studentId.
                val params = mapOf("homeworkId" to homeworkBean?.id,
                        "studentId" to studentId)
                post.upJson(GsonUtils.toJson(params))
                        .execute(object : DataCallBack<AppResponseBody<String>,String>(){
                            override fun onSuccessData(body: AppResponseBody<String>) {
                                val intent = Intent(this@StartHomeworkActivity, DoHomeworkActivity::class.java)
                                intent.putExtra("HOME_WORK_ID",homeworkBean?.id)
                                intent.putExtra("TITLE_Center",homeworkBean?.title)
                                intent.putExtra("STATUS", homeworkBean?.status)
                                intent.putExtra("COMMITTED", homeworkBean?.committed)
                                // Request code 12 is what onActivityResult checks before closing
                                // this screen.
                                startActivityForResult(intent,12)
                            }

                            override fun onError(response: Response<AppResponseBody<String>>?) {
                                super.onError(response)
                                //当前作业包含正在做的作业，直接去做作业
                                if(response?.body()?.code== 11001){
                                    // Code 11001 opens the answering screen with the same extras
                                    // as the success path, so an already started session is
                                    // resumed instead of failing. Other error codes get only the
                                    // handling in super.onError.
                                    val intent = Intent(this@StartHomeworkActivity, DoHomeworkActivity::class.java)
                                    intent.putExtra("HOME_WORK_ID",homeworkBean?.id)
                                    intent.putExtra("TITLE_Center",homeworkBean?.title)
                                    intent.putExtra("STATUS", homeworkBean?.status)
                                    intent.putExtra("COMMITTED", homeworkBean?.committed)
                                    startActivityForResult(intent,12)
                                }
                            }
                        })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the answering screen closes this one; backing out of it leaves the
        // summary visible.
        if(requestCode == 12&&resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }
}
