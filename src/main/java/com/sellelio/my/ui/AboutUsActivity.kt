/*
 * Shows app version info, links to the user agreement and privacy pages, and checks the server for
 * a newer build. On creation it styles the status bar, wires up its rows, registers with
 * SkinManager and runs a quiet check that writes the latest version name into a label. Tapping the
 * check-update row runs the other check, which opens ForceUpdateDialog when the server's
 * versionCode is higher than the installed one. Both checks store the installed code in
 * versionCode before sending the request, and the callback compares against that field.
 */
package com.sellelio.my.ui

import android.content.pm.PackageInfo
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ktx.immersionBar
import com.sellelio.common.bean.UpDateApk
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.ForceUpdateDialog
import com.sellelio.common.widget.changeskin.SkinManager
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody
import com.lzy.okgo.model.Response
import org.jetbrains.anko.sdk27.coroutines.onClick

class AboutUsActivity : AppCompatActivity() {
    /**
     * Holds the installed version code, refreshed at the start of each check so the response
     * callback compares against the current value.
     */
    var versionCode: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        // Makes the status bar white at zero alpha with automatic dark-mode text, hides the
        // navigation bar and keeps content out of the system bars.
        immersionBar{
            statusBarColor(R.color.white)
            statusBarAlpha(0f)
            autoDarkModeEnable(true)
            hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            fitsSystemWindows(true)
        }
        initView()
        // Paired with the unregister call in onDestroy.
        SkinManager.getInstance().register(this)
    }

    private fun initView() {
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "当前版本:v" + AppUtils.getAppVersionName()
        // Runs when the screen opens; in this mode a newer version only fills the new-version
        // label and shows no dialog.
        checkUpdate(true)
        //检查版本更新
        val llCheckUpdate = findViewById<LinearLayout>(R.id.ll_check_update)
        llCheckUpdate?.onClick {
            checkUpdate()
        }

        //用户协议
        val llUserXy: LinearLayout? = findViewById(R.id.ll_user_xy)
        if (llUserXy != null) {
            llUserXy.onClick {
                ARouter.getInstance().build("/protocol/Protocol").navigation()
            }
        }
        //隐私
        val llUserPrivate = findViewById<LinearLayout?>(R.id.ll_user_private)
        llUserPrivate?.onClick {
            ARouter.getInstance().build("/protocol/Private").navigation()
        }
    }

    private fun checkUpdate() {
        val packageManager = this.packageManager
        val packageInfo: PackageInfo
        // longVersionCode exists from API 28 (P) onward. Older versions only expose the int
        // versionCode, which is widened to Long so the server comparison works the same in both
        // branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = packageInfo.longVersionCode
        } else {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = packageInfo.versionCode.toLong()
        }

        // Tagged with this activity so OkGo can cancel the request by tag; the appId parameter
        // selects which app's latest version is returned.
        MyOkHttp.get("system/version/getLatest")
            .tag(this)
            .params("appId", "naoxiang_apk")
            .execute(object : DataCallBack<AppResponseBody<UpDateApk>, UpDateApk>() {
                override fun onSuccessData(body: AppResponseBody<UpDateApk>) {
                    // The comparison is strictly greater-than: a server code of 12 against an
                    // installed 12 shows the "已是最新版本" toast, while 13 opens the dialog.
                    if (body.data.versionCode > versionCode) {
                        //弹出更新对话框
                        ForceUpdateDialog(
                            ActivityUtils.getTopActivity(),
                            body.data.forceUpdate,
                            body.data.newVersion,
                            body.data.updateDescription,
                            body.data.apkUrl
                        ).show()
                    } else {
                        ToastUtils.showShort("已是最新版本")
                    }
                }

                override fun onError(response: Response<AppResponseBody<UpDateApk>>?) {
                    // Only defers to DataCallBack's default error handling.
                    super.onError(response)
                }
            })
    }

    private fun checkUpdate(isShowHint: Boolean) {
        val packageManager = this.packageManager
        val packageInfo: PackageInfo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = packageInfo.longVersionCode
        } else {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = packageInfo.versionCode.toLong()
        }

        MyOkHttp.get("system/version/getLatest")
            .tag(this)
            .params("appId", "naoxiang_apk")
            .execute(object : DataCallBack<AppResponseBody<UpDateApk>, UpDateApk>() {
                override fun onSuccessData(body: AppResponseBody<UpDateApk>) {
                    if (body.data.versionCode > versionCode) {
                        // With isShowHint true, the only effect is the label text; the view lookup
                        // tolerates a layout without tv_new_version.
                        if (isShowHint) {
                            val tv = findViewById<TextView>(R.id.tv_new_version)
                            tv?.text = body.data.newVersion
                        }
                    } else {
                        ToastUtils.showShort("已是最新版本")
                    }
                }

                override fun onError(response: Response<AppResponseBody<UpDateApk>>?) {
                    super.onError(response)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops SkinManager from tracking this activity once it is destroyed, matching the
        // register call in onCreate.
        SkinManager.getInstance().unregister(this)
    }
}
