/*
 * Lets a teacher pick a video or an office document, upload it and an optional cover image through
 * TencentCosUtils, choose a grade, subject and release method, then submit the teaching plan as
 * JSON in a PUT request. Pickers, the camera, the crop activity and the class and release-method
 * screens are all started with request codes, and their answers come back through
 * onActivityResult. That method uploads files and fills the shared fields fileUrl, coverUrl,
 * gradeId, sujectId and viewPermissions. upLoadOpus reads those fields, treating an empty string
 * or a number below 1 as not yet chosen. Each finished file upload calls setIcon, which sets
 * coverUrl to a default picture for that file type.
 */
package com.sellelio.course.home.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.global.GlobalKey
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.MyPathUtils
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.dialog.ChooseImgDialog
import com.sellelio.course.timetable.dialog.ChooseSubDialog
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.URISyntaxException
import com.sellelio.common.utils.ui.ToastUtil as UiToastUtil

/**
 * Implements ChooseSubDialog.OnConfirmListener so that the subject dialog reports the user's
 * choice back through onConfirm.
 */
class UpdateOpusActivity : BaseLoadingActivity(), ChooseSubDialog.OnConfirmListener {

    lateinit var ll_choose_video: LinearLayout  //选择视频
    lateinit var ll_up_file: LinearLayout       //上传文件
    lateinit var tv_file_name: TextView
    lateinit var tv_center: TextView
    lateinit var iv_file_type: ImageView
    lateinit var ll_cover: LinearLayout
    lateinit var iv_cover_icon: ImageView       //封面
    lateinit var ll_release_method: LinearLayout    //发布途径
    lateinit var tv_release_method: TextView
    lateinit var ll_subject: LinearLayout
    lateinit var tv_subject_name: TextView
    lateinit var btn_confirm: Button
    lateinit var iv_delete_file: ImageView
    lateinit var ll_choose_class: LinearLayout
    lateinit var tv_grade_name: TextView
    lateinit var edt_opus_name: EditText
    /**
     * In each of these three fields, 0 means nothing has been chosen yet; upLoadOpus refuses to
     * submit while any of them is below 1.
     */
    var gradeId: Int = 0
    var sujectId: Int = 0
    var viewPermissions: Int = 0
    var userId: String = ""
    /**
     * Request code passed with the camera permission prompt in initData.
     */
    val REQ_PERMISSION_CODE: Int = 256
    /**
     * Grades received from the caller; each time the class picker opens, these are turned into
     * fresh classList entries.
     */
    var gradeList = mutableListOf<ShareCourseModel.ShareGrade>()
    var classList = mutableListOf<EvaluateStudentModel.GradeClass>()    //年级班级集合
    /**
     * Output target of the crop activity, set to temp.jpg in the temp dir by initData and decoded
     * again when request 22 returns.
     */
    lateinit var imageUri: Uri            //图片路径
    private var tempFile: File? = null

    /**
     * The camera writes its full-size photo to this name inside the temp dir, and request 21 hands
     * that same file to crop.
     */
    private val PHOTO_FILE_NAME = "nx_temp_cover.jpg" //未剪裁的保存的临时图片
    /**
     * Subjects received from the caller; initData drops every entry whose id is empty.
     */
    var subjectList = mutableListOf<ShareCourseModel.ShareSubject>()

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_update_opus
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_file_name = findViewById(R.id.tv_file_name)
        ll_choose_video = findViewById(R.id.ll_choose_video)
        ll_up_file = findViewById(R.id.ll_up_file)
        iv_delete_file = findViewById(R.id.iv_delete_file)
        iv_file_type = findViewById(R.id.iv_file_type)
        iv_cover_icon = findViewById(R.id.iv_cover_icon)
        ll_cover = findViewById(R.id.ll_cover)
        ll_release_method = findViewById(R.id.ll_release_method)
        tv_release_method = findViewById(R.id.tv_release_method)
        ll_subject = findViewById(R.id.ll_subject)
        tv_subject_name = findViewById(R.id.tv_subject_name)
        btn_confirm = findViewById(R.id.btn_confirm)
        ll_choose_class = findViewById(R.id.ll_choose_class)
        tv_grade_name = findViewById(R.id.tv_grade_name)
        edt_opus_name = findViewById(R.id.edt_opus_name)
    }

    override fun initListener() {
        // Read once here so that every storage key built in onActivityResult has the form
        // course/<userId>/<fileName>.
        userId = MmkvHelper.getInstance().getString("USER_ID")
        ll_choose_video.setOnClickListener(this)
        ll_up_file.setOnClickListener(this)
        iv_delete_file.setOnClickListener(this)
        ll_cover.setOnClickListener(this)
        ll_release_method.setOnClickListener(this)
        ll_subject.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
        ll_choose_class.setOnClickListener(this)
    }

    override fun initData() {
        // crop and request 22 both use this one fixed temp.jpg, so each new crop overwrites the
        // previous one.
        val fileUri = File(Util.getTemDirs(this).absolutePath + "/" + "temp.jpg")
        imageUri = Uri.fromFile(fileUri)
        tv_center.text = "上传教案"
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        val permissionList: MutableList<String> = ArrayList() //申请权限集合
        val permissionArray: Array<String>   //申请权限数组
        // The camera permission is only requested here, when it is missing; if it is denied, the
        // tv_camera branch catches the SecurityException.
        if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) permissionList.add(
            Manifest.permission.CAMERA
        )
        permissionArray = permissionList.toTypedArray()
        if (permissionArray.isNotEmpty()) ActivityCompat.requestPermissions(this, permissionArray, REQ_PERMISSION_CODE)
        // Either extra may be absent; the lists then stay empty, and tapping the subject row only
        // shows the no-subject toast.
        val list = intent.getSerializableExtra("SUBJECT_LIST")
        val list1 = intent.getSerializableExtra("GRADE_CLASS_LIST")
        if (list != null) {
            subjectList.clear()
            subjectList.addAll(list as List<ShareCourseModel.ShareSubject>)
            // Clears any earlier check marks so that the subject dialog opens with nothing
            // selected.
            for (i in subjectList.indices) subjectList[i].isCheck = false
            val iterator = subjectList.iterator()
            while (iterator.hasNext()) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing inside a for-each loop would raise.
                if (iterator.next().id.isEmpty()) {
                    iterator.remove()
                }
            }
        }
        if (list1 != null) {
            gradeList.clear()
            gradeList.addAll(list1 as List<ShareCourseModel.ShareGrade>)
        }
    }

    /**
     * All click listeners are this activity, and clicks arrive here by view id; tv_default,
     * tv_camera and tv_album are not among the views bound in initView.
     */
    override fun onClick(viewID: Int) {
        if (viewID == R.id.btn_confirm) {
            upLoadOpus()
        } else if (viewID == R.id.ll_choose_class) {
            // Request 14: the class screen gets a list rebuilt from gradeList, so every entry
            // starts unchecked each time it opens.
            startActivityForResult(
                Intent(this, ChooseClassActivity::class.java).also {
                    classList.clear()
                    gradeList.forEach {
                        // Grades with id 0 are left out and so can never be chosen.
                        if (it.id != 0) {
                            classList.add(EvaluateStudentModel.GradeClass(0, it.id, it.gradeName, false))
                        }
                    }
                    it.putExtra("GRADE_CLASS_LIST", classList as Serializable)
                }, 14
            )
        } else if (viewID == R.id.ll_subject) {
            if (subjectList.isEmpty()) {
                ToastUtil.show(this, "无科目")
                return
            }
            ChooseSubDialog(this, subjectList, this).show()
        } else if (viewID == R.id.ll_release_method) {
            // Request 3: the current viewPermissions value is sent as CONTENT_ID, so the screen
            // can show the choice made earlier.
            startActivityForResult(
                Intent(this, ReleaseMethodActivity::class.java).also { it.putExtra("CONTENT_ID", viewPermissions) }, 3
            )
        } else if (viewID == R.id.ll_cover) {
            ChooseImgDialog(this, this).show()
        } else if (viewID == R.id.tv_default) {
            // With no file uploaded, both images go back to blank colours; otherwise setIcon puts
            // back the type icon and resets coverUrl to the default for that file type, replacing
            // any uploaded cover.
            if (TextUtils.isEmpty(fileUrl)) {
                iv_file_type.setImageResource(R.color.common_whitesmoke)
                iv_cover_icon.setImageResource(R.color.white)
            } else {
                setIcon(fileUrl)
            }
        } else if (viewID == R.id.tv_camera) {
            // The photo goes to PHOTO_FILE_NAME through EXTRA_OUTPUT rather than coming back as
            // intent data, so request 21 reads it from that file.
            try {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val imagePath = File(Util.getTemDirs(this), PHOTO_FILE_NAME)
                //从文件中创建uri
                val uri = Uri.fromFile(imagePath)

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

                startActivityForResult(intent, 21)
            } catch (e: SecurityException) {
                ToastUtil.show(this, "请前往设置打开相机权限")
            }
        } else if (viewID == R.id.tv_album) { //"上传封面->从相册选择"内容被选中
            // Request 20: picks an existing image from the gallery to use as the cover.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 20)
        } else if (viewID == R.id.iv_delete_file) {
            // Only the local state is reset; with fileUrl empty again, upLoadOpus stops at its
            // first check.
            fileUrl = ""
            coverUrl = ""
            tv_file_name.text = ""
            iv_delete_file.visibility = View.GONE
            iv_file_type.setImageResource(R.color.common_whitesmoke)
            iv_cover_icon.setImageResource(R.color.white)
        } else if (viewID == R.id.ll_choose_video) {
            // Request 25: the gallery video picker.
            val intent = Intent()
            intent.action = Intent.ACTION_PICK
            intent.data = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, 25)
        } else if (viewID == R.id.ll_up_file) {
            // Request 24: any MIME type can be picked, and the extension check happens after the
            // pick in onActivityResult.
            val uploadFileIntent = Intent()
            uploadFileIntent.addCategory(Intent.CATEGORY_OPENABLE)
            uploadFileIntent.type = "*/*" //选择文件类型
            uploadFileIntent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(uploadFileIntent, 24)
        }
    }

    /**
     * Checks, in this order: a file has been uploaded, a name has been typed, and a grade, a
     * subject and a release method have been chosen. It stops at the first failure with a toast.
     */
    private fun upLoadOpus() {
        if (fileUrl.isEmpty()) {
            ToastUtil.show(this, "请选择文件")
            return
        }
        // 2 means document and 1 means video, matching the comment on
        // TeachingPlanFileBean.fileType.
        var fileType = 2
        if (coverUrl.isEmpty()) {
        }
        // fileUrl is the storage key path, so "/course/42/a.mkv" gives fileType 1 and
        // "/course/42/plan.pdf" keeps 2.
        if (fileUrl.endsWith("mp4") ||
                fileUrl.endsWith("mkv") ||
                fileUrl.endsWith("mpeg") ||
                fileUrl.endsWith("avi") ||
                fileUrl.endsWith("wmv") ||
                fileUrl.endsWith("rmvb") ||
                fileUrl.endsWith("MOV") ||
                fileUrl.endsWith("mov")
        ) {
            fileType = 1
        }
        val opusName = edt_opus_name.text.toString()
        if (TextUtils.isEmpty(opusName)) {
            ToastUtil.show(this, "请输入教案名称")
            return
        }
        // The request takes a list, but this screen always sends exactly one file.
        val planFileList = mutableListOf<TeachingPlanFileBean>()
        planFileList.add(TeachingPlanFileBean(coverUrl, fileType, fileUrl, opusName))
        if (gradeId < 1) {
            ToastUtil.show(this, "请选择适用年级")
            return
        }
        if (sujectId < 1) {
            ToastUtil.show(this, "请选择适所属学科")
            return
        }
        if (viewPermissions < 1) {
            ToastUtil.show(this, "请选择发布途径")
            return
        }

        // Gson serialises the bean by its property names, so renaming a property changes the JSON
        // key the server receives.
        val upLoadTeachingPlanBean = UpLoadTeachingPlanBean(gradeId, sujectId, viewPermissions, planFileList)
        MyOkHttp.put("course/teacher/teachingplan/uploadTeachingPlan").upJson(
            GsonUtils.toJson(
                upLoadTeachingPlanBean
            )
        ).execute(object : DataCallBack<AppResponseBody<String>, String>() {
            override fun onSuccessData(response: AppResponseBody<String>) {
                ToastUtil.show(this@UpdateOpusActivity, "上传教案成功")
                // Sets RESULT_OK for the caller and raises both refresh flags, so the public and
                // private plan lists reload.
                setResult(RESULT_OK)
                onBackPressed()
                GlobalKey.isRefreshPublicOpus = true
                GlobalKey.isRefreshPrivateOpus = true
            }

            // On failure, every field is kept, so the user can retry without choosing again.
            override fun onError(response: Response<AppResponseBody<String>>) {
                super.onError(response)
                ToastUtil.show(this@UpdateOpusActivity, "上传失败，请重试")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first checked entry is used; if none is checked, the earlier gradeId and label stay
        // as they were.
        if (requestCode == 14 && data != null && resultCode == RESULT_OK) {  //选择班级返回
            val list = data.getSerializableExtra("GRADE_CLASS_LIST")
            classList.clear()
            classList.addAll(list as List<EvaluateStudentModel.GradeClass>)
            val gradeClass = classList.firstOrNull { it.isChecked }
            if (gradeClass != null) {
                gradeId = gradeClass.gradeId
                tv_grade_name.text = gradeClass.gradeClassName
            }
        }
        // The subject id arrives as a string; an empty id becomes 0, which upLoadOpus then
        // rejects.
        if (requestCode == 23 && resultCode == RESULT_OK && data != null) {   //选择科目返回
            val list = data.getSerializableExtra("SUBJECT_LIST")
            if (list != null) {
                val findLast = (list as List<ShareCourseModel.ShareSubject>).firstOrNull { it.isCheck }
                if (findLast != null) {
                    sujectId = if (findLast.id.isNotEmpty()) Integer.parseInt(findLast.id) else 0
                    tv_subject_name.text = findLast.subjectName
                }
            }
        } else if (requestCode == 3 && data != null) { //发布途径返回
            // The result code is not read here, so any returned intent updates the value. 1 shows
            // as public and 2 as expert, and any other value, such as 0, clears the label and
            // blocks submission.
            val contentId = data.getIntExtra("CONTENT_ID", 0)
            viewPermissions = contentId
            if (contentId == 1) {
                tv_release_method.text = "公开"
            } else if (contentId == 2) {
                tv_release_method.text = "专家"
            } else {
                tv_release_method.text = ""
                tv_release_method.hint = "请选择"
            }
        } else if (requestCode == 25 && data != null) { //视频返回
            // Cleared first, so a submit during the upload, or after it fails, stops at the
            // missing-file check.
            fileUrl = ""
            val selectedImage = data.data ?: return
            try {//视频路径
                val filePath = getPath(this, selectedImage)
                if (filePath == null || filePath.isEmpty()) {
                    ToastUtil.show(this, "请从SD卡选择文件")
                    return
                }
                // Example: "/storage/emulated/0/DCIM/a.mp4" gives the name "a.mp4".
                val name = filePath.subSequence(filePath.lastIndexOf("/") + 1, filePath.length)
                if (name.endsWith("png") || name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("bmp") || name.endsWith("webp") || name.endsWith(
                        "gif"
                    )
                ) {
                    ToastUtil.show(this, "请选择视频进行上传")
                    return
                }
                tv_file_name.text = name
                iv_delete_file.visibility = View.VISIBLE
                val dialog = DialogUtils.showWait("请稍后..")
                dialog.setCancelable(true)
                val path = File(filePath).absolutePath
                // Example: with userId "42" and name "a.mp4", the key is "course/42/a.mp4", and on
                // success fileUrl becomes "/course/42/a.mp4".
                val key = "course/$userId/$name"
                TencentCosUtils.getInstance().upload(this, path, key, object : TencentCosUtils.CosUploadCallback {
                    override fun uploadFail(error: String?) {
                        runOnUiThread {
                            UiToastUtil.showToast(this@UpdateOpusActivity, "文件上传失败，请重试")
                            dialog.doDismiss()
                        }
                    }

                    override fun uploadSuccess(path: String?) {
                        runOnUiThread {
                            dialog.doDismiss()
                            ToastUtil.show(this@UpdateOpusActivity, "文件上传成功")
                            fileUrl = "/$key"
                            // Shows the icon for the returned path and, for a video, sets coverUrl
                            // to the default video cover.
                            setIcon(path!!)
                        }
                    }

                    override fun progress(currentSize: Long, totalSize: Long) {}
                })
            } catch (e: Exception) {
                ToastUtil.show(this, "请从SD卡选择文件")
            }
        } else if (requestCode == 24 && data != null) { //文件返回
            // Same pattern as the video branch: fileUrl stays empty until the upload succeeds.
            fileUrl = ""
            val selectedImage = data.data ?: return
            try {
                val path = MyPathUtils.getPath(this, selectedImage)
                if (path.isNullOrEmpty()) {
                    ToastUtil.show(this, "请从SD卡选择文件")
                    return
                }
                val name = path.subSequence(path.lastIndexOf("/") + 1, path.length)
                // Only these eight extensions pass, and only .pdf is also accepted in upper case.
                if (!name.endsWith(".pdf") && !name.endsWith(".PDF") && !name.endsWith(".doc") && !name.endsWith(".docx")
                    && !name.endsWith(".xls") && !name.endsWith(
                        ".xlsx"
                    ) && !name.endsWith(".ppt") && !name.endsWith(".pptx")
                ) {
                    ToastUtil.show(this, "请选择合适的文件类型")
                    return
                }
                tv_file_name.text = name
                iv_delete_file.visibility = View.VISIBLE
                val dialog = DialogUtils.showWait("请稍后..")
                dialog.setCancelable(true)
                val filePath = File(path).absolutePath
                val key = "course/$userId/$name"
                Log.i("选择路径:", filePath)
                TencentCosUtils.getInstance().upload(this, filePath, key, object : TencentCosUtils.CosUploadCallback {
                    override fun uploadFail(error: String?) {
                        runOnUiThread {
                            UiToastUtil.showToast(this@UpdateOpusActivity, "文件上传失败，请重试")
                            dialog.doDismiss()
                        }
                    }

                    override fun uploadSuccess(path: String?) {
                        runOnUiThread {
                            dialog.doDismiss()
                            ToastUtil.show(this@UpdateOpusActivity, "文件上传成功")
                            fileUrl = "/$key"
                            setIcon(path!!)
                        }
                    }

                    override fun progress(currentSize: Long, totalSize: Long) {}
                })
            } catch (e: Exception) {
                ToastUtil.show(this, "请从SD卡选择文件")
            }
        } else if (requestCode == 20 && data != null) { //相册选择封面返回
            // Clears the current cover image before the new one is uploaded.
            iv_cover_icon.setImageResource(R.color.white)
            val selectedImage = data.data ?: return
            //图片路径
            val filePath = getPath(this, selectedImage)
            if (filePath == null || filePath.isEmpty()) {
                ToastUtil.show(this, "请从SD卡选择文件")
                return
            }
            // The storage key uses the picked file's own name, so uploading a file with the same
            // name under the same user reuses that key.
            val name = filePath.substring(filePath.lastIndexOf("/") + 1)
            val dialog = DialogUtils.showWait("请稍后..")
            val path = File(filePath).absolutePath
            val key = "course/$userId/$name"
            TencentCosUtils.getInstance().upload(this, path, key, object : TencentCosUtils.CosUploadCallback {
                override fun uploadSuccess(path: String?) {
                    runOnUiThread {
                        dialog.doDismiss()
                        UiToastUtil.showToast(this@UpdateOpusActivity, "封面上传成功")
                        // The uploaded cover stays only until the next file upload finishes,
                        // because setIcon then sets coverUrl again.
                        coverUrl = "/$key"
                        GlideEngine.loadCornerImage(iv_cover_icon, path, null, 0f)
                        GlideEngine.loadCornerImage(iv_file_type, path, null, 0f)
                    }
                }

                override fun uploadFail(error: String?) {
                    runOnUiThread {
                        UiToastUtil.showToast(this@UpdateOpusActivity, "封面上传失败，请重试")
                        dialog.doDismiss()
                    }
                }

                override fun progress(currentSize: Long, totalSize: Long) {}
            })
        } else if (requestCode == 21) { //拍照返回
            val file = File(Util.getTemDirs(this), PHOTO_FILE_NAME)
            tempFile = file
            val uri = Uri.fromFile(file)
            crop(uri)
        } else if (requestCode == 22 && resultCode == RESULT_OK && data != null) {
            val bitmap = decodeUriAsBitmap(imageUri)
            // There is no separator after the directory, so with the temp dir "/x/tmp" and a time
            // of 123, the path is "/x/tmp123head.png", and the key below ends in "tmp123head.png".
            val directoryPath = Util.getTemDirs(this).absolutePath + System.currentTimeMillis() + "head.png"
            saveBitmap(bitmap!!, directoryPath)
            val dialog = DialogUtils.showWait("请稍后..")
            val cutFileName = directoryPath.substring(directoryPath.lastIndexOf("/") + 1)
            val key = "course/$userId/$cutFileName"
            TencentCosUtils.getInstance().upload(this, directoryPath, key, object : TencentCosUtils.CosUploadCallback {
                override fun uploadSuccess(path: String?) {
                    runOnUiThread {
                        dialog.doDismiss()
                        UiToastUtil.showToast(this@UpdateOpusActivity, "封面上传成功")
                        coverUrl = "/" + key
                        GlideEngine.loadCornerImage(iv_cover_icon, path, null, 0f)
                        GlideEngine.loadCornerImage(iv_file_type, path, null, 0f)
                    }
                }

                override fun uploadFail(error: String?) {
                    runOnUiThread {
                        UiToastUtil.showToast(this@UpdateOpusActivity, "封面上传失败，请重试")
                        dialog.doDismiss()
                    }
                }

                override fun progress(currentSize: Long, totalSize: Long) {}
            })
        }
    }

    /**
     * Chooses an icon and a default coverUrl from the file extension of the uploaded path. A URL
     * that matches no branch leaves coverUrl and both images unchanged.
     */
    fun setIcon(url: String) {
        if (url.endsWith("mp4") || url.endsWith("mkv")
            || url.endsWith("mpeg")
            || url.endsWith("MOV")
            || url.endsWith("mov")
            || url.endsWith("avi")
            || url.endsWith("wmv")
            || url.endsWith(
                "rmvb"
            )
        ) {
            iv_file_type.setImageResource(R.mipmap.up_video_icon2)
            iv_cover_icon.setImageResource(R.mipmap.up_video_icon2)
            coverUrl = "/default/teachingplanvideo.png"
        } else if (url.endsWith("doc") || url.endsWith("docx")) {
            iv_file_type.setImageResource(R.mipmap.up_doc_icon)
            iv_cover_icon.setImageResource(R.mipmap.up_doc_icon)
            coverUrl = "/default/teachingplanword.png"
        } else if (url.endsWith("xls") || url.endsWith("xlsx")) {
            iv_file_type.setImageResource(R.mipmap.up_excel_icon)
            iv_cover_icon.setImageResource(R.mipmap.up_excel_icon)
            coverUrl = "/default/teachingplanexcel.png"
        } else if (url.endsWith("pdf")) {
            iv_file_type.setImageResource(R.mipmap.up_pdf_icon)
            iv_cover_icon.setImageResource(R.mipmap.up_pdf_icon)
            coverUrl = "/default/teachingplanpdf.png"
        } else if (url.endsWith("ppt") || url.endsWith("pptx")) {
            iv_file_type.setImageResource(R.mipmap.up_ppt_icon)
            iv_cover_icon.setImageResource(R.mipmap.up_ppt_icon)
            coverUrl = "/default/teachingplanppt.png"
        } else if (url.endsWith("png") || url.endsWith("jpg") || url.endsWith("jpeg")) {
            GlideEngine.loadCornerImage(iv_file_type, url, null, 0f)
            GlideEngine.loadCornerImage(iv_cover_icon, url, null, 0f)
            val indexOf = url.indexOf("/course")
            coverUrl = url.substring(indexOf)
        }
    }

    /**
     * 解析URI为Bitmap
     *
     * @param uri
     */
    fun decodeUriAsBitmap(uri: Uri): Bitmap? {
        var bitmap: Bitmap?
        try {
            // Returns null when the URI cannot be opened; decodeStream also returns null when the
            // data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            bitmap = null
        }
        return bitmap
    }

    /**
     * 将Bitmap写入指定路径的文件中,并返回是否写入成功
     *
     * @param bitmap
     * @param path
     */
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean {
        val img = File(path) //img指保存在SD卡中的头像文件
        try {
            // Creates any missing parent directories so that the FileOutputStream below can create
            // the file.
            if (!img.parentFile.exists()) {
                img.parentFile.mkdirs()
            }
            val fos = FileOutputStream(img) //已可写的形式创建文件（用于后面向img文件写入数据）
            // PNG is lossless, so the quality value of 100 does not change the output; the boolean
            // returned is compress's result, or false if an exception was caught.
            val compress = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            return compress
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Request 22: sends the photo to the system crop action. The crop activity writes its result
     * to imageUri, and return-data is false, so no bitmap comes back in the intent.
     */
    private fun crop(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // Size and aspect extras are read by whichever crop app handles the intent.
        intent.putExtra("outputX", 180)
        intent.putExtra("outputY", 244)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra("noFaceDetection", true) //去除人脸识别
        intent.putExtra("return-data", false)

        //将剪切好的图片保存到目标Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // Replaces the "JPEG" value set above with the enum's name, which is also "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, 22)
    }

    //获取文件路径
    @Throws(URISyntaxException::class)
    fun getPath(context: Context, uri: Uri): String? {
        // Returns null for any scheme other than content or file, and null when the query fails.
        var path: String? = null

        if ("content".equals(uri.scheme, ignoreCase = true)) {

            val projection = arrayOf("_data")

            try {
                val cursor = context.contentResolver.query(uri, projection, null, null, null)
                // The query asks only for the _data column; if the cursor is null or the column is
                // missing, the exception is caught and path stays null.
                val column_index = cursor!!.getColumnIndexOrThrow("_data")
                if (cursor.moveToFirst()) {

                    path = cursor.getString(column_index)

                }

            } catch (e: Exception) {

            }

        } else if ("file".equals(uri.scheme, ignoreCase = true)) {

            path = uri.path

        }

        return path
    }

    override fun onErrorClick(v: View) {

    }

    /**
     * Takes the first checked subject and ignores the rest; an empty id sets sujectId to 0, which
     * upLoadOpus rejects.
     */
    override fun onConfirm(subjectList: List<ShareCourseModel.ShareSubject>) {
        for (subject in subjectList) {
            if (!subject.isCheck) continue
            sujectId = if (subject.id.isEmpty()) 0 else subject.id.toInt()
            tv_subject_name.text = subject.subjectName
            break
        }
    }
    //cover封面信息
    var fileUrl: String = ""
    /**
     * Both fields hold storage paths of the form "/course/<userId>/<name>" or a "/default/..."
     * cover, and an empty string means nothing has been uploaded.
     */
    var coverUrl: String = ""

    /**
     * The body of the PUT request, serialised by Gson; its property names are the JSON keys the
     * server receives.
     */
    data class UpLoadTeachingPlanBean(
        var gradeId: Int,
        var subjectId: Int,
        var viewPermissions: Int,   // 1公开 2专家
        var teachingPlanFile: MutableList<TeachingPlanFileBean>,//文件
    )

    /**
     * One uploaded file: cover and fileUrl are storage paths taken from coverUrl and fileUrl.
     */
    data class TeachingPlanFileBean(
        var cover: String,
        var fileType: Int,          // 1视频，2文件(默认)
        var fileUrl: String,
        var teachingPlanName: String
    )
}
