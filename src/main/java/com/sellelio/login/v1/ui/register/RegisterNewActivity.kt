/*
 * A phone-number registration screen with four inputs: phone, SMS code and two password fields.
 * Tapping the send label checks for an 11-character phone, posts it to system/sms/register and, on
 * code 200, runs a once-per-second countdown on that label. Any other code shows the server
 * message in a dialog. A text watcher on all four inputs switches the next button between
 * clickable and not clickable, with a matching background. The next button checks the phone and
 * code, then doRegister checks the passwords and calls CommonUserHttp.register, whose callback
 * opens /main/Main and closes this screen.
 */
package com.sellelio.login.v1.ui.register

import android.os.Build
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
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.common.network.CommonUserHttp
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.login.R
import com.sellelio.login.v1.ui.utils.MyStringUtils
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer
import java.util.TimerTask

class RegisterNewActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    /**
     * Seconds each countdown starts from. Each TimerTask copies it into its own count and
     * decrements only that copy, so every successful send starts again from 60.
     */
    var currentTime = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_new)
        ARouter.getInstance().inject(this)

        // Sets a white, transparent status bar with dark icons when needed and hides the
        // navigation bar. onWindowFocusChanged reapplies the hiding later.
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
        // This activity is the single click and text listener for all of these views, so onClick
        // and afterTextChanged tell them apart by view id.
        findViewById<TextView>(R.id.tv_send_code)?.setOnClickListener(this)
        findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_code)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_pass1)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_pass2)?.addTextChangedListener(this)
        findViewById<Button>(R.id.btn_next)?.setOnClickListener(this)

        // The exactly-11 length checks in onClick and afterTextChanged are what enforce the phone
        // length rule.
        findViewById<EditText>(R.id.et_phone)?.setMaxEms(11)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send_code -> {
                var phone = findViewById<EditText>(R.id.et_phone).text.toString()
                // An empty phone or any length other than 11 shows a toast and sends no request.
                // For example, a 10-digit number stops here.
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    ToastUtils.showLong("手机号码必须为11位")
                    return
                }
                // A new Timer is made for each tap. The countdown task cancels both itself and
                // this timer when it reaches zero.
                val timer = Timer()

                //发起请求
                MyOkHttp.post("system/sms/register")
                    .tag(this)
                    .upJson(GsonUtils.toJson(mapOf("phone" to phone)))
                    .execute(object : JsonCallback<AppResponseBody<Any?>>() {

                        override fun onSuccess(response: Response<AppResponseBody<Any?>>?) {
                            // The response is handled on the UI thread because the branches below
                            // touch views and show a dialog.
                            runOnUiThread {
                                val data = response?.body()
                                // A null body does nothing, so the label stays clickable and
                                // unchanged.
                                if (data != null) {
                                    if (data.code == 200) {
                                        // Delay 0 and period 1000 ms: the first run happens at
                                        // once and takes count from 60 to 59, showing "等待59s". The
                                        // 60th run shows "等待0s", and the run after that, about 60
                                        // seconds after the start, restores the label.
                                        timer.schedule(object : TimerTask() {
                                            var count = currentTime
                                            override fun run() {
                                                if (count > 0) {
                                                    count--
                                                    runOnUiThread {
                                                        // The label is made unclickable while counting, so
                                                        // repeated taps cannot start another request or
                                                        // another countdown.
                                                        findViewById<TextView>(R.id.tv_send_code)?.isClickable =
                                                            false//按钮不可点击
                                                        findViewById<TextView>(R.id.tv_send_code)?.text =
                                                            "等待" + count + "s"//文本框上显示时间
                                                        findViewById<TextView>(R.id.tv_send_code)?.setTextColor(
                                                            ContextCompat.getColor(
                                                                this@RegisterNewActivity,
                                                                R.color.common_gray
                                                            )
                                                        )
                                                    }
                                                } else {
                                                    runOnUiThread {
                                                        findViewById<TextView>(R.id.tv_send_code)?.isClickable =
                                                            true//按钮能点
                                                        findViewById<TextView>(R.id.tv_send_code)?.text =
                                                            "重新发送"
                                                        findViewById<TextView>(R.id.tv_send_code)?.setTextColor(
                                                            ContextCompat.getColor(
                                                                this@RegisterNewActivity,
                                                                R.color.common_blue
                                                            )
                                                        )
                                                        // Stopping the timer thread as well as the task
                                                        // leaves nothing running once the label is restored.
                                                        timer.cancel()
                                                    }
                                                    cancel()
                                                }
                                            }
                                        }, 0, 1000)

                                    } else {
                                        MessageDialog.show(this@RegisterNewActivity, "提示", data.msg)
                                    }
                                }

                            }
                        }
                    })

            }
            R.id.btn_next -> {
                // Only the phone's emptiness and the SMS code are checked here. Password rules are
                // left to doRegister.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {

                    val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                    val smsCode =
                        findViewById<EditText>(R.id.et_code)?.text.toString()

                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtils.showShort("验证码不能为空")
                        return
                    }
                    doRegister(phone, smsCode)
                } else {

                    val toast: Toast = Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT)
                    toast.show()

                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Any edit in the four inputs hides the error label, so an old password error disappears
        // as soon as the user types.
        findViewById<TextView>(R.id.h2).setVisible(false)
        // The button is enabled only when the phone has exactly 11 characters and the code and
        // both passwords are non-empty. For example, a 12-character phone keeps it disabled even
        // when all other fields are filled.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text) &&
            findViewById<EditText>(R.id.et_phone).text.length == 11 &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.et_code).text) &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass1).text) &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass2).text)
        ) {
            // Only clickability and background change between the two states. The text colour is
            // white in both.
            findViewById<Button>(R.id.btn_next)?.isClickable = true
            findViewById<Button>(R.id.btn_next)?.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            findViewById<Button>(R.id.btn_next)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        } else {
            findViewById<Button>(R.id.btn_next)?.isClickable = false
            findViewById<Button>(R.id.btn_next)?.setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            findViewById<Button>(R.id.btn_next)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags are set again whenever the window regains focus, so the navigation
        // bar is hidden again. IMMERSIVE_STICKY needs API 19 (KITKAT), which is why the version
        // check is there.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    private fun doRegister(phone: String, smsCode: String) {
        // An empty field becomes an empty string, so the check below handles a blank password and
        // a missing one the same way.
        val pass1 =
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass1).text)
            ) "" else findViewById<EditText>(
                R.id.et_pass1
            ).text.toString()
        val pass2 =
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_pass2).text)
            ) "" else findViewById<EditText>(
                R.id.et_pass2
            ).text.toString()

        // Checks run in this order: empty passwords, then the character rule on pass1, then
        // equality, then length. Because pass2 must equal pass1, pass2 never needs its own
        // character check.
        if (TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2)
        ) {
            findViewById<TextView>(R.id.h2).text = "密码不能为空"
            findViewById<TextView>(R.id.h2).visibility = View.VISIBLE

            return
        } else if (!MyStringUtils.checkIsPass(
                pass1
            )
        ) {
            ToastUtils.showLong("密码仅支持字母与数字，或字母与数字组合")
            return
        } else if (pass1 == pass2) {
            // The range is inclusive: a 5-character password shows the toast, while 6 and 16
            // characters are accepted.
            if (pass1.length in 6..16) {
                // The callback opens the main route and then calls finish, so pressing back from
                // the main screen does not return to registration.
                CommonUserHttp.register(phone, smsCode, pass1, object : CommonUserHttp.RepCallback {
                    override fun callback() {
                        ARouter.getInstance().build("/main/Main").navigation()
                        finish()
                    }
                })
            } else {

                val toast: Toast = Toast.makeText(this,"请输入6-16位数字、字母或组合密码",Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {

            // When the passwords do not match, the error label is shown with whatever text it
            // currently holds.
            findViewById<TextView>(R.id.h2).visibility = View.VISIBLE
        }

    }
}
