/*
 * Lists a user's uploaded course files in a five-column grid and lets the user pick, delete or
 * upload one. initData loads a page of 10 files and replaces the list, while loadMore fetches the
 * next page and appends it. Both share the page counter and pdfList, which is also the adapter's
 * data. Picking a file returns it to the caller only once its transcode has a title and a page
 * count. An upload goes through the system file picker, accepts only pdf, ppt or pptx files,
 * stores them in Tencent COS under the user's folder, registers them for transcoding and then
 * reloads page 1.
 */
package com.sellelio.live.ui.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyPathUtils
import com.sellelio.common.utils.StringUtils
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.live.R
import com.sellelio.live.bean.CosContent
import com.sellelio.live.bean.CosFileBody
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.ui.course.view.custom.EvenItemDecoration
import com.sellelio.live.utils.DensityUtil
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.jessyan.autosize.internal.CustomAdapt

/*转码相关日志标签*/
const val TAG = "TranscodeCode"

/**
 * The activity itself handles clicks on the upload text and the back icon, and it supplies its own
 * AutoSize scaling through CustomAdapt.
 */
class SelectTranscodeFieActivity : AppCompatActivity() , View.OnClickListener , CustomAdapt {

    /**
     * onCreate fills this from the "roomId" extra with a default of -1, so it holds an Int from
     * then on and the roomId checks in the item listeners let the action through.
     */
    var roomId: Int? = null
    /**
     * The folder name in the upload key; it is -1 when the extra is missing.
     */
    private var userId: Int? = null
    /**
     * The adapter is built on this same list, and both loaders clear and refill it in place so the
     * adapter and its positions stay in step.
     */
    var pdfList: MutableList<CosFileBody> = mutableListOf()
    var pdfAdapter: PdfAdapter? = null
    private var selectPdfCallback: SelectPdfCallback? = null
    var skeleton: SkeletonScreen? = null
    /**
     * The last page requested, counting from 1. Refresh, delete and upload set it back to 1 before
     * calling initData, and loadMore moves it forward or back.
     */
    var page = 1

    interface SelectPdfCallback {
        fun selectPdf()
    }

    private val photoPaths = mutableListOf<Uri>()
    private val docPaths = mutableListOf<Uri>()
    private val RC_PHOTO_PICKER_PERM = 123
    private val RC_FILE_PICKER_PERM = 321
    private val CUSTOM_REQUEST_CODE = 532

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        roomId = intent.getIntExtra("roomId",-1)
        userId = intent.getIntExtra("userId",-1)
        setContentView(R.layout.activity_select_pdf)
        // initView must run first, because the callback of initData uses pdfAdapter, the skeleton
        // and the refresh layout that initView sets up.
        initView()
        initData()
    }

    fun initView() {

        findViewById<View>(R.id.iv_left).setExpandTouchArea(10)

        pdfAdapter = PdfAdapter(R.layout.item_pdf_layout, pdfList)
        // The grid has five columns, and the decoration gets 5 dp converted to pixels.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(EvenItemDecoration(DensityUtil.dp2px(this, 5f),5))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = pdfAdapter

        // The no-file layout covers the list from the start; the loaders hide it when a page has
        // files and show it again when the first page comes back empty.
        skeleton = Skeleton.bind(findViewById<RecyclerView>(R.id.recyclerView))
            .adapter(pdfAdapter)
            .shimmer(false)
            .duration(0)
            .load(R.layout.item_no_file_layout)
            .show()

        findViewById<TextView>(R.id.iv_select_file).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            initData()
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            loadMore()
        }

        pdfAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes pdfList directly, which holds because pdfList is the adapter's
                // own data list.
                val pdfFileBody = pdfList[position]
                if (roomId != null) {
                    val transcode = pdfFileBody.transcode
                    val pages = transcode.Pages
                    // A file counts as ready only if its transcode Title is non-empty and Pages is
                    // not 0; for example, Title "x" with Pages 0 is still refused with this
                    // notice.
                    if (TextUtils.isEmpty(transcode.Title) || pages == 0) {
                        MessageDialog.show(this@SelectTranscodeFieActivity, "提示", "当前文件未转码，或转码未完成")
                    }else {
                        // The file goes back on this activity's own launching intent with result
                        // code 10012 rather than RESULT_OK, so the caller has to check for 10012.
                        intent.putExtra("fileRes", pdfFileBody)
                        setResult(10012,intent)
                        finish()
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }
                }
            }
        } )

        pdfAdapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ): Boolean {
                val id = pdfList[position].id
                // The delete request is sent only after the warning dialog is confirmed. A
                // successful delete resets to the first page and reloads the list through initData.
                roomId?.let {
                    MyDialogUtils.showWarning(this@SelectTranscodeFieActivity, "你是否要删除课件") { dialog, which ->
                        LiveTeacherMeetingModel.get().init(roomId!!).cosDelete(
                            id,
                            object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    response?.body()?.let {
                                        // Only code 200 counts as a delete; any other code shows
                                        // the server's msg and leaves the list as it is.
                                        if (it.code == 200) {
                                            ToastUtils.showShort("删除成功")
                                            page = 1
                                            initData()
                                        }else {
                                            MyDialogUtils.showError(this@SelectTranscodeFieActivity,it.msg)
                                        }
                                    }
                                }
                            })
                    }
                }
                // Returning true consumes the long press.
                return true
            }
        })
    }

    fun setSelectPdfListener(selectPdfCallback: SelectPdfCallback) {
        this.selectPdfCallback = selectPdfCallback
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_select_file -> {
                // Upload starts with a notice, and only its OK button opens the file picker.
                MessageDialog.show(this,"提示","请选择PPT或PDF文件进行上传")
                    .setOkButton("确认")
                    .setOnOkButtonClickListener(
                        object : OnDialogButtonClickListener {
                            override fun onClick(baseDialog: BaseDialog, v: View?): Boolean {
                                val mimeTypes = arrayOf(
                                    "application/msword",
                                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                                    "application/pdf",
                                    "application/vnd.ms-powerpoint",
                                    "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                                    "application/vnd.ms-excel application/x-excel",
                                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" // .xls & .xlsx
                                )
                                val intent = Intent(Intent.ACTION_GET_CONTENT)
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                                intent.type = "*/*"
                                intent.addCategory(Intent.CATEGORY_OPENABLE)
                                // 1322 is the request code that onActivityResult matches.
                                startActivityForResult(intent, 1322)
                                overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                                baseDialog.doDismiss()
                                return false
                            }
                        }
                    )
            }
            R.id.iv_left -> {
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }

    /**
     * Asks for the current page with a page size of 10 and replaces the whole list with the
     * result. Every caller sets page to 1 first, either by the field's start value or by an
     * explicit reset.
     */
    fun initData() {
        LiveTeacherMeetingModel.get().cosLiveFileList(
            page,
            10,
            object : JsonCallback<AppResponseBody<CosContent>>() {
                override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                    response?.body()?.let {
                        // The refresh spinner stops for any response that has a body, even one
                        // with a code other than 200, but not for a response without a body.
                        findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                        if (it.code == 200) {
                            // The list and the adapter are changed on the main thread.
                            runOnUiThread {
                                val content: List<CosFileBody> = it.data.content
                                if (!content.isNullOrEmpty()) {
                                    skeleton?.hide()
                                    pdfList.clear()
                                    pdfList.addAll(content)
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()
                                } else {
                                    pdfList.clear()
                                    pdfAdapter?.notifyDataSetChanged()
                                    skeleton?.show()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Moves page forward before the request; for example, with pages 1 and 2 shown it asks for
     * page 3 with 10 items and appends what comes back.
     */
    private fun loadMore() {
        page++
        LiveTeacherMeetingModel.get().cosLiveFileList(
            page,
            10,
            object : JsonCallback<AppResponseBody<CosContent>>() {
                override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                    response?.body()?.let {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        if (it.code == 200) {
                            runOnUiThread {
                                val content: List<CosFileBody> = it.data.content
                                if (!content.isNullOrEmpty()) {
                                    skeleton?.hide()
                                    // Old and new items are joined in a temporary list and copied
                                    // back, so pdfList stays the same object that the adapter and
                                    // the click listeners index.
                                    val mutableListOf = mutableListOf<CosFileBody>()
                                    mutableListOf.addAll(pdfList)
                                    mutableListOf.addAll(content)
                                    pdfList.clear()
                                    pdfList.addAll(mutableListOf)
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()
                                } else {
                                    // An empty page undoes the increment, so the next load-more
                                    // asks for the same page number again.
                                    page--
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun onPause() {
        super.onPause()
        skeleton?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        MyDialogUtils.dismissDialog()
    }

    /**
     * For each file, binds its cover through Glide, with a placeholder while loading and an error
     * image if loading fails, along with its name and its createTime as plain toString text.
     */
    class PdfAdapter(layoutResId: Int, data: MutableList<CosFileBody>) :
        BaseQuickAdapter<CosFileBody, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: CosFileBody) {
            val requestOptions = RequestOptions()
                .placeholder(R.mipmap.skin_no_file)
                .error(R.drawable.net_error)
            Glide.with(context).load(item.cover).apply(requestOptions)
                .into(helper.getView(R.id.iv_pdf_cover))
            helper.setText(R.id.tv_pdf_name, item.name)
                .setText(R.id.tv_pdf_time, item.createTime.toString())
        }

    }

    /**
     * Handles only a successful pick from request 1322. It turns the picked Uri into a file path,
     * builds the storage key from the file's name, uploads the file and then registers it for
     * transcoding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1322) {
            val uri = data?.data
            val path = MyPathUtils.getPath(this@SelectTranscodeFieActivity, uri)
            // If the path cannot be resolved or has no dot, the handler returns without any
            // message.
            if (path == null || path.lastIndexOf(".") < 0) {
                return
            }
            Log.e("selectFile",path)
            // The base name is the file's own name without its extension: for
            // "/sdcard/Download/a.b.pdf" it is "a.b".
            val substring2 = path!!.substringAfterLast("/").substringBeforeLast(".")
            // The suffix keeps its leading dot, so "a.b.pdf" gives ".pdf" while the type below
            // gives "pdf". A path with no '.' is turned away above.
            val suffix = path.substring(path.lastIndexOf("."), path.length)
            val type = path.substring(path.lastIndexOf(".") + 1, path.length)
            var cosPath = substring2
            // The object name is the formatted base name plus the suffix.
            val cosName = StringUtils.format(cosPath) + suffix
            // The key is alive/<userId>/<cosName>; for example, userId 7 with "a.b.pdf" gives
            // alive/7/ followed by the formatted "a.b" and then ".pdf".
            cosPath = "alive/$userId/$cosName"
            // The comparison is case-sensitive, so "PDF" or "PPTX" falls through to the refusal
            // dialog.
            if (type == "pdf" || type ==  "pptx" || type == "ppt") {
                val progressDialog = MyDialogUtils.showProgress(this@SelectTranscodeFieActivity, "正在上传中...")
                TencentCosUtils.getInstance().upload(
                    this@SelectTranscodeFieActivity,
                    path,
                    cosPath,
                    object : TencentCosUtils.CosUploadCallback {
                        override fun progress(progress: Long, total: Long) {

                        }
                        override fun uploadSuccess(url: String){
                            // The transcode registration gets the storage key with a leading
                            // slash, together with the object name used in that key.
                            LiveTeacherMeetingModel.get().cosLiveFileAddTranscode("/${cosPath}",cosName,object :JsonCallback<AppResponseBody<Any>>(){
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    // The progress dialog is dismissed here, in onFinish and
                                    // in uploadFail.
                                    progressDialog.dismiss()
                                    response?.body()?.let {
                                        // After a successful registration, page 1 is reloaded so
                                        // the new file appears at once, though it can only be
                                        // picked after its transcode gets a title and pages.
                                        if (it.code == 200) {
                                            ToastUtils.showShort("上传成功..")
                                            page = 1
                                            initData()
                                        }else {
                                            MyDialogUtils.showError(this@SelectTranscodeFieActivity,it.msg,null)
                                        }
                                    }
                                }
                                override fun onFinish() {
                                    super.onFinish()
                                    progressDialog.dismiss()
                                }
                            })
                        }
                        // On a failed upload nothing is registered, the list is not reloaded, and
                        // the failure message from the upload helper is shown.
                        override fun uploadFail(msg: String){
                            progressDialog.dismiss()
                            ToastUtils.showShort(msg)
                        }
                    }

                )
            } else {
                // The notice names the extension that was rejected, which is the text after the
                // last dot.
                MessageDialog.show(
                    this@SelectTranscodeFieActivity,
                    "提示",
                    "你选择的是${type}文件,仅支持上传PPT或PDF"
                )
            }
        }
    }

    /**
     * AutoSize scales this screen against a design size of 375 dp.
     */
    override fun getSizeInDp(): Float {
        return 375f
    }

    /**
     * Returning false makes that 375 dp size apply to the screen height instead of its width.
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
