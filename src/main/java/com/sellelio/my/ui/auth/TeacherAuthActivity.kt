/*
 * Collects a teacher's name, optional teacher number and school, then posts them as JSON to the
 * teacher certification endpoint. schoolId of -1 marks that no school is chosen. The confirm
 * button is enabled once a school is set and the name is non-empty, checked both after name edits
 * and after the school picker returns. callback checks both again before sending, and it handles
 * the response inline: it dismisses the wait dialog, shows a toast, posts USER_INFO_RELOAD and
 * finishes.
 */
package com.sellelio.my.ui.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.WaitDialog
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.activity.ChoicesSchoolNoAddressActivity
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.SchoolBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.my.R
import com.sellelio.network.bean.Arp

class TeacherAuthActivity : WhiteBaseActivity(), CommonConfirmButton.ConfirmButtonCallback, TextWatcher,
    View.OnClickListener {

    /**
     * The last SchoolBean returned by the picker, and schoolId is copied from its id.
     */
    var schoolItem: SchoolBean? = null

    /**
     * -1 means no school is chosen yet, and both callback and the enabling checks test for it.
     */
    var schoolId: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_auth)
        initView()
        initListener()

    }

    private fun initView() {
        // Disabled until afterTextChanged or the school picker callback enables it.
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(false, false)

        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmText("完成")
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_school)?.setOnClickListener(this)
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback(this)
        // Only et_name is watched, so edits to et_id never change the button state.
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(this)
    }

    /**
     * Runs on the UI thread, and return@runOnUiThread leaves only the lambda. The school is
     * checked before the name, so with both missing only the school toast appears.
     */
    override fun callback() {
        runOnUiThread {
            //提交认证
            if (schoolId == -1) {
                toast("请选择学校")
                return@runOnUiThread
            }

            if (findViewById<EditText>(R.id.et_name).text.isEmpty()) {
                toast("请输入真实姓名")
                return@runOnUiThread
            }

            var schoolNum = findViewById<EditText>(R.id.et_id).text

            val commonUserInfo =
                MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)

            val params = mutableMapOf<String, Any?>()
            // "id" is always sent here, even when it is 0, unlike the student screen.
            params["id"] = commonUserInfo.teacherId
            params["schoolId"] = schoolId
            params["teacherName"] = findViewById<EditText>(R.id.et_name).text.toString().trim()
            // The teacher number is trimmed and is omitted when the field is empty.
            if (!TextUtils.isEmpty(schoolNum)) {
                params["teacherNum"] = schoolNum.toString().trim()
            }

            var json = Gson().toJson(params)

            WaitDialog.show(this@TeacherAuthActivity, "请稍等..")
            // Gives the wait dialog a 2000 ms dismiss delay, and success dismisses it sooner.
            WaitDialog.dismiss(2000)
            MyOkHttp.post("course/teacher/auth")
                .upJson(json)
                .execute(object : JsonCallbackImpl<Arp<Any>, Any>() {
                    override fun success(data: Any) {
                        runOnUiThread {
                            WaitDialog.dismiss()
                            toast("认证成功")
                            LiveEventBus.get<Boolean>("USER_INFO_RELOAD").post(true)
                            finish()
                        }
                    }

                    override fun empty() {
                    }

                })


        }


    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * This only ever enables the button, and clearing the name does not disable it again. That is
     * why callback re-checks the name before sending.
     */
    override fun afterTextChanged(s: Editable?) {
        if (schoolId != -1) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text)) {
                findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(true, false)
            }
        }

    }

    /**
     * tv_school is the only view registered with this listener, so any click opens the school
     * picker.
     */
    override fun onClick(v: View?) {
        ChoicesSchoolNoAddressActivity.startChoicesSchool(object :
            ChoicesSchoolNoAddressActivity.Companion.ChoicesSchoolCallback {
            override fun callback(schoolBean: SchoolBean) {
                findViewById<TextView>(R.id.tv_school).text = schoolBean.schoolName
                schoolItem = schoolBean
                schoolItem?.apply {
                    schoolId = this.id
                }

                // Enables the button only if a name is already typed. Otherwise the next name edit
                // enables it through afterTextChanged.
                if (schoolId != -1) {
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text)) {
                        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(true, false)
                    }
                }
            }
        })
    }

}
