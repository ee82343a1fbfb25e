/*
 * Runs a form screen that creates a live course room. The form collects a title, intros, a teacher
 * name, an optional audience limit, an optional password, an optional price, an optional start
 * time and a cropped cover image. Radio groups show or hide the detail inputs. Text watchers, the
 * time picker and the cover upload write their values into the mutable view* fields and cosUrl.
 * The next button reads these fields, checks two of them, and posts them as JSON to the room
 * creation endpoint. A reply with code 200 is handed back to the caller through setResult before
 * the activity finishes.
 */
package com.sellelio.live.ui.course

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lzy.okgo.model.Response
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.GlideEngine
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.common.utils.time.DateTimeUtils
import com.sellelio.common.views.pickerview.builder.TimePickerBuilder
import com.sellelio.common.views.pickerview.listener.OnTimeSelectListener
import com.sellelio.live.R
import com.sellelio.live.bean.CreateLiveRoom
import com.sellelio.live.bean.LiveAddRep
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable
import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.info

/**
 * The ARouter route path lets other modules open this activity by path. onClick dispatches both
 * the next button and the cover frame here.
 */
@Route(path = "/liveView/FastCourseCreate")
class FastCreateLiveActivity : BaseActivity(), View.OnClickListener {

    /**
     * The order matters. initView sizes the cover area, then initData sets the default audience
     * choice, and only after that does initListener attach the group listeners. Because of this
     * order, the default check set in initData does not fire the rb_person listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0F)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .init()
        // The layout must be inflated before any findViewById call in the init methods.
        setContentView(R.layout.activity_create_live)
        initView()
        initData()
        initListener()
    }

    /**
     * Handles the initial audience state. If neither audience option is checked, rb_all becomes
     * the default and its limit row is hidden here by hand, because no listener is attached yet.
     * If rb_private is checked, the row is shown. If rb_all is already checked, nothing changes.
     */
    private fun initData() {
        if (!findViewById<RadioButton>(R.id.rb_all).isChecked && !findViewById<RadioButton>(R.id.rb_private).isChecked) {
            findViewById<RadioButton>(R.id.rb_all).isChecked = true
            findViewById<LinearLayout>(R.id.layout_person).visibility = View.GONE
            findViewById<View>(R.id.l31).visibility = View.GONE
            return
        }
        if (findViewById<RadioButton>(R.id.rb_private).isChecked) {
            findViewById<LinearLayout>(R.id.layout_person).visibility = View.VISIBLE
            findViewById<View>(R.id.l31).visibility = View.VISIBLE
        }
    }

    /**
     * Wires every input to the shared fields. It also fills the teacher name from the MMKV key
     * USER_NAME, which onClick later reads back as teacherName.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.et_teacher).text = MmkvHelper.getInstance().getString("USER_NAME")
        // Choosing rb_all hides the limit row and empties the count field. Clearing the text also
        // runs the count watcher, so viewNum ends at 0 either way, and 0 is what is sent as
        // limitPeople.
        findViewById<RadioGroup>(R.id.rb_person).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_all) {
                findViewById<LinearLayout>(R.id.layout_person).visibility = View.GONE
                findViewById<View>(R.id.l31).visibility = View.GONE
                findViewById<EditText>(R.id.et_set_person_num).setText("")
                viewNum = 0
            } else {
                findViewById<LinearLayout>(R.id.layout_person).visibility = View.VISIBLE
                findViewById<View>(R.id.l31).visibility = View.VISIBLE
            }
        }

        // Choosing ck_public hides the password input and resets viewPass to empty, so a public
        // room sends an empty secret. Any other choice only shows the input again.
        findViewById<RadioGroup>(R.id.rb_pass).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.ck_public) {
                findViewById<EditText>(R.id.et_check_pass).visibility = View.GONE
                findViewById<View>(R.id.l4).visibility = View.GONE
                findViewById<TextView>(R.id.t5).visibility = View.GONE
                viewPass = ""
            } else {
                findViewById<EditText>(R.id.et_check_pass).visibility = View.VISIBLE
                findViewById<View>(R.id.l4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.t5).visibility = View.VISIBLE
            }
        }


        // Choosing rb_mifei_ok shows the price input and resets viewFree to 0. The other branch
        // only hides the input. The rb_mifei_no click handler clears the price text, which also
        // brings viewFree back to 0 through the price watcher.
        findViewById<RadioGroup>(R.id.rbGroup).setOnCheckedChangeListener { group, checkedId ->
            if (R.id.rb_mifei_ok == checkedId) {
                findViewById<TextView>(R.id.t7).visibility = View.VISIBLE
                findViewById<View>(R.id.l6).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_set_money).visibility = View.VISIBLE
                viewFree = 0
            } else {
                findViewById<TextView>(R.id.t7).visibility = View.GONE
                findViewById<View>(R.id.l6).visibility = View.GONE
                findViewById<EditText>(R.id.et_set_money).visibility = View.GONE
            }
        }

        // Only toggles the visibility of the time row. Clearing or picking the time is done by the
        // click handlers that follow.
        findViewById<RadioGroup>(R.id.rb_time).setOnCheckedChangeListener { group, checkedId ->
            if (R.id.rb_time1 == checkedId) {
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                findViewById<View>(R.id.l8).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
                findViewById<View>(R.id.l8).visibility = View.VISIBLE
            }
        }
        // Choosing immediate start drops any picked time, so startTime is sent as null.
        findViewById<RadioButton>(R.id.rb_time1).setOnClickListener {
            viewTime = null
        }
        // Selecting a scheduled start opens the picker right away. Tapping the time row or its
        // label reopens it.
        findViewById<RadioButton>(R.id.rb_time2).setOnClickListener {
            //选择时间
            changeTime()
        }
        findViewById<LinearLayout>(R.id.ll_time)?.setOnClickListener {
            changeTime()
        }
        findViewById<TextView>(R.id.tv_time)?.setOnClickListener {
            changeTime()
        }
        findViewById<RadioButton>(R.id.rb_mifei_no)?.setOnClickListener {
            findViewById<EditText>(R.id.et_set_money)?.setText("")
        }
        findViewById<EditText>(R.id.et_set_person_num).addTextChangedListener(object : TextWatcher {
            // The count is parsed with toIntOrNull. Digits beyond the Int range, such as
            // 3000000000, also fail to parse and keep the previous count.
            override fun afterTextChanged(s: Editable?) {
                // An empty field means 0. Text that is not a valid Int keeps the previous value.
                viewNum = if (TextUtils.isEmpty(s)) 0 else s.toString().toIntOrNull() ?: viewNum
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Mirrors the password text into viewPass, with empty text giving an empty string. Unlike
        // the number fields, every input is accepted as is.
        findViewById<EditText>(R.id.et_check_pass).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewPass = if (TextUtils.isEmpty(s)) ("") else s.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Switching to the password option empties the field, and the watcher then sets viewPass
        // to empty.
        findViewById<RadioButton>(R.id.ck_pass)?.setOnClickListener {
            findViewById<EditText>(R.id.et_check_pass)?.setText("")
        }
        // Switching to the limited audience empties the count field, so viewNum restarts at 0
        // until a number is typed.
        findViewById<RadioButton>(R.id.rb_private)?.setOnClickListener {
            findViewById<EditText>(R.id.et_set_person_num)?.setText("")
        }
        // Uses the same rule as the count field. Empty text gives 0, and text that is not an Int,
        // such as 1.5, keeps the previous price.
        findViewById<EditText>(R.id.et_set_money).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewFree = if (TextUtils.isEmpty(s)) 0 else s.toString().toIntOrNull() ?: viewFree
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_view).setOnClickListener(this)
    }

    /**
     * Builds a new picker on every call. The selection starts at the current moment, and the range
     * runs from today to the end of 2099.
     */
    private fun changeTime() {
        runOnUiThread {
            //时间选择器
            val pvTime: com.sellelio.common.views.pickerview.view.TimePickerView
            //控制时间范围：今天至2099年底
            val calendar = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // The split relies on the returned text having three dash-separated numeric parts. If
            // any part is not a number, toInt throws.
            val nowDate = DateTimeUtils.getNow("yyyy-MM-dd")
            val split = nowDate.split("-")
            // Calendar months are zero-based, so month 03 becomes index 2. Only the date fields
            // are set, so startDate keeps the current time of day.
            startDate.set(split[0].toInt(), split[1].toInt() - 1, split[2].toInt())
            // Month index 11 is December because Calendar months are zero-based.
            endDate.set(2099, 11, 31)

            pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    // The picked value is compared with System.currentTimeMillis, so both are
                    // treated as epoch milliseconds.
                    val picked = DateTimeUtils.getTimestamp(date).time
                    val currentTimeMillis = System.currentTimeMillis()
                    try {
                        // A start time equal to or earlier than now is rejected, and the label and
                        // viewTime are left unchanged.
                        if (picked <= currentTimeMillis) {
                            val toast =Toast.makeText(this@FastCreateLiveActivity,"开始时间不能为过去时间",Toast.LENGTH_SHORT)
                            toast.show()
                            return
                        }
                    } catch (e: java.lang.Exception) {
                    }

                    // Only a time later than now reaches this point. viewTime stays null until
                    // then, which is what the start time check in onClick looks for.
                    viewTime = picked
                    val toast1 = Toast.makeText(this@FastCreateLiveActivity,"当前日期"+DateTimeUtils.getFormatDate(date),Toast.LENGTH_SHORT)
                    toast1.show()
                    findViewById<TextView>(R.id.tv_time).text = DateTimeUtils.getFormatDate(date)
                }
            })
                .setType(booleanArrayOf(true,true,true,true,true,false))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setDate(calendar)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("\t\t-", "\t\t-", "", "", "", "")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)
                .build()
            // The picker is shown as a view inside the screen rather than as a dialog, because
            // isDialog is false. Cancelling leaves viewTime unchanged.
            pvTime.show()
        }
    }


    /**
     * Written only by the picker and cleared by the rb_time1 click. It is sent unchanged as
     * startTime.
     */
    var viewTime: Long? = null//开启课程直播开始时间(为空 立即开课)
    var viewPass = "" //密码
    var viewNum = 0 //最高人数
    var viewFree = 0 //收费金额(0 免费)
    /**
     * Stays empty until a cover upload succeeds, and an empty value is still sent as cover.
     */
    var cosUrl = ""//封面图片上传路径

    /**
     * Makes the cover frame and image heights a fixed fraction of the screen width. For example, a
     * 1080 px wide screen gives 1080 × 0.5226667 ≈ 564.48, which toInt truncates to 564. This runs
     * in onCreate before the first layout pass, so changing the height in place is enough.
     */
    private fun initView() {
        val screenWidth = ScreenUtils.getScreenWidth()
        val float = screenWidth * 0.5226667f
        findViewById<FrameLayout>(R.id.fl_view)?.apply {
            layoutParams.height = float.toInt()
        }
        findViewById<ImageView>(R.id.iv_course_head)?.apply {
            layoutParams.height = float.toInt()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_view -> {
                //封面
                startCamera()
            }
            // Only two checks run here: a non-empty course name, and a picked time when a
            // scheduled start is selected. An empty cover, empty intros or a zero price pass
            // through unchanged.
            R.id.btn_next -> {
                //下一步
                val text = findViewById<EditText>(R.id.et_course_name)
                val courseName = text.text

                val text1 = findViewById<EditText>(R.id.et_course_intro)
                val courseIntr = text1.text

                val text2 = findViewById<EditText>(R.id.et_teacher_intr)
                val teacherIntr = text2.text

                if (TextUtils.isEmpty(courseName)) {
                    MessageDialog.show(this, "提示", "课程名称不能为空", "确定");
                    return;
                }
                if (findViewById<RadioButton>(R.id.rb_time2).isChecked && viewTime == null) {
                    MessageDialog.show(this, "提示", "请选择开始时间", "确定")
                    return
                }

                // Every value comes from the shared fields as they stand right now. limitPeople is
                // 0 for the unlimited choice, price is 0 for a free room and startTime is null for
                // an immediate start. teacherName falls back to an empty string when the field is
                // blank.
                val body = CreateLiveRoom(
                    courseDescription = courseIntr.toString(),
                    courseTitle = courseName.toString(),
                    cover = cosUrl,
                    id = 1,
                    limitPeople = viewNum,
                    price = viewFree,
                    secret = viewPass,
                    startTime = viewTime,
                    teacherDescription = teacherIntr.toString(),
                    teacherName = if (!TextUtils.isEmpty(findViewById<TextView>(R.id.et_teacher).text)) findViewById<TextView>(R.id.et_teacher).text.toString() else ""
                )
                // The wait tip is given 5000 ms. Only onSuccess is overridden below, and it
                // dismisses the tip when a reply arrives.
                TipDialog.showWait(this, "请稍候..").setTipTime(1000 * 5);
                // The OkGo request is tagged with the activity so it can be found and cancelled by
                // that tag.
                MyOkHttp.post("alive/room/create").tag(this)
                    .upJson(GsonUtils.toJson(body))
                    .execute(object : JsonCallback<AppResponseBody<LiveAddRep>>() {
                        override fun onSuccess(response: Response<AppResponseBody<LiveAddRep>>?) {
                            TipDialog.dismiss();
                            val body = response?.body()
                            // Success requires a non-null body with code 200. The caller then
                            // receives the new room id, a room type of 1 and the whole reply data,
                            // under the result code createResultCore.
                            if (body != null && body.code == 200) {
                                val data = body.data
                                ToastUtils.showLong("创建成功")
                                val intent = Intent()
                                intent.putExtra("roomId", data.id)
                                intent.putExtra("roomType", 1)
                                intent.putExtra("resultData", data as Serializable)
                                setResult(createResultCore, intent)
                                finish()
                            } else {
                                // A null body or any other code shows an error tip for 3000 ms
                                // with the server message. When the body is null, that message is
                                // null too.
                                TipDialog.show(
                                    this@FastCreateLiveActivity,
                                    body?.msg,
                                    TipDialog.TYPE.ERROR
                                ).setTipTime(1000 * 3);
                            }
                        }
                    })
            }
            else -> {
            }
        }
    }

    /**
     * Opens the gallery for exactly one image, with a camera option. The image is cropped to a
     * 375:196 frame and output at 750 × 392, then compressed with quality 90. The result comes
     * back through the listener passed to forResult, not through onActivityResult.
     */
    private fun startCamera() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isWithVideoImage(true)//可选择图片视频,但是不能混选
            .isUseCustomCamera(false)//自定义拍照，录像页面
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isAndroidQTransform(false)// 是否需要处理Android Q 拷贝至应用沙盒的操作,只针对.isCompress(false) && .isEnableCrop(false)有效
            .isMultipleSkipCrop(false)
            .isMultipleRecyclerAnimation(false)
            .maxSelectNum(1)// 图片或相册列表点击最大选中数量
            .minSelectNum(1)// 图片或相册列表最小选中数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
            .queryMaxFileSize(10f)// 只查多少M以内的图片、视频、音频  单位M
            .isOpenStyleCheckNumMode(false)// 是否开启数字选择模式
            .selectionMode(
                PictureConfig.SINGLE
            )// 单选 or 多选 PictureConfig.SINGLE PictureConfig.MULTIPLE
            .previewImage(true)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .imageFormat(".jpeg")// 拍照保存图片格式后缀
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(true)
            .cropWH(750, 392)
            .setCircleStrokeWidth(2)
            .compress(true)// 是否压缩 true or false
            .withAspectRatio(375, 196)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true)
            .isGif(false)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false true or false
            .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
            .openClickSound(false) // 拍照或录视频是否开启声音,true or false
            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .cropCompressQuality(90)// 裁剪压缩质量
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(600)// 小于600kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .cropImageWideHigh(750, 392)//裁剪宽高比，设置如果大于图片本身宽高则无效
            .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
            .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
            .isDragFrame(false)//是否可拖动裁剪框(固定)  true or false
            .forResult(188, object : OnResultCallbackListener<LocalMedia> {
                // Shows one progress dialog and then uploads each cropped file to COS. With
                // maxSelectNum set to 1, the list holds at most one item.
                override fun onResult(result: MutableList<LocalMedia>?) {
                    runOnUiThread {
                        val progress = MyDialogUtils.showProgress(this@FastCreateLiveActivity, "请稍后..")
                        result?.let {
                            for (media in it) {
                                val path = media.cutPath
                                val uuid = MmkvHelper.getInstance().getString("USER_ID")
                                // Keeps only the file name, so a cutPath ending in /CROP_1.jpeg
                                // becomes alive/<USER_ID>/CROP_1.jpeg. With no slash, lastIndexOf
                                // returns -1 and the whole path is kept.
                                val substring = path.substring(path.lastIndexOf("/") + 1, path.length)
                                val cosPath = "alive/$uuid/$substring"
                                TencentCosUtils.getInstance().upload(this@FastCreateLiveActivity,
                                    path,
                                    cosPath,
                                    object :
                                        TencentCosUtils.CosUploadCallback {
                                        // A failed upload only closes the progress dialog. cosUrl
                                        // and the preview keep any earlier cover.
                                        override fun uploadFail(msg: String?) {
                                            runOnUiThread {
                                                progress?.let {
                                                    it.dismiss()
                                                }
                                            }
                                        }

                                        // Progress is only logged through Anko, as bytes sent out
                                        // of the total.
                                        override fun progress(progress: Long, total: Long) {
                                            this@FastCreateLiveActivity.info("progress:$progress ->total:$total")
                                        }

                                        // All work is wrapped in runOnUiThread so the dialog and
                                        // image updates happen on the main thread, whatever thread
                                        // the callback arrives on. cosUrl stores the object path
                                        // with a leading slash, not the returned url. The url is
                                        // only used to load the preview.
                                        override fun uploadSuccess(url: String?) {
                                            runOnUiThread {
                                                progress?.let {
                                                    it.dismiss()
                                                }
                                                cosUrl = "/$cosPath"
                                                url?.let {
                                                    Glide.with(this@FastCreateLiveActivity)
                                                        .load(it)
                                                        .into(findViewById<ImageView>(R.id.iv_course_head))
                                                }
                                            }
                                        }

                                    })
                            }
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * The result code passed to setResult after a successful creation.
     */
    private val createResultCore = 1001
    /**
     * Tears down any TipDialog or WaitDialog whenever the screen leaves the foreground, including
     * the wait tip of a request that is still running.
     */
    override fun onPause() {
        super.onPause()
        TipDialog.dismiss();
        TipDialog.unload()
        WaitDialog.dismiss();
        WaitDialog.unload()
    }


    /**
     * Does the same teardown again on resume, so no dialog left over from before is still showing
     * when the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        TipDialog.dismiss();
        TipDialog.unload()
        WaitDialog.dismiss();
        WaitDialog.unload()
    }
}
