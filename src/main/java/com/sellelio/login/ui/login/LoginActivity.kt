/*
 * This is a login screen. It reads a phone number and password, changes the login button's look as
 * the user types, checks both fields when the button is clicked, and passes them to
 * LoginModelUtils. The outcome comes back through two observed streams. A failure text is shown in
 * a message dialog. A success shows a toast and routes to "/main/Main", closing this screen once
 * the route arrives. onCreate must set the layout and get the view model before initView and
 * initData run, because both use them.
 */
package com.sellelio.login.ui.login

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.WaitDialog
import com.sellelio.base.activity.BaseActivity
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.common.views.CommonToolbar
import com.sellelio.login.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), TextWatcher, View.OnClickListener {

    /**
     * Assigned in onCreate before any listener or observer is attached, so no callback can reach
     * it uninitialised.
     */
    private lateinit var mLoginViewModel: LoginModelUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logins)

        // Gives a white, fully transparent status bar with automatic dark icons and a hidden
        // navigation bar. fitsSystemWindows keeps the content clear of the status bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0f)
            .autoDarkModeEnable(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .fitsSystemWindows(true)
            .init()

        // ViewModelProviders scopes this instance to the activity, so it is kept across
        // configuration changes.
        mLoginViewModel =
            ViewModelProviders.of(this@LoginActivity).get(LoginModelUtils::class.java)

        initView()
        ARouter.getInstance().inject(this)

        initData()

    }

    private fun initData() {

        // The failure observer dismisses the wait dialog first, so the message dialog is not left
        // under the spinner.
        mLoginViewModel.loginFileMsg().observe(this@LoginActivity,
            Observer<String> { t ->

                WaitDialog.dismiss()
                MessageDialog.show(this@LoginActivity, "提示", t)
            })

        mLoginViewModel.loginSuccess().observe(this@LoginActivity,
            Observer<String> {

                WaitDialog.dismiss()

                ToastUtils.showLong("登录成功")
                // The screen closes only in onArrival. If the route is lost or interrupted, the
                // empty callbacks leave the user on this screen.
                ARouter.getInstance().build("/main/Main")
                    .navigation(this@LoginActivity, object : NavigationCallback {
                        override fun onLost(postcard: Postcard?) {

                        }

                        override fun onFound(postcard: Postcard?) {

                        }

                        override fun onInterrupt(postcard: Postcard?) {

                        }

                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }

                    })

            })

    }

    private fun initView() {

        val username = findViewById<EditText>(R.id.username)
        val password = findViewById<EditText>(R.id.password)
        val login = findViewById<Button>(R.id.login)

        // Because of the ?. call, no handler is set when the layout has no view with this id.
        findViewById<LinearLayout>(R.id.ll_protocol)?.onClick {
            ARouter.getInstance().build("/protocol/Protocol").navigation()
        }

        // 设置登陆按钮和注册按钮的属性
        login.setOnClickListener(this)
        // 用户名和密码修改事件
        username.addTextChangedListener(this)
        // Both fields share one watcher, so afterTextChanged re-reads both fields whichever one
        // changed.
        password.addTextChangedListener(this)

        findViewById<TextView>(R.id.btn_register).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_forget_pass).setOnClickListener(this)

        // The toolbar's left button relaunches the whole app instead of just closing this screen.
        findViewById<CommonToolbar>(R.id.toolbar).setLeftCallback(object :
            CommonToolbar.LeftCallback {
            override fun callback() {
                AppUtils.relaunchApp(false)
            }
        })

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Typing "138" with an empty password gives the tp1 background and common_blue text. Filling
     * both fields switches to tp2 and white. The button stays clickable in both states; emptiness
     * is checked again in onClick.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.username).text) &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.password).text)
        ) {
            findViewById<Button>(R.id.login).setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            findViewById<Button>(R.id.login).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        } else {
            findViewById<Button>(R.id.login).setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            findViewById<Button>(R.id.login).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.common_blue
                )
            )
        }
    }

    override fun onClick(v: View?) {
        // A null view, or any id not listed, falls through to the empty else branch.
        when (v?.id) {

            R.id.btn_register -> {
                startActivity<RegisterActivity>()
            }

            R.id.btn_forget_pass -> {
                ARouter.getInstance().build("/forgetpass/ForgetPass").navigation()
            }

            R.id.login -> {
                // The phone number is checked first, so only the first missing field is reported.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.username).text)) {
                    ToastUtils.showLong("请输入手机号码")
                    return
                } else {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.password).text)) {
                        ToastUtils.showLong("请输入密码")
                        return
                    } else {
                        runOnUiThread {
                            WaitDialog.show(this@LoginActivity, "请稍候...")

                            // Cached login state is cleared before the new request is sent.
                            LoginStateCodeUtils.clearAllCacheData()
                            // The spinner closes after 2500 ms even if no result has arrived. The
                            // observers may dismiss it earlier.
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(2500L)
                                WaitDialog.dismiss()
                            }

                            mLoginViewModel.login(
                                findViewById<EditText>(R.id.username).text.toString(),
                                findViewById<EditText>(R.id.password).text.toString()
                            )
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * These immersive-sticky flags are applied again each time the window regains focus, so the
     * navigation bar hides again after dialogs close. Version 19 is the first API level that has
     * IMMERSIVE_STICKY.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * Any menu item, including home, routes to the main screen before the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ARouter.getInstance().build("/main/Main").navigation()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
