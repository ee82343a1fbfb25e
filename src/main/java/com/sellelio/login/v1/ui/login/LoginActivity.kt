/*
 * Shows the login form, checks that the phone and password fields are filled in, and passes them
 * to a LoginModelUtils view model. Two LiveData outputs from that view model drive the result: one
 * carries an error text that is shown in a dialog, and the other signals success and starts
 * navigation to the main route. onCreate must get the view model before initView and initData run,
 * because both the observers and the click handler use it. All buttons share one listener that
 * acts on the view id, and every resume sends a finish broadcast.
 */
package com.sellelio.login.v1.ui.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.WaitDialog
import com.sellelio.base.activity.BaseActivity
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.common.views.CommonToolbar
import com.sellelio.login.R
import com.sellelio.login.v1.ui.register.V2RegisterActivity
import kotlinx.android.synthetic.main.activity_v2_login.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

@Route(path = "/login/Login")
class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before any observer or click can read it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoginViewModel: LoginModelUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v2_login)
        // Gives a transparent white status bar with dark icons when needed and a hidden navigation
        // bar; fitsSystemWindows keeps the content from sliding under the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarAlpha(0.0f)
            .autoDarkModeEnable(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .fitsSystemWindows(true).init()
        // Scoped to this activity, so the same instance and its LiveData survive a configuration
        // change.
        mLoginViewModel = ViewModelProviders.of(this).get(LoginModelUtils::class.java)
        initView()
        initData()
    }

    private fun initData() {
        // On the error path the wait dialog is closed first, so the message dialog with the
        // returned text is not covered by it.
        mLoginViewModel.loginFileMsg().observe(this, Observer {
            WaitDialog.dismiss()
            MessageDialog.show(
                this,
                "提示",
                it
            )
        })
        mLoginViewModel.loginSuccess().observe(this, Observer { s ->
            WaitDialog.dismiss()
            ToastUtils.showLong("登录成功")
            // The route is built here, and this activity closes only in onArrival, after the main
            // route has been reached. If the route is lost or interrupted, the login screen stays
            // open. The view model has already opened the main screen, so single-top reuses it.
            ARouter.getInstance().build("/main/Main").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(
                this,
                object : NavigationCallback {
                    override fun onArrival(postcard: Postcard?) {
                        finish()
                    }

                    override fun onFound(postcard: Postcard?) {
                    }

                    override fun onInterrupt(postcard: Postcard?) {
                    }

                    override fun onLost(postcard: Postcard?) {
                    }
                })
        })
    }

    private fun initView() {
        // The safe call leaves the protocol row without a handler when the view is null.
        ll_protocol?.onClick {
            ARouter.getInstance().build("/protocol/Protocol").navigation()
        }
        // All three buttons use this activity as their listener, and onClick picks the action by
        // view id.
        login.setOnClickListener(this)
        btn_register.setOnClickListener(this)
        btn_forget_pass.setOnClickListener(this)

        toolbar.setLeftCallback(object : CommonToolbar.LeftCallback {
            override fun callback() {
                // Unlike the options-menu path, this path also finishes the login screen.
                ARouter.getInstance().build("/main/Main").navigation()
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including when returning from the register or forgot-password
        // screens; only receivers registered for this action react to it.
        sendBroadcast(Intent("com.sellelio.main.ui.FINISH_ACTIVITY"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_register -> {
                startActivity<V2RegisterActivity>()
            }

            R.id.btn_forget_pass -> {
                ARouter.getInstance().build("/forgetpass/ForgetPass").navigation()
            }

            R.id.login -> {
                // The checks run in order, so an empty phone field is reported before an empty
                // password, and the view model is not called at all.
                if (TextUtils.isEmpty(username.text)) {
                    ToastUtils.showLong("请输入手机号码")
                    return
                }
                if (TextUtils.isEmpty(password.text)) {
                    ToastUtils.showLong("请输入密码")
                    return
                }
                // Click callbacks already run on the main thread, so this block runs at once.
                runOnUiThread {
                    WaitDialog.show(this, "请稍候...")
                    //登录时先清除之前的缓存
                    LoginStateCodeUtils.clearAllCacheData();
                    // Schedules the wait dialog to close after 4500 ms, so it goes away even if
                    // neither LiveData emits; either observer may close it sooner.
                    WaitDialog.dismiss(4500)
                    mLoginViewModel.login(
                        username.text.toString(),
                        password.text.toString()
                    )
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // IMMERSIVE_STICKY exists from API 19 on; setting the flags again on each focus gain hides
        // the navigation bar after a dialog or a swipe has shown it.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the home button, opens the main route, while this activity
        // stays open.
        ARouter.getInstance().build("/main/Main").navigation()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
