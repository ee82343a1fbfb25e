package com.sellelio.common.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.sellelio.common.network.utils.MyFileCallback
import java.io.File

/**
 * 下载新版本安装包，下载完成后打开安装
 */
class ApkDownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val apkUrl = intent?.getStringExtra("APKURL")
        if (apkUrl.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        OkGo.get<File>(apkUrl).tag(this).execute(object : MyFileCallback("update.apk") {
            override fun onSuccess(response: Response<File>) {
                AppUtils.installApp(response.body())
                stopSelf(startId)
            }

            override fun onError(response: Response<File>) {
                LogUtils.e("安装包下载失败", response.exception)
                stopSelf(startId)
            }
        })
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }
}
