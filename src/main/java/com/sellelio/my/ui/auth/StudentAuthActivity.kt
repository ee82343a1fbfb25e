/*
 * Collects a student's name, optional student number, school and class, then posts them as JSON to
 * the student certification endpoint. The school comes from a picker opened in onClick. The class
 * picker needs a school first, and its StudentClassCallback writes classId and gradeId back into
 * the public fields. Each text edit and each picker result runs verify, which enables the confirm
 * button only when the name, school and class texts are all non-empty. StudentAuthCallback handles
 * the response and either finishes this activity or calls authFail.
 */
package com.sellelio.my.ui.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.kongzue.dialog.v3.WaitDialog
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.activity.ChoicesClassActivity
import com.sellelio.common.activity.ChoicesSchoolNoAddressActivity
import com.sellelio.common.activity.IdentifySwitchUtils
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.SchoolBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.my.R
import com.sellelio.my.ui.dialog.AuthFailDialogFragment
import com.sellelio.my.ui.dialog.IdentifyConfirmDialogFragment

class StudentAuthActivity : WhiteBaseActivity(), CommonConfirmButton.ConfirmButtonCallback, TextWatcher,
    View.OnClickListener {
    /**
     * Obtained in onCreate from ViewModelProviders, scoped to this activity.
     */
    private var identifySwitchUtils: IdentifySwitchUtils? = null
    private var identifyAuth: IdentifyConfirmDialogFragment? = null

    /**
     * Public so StudentClassCallback can set them. 0 means no class is chosen, and both are reset
     * to 0 when the school changes.
     */
    var classId: Int = 0
    var gradeId: Int = 0
    /**
     * 0 means no school is chosen yet, and onClick refuses to open the class picker in that state.
     */
    private var schoolId: Int = 0
    private var schoolItem: SchoolBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_auth)
        identifySwitchUtils = ViewModelProviders.of(this).get(IdentifySwitchUtils::class.java)
        initView()
    }

    private fun initView() {
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback(this)
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_id)?.addTextChangedListener(this)
        // The button stays disabled until verify finds name, school and class all filled.
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(false)

        findViewById<TextView>(R.id.tv_school).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_class).setOnClickListener(this)
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmText("完成")

    }

    /**
     * Only the name is checked here, because school and class are already required by verify
     * before the button can be clicked. The cached USER_INFO object is read from MMKV to get the
     * student id.
     */
    override fun callback() {

        var commonUserInfo = MmkvHelper.getInstance()
            .getObject("USER_INFO", CommonUserInfo::class.java)

        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_name)?.text)) {

            val params = mutableMapOf<String, Any?>()
            val schoolNum = findViewById<EditText>(R.id.et_id)?.text?.toString()
            params["classId"] = classId
            params["gradeId"] = gradeId
            // "id" is sent only when the cached user already has a nonzero studentId.
            if (commonUserInfo.studentId != 0) {
                params["id"] = commonUserInfo.studentId
            }
            params["schoolId"] = schoolId
            // The name is trimmed, so " Li " is sent as "Li". The student number is sent untrimmed
            // and is omitted when empty.
            params["studentName"] = findViewById<EditText>(R.id.et_name).text.toString().trim()
            if (!TextUtils.isEmpty(schoolNum)) {
                params["studentNum"] = schoolNum!!
            }

            // Gson turns the map into one JSON object, for example
            // {"classId":3,"gradeId":2,"schoolId":7,"studentName":"Li"}.
            var json = Gson().toJson(params)

            WaitDialog.show(this, "请稍等..")
            // Gives the wait dialog a 2000 ms dismiss delay, and the response callbacks also
            // dismiss it when they run.
            WaitDialog.dismiss(2000)
            MyOkHttp.post("course/student/auth")
                .upJson(json)
                .execute(StudentAuthCallback(this))
        }

    }


    /**
     * Called by StudentAuthCallback.error on the UI thread. The dialog is told whether the current
     * user is a teacher.
     */
    fun authFail() {
        AuthFailDialogFragment.newInstance(
            "认证失败",
            "姓名与学号不匹配，请核实后再试，若依然认证失败，请等待系统录入学生名单。",
            MyMMkvUtils.isTeacher()
        ).show(supportFragmentManager, "confirm")

    }

    /**
     * Left empty because only afterTextChanged is needed. Both et_name and et_id trigger it,
     * although et_id is not part of the check.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        verify()

    }

    /**
     * Called after every text change and after each school or class pick. The button is enabled
     * only if all three fields are non-empty, and is disabled in every other case.
     */
    fun verify() {

        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_name)?.text)) {
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_school)?.text)) {
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_class)?.text)) {
                    findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(true)
                    return
                }
            }
        }
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_school -> {
                ChoicesSchoolNoAddressActivity.startChoicesSchool(object :
                    ChoicesSchoolNoAddressActivity.Companion.ChoicesSchoolCallback {
                    override fun callback(schoolBean: SchoolBean) {
                        findViewById<TextView>(R.id.tv_school).text = schoolBean.schoolName
                        // The old schoolId is compared before it is overwritten below. A different
                        // school clears the class text and ids, so a class from another school
                        // cannot be sent.
                        if (schoolBean.id != schoolId) {
                            findViewById<TextView>(R.id.tv_class).text = ""
                            classId = 0
                            gradeId = 0
                        }
                        schoolItem = schoolBean
                        schoolItem?.apply {
                            schoolId = this.id
                        }
                        verify()
                    }
                })
            }
            R.id.tv_class -> {
                // Uses schoolId rather than the school text to decide whether a school has been
                // picked.
                if (schoolId == 0) {
                    toast("请先选择学校")
                    return
                }
                ChoicesClassActivity.startChoices(schoolId, StudentClassCallback(this))
            }
        }
    }

}
