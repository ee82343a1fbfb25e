/*
 * Builds a screen for composing a course assignment from a requirement text, a title, start and
 * end times, an appraisal style, a late-submission choice, target classes and optional
 * attachments. Images, photos and videos come back through FilePickerUtils callbacks into
 * setMediaData. Documents come back through onActivityResult. Both kinds are appended to lists
 * that back two RecyclerViews, where a tap previews an item and its close icon removes it. On
 * confirm, doCreateNormalJob validates the fields, joins every attachment url with semicolons and
 * posts JSON to "course/mission/create", closing the screen on success. onCreate must call
 * initView before initListener, because the listeners are attached to adapters that initView
 * creates.
 */
package com.sellelio.course.home.opertest.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.base.view.menu.BottomGridMenuDialog
import com.sellelio.base.view.menu.BottomListMenuDialog
import com.sellelio.common.activity.CommonSelectionNameActivity
import com.sellelio.common.bean.file.DocListBean
import com.sellelio.common.bean.file.MultiMediaBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.common.utils.FilePickerUtils
import com.sellelio.common.utils.FormatUtils
import com.sellelio.common.utils.time.TimeSelectorUtils
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.common.CommonCourseViewModel
import com.sellelio.course.home.opertest.adapter.DocListAdapter
import com.sellelio.course.home.opertest.adapter.MultiMediaAdapter
import com.sellelio.course.timetable.activity.VideoFullPlayActivity
import com.sellelio.network.bean.Arp
import com.tencent.kotlin.file.FileDisplayActivity
import kotlinx.android.synthetic.main.activity_normal_job_creation.*
import java.io.File

/**
 * Implements View.OnClickListener so a single onClick dispatches every row and button tap by view
 * id.
 */
class CreationNormalJobActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set in initData and used only by the class-selection row through selectClass.
     */
    private var commonCourseModel: CommonCourseViewModel? = null

    /**
     * Read from the "courseId" intent extra, falling back to 0 when it is absent. It is passed to
     * selectClass and sent as "courseId" in the create request.
     */
    private var courseId = 0

    /**
     * Bound to docList itself, so removing or adding entries in docList followed by a notify
     * refreshes the list on screen.
     */
    var docListAdapter: DocListAdapter? = null

    private var multiMediaAdapter: MultiMediaAdapter? = null

    /**
     * Uploaded documents. Each url goes into the "files" parameter ahead of the media urls.
     */
    var docList: MutableList<DocListBean> = ArrayList()

    /**
     * Images and videos added through setMediaData. The adapter holds this same instance, so the
     * list is refilled in place rather than reassigned.
     */
    private var multiMediaList: MutableList<MultiMediaBean> = ArrayList()

    /**
     * Replaced as a whole on each class selection. While it is empty, doCreateNormalJob refuses to
     * submit.
     */
    private var gradeClassList: MutableList<CommonCourseViewModel.ClassesBean> = ArrayList()

    var fileBuffer = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal_job_creation)
        // Reads courseId before anything else so it is set by the time any row can be tapped.
        initAfter()

        initView()
        initData()
        initListener()
    }

    private fun initAfter() {
        courseId = intent.getIntExtra("courseId", 0)
    }

    private fun initListener() {
        iv_back?.setOnClickListener(this)
        tv_file?.setOnClickListener(this)
        arr_job_title?.setOnClickListener(this)
        arr_start_time?.setOnClickListener(this)
        arr_end_time?.setOnClickListener(this)
        arr_appraise_style?.setOnClickListener(this)
        arr_allow_late?.setOnClickListener(this)
        arr_public_class?.setOnClickListener(this)
        btn_confirm?.setOnClickListener(this)

        // Registers the close icon so taps on it reach the child-click handler, while a tap
        // elsewhere on the item opens showMedia.
        multiMediaAdapter?.addChildClickViewIds(R.id.iv_close)
        multiMediaAdapter?.setOnItemClickListener { adapter, view, position ->
            showMedia(position)
        }
        // Removes the tapped entry and refreshes the whole list, which keeps the remaining
        // positions in step with multiMediaList.
        multiMediaAdapter?.setOnItemChildClickListener { adapter, view, position ->
            multiMediaList.removeAt(position)
            multiMediaAdapter?.notifyDataSetChanged()
        }

        docListAdapter?.addChildClickViewIds(R.id.iv_close)
        docListAdapter?.setOnItemClickListener { adapter, view, position ->
            showFile(position)
        }
        // Works the same way as the media handler, but against docList.
        docListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            docList.removeAt(position)
            docListAdapter?.notifyDataSetChanged()
        }
        // onClick has no btn_confirm branch, so submission runs only through this callback.
        btn_confirm?.setConfirmButtonCallback(object : CommonConfirmButton.ConfirmButtonCallback {
            override fun callback() {
                this@CreationNormalJobActivity.doCreateNormalJob()
            }
        })

    }

    private fun initData() {
        commonCourseModel = ViewModelProviders.of(this).get(CommonCourseViewModel::class.java)
    }

    private fun initView() {
        // Media thumbnails scroll horizontally, while documents stack vertically.
        rv_media.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_office.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The null checks create each adapter once and keep the instance that initListener later
        // configures.
        if (docListAdapter == null) {
            docListAdapter = DocListAdapter(R.layout.item_filelist_layout, docList)
        }
        if (multiMediaAdapter == null) {
            multiMediaAdapter = MultiMediaAdapter(R.layout.item_image_or_video_layout, multiMediaList)
        }
        rv_media.adapter = multiMediaAdapter
        rv_office.adapter = docListAdapter
    }

    override fun onClick(v: View?) {
        // Dispatches on the tapped view's id. Ids without a branch are ignored.
        when (v!!.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_file -> {

                // The order of these entries fixes the positions the callback receives: 0 is
                // image, 1 is camera, 2 is video and 3 is document.
                val gridList = mutableListOf(
                    BottomGridMenuDialog.GridBean(R.drawable.skin_ic_image, "图片"),
                    BottomGridMenuDialog.GridBean(R.drawable.skin_ic_camera, "拍照"),
                    BottomGridMenuDialog.GridBean(R.drawable.skin_ic_video, "视频"),
                    BottomGridMenuDialog.GridBean(R.drawable.skin_ic_doc, "文档")
                )
                BottomGridMenuDialog.newInstance(gridList, 4)
                    .setBottomCallback(object : BottomGridMenuDialog.BottomGridCallback {
                        override fun call(position: Int, name: BottomGridMenuDialog.GridBean) {
                            when (position) {
                                0 -> {
                                    // Each media picker hands back the uploaded cosUrl and the
                                    // localUrl. setMediaData then moves the list update onto the
                                    // UI thread.
                                    FilePickerUtils.pickerImage(this@CreationNormalJobActivity) { cosUrl, localUrl ->
                                        this@CreationNormalJobActivity.setMediaData(cosUrl, localUrl)
                                    }
                                }
                                1 -> {
                                    FilePickerUtils.pickerCamera(this@CreationNormalJobActivity) { cosUrl, localUrl ->
                                        this@CreationNormalJobActivity.setMediaData(cosUrl, localUrl)
                                    }
                                }
                                2 -> {
                                    FilePickerUtils.pickerVideo(this@CreationNormalJobActivity) { cosUrl, localUrl ->
                                        this@CreationNormalJobActivity.setMediaData(cosUrl, localUrl)
                                    }
                                }
                                3 -> {
                                    // The document picker takes no callback here; its result
                                    // arrives in onActivityResult, which hands it to
                                    // FilePickerUtils.doFileSelect.
                                    FilePickerUtils.pickerFile(this@CreationNormalJobActivity)
                                }
                            }
                        }
                    })
                    .show(supportFragmentManager, "gridMenuShow")


            }
            R.id.arr_job_title -> {
                val rightText = arr_job_title.rightText
                // Passes the current title, or "" when none is set, as the starting value. The
                // chosen name is written back into the row.
                CommonSelectionNameActivity.startSelection(
                    title = "作业标题",
                    oldName = if (TextUtils.isEmpty(rightText)) "" else rightText!!,
                    listener = {
                        arr_job_title.rightText = it
                    }
                )
            }
            R.id.arr_start_time -> {
                // The result is posted through ThreadUtils.runOnUiThread so the label is set on
                // the main thread, whichever thread the selector calls back on.
                TimeSelectorUtils.showTimeSelector(this, listener = {
                    ThreadUtils.runOnUiThread(Runnable { arr_start_time?.rightText = it })
                })
            }
            R.id.arr_end_time -> {
                TimeSelectorUtils.showTimeSelector(this, listener = {
                    ThreadUtils.runOnUiThread(Runnable { arr_end_time.rightText = it })
                })
            }
            R.id.arr_appraise_style -> {
                // Only the chosen label is stored. doCreateNormalJob later maps "分值评选" to 0 and
                // any other label to 1.
                BottomListMenuDialog.newInstance(mutableListOf("星级评选", "分值评选"), false)
                    .setBottomCallback(object : BottomListMenuDialog.BottomCallback {
                        override fun call(position: Int, name: String) {
                            arr_appraise_style?.rightText = name
                        }

                        override fun del() {
                        }
                    }).show(supportFragmentManager, "select")
            }
            R.id.arr_allow_late -> {
                // The label is stored as is. A label of "是" becomes delayedCommit 1 at submission,
                // and anything else becomes 0.
                BottomListMenuDialog.newInstance(mutableListOf("是", "否"), false)
                    .setBottomCallback(object : BottomListMenuDialog.BottomCallback {
                        override fun call(position: Int, name: String) {
                            arr_allow_late?.rightText = name
                        }

                        override fun del() {
                        }
                    }).show(supportFragmentManager, "select")
            }
            R.id.arr_public_class -> {
                // selectClass returns display names for the row and an id list, which replaces
                // gradeClassList entirely.
                commonCourseModel?.selectClass(courseId) { names, ids ->
                    arr_public_class.rightText = names
                    gradeClassList.clear()
                    gradeClassList.addAll(ids)
                }
            }
        }
    }


    //执行创建作业
    private fun doCreateNormalJob() {
        // The checks run in the order content, title, start time, appraisal style, late flag and
        // then classes. The first empty value shows its toast and returns before any request is
        // sent.
        val content = et_input.text.toString()
        val title = arr_job_title?.rightText
        val startTime = arr_start_time?.rightText
        val endTime = arr_end_time?.rightText
        val appraiseStyle = arr_appraise_style.rightText
        // Falls back to "" so the later comparison with "是" always has a non-null string.
        val allowLate = arr_allow_late.rightText ?: ""
        if (TextUtils.isEmpty(content)) {
            toast("请输入作业要求")
            return
        }
        if (TextUtils.isEmpty(title)) {
            toast("请输入作业标题")
            return
        }
        if (TextUtils.isEmpty(startTime)) {
            toast("请选择开始时间")
            return
        }
        if (TextUtils.isEmpty(appraiseStyle)) {
            toast("请选择评论方式")
            return
        }
        if (TextUtils.isEmpty(allowLate)) {
            toast("请设置允许迟交")
            return
        }

        if (gradeClassList.isEmpty()) {
            toast("请选择发布班级")
            return
        }
        // Documents come first, then media, and each url is followed by ";". For example, doc "a"
        // plus media "b" gives "a;b;".
        val builder = StringBuilder()
        for (bean in docList) {
            builder.append(bean.url).append(";")
        }
        for (bean in multiMediaList) {
            builder.append(bean.url).append(";")
        }
        // Example: an appraisal style of "星级评选" gives appriseType 1 and a late flag of "否" gives
        // delayedCommit 0. The classes list is serialized by Gson along with the rest of the map.
        val map = mutableMapOf<String, Any?>(
            "courseId" to courseId,
            "content" to content,
            "title" to title,
            "startTime" to startTime,
            "endTime" to endTime,
            "appriseType" to if (appraiseStyle != "分值评选") 1 else 0,
            "delayedCommit" to if (allowLate == "是") 1 else 0,
            "classes" to gradeClassList
        )
        val files = builder.toString()
        // The "files" key is left out of the JSON entirely when there are no attachments.
        if (!TextUtils.isEmpty(files)) {
            map["files"] = files
        }
        // The progress dialog stays open until one of the three callbacks below dismisses it.
        MyDialogUtils.showProgress(this)
        MyOkHttp.post("course/mission/create").upJson(
            GsonUtils.toJson(map)
        ).execute(object : JsonCallbackImpl<Arp<String>, String>() {
            // Closes the screen only after the server reports success.
            override fun success(data: String) {
                MyDialogUtils.dismissDialog()
                toast("创建成功")
                finish()
            }

            override fun empty() {
                MyDialogUtils.dismissDialog()
                toast("创建失败")
            }

            // Calls the base error handling first, then closes the dialog and shows a generic
            // failure toast.
            override fun error(msg: String, code: Int, isShow: Boolean) {
                super.error(msg, code, isShow)
                MyDialogUtils.dismissDialog()
                toast("创建失败")
            }
        })

    }


    /**
     * Builds a temporary copy with the new bean appended, then clears and refills multiMediaList
     * in place. This keeps the adapter bound to the same list instance. A null local url is stored
     * as "".
     */
    fun setMediaData(cosUrl: String, url: String?) {
        runOnUiThread(Runnable {
            val tempList = ArrayList<MultiMediaBean>()
            val multiMediaBean = MultiMediaBean(cosUrl, url ?: "")
            tempList.addAll(multiMediaList)
            tempList.add(multiMediaBean)

            multiMediaList.clear()
            multiMediaList.addAll(tempList)
            multiMediaAdapter?.setNewInstance(multiMediaList)
            multiMediaAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * Out-of-range positions are ignored. Any exception raised while opening a preview is printed
     * and swallowed.
     */
    private fun showMedia(position: Int) {
        try {
            if (position >= multiMediaList.size) return
            val multiMediaBean = multiMediaList[position]
            if (!TextUtils.isEmpty(multiMediaBean.url)) {
                // Pictures open in ImagePreview with all pictures in the list, so the user can
                // swipe between them. Any non-picture url is treated as a video.
                if (FormatUtils.isPicture(multiMediaBean.url)) {
                    val picList = ArrayList<String>()
                    // index of the clicked item within the picture-only list
                    var index = 0
                    // Converts the tapped adapter position into an index among pictures only. For
                    // example, with [video, picA, picB] and a tap at position 2, picList becomes
                    // [picA, picB] and index becomes 1.
                    for (bean in multiMediaList) {
                        if (FormatUtils.isPicture(bean.url)) {
                            if (bean === multiMediaBean) index = picList.size
                            picList.add(bean.url)
                        }
                    }
                    if (picList.isNotEmpty()) {
                        ImagePreview.getInstance()
                            .setContext(this)
                            .setIndex(index)
                            .setErrorPlaceHolder(com.sellelio.common.R.mipmap.img_error)
                            .setShowDownButton(false)
                            .setShowErrorToast(true)
                            .setImageList(picList)
                            .start()
                    }
                } else {
                    val url = multiMediaBean.url
                    if (!TextUtils.isEmpty(url)) {
                        // The title is the text after the last "/". For ".../v/clip.mp4" that is
                        // "clip.mp4", and a url with no "/" gives -1 + 1 = 0, so the whole url is
                        // used.
                        val indexLast = url.lastIndexOf("/")
                        val name = url.substring(indexLast + 1)
                        val intent = Intent(this@CreationNormalJobActivity, VideoFullPlayActivity::class.java)
                        intent.putExtra("TITLE_Center", name)
                        intent.putExtra("URLFULLPATH", url)
                        startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Videos go straight to the full-screen player. Other documents are downloaded into the
     * directory from Util.getPdfDirs under their url file name and then opened with
     * FileDisplayActivity.
     */
    private fun showFile(position: Int) {
        if (position >= docList.size) return
        val url = docList[position].url
        if (!TextUtils.isEmpty(url)) {
            val isVideoUrl = FileDisplayActivity.isVideo(url)
            if (isVideoUrl) {
                val indexLast: Int = url.lastIndexOf("/")
                val name = url.substring(indexLast + 1)
                val intent = Intent(
                    this@CreationNormalJobActivity,
                    VideoFullPlayActivity::class.java
                )
                intent.putExtra("TITLE_Center", name)
                intent.putExtra("URLFULLPATH", url)
                startActivity(intent)
            } else {
                val indexLast: Int = url.lastIndexOf("/")
                val name = url.substring(indexLast + 1)
                // Cancels every pending OkGo request before starting this download, not only
                // earlier downloads from this screen.
                OkGo.getInstance().cancelAll()
                OkGo.get<File>(url)
                    .tag(this)
                    .execute(object :
                        FileCallbackQ(Util.getPdfDirs(this@CreationNormalJobActivity).absolutePath, name) {
                        // A null response or body opens nothing and shows no message.
                        override fun onSuccess(response: Response<File>?) {
                            if (response != null) {
                                val body = response.body()
                                if (body != null) {
                                    FileDisplayActivity.show(
                                        Utils.getApp(),
                                        body.absolutePath
                                    )
                                }
                            }
                        }
                    })
            }
        }


    }


    /**
     * Every activity result is forwarded to doFileSelect, which is given the request and result
     * codes. Its callback appends a document the same way setMediaData appends media, replacing
     * the contents of docList in place on the UI thread.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FilePickerUtils.doFileSelect(
            this@CreationNormalJobActivity,
            requestCode,
            resultCode,
            data
        ) { cosUrl, localUrl ->
            runOnUiThread(Runnable {
                val tempList = ArrayList<DocListBean>()
                val docListBean = DocListBean(cosUrl, localUrl ?: "")
                tempList.addAll(docList)
                tempList.add(docListBean)

                docList.clear()
                docList.addAll(tempList)
                docListAdapter?.setNewInstance(docList)
                docListAdapter?.notifyDataSetChanged()

                fileBuffer.clear()
            })
        }

    }
}
