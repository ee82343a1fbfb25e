/*
 * Screen for changing the signed-in user's password. Text watching on the three password fields
 * makes the confirm button clickable, with the tp2 background, only when all three fields are
 * non-empty. Clicking the button validates the input locally and, if it passes, sends the old and
 * new passwords as JSON in a PUT to the update endpoint. A 200 reply shows a toast, routes to the
 * login screen and finishes this activity; any other code shows the server message. The
 * forgot-password link opens ForgetPassActivity instead.
 */
package com.sellelio.login.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.login.R
import com.sellelio.login.ui.utils.MyStringUtils
import com.sellelio.network.bean.AppResponseBody
import kotlinx.android.synthetic.main.activity_modifi.*
import org.jetbrains.anko.startActivity

/**
 * 密码修改
 */
class ModifyActivity : BaseActivity(), TextWatcher, View.OnClickListener {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Ignores s and reads all three fields on every edit, so the button state reflects the whole
     * form. An empty field counts as "".
     */
    override fun afterTextChanged(s: Editable?) {
        var oldPwd = ""
        var newPwd = ""
        var confirmPwd = ""
        if (!TextUtils.isEmpty(et_old_pass.text)) {
            oldPwd = et_old_pass.text.toString()
        }
        if (!TextUtils.isEmpty(et_new_pass.text)) {
            newPwd = et_new_pass.text.toString()
        }
        if (!TextUtils.isEmpty(et_confirm_pass.text)) {
            confirmPwd = et_confirm_pass.text.toString()
        }
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(oldPwd)) {
            // Makes the button non-clickable while any field is empty. The tp1 and tp2 backgrounds
            // mark the two states, and the text color is white in both.
            btn_confirm.isClickable = false
            btn_confirm.setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            btn_confirm.setTextColor(
                ContextCompat.getColor(
                    this@ModifyActivity,
                    R.color.white
                )
            )
        } else {
            btn_confirm.isClickable = true
            btn_confirm.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            btn_confirm.setTextColor(
                ContextCompat.getColor(
                    this@ModifyActivity,
                    R.color.white
                )
            )
        }
    }

    /**
     * v is matched by id. A null view matches neither branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 忘记密码
            R.id.tv_forget_pass -> {
                // Finishes this screen after starting the forgot-password flow, so pressing back
                // does not return here.
                startActivity<ForgetPassActivity>()
                finish()
            }
            // 保存密码
            R.id.btn_confirm -> {
                //原密码
                var oldPwd: String = if (!TextUtils.isEmpty(et_old_pass.text)) {
                    et_old_pass.text.toString()
                }else{
                    ""
                }
                //新密码
                var newPwd = if (!TextUtils.isEmpty(et_new_pass.text)) {
                    et_new_pass.text.toString()
                }else{
                    ""
                }
                //确认密码
                val confirmPwd = if (!TextUtils.isEmpty(et_confirm_pass.text)) {
                    et_confirm_pass.text.toString()
                }else{
                    ""
                }
                // An empty stored USER_PHONE is treated as an expired session. The dialog's OK
                // button routes to the login screen and finishes this activity. loginComplete in
                // the login flow is what stores USER_PHONE.
                if (TextUtils.isEmpty(MmkvHelper.getInstance().getString("USER_PHONE"))) {
                    MessageDialog.show(this@ModifyActivity, "提示", "登录已过期，请重新登陆")
                        .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                            override fun onClick(dialog: BaseDialog, view: View): Boolean {
                                ARouter.getInstance().build("/login/Login").navigation()
                                finish()
                                dialog.doDismiss()
                                return true
                            }
                        })
                    return
                }
                // The new password's length is checked before the old password is checked. For
                // example, an empty old field with a new value of "abc" shows the length error
                // rather than the missing-old-password message.
                if (!TextUtils.isEmpty(newPwd) && newPwd.length < 6) {
                    MyDialogUtils.showError(this@ModifyActivity, "密码长度不能小于6位")
                    return
                }
                // After the length check, validation runs in this order: old password present,
                // then new and confirm both present, then both at least 6 characters, then
                // MyStringUtils.checkIsPass on the new one, then equality. The request is sent
                // only if every check passes.
                if (TextUtils.isEmpty(oldPwd)) {
                    MyDialogUtils.showError(this@ModifyActivity, "请输入原密码")
                } else if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
                    // This also catches a confirm value shorter than 6 characters when the new one
                    // is long enough. For example, new "abcdef" with confirm "abc" fails here.
                    if (newPwd.length < 6 || confirmPwd.length < 6) {
                        MyDialogUtils.showError(this@ModifyActivity, "密码长度不能小于6位")
                        return
                    }
                    if (!MyStringUtils.checkIsPass(newPwd)) {
                        ToastUtils.showLong("密码仅支持字母与数字，或字母与数字组合")
                        return
                    }
                    // 两次密码一直 
                    if (confirmPwd == newPwd) {
                        //发送修改请求
                        MyOkHttp.put("user/manage/updatePwd")
                            .tag(this@ModifyActivity)
                            .upJson(
                                GsonUtils.toJson(
                                    mapOf("oldPwd" to oldPwd, "newPwd" to newPwd)
                                )
                            )
                            .execute(object : JsonCallback<AppResponseBody<Any>>() {
                                // Only code 200 counts as success. It routes to the login screen
                                // so the user signs in again, then finishes this activity. Other
                                // codes show the server's msg in a dialog, and a null response or
                                // body shows nothing.
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    if (response != null) {
                                        val body = response.body()
                                        if (body != null) {
                                            if (body.code == 200) {
                                                ToastUtils.showLong("修改成功")
                                                ARouter.getInstance().build("/login/Login").navigation()
                                                this@ModifyActivity.finish()
                                            } else {
                                                MessageDialog.show(this@ModifyActivity, "提示", body.msg)
                                            }
                                        }
                                    }
                                }

                            })
                    } else {
                        MyDialogUtils.showError(this@ModifyActivity, "新旧密码不一致")
                    }
                } else if (!TextUtils.isEmpty(newPwd)) {
                    MyDialogUtils.showError(this@ModifyActivity, "请输入新密码")
                } else if (!TextUtils.isEmpty(confirmPwd)) {
                    MyDialogUtils.showError(this@ModifyActivity, "请输入旧密码")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modifi)
        // Sets a fully transparent white status bar, hides the navigation bar and fits content to
        // the system windows before the listeners are attached.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0.00f)
            .autoDarkModeEnable(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .fitsSystemWindows(true)
            .init()
        initView()
    }

    private fun initView() {
        // The activity is the single TextWatcher for all three fields and the click listener for
        // both the button and the link. initView must run after setContentView, because these
        // synthetic view properties come from activity_modifi.
        et_old_pass?.addTextChangedListener(this)
        et_new_pass?.addTextChangedListener(this)
        et_confirm_pass?.addTextChangedListener(this)
        btn_confirm?.setOnClickListener(this)
        tv_forget_pass?.setOnClickListener(this)
    }

}
