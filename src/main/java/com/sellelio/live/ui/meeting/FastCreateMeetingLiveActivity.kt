/*
 * Collects the settings for a new meeting (title, speaker, descriptions, access limit, password,
 * price, recording, scheduled start and cover image) and posts them to the meeting-create
 * endpoint. onCreate sizes the cover area, loads the speaker-label choices from the server, then
 * wires radio groups and text watchers that copy the form into the fields viewNum, viewPass,
 * viewFree, viewTime, isLuzhi, expertLabel and cosUrl as the user edits. The cover goes through a
 * crop step and is uploaded to COS, and cosUrl holds the resulting object key. When the next
 * button is pressed, onClick checks the required inputs and builds a JSON map from those fields
 * and the text boxes. On code 200 it hands the created meeting back to the caller through
 * setResult and finishes.
 */
package com.sellelio.live.ui.meeting

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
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
import com.lxj.xpopup.interfaces.XPopupCallback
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
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.CreateMeetingRep
import com.sellelio.network.bean.AppResponseBody
import org.jetbrains.anko.info
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.io.Serializable
import java.util.Calendar

/**
 * 会议功能
 */
@Route(path = "/liveView/FastMeetingCreate")
class FastCreateMeetingLiveActivity : BaseActivity(), View.OnClickListener {
    var spannerChecked = false
    /**
     * Price sent as "price". The et_set_money watcher keeps it in sync, and clearing that field
     * (as the rb_mifei_no click does) sets it back to 0.
     */
    var viewFree: Int = 0
    /**
     * Person limit sent as "limitPeople". It is 0 whenever rb_all is chosen or the count field is
     * empty.
     */
    var viewNum = 0
    /**
     * Scheduled start in epoch milliseconds, set only by a confirmed picker choice that lies in
     * the future. Null means no "startTime" key is sent.
     */
    var viewTime: Long? = null
    /**
     * Password sent as "secret", and only when it is non-empty.
     */
    var viewPass: String = ""
    /**
     * COS object key with a leading slash, such as "/alive/7/abc.jpeg". It stays empty until an
     * upload succeeds and is sent as "cover" either way.
     */
    var cosUrl: String = ""
    /**
     * Label sent as "fieldName". It is replaced by the first server label and again by any pick
     * from the label popup.
     */
    var expertLabel: String = "主讲专家"
    /**
     * Choices shown in the label popup. The server list replaces the whole list, default entry
     * included.
     */
    var expertLabelList: ArrayList<String> = arrayListOf("主讲专家")
    private val CREATE_RESULT_CORE = 1001 // 创建会议成功时的返回码

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Makes the status bar transparent with dark text and hides the navigation bar. Because
        // fitsSystemWindows is false, the layout draws under the status bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0.0f)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .init()

        setContentView(R.layout.activity_create_live_meeting)
        initView()
        // initData runs before initListener, so the default rb_all check it may make fires no
        // listener. That is why initData sets the row visibility by hand.
        initData()
        initListener()
    }

    /**
     * Sets the visibility that matches the current access choice, then loads the speaker labels.
     * If neither access option is checked, it checks "all" and hides the person-limit rows.
     */
    private fun initData() {
        if (!findViewById<RadioButton>(R.id.rb_all).isChecked &&
            !findViewById<RadioButton>(R.id.rb_private).isChecked
        ) {
            findViewById<RadioButton>(R.id.rb_all).isChecked = true
            findViewById<LinearLayout>(R.id.layout_person).visibility = View.GONE
            findViewById<View>(R.id.l31).visibility = View.GONE
        }

        // Covers a layout that starts with the private option already checked, so the limit rows
        // show from the start.
        if (findViewById<RadioButton>(R.id.rb_private).isChecked) {
            findViewById<LinearLayout>(R.id.layout_person).visibility = View.VISIBLE
            findViewById<View>(R.id.l31).visibility = View.VISIBLE
        }

        // Fetches the server's label list. The UI only changes on code 200 with a non-empty list;
        // otherwise the default "主讲专家" stays.
        MyOkHttp.get("alive/meeting/fieldName/list")
            .tag(this)
            .execute(object :
                JsonCallback<AppResponseBody<List<String>>>() {
                override fun onSuccess(response: Response<AppResponseBody<List<String>>>?) {
                    val body = response?.body() ?: return
                    if (body.code == 200) {
                        val data = body.data
                        if (data == null || data.isEmpty()) return
                        expertLabel = data[0]
                        // All four texts derive from the first label. For a label X: t3 shows X,
                        // t31 shows "X介绍:", and the hints read "请输入X介绍" and "请输入X".
                        findViewById<TextView>(R.id.t3)?.text = body.data?.get(0)
                        findViewById<TextView>(R.id.t31)?.text = body.data?.get(0) + "介绍:"
                        findViewById<EditText>(R.id.et_teacher_intr)?.hint =
                            "请输入" + body.data?.get(0) + "介绍"
                        findViewById<TextView>(R.id.et_teacher)?.hint = "请输入" + body.data?.get(0)
                        // The list is cleared before filling, so the popup offers only the
                        // server's labels.
                        expertLabelList.clear()
                        expertLabelList.addAll(body.data!!)
                    }
                }
            })
    }

    private fun initListener() {
        // Prefills the speaker with the stored USER_NAME, or leaves it blank when nothing is
        // stored.
        findViewById<TextView>(R.id.et_teacher).text =
            if (!TextUtils.isEmpty(MmkvHelper.getInstance().getString("USER_NAME")))
                MmkvHelper.getInstance().getString(
                    "USER_NAME"
                )
            else ""

        // 开放部分
        findViewById<RadioGroup>(R.id.rb_person)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // Choosing "all" hides the limit rows and empties the count. The count watcher
                    // also maps the empty text to 0, so viewNum ends at 0 by both routes.
                    if (checkedId == R.id.rb_all) {
                        findViewById<LinearLayout>(R.id.layout_person)
                            .visibility = View.GONE
                        findViewById<View>(R.id.l31)
                            .visibility = View.GONE
                        findViewById<EditText>(R.id.et_set_person_num)
                            .setText("")
                        viewNum = 0
                    } else {
                        findViewById<LinearLayout>(R.id.layout_person)
                            .visibility = View.VISIBLE
                        findViewById<View>(R.id.l31)
                            .visibility = View.VISIBLE
                    }
                }
            })

        // 密码
        findViewById<RadioGroup>(R.id.rb_pass)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // The public option hides the password row and clears viewPass, but leaves the
                    // old text in et_check_pass. Clicking ck_pass empties that field again.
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
            })

        // 付费
        findViewById<RadioGroup>(R.id.rbGroup).setOnCheckedChangeListener { group, checkedId ->

            if (R.id.rb_mifei_ok == checkedId) {
                findViewById<TextView>(R.id.t7).visibility = View.VISIBLE
                findViewById<View>(R.id.l6).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_set_money).visibility = View.VISIBLE
                viewFree = 0

            } else {
                // Hiding the price row does not touch viewFree. It returns to 0 through the
                // rb_mifei_no click, which empties et_set_money and so fires its watcher.
                findViewById<TextView>(R.id.t7).visibility = View.GONE
                findViewById<View>(R.id.l6).visibility = View.GONE
                findViewById<EditText>(R.id.et_set_money).visibility = View.GONE


            }
        }

        // 定时
        findViewById<RadioGroup>(R.id.rb_time)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // rb_time1 hides the time row, and its click handler below sets viewTime back
                    // to null, so no start time is sent.
                    if (R.id.rb_time1 == checkedId) {
                        findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                        findViewById<View>(R.id.l8).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
                        findViewById<View>(R.id.l8).visibility = View.VISIBLE
                    }
                }
            })

        findViewById<RadioButton>(R.id.rb_time1).setOnClickListener {
            viewTime = null
        }
        // The scheduled option, the time row and its text all open the same picker. A later valid
        // pick replaces viewTime.
        findViewById<RadioButton>(R.id.rb_time2).setOnClickListener {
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

        findViewById<EditText>(R.id.et_set_person_num)
            .addTextChangedListener(object : TextWatcher {
                // Parses the whole field as an Int. An empty field maps to 0. Text that
                // cannot be read as an Int, such as a value beyond the Int range, keeps the
                // previous value.
                override fun afterTextChanged(s: Editable?) {
                    viewNum = if (!TextUtils.isEmpty(s))
                        s.toString().toIntOrNull() ?: viewNum else 0
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        findViewById<EditText>(R.id.et_check_pass)
            .addTextChangedListener(object : TextWatcher {
                // Mirrors the password text exactly as typed. An empty field gives "".
                override fun afterTextChanged(s: Editable?) {
                    viewPass = if (!TextUtils.isEmpty(s)) s.toString() else ""
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        // Picking the password option starts from an empty field, so viewPass reads "" until the
        // user types.
        findViewById<RadioButton>(R.id.ck_pass)?.setOnClickListener {
            findViewById<EditText>(R.id.et_check_pass)?.setText("")
        }

        // Picking the private option empties the count, which through its watcher sets viewNum to
        // 0.
        findViewById<RadioButton>(R.id.rb_private)?.setOnClickListener {
            findViewById<EditText>(R.id.et_set_person_num)?.setText("")
        }

        findViewById<EditText>(R.id.et_set_money)
            .addTextChangedListener(object : TextWatcher {
                // Same rule as the person count. Empty gives 0, and text that does not parse as an
                // Int keeps the previous viewFree, so "12" gives 12.
                override fun afterTextChanged(s: Editable?) {
                    viewFree = if (!TextUtils.isEmpty(s))
                        s.toString().toIntOrNull() ?: viewFree else 0
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        // 录制
        findViewById<RadioGroup>(R.id.rbGroup2)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // Recording is on only while rb_luzhi_yes is checked. Until the group changes,
                    // isLuzhi keeps its default of true.
                    isLuzhi = R.id.rb_luzhi_yes == checkedId

                }
            })

        // Both views route to this activity's onClick, which tells them apart by id.
        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_view).setOnClickListener(this)
        // Opens the label list anchored under t3. The arrow icon points up while the list is open
        // and goes back down in onDismiss.
        findViewById<TextView>(R.id.t3)?.onClick {
            expertLabelList.toTypedArray().let {
                findViewById<ImageView>(R.id.iv_triangle)?.setImageResource(R.mipmap.up_triangle)
                XPopup
                    .Builder(this@FastCreateMeetingLiveActivity)
                    .atView(findViewById<TextView>(R.id.t3))  // 依赖于所在的View弹出
                    .hasBlurBg(false)            // 是否开启模糊背景
                    .hasShadowBg(false)
                    .setPopupCallback(object : XPopupCallback {
                        override fun onShow(popupView: BasePopupView?) {

                        }

                        override fun onDismiss(popupView: BasePopupView?) {
                            popupView?.dismiss();
                            findViewById<ImageView>(R.id.iv_triangle)?.setImageResource(R.mipmap.down_triangle)
                        }

                        override fun onBackPressed(popupView: BasePopupView?): Boolean {
                            return true
                        }

                        override fun onCreated(popupView: BasePopupView?) {
                        }

                        override fun beforeShow(popupView: BasePopupView?) {}
                        override fun beforeDismiss(popupView: BasePopupView?) {}
                    })
                    .asAttachList(
                        it, null
                    ) { position, text ->
                        expertLabel = text
                        // A pick updates expertLabel and the same four texts that initData sets
                        // from the server label.
                        findViewById<TextView>(R.id.t3)?.text = text
                        findViewById<TextView>(R.id.t31)?.text = text + "介绍:"
                        findViewById<EditText>(R.id.et_teacher_intr)?.hint = "请输入" + text + "介绍"
                        findViewById<TextView>(R.id.et_teacher)?.hint = "请输入" + text
                    }
                    .show()
            }
        }
    }

    private fun changeTime() {

        // Builds and shows the picker on the UI thread.
        runOnUiThread {

            //时间选择器
            val startDate = Calendar.getInstance()
            val selectedDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()

            val datetime = DateTimeUtils.getNow("yyyy-MM-dd")

            //系统当前时间
            val split = datetime.split("-")
            // selectedDate becomes today's date parsed from the formatted string; the -1 is needed
            // because Calendar months count from 0, so "03" becomes 2. Its time of day stays the
            // current one, since set(y, m, d) leaves hour and minute untouched.
            selectedDate.set(split[0].toInt(), split[1].toInt() - 1, split[2].toInt())

            // Upper bound of the range: month 11 is December in Calendar's 0-based months.
            endDate.set(2099, 11, 31)


            val pvTime = TimePickerBuilder(
                this
            ) { date, v ->
                val picked = DateTimeUtils.getTimestamp(date).time
                Log.e("startTime", picked.toString())

                val current = System.currentTimeMillis()
                try {
                    // Rejects any time at or before now with a toast and keeps the previous
                    // viewTime. The picker's range stops only days before today, so this check is
                    // what refuses earlier times on the current day.
                    if (picked <= current) {
                        Toast.makeText(
                            this@FastCreateMeetingLiveActivity,
                            "开始时间不能为过去时间",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@TimePickerBuilder
                    }
                } catch (e: Exception) {

                }
                // Stored only after the future check passes, and mirrored into tv_time.
                viewTime = picked
                Toast.makeText(
                    this@FastCreateMeetingLiveActivity,
                    "当前日期" + DateTimeUtils.getFormatDate(date),
                    Toast.LENGTH_SHORT
                ).show()
                findViewById<TextView>(R.id.tv_time).text = DateTimeUtils.getFormatDate(date)
            }
                .setType(
                    booleanArrayOf(
                        true,
                        true,
                        true,
                        true,
                        true,
                        false
                    )
                )
                .isCenterLabel(false)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setContentTextSize(16)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(-0x1000000)
                .setSubmitColor(-0xffff01)
                .setCancelColor(-0xffff01)
                .setDate(startDate)
                .setRangDate(selectedDate, endDate)
                .setLabel("\t\t-", "\t\t-", "", "", "", "")
                .isCenterLabel(true)
                .isDialog(false)
                .build()

            pvTime.show()
        }

    }

    private fun initView() {
        // Cover height follows screen width at about 196/375, the same ratio as the crop, so a
        // 1080 px wide screen gives 564 px (1080 × 0.5226667 = 564.48, truncated).
        val dimension: Float =
            ScreenUtils.getScreenWidth() * 0.5226667f

        // Both the tap area and the preview image get that height.
        findViewById<FrameLayout>(R.id.fl_view)?.apply {
            layoutParams.height = dimension.toInt()
        }

        findViewById<ImageView>(R.id.iv_course_head)?.apply {
            layoutParams.height = dimension.toInt()
        }
    }

    /**
     * Recording flag sent as "record". It is true until the recording group selects another
     * option.
     */
    var isLuzhi = true
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                val strCourseName = findViewById<EditText>(R.id.et_course_name).text
                val strCoursntroduntro = findViewById<EditText>(R.id.et_course_intro).text
                val teacherName = findViewById<TextView>(R.id.et_teacher).text
                val strCourseTeacherIntro = findViewById<EditText>(R.id.et_teacher_intr).text
                // Only the title and the speaker are required. Each check shows a dialog and stops
                // before any request is made.
                if (TextUtils.isEmpty(strCourseName)) {
                    MessageDialog.show(this, "提示", "会议名称不能为空", "确定")
                    return
                }
                if (TextUtils.isEmpty(teacherName)) {
                    MessageDialog.show(this, "提示", "主讲专家不能为空", "确定")
                    return
                }


                // These keys are always sent. With nothing entered they go out as price 0,
                // limitPeople 0 and cover "".
                val params =
                    mutableMapOf<String, Any?>(
                        "teacherName" to teacherName.toString(),
                        "courseTitle" to strCourseName.toString(),
                        "record" to isLuzhi,
                        "price" to viewFree,
                        "cover" to cosUrl,
                        "limitPeople" to viewNum,

                        )
                // The descriptions and password are added only when non-empty, so blank inputs
                // leave their keys out.
                if (!TextUtils.isEmpty(strCourseTeacherIntro.toString())) {
                    params["teacherDescription"] = strCourseTeacherIntro.toString()
                }
                if (!TextUtils.isEmpty(strCoursntroduntro.toString())) {
                    params["courseDescription"] = strCoursntroduntro.toString()
                }
                if (!TextUtils.isEmpty(viewPass)) {
                    params["secret"] = viewPass
                }
                // The scheduled option without a valid picked time blocks the request. A past pick
                // does not count, since it never set viewTime.
                if (findViewById<RadioButton>(R.id.rb_time2).isChecked && viewTime == null) {
                    MessageDialog.show(this, "提示", "请选择开始时间", "确定")
                    return
                }
                if (null != viewTime) {
                    params["startTime"] = viewTime!!
                    Log.e("startTime", viewTime!!.toString())
                }
                // The chosen label goes out under the fixed key "fieldName".
                params["fieldName"] = expertLabel


                // Shows a wait tip while the request runs. onSuccess dismisses it, and onPause or
                // onResume also clear it.
                TipDialog
                    .showWait(this, "请稍候..")
                    .setTipTime(3000)

                MyOkHttp.post("alive/meeting/create")
                    .tag(this)
                    .upJson(GsonUtils.toJson(params))
                    .execute(object :
                        JsonCallback<AppResponseBody<CreateMeetingRep>>() {
                        override fun onSuccess(response: Response<AppResponseBody<CreateMeetingRep>>?) {
                            TipDialog.dismiss()
                            val body = response?.body()
                            // On code 200 the caller receives the new id as "roomId", a fixed
                            // "roomType" of 2 and the whole response data as "resultData", with
                            // result code CREATE_RESULT_CORE.
                            if (body?.code == 200) {
                                val rep = body.data
                                ToastUtils.showLong("创建成功")
                                val intent = Intent()
                                intent.putExtra("roomId", rep.id)
                                intent.putExtra("roomType", 2)
                                intent.putExtra("resultData", rep as Serializable)
                                setResult(CREATE_RESULT_CORE, intent)
                                finish()
                            } else {
                                // Any other code shows the server's msg as an error tip for 3000
                                // ms and keeps the form open so the user can retry.
                                TipDialog
                                    .show(
                                        this@FastCreateMeetingLiveActivity,
                                        body?.msg,
                                        TipDialog.TYPE.ERROR
                                    )
                                    .setTipTime(3000)

                            }
                        }

                    })
            }
            R.id.fl_view -> {
                // Tapping the cover area starts image selection, which leads on to crop and
                // upload.
                startCamera()
            }
        }
    }


    /**
     * 开启相机
     */
    private fun startCamera() {
        // Lets the user pick or shoot one image and crops it to 375:196, the ratio initView uses
        // for the cover height. The output is 750×392, twice that ratio.
        PictureSelector.create(this) // 全局相关配置
            .openGallery(PictureMimeType.ofImage()) // 主体样式 ofImage 图片 ofVideo 视频 ofAudio 音频
            .loadImageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎 需要传入IImageEngine实现类
            .isWithVideoImage(true) // 图片和视频是否可同选
            .isUseCustomCamera(false) // 是否开启自定义相机 默认false
            .isWeChatStyle(true) // 是否开启微信图片选择风格
            .isAndroidQTransform(false) // 是否需要处理Android Q拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
            .isMultipleSkipCrop(false) // 多图裁剪是否支持跳过，默认支持
            .isMultipleRecyclerAnimation(false) // 多图裁剪底部列表预览动画效果
            .maxSelectNum(1) // int 图片最大选择量
            .minSelectNum(1) // 最小选择数量 int
            .imageSpanCount(4) // int 每行显示个数
            .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
            .isNotPreviewDownload(true) // 预览图片长按是否可以下载
            .queryMaxFileSize(10f) // 只能查看多少M以内的图片、视频、音频  单位M
            .isOpenStyleCheckNumMode(false) // 是否开启数字勾选模式
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
            .previewImage(true) // 是否可预览图片
            .previewVideo(false) // 是否可预览视频 也能预览gif
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true) // 是否显示拍照按钮
            .imageFormat(".jpeg") // 拍照保存图片格式后缀
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f) // glide 加载图片大小 0~1之间 如设置 .glideOverride()无效 影响原图 glide 设置
            .enableCrop(true) // 是否裁剪 true or false
            .cropWH(375, 196) // 裁剪宽高比，设置如果大于图片本身宽高则无效
            .setCircleStrokeWidth(2) // 圆形头像描边宽度
            .compress(true) // 是否压缩 true or false
            .withAspectRatio(375, 196) // int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true) // 是否隐藏uCrop工具栏
            .isGif(false) // 是否显示gif图片 默认false
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 默认true
            .circleDimmedLayer(false) // 是否圆形裁剪 默认false
            .showCropFrame(true) // 是否显示裁剪框 默认true
            .showCropGrid(true) // 是否显示裁剪框网格 默认true
            .openClickSound(false) // 是否开启点击声音 默认false
            .previewEggs(true).cropCompressQuality(90) // 注意：已废弃 改用cutOutQuality()
            .cutOutQuality(90) // 裁剪输出质量 默认100
            .minimumCompressSize(600) // 小于600kb的图片不压缩
            .synOrAsy(true) //同步true或异步false 压缩 默认同步
            .cropImageWideHigh(750, 392) // 裁剪宽高比，设置如果大于图片本身宽高则无效
            .rotateEnabled(false) // 裁剪是否可旋转图片 默认true
            .scaleEnabled(true)// 裁剪是否可放大缩小图片 默认true
            .isDragFrame(false)// 是否可拖动裁剪框(固定) 默认true
            .forResult(
                188,
                object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: MutableList<LocalMedia?>?) {
                        runOnUiThread {
                            try {
                                if (result != null) {
                                    for (media in result) {
                                        // Shows one progress dialog per selected item, at most one
                                        // here because maxSelectNum is 1. Each upload callback
                                        // dismisses its own dialog.
                                        val progress =
                                            MyDialogUtils.showProgress(this@FastCreateMeetingLiveActivity, "请稍后..")

                                        // Uses the cropped file's path, since crop is enabled.
                                        val path = media!!.cutPath
                                        val userId = MmkvHelper.getInstance()
                                            .getString("USER_ID")
                                        // Takes the file name after the last slash and builds the
                                        // object key from it. For ".../abc.jpeg" and user "7" the
                                        // key is "alive/7/abc.jpeg".
                                        val substring = path.substring(
                                            path.lastIndexOf("/") + 1,
                                            path.length
                                        )
                                        val trimString =
                                            "alive/" + userId + "/" + substring

                                        TencentCosUtils.getInstance()
                                            .upload(this@FastCreateMeetingLiveActivity, path, trimString, object :
                                                TencentCosUtils.CosUploadCallback {
                                                override fun progress(progress: Long, total: Long) {
                                                    // Upload progress goes to the log only.
                                                    info("progress:$progress ->total:$total")
                                                }

                                                override fun uploadSuccess(url: String?) {
                                                    runOnUiThread {
                                                        progress.dismiss()
                                                        // cosUrl keeps the object key with a leading slash,
                                                        // not the returned URL. The URL is used only to show
                                                        // the preview.
                                                        cosUrl = "/$trimString"
                                                        url?.let {
                                                            Glide.with(this@FastCreateMeetingLiveActivity)
                                                                .load(url)
                                                                .into(findViewById<ImageView>(R.id.iv_course_head))
                                                        }
                                                    }
                                                }

                                                override fun uploadFail(msg: String?) {
                                                    runOnUiThread {
                                                        // On failure only the dialog closes, and cosUrl
                                                        // keeps whatever earlier upload set.
                                                        progress?.dismiss()
                                                    }
                                                }
                                            })
                                    }
                                }
                            } catch (t: Throwable) {
                                throw t
                            }
                        }
                    }

                    override fun onCancel() {}
                })

    }

    override fun onPause() {
        super.onPause()
        // TipDialog and WaitDialog are dismissed and unloaded both when the screen pauses and when
        // it resumes, so no dialog survives leaving and returning to it.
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

    /**
     * Binds each string to tv_name in the given item layout.
     */
    class SpannerAdapter(layoutResId: Int, data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(
            layoutResId,
            data
        ) {

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_name, item)
        }
    }


}
