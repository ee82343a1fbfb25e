/*
 * Runs a phone-registration screen where the user enters an 11-digit phone number, asks the server
 * to send an SMS code, then submits the number and code for checking. Taps on the send-code label
 * and the next button both go through onClick. Both text fields share afterTextChanged, which
 * decides whether next is clickable. A successful send starts a Timer that counts down on the
 * label once per second, starting from currentTime. A successful check opens the password-setting
 * route with the phone number and closes this activity.
 */
package com.sellelio.login.v1.ui.login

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
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.login.R
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer
import java.util.TimerTask

class RegisterActivity : BaseActivity(),View.OnClickListener,TextWatcher {
    /**
     * Seconds the send-code countdown starts from; each countdown task copies it when created, so
     * a change only affects countdowns started afterward.
     */
    var currentTime:Int = 60
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        ARouter.getInstance().inject(this)
        // Hides the navigation bar at startup; onWindowFocusChanged reapplies the hiding flags
        // each time the window regains focus.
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
       findViewById<TextView>(R.id.tv_send_code)?.setOnClickListener(this)
        // Both fields register this activity as their watcher, so an edit in either one reruns the
        // next-button check in afterTextChanged.
        findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_code)?.addTextChangedListener(this)
        findViewById<Button>(R.id.btn_next)?.setOnClickListener(this)
        findViewById<EditText>(R.id.et_phone)?.maxEms = 11

    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_send_code->{
                val phone=findViewById<EditText>(R.id.et_phone)!!.text.toString()
                // Rejects a blank number or any length other than 11 before any request is sent;
                // for example, a 10-digit entry shows a toast and returns.
                if(TextUtils.isEmpty(phone)||phone.length!=11){
                    ToastUtils.showLong("手机号码必须为11位")
                    return
                }
                // A new Timer is made on each valid click, but it is only scheduled after a 200
                // response, so a failed send leaves it unused.
                val timer = Timer()
                MyOkHttp.post("system/sms/register").tag(this).upJson(GsonUtils.toJson(
                    mapOf<String,String>(
                        "phone" to phone
                    )
                )).execute(object:JsonCallback<AppResponseBody<Any>>(){
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        runOnUiThread {
                            response?.body()?.let { it ->
                                if (it.code == 200) {
                                    // Fires at once and then every 1000 ms. With count at 60, the
                                    // first tick shows 59s and the tick at 59 s shows 0s. The tick
                                    // at 60 s takes the else branch, restores the label and stops.
                                    timer.schedule(object : TimerTask() {
                                        var count = currentTime
                                        override fun run() {
                                            if (count > 0) {
                                                count--
                                                runOnUiThread {
                                                    // The label is set unclickable on every tick, so
                                                    // taps on it are ignored while the countdown runs.
                                                    findViewById<TextView>(R.id.tv_send_code)?.isClickable = false
                                                    findViewById<TextView>(R.id.tv_send_code)?.text = "等待" + count + "s"
                                                    findViewById<TextView>(R.id.tv_send_code)?.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.common_gray))
                                                }

                                            } else {
                                                runOnUiThread {
                                                    findViewById<TextView>(R.id.tv_send_code)?.isClickable = true
                                                    findViewById<TextView>(R.id.tv_send_code)?.text = "重新发送"

                                                    findViewById<TextView>(R.id.tv_send_code)?.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.common_blue))
                                                    timer.cancel()

                                                }
                                                // Stops this task from the timer thread itself, so
                                                // run is not called again; timer.cancel, posted to
                                                // the UI thread above, also discards the Timer.
                                                cancel()
                                            }
                                        }
                                    }, 0, 1000)
                                }else{
                                    // Any code other than 200 shows the server's msg in a dialog,
                                    // and no countdown starts.
                                    MessageDialog.show(this@RegisterActivity,"提示",it.msg)
                                }
                            }
                        }
                    }

                })

            }
            R.id.btn_next->{
                // Only emptiness is checked here; the 11-character rule is applied through the
                // button's clickable state, set in afterTextChanged.
                if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone)!!.text)){
                    Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show()
                    return
                }
                val phone=findViewById<EditText>(R.id.et_phone)!!.text.toString()
                val code=findViewById<EditText>(R.id.et_code)?.text.toString()
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showShort("验证码不能为空")
                    return
                }
                MyOkHttp.post("system/sms/register/check").tag(this).upJson(GsonUtils.toJson(mapOf<String,String>(
                    "phone" to phone ,
                    "smsCode" to code)
                )).execute(object:JsonCallback<AppResponseBody<Any>>(){
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        response?.body()?.let {
                            if (it.code==200){
                                // On code 200, opens the password-setting route with the phone
                                // number and setType 1, then finish removes this screen from the
                                // back stack.
                                ARouter.getInstance().build("/settingpass/SettingPass")
                                        .withString("phoneNum",phone)
                                        .withInt("setType",1)
                                        .navigation()
                                finish()
                            }else{
                                // Any other code shows the server's msg as a toast and keeps the
                                // screen open for another try.
                                ToastUtils.showLong(it.msg)
                            }
                        }
                    }

                })
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Next is disabled unless the phone has exactly 11 characters and the code is non-empty;
        // for example, an 11-digit phone with an empty code still disables it. Both branches keep
        // white text and only swap the background drawable.
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone)!!.text)||findViewById<EditText>(R.id.et_phone)!!.text.length!=11||TextUtils.isEmpty(findViewById<EditText>(R.id.et_code)!!.text)){
            findViewById<Button>(R.id.btn_next)?.isClickable = false
            findViewById<Button>(R.id.btn_next)?.setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            findViewById<Button>(R.id.btn_next)?.setTextColor(ContextCompat.getColor(this,R.color.white))
        }else{
            findViewById<Button>(R.id.btn_next)?.isClickable = true
            findViewById<Button>(R.id.btn_next)?.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            findViewById<Button>(R.id.btn_next)?.setTextColor(ContextCompat.getColor(this,R.color.white))
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Reapplies the sticky immersive flags whenever the window regains focus, because the
        // hidden navigation bar can come back after focus changes. They are applied only on API 19
        // and above, where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
