/*
 * Collects a shared-teacher application from a form, uploads chosen images to Tencent COS, and
 * posts the result as JSON through CommonUserHttp.addSharedTeacher. Row clicks open DialogPlus
 * lists, ChoicesItemsFragment pickers or LocationPickDialog, and each choice is written back as
 * the row's right text. Some choices also set fields that go straight into the request: province,
 * city and area, gradeType, checkSubject and imageList. checkForm runs after each click and text
 * change and enables the confirm button only when every required row is filled. On confirm,
 * callback() checks the form again with toasts and then checks the agreement box, the images and a
 * numeric experience before building SettledPostData.
 */
package com.sellelio.my.ui.shareteacher

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.model.Response
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.base.view.MyDialogAdapter
import com.sellelio.common.activity.ChoicesItemsFragment
import com.sellelio.common.bean.auth.AllSubjectBean
import com.sellelio.common.bean.auth.Subject
import com.sellelio.common.network.CommonUserHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.GlideEngine
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.PermissionsUtils
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.ArrowsRightButton
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.common.views.check.CommonCheckBox
import com.sellelio.common.widget.dialog.LocationPickDialog
import com.sellelio.my.R
import com.sellelio.my.ui.adapter.SettledShareAdapter
import com.sellelio.my.ui.bean.Honor
import com.sellelio.my.ui.bean.SettledPostData
import com.sellelio.my.ui.bean.SettledShare
import com.sellelio.network.bean.AppResponseBody
import com.orhanobut.dialogplus.DialogPlus
import org.jetbrains.anko.info

class SettledShareTeacherActivity : WhiteBaseActivity(), View.OnClickListener,
    ArrowsRightButton.RightTextChangeCall,
    CommonConfirmButton.ConfirmButtonCallback, LocationPickDialog.OnLocationListener,
    SettledShareAdapter.DelCallBack {

    /**
     * Only one picker exists at a time: the grade and subject paths dismiss and drop the old
     * fragment before creating and showing a new one under the same tag.
     */
    private var choicesItemsFragment: ChoicesItemsFragment? = null
    /**
     * Assigned in initView, which onCreate calls before initListener, so no click or delete
     * callback can reach it before it is set.
     */
    private lateinit var settledShareAdapter: SettledShareAdapter
    /**
     * Keyed by the leading-slash COS path built in uploadSuccess and holding the URL the upload
     * returned, e.g. "/alive/42/a.jpeg" -> that URL.
     */
    private var urlMap = mutableMapOf<String, String?>()
    /**
     * These three are set only by onConfirm and only for non-empty parts, so a later pick with an
     * empty part keeps the earlier value. They are sent as-is in SettledPostData.
     */
    private var province: String? = null
    private var city: String? = null
    private var area: String? = null
    /**
     * The same list instance is handed to the adapter, so adding or removing here changes what the
     * grid shows once the adapter is notified. Submission refuses an empty list.
     */
    private var imageList = mutableListOf<SettledShare>()
    /**
     * Holds the chosen subject ids as bracketed, comma-joined text such as "[3],[7]", built in
     * selectSubject and sent unchanged.
     */
    private var checkSubject = ""
    /**
     * Stays -1 until a grade is picked; the grade callback then sets 1, 2 or 3 from the first
     * selected grade only.
     */
    private var gradeType = -1
    /**
     * Cache of subjects filled by initData; the subject row uses it directly when non-empty and
     * otherwise fetches a fresh list.
     */
    private var dataList: MutableList<Subject?> = java.util.ArrayList<Subject?>()
    /**
     * Result of the most recent checkForm; callback() reads it right after calling
     * checkForm(true).
     */
    private var formValid = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settled_share_teacher)
        initView()
        initData()
        initListener()
    }

    /**
     * Preloads the subject list so the subject row can open without a request. On code 200 the
     * cache is replaced, not appended; any other code shows the server message.
     */
    private fun initData() {
        CommonUserHttp.allSubject(object : JsonCallback<AppResponseBody<AllSubjectBean?>?>() {
            override fun onSuccess(response: Response<AppResponseBody<AllSubjectBean?>?>?) {
                if (response == null) return
                val body = response.body() ?: return
                // Dismisses any wait dialog that is showing, such as the one the subject row shows
                // while its own request is in flight.
                WaitDialog.dismiss()
                if (body.code == 200) {
                    val subjectList = body.data!!.subjectList
                    dataList.clear()
                    dataList.addAll(subjectList)
                } else {
                    toast(body.msg)
                }

            }
        })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Hides the soft keyboard each time the screen comes back to the front.
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onClick(v: View?) {
        // The check runs before this click is handled, so a value picked in the dialog this click
        // opens is not part of this check. It is seen by the next click or text change.
        checkForm(false)
        KeyboardUtils.hideSoftInput(this)
        if (v == null) return
        when (v.id) {
            // Positions 0 and 1 set the sex text; position 2, the last entry, only closes the
            // dialog. callback() later maps "男" to 1 and any other text to 2.
            R.id.ab_sex -> {
                val data: MutableList<String> = ArrayList()
                data.add("男")
                data.add("女")
                data.add("取消")
                val simpleAdapter = MyDialogAdapter(this, data)
                DialogPlus.newDialog(this).setAdapter(simpleAdapter)
                    .setOnItemClickListener { dialog, item, view, position ->
                        when (position) {
                            0 -> findViewById<ArrowsRightButton>(R.id.ab_sex).setRightText("男")
                            1 -> findViewById<ArrowsRightButton>(R.id.ab_sex).setRightText("女")
                        }
                        dialog.dismiss()
                    }.setExpanded(false).create().show()
            }
            // Positions 0 to 4 set the matching education text; position 5, the last entry, falls
            // through the when and only dismisses.
            R.id.ab_education -> {
                val data = mutableListOf("专科", "本科", "硕士", "博士", "其他", "取消")
                val simpleAdapter = MyDialogAdapter(this, data)
                DialogPlus.newDialog(this).setAdapter(simpleAdapter)
                    .setOnItemClickListener { dialog, item, view, position ->
                        when (position) {
                            0 -> findViewById<ArrowsRightButton>(R.id.ab_education).setRightText(
                                "专科"
                            )
                            1 -> findViewById<ArrowsRightButton>(R.id.ab_education).setRightText(
                                "本科"
                            )
                            2 -> findViewById<ArrowsRightButton>(R.id.ab_education).setRightText(
                                "硕士"
                            )
                            3 -> findViewById<ArrowsRightButton>(R.id.ab_education).setRightText(
                                "博士"
                            )
                            4 -> findViewById<ArrowsRightButton>(R.id.ab_education).setRightText(
                                "其他"
                            )
                        }
                        dialog.dismiss()
                    }.setExpanded(false).create().show()
            }
            R.id.ab_area -> {
                // The dialog opens with preset defaults. Because this activity is passed as the
                // listener, the result comes back through onConfirm.
                LocationPickDialog(this, "广东", "深圳", "南山", this).show()
            }
            R.id.ab_subject -> { //科目
                // A fetch in the else branch passes its list to selectSubject but does not store
                // it in dataList.
                if (dataList.isNotEmpty()) {
                    selectSubject(dataList)
                } else {
                    WaitDialog.show(this, "请稍后")
                    CommonUserHttp.allSubject(object : JsonCallback<AppResponseBody<AllSubjectBean?>?>() {
                        override fun onSuccess(response: Response<AppResponseBody<AllSubjectBean?>?>?) {
                            if (response == null) return
                            val body = response.body() ?: return
                            WaitDialog.dismiss()
                            if (body.code == 200) {
                                val subjectList = body.data!!.subjectList
                                selectSubject(subjectList)
                            } else {
                                toast(body.msg)
                            }

                        }
                    })
                }
            }
            // Shows the grade picker, and its callback does two things: it joins the picked names
            // with "、" for display, and it sets gradeType from the first name only.
            R.id.ab_class -> {   //教学年级
                //年级
                choicesItemsFragment?.dismiss()
                choicesItemsFragment = null
                choicesItemsFragment = ChoicesItemsFragment.newInstance("选择年级",
                    java.util.ArrayList<String>(mutableListOf("小学", "初中", "高中")),
                    false,
                    true,
                    object : ChoicesItemsFragment.Companion.ChoicesItemsCallback {
                        override fun call(selectGradeList: List<String>) {
                            // The callback is posted to the UI thread because it calls
                            // findViewById and sets view text.
                            this@SettledShareTeacherActivity.runOnUiThread(Runnable {
                                if (selectGradeList == null || selectGradeList.isEmpty()) {
                                    return@Runnable
                                }
                                val sb = StringBuilder()
                                val sb2 = StringBuilder()
                                for (i in selectGradeList.indices) {
                                    sb.append(selectGradeList[i])  //名称
                                    sb2.append(selectGradeList[i])
                                    if (i < (selectGradeList.size
                                                - 1)
                                    ) {
                                        sb.append("、")
                                    }
                                }
                                // Only the first selection decides gradeType. For ["初中", "高中"] the
                                // row shows "初中、高中" and gradeType becomes 2; any first name other
                                // than the two listed gives 3.
                                when (selectGradeList[0]) {
                                    "小学" -> gradeType = 1
                                    "初中" -> gradeType = 2
                                    else -> gradeType = 3
                                }
                                findViewById<ArrowsRightButton>(R.id.ab_class).setRightText(sb.toString())
                            })
                        }
                    }
                );
                choicesItemsFragment?.show(this.supportFragmentManager, "choicesItems")
            }
            R.id.tv_select_file -> {
                // The gallery opens only after the camera permission is granted; success is posted
                // to the UI thread before startCamera runs.
                PermissionsUtils.requestCamera(this, object : PermissionsUtils.PermissionsCallback {
                    override fun success() {
                        runOnUiThread { startCamera() }
                    }
                })
            }
        }
    }

    /**
     * Returns at once on a null or empty list, so no picker opens. Otherwise it builds a
     * name-to-id map in list order, so a later subject with the same name replaces the earlier id.
     */
    private fun selectSubject(subjectList: List<Subject?>?) {
        if (subjectList == null || subjectList.isEmpty()) {
            return
        }
        val selectSubjectMap = java.util.LinkedHashMap<String?, String?>()
        val data: MutableList<String?> = ArrayList()
        for (subject in subjectList) {
            data.add(subject!!.subjectName) //名称
            selectSubjectMap[subject.subjectName] = subject.id
        }

        choicesItemsFragment?.dismiss()
        choicesItemsFragment = null

        // The picker shows names only, with nulls removed; ids are looked up again by name when
        // the picker returns.
        choicesItemsFragment = ChoicesItemsFragment.newInstance("擅长科目",
            java.util.ArrayList<String>(data.filterNotNull()),
            object : ChoicesItemsFragment.Companion.ChoicesItemsCallback {
                override fun call(selectSubjectList: List<String>) {
                    this@SettledShareTeacherActivity.runOnUiThread {
                        if (selectSubjectList == null || selectSubjectList.isEmpty()) {
                            return@runOnUiThread
                        }
                        val sb2 = StringBuilder()
                        val sb = StringBuilder()  //  [id,id]
                        // Builds two strings from one loop. With Math (id 3) and English (id 7)
                        // picked, the row shows "Math、English" and checkSubject becomes
                        // "[3],[7],", a trailing comma after each id.
                        for (i in selectSubjectList.indices) {
                            sb2.append(selectSubjectList[i])  //名称
                            if (i < (selectSubjectList.size
                                        - 1)
                            ) {
                                sb2.append("、")
                            }
                            val name = selectSubjectList[i]
                            val subjectId =
                                selectSubjectMap[name]
                            sb.append("[$subjectId]")
                            sb.append(",")
                        }
                        findViewById<ArrowsRightButton>(R.id.ab_subject).setRightText(sb2.toString())
                        checkSubject = sb.toString()
                    }
                    // These trims act on whatever checkSubject holds when they run. runOnUiThread
                    // runs the block above at once only when call arrives on the main thread; in
                    // that case "[3],[7]," becomes "[3],[7]".
                    checkSubject = checkSubject.trimStart(',')
                    checkSubject = checkSubject.trimEnd(',')

                    LogUtils.e(checkSubject)
                }
            }
        );
        choicesItemsFragment?.show(this.supportFragmentManager, "choicesItems")
    }

    /**
     * Editable rows report changes through afterTextChanged, which runs checkForm. The experience
     * field only gets a click listener, so its typed text is checked on the next click.
     */
    private fun initListener() {
        findViewById<ArrowsRightButton>(R.id.ab_name).setRightTextChangeCall(this)
        findViewById<ArrowsRightButton>(R.id.ab_major).setRightTextChangeCall(this)
        findViewById<EditText>(R.id.et_experience).setOnClickListener(this)
        findViewById<ArrowsRightButton>(R.id.ab_intro).setRightTextChangeCall(this)
        findViewById<ArrowsRightButton>(R.id.ab_sex).setOnClickListener(this)
        findViewById<ArrowsRightButton>(R.id.ab_education).setOnClickListener(this)
        findViewById<ArrowsRightButton>(R.id.ab_area).setOnClickListener(this)
        findViewById<ArrowsRightButton>(R.id.ab_subject).setOnClickListener(this)
        findViewById<ArrowsRightButton>(R.id.ab_class).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_file).setOnClickListener(this)
        findViewById<CommonConfirmButton?>(R.id.btn_confirm)?.setConfirmButtonCallback(this)
        // Enlarges the agreement checkbox's touch area.
        findViewById<CommonCheckBox?>(R.id.ccheckbox)?.setExpandTouchArea(50)
    }

    private fun initView() {
        // Sets up a three-column grid bound to imageList. The confirm button starts disabled until
        // checkForm passes, and row deletes come back through callback(item).
        settledShareAdapter = SettledShareAdapter(R.layout.item_academic_image_layout, imageList)
        findViewById<RecyclerView>(R.id.rv_file_list)
            .setLayoutManager(GridLayoutManager(this, 3))
        findViewById<RecyclerView>(R.id.rv_file_list).setAdapter(settledShareAdapter)
        findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(false)

        settledShareAdapter.setDelCallBack(this)

        // Chooses the upload button background depending on whether MyMMkvUtils reports the user
        // as a teacher.
        if (MyMMkvUtils.isTeacher()) {
            findViewById<TextView?>(R.id.tv_select_file)?.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
        } else {
            findViewById<TextView?>(R.id.tv_select_file)?.setBackgroundResource(R.drawable.btn_blue_bg_tp3)
        }


    }

    override fun afterTextChanged(s: Editable?) {
        checkForm(false)
    }

    /**
     * Resets formValid and disables the button first, so every early return leaves submission
     * blocked. Fields are checked in a fixed order: name, sex, education, major, area, subject,
     * experience, grade, intro. With isToast true, only the first missing field is reported.
     */
    private fun checkForm(isToast: Boolean) {
        formValid = false
        findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(false)
        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.ab_name).rightEditText)) {
            if (isToast) {
                ToastUtils.showLong("请输入姓名")
            }
            return
        }

        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.ab_sex).rightText)) {
            if (isToast) {
                ToastUtils.showLong("请选择性别")
            }
            return
        }

        if (TextUtils.isEmpty(
                findViewById<ArrowsRightButton>(R.id.ab_education).rightText
            )
        ) {
            if (isToast) {
                ToastUtils.showLong("请选择学历")
            }
            return
        }

        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.ab_major).rightEditText)) {
            if (isToast) {
                ToastUtils.showLong("请输入专业")
            }
            return
        }

        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.ab_area).rightText)) {
            if (isToast) {
                ToastUtils.showLong("请选择所在地区")
            }
            return
        }

        if (TextUtils.isEmpty(
                findViewById<ArrowsRightButton>(R.id.ab_subject).rightText
            )
        ) {
            if (isToast) {
                ToastUtils.showLong("请选择擅长科目")
            }
            return
        }

        // Checks here only that experience is not empty; callback() later requires it to parse as
        // an integer.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_experience).text)) {
            if (isToast) {
                ToastUtils.showLong("请输入教学经验")
            }
            return
        }


        if (TextUtils.isEmpty(
                findViewById<ArrowsRightButton>(R.id.ab_class).rightText
            )
        ) {
            if (isToast) {
                ToastUtils.showLong("请选择教学年级")
            }
            return
        }

        if (TextUtils.isEmpty(
                findViewById<ArrowsRightButton>(R.id.ab_intro).rightEditText
            )
        ) {
            if (isToast) {
                ToastUtils.showLong("请输入教师简介")
            }
            return
        }

        // Reached only when all nine checks pass, which is the one path that enables the confirm
        // button.
        formValid = true
        findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(true)

    }

    /**
     * Joins the non-empty parts with no separator, e.g. "广东", "深圳", "南山" gives "广东深圳南山". Skipped
     * parts leave both the display and the stored field untouched.
     */
    override fun onConfirm(province: String?, city: String?, area: String?) {
        val sbRegion = StringBuilder()
        if (!TextUtils.isEmpty(province)) {
            sbRegion.append(province)
            this.province = province
        }
        if (!TextUtils.isEmpty(city)) {
            sbRegion.append(city)
            this.city = city
        }
        if (!TextUtils.isEmpty(area)) {
            sbRegion.append(area)
            this.area = area
        }
        findViewById<ArrowsRightButton>(R.id.ab_area).setRightText(sbRegion.toString())
    }

    /**
     * Opens the image-only gallery with up to 9 picks, cropping to a 375:196 frame with 750x392
     * output, and compresses the results. Each returned item's cutPath is uploaded, so the crop
     * output is what reaches COS.
     */
    fun startCamera() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .isWithVideoImage(true)
            .isUseCustomCamera(false) //是否使用自定义相机
            .isWeChatStyle(true)
            .isAndroidQTransform(false)
            .isMultipleSkipCrop(false) //是否多图裁剪
            .isMultipleRecyclerAnimation(false)
            .maxSelectNum(9) // maxSelectNum 可自由配置 最大图片选择数量 int
            .minSelectNum(1) // 最小选择数量 int
            .imageSpanCount(4) // 每行显示个数 int
            .isReturnEmpty(false)
            .isNotPreviewDownload(true)
            .queryMaxFileSize(10f)
            .isOpenStyleCheckNumMode(false)
            .selectionMode(1) //单选还是多选
            .previewImage(true)
            .previewVideo(false)
            .enablePreviewAudio(false) // 是否可播放音频 boolean
            .isCamera(true)
            .imageFormat(".jpeg")
            .isZoomAnim(true) //	图片列表点击缩放效果
            .sizeMultiplier(0.5f)
            .enableCrop(true) // 是否裁剪 boolean
            .cropWH(750, 392)
            .setCircleStrokeWidth(2)
            .compress(true) // 是否压缩 boolean
            .withAspectRatio(375, 196)
            .hideBottomControls(true) // 是否隐藏uCrop工具栏 boolean
            .isGif(false) // 是否显示gif图片 boolean
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 boolean
            .circleDimmedLayer(false)
            .showCropFrame(true)    // 是否显示裁剪矩形边框 boolean
            .showCropGrid(true)
            .openClickSound(false) // 是否开启点击声音 boolean
            .previewEggs(true)//预览图片时 是否增强左右滑动图片体验 boolean
            .cropCompressQuality(90)// 裁剪压缩质量 int
            .cutOutQuality(90)
            .minimumCompressSize(600)
            .synOrAsy(true)
            .cropImageWideHigh(750, 392)
            .rotateEnabled(false)
            .scaleEnabled(true)
            .isDragFrame(false)
            .forResult(188, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // One progress dialog serves the whole batch, and each upload's success or
                    // failure path calls dismiss on it.
                    this@SettledShareTeacherActivity.runOnUiThread {
                        val progress =
                            MyDialogUtils.showProgress(this@SettledShareTeacherActivity, "请稍后..")
                        result?.let {
                            for (media in it) {
                                val cutPath = media.cutPath
                                val userId =
                                    MmkvHelper.getInstance().getString("USER_ID")
                                // Takes the text after the last slash as the object name, e.g.
                                // "/storage/x/abc.jpeg" gives "abc.jpeg". The object key becomes
                                // "alive/<USER_ID>/abc.jpeg".
                                val name = cutPath.substring(
                                    cutPath.lastIndexOf("/") + 1,
                                    cutPath.length
                                )
                                val cosPath = "alive/${userId}/${name}"
                                TencentCosUtils.getInstance().upload(
                                    this@SettledShareTeacherActivity,
                                    cutPath, cosPath,
                                    object : TencentCosUtils.CosUploadCallback {
                                        // A failed upload only closes the progress dialog; the
                                        // image is not added and no message is shown.
                                        override fun uploadFail(msg: String?) {
                                            runOnUiThread {
                                                progress?.dismiss()
                                            }
                                        }

                                        override fun progress(progress: Long, total: Long) {
                                            info("progress:$progress ->total:$total")
                                        }

                                        override fun uploadSuccess(url: String?) {
                                            // The stored path gets a leading slash and is what is
                                            // later sent as each Honor; the returned URL goes only
                                            // to the adapter item and urlMap.
                                            val cosUrl = "/$cosPath"
                                            // The grid is made visible and refreshed on the UI
                                            // thread, because the upload callback may arrive on
                                            // another thread.
                                            ThreadUtils.runOnUiThread {
                                                findViewById<RecyclerView>(R.id.rv_file_list).visibility =
                                                    View.VISIBLE
                                                imageList.add(SettledShare(cosUrl, url!!))
                                                settledShareAdapter.setNewData(imageList)
                                                settledShareAdapter.notifyDataSetChanged()
                                            }
                                            if (url != null) {
                                                urlMap[cosUrl] = url
                                            }
                                            progress?.dismiss()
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
     * Called by the adapter's delete action. Removing from the shared list and notifying is enough
     * to update the grid.
     */
    override fun callback(item: SettledShare) {
        imageList.remove(item)
        settledShareAdapter.notifyDataSetChanged()
    }

    /**
     * Runs on confirm and checks in this order: form fields with toasts, the agreement checkbox,
     * at least one uploaded image, and experience as an integer. The first failure stops
     * submission.
     */
    override fun callback() {
        checkForm(true)
        if (!formValid) return
        if (!findViewById<CommonCheckBox>(R.id.ccheckbox).isChecked()) {
            toast("你还未同意加入共享教师队列")
            return
        }
        if (imageList.isEmpty()) {
            toast("请完整填写各项信息")
            return
        }
        // Uses toIntOrNull, so "5" gives 5 while "5 years" or an empty field gives null and shows
        // the experience prompt.
        val experience = findViewById<EditText>(R.id.et_experience).text.toString().toIntOrNull()
        if (experience == null) {
            toast("请输入教学经验")
            return
        }
        val honorList = mutableListOf<Honor>()
        for (item in imageList) {
            honorList.add(Honor(item.cosUrl))
        }

        // Arguments are positional, so their order must match SettledPostData's constructor. Sex
        // is sent as 1 for "男" and 2 otherwise, and the phone is read from MMKV under
        // "USER_PHONE".
        val settledPostData = SettledPostData(
            area,
            city,
            province,
            findViewById<ArrowsRightButton>(R.id.ab_education).rightText,
            gradeType,
            honorList,
            findViewById<ArrowsRightButton>(R.id.ab_intro).rightEditText,
            if (findViewById<ArrowsRightButton>(R.id.ab_sex).rightText == "男") 1 else 2,
            findViewById<ArrowsRightButton>(R.id.ab_major).rightEditText,
            checkSubject,
            experience,
            MmkvHelper.getInstance().getString("USER_PHONE"),
            findViewById<ArrowsRightButton>(R.id.ab_name).rightEditText
        )

        // The screen closes only on code 200; any other code shows the server message and keeps
        // the form so the user can retry.
        CommonUserHttp.addSharedTeacher(
            GsonUtils.toJson(settledPostData),
            object : JsonCallback<AppResponseBody<Any?>?>() {
                override fun onSuccess(response: Response<AppResponseBody<Any?>?>?) {
                    if (response == null) return
                    val body = response.body() ?: return
                    if (body.code == 200) {
                        toast("入驻申请提交成功，请等待系统审核")
                        finish()
                    } else {
                        toast(body.msg)
                    }
                }
            })

    }

}
