package com.sellelio.main.model

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.UpDateApk
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.thirdpush.ThirdPushTokenMgr
import com.sellelio.common.utils.NotificationsCheckUtil
import com.sellelio.common.views.AgreeProtocolDialog
import com.sellelio.common.views.ForceUpdateDialog
import com.sellelio.main.R
import com.sellelio.network.bean.AppResponseBody
import com.sellelio.network.content.UrlContent

/**
 * 首页：底部导航图标、状态栏、隐私协议与版本检查、通知权限
 */
class MainViewModel : ViewModel() {

    /** Tab icons in addItem order 1..5: home, timetable, contacts, live, mine. */
    private val tabIcons = intArrayOf(
        R.drawable.main_tab_home, R.drawable.main_tab_course, R.drawable.main_tab_contact,
        R.drawable.main_tab_live, R.drawable.main_tab_my
    )
    private val tabIconsSelected = intArrayOf(
        R.drawable.main_tab_home_selected, R.drawable.main_tab_course_selected, R.drawable.main_tab_contact_selected,
        R.drawable.main_tab_live_selected, R.drawable.main_tab_my_selected
    )
    private val tabIconsSelectedStudent = intArrayOf(
        R.drawable.main_tab_home_selected_student, R.drawable.main_tab_course_selected_student,
        R.drawable.main_tab_contact_selected_student, R.drawable.main_tab_live_selected_student,
        R.drawable.main_tab_my_selected_student
    )

    /** 未选中图标，tab 从 1 开始 */
    fun getResTab(context: Context, tab: Int): Int = tabIcons[tab - 1]

    /** 选中图标，学生身份用学生皮肤的颜色 */
    fun getResTabSelected(context: Context, tab: Int): Int =
        if (isStudent()) tabIconsSelectedStudent[tab - 1] else tabIconsSelected[tab - 1]

    /**
     * The mine page (index 4) has a header in the skin color, so its status bar takes that color
     * with light text; every other page has a white status bar with dark text.
     */
    fun setStatusColor(activity: Activity, index: Int) {
        val mine = index == 4
        val skinColor = if (isStudent()) R.color.skin_colorPrimary_student else R.color.skin_colorPrimary
        ImmersionBar.with(activity)
            .statusBarColor(if (mine) skinColor else android.R.color.white)
            .statusBarDarkFont(!mine)
            .init()
    }

    /**
     * Until the user agrees to the user agreement and privacy policy, the agreement dialog comes
     * first; refusing closes the app. Once agreed, the server is asked for a newer version.
     */
    fun checkProtocolAndUpDate(activity: Activity) {
        if (SPUtils.getInstance(PROTOCOL_PREFS).getBoolean(KEY_AGREED)) {
            checkUpdate(activity)
            return
        }
        AgreeProtocolDialog(activity, View.OnClickListener {
            SPUtils.getInstance(PROTOCOL_PREFS).put(KEY_AGREED, true)
            checkUpdate(activity)
        }, View.OnClickListener {
            activity.finish()
        }).show()
    }

    /** Shows the update dialog only when the server's versionCode is above the installed one. */
    private fun checkUpdate(activity: Activity) {
        MyOkHttp.get<AppResponseBody<UpDateApk>>(UrlContent.GETLATEST)
            .tag(this)
            .params("appId", activity.getString(R.string.update_app_id))
            .execute(object : JsonCallback<AppResponseBody<UpDateApk>>() {
                override fun onSuccess(response: Response<AppResponseBody<UpDateApk>>?) {
                    val apk = response?.body()?.data ?: return
                    if (apk.versionCode > AppUtils.getAppVersionCode()) {
                        ForceUpdateDialog(activity, apk.forceUpdate, apk.newVersion, apk.updateDescription, apk.apkUrl).show()
                    }
                }
            })
    }

    /**
     * Vendor push tokens (Huawei, Xiaomi) reach HUAWEIPushReceiver and XiaomiMsgReceiver, which keep
     * them; one that came before the IM login is handed to IM here, once the main screen opens.
     */
    fun prepareThirdPushToken(context: Context) {
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }

    /** With notifications switched off, asks the user to turn them on in the app's settings. */
    fun showNotifyPermission(activity: AppCompatActivity) {
        if (NotificationsCheckUtil.areNotificationsEnabled(activity)) return
        MessageDialog.show(activity, "提示", "通知权限未开启，开启后才能及时收到消息", "去开启", "取消")
            .setOnOkButtonClickListener { baseDialog, _ ->
                PermissionUtils.launchAppDetailsSettings()
                baseDialog.doDismiss()
                true
            }
    }

    private fun isStudent() = "student" == MmkvHelper.getInstance().getString("identify")

    companion object {
        private const val PROTOCOL_PREFS = "protocol"
        private const val KEY_AGREED = "agreed"
    }
}
