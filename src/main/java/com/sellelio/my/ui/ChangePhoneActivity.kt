/*
 * Lets the user change their account phone number: a phone field unlocks a send-code control once
 * it holds exactly 11 characters, and a code field unlocks the confirm button once it is
 * non-empty. Tapping the send-code control disables it, starts a one-second countdown on a
 * background Timer, and posts the phone to the SMS endpoint. Confirm sends the phone and code to
 * the update endpoint. On success it writes the new phone into the cached user info under
 * "USER_INFO", returns RESULT_OK and finishes. Timer callbacks hop to the UI thread before
 * touching views.
 */
package com.sellelio.my.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody
import kotlinx.android.synthetic.main.activity_change_phone.*
import java.util.Timer
import java.util.TimerTask

class ChangePhoneActivity : WhiteBaseActivity(), View.OnClickListener, TextWatcher {
    /**
     * These two header views are bound by hand in initView; the remaining views are reached
     * through the synthetic layout properties. So initView must run before anything reads these
     * fields.
     */
    lateinit var tv_center: TextView
    lateinit var back_view: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        initView()
        initListener()
    }

    private fun initView() {
        tv_center = findViewById(R.id.tv_center)
        back_view = findViewById(R.id.back_view)
        tv_center.text = "更换手机号"
        // Starts disabled so no code can be requested until the phone watcher sees exactly 11
        // characters.
        tv_verification.isEnabled = false
    }

    private fun initListener() {
        back_view.setOnClickListener(this)
        // The activity itself is the watcher for the code field; see afterTextChanged below, which
        // drives the confirm button.
        edt_verification?.addTextChangedListener(this)
        edt_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only an exact length of 11 enables sending. Both 10 and 12 characters leave it
                // grey and disabled.
                if (s.toString().length == 11) {
                    tv_verification.setTextColor(resources.getColor(R.color.black333))
                    tv_verification.isEnabled = true
                } else {
                    tv_verification.setTextColor(resources.getColor(R.color.blackccc))
                    tv_verification.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        btn_confirm.setOnClickListener(this)
        tv_verification.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_view -> onBackPressed()
            R.id.tv_verification -> {
                // Disabled at once so repeated taps cannot start several timers or send several
                // SMS requests while the countdown runs.
                tv_verification.isEnabled = false
                tv_verification.setTextColor(getResources().getColor(R.color.blackccc))
                // Captured by the TimerTask and decremented on the timer thread. With a 0 ms delay
                // and a 1000 ms period, the first run shows 59s immediately. The 60th run shows
                // 0s. The 61st run, about 60 s after the tap, cancels and restores the control.
                var count = 60
                val s = edt_phone.text.toString()
                if (s.length == 11) {
                    val timer = Timer()
                    // Counts down once per second, then restores the send button
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            if (count > 0) {
                                count--
                                runOnUiThread { tv_verification?.setText("等待" + count + "s") }
                            } else {
                                // Cancels only this task, after which the control is re-enabled on
                                // the UI thread.
                                cancel()
                                runOnUiThread {
                                    tv_verification.isEnabled = true
                                    tv_verification.setText("发送验证码")
                                    tv_verification.setTextColor(resources.getColor(R.color.black333))
                                }
                            }
                        }
                    }, 0, 1000)

                    // The countdown starts before and independently of this request, so a failed
                    // request still leaves the control locked until the count ends.
                    val params = mapOf("phone" to s)
                    MyOkHttp.post("system/sms/updatePhone")
                        .upJson(GsonUtils.toJson(params))
                        .execute(object : DataCallBack<AppResponseBody<String?>?, String?>() {
                            public override fun onSuccessData(body: AppResponseBody<String?>) {
                                ToastUtil.show(
                                    this@ChangePhoneActivity,
                                    "获取验证码成功"
                                )
                            }

                            override fun onError(response: Response<AppResponseBody<String?>?>?) {
                                super.onError(response)
                                ToastUtil.show(
                                    this@ChangePhoneActivity,
                                    "请重新获取验证码"
                                )
                            }
                        })
                }
            }
            R.id.btn_confirm -> {
                // The wait dialog is cancelable, so the user can dismiss it while the PUT is still
                // pending; both callbacks dismiss it again.
                val dialog = DialogUtils.showWait("正在修改")
                dialog!!.setCancelable(true)
                dialog.show()
                val verification = edt_verification.text.toString()
                // The phone is trimmed but the code is sent as typed. The cached user info below
                // is updated with this trimmed value.
                val phone = edt_phone.text.toString().trim()
                val params = mapOf("phone" to phone, "smsCode" to verification)
                MyOkHttp.put("user/manage/updatePhone")
                    .upJson(GsonUtils.toJson(params))
                    .execute(object : DataCallBack<AppResponseBody<String?>?, String?>() {
                            public override fun onSuccessData(body: AppResponseBody<String?>) {
                                dialog.doDismiss()
                                ToastUtil.show(
                                    this@ChangePhoneActivity,
                                    "修改成功"
                                )
                                // Reads the stored user object, replaces only its phone and writes
                                // it back under the same key. This keeps other screens that read
                                // "USER_INFO" in step with the server.
                                var userInfo = MmkvHelper.getInstance().getObject<CommonUserInfo>(
                                    "USER_INFO",
                                    CommonUserInfo::class.java
                                )
                                userInfo.phone = phone
                                MmkvHelper.getInstance().putObject("USER_INFO", userInfo)
                                // RESULT_OK tells the calling screen the number changed, so it can
                                // refresh.
                                setResult(RESULT_OK)
                                finish()
                            }

                            override fun onError(response: Response<AppResponseBody<String?>?>?) {
                                super.onError(response)
                                dialog.doDismiss()
                                // The toast shows the HTTP response message, which may be null if
                                // no response arrived.
                                ToastUtil.show(this@ChangePhoneActivity, response?.message())
                            }
                        }
                    )
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only the code field's contents decide the confirm state: any non-empty text enables it, and
     * clearing the field disables it and swaps the background.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNullOrEmpty()) {
            btn_confirm?.setEnabled(false)
            btn_confirm?.setBackgroundResource(R.drawable.btn_pressed)
        } else {
            btn_confirm?.setBackgroundResource(R.drawable.btn_confirm)
            btn_confirm?.setEnabled(true)
        }
    }

}
