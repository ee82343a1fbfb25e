package com.sellelio.my.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialog.v3.MessageDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 我的个人信息管理界面
 */
class MyInfoActivity : WhiteBaseActivity(), View.OnClickListener {
    /**
     * Taken from the stored profile in initView; stays 0 when no profile is stored or it has no
     * school.
     */
    var schoolId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView and initListener both look up views, so they must run after the layout is set.
        setContentView(R.layout.activity_my_info)
        initView()
        initListener()
    }

    /**
     * Every row routes to onClick. cons_mail and cl4 are looked up with a safe call, so the screen
     * still works if the layout lacks them; the other four rows must exist.
     */
    private fun initListener() {
        findViewById<ConstraintLayout>(R.id.cons_mail)?.setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl4)?.setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl1).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl2).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl3).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cons_school).setOnClickListener(this)
    }

    /**
     * Fills the screen from the stored profile. An empty nickname, phone or email leaves the
     * layout's own text in place.
     */
    private fun initView() {
        val userInfo = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)
        schoolId = userInfo?.schoolId ?: 0
        if (userInfo != null) {
            val gender = userInfo.gender
            val nickName = userInfo.nickName
            val phone = userInfo.phone
            // Gender 2 picks the girl placeholder and label; any other value, 0 included, picks
            // the boy ones. The placeholder is set first, so it shows when avatarUrl is empty.
            if (gender == 2) {
                findViewById<CircleImageView>(R.id.iv_head)?.setImageResource(R.mipmap.skin_girl)
                findViewById<TextView>(R.id.tv_sex)?.text = "女"
                if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
                    GlideEngine.loadCornerImage(
                        findViewById<CircleImageView>(R.id.iv_head),
                        userInfo.avatarUrl,
                        null, 40f,
                        R.mipmap.skin_girl
                    )
                }
            } else {
                findViewById<CircleImageView>(R.id.iv_head)?.setImageResource(R.mipmap.skin_boy)
                findViewById<TextView>(R.id.tv_sex)?.text = "男"
                if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
                    GlideEngine.loadCornerImage(
                        findViewById<CircleImageView>(R.id.iv_head),
                        userInfo.avatarUrl,
                        null, 40f,
                        R.mipmap.skin_boy
                    )
                }
            }
            if (!TextUtils.isEmpty(nickName)) {
                findViewById<TextView>(R.id.tv_nick)?.text = nickName
            }
            if (!TextUtils.isEmpty(phone)) {
                findViewById<TextView>(R.id.tv_phone)?.text = phone
            }
            // The teaching-years row appears only when the stored "identify" string is "teacher";
            // workYears 5 shows as "5年".
            if (MmkvHelper.getInstance().getString("identify") == "teacher") {
                findViewById<ConstraintLayout>(R.id.cons_teach_year)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_teach_year)?.text = "${userInfo.workYears}年"
            } else {
                findViewById<ConstraintLayout>(R.id.cons_teach_year)?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(userInfo.email)) {
                findViewById<TextView>(R.id.tv_mail)?.text = userInfo.email
            }
            // The school row is hidden only when both the name is empty and the id is 0; id 3 with
            // an empty name still shows the row with an empty label.
            if (TextUtils.isEmpty(userInfo.schoolName) && userInfo.schoolId == 0) {
                findViewById<ConstraintLayout>(R.id.cons_school).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cons_school).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_school_name)?.text = userInfo.schoolName
            }
        } else {
            // With no stored profile, nothing is filled and only this dialog appears on the
            // current top activity, which must be an AppCompatActivity for the cast.
            MessageDialog.show(ActivityUtils.getTopActivity() as AppCompatActivity, "提示", "登录过期,获取不到用户信息")
        }
    }

    /**
     * All editor screens share request code 15, so onActivityResult cannot tell them apart and
     * refreshes every field.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl3 -> {
                startActivityForResult(Intent(this, GenderActivity::class.java), 15)
            }
            R.id.cl2 -> {
                startActivityForResult(Intent(this, ChangeNameActivity::class.java), 15)
            }
            R.id.cons_mail -> {
                startActivityForResult(Intent(this, ChangeMailActivity::class.java), 15)
            }
            R.id.cl4 -> {
                startActivityForResult(Intent(this, ChangePhoneActivity::class.java), 15)
            }
            R.id.cl1 -> {
                upDateHeadImage()
            }
            R.id.cons_school -> {
                // Reads the profile fresh rather than using schoolId, so changes saved since
                // initView are passed on; with no profile the tap does nothing.
                val userInfo = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java) ?: return
                val intent = Intent(this, SchoolListActivity::class.java)
                intent.putExtra("SCHOOL_ID", userInfo.schoolId)
                intent.putExtra("schoolName", userInfo.schoolName)
                startActivityForResult(intent, 15)
            }
        }
    }

    /**
     * Opens the gallery for exactly one image, cropped to a 1:1 square of 200x200 and compressed;
     * the choice comes back through listener under request 188.
     */
    private fun upDateHeadImage() {
        val listener: OnResultCallbackListener<LocalMedia> = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                // The progress dialog is created only once an image is chosen and is dismissed
                // either on upload failure or after the server accepts the avatar.
                val showProgress = MyDialogUtils.showProgress(this@MyInfoActivity, "请稍后..")
                // cutPath is used because cropping is enabled, so it points at the cropped file.
                val path = result!![0].cutPath
                val userId = MmkvHelper.getInstance().getString("USER_ID")
                // Keeps only the file name after the last slash: USER_ID "42" and path
                // ".../crop/abc.jpg" give "user/42/abc.jpg"; a path with no slash is used whole.
                val objectKey = "user/" + userId + "/" + path.substring(path.lastIndexOf("/") + 1, path.length)
                TencentCosUtils.getInstance().upload(this@MyInfoActivity,
                    path, objectKey, object : TencentCosUtils.CosUploadCallback {
                        override fun uploadFail(msg: String?) {
                            showProgress.dismiss()
                        }

                        override fun uploadSuccess(url: String?) {
                            // The server gets the object key with a leading slash, e.g.
                            // "/user/42/abc.jpg", while the local profile below keeps the URL
                            // returned by the upload.
                            MyOkHttp.post("user/manage/updateAvatar")
                                .upJson(GsonUtils.toJson(mapOf("avatar" to ("/" + objectKey), "id" to userId))).execute(object : DataCallBack<AppResponseBody<String>, String>() {
                                    override fun onSuccessData(body: AppResponseBody<String>) {
                                        // The dialog, the storage write and the Glide load are
                                        // posted to the main thread.
                                        runOnUiThread {
                                            showProgress.dismiss()
                                            val userInfo = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)
                                            // Writing the URL back to "USER_INFO" lets initView
                                            // and onActivityResult show the new avatar later.
                                            userInfo.avatarUrl = url!!
                                            MmkvHelper.getInstance().putObject("USER_INFO", userInfo)

                                            if (userInfo.gender == 2) {
                                                GlideEngine.loadCornerImage(
                                                    findViewById<CircleImageView>(R.id.iv_head),
                                                    url,
                                                    null, 40f,
                                                    R.mipmap.skin_girl
                                                )
                                            } else {
                                                GlideEngine.loadCornerImage(
                                                    findViewById<CircleImageView>(R.id.iv_head),
                                                    url,
                                                    null, 40f,
                                                    R.mipmap.skin_boy
                                                )
                                            }
                                        }
                                    }
                                })
                        }

                        // Upload progress is not shown; the dialog stays as it is.
                        override fun progress(progress: Long, total: Long) {
                        }
                    })
            }

            // Cancelling needs no cleanup because no dialog exists until onResult runs.
            override fun onCancel() {}
        }
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(com.sellelio.common.utils.GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .minSelectNum(1)
            .enableCrop(true)
            .circleDimmedLayer(true)
            .cropWH(200, 200)
            .compress(true)
            .withAspectRatio(1, 1)
            .freeStyleCropEnabled(true)
            .scaleEnabled(true)
            .isDragFrame(false)
            .forResult(188, listener)
    }

    fun selectHead(view: View) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an editor returning RESULT_OK triggers a refresh. Each text label is replaced only
        // when the stored value is non-empty. The gender label is always rewritten. The avatar is
        // reset to the placeholder only when avatarUrl is empty; otherwise the image already shown
        // stays.
        if (requestCode == 15 && resultCode == RESULT_OK) {
            val userInfo = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)
            if (!TextUtils.isEmpty(userInfo.email)) findViewById<TextView>(R.id.tv_mail)?.text = userInfo.email
            if (!TextUtils.isEmpty(userInfo.nickName)) findViewById<TextView>(R.id.tv_nick)?.text = userInfo.nickName
            if (!TextUtils.isEmpty(userInfo.phone)) findViewById<TextView>(R.id.tv_phone)?.text = userInfo.phone
            if (!TextUtils.isEmpty(userInfo.schoolName)) findViewById<TextView>(R.id.tv_school_name).text = userInfo.schoolName
            findViewById<TextView>(R.id.tv_sex)?.text = if (userInfo.gender == 2) "女" else "男"
            if (TextUtils.isEmpty(userInfo.avatarUrl)) findViewById<CircleImageView>(R.id.iv_head)?.setImageResource(if (userInfo.gender == 2) R.mipmap.skin_girl else R.mipmap.skin_boy)
        }
    }
}
