/*
 * Lets the user enter a password twice, checks it, then acts according to setType. ARouter
 * injection fills phoneNum, passTitle and setType from the intent before the view is set up. Every
 * edit to either field restyles the confirm button and sets whether it is clickable. On confirm,
 * the password must be non-empty, pass MyStringUtils.checkIsPass, match the second field and be 6
 * to 16 characters long. After that, setType 1 forwards the phone number and password to the
 * personal-info route. setType 2 PUTs the new password to updateForgetPwd and goes to login on
 * code 200. Any other setType does nothing after the checks pass.
 */
package com.sellelio.login.v1.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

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
import com.sellelio.login.R
import com.sellelio.login.v1.ui.utils.MyStringUtils
import com.sellelio.network.bean.AppResponseBody
import com.zhpan.idea.dialog.DialogUtils

/**
 * 设置密码
 */
@Route(path = "/settingpass/SettingPass")
class SettingPWActivity : BaseActivity(), TextWatcher, View.OnClickListener {
    /**
     * Injected from the "passTitle" extra; initView shows it in t1 only when it is non-empty.
     */
    @JvmField
    var passTitle: String? = null

    @JvmField
    var phoneNum: String? = null

    /**
     * Stays -1 when no extra is sent; onClick only acts on 1 and 2.
     */
    @JvmField
    var setType: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setting_p_w)
        // Injection must come before initView, which reads passTitle.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0f)
            .autoDarkModeEnable(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .fitsSystemWindows(true)
            .init()
        initView()


    }

    private fun initView() {


        // Both fields share this activity as their watcher, so an edit to either one re-evaluates
        // the button.
        findViewById<EditText>(R.id.et_pass1).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_pass2).addTextChangedListener(this)
        // setOnClickListener also makes the button clickable, so it can be pressed before any
        // typing; onClick therefore repeats the empty check.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        if (!TextUtils.isEmpty(passTitle)) {
            findViewById<TextView>(R.id.t1)?.text = passTitle
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Both fields are read again on every call because s holds only the edited field. h2 is hidden
     * only in the enabled branch, so an error message stays visible if a field is emptied.
     */
    override fun afterTextChanged(s: Editable?) {
        val pass1 = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass1).text)) findViewById<EditText>(
            R.id.et_pass1
        ).text.toString() else ""
        val pass2 = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass2).text)) findViewById<EditText>(
            R.id.et_pass2
        ).text.toString() else ""
        if (!TextUtils.isEmpty(pass1) && !TextUtils.isEmpty(pass2)) {
            //按钮启用
            findViewById<Button?>(R.id.btn_confirm)?.isClickable = true
            findViewById<Button?>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            findViewById<Button?>(R.id.btn_confirm)?.setTextColor(
                ContextCompat.getColor(
                    this, R.color.white
                )
            )
            // Clears any earlier empty or mismatch message once both fields have text.
            findViewById<TextView?>(R.id.h2)?.visibility = View.INVISIBLE
        } else {
            //按钮不启用
            findViewById<Button?>(R.id.btn_confirm)?.isClickable = false
            findViewById<Button?>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            findViewById<Button?>(R.id.btn_confirm)?.setTextColor(
                ContextCompat.getColor(
                    this, R.color.white
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        DialogUtils().dismissProgress()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                val passwd1 = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass1).text)) findViewById<EditText>(
                    R.id.et_pass1
                ).text.toString() else ""
                val passwd2 = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass2).text)) findViewById<EditText>(
                    R.id.et_pass2
                ).text.toString() else ""
                // The checks run in a fixed order: empty, allowed characters, match, length. For
                // example, "abc12" typed twice passes the first three checks and then fails the
                // length check with 5 < 6.
                if (TextUtils.isEmpty(passwd1) || TextUtils.isEmpty(passwd2)) {
                    findViewById<TextView>(R.id.h2).text = "密码不能为空"
                    findViewById<TextView>(R.id.h2).visibility = View.VISIBLE
                    return
                }
                if (!MyStringUtils.checkIsPass(passwd1)) {
                    ToastUtils.showLong("密码仅支持字母与数字，或字母与数字组合")
                    return
                }
                // On a mismatch this shows h2 without setting its text, so h2 shows whatever text
                // it currently holds.
                if (passwd1 != passwd2) {
                    findViewById<TextView>(R.id.h2).visibility = View.VISIBLE
                    return
                }
                // Only passwd1 is measured, because it equals passwd2 by this point.
                if (passwd1.length < 6 || passwd1.length > 16) {
                    val toast = Toast.makeText(this, "请输入6-16位数字、字母或组合密码", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                when (setType) {
                    1 -> {
                        // The password is read again from et_pass2, which equals passwd1 after the
                        // match check. finish() then removes this screen from the back stack.
                        ARouter.getInstance().build("/personinfo/PERSONINFO")
                            .withString("phoneNum", phoneNum)
                            .withString("passwd", findViewById<EditText>(R.id.et_pass2).text.toString())
                            .navigation()
                        finish()
                    }

                    2 -> {
                        // The JSON body holds newPwd and phone, and the request is tagged with
                        // this activity.
                        MyOkHttp.put<AppResponseBody<Any>>("user/manage/updateForgetPwd").tag(this@SettingPWActivity)
                            .upJson(GsonUtils.toJson(mapOf("newPwd" to passwd1, "phone" to phoneNum)))
                            .execute(object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    // A null response or body does nothing. Code 200 shows a
                                    // toast, opens login and finishes; any other code shows it.msg
                                    // in an error dialog.
                                    response?.body()?.let {
                                        if (it.code == 200) {
                                            ToastUtils.showLong("修改成功")
                                            ARouter.getInstance().build("/login/Login").navigation()
                                            finish()
                                        } else {
                                            MyDialogUtils.showError(this@SettingPWActivity, it.msg)
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        }
    }


}
