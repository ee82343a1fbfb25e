/*
 * Collects the settings for a new live room (name, intro, teacher, audience limit, password,
 * price, start time and cover image) and posts them as JSON to "alive/room/create". Radio-group
 * listeners show or hide the optional rows and reset the matching value. Text watchers, the time
 * picker and the cover-upload callback write the shared fields viewNum, viewFree, viewPass,
 * viewTime and cosUrl, and onClick reads them when btn_next is pressed. A successful reply leads
 * to ShareLiveActivity when no start time was set, and to the main route otherwise.
 */
package com.sellelio.live.ui.course

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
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
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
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
import com.sellelio.live.bean.CreateLiveRoom
import com.sellelio.live.bean.LiveAddRep
import com.sellelio.network.bean.AppResponseBody
import kotlinx.android.synthetic.main.activity_create_live.*
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import java.util.Calendar

/**
 * Implements View.OnClickListener so that onClick handles both fl_view (cover picker) and btn_next
 * (submit). Every other control gets a lambda listener in initListener.
 */
class CreateLiveActivity : BaseActivity(), View.OnClickListener {

    /**
     * Audience limit sent with the room. It is reset to 0 when the audience group returns to
     * rb_all and is kept in step by the et_set_person_num watcher.
     */
    var viewNum = 0
    /**
     * Price as an Int, written by the et_set_money watcher. Empty text gives 0, and text such as
     * "9.9" fails toIntOrNull, so the previous value is kept.
     */
    var viewFree = 0
    /**
     * Start time in epoch milliseconds, or null for an immediate start. The picker sets it only
     * after checking that it lies in the future. A click on rb_time1 clears it, and onClick uses
     * null or non-null to choose the route after success.
     */
    var viewTime: Long? = null
    /**
     * Room password. It is set to "" whenever the public option is chosen.
     */
    var viewPass = ""
    /**
     * Relative storage key of the uploaded cover. It stays empty until an upload succeeds.
     */
    var cosUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // White status bar with dark icons and a hidden navigation bar. Because fitsSystemWindows
        // is false, the layout draws under the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarAlpha(0.0f)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init()
        // Must come before the init calls, because the synthetic view references resolve against
        // this inflated layout.
        setContentView(R.layout.activity_create_live)
        initView()
        // Runs before initListener, so checking rb_all here does not fire the rb_person listener.
        // initData therefore sets the visibility itself.
        initData()
        initListener()
    }

    /**
     * If neither audience option is checked, this selects rb_all and hides the limit rows. If
     * rb_private is already checked, it shows them. If rb_all is already checked, nothing changes.
     */
    private fun initData() {
        if (!rb_all.isChecked && !rb_private.isChecked) {
            rb_all.isChecked = true
            layout_person.visibility = View.GONE
            l31.visibility = View.GONE
        } else if (rb_private.isChecked) {
            layout_person.visibility = View.VISIBLE
            l31.visibility = View.VISIBLE
        }
    }

    private fun initListener() {
        // Prefills the teacher field from the stored "USER_NAME". onClick sends this field as the
        // last CreateLiveRoom argument, or "" if it is empty.
        et_teacher.text = MmkvHelper.getInstance().getString("USER_NAME")

        //间隔是否可见
        rb_person.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == rb_all.id) {
                //不可见
                layout_person.visibility = View.GONE
                l31.visibility = View.GONE
                // Clearing the text runs the et_set_person_num watcher, which maps empty text to
                // 0. The next line makes that reset explicit.
                et_set_person_num.setText("")
                viewNum = 0
            } else {
                //可显示
                layout_person.visibility = View.VISIBLE
                l31.visibility = View.VISIBLE
            }
        }
        //密码是否可见
        rb_pass.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.ck_public) {
                //不可见
                et_check_pass.visibility = View.GONE
                l4.visibility = View.GONE
                t5.visibility = View.GONE
                // A public room sends an empty password, whatever text the hidden field still
                // holds.
                viewPass = ""
            } else {
                //可显示
                et_check_pass.visibility = View.VISIBLE
                l4.visibility = View.VISIBLE
                t5.visibility = View.VISIBLE
            }
        }
        //是否收费
        rbGroup.setOnCheckedChangeListener { group, checkedId ->
            if (R.id.rb_mifei_ok == checkedId) {
                //可见
                t7.visibility = View.VISIBLE
                l6.visibility = View.VISIBLE
                et_set_money.visibility = View.VISIBLE
                // Switching to paid starts from 0 until et_set_money is edited.
                viewFree = 0
            } else {//不可见
                // Here the free option only hides the price views. viewFree returns to 0 through
                // the rb_mifei_no click handler, which empties et_set_money and so runs its
                // watcher.
                t7.visibility = View.GONE
                l6.visibility = View.GONE
                et_set_money.visibility = View.GONE
            }
        }
        //是否定时开课
        rb_time.setOnCheckedChangeListener { group, checkedId ->
            if (R.id.rb_time1 == checkedId) {
                //不可见
                ll_time.visibility = View.GONE
                // Only hides the time row. viewTime itself is cleared by the rb_time1 click
                // handler.
                l8.visibility = View.GONE
            } else {
                //可见
                ll_time.visibility = View.VISIBLE
                l8.visibility = View.VISIBLE
            }
        }

        rb_time1.setOnClickListener {
            // A null value makes onClick skip the start-time check and take the "start now" route.
            viewTime = null
        }
        rb_time2.setOnClickListener {
            // Opens the picker as soon as timed start is chosen. If the user cancels, viewTime
            // keeps its value, and btn_next refuses with "请选择开始时间" while it is null.
            changeTime()
        }
        // Tapping the time row or its label reopens the picker so the chosen time can be changed.
        ll_time?.setOnClickListener {
            changeTime()
        }
        tv_time?.setOnClickListener {
            changeTime()
        }
        rb_mifei_no?.setOnClickListener {
            // Emptying the price field runs its watcher, which sets viewFree to 0.
            et_set_money?.setText("")
        }

        //实际人数变更
        et_set_person_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text maps to 0. Text that is not a valid Int keeps the previous count.
                viewNum = if (TextUtils.isEmpty(s)) 0 else s!!.toString().toIntOrNull() ?: viewNum
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        //房间密码
        et_check_pass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps viewPass equal to the field's text, with empty text giving "".
                viewPass = if (TextUtils.isEmpty(s)) "" else s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        ck_pass?.setOnClickListener {
            // Empties the password field, and its watcher then sets viewPass to "".
            et_check_pass?.setText("")
        }
        rb_private?.setOnClickListener {
            // Empties the limit field, and its watcher then sets viewNum to 0.
            et_set_person_num?.setText("")
        }

        //价格
        et_set_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same rule as the limit watcher. For example, typing "30" and then "30." leaves
                // viewFree at 30, because "30." is not a valid Int.
                viewFree = if (TextUtils.isEmpty(s)) 0 else s!!.toString().toIntOrNull() ?: viewFree
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        //下一步
        btn_next.setOnClickListener(this)
        // Both clicks are routed to onClick below.
        fl_view.setOnClickListener(this)
    }

    /**
     * Builds a year-to-minute wheel picker limited to the range from today to 2099-12-31. The
     * selected time is stored in viewTime and shown in tv_time, but only if it is later than the
     * current moment.
     */
    private fun changeTime() {
        runOnUiThread {
            val selectedDate = Calendar.getInstance()//系统当前时间
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            val items = DateTimeUtils.getNow("yyyy-MM-dd").split("-")
            // Calendar months run from 0 to 11, so a month part of "03" becomes 2. set(year,
            // month, date) leaves the hour and minute at their current values.
            startDate.set(items[0].toInt(), items[1].toInt() - 1, items[2].toInt())
            // Month 11 is December, so the upper bound is the last day of 2099.
            endDate.set(2099, 11, 31)
            TimePickerBuilder(this@CreateLiveActivity, OnTimeSelectListener { date, v ->//选中事件回调
                val picked = DateTimeUtils.getTimestamp(date).time
                val timestamp = System.currentTimeMillis()
                try {
                    // A time equal to now is also rejected. Returning early leaves viewTime and
                    // tv_time unchanged.
                    if (picked <= timestamp) {
                        Toast.makeText(this@CreateLiveActivity, "开始时间不能为过去时间", Toast.LENGTH_SHORT).show()
                        return@OnTimeSelectListener
                    }
                } catch (e: java.lang.Exception) {
                }
                viewTime = picked
                Toast.makeText(this@CreateLiveActivity, "当前日期" + DateTimeUtils.getFormatDate(date), Toast.LENGTH_SHORT).show()
                tv_time.text = DateTimeUtils.getFormatDate(date)
            }).setType(booleanArrayOf(true, true, true, true, true, false))
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确认")//确认按钮文字
                    .setContentTextSize(16)//滚轮文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleText("")//标题文字
                    .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(true)//是否循环滚动
                    .setLineSpacingMultiplier(2.0f) //设置两横线之间的间隔倍数
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                    .setCancelColor(Color.BLUE)//取消按钮文字颜色
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setRangDate(startDate, endDate)//起始终止年月日设定
                    .setLabel("\t\t-", "\t\t-", "",
                            "", "", "")
                    .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(false)//是否显示为对话框样式
                    .build()
                    .show()
        }
    }

    /**
     * Sizes the cover frame and image to the screen width times 0.5226667, truncated. For example,
     * a width of 1080 px gives 564.48, so the height is 564.
     */
    private fun initView() {
        val ratioW: Float = ScreenUtils.getScreenWidth().toFloat()
        val ratioH: Float = ratioW * 0.5226667f
        if (null != fl_view) {
            fl_view.layoutParams.height = ratioH.toInt()
        }
        if (null != iv_course_head) {
            iv_course_head.layoutParams.height = ratioH.toInt()
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_view -> {
                startCamera()
            }
            R.id.btn_next -> {
                // Read as Editable and converted to String only when the request is built.
                val name = et_course_name.text
                val desc = et_course_intro.text
                val desc2 = et_teacher_intr.text
                // Only the course name is required, and a start time once "定时开始" is checked.
                // Description, teacher intro, password and price may all be empty.
                if (TextUtils.isEmpty(name)) {
                    MessageDialog.show(this, "提示", "课程名称不能为空", "确定");
                    return
                }
                if (rb_time2.isChecked && viewTime == null) {
                    MessageDialog.show(this, "提示", "请选择开始时间", "确定")
                    return
                }
                // Arguments follow CreateLiveRoom's constructor order. Options that are switched
                // off carry the values their resets left behind: 0, "" or null.
                val liveRoom = CreateLiveRoom(desc.toString(), name.toString(), cosUrl, 1, viewNum, viewFree, viewPass, viewTime, desc2.toString(),
                        if (TextUtils.isEmpty(et_teacher.text)) "" else et_teacher.text.toString())
                // The wait tip closes by itself after 5000 ms, and onSuccess also dismisses it.
                TipDialog.showWait(this, "请稍候..").setTipTime(5000)
                // The request is tagged with this activity, so OkGo can look it up by tag.
                MyOkHttp.post("alive/room/create")
                        .tag(this)
                        .upJson(GsonUtils.toJson(liveRoom))
                        .execute(object : JsonCallback<AppResponseBody<LiveAddRep>>() {
                            override fun onSuccess(response: Response<AppResponseBody<LiveAddRep>>?) {
                                TipDialog.dismiss()
                                val body = response?.body()
                                // Any code other than 200, including a missing body, shows
                                // body.msg as an error for 3000 ms. The screen stays open with its
                                // input, so the user can submit again.
                                if (body?.code != 200) {
                                    TipDialog.show(this@CreateLiveActivity, body?.msg, TipDialog.TYPE.ERROR).setTipTime(3000)
                                    return
                                }
                                // body is non-null here, because for a null body the check above
                                // would have returned.
                                val data = body.data
                                // viewTime is null for "start now", which opens the share screen.
                                // A set time counts as a booking and routes back to the main screen
                                // with isCreateLive=yes.
                                if (viewTime == null) {
                                    ToastUtils.showLong("创建成功")
                                    // The LiveAddRep from the reply is passed to ShareLiveActivity
                                    // under the key "liveAddRep".
                                    startActivity<ShareLiveActivity>("liveAddRep" to data)
                                } else {
                                    ToastUtils.showLong("预约成功")
                                    ARouter.getInstance()
                                            .build("/main/Main")
                                            .withString("isCreateLive", "yes")
                                            .navigation()
                                }
                                // Closes the form on either route, so going back does not return
                                // to the submitted input.
                                finish()
                            }

                        })
            }
        }
    }

    private fun startCamera() {
        //选择图片
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .isWithVideoImage(true)// 图片和视频是否可以同选,只针对compose多图模式
                .isUseCustomCamera(false)// 是否使用自定义相机
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isAndroidQTransform(false)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compose模式
                .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过，只针对Activity调用
                .isMultipleRecyclerAnimation(false)// 多图裁剪底部列表显示动画效果
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                .queryMaxFileSize(10f)// 只查多少兆以内的图片、视频、音频 单位M
                .isOpenStyleCheckNumMode(false)// 是否开启数字勾选模式，仅对 compose 有效
                .selectionMode(1)// 单选or多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".jpeg")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .enableCrop(true)// 是否裁剪
                .cropWH(750, 392)
                .setCircleStrokeWidth(2)
                .compress(true)// 是否压缩
                .withAspectRatio(375, 196)
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)
                .cropCompressQuality(90)// 注：已废弃 改用cutOutQuality()
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(600)// 小于600kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .cropImageWideHigh(750,392)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .isDragFrame(false)
                .forResult(188, object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        runOnUiThread {
                            // A single progress dialog is shown for the whole result list, and
                            // either upload callback dismisses it.
                            var progress = MyDialogUtils.showProgress(this@CreateLiveActivity, "请稍后..")
                            result?.forEach {
                                // Uses cutPath, the cropped output, because crop is enabled above.
                                val realPath = it.cutPath
                                val position = realPath.lastIndexOf("/")
                                // Keeps the text after the last "/". For example,
                                // ".../crop_17.jpeg" gives "crop_17.jpeg", and for user id 42 the
                                // key becomes "alive/42/crop_17.jpeg".
                                val substring = realPath.substring(position + 1, realPath.length)
                                val userId = MmkvHelper.getInstance().getString("USER_ID")
                                val fileKey = "alive/${userId}/${substring}"
                                TencentCosUtils.getInstance().upload(this@CreateLiveActivity, realPath, fileKey, object : TencentCosUtils.CosUploadCallback {
                                    // On failure the progress dialog is only closed. cosUrl and
                                    // the preview keep their previous values.
                                    override fun uploadFail(msg: String?) {
                                        runOnUiThread {
                                            progress?.dismiss()
                                        }
                                    }

                                    override fun progress(progress: Long, total: Long) {
                                        // Only logs the progress; no UI is updated.
                                        info("progress:$progress ->total:$total")
                                    }

                                    override fun uploadSuccess(url: String?) {
                                        runOnUiThread {
                                            progress?.dismiss()
                                            // Stores the storage key with a leading slash, not the
                                            // returned URL. The URL is used only to load the
                                            // preview.
                                            cosUrl = "/$fileKey"
                                            url?.let { Glide.with(this@CreateLiveActivity).load(it).into(iv_course_head) }
                                        }

                                    }
                                })
                            }
                        }
                    }

                    // Cancelling leaves the current cover and cosUrl as they were.
                    override fun onCancel() {

                    }
                })
    }

    /**
     * Closes and unloads any TipDialog or WaitDialog while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        TipDialog.dismiss()
        TipDialog.unload()
        WaitDialog.dismiss()
        WaitDialog.unload()
    }


    /**
     * Clears the same dialogs again on return, so none stays up when the form comes back.
     */
    override fun onResume() {
        super.onResume()
        TipDialog.dismiss()
        TipDialog.unload()
        WaitDialog.dismiss()
        WaitDialog.unload()
    }
}
