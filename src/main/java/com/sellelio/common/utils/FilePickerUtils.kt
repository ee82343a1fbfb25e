package com.sellelio.common.utils

import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.cos.TencentCosUtils
import java.io.File

/**
 * Picks files and uploads them to COS under "alive/<userId>/<file name>".
 */
object FilePickerUtils {

    /** The request code of a document pick, answered through [doFileSelect]. */
    private const val REQUEST_FILE = 189

    /**
     * Picks one image and uploads it; [call] gets the storage path ("/alive/...") and the access
     * URL, or null as the URL when the upload fails.
     */
    @JvmStatic
    fun pickerImage(activity: Activity, call: (String, String?) -> Unit) {
        pick(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), activity, call)
    }

    /** Takes one photo with the camera and uploads it, as [pickerImage]. */
    @JvmStatic
    fun pickerCamera(activity: Activity, call: (String, String?) -> Unit) {
        pick(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()), activity, call)
    }

    /** Picks one video and uploads it, as [pickerImage]. */
    @JvmStatic
    fun pickerVideo(activity: Activity, call: (String, String?) -> Unit) {
        pick(PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo()), activity, call)
    }

    /** Opens the system document picker; the activity hands its result to [doFileSelect]. */
    @JvmStatic
    fun pickerFile(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_FILE)
    }

    /**
     * Uploads the document picked by [pickerFile], keeping its name; other results are ignored.
     */
    @JvmStatic
    fun doFileSelect(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, call: (String, String?) -> Unit) {
        val uri = data?.data
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || uri == null) return
        val name = uri.lastPathSegment?.substringAfterLast("/") ?: return
        val copy = File(activity.cacheDir, name)
        activity.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } } ?: return
        upload(activity, copy.absolutePath, call)
    }

    private fun pick(model: com.luck.picture.lib.PictureSelectionModel, activity: Activity, call: (String, String?) -> Unit) {
        model.loadImageEngine(GlideEngine.createGlideEngine())
            .selectionMode(1)
            .maxSelectNum(1)
            .forResult(188, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    val path = result?.firstOrNull()?.cutPath ?: return
                    upload(activity, path, call)
                }

                override fun onCancel() {}
            })
    }

    private fun upload(activity: Activity, path: String, call: (String, String?) -> Unit) {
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
}
