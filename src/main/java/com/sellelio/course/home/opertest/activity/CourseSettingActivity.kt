/*
 * Builds the course settings screen used when creating a course: each row's arrow opens a picker
 * and writes the chosen value into the matching text view. onCreate inflates the layout, enlarges
 * the arrows' touch areas, applies an optional toolbar title from the intent, and then registers
 * this activity as the single click listener for every row. The cover row opens a one-image
 * gallery picker with cropping and compression. The cropped file is uploaded to Tencent COS under
 * a per-user path while a progress dialog shows; on success the returned URL is loaded into the
 * cover image and the storage path is kept in cosUrl.
 */
package com.sellelio.course.home.opertest.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.base.view.menu.BottomListMenuDialog
import com.sellelio.common.utils.GlideEngine
import com.sellelio.common.utils.toast
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.course.R
import kotlinx.android.synthetic.main.activity_course_setting.*
import org.jetbrains.anko.info

/**
 *
 *操作课程-课程设置-创建课程
 *
 */
class CourseSettingActivity : WhiteBaseActivity(), View.OnClickListener {
    private var title = ""
    /**
     * Stays null until a cover upload succeeds, then holds the storage path with a leading slash,
     * not the URL that the upload returns.
     */
    var cosUrl: String? = null
    val TAG = javaClass.simpleName


    /**
     * The synthetic view accessors need the inflated layout, so setContentView must run before the
     * three init steps that touch views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_setting)
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        iv_cover_arrows?.setOnClickListener(this)
        iv_course_name?.setOnClickListener(this)
        iv_subject_name?.setOnClickListener(this)
        iv_class_name?.setOnClickListener(this)
        iv_time_name?.setOnClickListener(this)
        iv_intr?.setOnClickListener(this)
        tv_del?.setOnClickListener(this)
    }

    /**
     * When the "title" extra is missing or empty, the toolbar keeps the title set in its layout.
     */
    private fun initData() {
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title)
        }
    }

    /**
     * Only the arrow icons get the wider touch area; tv_del keeps its normal bounds.
     */
    private fun initView() {
        iv_cover_arrows?.setExpandTouchArea()
        iv_course_name?.setExpandTouchArea()
        iv_subject_name?.setExpandTouchArea()
        iv_class_name?.setExpandTouchArea()
        iv_time_name?.setExpandTouchArea()
        iv_intr?.setExpandTouchArea()
    }

    /**
     * Every row reports to this one handler, which picks the action by view id; each picker is
     * handed a callback that writes its result back into that row's text view.
     */
    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.iv_cover_arrows -> {
                    toast("点击我了")
                    startCamera()
                }
                R.id.iv_course_name -> {
                    // Inside this lambda, it is the text returned by the picker, not the clicked
                    // view, because the inner lambda shadows the outer it.
                    ChoiceNameActivity.jumpCourseIntroActivity("课程名称") {
                        tv_course_name.text = it
                    }
                }
                R.id.iv_subject_name -> {
                    // The subject list is fixed in code; the callback shows the chosen name, and
                    // del does nothing.
                    BottomListMenuDialog
                            .newInstance(mutableListOf("语文", "数学", "英语", "思想品德", "历史"))
                            .setBottomCallback(object : BottomListMenuDialog.BottomCallback {
                                override fun call(position: Int, name: String) {
                                    tv_subject_name.text = name
                                }

                                override fun del() {}
                            }).show(supportFragmentManager, "list")
                }
                R.id.iv_class_name -> {
                    // The picker's result is shown through toString, so its text is whatever
                    // string form that value has.
                    ChoiceClassActivity.jumpChoiceClassActivity(mutableListOf("全部", "一年级", "二年级", "三年级")) {
                        tv_class_name.text = it.toString()
                    }
                }
                R.id.iv_time_name -> {

                }
                R.id.iv_intr -> {
                    ChoiceNameActivity.jumpCourseIntroActivity("介绍") { intr ->
                        tv_intr.text = intr
                    }
                }
                R.id.tv_del -> {

                }
            }
        }
    }


    private fun startCamera() {
        // Exactly one image can be picked (max and min 1, single mode). The crop output of 750x392
        // has the same ratio as withAspectRatio 375:196, because each value is halved. The result
        // comes back through the listener below, tagged with request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .isWithVideoImage(true)// 图片和视频是否可以同选
                .isUseCustomCamera(false) //自定义相机
                .isWeChatStyle(true)//黑色主题
                .isAndroidQTransform(false)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .isMultipleSkipCrop(false)//多图裁剪时是否支持跳过
                .isMultipleRecyclerAnimation(false)//多图裁剪底部列表动画
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                .queryMaxFileSize(10F)// 只查多少M以内的图片、视频、音频  单位M
                .isOpenStyleCheckNumMode(false) //样式风格-数字模式
                .selectionMode(PictureConfig.SINGLE)// 单选多选模式
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".jpeg")
                .isZoomAnim(true)//图片列表点击缩放效果
                .sizeMultiplier(0.5f)
                .enableCrop(true)// 是否裁剪
                .cropWH(750, 392)// 单独设置裁剪值
                .setCircleStrokeWidth(2)
                .compress(true)// 是否压缩
                .withAspectRatio(375, 196) // 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)
                .cropCompressQuality(90)// 裁剪压缩质量
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(600)// 压缩阈值
                .synOrAsy(true)//同步true或异步false 压缩
                .cropImageWideHigh(750, 392)// 裁剪宽高
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框
                .forResult(188, object : OnResultCallbackListener<LocalMedia> {
                    // Each chosen item's compressed, original, cropped and Android Q paths are
                    // first logged, and then the cropped file is uploaded.
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        for (media in result!!) {
                            Log.i(TAG, "是否压缩:" + media.isCompressed)
                            Log.i(TAG, "压缩:" + media.compressPath)
                            Log.i(TAG, "原图:" + media.path)
                            Log.i(TAG, "是否裁剪:" + media.isCut)
                            Log.i(TAG, "裁剪:" + media.cutPath)
                            Log.i(TAG, "是否开启原图:" + media.isOriginal)
                            Log.i(TAG, "原图路径:" + media.originalPath)
                            Log.i(TAG, "Android Q 特有Path:" + media.androidQToPath)
                        }
                        // One progress dialog covers the whole result list and is dismissed by the
                        // first upload that fails or succeeds.
                        runOnUiThread {
                            var progress = MyDialogUtils.showProgress(this@CourseSettingActivity, "请稍后..")
                            result?.forEach { media ->
                                var cutUrl = media.cutPath
                                var userId = MmkvHelper.getInstance().getString("USER_ID")
                                // The object key is "course/", then the stored user id, then the
                                // file name after the last slash. For example, cutPath
                                // "/x/crop_1.jpeg" with user id "42" gives
                                // "course/42/crop_1.jpeg". A path with no slash gives index -1 + 1
                                // = 0, so the whole path is used as the name.
                                var cosPath = "course/" + userId + "/" + cutUrl.substring(cutUrl.lastIndexOf("/") + 1, cutUrl.length)
                                // The callbacks wrap their view changes in runOnUiThread, so the
                                // dialog and image are touched on the main thread whatever thread
                                // calls them.
                                TencentCosUtils.getInstance().upload(this@CourseSettingActivity, cutUrl, cosPath,
                                        object : TencentCosUtils.CosUploadCallback {
                                            // On failure only the dialog is closed; cosUrl and the
                                            // cover image keep their previous values.
                                            override fun uploadFail(msg: String?) {
                                                runOnUiThread {
                                                    progress?.dismiss()
                                                }
                                            }

                                            override fun progress(complete: Long, target: Long) {
                                                // Progress is only logged through Anko's info with
                                                // the complete and target counts; the dialog shows
                                                // no percentage.
                                                info("progress:$complete ->total:$target")
                                            }

                                            override fun uploadSuccess(url: String?) {
                                                runOnUiThread {
                                                    progress?.dismiss()
                                                    // The leading slash is added to the key, so the
                                                    // example above becomes "/course/42/crop_1.jpeg";
                                                    // the url argument is used only to display the
                                                    // image.
                                                    cosUrl = "/$cosPath"
                                                    // With a null url the dialog still closes and cosUrl
                                                    // is still set, but the cover image is not reloaded.
                                                    url?.let {
                                                        Glide.with(this@CourseSettingActivity)
                                                                .load(it)
                                                                .into(findViewById<ImageView>(R.id.iv_cover))
                                                    }
                                                }
                                            }
                                        })
                            }
                        }
                    }

                    // Cancelling the picker leaves the cover and cosUrl unchanged.
                    override fun onCancel() {

                    }
                })
    }
}
