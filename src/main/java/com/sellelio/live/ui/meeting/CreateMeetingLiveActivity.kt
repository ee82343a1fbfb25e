/*
 * Collects the settings for a new live meeting and submits them to the server. onCreate styles the
 * system bars, inflates the layout, then runs initView, initData and initListener in that order.
 * The listeners keep the fields viewNum, viewPass, viewFree, viewTime, isLuzhi and expertLabel in
 * step with the form. A cover image goes through PictureSelector, is cropped and uploaded with
 * TencentCosUtils, and its storage path lands in cosUrl. btn_next validates the form, posts every
 * value as JSON to alive/meeting/create, and then either opens the share screen or returns to the
 * main route when a start time was set.
 */
package com.sellelio.live.ui.meeting

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.XPopupCallback
import com.lzy.okgo.model.Response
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
import com.sellelio.live.bean.meeting.CreateMeetingRep
import com.sellelio.network.bean.AppResponseBody
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_create_live_meeting.*
import org.jetbrains.anko.info
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Serves as its own click listener, but only fl_view (cover picking) and btn_next (submit) are
 * routed to onClick; every other control has its own lambda in initListener.
 */
class CreateMeetingLiveActivity : BaseActivity(), View.OnClickListener {

    /**
     * Sent as "price". The et_set_money watcher sets it, and it is reset to 0 when rb_mifei_ok
     * becomes checked. Clearing the money field through rb_mifei_no also makes the watcher set it
     * to 0.
     */
    var viewFree = 0
    /**
     * Written by the et_set_person_num watcher, forced to 0 when rb_all is chosen, and sent as
     * "limitPeople".
     */
    var viewNum = 0 //不传或者传0是无限制
    /**
     * Sent as "secret" only when non-empty. Choosing ck_public empties it.
     */
    var viewPass = ""
    /**
     * Start time in epoch milliseconds, or null when none was accepted. On submit it decides
     * whether startTime is sent and which success path runs.
     */
    var viewTime: Long? = null

    /**
     * Empty until an upload succeeds, then holds "/" plus the storage path, not the returned URL.
     * Sent as "cover" either way.
     */
    var cosUrl = ""

    /**
     * Sent as "record" and follows the rbGroup2 selection.
     */
    var isLuzhi = true //默认激活录制

    /**
     * Sent as "fieldName". It is replaced by the first server entry in initData or by a pick from
     * the t3 popup.
     */
    var expertLabel = "主讲专家" //主讲专家的值
    /**
     * Items of the t3 popup. It keeps only the default entry unless the server returns a non-empty
     * list, which then replaces it completely.
     */
    var expertLabelList = arrayListOf("主讲专家")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0f)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .init()
        setContentView(R.layout.activity_create_live_meeting)

        // initData checks rb_all before initListener registers the rb_person listener, so that
        // listener does not fire for the default and the visibility is set by hand there instead.
        initView()
        initData()
        initListener()
    }

    var spannerChecked = false


    private fun initData() {
        // When neither audience option is checked (a fresh screen), "all" is selected; the
        // expert labels are then asked of the server as on any form.
        if(!rb_all.isChecked && !rb_private.isChecked) {
            rb_all.isChecked = true
            layout_person.visibility = View.GONE
            l31.visibility = View.GONE
        }
        // If rb_private is already checked, the person fields are shown without waiting for a
        // change event.
        if(rb_private.isChecked) {
            layout_person.visibility = View.VISIBLE
            l31.visibility = View.VISIBLE
        }
        // tag(this) marks the request with this activity. A non-200 code, a null body or an empty
        // list leaves the default label and list untouched.
        MyOkHttp.get("alive/meeting/fieldName/list")
            .tag(this)
            .execute(object : JsonCallback<AppResponseBody<List<String>>>() {
                override fun onSuccess(response: Response<AppResponseBody<List<String>>>?) {
                    val body = response?.body()
                    if (body != null && body.code == 200) {
                        if(body.data.isNullOrEmpty().not()) {
                            // Only the first entry becomes the current label; the same text feeds
                            // the t3 title, the t31 caption and the hints of both teacher fields.
                            expertLabel = body.data!![0].toString()
                            findViewById<TextView>(R.id.t3)?.text = body.data!![0].toString()
                            findViewById<TextView>(R.id.t31)?.text = "${body.data!![0].toString()}介绍:"
                            findViewById<EditText>(R.id.et_teacher_intr)?.hint = "请输入${body.data!![0].toString()}介绍"
                            findViewById<TextView>(R.id.et_teacher)?.hint = "请输入${body.data!![0].toString()}"
                            expertLabelList.clear()
                            // The list is replaced rather than merged, so the popup then shows
                            // exactly the server entries.
                            expertLabelList.addAll(body.data as Collection<String>)
                        }
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun initListener() {
        // Prefills the expert name from the USER_NAME entry in MmkvHelper and falls back to an
        // empty string when none is stored.
        et_teacher.text = if (TextUtils.isEmpty(MmkvHelper.getInstance().getString("USER_NAME"))) "" else MmkvHelper.getInstance().getString("USER_NAME")

        // Choosing rb_all hides the person fields and clears the count. The cleared text also runs
        // the watcher, which yields 0, and viewNum is then set to 0 directly as well.
        rb_person.setOnCheckedChangeListener { group, i ->
            if (i == R.id.rb_all) {
                layout_person.visibility = View.GONE
                l31.visibility = View.GONE
                et_set_person_num.setText("")
                viewNum = 0
            } else {
                layout_person.visibility = View.VISIBLE
                l31.visibility = View.VISIBLE
            }
        }

        // Choosing ck_public hides the password views and empties viewPass; any other choice shows
        // them again.
        rb_pass.setOnCheckedChangeListener { group, i ->
            if (i == R.id.ck_public) {
                et_check_pass.visibility = View.GONE
                l4.visibility = View.GONE
                t5.visibility = View.GONE
                viewPass = ""
            } else {
                et_check_pass.visibility = View.VISIBLE
                l4.visibility = View.VISIBLE
                t5.visibility = View.VISIBLE
            }
        }

        // rb_mifei_ok shows the money input and starts the price at 0; any other choice hides it.
        rbGroup.setOnCheckedChangeListener { group, i ->
            if (R.id.rb_mifei_ok == i) {
                t7.visibility = View.VISIBLE
                l6.visibility = View.VISIBLE
                et_set_money.visibility = View.VISIBLE
                viewFree = 0
            } else {
                t7.visibility = View.GONE
                l6.visibility = View.GONE
                et_set_money.visibility = View.GONE
            }
        }

        // Only visibility changes here; viewTime is cleared by the rb_time1 click listener
        // instead.
        rb_time.setOnCheckedChangeListener { group, i ->
            if (R.id.rb_time1 == i) {
                ll_time.visibility = View.GONE
                l8.visibility = View.GONE
            } else {
                ll_time.visibility = View.VISIBLE
                l8.visibility = View.VISIBLE
            }
        }

        rb_time1.setOnClickListener {
            viewTime = null
        }
        // Each click on rb_time2 opens the picker, even when it was already checked, so the time
        // can be changed.
        rb_time2.setOnClickListener {
            changeTime()
        }
        ll_time?.setOnClickListener {
            changeTime()
        }

        tv_time?.setOnClickListener {
            changeTime()
        }

        rb_mifei_no?.setOnClickListener {
            et_set_money?.setText("")
        }

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        et_set_person_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Input that is not a whole number in Int range, for example a very long digit
                // string, keeps the previous value.
                viewNum = if (!TextUtils.isEmpty(p0)) p0!!.toString().toIntOrNull() ?: viewNum else 0
            }
        })
        et_check_pass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // The raw text is kept as typed, with no trimming.
                viewPass = if (!TextUtils.isEmpty(p0)) p0!!.toString() else ""
            }
        })

        // Clearing the text makes the et_check_pass watcher reset viewPass to an empty string.
        ck_pass?.setOnClickListener {
            et_check_pass?.setText("")
        }

        // Choosing rb_private starts the person limit empty, which the watcher turns into viewNum
        // 0.
        rb_private?.setOnClickListener {
            et_set_person_num?.setText("")
        }

        et_set_money.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Same parsing rule as the person limit: an empty field means free (0), and text
                // that does not parse as an Int keeps the previous value.
                viewFree = if (!TextUtils.isEmpty(p0)) p0!!.toString().toIntOrNull() ?: viewFree else 0
            }
        })

        rbGroup2.setOnCheckedChangeListener { group, i ->
            isLuzhi = R.id.rb_luzhi_yes == i
        }

        btn_next.setOnClickListener(this)

        fl_view.setOnClickListener(this)

        // Opens a list popup attached to t3 with the known labels. The arrow turns up while the
        // popup is open and back down in onDismiss.
        t3?.onClick {
            val list = expertLabelList.toTypedArray()
            iv_triangle?.setImageResource(R.mipmap.up_triangle)
            XPopup.Builder(this@CreateMeetingLiveActivity)
                .atView(t3)
                .hasBlurBg(false)
                .hasShadowBg(false)
                .setPopupCallback(object : XPopupCallback {
                    override fun onShow(popupView: BasePopupView?) {
                    }

                    override fun onDismiss(popupView: BasePopupView?) {
                        popupView?.dismiss()
                        iv_triangle?.setImageResource(R.mipmap.down_triangle)
                    }

                    override fun beforeShow(popupView: BasePopupView?) {
                    }

                    override fun beforeDismiss(popupView: BasePopupView?) {
                    }

                    override fun onBackPressed(popupView: BasePopupView?): Boolean {
                        return true
                    }

                    override fun onCreated(popupView: BasePopupView?) {
                    }

                })
                .asAttachList(list, null, object : OnSelectListener {
                    // Applies the picked label to the same views initData sets, so the captions
                    // and hints always match expertLabel.
                    override fun onSelect(position: Int, text: String) {
                        expertLabel = text
                        t3?.text = text
                        t31?.text = "${text}介绍:"
                        et_teacher_intr?.hint = "请输入${text}介绍"
                        et_teacher?.hint = "请输入${text}"
                    }
                }).show()
        }
    }

    /**
     * Builds and shows the date-time picker on the UI thread. The picker allows dates from today
     * to the end of 2099, and its callback accepts only future times.
     */
    private fun changeTime() {
        runOnUiThread {
            val selectedDate = Calendar.getInstance()//系统当前时间
            val startDate = Calendar.getInstance()
            val now = DateTimeUtils.getNow("yyyy-MM-dd").split("-")
            // Calendar months start at zero, so a month field of 05 becomes month 4. The year,
            // month and day are set on a fresh instance, so the current time of day is kept.
            startDate.set(now[0].toInt(), now[1].toInt() - 1, now[2].toInt())
            val endDate = Calendar.getInstance()
            // Month 11 is December in Calendar numbering.
            endDate.set(2099, 11, 31)

            //时间选择器
            val pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {//选中事件回调

                    // DateTimeUtils.getTimestamp turns the picked Date into epoch milliseconds for
                    // the comparison below.
                    val picked = DateTimeUtils.getTimestamp(date).time
                    Log.e("startTime", picked.toString())

                    val nowTime = System.currentTimeMillis()
                    try {
                        // A time at or before now is rejected and viewTime keeps its value.
                        if (picked <= nowTime) {
                            Toast.makeText(
                                this@CreateMeetingLiveActivity,
                                "开始时间不能为过去时间",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                    } catch (e: Exception) {

                    }

                    // Reached only for a future time: it is stored for submission and shown in
                    // tv_time.
                    viewTime = picked
                    Toast.makeText(
                        this@CreateMeetingLiveActivity,
                        "当前日期" + DateTimeUtils.getFormatDate(date),
                        Toast.LENGTH_SHORT
                    ).show()
                    findViewById<TextView>(R.id.tv_time).text = DateTimeUtils.getFormatDate(date)
                }
            })//年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(true, true, true, true, true, false)) // 默认全部显示
                .isCenterLabel(false)

                .setCancelText("取消")
                .setSubmitText("确认")
                .setContentTextSize(16)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setLineSpacingMultiplier(2.0f)//设置分割线的行间距，默认1.6
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("\t\t-", "\t\t-", "", "", "", "")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
            pvTime.show()
        }
    }

    /**
     * Sizes the cover area to the crop aspect of the picker, 196/375 ≈ 0.5226667. For example, a
     * 1080 px wide screen gives 1080 × 0.5226667 ≈ 564.48, which truncates to 564 px for both
     * fl_view and iv_course_head.
     */
    @SuppressLint("ResourceAsColor")
    private fun initView() {
        val screenW = ScreenUtils.getScreenWidth()
        val screenH = (screenW.toFloat() * 0.5226667f).toInt()
        fl_view?.layoutParams?.height = screenH
        iv_course_head?.layoutParams?.height = screenH
    }

    /**
     * Binds each string item to the tv_name view of the given item layout.
     */
    class SpannerAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
        layoutResId,
        data
    ) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_name, item)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_view -> {
                //相册封面头
                startCamera()
            }

            R.id.btn_next -> {
                // The Editable values are read fresh on each click and turned into strings only
                // when the map is built.
                val courseTitle = findViewById<EditText>(R.id.et_course_name).text
                val courseDescription = findViewById<EditText>(R.id.et_course_intro).text
                val teacherName = findViewById<TextView>(R.id.et_teacher).text
                val teacherDescription = findViewById<EditText>(R.id.et_teacher_intr).text

                // Title and expert name are required and checked in that order; both descriptions
                // are optional.
                if(TextUtils.isEmpty(courseTitle)) {
                    MessageDialog.show(this, "提示", "会议名称不能为空", "确定")
                    return
                }
                if(TextUtils.isEmpty(teacherName)) {
                    MessageDialog.show(this, "提示", "主讲专家不能为空", "确定")
                    return
                }

                // These keys are always sent: cover may be an empty string, and price and
                // limitPeople may be 0.
                val map: MutableMap<String, Any> = mutableMapOf(
                    "teacherName" to teacherName.toString(),
                    "courseTitle" to courseTitle.toString(),
                    "record" to isLuzhi,
                    "price" to viewFree,
                    "cover" to cosUrl,
                    "limitPeople" to viewNum,
                )
                // Optional keys are added only when they have content, so empty descriptions and
                // passwords are left out of the JSON.
                if(teacherDescription.toString().isNotEmpty()) map["teacherDescription"] = teacherDescription.toString()
                if(courseDescription.toString().isNotEmpty()) map["courseDescription"] = courseDescription.toString()
                if (!TextUtils.isEmpty(viewPass)) map["secret"] = viewPass

                // A scheduled meeting with no accepted time stops here, before any request is
                // made.
                if (rb_time2.isChecked && viewTime == null) {
                    MessageDialog.show(this, "提示", "请选择开始时间", "确定")
                    return
                }

                if (viewTime != null) {
                    viewTime!!.apply {
                        map["startTime"] = this
                        Log.e("startTime", this.toString())
                    }
                }
                 // fieldName is always sent, using either the default or the chosen label.
                 map["fieldName"] = expertLabel

                // The wait tip dismisses itself after 3000 ms if no response has closed it first.
                TipDialog.showWait(this, "请稍候..").setTipTime(3000)
                MyOkHttp.post("alive/meeting/create")
                    .tag(this)
                    .upJson(GsonUtils.toJson(map))
                    .execute(object : JsonCallback<AppResponseBody<CreateMeetingRep>>() {
                        override fun onSuccess(response: Response<AppResponseBody<CreateMeetingRep>>?) {
                            TipDialog.dismiss()
                            val body = response?.body()
                            // viewTime is read when the response arrives. With no start time, the
                            // returned CreateMeetingRep is passed to ShareMeetingLiveActivity
                            // under the key "liveAddRep". With a start time, the app navigates to
                            // /main/Main with isCreateLive set to "yes". The screen finishes in
                            // both cases.
                            if (body != null && body.code == 200) {
                                val data = body.data
                                if(viewTime == null) {
                                    ToastUtils.showLong("创建成功")
                                    AnkoInternals.internalStartActivity(
                                        this@CreateMeetingLiveActivity,
                                        ShareMeetingLiveActivity::class.java,
                                        arrayOf("liveAddRep" to data)
                                    )
                                } else {
                                    ToastUtils.showLong("预约成功")
                                    ARouter.getInstance().build("/main/Main")
                                        .withString("isCreateLive", "yes").navigation()
                                }
                                this@CreateMeetingLiveActivity.finish()
                            } else {
                                // On a non-200 code, the server message is shown in an error tip
                                // for 3000 ms and the form stays open for another try.
                                TipDialog.show(
                                    this@CreateMeetingLiveActivity,
                                    body?.msg,
                                    TipDialog.TYPE.ERROR
                                ).setTipTime(3000)
                            }
                        }
                    })
            }

        }
    }

    /**
     * Opens the gallery for a single image, which is cropped to 375:196, output at 750×392 and
     * compressed when larger than 600 KB. The result arrives in the callback below.
     */
    @SuppressLint("CheckResult")
    private fun startCamera() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isWithVideoImage(true)//是否显示视频类型图
            .isUseCustomCamera(false)
            .isWeChatStyle(true)
            .isAndroidQTransform(false)
            .isMultipleSkipCrop(false)
            .isMultipleRecyclerAnimation(false)// 是否显示在召唤视图播放/暂停动画
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .isNotPreviewDownload(true)
            .queryMaxFileSize(10f)
            .isOpenStyleCheckNumMode(false)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .previewVideo(false)
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)
            .imageFormat(".jpeg")
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f) // glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(true)
            .cropWH(375, 196)
            .setCircleStrokeWidth(2)
            .compress(true)
            .withAspectRatio(375, 196)
            .hideBottomControls(true)
            .isGif(false)
            .freeStyleCropEnabled(true) //裁剪框可拖动
            .circleDimmedLayer(false)
            .showCropFrame(true)
            .showCropGrid(true)
            .openClickSound(false)
            .previewEggs(true) //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .cropCompressQuality(90) //裁剪压缩质量
            .cutOutQuality(90) // 裁剪输出质量 默认100
            .minimumCompressSize(600) //小于600kb的图片不压缩
            .synOrAsy(true)
            .cropImageWideHigh(750, 392)
            .rotateEnabled(false)
            .scaleEnabled(true)
            .isDragFrame(false)
            .forResult(PictureConfig.CHOOSE_REQUEST, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    runOnUiThread {
                        // At most one item arrives because the selection is single with
                        // maxSelectNum 1. Each item gets its own progress dialog and upload.
                        result?.forEach {
                            val progress = MyDialogUtils.showProgress(this@CreateMeetingLiveActivity, "请稍后..")
                            val path = it.cutPath
                            val uid = MmkvHelper.getInstance().getString("USER_ID")
                            // The cropped file name is the text after the last slash. For example,
                            // a path ending in "/abc.jpeg" gives "abc.jpeg", and cosPath becomes
                            // "alive/<USER_ID>/abc.jpeg".
                            val index = path.lastIndexOf("/") + 1
                            val currentIndex = path.substring(index, path.length)
                            val cosPath = "alive/$uid/$currentIndex"
                            TencentCosUtils.getInstance()
                                .upload(this@CreateMeetingLiveActivity, path, cosPath, object : TencentCosUtils.CosUploadCallback {
                                    // On failure only the progress dialog is closed, so cosUrl
                                    // keeps any earlier value.
                                    override fun uploadFail(msg: String?) {
                                        runOnUiThread { progress?.dismiss() }
                                    }

                                    override fun progress(progress: Long, total: Long) {
                                        info("progress:$progress ->total:$total")
                                    }

                                    // The relative storage path is stored for submission, while
                                    // the preview is loaded from the returned URL.
                                    override fun uploadSuccess(url: String?) {
                                        runOnUiThread {
                                            progress.dismiss()
                                            cosUrl = "/$cosPath"
                                            url?.apply {
                                                Glide.with(this@CreateMeetingLiveActivity).load(this)
                                                    .into(findViewById<ImageView>(R.id.iv_course_head))
                                            }
                                        }
                                    }

                                })
                        }
                    }
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Any tip or wait dialog is cleared when the screen is paused, for example when the gallery or
     * another activity opens, and again when it resumes.
     */
    override fun onPause() {
        super.onPause()
        TipDialog.dismiss()
        TipDialog.unload()
        WaitDialog.dismiss()
        WaitDialog.unload()
    }

    override fun onResume() {
        super.onResume()
        TipDialog.dismiss()
        TipDialog.unload()
        WaitDialog.dismiss()
        WaitDialog.unload()
    }
}
