/*
 * Shows a dialog announcing a new app version, with the title image and accent colours chosen by
 * the stored "identify" value. Pressing update passes apkUrl to ApkDownloadService through an
 * Intent, shows a wait dialog and closes this dialog. In forced mode the cancel button is hidden,
 * so update is the only way out.
 */
package com.sellelio.common.views

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.R
import com.sellelio.common.services.ApkDownloadService
import com.sellelio.common.utils.DialogUtils

/**
 * 更新版本弹框
 */
class ForceUpdateDialog(
        var activity: Context,
        var isForce: Boolean,
        var versionName: String,
        var description: String,
        var apkUrl: String
) : Dialog(activity, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // Back key and outside taps cannot close the dialog, so it ends only through its buttons.
        setCancelable(false)
        setContentView(R.layout.dialog_update)
        // Only the exact value "student" selects the student images and colours; any other stored
        // value gets the default ones.
        if (MmkvHelper.getInstance().getString("identify")!="student") {
            (findViewById(R.id.iv_title_back) as ImageView).setImageResource(R.mipmap.update_back)
            (findViewById(R.id.btn_update_now) as Button).setTextColor(context.resources.getColor(R.color.skin_colorPrimary))
            (findViewById(R.id.tv_version_name) as TextView).setTextColor(context.resources.getColor(R.color.skin_colorPrimary))
        }else{
            (findViewById(R.id.iv_title_back) as ImageView).setImageResource(R.mipmap.update_back_stu)
            (findViewById(R.id.btn_update_now) as Button).setTextColor(context.resources.getColor(R.color.skin_colorPrimary_student))
            (findViewById(R.id.tv_version_name) as TextView).setTextColor(context.resources.getColor(R.color.skin_colorPrimary_student))
        }
        findViewById<TextView>(R.id.tv_version_name).text = "发现新版本$versionName"
        findViewById<TextView>(R.id.tv_description).text = description
        if (isForce) {
            // The cancel button is only hidden, so its listener below stays attached but cannot be
            // reached.
            findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_update_now).setOnClickListener {
            val downloadService = Intent(activity, ApkDownloadService::class.java)
            downloadService.putExtra("APKURL", apkUrl)
            activity.startService(downloadService)
            DialogUtils.showWait("正在更新").apply {
                setCancelable(false)
                showNoAutoDismiss()
            }
            dismiss();
        }

    }

}
