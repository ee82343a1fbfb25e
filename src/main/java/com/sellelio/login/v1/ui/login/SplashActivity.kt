/*
 * Launch screen that routes onward to the main route. A launch that merely brings an existing task
 * to the front finishes at once. Otherwise the screen goes full-screen and creates
 * SplashViewModel. If a stored refresh_token exists, it asks the view model to log in and
 * navigates when the callback runs; with no token it stores identify "teacher" and navigates
 * straight away. Each onStart disconnects MQTT and logs the launching intent through
 * Utils.printBundle.
 */
package com.sellelio.login.v1.ui.login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.login.R
import com.sellelio.login.v1.ui.viewmodel.SplashViewModel

/**
 *启动页面
 */
class SplashActivity : AppCompatActivity() {

    private val TAG: String = "javaClass"
    lateinit var splashViewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Launched again while the task already exists: just bring the existing task forward
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            // Returning here skips the view model and initView entirely.
            return
        }
        ImmersionBar.with(this)
            .statusBarAlpha(0f)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fitsSystemWindows(false)
            .init()
        setContentView(R.layout.activity_splash)
        // Must be assigned before initView, which calls login on it.
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        initView()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Any exception is logged and swallowed, so the splash flow goes on even if the
            // disconnect fails.
            MqttApi.disconnect()
        } catch (e: Exception) {
            LogUtils.e(e.message.toString() + "")
        }
        Utils.printBundle(intent)
    }

    private fun initView() {
        // The layout's params are set to the full screen size during onCreate, before the first
        // layout pass.
        findViewById<FrameLayout>(R.id.lay)?.layoutParams?.width = ScreenUtils.getScreenWidth()
        findViewById<FrameLayout>(R.id.lay)?.layoutParams?.height = ScreenUtils.getScreenHeight()
        val token = MmkvHelper.getInstance().getString("refresh_token")
        val start = System.currentTimeMillis()
        // A null or empty token takes the else branch.
        if (!TextUtils.isEmpty(token)) {
            //添加Rest请求
            splashViewModel.login(token) {
                val end = System.currentTimeMillis()
                // Integer division truncates, so for example 1800 ms logs "1s".
                LogUtils.e("LoginTime", "${(end - start) / 1000}s")
                jumpToMain()
            }
        } else {
            val end = System.currentTimeMillis()
            LogUtils.e("LoginTime", "${(end - start) / 1000}s")
            MmkvHelper.getInstance().putString("identify", "teacher")
            jumpToMain()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags are applied again on every focus gain.
        if (hasFocus) {
            val decorView = window.decorView
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = option
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    private fun jumpToMain() {
        ARouter.getInstance().build("/main/Main").navigation()
        // Finishing removes the splash screen, so Back from main does not return to it.
        finish()
    }

    object Utils {

        private val TAG = Utils::class.java.simpleName
        const val REQ_PERMISSION_CODE = 0x100

        /**
         * print custom messages.
         */
        fun printBundle(intent: Intent?) {

            LogUtils.i(TAG, "intent: $intent")
            // With a null intent, only the intent line is logged.
            if (intent == null) {
                return
            }
            val bundle = intent.extras
            LogUtils.i(TAG, "bundle: $bundle")
            // With no extras, each query parameter of the intent URI is logged. A null URI gives a
            // null set, so nothing is logged; uri is non-null whenever set is.
            if (bundle == null) {
                val uri = intent.data
                val set = uri?.queryParameterNames
                if (set != null) {
                    for (key in set) {
                        val value = uri!!.getQueryParameter(key)
                        LogUtils.i(TAG, "push scheme url key: $key value: $value")
                    }
                }
            } else {
                // "ext" is logged first (null if absent), then every extra key with its value.
                LogUtils.i(TAG, "push custom data ext: " + bundle.getString("ext"))
                val set = bundle.keySet()
                if (set != null) {
                    for (key in set) {
                        val value = bundle[key]
                        LogUtils.i(TAG, "push custom data key: $key value: $value")
                    }
                }
            }
        }
    }

}
