/*
 * Runs a phone-and-SMS registration step: the user picks one of two role avatars, enters an
 * 11-digit phone and requests a code, then enters the code and confirms. Picking a role sets
 * isClickable and isStudent, and every text change re-evaluates whether the confirm button is
 * enabled. Sending a code posts the phone to the server and, on code 200, starts a Timer-driven
 * countdown on tv_send_code. Confirming posts phone and code to a check endpoint and, on success,
 * opens RegisterSetPassActivity with both values plus isStudent and finishes.
 */
package com.sellelio.login.v1.ui.register

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.extend.setBlueColor
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.login.R
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class V2RegisterActivity:BaseActivity(), View.OnClickListener,
    TextWatcher,CommonConfirmButton.ConfirmButtonCallback {

    /**
     * Becomes true once either role avatar is tapped and is never reset, so callback() refuses to
     * proceed until a role has been chosen.
     */
    var isClickable:Boolean = false
    /**
     * Start value, in timer ticks of 1000 ms, for the resend countdown; each countdown task copies
     * it rather than changing it.
     */
    var currentTime: Int = 60
    /**
     * Passed to the confirm button to pick its styling and forwarded to the next screen; the left
     * avatar sets it false and the right avatar sets it true.
     */
    var isStudent=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v2_register)
        // Injects ARouter-annotated fields before initView() reads any views.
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
        // The activity itself is the click listener and text watcher, so onClick and
        // afterTextChanged handle every widget wired here.
        findViewById<TextView>(R.id.tv_send_code)?.setOnClickListener(this)
        findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_code)?.addTextChangedListener(this)
        findViewById<EditText>(R.id.et_phone)?.maxEms = 11
        findViewById<ImageView>(R.id.iv_head_left)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_head_right)?.setOnClickListener(this)

        // Starts disabled because both inputs are empty at launch; setBtnColor() later re-enables
        // it.
        findViewById<CommonConfirmButton>(R.id.btn_next)?.setCanClickable(false,isStudent)
        findViewById<CommonConfirmButton>(R.id.btn_next)?.setConfirmText("确定")
        findViewById<CommonConfirmButton>(R.id.btn_next)?.setConfirmButtonCallback(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_head_left->{
                isClickable = true
                findViewById<CommonConfirmButton>(R.id.btn_next)?.setConfirmText("下一步")
                // Runs directly in the click handler; the block swaps the two avatars' checked
                // drawables and text colours, then calls setBtnColor() so the button picks up the
                // new isStudent styling.
                runOnUiThread {
                    findViewById<ImageView>(R.id.iv_head_left).setImageResource(R.drawable.skin_head_blue_checked)
                    findViewById<ImageView>(R.id.iv_head_right).setImageResource(R.drawable.skin_head_orange_unchecked)
                    findViewById<TextView>(R.id.tv_left)?.setBlueColor()
                    findViewById<TextView>(R.id.tv_send_code).textColor = Color.parseColor("#2F59FE")
                    findViewById<TextView>(R.id.tv_right_text).textColor = Color.parseColor("#666666")
                    isStudent = false
                    setBtnColor()
                }
            }
            // Mirror of the left branch with the opposite drawables and colours, setting isStudent
            // to true.
            R.id.iv_head_right->{
                isClickable = true
                findViewById<CommonConfirmButton>(R.id.btn_next)?.setConfirmText("下一步")
                runOnUiThread {
                    findViewById<ImageView>(R.id.iv_head_left).setImageResource(R.drawable.skin_head_blue_unchecked)
                    findViewById<ImageView>(R.id.iv_head_right).setImageResource(R.drawable.skin_head_orange_checked)
                    isStudent = true
                    findViewById<TextView>(R.id.tv_right_text).textColor = Color.parseColor("#F39800")
                    findViewById<TextView>(R.id.tv_send_code).textColor = Color.parseColor("#F39800")
                    findViewById<TextView>(R.id.tv_left).textColor = Color.parseColor("#666666")
                    setBtnColor()
                }
            }
            R.id.tv_send_code->{  // 发送验证码
                val phone =  findViewById<EditText>(R.id.et_phone).text.toString()
                // Only an exactly 11-character phone is sent; any other length, including empty,
                // falls through to the toast.
                if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                    // A new Timer is created on every accepted tap, and only the countdown it
                    // schedules cancels it.
                    val timer = Timer()
                    WaitDialog.show(this,"请稍候")
                    WaitDialog.dismiss(5000)

                    // Tagged with this activity, and the body is the JSON object holding the
                    // single key phone.
                    MyOkHttp.post("system/sms/register")
                        .tag(this)
                        .upJson(GsonUtils.toJson(mapOf("phone" to phone)))
                        .execute(object :
                            JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                WaitDialog.dismiss()
                                runOnUiThread {
                                    response?.body()?.let {
                                        // Only server code 200 starts the countdown; any other
                                        // code shows the server's msg in a dialog and leaves the
                                        // button usable.
                                        if (it.code == 200) {
                                            timer.schedule(object : TimerTask() {
                                                // Counts down from a copy of currentTime. Example:
                                                // with 60 the first tick, at delay 0, decrements to
                                                // 59 and shows 等待59s; the 60th tick shows 等待0s and
                                                // the 61st restores the button.
                                                var count = currentTime
                                                override fun run() {
                                                    if (count > 0) {
                                                        count--
                                                        runOnUiThread {
                                                            // The label is made unclickable on every tick so a
                                                            // second request cannot start while counting down.
                                                            findViewById<TextView>(R.id.tv_send_code)?.isClickable = false
                                                            findViewById<TextView>(R.id.tv_send_code)?.text = "等待${count}s"
                                                            findViewById<TextView>(R.id.tv_send_code)?.setTextColor(
                                                                ContextCompat.getColor(
                                                                    this@V2RegisterActivity,
                                                                    R.color.common_gray
                                                                )
                                                            )

                                                        }
                                                    } else {
                                                        runOnUiThread {
                                                            findViewById<TextView>(R.id.tv_send_code)?.isClickable = true
                                                            findViewById<TextView>(R.id.tv_send_code)?.text = "重新发送"
                                                            findViewById<TextView>(R.id.tv_send_code)?.setTextColor(
                                                                ContextCompat.getColor(
                                                                    this@V2RegisterActivity,
                                                                    R.color.common_blue
                                                                )
                                                            )
                                                            // Stops the Timer's background thread; it is posted
                                                            // to the UI thread together with the label reset.
                                                            timer.cancel()
                                                        }
                                                        // Cancels this TimerTask directly in run(), so no
                                                        // further ticks execute even before the posted
                                                        // timer.cancel() runs.
                                                        cancel()
                                                    }
                                                }
                                            }, 0, 1000)
                                        } else {
                                            MessageDialog.show(this@V2RegisterActivity,"提示",it.msg)
                                        }
                                    }
                                }
                            }
                        })

                } else {
                    ToastUtils.showLong("手机号码必须为11位")
                }
            }
        }
    }

    /**
     * Called for both et_phone and et_code, so editing either field re-checks whether confirm may
     * be enabled.
     */
    override fun afterTextChanged(s: Editable?) {
        setBtnColor()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the immersive flags every time the window regains focus, keeping the
        // navigation bar hidden; IMMERSIVE_STICKY lets a swipe show it briefly before it hides
        // again.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView: View = window.decorView
            val option =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = option
        }
    }

    /**
     * Only called after the server accepts the code; setType is always 1 from this screen.
     */
    private fun doRegister(phoneNum:String,smsCode:String){
        startActivity<RegisterSetPassActivity>("phoneNum" to phoneNum,
            "smsCode" to smsCode,"isStudent" to isStudent,"setType" to 1)
    }


    /**
     * Invoked by the confirm button; checks happen in order: role chosen, phone non-empty, code
     * non-empty, then the server check.
     */
    override fun callback() {
        //点击下一步按钮时才校验验证码
        if (!isClickable){
            toast("请选择注册身份")
            return
        }
        // Here the phone is only checked for being non-empty, not for length 11, so it relies on
        // the button having been enabled by setBtnColor().
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {
            val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString()
            val smsCode = findViewById<EditText>(R.id.et_code)?.text.toString()
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showShort("验证码不能为空")
                return
            }
            WaitDialog.showWait(this,"请稍候")
            WaitDialog.dismiss(3000)
            // The request body carries both phone and smsCode; a non-200 reply shows the server
            // msg as a long toast and stays on this screen.
            MyOkHttp.post("system/sms/register/check")
                .tag(this)
                .upJson(GsonUtils.toJson(mapOf("phone" to phoneNum, "smsCode" to smsCode)))
                .execute(object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                // The wait dialog is dismissed here only when a body is present;
                                // otherwise the 3000 passed above is the only path to dismissal.
                                response?.body()?.let {
                                    WaitDialog.dismiss()
                                    if (it.code == 200) {
                                        doRegister(phoneNum,smsCode)

                                        // Finishes after starting the next screen so back
                                        // navigation skips this step.
                                        finish()

                                    } else {
                                        ToastUtils.showLong(it.msg)
                                    }
                                }

                            }
                        })
        }else{
            this.toast("请输入手机号码")
        }

    }
    /**
     * Enables the confirm button only when the phone is exactly 11 characters and the code is
     * non-empty, passing isStudent through so the button styling follows the chosen role.
     */
    private fun setBtnColor(){
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone)?.text) &&
            findViewById<EditText>(R.id.et_phone)?.text?.length == 11 &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.et_code)?.text)
        ) {
            findViewById<CommonConfirmButton>(R.id.btn_next)?.setCanClickable(true,isStudent)
        } else {
            findViewById<CommonConfirmButton>(R.id.btn_next)?.setCanClickable(false,isStudent)
        }

    }
}
