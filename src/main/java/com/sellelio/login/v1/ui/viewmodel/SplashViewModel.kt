/*
 * Refreshes the session from a saved refresh token, then signs in to Tencent IM, and calls the
 * caller's callback once the whole chain ends. login posts the refresh token to oauth/token and
 * stores the new access and refresh tokens in MMKV. Only after that does it run imLogin. imLogin
 * fetches a user signature through QCloudUtils and passes it, with the stored USER_ID, to
 * TUIKit.login. Each handled success or failure ends in call, so the caller is released whichever
 * step stops the chain.
 */
package com.sellelio.login.v1.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.bean.user.RefreshToken
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.network.bean.AppResponseBody
import com.sellelio.network.bean.Arp
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class SplashViewModel : ViewModel() {

    /**
     * 获取签名后登录腾讯IM
     */
    internal fun imLogin(call: () -> Unit) {
        // Step one of the IM sign-in: request the signature that TUIKit.login needs as its second
        // argument.
        QCloudUtils.getSign(object :
            JsonCallback<AppResponseBody<LiveTencentSign>>() {
            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign>>?) {
                // A null response still calls call, so a caller waiting on it is released.
                response?.let {
                    // A null body ends the flow after calling call, so the caller still gets a
                    // completion signal in that case.
                    val data = it.body() ?: return call()
                    // Only code 200 goes on to IM login; any other code skips it but still calls
                    // call.
                    if (data.code == 200) {
                        // A 200 reply with no userSign ends the flow here without trying IM login.
                        val userSquare = data.data?.userSign ?: return call()
                        //腾讯IM登录
                        TUIKit.login(
                            MmkvHelper.getInstance().getString("USER_ID"),
                            userSquare,
                            object : IUIKitCallBack {
                                override fun onSuccess(data: Any) {
                                    LogUtils.e("登录成功", data)
                                    // 1: 已登录, 2: 登录中, 3: 无登录
                                    when (TIMManager.getInstance().loginStatus) {
                                        1 -> LogUtils.e("loginStatus", "IM已登录")
                                        2 -> LogUtils.e("loginStatus", "IM登录中")
                                        3 -> LogUtils.e("loginStatus", "IM无登录")
                                    }
                                    // The auto_login flag is set only on IM success, so a failed
                                    // IM login leaves it untouched; apply writes it in the
                                    // background.
                                    val sp =
                                        Utils.getApp().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                                    val editor = sp.edit()
                                    editor.putBoolean("auto_login", true)
                                    editor.apply()
                                    //返回登录结果
                                    call()
                                }

                                // IM failure does not clear the stored tokens; it only logs and
                                // releases the caller.
                                override fun onError(module: String, code: Int, desc: String) {
                                    LogUtils.e("IM登录失败, errCode = $code, errInfo = $desc")
                                    call()
                                }
                            })
                    } else {
                        call()
                    }
                } ?: call()
            }

            // A failed signature request runs the base handling first, then releases the caller.
            override fun onError(response: Response<AppResponseBody<LiveTencentSign>>?) {
                super.onError(response)
                call()
            }
        })

    }

    /**
     * Runs the refresh_token grant; call runs once, either after the IM step or straight away on
     * any failure.
     */
    fun login(refreshToken: String, call: () -> Unit) {
        MyOkHttp.post("oauth/token")
            .tag(this)
            .params(HttpParams().apply {
                put("client_id", "app")
                put("client_secret", "secret")
                put("grant_type", "refresh_token")
                put("userType","username")
                put("refresh_token", refreshToken)
            })
            .execute(object : JsonCallbackImpl<Arp<RefreshToken>, RefreshToken>() {
                // Both tokens are saved before the IM step starts, so they stay stored even if the
                // IM login later fails.
                override fun success(data: RefreshToken) {
                    MmkvHelper.getInstance().putString("access_token", data.access_token)
                    MmkvHelper.getInstance().putString("refresh_token", data.refresh_token)
                    imLogin {
                        call()
                    }
                }

                override fun onError(response: Response<Arp<RefreshToken>>?) {
                    super.onError(response)
                    // The caller is released before the status code and exception are logged.
                    call()
                    LogUtils.e("onError......", response?.code(), response?.exception)
                }

                override fun empty() {
                    // call runs before the cached login data is cleared, so the callback runs
                    // while that data is still present.
                    call()
                    LoginStateCodeUtils.clearAllCacheData()
                }

                override fun error(msg: String, code: Int, isShow: Boolean) {
                    super.error(msg, code, isShow)
                    call()
                }
            })
    }
}
