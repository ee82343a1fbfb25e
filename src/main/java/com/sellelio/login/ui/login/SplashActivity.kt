/*
 * Shows a full-screen splash layout that fades in, and when the fade ends, decides where the app
 * goes next. With no stored refresh token it routes straight to the main screen. Otherwise it
 * posts the token to the OAuth endpoint, stores the returned tokens, fetches an IM signature and
 * logs into TUIKit before routing. Most failures along this chain fall back to jumpToMain, which
 * routes through ARouter and finishes the splash once the route arrives. onStart separately drops
 * any MQTT connection and logs what the launching intent carried.
 */
package com.sellelio.login.ui.login

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.bean.user.RefreshToken
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.login.R
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class SplashActivity : BaseActivity() {


    private val TAG = "javaClass"

    /**
     * printBundle only logs. A null intent logs and returns. Without extras it logs every query
     * parameter of the intent's data URI. With extras it logs the "ext" string and then every
     * extras key and value.
     */
    object Utils{
        private val TAG = Utils::class.java.simpleName
        fun printBundle(intent: Intent?) {
            LogUtils.i(TAG, "intent: $intent")
            if (intent == null) {
                return
            }
            val bundle = intent.extras
            LogUtils.i(TAG, "bundle: $bundle")
            if (bundle == null) {
                val uri = intent.data
                val keys = uri?.queryParameterNames
                if (keys != null) {
                    for (key in keys) {
                        // uri cannot be null here because keys were read from it, which is why the
                        // non-null assertion holds.
                        val value = uri!!.getQueryParameter(key)
                        LogUtils.i(TAG, "push scheme url key: $key value: $value")
                    }
                }
            } else {
                val data = bundle.getString("ext")
                LogUtils.i(TAG, "push custom data ext: $data")
                val keys = bundle.keySet()
                if (keys != null) {
                    for (key in keys) {
                        // The bundle index reads a value of any type, so each value is logged
                        // through its string form.
                        val value = bundle[key]
                        LogUtils.i(TAG, "push custom data key: $key value: $value")
                    }
                }
            }
        }
        const val REQ_PERMISSION_CODE = 0x100
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A brought-to-front launch means the task already exists; finishing here keeps the splash
        // flow from running again on top of it.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        // The status bar is made transparent and the bars hidden before the layout is inflated.
        ImmersionBar.with(this)
                .statusBarAlpha(0f)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(true)
                .init()
        setContentView(R.layout.activity_splash)
        // animateImage looks up R.id.lay, so it must run after setContentView; its end callback is
        // what starts initView.
        animateImage()
        val lay = findViewById<ConstraintLayout>(R.id.lay)
        // Stretches the root layout to the screen size that ScreenUtils reports, in pixels.
        lay?.layoutParams?.width = ScreenUtils.getScreenWidth()
        lay?.layoutParams?.height = ScreenUtils.getScreenHeight()
    }

    override fun onStart() {
        super.onStart()
        try {
            // A failed disconnect is only logged; appending "" turns a null message into the text
            // "null" rather than passing null.
            MqttApi.disconnect()
        } catch (ex: Exception) {
            LogUtils.e(ex.message + "")
        }


        // This runs on every onStart, so returning to the activity logs the same intent again.
        Utils.printBundle(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        // A null or empty refresh token means there is no saved session, so no network call is
        // made.
        val refreshToken = MmkvHelper.getInstance().getString("refresh_token")
        if (TextUtils.isEmpty(refreshToken)) {
            MmkvHelper.getInstance().putString("identify", "teacher")
            jumpToMain()
            return
        }

        //刷新token
        val params = HttpParams()
        params.put("client_id", "app") //oauth验证客户端id
        params.put("client_secret", "secret") //oauth验证密钥
        params.put("grant_type", "refresh_token") //oauth验证类型
        params.put("userType", "username") //用户类型
        params.put("refresh_token", refreshToken)
        // The request is tagged with this activity, so it can be addressed by that tag with OkGo's
        // tag-based calls.
        MyOkHttp.post("oauth/token")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<AppResponseBody<RefreshToken?>?>() {
                    override fun onSuccess(response: Response<AppResponseBody<RefreshToken?>?>?) {
                        // A null response or body matches no branch, so no navigation happens and
                        // the splash stays on screen.
                        if (response != null && response.body() != null) {
                            // On code 200 the tokens are stored only when data is present, but
                            // imLogin runs either way.
                            if (response.body()!!.code == 200) {
                                if (response.body()!!.data != null) {
                                    MmkvHelper.getInstance()
                                            .putString("access_token", response.body()!!.data!!.access_token)
                                    MmkvHelper.getInstance()
                                            .putString("refresh_token", response.body()!!.data!!.refresh_token)
                                }
                                imLogin()
                            } else {
                                // Outside environment 1, a dialog shows the server code and msg.
                                // OK routes to the main screen and clears cached data. Cancel
                                // routes without clearing. In environment 1 both steps happen
                                // directly, with no dialog.
                                if (AppConfig.currentEnvironment() != 1) {
                                    MessageDialog.show(this@SplashActivity, "提示", "刷新token过期：" + response.body()!!.code + "," + response.body()!!.msg)
                                            .setOkButton("确定")
                                            .setCancelButton("取消")
                                            .setOnOkButtonClickListener { baseDialog, _ ->
                                                jumpToMain()
                                                LoginStateCodeUtils.clearAllCacheData()
                                                baseDialog.doDismiss()
                                                false
                                            }
                                            .setOnCancelButtonClickListener { baseDialog, v ->
                                                jumpToMain()
                                                false
                                            }
                                } else {
                                    jumpToMain()
                                    LoginStateCodeUtils.clearAllCacheData()
                                }
                            }
                        }
                    }

                    // A failed request routes to the main screen but leaves the stored tokens
                    // untouched.
                    override fun onError(response: Response<AppResponseBody<RefreshToken?>?>?) {
                        super.onError(response)
                        jumpToMain()
                    }

                })
    }

    private fun animateImage() {
        // 加载动画效果
        val anim = AlphaAnimation(0.4f, 1.0f)
        // 设置动画执行时间
        anim.duration = 1000

        // 给布局添加动画效果
        val lay = findViewById<ConstraintLayout>(R.id.lay)
        lay.startAnimation(anim)

        // 给animation对象绑定监听器
        anim.setAnimationListener(object : AnimatorListenerAdapter(), Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                initView()
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are set again each time the window regains focus, for example after the token
        // dialog closes, so the bars stay hidden.
        if (hasFocus) {
            val window = window
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE //布局保持稳定
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //布局会扩展到导航栏空间
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //布局会扩展到状态栏空间
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    or View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = option
            // The window background is set to white.
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fetches an IM user signature through QCloudUtils, then logs into TUIKit with the stored
     * USER_ID. A non-200 code, a failed request or a failed IM login each route to the main screen
     * without saving the login state.
     */
    fun imLogin() {
        QCloudUtils.getSign(object : JsonCallback<AppResponseBody<LiveTencentSign?>?>() {
            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign?>?>?) {
                // A null response or body navigates to the main screen without the IM login.
                if (response == null || response.body() == null) {
                    jumpToMain()
                    return
                }
                if (response.body()!!.code == 200) {
                    // A 200 reply with null data navigates to the main screen without the IM
                    // login.
                    val sign = response.body()!!.data ?: run { jumpToMain(); return }
                    val userSign = sign.userSign
                    //IM登录
                    TUIKit.login(MmkvHelper.getInstance().getString("USER_ID"), userSign, object : IUIKitCallBack {
                        override fun onError(module: String, code: Int, desc: String) {
                            LogUtils.e("登录失败, errCode = $code, errInfo = $desc")
                            jumpToMain()
                        }

                        override fun onSuccess(data: Any) {
                            //保存登陆状态
                            val sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE) // 私有数据
                            // 获得编辑器
                            val editor = sharedPreferences.edit()
                            editor.putBoolean("auto_login", true) // 存入当前状态
                            // 提交修改
                            editor.apply()
                            jumpToMain()
                        }
                    })
                } else {
                    jumpToMain()
                }
            }

            override fun onError(response: Response<AppResponseBody<LiveTencentSign?>?>?) {
                super.onError(response)
                jumpToMain()
            }
        })
    }

    fun jumpToMain() {
        // Routes with this activity as context. onArrival finishes the splash so Back does not
        // return to it.
        ARouter.getInstance().build("/main/Main").navigation(this, object : NavigationCallback {
            override fun onFound(postcard: Postcard) {
            }

            override fun onLost(postcard: Postcard) {
                // If the route is not found, navigation is retried once with no context or
                // callback. The splash is then not finished by this path.
                ARouter.getInstance().build("/main/Main").navigation()
            }

            override fun onArrival(postcard: Postcard) {
                finish()
            }

            override fun onInterrupt(postcard: Postcard) {
            }
        })
    }
}
