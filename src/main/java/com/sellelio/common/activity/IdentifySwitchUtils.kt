/*
 * Switches the signed-in user's role on the server, then reloads the user's profile and caches it
 * locally. switchIdentify sends the role change. On code 200 it shows the server message and calls
 * refreshUserInfo. refreshUserInfo fetches user/manage/userInfo, hands the data to switchUI and
 * notifies the IdentifySwitchCallback. switchUI writes the profile through loginComplete, can set
 * the identify key and the skin from the role, and dismisses the WaitDialog. refreshToken works on
 * its own: it exchanges the stored refresh_token for new tokens and reports the response code to
 * its listener.
 */
package com.sellelio.common.activity

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.user.RefreshToken
import com.sellelio.common.network.CommonHttp
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.toast
import com.sellelio.common.widget.changeskin.SkinManager
import com.sellelio.network.bean.AppResponseBody

class IdentifySwitchUtils : ViewModel() {
    fun switchIdentify(
        identify: String,
        isSwitchUI: Boolean,
        identifySwitchCallback: IdentifySwitchCallback
    ) {
        CommonHttp.changeRoles(identify, object : JsonCallback<AppResponseBody<CommonUserInfo>>() {
            override fun onSuccess(response: Response<AppResponseBody<CommonUserInfo>>?) {
                response?.body()?.let {
                    // Only code 200 moves on to reloading the profile. Any other code shows the
                    // server message, and only while MyMMkvUtils reports a login.
                    if (it.code==200){
                        ToastUtils.showLong(it.msg)
                        refreshUserInfo(isSwitchUI,identifySwitchCallback)
                    }else{
                        if (MyMMkvUtils.isLogin()&&MyMMkvUtils.isLogin()){
                            it.msg?.let { toast(it) }
                        }
                    }
                }
            }
        })
    }

    /**
     * The block runs through ThreadUtils.runOnUiThread, and commonUserInfo!! throws if the profile
     * data came back null.
     */
    private fun switchUI(commonUserInfo: CommonUserInfo?, isSwitchUI: Boolean) {
        ThreadUtils.runOnUiThread {
            MmkvHelper.getInstance().putString("nickName", commonUserInfo!!.nickName)
            MmkvHelper.getInstance().putString("schoolName", commonUserInfo.schoolName)
            MmkvHelper.getInstance().putString("identify", "teacher")
            loginComplete(commonUserInfo)
            // The identify key is first set to "teacher" and is replaced here only when isSwitchUI
            // is true. TEACHER is tested first, so a role string holding both TEACHER and PARENTS
            // gets the teacher setup. PARENTS alone maps to identify "student" with the "student"
            // skin. Any other role falls back to teacher with the skin named by an empty string.
            // role!! throws when the role is null.
            if (isSwitchUI) {
                if (commonUserInfo.role!!.contains("TEACHER")) {
                    MmkvHelper.getInstance().putInt("SCHOOL_ID", commonUserInfo?.schoolId)
                    MmkvHelper.getInstance().putString("identify", "teacher")
                    SkinManager.getInstance().changeSkin("")
                } else if (commonUserInfo.role!!.contains("PARENTS")) {
                    MmkvHelper.getInstance().putInt("SCHOOL_ID", commonUserInfo?.schoolId)
                    MmkvHelper.getInstance().putString("identify", "student")
                    SkinManager.getInstance().changeSkin("student")
                } else {
                    MmkvHelper.getInstance().putInt("SCHOOL_ID", commonUserInfo?.schoolId)
                    MmkvHelper.getInstance().putString("identify", "teacher")
                    SkinManager.getInstance().changeSkin("")
                }
            }
            WaitDialog.dismiss()
        }
    }

    /**
     * Only code 200 reaches switchUI and finishCall. Other codes are toasted only when a token is
     * stored and the user is logged in. A transport error shows a fixed network-error toast, and
     * the callback is not called.
     */
    private fun refreshUserInfo(isSwitchUI: Boolean, identifySwitchCallback: IdentifySwitchCallback?) {
        MyOkHttp.get("user/manage/userInfo").execute(object : JsonCallback<AppResponseBody<CommonUserInfo>>() {
            override fun onSuccess(response: Response<AppResponseBody<CommonUserInfo>>?) {
                response?.body()?.let {
                    if (it.code == 200) {
                        switchUI(it.data, isSwitchUI)
                        identifySwitchCallback?.finishCall()
                    } else {
                        if (!TextUtils.isEmpty(MyMMkvUtils.getToken()) && MyMMkvUtils.isLogin()) {
                            it.msg?.let { toast(it) }
                        } else Unit
                    }
                }
            }

            override fun onError(response: Response<AppResponseBody<CommonUserInfo>>?) {
                super.onError(response)
                toast("网络错误请重试")
            }
        })
    }

    // 登录完成
    private fun loginComplete(data: CommonUserInfo?) {
        // data!! throws on a null profile. USER_NAME is written twice, so nickName is the value
        // that stays. The user id and the MQTT credentials are also mirrored into SPUtils.
        val instance = MmkvHelper.getInstance()
        instance.putObject("USER_INFO", data)
        instance.putString("USER_ID", data!!.id.toString())
        instance.putString("USER_PHONE", data.phone)
        instance.putInt("STUDENT_ID",data.studentId)
        instance.putString("USER_NAME", data.username)
        instance.putString("USER_NAME", data.nickName)
        instance.putString("MQTT_USERNAME", data.mqttUsername)
        instance.putString("MQTT_PASSWORD", data.mqttPassword)
        instance.putInt("USER_SEX", data.gender)
        instance.putString("REAL_IDENTIFY", data.role)
        val spUtils = SPUtils.getInstance()
        spUtils.put("USER_ID", data.id.toString())
        spUtils.put("MQTT_USERNAME", data.mqttUsername)
        spUtils.put("MQTT_PASSWORD", data.mqttPassword)
    }

    /**
     * Sends an OAuth-style refresh_token grant. With no stored refresh_token nothing is sent and
     * the listener is never called. Both tokens are replaced only on code 200, but the listener
     * receives the code either way. It is not called on a transport error.
     */
    fun refreshToken(listener: (code: Int) -> Unit) {
        val refreshToken = MmkvHelper.getInstance().getString("refresh_token")
        if (!TextUtils.isEmpty(refreshToken)) {
            val httpParams = HttpParams()
            httpParams.put("client_id", "app")
            httpParams.put("client_secret", "secret")
            httpParams.put("grant_type", "refresh_token")
            httpParams.put("userType", "username")
            httpParams.put("refresh_token", refreshToken)
            MyOkHttp.post("oauth/token").tag(this).params(httpParams).execute(object : JsonCallback<AppResponseBody<RefreshToken>>() {
                override fun onSuccess(response: Response<AppResponseBody<RefreshToken>>?) {
                    response?.body()?.let {
                        if (it.code==200){
                            val data = it.data!!
                            MmkvHelper.getInstance().putString("access_token", data.access_token)
                            MmkvHelper.getInstance().putString("refresh_token", data.refresh_token)
                        }
                        listener.invoke(it.code)
                    }
                }

                override fun onError(response: Response<AppResponseBody<RefreshToken>>?) {
                    super.onError(response)
                }
            })
        }
    }

    /**
     * 切换用户信息成功后的回调
     */
    interface IdentifySwitchCallback {
        /**
         * Invoked after the profile has been reloaded with code 200.
         */
        fun finishCall()
    }

}
