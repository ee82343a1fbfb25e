package com.sellelio.common.utils

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.cos.TencentCosUtils

/**
 * Picks files and uploads them to COS under "alive/<userId>/<file name>".
 */
object FilePickerUtils {

    /**
     * Picks one image and uploads it; [call] gets the storage path ("/alive/...") and the access
     * URL, or null as the URL when the upload fails.
     */
    @JvmStatic
    fun pickerImage(activity: Activity, call: (String, String?) -> Unit) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .selectionMode(1)
            .maxSelectNum(1)
            .forResult(188, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    val path = result?.firstOrNull()?.cutPath ?: return
                    val userId = MmkvHelper.getInstance().getString("USER_ID")
                    val cosPath = "alive/$userId/${path.substring(path.lastIndexOf("/") + 1)}"
                    TencentCosUtils.getInstance().upload(activity, path, cosPath,
                        object : TencentCosUtils.CosUploadCallback {
                            override fun progress(current: Long, total: Long) {}

                            override fun uploadSuccess(url: String?) {
                                call("/$cosPath", url)
                            }

                            override fun uploadFail(msg: String?) {
                                call("/$cosPath", null)
                            }
                        })
                }

                override fun onCancel() {}
            })
    }
}
