/*
 * Shows the summary of one homework passed in as a serializable extra: title, number of questions,
 * subject, and start and end times. The first button opens the homework web page built from the
 * COS base URL, the stored student id and token, and the homework's id and title. The second
 * button closes the screen.
 */
package com.sellelio.course.home.activity

import android.os.Bundle
import android.widget.TextView

import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.config.AppConfig
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.extend.millis2String
import com.sellelio.common.views.CommonToolbar
import com.sellelio.course.R
import com.sellelio.course.common.CommonWebViewActivity
import com.sellelio.course.home.adapter.V2StudentHomeWork

class DoSubmitActivity : WhiteBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_do_submit)

        // The cast throws if the "v2StudentHomeWork" extra is missing or of another type, so every
        // caller must put this key.
        val data = intent.getSerializableExtra("v2StudentHomeWork") as V2StudentHomeWork

        val toolbar = findViewById<CommonToolbar>(R.id.toolbar)
        toolbar?.setTitle(data.title)

        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title?.text = data.title
        val tv_count = findViewById<TextView>(R.id.tv_count)
        tv_count?.text = "题目数量：${data.topicCount}题"
        findViewById<TextView>(R.id.tv_subject_name).text = "所属学科：${data.subjectName}"
        // startTime and endTime are treated as millisecond timestamps and formatted with
        // millis2String.
        findViewById<TextView>(R.id.tv_start_time).text = "开始时间：${data.startTime.millis2String()}"
        findViewById<TextView>(R.id.tv_end_time).text = "截止时间：${data.endTime.millis2String()}"

        // The query is built by plain concatenation: with studentId 5 and homeworkId 9 the URL
        // reads <cosUrl>/homework.html?studentId=5&token=<token>&homeworkId=9&title=<title>.
        findViewById<TextView>(R.id.btn1)?.setOnClickListener {
            //作业地址
            val hoUrl = AppConfig.getCosUrl() + "/" +
                    "homework.html" +
                    "?studentId=" + MyMMkvUtils.getStudentId().toString() +
                    "&token=" + MyMMkvUtils.getToken() +
                    "&homeworkId=" + data.id.toString() +
                    "&title=" + data.title;

            //作业详情地址
            val hoResultUrl = AppConfig.getCosUrl() + "/" +
                    "homeworkresult.html" +
                    "?studentId=" + MyMMkvUtils.getStudentId().toString() +
                    "&token=" + MyMMkvUtils.getToken() +
                    "&homeworkId=" + data.id.toString() +
                    "&title=" + data.title+
                    "&correctionStatus=" + data.correctionStatus +
                    "&activityStatus=" + data.activityStatus +
                    "&studentScore=" + data.studentScore +
                    "&committed=" + data.committed +
                    "&viewFlag=" + data.viewFlag
            // The homework page opens in the shared web view screen; this activity stays on the
            // back stack under it.
            CommonWebViewActivity.show(this, hoUrl)

        }

        // The second button only closes the screen and saves nothing.
        findViewById<TextView>(R.id.btn2)?.setOnClickListener {
            finish()
        }
    }
}
