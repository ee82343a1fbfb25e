/*
 * Lists the shared resources of one chapter and opens each one in a viewer suited to its kind.
 * initData reads the chapter, course and audit status from the launching Intent and binds dataList
 * to the adapter. It then calls refresh, which fetches the chapter's materials through the view
 * model. A failed load shows the error view, and tapping that view calls refresh again. Row taps
 * reach onItemClick, which picks a web, video or image screen, or first downloads a PDF through
 * loadPdfByUrl.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.live.utils.MyPathUtils as MyPathUtilsKt
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ShareChapterAdapter
import com.sellelio.course.home.model.ShareChapterModel
import com.sellelio.course.home.model.ShareChapterModel.ShareChapterList
import com.sellelio.course.home.model.ShareChapterModel.ShareChapterRes
import com.sellelio.course.timetable.activity.ImageBrowseActivity
import com.sellelio.course.timetable.activity.VideoPlayActivity
import com.sellelio.course.timetable.activity.WebViewResActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody

import java.io.File

class ShareChapterActivity : BaseLoadingActivity(), OnItemClickListener {
    /**
     * This is the same list instance passed to the adapter in initData, so refresh fills it in
     * place instead of replacing it.
     */
    var dataList: MutableList<ShareChapterRes> = mutableListOf()
    lateinit var shareChapterAdapter: ShareChapterAdapter

    lateinit var shareChapterModel: ShareChapterModel

    var classId = 0
    var gradeId = 0
    var courseId = 0
    var chapterId = 0//章节ID
    var auditStatus = 0

    lateinit var tv_center: TextView
    lateinit var btn_req_authority: Button
    lateinit var recycler_view: RecyclerView

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_share_chapter
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        btn_req_authority = findViewById(R.id.btn_req_authority)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        btn_req_authority.setOnClickListener(this)
    }


    override fun initData() {
        shareChapterModel = ViewModelProviders.of(this).get(ShareChapterModel::class.java)
        tv_center.text = intent.getStringExtra("TITLE_Center")
        // Each id defaults to 0 when the launching Intent lacks the extra, so refresh would then
        // request materials for chapter 0.
        chapterId = intent.getIntExtra("CHAPTER_ID",0)
        courseId = intent.getIntExtra("COURSE_ID",0)
        auditStatus = intent.getIntExtra("AUDIT_STATUS",0)
        // Any status other than 1 or 2 shows the request-authority button, including the default 0
        // when the extra is missing.
        if (auditStatus != 1 && auditStatus != 2){
            btn_req_authority.visibility = View.VISIBLE
        }
        shareChapterAdapter = ShareChapterAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = shareChapterAdapter

        refresh()
    }

    private fun refresh() {
        showLoadingView()
        // Shows the loading view first. The callback then swaps in the normal view on success or
        // the error view on failure.
        shareChapterModel.getCourseMaterials(chapterId, object : DataCallBack<AppResponseBody<ShareChapterList>, ShareChapterList>() {
            override fun onSuccessData(body: AppResponseBody<ShareChapterList>) {
                showNormalView()
                // Clearing before adding keeps repeated refreshes, such as retries from the error
                // view, from duplicating rows.
                dataList.clear()
                dataList.addAll(body.data.content)
                shareChapterAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<AppResponseBody<ShareChapterList>>?) {
                super.onError(response)
                showErrorView()
            }

        })
    }

    override fun onClick(v: Int) {
        when (v) {
            R.id.btn_req_authority -> {
                val intent = Intent(this, RequestAuthorityActivity::class.java)
                // The course id, not the chapter id, is sent as the content to request access for,
                // with apply type 1.
                intent.putExtra("CONTENT_ID", courseId)
                intent.putExtra("APPLY_TYPE", 1)
                startActivity(intent)
            }
        }
    }

    /**
     * Downloads the PDF into the app's PDF directory under a file name that pdfPath derives from
     * the URL. It then opens the local copy in TeachPlanPdfDisplayActivity with request code 11.
     * The wait dialog is dismissed on both success and error. An empty URL does nothing, so the
     * dialog closes only by its own tip time.
     */
    fun loadPdfByUrl(pdfUrl: String, tipTime: TipDialog,contentId :Int) {
        if (!TextUtils.isEmpty(pdfUrl)) {
            // OkGo's cancelAll stops every pending OkGo request, so a second PDF tap aborts an
            // earlier download before the new one starts.
            OkGo.getInstance().cancelAll()
            val request = OkGo.get<File>(pdfUrl).tag(this)
            val pdfDirs = Util.getPdfDirs(this)
            request.execute(object : FileCallbackQ(pdfDirs.absolutePath, MyPathUtilsKt.pdfPath(pdfUrl)) {
                override fun onSuccess(response: Response<File>?) {
                    if (response != null) {
                        if (response.body() != null) {
                            val absolutePath = response.body().absolutePath
                            val intent = Intent(this@ShareChapterActivity, TeachPlanPdfDisplayActivity::class.java)
                            intent.putExtra("PDF_PATH", absolutePath)
                            intent.putExtra("CONTENT_ID",contentId)
                            startActivityForResult(intent, 11)
                        }
                    }
                    tipTime?.doDismiss()
                }

                override fun onError(response: Response<File>?) {
                    super.onError(response)
                    tipTime?.doDismiss()
                }
            })
        }
    }

    /**
     * Chooses a viewer by file format first, and an empty format means the resource is a link.
     * Formats are compared case-sensitively. For example, "mp4" and "MP4" both play as video, but
     * "PDF" or "JPG" match no branch and the tap does nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        val data = dataList[position]
        if (TextUtils.isEmpty(data.resourceFileFormat)) { //资源是连接
            // Type 2 opens resourceUrl with no emptiness check. Type 3 uses resourceUrlFullPath
            // and returns early when that is empty. A link of any other type is ignored.
            if (data.resourceType == 2) {//外链
                val intent = Intent(this, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", data.resourceName)
                intent.putExtra("URLFULLPATH", data.resourceUrl)
                startActivity(intent)
            } else if (data.resourceType == 3) {//外链（webView打开）
                if (TextUtils.isEmpty(data.resourceUrlFullPath)) {
                    return
                }
                val intent = Intent(this, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", data.resourceName)
                intent.putExtra("URLFULLPATH", data.resourceUrlFullPath)
                startActivity(intent)
            }
        } else if ("pdf" == data.resourceFileFormat) { //pdf
            // The wait dialog can be cancelled and closes itself after 5000 ms, even if the
            // download is still running.
            val tipTime = TipDialog.showWait(this, "请稍候..").setCancelable(true).setTipTime(5000)
            var dataS = dataList[position]
            loadPdfByUrl(dataS.resourceUrlFullPath, tipTime,courseId)
        } else if ("MP4" == data.resourceFileFormat || "wmv" == data.resourceFileFormat || "mp4" == data.resourceFileFormat || "avi" == data.resourceFileFormat || "rmvb" == data.resourceFileFormat) { //视频
            val intent = Intent(this, VideoPlayActivity::class.java)
            intent.putExtra("TITLE_Center", data.resourceName)
            intent.putExtra("URLFULLPATH", data.resourceUrlFullPath)
            startActivity(intent)
        } else if ("jpg" == data.resourceFileFormat || "png" == data.resourceFileFormat || "gif" == data.resourceFileFormat) { //图片
            val intent = Intent(this, ImageBrowseActivity::class.java)
            intent.putExtra("TITLE_Center", data.resourceName)
            intent.putExtra("URLFULLPATH", data.resourceUrlFullPath)
            startActivity(intent)
        }
    }


}
