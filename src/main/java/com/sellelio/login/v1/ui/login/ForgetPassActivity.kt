/*
 * Drives a forgotten-password screen: the user enters a phone number, requests an SMS code, then
 * submits the phone and code for checking before moving on to a password-setting route. The
 * activity is its own click listener and text watcher, so taps on the send-code label, the
 * other-login link and the next button go through onClick, and edits to either field go through
 * afterTextChanged. A successful code request starts a Timer that counts down once per second on
 * the send-code label and restores the label when the count runs out. A successful check opens the
 * setting route with the phone number and closes this screen.
 */
package com.sellelio.login.v1.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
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
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.login.R
import com.sellelio.network.bean.AppResponseBody
import kotlinx.android.synthetic.main.activity_forget_pass.*
import org.jetbrains.anko.startActivity
import java.util.Timer
import java.util.TimerTask

/**
 * Registers this screen with ARouter under this path, so it can be opened by path instead of by
 * class.
 */
@Route(path = "/forgetpass/ForgetPass")
class ForgetPassActivity : BaseActivity(), View.OnClickListener,TextWatcher {
    /**
     * Starting value in seconds for each countdown. Each TimerTask copies it into its own count,
     * so a later change only affects countdowns started afterwards.
     */
    var currentTime = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pass)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0f)
            .autoDarkModeEnable(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .fitsSystemWindows(true)
            .init()
        // Must run after setContentView, since initView reaches the layout's views through the
        // synthetic imports.
        initView()
    }

    private fun initView(){
        tv_send_code.setOnClickListener(this)
        et_phone.addTextChangedListener(this)
        et_code.addTextChangedListener(this)
        tv_other_login.setOnClickListener(this)
        btn_next?.setOnClickListener(this)
    }

    //点击事件
    override fun onClick(v: View?) {
        // A null view has a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.btn_next ->{
                //判断手机号码是否为空
                if (TextUtils.isEmpty(et_phone.text)){
                    ToastUtils.showLong("请输入手机号码")
                    return
                }
                val phone = et_phone.text.toString()
                //判断验证码是否为空
                val code = et_code?.text.toString()
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("验证码不能为空")
                    return
                }
                // Only onSuccess is handled. A body code of 200 moves on, any other code shows the
                // server's msg, and a null response or body does nothing.
                MyOkHttp.post("system/sms/forgetPwd/check")
                    .tag(this)
                    .upJson(GsonUtils.toJson(mapOf("phone" to phone,"smsCode" to code)))
                    .execute(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            runOnUiThread {
                                response?.body()?.also {
                                    if (it.code==200){
                                        // The setting screen receives the checked phone number, a
                                        // title and setType 2. finish() then removes this screen
                                        // from the back stack.
                                        ARouter.getInstance().build("/settingpass/SettingPass")
                                            .withString("phoneNum",phone)
                                            .withString("passTitle","设置密码")
                                            .withInt("setType",2)
                                            .navigation()
                                        finish()
                                    }else {
                                        ToastUtils.showLong(it.msg)
                                    }
                                }
                            }
                        }

                    })


            }
            R.id.tv_send_code -> {
                //判断手机号码是否为11位
                if (TextUtils.isEmpty(et_phone.text)||et_phone.text.length!=11){
                    ToastUtils.showLong("手机号码必须为11位")
                    return
                }
                val phone = et_phone.text.toString()
                // A new Timer is made on each tap, before the request, so the callback can
                // schedule on it. If the request does not succeed it is never scheduled.
                val timer = Timer()
                MyOkHttp.post("system/sms/forgetPwd")
                    .tag(this)
                    .upJson(GsonUtils.toJson(mapOf("phone" to phone)))
                    .execute(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            runOnUiThread {
                                response?.body()?.also {
                                    if (it.code==200){
                                        ToastUtils.showLong("请求发送验证码成功")
                                        // Delay 0 and period 1000 ms. With count 60, the first run
                                        // shows 59s at once, the sixtieth shows 0s, and the
                                        // sixty-first finds count at 0 and resets the label, so
                                        // the wait is about 60 seconds.
                                        timer.schedule(object : TimerTask() {
                                            var count = currentTime

                                            override fun run() {
                                                if (count > 0) {
                                                    count--
                                                    runOnUiThread {
                                                        tv_send_code?.text = "等待${count}s"
                                                        // Making the label unclickable during the countdown
                                                        // blocks new send requests until the reset branch
                                                        // enables it again.
                                                        tv_send_code?.isClickable =  false
                                                        tv_send_code?.setTextColor(ContextCompat.getColor(this@ForgetPassActivity,R.color.common_gray))
                                                    }
                                                } else {
                                                    runOnUiThread {
                                                        tv_send_code?.text = "重新发送"
                                                        tv_send_code?.isClickable =  true
                                                        tv_send_code?.setTextColor(ContextCompat.getColor(this@ForgetPassActivity,R.color.common_blue))
                                                        // timer.cancel ends the Timer's thread, while
                                                        // cancel() below stops this task's repeats; the
                                                        // task's own cancel runs right away on the timer
                                                        // thread.
                                                        timer.cancel()
                                                    }
                                                    cancel()
                                                }
                                            }
                                        }, 0, 1000)
                                    }else {
                                        MessageDialog.show(this@ForgetPassActivity, "提示", it.msg)
                                    }
                                }
                            }
                        }

                    })
            }
            R.id.tv_other_login -> {
                // Anko's startActivity opens the login screen, and finish drops this one.
                startActivity<LoginActivity>()
                finish()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The background only reflects whether the phone is 11 characters and the code is
        // non-empty. For example, a 10-character phone gives tp1. Both branches leave the button
        // clickable, so onClick still does the real checks.
        if (!TextUtils.isEmpty(et_phone.text)&&et_phone.text.length==11&&!TextUtils.isEmpty(et_code.text)){
            btn_next.isClickable = true
            btn_next.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            btn_next.setTextColor(ContextCompat.getColor(this,R.color.white))

        }else {
            btn_next.isClickable = true
            btn_next.setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            btn_next.setTextColor(ContextCompat.getColor(this,R.color.white))
        }
    }

    /**
     * Required by TextWatcher and left empty; all the work happens in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
