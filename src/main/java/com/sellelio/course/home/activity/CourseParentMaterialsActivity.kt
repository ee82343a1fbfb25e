/*
 * Lists the learning materials of one course chapter for the student stored in MMKV, then opens
 * each tapped item in a viewer chosen from its file format. initView binds the views, and initData
 * then builds the adapter and view model and calls refresh(), which loads the list through the
 * model's callback and swaps the page between loading, empty, normal and error states. The adapter
 * is given the same dataList that refresh() clears and refills in place. PDF items are first
 * downloaded with OkGo into the app's PDF folder and then opened from the local file.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.live.utils.MyPathUtils as MyPathUtilsKt
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.ImageBrowseActivity
import com.sellelio.course.timetable.activity.VideoFullPlayActivity
import com.sellelio.course.timetable.activity.WebViewResActivity
import com.sellelio.course.timetable.adapter.CourseParentMaterialsListAdapter
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.io.File

/**
 * The activity is its own refresh listener and item-click listener, so both are routed to the
 * methods below.
 */
class CourseParentMaterialsActivity : BaseLoadingActivity(), OnRefreshListener,
    OnItemClickListener {

    lateinit var rf_smart: SmartRefreshLayout
    lateinit var model: CourseMaterialsListModel
    lateinit var materialAdapter: CourseParentMaterialsListAdapter
    lateinit var tv_center : TextView
    lateinit var recycler_view: RecyclerView

    /**
     * All three ids default to 0 when the stored value or intent extra is absent; they are read in
     * initData before the first refresh().
     */
    var studentId: Int = 0
    var chapterId: Int = 0
    var courseId: Int = 0
    /**
     * The adapter keeps this exact list instance, so it must be changed in place and never
     * reassigned.
     */
    var dataList = mutableListOf<CourseMaterialsListModel.CourseMaterialsListBean>()
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_parent_course_materials
    }

    override fun initListener() {

    }

    override fun initView() {
        tv_center = findViewById<TextView>(R.id.tv_center)
        rf_smart = findViewById<SmartRefreshLayout>(R.id.rf_layout)
        // Pull-to-refresh and load-more are both switched off, so loads start from initData and
        // from the error view's click.
        rf_smart.setEnableLoadMore(false)
        rf_smart.setEnableRefresh(false)
        recycler_view = findViewById<RecyclerView>(R.id.recycler_view)
    }

    override fun initData() {
        studentId = MmkvHelper.getInstance().getInt("STUDENT_ID", 0)
        tv_center.text = intent.getStringExtra("TITLE_Center")

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        materialAdapter = CourseParentMaterialsListAdapter(R.layout.item_parent_materils,dataList)
        materialAdapter.setOnItemClickListener(this)
        recycler_view.adapter = materialAdapter
        // The model must exist before refresh() runs, since refresh() calls it straight away.
        model = ViewModelProviders.of(this).get(CourseMaterialsListModel::class.java)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        refresh()
    }

    private fun refresh() {
        // Only the first load covers the page with the loading view; reloads keep the current view
        // until the response arrives.
        if (isfirst) {
            showLoadingView()
        }
        isfirst = false
        model.getParentCourseMaterials(studentId.toString(),chapterId.toString(),object :
            DataCallBack<AppResponseBody<CourseMaterialsListModel.CourseMaterialsList>,
                    CourseMaterialsListModel.CourseMaterialsList>() {
            // An empty content list shows the empty view, but the list is still cleared so rows
            // from an earlier load do not remain.
            override fun onSuccessData(body: AppResponseBody<CourseMaterialsListModel.CourseMaterialsList>) {
                rf_smart.finishRefresh()
                if (body.data.content.isEmpty()) {
                    showEmptyView()
                } else {
                    showNormalView()
                }
                dataList.clear()
                dataList.addAll(body.data.content)
                materialAdapter.notifyDataSetChanged()
            }

            // After showErrorView, a click on the error view calls onErrorClick, which runs
            // refresh() again.
            override fun onError(response: Response<AppResponseBody<CourseMaterialsListModel.CourseMaterialsList>>) {
                super.onError(response)
                showErrorView()
                rf_smart.finishRefresh()
            }
        });
    }
    /**
     * Declared below refresh() but initialised when the activity is constructed, so the first call
     * still sees true.
     */
    var isfirst = true

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onClick(i: Int) {

    }

    /**
     * The format checks are exact and case-sensitive: "MP4" and "mp4" both open the video player,
     * but "PDF" or "JPG" match no branch and the tap does nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = dataList[position]
        // With no file format, type 2 opens resourceUrl and type 3 opens resourceUrlFullPath in
        // the web view; any other type is ignored.
        if (TextUtils.isEmpty(bean.resourceFileFormat)) {
            //网页
            if (bean.resourceType == 2) {
                val intent = Intent(this, WebViewResActivity::class.java)
                intent!!.putExtra("TITLE_Center", bean.resourceName)
                intent!!.putExtra("URLFULLPATH", bean.resourceUrl)
                startActivity(intent)
            } else if (bean.resourceType == 3) {
                val intent = Intent(this, WebViewResActivity::class.java)
                intent!!.putExtra("TITLE_Center", bean.resourceName)
                intent!!.putExtra("URLFULLPATH", bean.resourceUrlFullPath)
                startActivity(intent)
            }
        } else if ("pdf" == bean.resourceFileFormat) {
            // The wait dialog can be cancelled and has a 5000 ms tip time; the download callbacks
            // also dismiss it.
            val tipTime =
                com.kongzue.dialog.v3.TipDialog.showWait(
                    this,
                    "请稍候..",
                )
                    .setCancelable(true)
                    .setTipTime(5000)
            // The dialog is handed on so that the download result, success or error, can close it.
            loadPdfByUrl(dataList[position].resourceUrlFullPath, tipTime)

        } else if ("MP4" == bean.resourceFileFormat ||
            "wmv" == bean.resourceFileFormat || "mp4" == bean.resourceFileFormat
            || "avi" == bean.resourceFileFormat || "rmvb" == bean.resourceFileFormat
        ) {
            val intent = Intent(this, VideoFullPlayActivity::class.java)
            intent!!.putExtra("TITLE_Center", bean.resourceName)
            intent!!.putExtra("URLFULLPATH", bean.resourceUrlFullPath)
            startActivity(intent)

        } else if ("jpg" == bean.resourceFileFormat || "png" == bean.resourceFileFormat || "gif" == bean.resourceFileFormat) {
            val intent = Intent(this, ImageBrowseActivity::class.java)
            intent.putExtra("TITLE_Center", bean.resourceName)
            intent.putExtra("URLFULLPATH", bean.resourceUrlFullPath)


            startActivity(intent)
        }
    }


    /**下载pdf到本地，并显示*/
    fun loadPdfByUrl(pdfUrl: String, tipTime: TipDialog) {
        // An empty URL starts nothing, so the wait dialog stays until its tip time runs out.
        if (!TextUtils.isEmpty(pdfUrl)) {
            // This cancels every pending OkGo request, not only this activity's, so a second PDF
            // tap drops the download that is still running.
            OkGo.getInstance().cancelAll()
            OkGo.get<File>(pdfUrl)
                .tag(this)
                .execute(
                    object : FileCallbackQ(
                        Util.getPdfDirs(this@CourseParentMaterialsActivity).absolutePath,
                        MyPathUtilsKt.pdfPath(pdfUrl)
                    ) {

                        override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                        }

                        // Opens the viewer with the local file path and courseId as CONTENT_ID
                        // under request code 11; the dialog is dismissed even if no file body came
                        // back.
                        override fun onSuccess(response: Response<File>) {
                            if (response != null) {
                                if (response.body() != null) {
                                    val filePath = response.body().absolutePath
                                    val intent = Intent(
                                        this@CourseParentMaterialsActivity,
                                        TeachPlanPdfDisplayActivity::class.java
                                    )
                                    intent.putExtra("PDF_PATH", filePath)
                                    intent.putExtra(
                                        "CONTENT_ID",
                                        courseId
                                    )
                                    startActivityForResult(intent, 11)
                                }
                            }
                            tipTime?.doDismiss()
                        }

                        override fun downloadProgress(progress: Progress?) {
                            super.downloadProgress(progress)
                        }

                        // A failed download only closes the wait dialog; no viewer is started.
                        override fun onError(response: Response<File>) {
                            super.onError(response)
                            tipTime?.doDismiss()
                        }

                        override fun onFinish() {
                            super.onFinish()
                        }
                    }
                )
        }
    }
}
