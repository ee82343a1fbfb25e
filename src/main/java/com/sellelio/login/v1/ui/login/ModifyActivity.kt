/*
 * Provides a password-change screen that watches the old, new and confirm fields and styles the
 * confirm button as clickable only while every field has text. A tap on confirm runs checks in a
 * fixed order: a stored token must exist, the new password must have at least 6 characters and
 * pass MyStringUtils.checkIsPass, and the confirmation must equal the new password. Each failed
 * check shows a message and stops. When all checks pass, a PUT sends the old and new passwords as
 * JSON; on code 200 the screen routes to login and finishes itself, and otherwise it shows the
 * server message.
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
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.login.R
import com.sellelio.login.v1.ui.utils.MyStringUtils
import com.sellelio.network.bean.AppResponseBody
import org.jetbrains.anko.startActivity

@Route(path = "/settingpass/ModifyPass")
class ModifyActivity : BaseActivity(), TextWatcher, View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modifi)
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
        // The same activity handles all three fields, so any edit reruns afterTextChanged.
        findViewById<EditText>(R.id.et_old_pass)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_new_pass)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_confirm_pass)?.addTextChangedListener(this)
        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_pass)?.setOnClickListener(this)
    }

    /**
     * Left empty because only afterTextChanged matters, but TextWatcher requires this method.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Recomputes the button state from all three fields, not from the edited one. Clickability and
     * the background drawable switch together, and the text colour stays white in both cases.
     */
    override fun afterTextChanged(s: Editable?) {
        var old: String = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_old_pass).text)) {
            toString()
        } else {
            ""
        }
        var new: String = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_new_pass).text)) {
            toString()
        } else {
            ""
        }
        var confirm: String = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_confirm_pass).text)) {
            toString()
        } else {
            ""
        }
        // All three values must be non-empty for the tp2 background and clickable state; otherwise
        // the button uses tp1 and is not clickable.
        if (!TextUtils.isEmpty(new) && !TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(old)) {
            findViewById<Button>(R.id.btn_confirm)?.isClickable = true
            findViewById<Button>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            findViewById<Button>(R.id.btn_confirm)?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            findViewById<Button>(R.id.btn_confirm)?.isClickable = false
            findViewById<Button>(R.id.btn_confirm)?.setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            findViewById<Button>(R.id.btn_confirm)?.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    /**
     * Reads the current field text on each tap, because the watcher stores no values.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_forget_pass) {
            startActivity<ForgetPassActivity>()
        }
        if (v?.id == R.id.btn_confirm) {
            var old: String = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_old_pass).text)) {
                findViewById<EditText>(R.id.et_old_pass).text.toString()
            } else {
                ""
            }
            var new: String = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_new_pass).text)) {
                findViewById<EditText>(R.id.et_new_pass).text.toString()
            } else {
                ""
            }
            var confirm: String = if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_confirm_pass).text)) {
                findViewById<EditText>(R.id.et_confirm_pass).text.toString()

            } else {
                ""
            }
            // Checked before any field validation: an empty token shows a dialog whose OK button
            // routes to login and finishes this screen.
            if (TextUtils.isEmpty(MyMMkvUtils.getToken())) {
                MessageDialog.show(this, "提示", "登录已过期，请重新登陆")
                    .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                        override fun onClick(
                            baseDialog: BaseDialog,
                            v: View
                        ): Boolean {
                            ARouter.getInstance().build("/login/Login").navigation()
                            finish()
                            baseDialog.doDismiss()
                            return true
                        }
                    })
                return
            }
            // Runs before the old-password check. For example, with old empty and new "abc", the
            // length message appears rather than the prompt for the original password.
            if (!TextUtils.isEmpty(new) && new.length < 6) {
                MyDialogUtils.showError(this, "密码长度不能小于6位")
                return
            }
            if (TextUtils.isEmpty(old)) {
                MyDialogUtils.showError(this, "请输入原密码")
                return
            } else if (!TextUtils.isEmpty(new) && !TextUtils.isEmpty(confirm)) {
                if (new.length < 6 || (confirm.length < 6)) {
                    MyDialogUtils.showError(this, "密码长度不能小于6位")
                    return
                } else if (!MyStringUtils.checkIsPass(new)){
                    ToastUtils.showLong("密码仅支持字母与数字，或字母与数字组合",)
                    return
                }
                if (confirm == new) {
                    // Tagging the request with the activity ties it to this screen. Failures reach
                    // JsonCallback's own onError, since none is overridden here.
                    MyOkHttp.put("user/manage/updatePwd")
                        .tag(this)
                        .upJson(GsonUtils.toJson(mapOf<String, String>("oldPwd" to old.toString(), "newPwd" to new.toString())))
                        .execute(object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                response?.let {
                                    it.body()?.let {
                                        if (it.code == 200) {
                                            ToastUtils.showLong("修改成功",)
                                            ARouter.getInstance().build("/login/Login").navigation()
                                            finish()
                                        } else {
                                            MessageDialog.show(this@ModifyActivity, "提示", it.msg)
                                        }
                                    }
                                }
                            }
                        })
                } else {
                    MyDialogUtils.showError(this, "新密码输入不一致")
                }
            } else if (!TextUtils.isEmpty(new)) {
                MyDialogUtils.showError(this, "请输入新密码")
                return
            } else if (!TextUtils.isEmpty(confirm)) {
                MyDialogUtils.showError(this, "请输入旧密码")
                return
            }

        }
    }

}
