/*
 * Runs the login chain for a phone and password and reports the outcome through two LiveData
 * values. The first step is login(). Each successful step starts the next one: the password token
 * request, then the user-info fetch, then a refresh-token exchange, then the local profile save
 * with navigation, and finally the chat SDK login. Every step writes what it learns into
 * MmkvHelper, so later steps read values stored by earlier ones, such as USER_ID for the chat
 * login. A failure posts text to errorMsg, and the chat login's success posts "success" to
 * loginSuccess.
 */
package com.sellelio.login.v1.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.bean.user.RefreshToken
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.common.widget.changeskin.SkinManager
import com.sellelio.login.v1.data.bean.Data
import com.sellelio.network.bean.AppResponseBody
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class LoginModelUtils : ViewModel() {
    /**
     * Receives server messages and network-error text from every step of the chain; callers
     * observe it through loginFileMsg().
     */
    private var errorMsg: MutableLiveData<String> = MutableLiveData()
    /**
     * Is set only once the chat SDK login succeeds, so observers see "success" after every earlier
     * step has finished; callers read it through loginSuccess().
     */
    private var loginSuccess: MutableLiveData<String> = MutableLiveData()

    /**
     * On code 200 this stores both tokens and the username, then fetches user info. Any other code
     * posts the server message, and a null body or a failed request posts a network error.
     */
    fun login(username: String, password: String) {
        // Password-grant form for the oauth/token endpoint, sent as form params rather than JSON.
        val params = HttpParams()
        params.put("client_id", "app")
        params.put("client_secret", "secret")
        params.put("grant_type", "password")
        params.put("userType", "phone")
        params.put("username", username)
        params.put("password", password)
        MyOkHttp.post("oauth/token")
            .params(params)
            .execute(object : JsonCallback<AppResponseBody<Data>>() {
                override fun onSuccess(response: Response<AppResponseBody<Data>>) {
                    response.body()?.let {
                        if (it.code == 200) {
                            // 存储token用于校验登陆状态
                            MmkvHelper.getInstance().putString("access_token", it.data.access_token)
                            MmkvHelper.getInstance().putString("refresh_token", it.data.refresh_token)
                            MmkvHelper.getInstance().putString("username", username)
                            // Passes the login response along so that the refresh token it holds
                            // can be exchanged once the user info arrives.
                            getUserInfo(it.data)
                        } else {
                            errorMsg.postValue(it.msg)
                        }
                    } ?: errorMsg.postValue("网络错误请重试")
                }

                override fun onError(response: Response<AppResponseBody<Data>>?) {
                    super.onError(response)
                    errorMsg.postValue("网络错误请重试")
                }
            })
    }

    /**
     * Second step of the chain: it stores the profile fields and picks the identify value and skin
     * from the role. A null response or body posts nothing, so the chain stops silently in that
     * case.
     */
    private fun getUserInfo(loginRep: Data) {
        MyOkHttp.get("user/manage/userInfo")
            .execute(object : JsonCallback<AppResponseBody<CommonUserInfo>>() {
                override fun onSuccess(response: Response<AppResponseBody<CommonUserInfo>>?) {
                    response?.let {
                        it.body()?.let {
                            if (it.code == 200) {
                                MmkvHelper.getInstance().putString("nickName", it.data.nickName)
                                MmkvHelper.getInstance().putString("schoolName", it.data.schoolName)
                                MmkvHelper.getInstance().putString("REAL_IDENTIFY", it.data?.role)
                                // Writes a default identify first, and the role branch below
                                // overwrites it.
                                MmkvHelper.getInstance().putString("identify", "teacher")
                                // 适配角色
                                MmkvHelper.getInstance().putString("REAL_IDENTIFY", it.data?.role)
                                val role = it.data.role
                                // Roles are matched by substring, with TEACHER checked first. For
                                // example, a role string "ROLE_TEACHER,ROLE_PARENTS" takes the
                                // teacher branch, not the PARENTS one.
                                if (role.contains("TEACHER")) {
                                    MmkvHelper.getInstance().putInt("SCHOOL_ID", it.data.schoolId)
                                    MmkvHelper.getInstance().putString("identify", "teacher")
                                    SkinManager.getInstance().changeSkin("")
                                } else if (role.contains("PARENTS")) {
                                    MmkvHelper.getInstance().putInt("SCHOOL_ID", it.data.schoolId)
                                    MmkvHelper.getInstance().putString("identify", "student")
                                    SkinManager.getInstance().changeSkin("student")
                                } else {
                                    MmkvHelper.getInstance().putString("identify", "teacher")
                                    SkinManager.getInstance().changeSkin("")
                                }

                                // Moves on to the token exchange only after the role-dependent
                                // values are stored.
                                refreshToken(loginRep.refresh_token, it.data)
                            } else {
                                errorMsg.postValue(it.msg)
                            }
                        }
                    }
                }

                override fun onError(response: Response<AppResponseBody<CommonUserInfo>>?) {
                    super.onError(response)
                    errorMsg.postValue("网络错误请重试")

                }
            })
    }

    /**
     * Exchanges a refresh token for a new token pair. An empty argument falls back to the
     * refresh_token stored by login().
     */
    private fun refreshToken(s: String?, userInfo: CommonUserInfo?) {
        var refresh = if (TextUtils.isEmpty(s)) {
            MmkvHelper.getInstance().getString("refresh_token")

        } else s

        // With no refresh token from either source, the method only resets identify to teacher and
        // posts to neither LiveData.
        if (!TextUtils.isEmpty(refresh)) {
            val params = HttpParams()
            params.put("client_id", "app")
            params.put("client_secret", "secret")
            params.put("grant_type", "refresh_token")
            params.put("userType", "username")
            params.put("refresh_token", refresh)
            MyOkHttp.post("oauth/token")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<AppResponseBody<RefreshToken>>() {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<AppResponseBody<RefreshToken>>?) {
                        response?.let {
                            it.body()?.let {
                                if (it.code == 200) {
                                    val data = it.data
                                    MmkvHelper.getInstance().putString("access_token", data.access_token)
                                    MmkvHelper.getInstance().putString("refresh_token", data.refresh_token)
                                    // loginComplete must run before imLogin, because imLogin reads
                                    // USER_ID, which loginComplete writes.
                                    loginComplete(userInfo)
                                    imLogin()
                                } else {
                                    errorMsg.postValue(it.msg)
                                }
                            }
                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<AppResponseBody<RefreshToken>>?) {
                        super.onError(response)
                        errorMsg.postValue("网络错误请重试")
                    }
                })
        } else {
            MmkvHelper.getInstance().putString("identify", "teacher")
        }
    }

    /**
     * Copies the user profile into MmkvHelper, and the user ID and MQTT credentials into SPUtils
     * as well, then opens the main screen by route. Navigation happens here, before the chat login
     * result is known.
     */
    private fun loginComplete(data: CommonUserInfo?) {
        MmkvHelper.getInstance().putObject("USER_INFO", data) //账户信息
        MmkvHelper.getInstance().putString("USER_ID", data?.id!!.toString())//用户ID
        MmkvHelper.getInstance().putString("USER_PHONE", data?.phone)//用户手机号
        MmkvHelper.getInstance().putInt("STUDENT_ID", data?.studentId)//学生ID
        MmkvHelper.getInstance().putString("USER_NAME", data?.username)//用户账号
        MmkvHelper.getInstance().putString("USER_NAME", data?.nickName)//用户昵称
        MmkvHelper.getInstance().putString("MQTT_USERNAME", data?.mqttUsername)//mqtt
        MmkvHelper.getInstance().putString("MQTT_PASSWORD", data?.mqttPassword)//mqtt
        MmkvHelper.getInstance().putInt("USER_SEX", data?.gender)//用户性别

        SPUtils.getInstance().put("USER_ID", data?.id!!.toString())//用户ID
        SPUtils.getInstance().put("MQTT_USERNAME", data?.mqttUsername)//mqtt
        SPUtils.getInstance().put("MQTT_PASSWORD", data?.mqttPassword)//mqtt
        ARouter.getInstance().build("/main/Main").navigation()

    }

    /**
     * Last step: it fetches a signature through QCloudUtils and logs into TUIKit with the stored
     * USER_ID.
     */
    private fun imLogin() {
        QCloudUtils.getSign(object : JsonCallback<AppResponseBody<LiveTencentSign>>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<AppResponseBody<LiveTencentSign>>?) {
                response?.let {
                    it.body()?.let {
                        if (it.code == 200) {
                            val userSign = it.data.userSign
                            TUIKit.login(MmkvHelper.getInstance().getString("USER_ID"), userSign, object : IUIKitCallBack {
                                override fun onError(module: String, code: Int, desc: String) {
                                    LogUtils.e("登录失败, errCode = " + code + ", errInfo = " + desc)
                                    errorMsg.postValue("登录失败, errCode = " + code + ", errInfo = " + desc)
                                }

                                override fun onSuccess(data: Any) {
                                    val manager = TIMManager.getInstance()
                                    // The status value is only logged and does not change the
                                    // outcome.
                                    when (manager.loginStatus) {
                                        1 -> {
                                            LogUtils.e("loginStatus", "IM已登录")
                                        }
                                        2 -> {
                                            LogUtils.e("loginStatus", "IM登录中")
                                        }
                                        3 -> {
                                            LogUtils.e("loginStatus", "IM无登录")
                                        }
                                    }
                                    val mPreferences = Utils.getApp().getSharedPreferences("userInfo", 0)
                                    val editor = mPreferences.edit()
                                    // Sets the auto_login flag in the userInfo preferences before
                                    // reporting success.
                                    editor.putBoolean("auto_login", true)
                                    editor.apply()
                                    loginSuccess.postValue("success")
                                }

                            })
                        } else {
                            errorMsg.postValue(it.msg)
                        }
                    }
                }
            }
        })
    }

    fun loginSuccess(): MutableLiveData<String> {
        return loginSuccess
    }

    fun loginFileMsg(): MutableLiveData<String> {
        return errorMsg
    }
}
