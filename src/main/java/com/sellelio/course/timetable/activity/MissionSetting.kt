/*
 * Collects a new task's details and sends them to the server. initData copies the target classes,
 * course id, start and end times and title from the launching intent into fields. The release
 * button combines those fields with the two typed texts and the stored user id into one JSON body,
 * which is sent by PUT. A wait dialog stays up during the request and is closed on both success
 * and error.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.model.CourseMaterialsListModel.ReleaseClass
import com.sellelio.network.bean.AppResponseBody

/**
 * 创建任务
 */
class MissionSetting : BaseLoadingActivity() {
    lateinit var iv_add_img: ImageView
    lateinit var tv_center: TextView
    lateinit var edt_mission_claim: EditText
    lateinit var edt_reference_answer: EditText
    lateinit var btn_release_mission: Button
    /**
     * Filled only when GRADE_CLASS_LIST is present; otherwise it stays empty and an empty classes
     * array is sent.
     */
    var classes: MutableList<ReleaseClass> = ArrayList()
    var courseId: Int = 0
    var endTime: String = ""
    var startTime: String = ""
    // Activity.getTitle() is final, so the getter is exposed under a different JVM name
    @get:JvmName("getTitle_2")
    var title: String = ""
    override fun setTitleLayoutId(): Int = R.layout.title_single_text
    override fun setBodyLayoutId(): Int = R.layout.activity_mission_settings
    override fun initView() {
        iv_add_img = findViewById(R.id.iv_add_img)
        tv_center = findViewById(R.id.tv_center)
        edt_mission_claim = findViewById(R.id.edt_mission_claim)
        edt_reference_answer = findViewById(R.id.edt_reference_answer)
        btn_release_mission = findViewById(R.id.btn_release_mission)
    }

    override fun initListener() {
        iv_add_img.setOnClickListener(this)
        btn_release_mission.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "创建任务"
        // The extra must hold a List of ReleaseClass; when it is absent, the current classes are
        // kept as they are.
        val arrayList = intent.getSerializableExtra("GRADE_CLASS_LIST")

        if (null != arrayList) {
            classes.clear()
            classes.addAll(arrayList as List<ReleaseClass>)
        }

        // A missing COURSE_ID gives 0, which is then sent as courseId.
        this.courseId =  intent.getIntExtra("COURSE_ID",0)

        // END_TIME, START_TIME and TITLE_Center must be present, because casting a missing (null)
        // string to String throws inside initData.
        this.endTime =  intent.getStringExtra("END_TIME") as String

        this.startTime =  intent.getStringExtra("START_TIME")as String

        this.title =  intent.getStringExtra("TITLE_Center") as String
    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(i: Int) {
        when (i) {
            R.id.iv_add_img -> Intent()
            R.id.btn_release_mission -> {
                // The dialog is cancelable, so the user can close it while the request is still
                // running.
                val loadingDialog = DialogUtils.showWait("正在提交,请稍候")
                loadingDialog.setCancelable(true)
                loadingDialog.show()
                // Both texts are read at tap time and are sent even when empty.
                val content = edt_mission_claim.text.toString()
                val referenceAnswer = edt_reference_answer.text.toString()
                // The user id is read from MMKV under the key USER_ID on each tap.
                val userId = MmkvHelper.getInstance().getString("USER_ID")


                // The map keys become the JSON field names. Gson writes classes as an array of
                // ReleaseClass objects, and the times and title go as the strings taken from the
                // intent.
                MyOkHttp.put<AppResponseBody<String>>("course/teacher/mission/createMission").upJson(
                    GsonUtils.toJson(
                        mapOf(
                            "classes" to classes,
                            "content" to content,
                            "courseId" to courseId,
                            "endTime" to endTime,
                            "referenceAnswer" to referenceAnswer,
                            "startTime" to startTime,
                            "title" to title,
                            "userId" to userId
                        )
                    )
                ).execute(object : DataCallBack<AppResponseBody<String>, String>() {
                    // Success only closes the dialog; the response body is not read, and the
                    // screen stays open.
                    override fun onSuccessData(body: AppResponseBody<String>) {
                        loadingDialog.doDismiss()
                    }

                    override fun onError(response: Response<AppResponseBody<String>>) {
                        // The base error handling runs first, then the dialog is closed so it does
                        // not stay on screen after a failed request.
                        super.onError(response)
                        loadingDialog.doDismiss()
                    }
                })

            }
        }
    }
}
