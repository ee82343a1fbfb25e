/*
 * Drives a password login through a chain of asynchronous calls and reports the outcome through
 * two LiveData streams. login posts the credentials to the token endpoint and, on code 200, stores
 * the tokens and username in MmkvHelper before calling getUserInfo. getUserInfo stores profile
 * fields, picks an identify value and a skin on a first login, then calls refreshToken. A
 * successful refresh stores new tokens, persists the user record and opens the main route through
 * loginComplete, then starts imLogin, whose TUIKit success posts to loginSuccess. Most failures
 * post text to errorMsg, so observers should watch both streams.
 */
package com.sellelio.login.ui.login

import android.content.Context
import android.content.SharedPreferences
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
import com.sellelio.common.bean.GetUserInfo
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.bean.user.RefreshToken
import com.sellelio.common.widget.changeskin.SkinManager
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.login.data.bean.Data
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class LoginModelUtils: ViewModel() {
    /**
     * Holds failure text for observers. It is written with postValue from network callbacks, so it
     * can be set from a background thread. Exposed through loginFileMsg.
     */
    private var errorMsg: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives the fixed value "success" only after the TUIKit login in imLogin succeeds, which is
     * the last step of the chain.
     */
    private var loginSuccess: MutableLiveData<String> = MutableLiveData()
    /**
     * Returns at once. The result arrives later on loginSuccess or errorMsg. username is captured
     * by the callback and saved only after a 200 response.
     */
    fun login(username: String, password: String) {
        val params = HttpParams()
        params.put("client_id", "app")
        params.put("client_secret", "secret")
        params.put("grant_type", "password")
        params.put("userType", "phone")
        params.put("username", username)
        params.put("password", password)
        // A null body or a failed request posts a network error message to errorMsg.
        MyOkHttp.post("oauth/token").params(params).execute(object : JsonCallback<AppResponseBody<Data>>() {
            override fun onSuccess(response: Response<AppResponseBody<Data>>) {
                val loginRep = response.body()
                loginRep?.let {
                    // Only code 200 continues the chain. Any other code forwards the server's msg
                    // to errorMsg and stops.
                    if (it.code == 200) {
                        // These tokens are overwritten later by the refreshed pair that
                        // refreshToken stores.
                        MmkvHelper.getInstance().putString("access_token", loginRep.data.access_token)
                        MmkvHelper.getInstance().putString("refresh_token", loginRep.data.refresh_token)
                        MmkvHelper.getInstance().putString("username", username)
                        // Passes the login data on so that refreshToken uses this refresh_token
                        // rather than the stored one.
                        getUserInfo(loginRep.data)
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
     * This is the second step. It chains into refreshToken only on code 200. A null response or
     * body stops the chain without posting any message.
     */
    private fun getUserInfo(loginRep: Data) {
        MyOkHttp.get("user/manage/userInfo").execute(object :
            JsonCallback<AppResponseBody<GetUserInfo>>() {
            override fun onSuccess(response: Response<AppResponseBody<GetUserInfo>>?) {
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code == 200) {
                            MmkvHelper.getInstance().putString("nickName", body.data.nickName)
                            MmkvHelper.getInstance().putString("schoolName", body.data.schoolName)
                            MmkvHelper.getInstance().putString("REAL_IDENTIFY", body.data.role)
                            // The role-based choice runs only when identify is empty, so an
                            // identify value kept from an earlier session is left unchanged. For
                            // example, a role "PARENTS" with no stored identify stores SCHOOL_ID,
                            // sets identify to student and applies the student skin.
                            if(TextUtils.isEmpty(MmkvHelper.getInstance().getString("identify"))){
                                MmkvHelper.getInstance().putString("identify", "teacher")
                                MmkvHelper.getInstance().putString("REAL_IDENTIFY", body.data.role)
                                // TEACHER is checked first, so a role containing both TEACHER and
                                // PARENTS takes the teacher branch. A role with neither gets the
                                // teacher identify and the default skin but no SCHOOL_ID.
                                if(body.data.role.contains("TEACHER")){
                                    MmkvHelper.getInstance().putInt("SCHOOL_ID", body.data.schoolId)
                                    MmkvHelper.getInstance().putString("identify", "teacher")
                                    SkinManager.getInstance().changeSkin("")
                                }else if(body.data.role.contains("PARENTS")){//家长或者学生处理相同
                                    MmkvHelper.getInstance().putInt("SCHOOL_ID", body.data.schoolId)
                                    MmkvHelper.getInstance().putString("identify", "student")
                                    SkinManager.getInstance().changeSkin("student")
                                }else{
                                    MmkvHelper.getInstance().putString("identify", "teacher")
                                    SkinManager.getInstance().changeSkin("")
                                }
                            }
                            // This runs whether or not the identify block ran. body.data is
                            // carried on to loginComplete.
                            refreshToken(loginRep.refresh_token, body.data)
                        } else {
                            errorMsg.postValue(body.msg)
                        }
                    }
                }
            }
            override fun onError(response: Response<AppResponseBody<GetUserInfo>>?) {
                super.onError(response)
                errorMsg.postValue("网络错误请重试")
            }

        })
    }
    /**
     * This is the third step. A null or empty token falls back to the stored refresh_token. If
     * that is empty too, identify is set to teacher and the chain stops without posting to
     * errorMsg.
     */
    private fun refreshToken(token: String?, userInfo: GetUserInfo?) {
        val refreshToken : String = if (TextUtils.isEmpty(token)){
            MmkvHelper.getInstance().getString("refresh_token")
        }else{
            // isEmpty returned false, which rules out null, so the !! does not throw here.
            token!!
        }
        if (TextUtils.isEmpty(refreshToken)) {
            MmkvHelper.getInstance().putString("identify", "teacher")
            return
        }
        val params = HttpParams()
        params.put("client_id", "app")
        params.put("client_secret", "secret")
        params.put("grant_type", "refresh_token")
        params.put("userType", "username")
        params.put("refresh_token", refreshToken)
        MyOkHttp.post("oauth/token").tag(this).params(params)
            .execute(object : JsonCallback<AppResponseBody<RefreshToken>>() {
                override fun onSuccess(response: Response<AppResponseBody<RefreshToken>>?) {
                    if (response != null) {
                        val body = response.body()
                        if (body != null) {
                            if (body.code == 200) {
                                val data = body.data
                                MmkvHelper.getInstance().putString("access_token", data.access_token)
                                MmkvHelper.getInstance().putString("refresh_token", data.refresh_token)
                                // loginComplete navigates to the main route before the
                                // asynchronous IM login finishes, so loginSuccess or errorMsg may
                                // fire after the main screen has opened.
                                loginComplete(userInfo)
                                imLogin()
                            } else {
                                errorMsg.postValue(body.msg)
                            }
                        }
                    }
                }

                override fun onError(response: Response<AppResponseBody<RefreshToken>>?) {
                    super.onError(response)
                    errorMsg.postValue("网络错误请重试")
                }
            })
    }
    /**
     * data must be non-null because the !! below throws otherwise. USER_ID is stored here before
     * imLogin reads it to sign in to TUIKit.
     */
    private fun loginComplete(data: GetUserInfo?) {
        MmkvHelper.getInstance().putObject("USER_INFO", data)
        MmkvHelper.getInstance().putString("USER_ID", data!!.id.toString())
        MmkvHelper.getInstance().putString("USER_PHONE", data.phone)
        MmkvHelper.getInstance().putInt("STUDENT_ID", data.studentId)
        MmkvHelper.getInstance().putString("USER_NAME", data.username)
        MmkvHelper.getInstance().putString("USER_NAME", data.nickName)
        MmkvHelper.getInstance().putString("MQTT_USERNAME", data.mqttUsername)
        MmkvHelper.getInstance().putString("MQTT_PASSWORD", data.mqttPassword)
        MmkvHelper.getInstance().putInt("USER_SEX", data.gender)

        // The user id and the MQTT credentials are also written to SPUtils, so readers of either
        // store find the same values.
        SPUtils.getInstance().put("USER_ID", data.id.toString())
        SPUtils.getInstance().put("MQTT_USERNAME", data.mqttUsername)
        SPUtils.getInstance().put("MQTT_PASSWORD", data.mqttPassword)
        // 跳转主页
        ARouter.getInstance().build("/main/Main").navigation()
    }

    /**
     * This is the final step. It fetches an IM signature through QCloudUtils.getSign and logs in
     * to TUIKit with the USER_ID that loginComplete has just written.
     */
    private fun imLogin() {
        QCloudUtils.getSign(object : JsonCallback<AppResponseBody<LiveTencentSign>>() {

            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign>>?) {
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code == 200) {
                            val userSign = body.data.userSign
                            TUIKit.login(
                                MmkvHelper.getInstance().getString("USER_ID"),
                                userSign,
                                object : IUIKitCallBack {
                                    override fun onSuccess(data: Any) {
                                        // On IM success, auto_login is set to true in the userInfo
                                        // preferences before success is posted, so the flag is
                                        // already in place when observers react.
                                        val userInfo = Utils.getApp().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                                        val edit: SharedPreferences.Editor = userInfo.edit()
                                        edit.putBoolean("auto_login", true)
                                        edit.apply()
                                        loginSuccess.postValue("success")
                                    }
                                    override fun onError(module: String, errCode: Int, errInfo: String) {
                                        LogUtils.e("登录失败, errCode = $errCode, errInfo = $errInfo")
                                        errorMsg.postValue("登录失败, errCode = $errCode, errInfo = $errInfo")
                                    }
                                })
                        } else {
                            errorMsg.postValue(body.msg)
                        }
                    }
                }
            }
        })
    }

    /**
     * Observers get the same mutable instance, not a read-only view.
     */
    fun loginSuccess(): MutableLiveData<String> {
        return loginSuccess
    }

    /**
     * Returns errorMsg, where the steps of the login chain post their failure text.
     */
    fun loginFileMsg(): MutableLiveData<String> {
        return errorMsg
    }
}
