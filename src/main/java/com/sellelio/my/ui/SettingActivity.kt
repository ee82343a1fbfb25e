/*
 * Settings screen with two wired entries: one opens the password change route and closes this
 * screen, and the other asks for confirmation before logging out. Logging out relaunches the app,
 * opens the login route, clears cached login data and posts an MqttEventExit event on the default
 * EventBus. It then closes the screen and the dialog. Two public methods, each taking an unused
 * View, open the notification settings and the background whitelist settings through
 * BadgeNotifyPermissionCompat.
 */
package com.sellelio.my.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.busbean.MqttEventExit
import com.sellelio.common.notify.BadgeNotifyPermissionCompat
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.my.R

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Makes the status bar transparent over a white color, hides the navigation bar and lets
        // the content fit the system windows.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0f)
            .autoDarkModeEnable(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .fitsSystemWindows(true)
            .init()
        initView()
    }

    private fun initView() {
        // The ?. call skips setting a listener when the id is not found in the layout.
        findViewById<LinearLayout>(R.id.lay1)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exit)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any id other than the two registered ones falls through without action.
        when (v?.id) {
            R.id.lay1 -> {
                ARouter.getInstance().build("/settingpass/ModifyPass").navigation()
                finish()
            }
            R.id.tv_exit -> {
                MessageDialog.show(
                    this as AppCompatActivity,
                    "退出登录",
                    "确定退出登录吗"
                ).setOkButton(
                    "确定",
                    object : OnDialogButtonClickListener {
                        override fun onClick(
                            baseDialog: BaseDialog?,
                            v: View?
                        ): Boolean {
                            // On confirm the steps run in this order: the relaunch is requested
                            // first, then the login route and the cache clearing, then the exit
                            // event for MQTT subscribers.
                            AppUtils.relaunchApp(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            LoginStateCodeUtils.clearAllCacheData()

                            //发送退出mqtt的广播
                            EventBus.getDefault()
                                .post(MqttEventExit(true))
                            finish()
                            baseDialog?.doDismiss()
                            return true
                        }

                    }
                ).setCancelButton(
                    "取消",
                    object : OnDialogButtonClickListener {
                        override fun onClick(
                            baseDialog: BaseDialog,
                            v: View?
                        ): Boolean {
                            // Cancel only closes the dialog, leaving the login state untouched.
                            baseDialog.doDismiss()
                            return true
                        }

                    }
                )
            }
        }
    }

    /**
     *监测通知权限
     */
    fun clickNotify(view: View) {
        BadgeNotifyPermissionCompat.openNotifySetting(this)
    }

    /**
     *设置监测后台运行白名单权限
     */
    fun clickPush(view: View) {
        BadgeNotifyPermissionCompat.whiteListSetting(this)
    }

}
