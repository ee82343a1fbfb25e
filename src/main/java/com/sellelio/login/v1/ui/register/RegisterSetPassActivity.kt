/*
 * Collects a new password typed twice, then either passes it on to registration completion or
 * sends it to the server as a forgotten-password reset. In onCreate, ARouter injection fills the
 * public fields from intent extras before initView reads passTitle and isStudent. As the user
 * types, afterTextChanged enables or disables the confirm button. Pressing the button runs
 * callback, which checks the input again and branches on setType.
 */
package com.sellelio.login.v1.ui.register

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.login.R
import com.sellelio.login.v1.ui.utils.MyStringUtils
import com.sellelio.network.bean.AppResponseBody
import com.zhpan.idea.dialog.DialogUtils
import kotlinx.android.synthetic.main.activity_setting_pass_register.*
import org.jetbrains.anko.startActivity

class RegisterSetPassActivity : BaseActivity(), TextWatcher, View.OnClickListener, CommonConfirmButton.ConfirmButtonCallback {


    @JvmField
    var phoneNum: String?= null
    @JvmField
    var setType : Int = -1  // 1 注册 2 忘记密码
    @JvmField
    var smsCode:String?= ""
    @JvmField
    var isStudent:Boolean = false
    @JvmField
    var passTitle:String?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_pass_register)
        // Must run before initView, which reads passTitle and isStudent.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarAlpha(0f)
                .autoDarkModeEnable(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .fitsSystemWindows(true).init()
        initView()
    }

    private fun initView() {

        et_pass1.addTextChangedListener(this)
        et_pass2.addTextChangedListener(this)
        btn_confirm.setConfirmButtonCallback(this)
        if(!TextUtils.isEmpty(passTitle)){
            t1?.text = passTitle
        }
        // Both fields start empty, so the button starts disabled.
        btn_confirm.setCanClickable(false, isStudent)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val pass1 = if (!TextUtils.isEmpty(et_pass1.text))
            et_pass1.text.toString()
        else ""
        val pass2 = if (!TextUtils.isEmpty(et_pass2.text))
            et_pass2.text.toString()
        else ""
        // Only the first field's length is checked here; the second only needs to be non-empty.
        // Example: "abc123" and "x" enable the button, and callback then catches the mismatch.
        if (!TextUtils.isEmpty(pass1) && !TextUtils.isEmpty(pass2) &&
                6<= pass1.length && 16 >= pass1.length) {
            btn_confirm.setCanClickable(true, isStudent)
        } else {
            btn_confirm.setCanClickable(false, isStudent)
        }
    }

    override fun onPause() {
        super.onPause()
        DialogUtils().dismissProgress()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {

            }

        }
    }

    /**
     * Checks run in this order: both fields non-empty, allowed characters in the first field,
     * equality, length 6–16, then the setType branch. The first failing check decides the
     * feedback.
     */
    override fun callback() {
        val pass1 = if (!TextUtils.isEmpty(et_pass1.text))
            et_pass1.text.toString()
        else ""
        val pass2 = if (!TextUtils.isEmpty(et_pass2.text))
            et_pass2.text.toString()
        else ""
        if (!TextUtils.isEmpty(pass1) && !TextUtils.isEmpty(pass2)) {

            // The character rule applies to the first field only; the second field is bound to it
            // by the equality check that follows.
            if (!MyStringUtils.checkIsPass(pass1)) {
                ToastUtils.showLong("密码仅支持字母与数字，或字母与数字组合")
            } else if (pass1 == pass2) {
                if (pass1.length < 6 || pass1.length > 16) {
                    val toast = Toast.makeText(
                            this@RegisterSetPassActivity,
                            "请输入6-16位数字、字母或组合密码", Toast.LENGTH_SHORT
                    )
                    toast.show()
                } else {
                    // A value of 1 continues registration, 2 resets the password, and any other
                    // value falls through silently.
                    when(setType) {
                        1-> {
                            // The second field's text equals pass1 at this point, because equality
                            // was already checked.
                            startActivity<RegisterCompleteActivity>("phone" to phoneNum, "smsCode" to smsCode,
                                    "passwd" to et_pass2.text.toString(), "isStudent" to isStudent)
                        }
                        2-> {
                            val param= mapOf<String,Any?>("newPwd" to pass1,
                                    "phone" to phoneNum)
                            // Tagging the request with the activity ties it to this screen in
                            // OkGo.
                            MyOkHttp.put("user/manage/updateForgetPwd")
                                    .tag(this)
                                    .upJson(GsonUtils.toJson(param))
                                    .execute(object : JsonCallback<AppResponseBody<Any>>(){
                                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                            response?.body()?.let {
                                                // Only code 200 counts as success. Any other code
                                                // shows the server's msg in an error dialog, and a
                                                // null response or body does nothing.
                                                if(it.code == 200){
                                                    ToastUtils.showLong("修改成功")
                                                    ARouter.getInstance().build("/login/Login").navigation()
                                                    // Finishing removes this screen, so Back does not
                                                    // return to the reset form.
                                                    finish()
                                                }else{
                                                    MyDialogUtils.showError(this@RegisterSetPassActivity,it.msg)
                                                }
                                            }
                                        }
                                    })

                        }
                    }

                }
            } else {
                // A mismatch only reveals h2; its text is whatever it already holds.
                h2.visibility = View.VISIBLE
            }
        } else {
            h2.text = "密码不能为空"
            h2.visibility = View.VISIBLE
        }
    }
}
