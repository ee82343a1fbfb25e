/*
 * Runs the "my" screen's identity-switch flow and loads the user profile. doSwitchIdentify reads
 * the cached user object and sends users without one to a login prompt. Otherwise it fetches the
 * user's roles: a lone role named "教师" opens AddStudentIdentifyActivity, and any other role set is
 * offered in a bottom menu. The chosen role is passed to IdentifySwitchUtils, which then returns
 * the app to the main route. loadUserInfo fetches the profile, caches it and publishes it through
 * one LiveData that is kept across calls.
 */
package com.sellelio.my.model

import android.content.Context
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.common.activity.IdentifySwitchUtils
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.user.Roles
import com.sellelio.common.network.CommonHttp
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.my.ui.auth.AddStudentIdentifyActivity
import com.sellelio.network.bean.AppResponseBody
import com.sellelio.network.bean.Arp
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import org.jetbrains.anko.startActivity

class MyFragmentViewModel : ViewModel() {

    /**
     * Shared by every loadUserInfo call, so anyone observing the returned object also receives
     * each later fetch.
     */
    private var userLiveData = MutableLiveData<CommonUserInfo>()

    fun doSwitchIdentify(activity: AppCompatActivity, identifySwitchUtils: IdentifySwitchUtils) {
        Log.e("MyFragment","onClick")
        // A missing cached "USER_INFO" object is treated as being logged out.
        val userInfoBean =
            MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)
        if (userInfoBean == null) {
            jumpToLogin(activity)
            return
        }
        // The progress dialog is shown on the top activity, which may not be the activity passed
        // in.
        MyDialogUtils.showProgress(ActivityUtils.getTopActivity())
        CommonHttp.getMyRoles(object : JsonCallback<AppResponseBody<List<Roles>>>() {
            override fun onSuccess(response: Response<AppResponseBody<List<Roles>>>?) {
                val body: AppResponseBody<List<Roles>>? =
                    response?.body()
                if (body != null) {
                    MyDialogUtils.dismissDialog()

                    if (body.code == 200) {
                        // A null or empty role list ends the flow silently, with no menu and no
                        // navigation.
                        if (body.data == null || body.data!!.isEmpty()) return
                        val myRoleCodes = arrayListOf<String>()
                        // Maps each display name to its role code, because the bottom menu reports
                        // the chosen text rather than the role object; if two roles share a name,
                        // the last one's code wins.
                        val codeMap = mutableMapOf<String, String>()
                        for (roles in body.data) {
                            myRoleCodes.add(roles.name)
                            codeMap[roles.name] = roles.code
                        }
                        // Only a list of exactly one role named "教师" skips the menu; for example,
                        // [教师] opens AddStudentIdentifyActivity, while [教师, X] shows both names in
                        // the menu.
                        if (myRoleCodes.isNotEmpty() && myRoleCodes.size == 1
                            && myRoleCodes[0] == "教师"
                        ) {
                            activity.startActivity<AddStudentIdentifyActivity>()
                        } else {

                            BottomMenu.show(
                                activity,
                                "请选择身份",
                                myRoleCodes
                            ) { text, index ->
                                if (text != null) {
                                    // Looks the code up by the menu text; a text with no mapped
                                    // code does nothing.
                                    val findCurrentRoleCode = codeMap[text]
                                    if (findCurrentRoleCode != null) {

                                        identifySwitchUtils.switchIdentify(
                                            findCurrentRoleCode,
                                            true,
                                            object : IdentifySwitchUtils.IdentifySwitchCallback {
                                                // Runs once the switch completes: the current
                                                // activity is closed and the main route is opened.
                                                override fun finishCall() {
                                                    activity.finish()
                                                    ARouter.getInstance()
                                                        .build("/main/Main")
                                                        .navigation()
                                                }

                                            })

                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks the user to confirm going to login. Confirming tears down the MQTT and IM sessions,
     * clears the auto-login flag and navigates to the login route. Cancelling only closes the
     * dialog.
     */
    private fun jumpToLogin(activity: AppCompatActivity?) {
        MessageDialog.show(activity, "提示", "需要登录后才能切换身份", "确定", "取消")
            .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                    MqttApi.disconnect()
                    //登出IM
                    V2TIMManager.getInstance().logout(object : V2TIMCallback {
                        override fun onError(code: Int, desc: String) {
                            logout()
                        }

                        override fun onSuccess() {
                            logout()
                        }

                        private fun logout() {
                            this@MyFragmentViewModel.logout(Utils.getApp(), false)
                            TUIKit.unInit()
                            activity?.finish()
                        }

                    })
                    // Navigation starts immediately, without waiting for the IM logout callback.
                    ARouter.getInstance().build("/login/Login").navigation()
                    MqttApi.disconnect()
                    activity?.finish()
                    baseDialog!!.doDismiss()
                    return true
                }
            }).setOnCancelButtonClickListener { baseDialog: BaseDialog?, v: View? ->
                baseDialog!!.doDismiss()
                true
            }
    }

    /**
     * 退出登录
     *
     * @param context
     * @param autoLogin 是否自动登录
     */
    fun logout(context: Context, autoLogin: Boolean) {
        // Only writes the auto_login flag into the "userInfo" preferences, opened with mode 0
        // (private); commit writes synchronously.
        val edit = context.getSharedPreferences("userInfo", 0).edit()
        edit.putBoolean("auto_login", autoLogin)
        edit.commit()
    }

    fun loadUserInfo(): MutableLiveData<CommonUserInfo> {
        // The request runs asynchronously, so the LiveData is returned before it completes. It
        // gets the value later through postValue, which can be called from a non-main thread.
        MyOkHttp.get("user/manage/userInfo")
            .execute(object : JsonCallbackImpl<Arp<CommonUserInfo?>?, CommonUserInfo>() {
                override fun success(data: CommonUserInfo) {
                    MyMMkvUtils.setUserInfo(data)
                    userLiveData.postValue(data)
                }

                // An empty response leaves both the LiveData and the cache unchanged.
                override fun empty() {
                }
            })
        return userLiveData
    }

}
