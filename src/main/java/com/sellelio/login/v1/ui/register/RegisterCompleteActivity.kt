/*
 * Collects the last registration details on one screen and posts them as a sign-up request. Phone,
 * SMS code and password come in through the launching intent, while name and school are typed into
 * row buttons and sex, grade, subject or class are picked through the view model's selectors.
 * Every text change or pick calls checkEmpty, which keeps the confirm button disabled until the
 * role's required rows are filled. Pressing the button runs callback, which builds a JSON map,
 * checks the intent values, posts them and, on success, goes to the login route and closes.
 */
package com.sellelio.login.v1.ui.register

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.kongzue.dialog.v3.WaitDialog
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.ArrowsRightButton
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.login.R
import com.sellelio.login.v1.ui.viewmodel.RegisterCompleteViewModel
import com.sellelio.network.bean.Arp

/**
 * Acts as both the confirm button's callback target and the text-change listener for the name and
 * school rows.
 */
class RegisterCompleteActivity : WhiteBaseActivity(),
    CommonConfirmButton.ConfirmButtonCallback,
    ArrowsRightButton.RightTextChangeCall {

    lateinit var registerCompleteViewModel: RegisterCompleteViewModel

    var isStudent = false
    /**
     * Stays 0 until a sex is picked. It then becomes 1 when the picked text is "男" and 2 for any
     * other text, matching the request's gender codes.
     */
    private var gender = 0
    private var phone :String? = null
    private var smsCode :String? = null
    private var passwd :String? = null

    /**
     * -1 marks an id that has not been picked yet. Callback leaves classId and subjectId out of
     * the request while they are -1, but it sends gradeId as it is.
     */
    private var classId = -1
    private var gradeId = -1
    private var subjectId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_complete)
        phone = intent.getStringExtra("phone")
        smsCode = intent.getStringExtra("smsCode")
        passwd = intent.getStringExtra("passwd")
        registerCompleteViewModel =
            ViewModelProviders.of(this)[RegisterCompleteViewModel::class.java]

        initView()
        initListener()
    }

    private fun initView() {
        // The role decides which row is shown: students pick a class and others pick a subject.
        // checkEmpty applies the same split.
        isStudent = intent.getBooleanExtra("isStudent", false)
        findViewById<ArrowsRightButton>(R.id.arr_class).setVisible(isStudent)
        findViewById<ArrowsRightButton>(R.id.arr_subject).setVisible(!isStudent)

        // The button starts disabled, and only checkEmpty turns it on.
        findViewById<CommonConfirmButton>(R.id.confirm_button)?.setCanClickable(
            canClick = false,
            isRed = isStudent
        )
        findViewById<CommonConfirmButton>(R.id.confirm_button)?.confirmButtonCallback = this
        findViewById<CommonConfirmButton>(R.id.confirm_button)?.setConfirmText("完成")
    }

    private fun initListener() {
        findViewById<ArrowsRightButton>(R.id.arr_name).setRightTextChangeCall(this)

        findViewById<ArrowsRightButton>(R.id.arr_school).setRightTextChangeCall(this)


        findViewById<ArrowsRightButton>(R.id.arr_sex).setOnClickListener {
            registerCompleteViewModel.selectSex(this) {
                findViewById<ArrowsRightButton>(R.id.arr_sex)?.rightText = it
                gender = if (it =="男"){
                    1
                }else{
                    2
                }
                checkEmpty()
            }
        }

        findViewById<ArrowsRightButton>(R.id.arr_subject)?.setOnClickListener {
            registerCompleteViewModel.selectSubject(this) { subjectName, id ->
                findViewById<ArrowsRightButton>(R.id.arr_subject)?.rightText = subjectName
                subjectId = id
                checkEmpty()
            }
        }

        findViewById<ArrowsRightButton>(R.id.arr_grade)?.setOnClickListener {
            registerCompleteViewModel.selectGrade(this) { gradeName, id ->
                findViewById<ArrowsRightButton>(R.id.arr_grade)?.rightText = gradeName
                gradeId = id

                checkEmpty()
            }
        }

        findViewById<ArrowsRightButton>(R.id.arr_class)?.setOnClickListener {
            registerCompleteViewModel.selectClass(this) { className, id ->
                findViewById<ArrowsRightButton>(R.id.arr_class)?.rightText = className
                classId = id
                checkEmpty()
            }
        }
    }


    /**
     * Fires for name and school edits, so typing in or clearing either field re-runs the check.
     */
    override fun afterTextChanged(s: Editable?) {
        checkEmpty()
    }

    /**
     * Runs on confirm. Optional ids are added only when they have been picked. Then password, SMS
     * code and phone are checked in that order, and the first empty one shows a toast and returns
     * before any request is sent.
     */
    override fun callback() {

        val parameters = mutableMapOf<String,Any>()

        parameters["type"] = if(isStudent) 1  else 0 //角色 0教师 1 学生
        parameters["gender"] = gender  //性别 1男 2女

        parameters["schoolName"] = findViewById<ArrowsRightButton>(R.id.arr_school).rightEditText
        parameters["name"] = findViewById<ArrowsRightButton>(R.id.arr_name).rightEditText

        if (subjectId!=-1) parameters["subjectId"] = subjectId
        if (TextUtils.isEmpty(passwd)){
            toast("密码不能为空")
            return
        }

        // The elvis fallback is never reached, because a null or empty password has already
        // returned above.
        parameters["password"] = passwd ?:""
        parameters["gradeId"] = gradeId
        if (classId!=-1){
            parameters["classId"] = classId
        }
        if (!TextUtils.isEmpty(smsCode)){
            parameters["smsCode"] = smsCode!!
        }else{
            toast("验证码不能为空")
            return
        }
        if (!TextUtils.isEmpty(phone)){
            parameters["phone"] = phone!!
        }else{
            toast("手机号码不能为空")
            return
        }

        WaitDialog.show(this, "请稍候")
        WaitDialog.dismiss(5000)
        val json: String = GsonUtils.toJson(parameters)

        // Posts the map as a JSON body. The returned data string is not used; only reaching
        // success matters.
        MyOkHttp.post<Arp<String>>("user/login/register").upJson(json)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    WaitDialog.dismiss()
                    toast("注册成功")
                    // Opens the login route and finishes this screen, so Back does not return to
                    // the filled-in form.
                    ARouter.getInstance().build("/login/Login").navigation()
                    finish()
                }

                // An empty response does nothing here, with no toast and no navigation.
                override fun empty() { }
            })
    }

    /**
     * Enables the confirm button once every required field has text, and returns whether it did.
     * It first sets the button back to unclickable, so clearing a field after that disables the
     * button again.
     */
    fun checkEmpty():Boolean{
        findViewById<CommonConfirmButton>(R.id.confirm_button)?.setCanClickable(
            canClick = false,
            isRed = isStudent
        )
        if(TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_name).rightEditText)){
            return false
        }
        if(TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_sex).rightText)){
            return false
        }

        if(TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_school).rightEditText)){
            return false
        }

        if(TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_grade).rightText)){
            return false
        }

        // Grade is required for both roles. Class is required only for students and subject only
        // for others, matching the rows shown in initView.
        if(isStudent){
            if(TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_class).rightText)){
                return false
            }
        }else{
            if(TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_subject).rightText)){
                return false
            }
        }

        findViewById<CommonConfirmButton>(R.id.confirm_button)?.setCanClickable(
            canClick = true,
            isRed = isStudent
        )
        return true
    }

}
