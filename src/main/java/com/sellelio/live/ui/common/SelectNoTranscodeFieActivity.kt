/*
 * The activity lists the user's uploaded course files in a five-column grid, ten per page, and
 * lets the user open one, delete one, or upload a new PDF. initData replaces the list with page
 * `page`, and loadMore appends the next page. Both write into the one pdfList that backs
 * PdfAdapter, and both share the page counter. A skeleton placeholder covers the grid while the
 * list is empty. An upload starts in onClick with a document picker, continues in onActivityResult
 * with a Tencent COS upload and cosLiveFileAdd, and ends by reloading page 1.
 */
package com.sellelio.live.ui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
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
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.custom.EvenItemDecoration
import com.sellelio.live.utils.DensityUtil
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import me.jessyan.autosize.internal.CustomAdapt

/**
 * Implementing CustomAdapt lets AutoSize use this screen's own sizing rules from getSizeInDp and
 * isBaseOnWidth instead of the global ones.
 */
class SelectNoTranscodeFieActivity : AppCompatActivity(), View.OnClickListener, CustomAdapt {
    private var selectPdfCallback: SelectPdfCallback? = null
    var skeleton: SkeletonScreen? = null
    /**
     * The same list instance is handed to PdfAdapter, so clear and addAll here change the
     * adapter's data, and click positions index straight into it.
     */
    private var pdfList: MutableList<CosFileBody> = arrayListOf()
    private var pdfAdapter: PdfAdapter? = null
    private var userId: Int? = null
    private var roomId: Int? = null
    /**
     * The page number sent with each list request starts at 1. Refresh, delete and upload reset it
     * to 1, and loadMore moves it forward.
     */
    private var page = 1;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // When the extras are missing, getIntExtra returns -1 rather than null, so roomId and
        // userId are non-null after this point.
        roomId = intent.getIntExtra("roomId", -1)
        userId = intent.getIntExtra("userId", -1)
        // The layout must be set before initView, because initView finds every view by id.
        setContentView(R.layout.activity_select_pdf);
        initView()
        initData()

    }

    @SuppressLint("CheckResult")
    fun initView() {
        setExpandTouchArea(findViewById(R.id.iv_left), 10)
        pdfAdapter = PdfAdapter(R.layout.item_pdf_layout, pdfList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 5);
        // The item spacing is 5 dp, converted to pixels for this screen, and the decoration is
        // told about the 5 columns set in the layout manager above.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(EvenItemDecoration(DensityUtil.dp2px(this, 5f), 5))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = pdfAdapter

        // Skeleton puts item_no_file_layout in place of the real adapter until hide() is called.
        // With shimmer off and duration 0 the placeholder is static, and it is shown at once so
        // the empty state appears before the first page arrives.
        skeleton = Skeleton.bind(findViewById(R.id.recyclerView))
            .adapter(pdfAdapter)
            .shimmer(false)
            .duration(0)
            .load(R.layout.item_no_file_layout)
            .show()
        findViewById<TextView>(R.id.iv_select_file).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)

        // Pull-to-refresh always goes back to page 1, so the reload replaces the list instead of
        // appending to it.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                initData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadMore()
            }
        })

        // A tap asks for confirmation, then sends openPdf for the tapped file. On code 200 the
        // screen closes; on any other code the error message is shown and the dialog is closed.
        pdfAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The file id is read when the item is tapped, before any async work, so a later
                // reload of pdfList cannot change which file is opened.
                val fileId = pdfList.get(i).id
                roomId?.let {
                    MessageDialog.show(this@SelectNoTranscodeFieActivity, "提示", "需要打开课件吗？").setOnOkButtonClickListener(
                        object : OnDialogButtonClickListener {
                            override fun onClick(baseDialog: BaseDialog, v: View?): Boolean {
                                val cancelWindow = MyDialogUtils.showProgress(this@SelectNoTranscodeFieActivity,"请求打开课件中");
                                // init(roomId!!) binds the model to the room before the request.
                                // Inside roomId?.let the value is non-null, so the !! cannot throw
                                // here.
                                LiveTeacherModel.get().init(roomId!!)
                                    .openPdf(fileId,object:JsonCallback<AppResponseBody<Any>>(){
                                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                            // The progress window is closed as soon as a response arrives.
                                            cancelWindow.dismiss()
                                            response?.body()?.let {
                                                if(it.code==200){
                                                    // On success the dialog is closed before finish(),
                                                    // so it does not outlive the activity.
                                                    baseDialog.doDismiss()
                                                    finish()
                                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                                }else{
                                                    MyDialogUtils.showError(this@SelectNoTranscodeFieActivity,it.msg)
                                                    baseDialog.doDismiss()
                                                }
                                            }

                                        }

                                    })
                                return true
                            }
                        })
                }

            }
        })
        // A long press asks for confirmation, then calls cosDelete for that file's id. The list is
        // refreshed only when the server answers with code 200.
        pdfAdapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int): Boolean {
                val fileId = pdfList.get(i).id
                roomId?.let {
                    MyDialogUtils.showWarning(this@SelectNoTranscodeFieActivity, "你是否要删除课件", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // The dialog's own parameter i hides the item position here, but
                            // fileId was already taken from the position before the dialog opened.
                            LiveTeacherModel.get().init(roomId!!).cosDelete(fileId, object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    response?.body()?.let {
                                        if (it.code == 200) {
                                            ToastUtils.showShort("删除成功")
                                            // After a delete the page counter is reset to 1 and
                                            // the list is reloaded from the first page.
                                            page = 1
                                            initData()
                                        } else {
                                            MyDialogUtils.showError(this@SelectNoTranscodeFieActivity, it.msg)
                                        }
                                    }

                                }
                            })
                        }
                    })
                }


                // Returning true means the long press is reported as consumed.
                return true
            }
        })
    }


    fun setSelectPdfListener(selectPdfCallback: SelectPdfCallback) {
        this.selectPdfCallback = selectPdfCallback
    }

    interface SelectPdfCallback {
        fun selectPdf();
    }


    /**
     * Clicks are dispatched by view id. Only the file picker button and the back icon are
     * registered with this listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_select_file -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // The picker asks only for content of type application/pdf that can be opened as a
                // stream.
                intent.type = "application/pdf"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // The request code 1322 must match the check in onActivityResult, or the picked
                // file is ignored.
                startActivityForResult(intent, 1322)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            R.id.iv_left -> {
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }


    /**
     * Fetches page `page` with size 10 and replaces the whole list. finishRefresh runs for any
     * parsed body, whatever its code. On a non-200 code the current list is left as it is. An
     * empty page clears the grid and shows the placeholder; for example, deleting the only file
     * makes page 1 come back empty.
     */
    fun initData() {
        LiveTeacherModel.get().cosLiveFileList(page, 10, object : JsonCallback<AppResponseBody<CosContent>>() {
            override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                response?.body()?.let {
                    findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    if (it.code == 200) {
                        // The list change and the adapter notifications are posted to the main
                        // thread, where RecyclerView updates must happen.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                val content = it.data.content
                                if (content.isNotEmpty()) {
                                    skeleton?.hide()
                                    pdfList.clear()
                                    pdfList.addAll(content)
                                    // setNewData gets the same pdfList instance, and
                                    // notifyDataSetChanged then redraws the grid.
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()

                                } else {
                                    pdfList.clear()
                                    pdfAdapter?.notifyDataSetChanged()
                                    skeleton?.show()
                                }
                            }
                        })

                    }

                }
            }
        })

    }


    /**
     * Moves page forward before the request and appends the result. For 25 files: page 1 gives 10,
     * page 2 brings the total to 20, and page 3 brings it to 25. Page 4 comes back empty, so page
     * drops back to 3, and the next load-more asks for page 4 again.
     */
    private fun loadMore() {
        page++
        LiveTeacherModel.get().cosLiveFileList(page, 10, object : JsonCallback<AppResponseBody<CosContent>>() {
            override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                response?.body()?.let {
                    // The load-more spinner is stopped once a body has been parsed, whatever the
                    // response code.
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    if (it.code == 200) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                val content = it.data.content
                                if (content.isNotEmpty()) {
                                    skeleton?.hide()
                                    // The old items and the new page are gathered in a fresh list
                                    // first, then copied back, so pdfList stays the single
                                    // instance the adapter holds.
                                    val dataList = arrayListOf<CosFileBody>()
                                    dataList.addAll(pdfList)
                                    dataList.addAll(content)
                                    pdfList.clear()
                                    pdfList.addAll(dataList)
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()

                                } else {
                                    page--
                                }
                            }
                        })

                    }

                }
            }
        })
    }

    /**
     * The placeholder is hidden whenever the activity is paused, for example while the file picker
     * is in front. Only an empty page 1 in initData shows it again.
     */
    override fun onPause() {
        super.onPause()
        skeleton?.hide()
    }


    /**
     * MyDialogUtils.dismissDialog is called as the activity is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyDialogUtils.dismissDialog()
    }


    /**
     * Binds each CosFileBody. Glide loads the cover with a placeholder while loading and an error
     * drawable on failure, and the name and createTime are shown as text.
     */
    class PdfAdapter(layoutResId: Int, data: MutableList<CosFileBody>) :
        BaseQuickAdapter<CosFileBody, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: CosFileBody) {
            val options = RequestOptions().placeholder(R.mipmap.skin_no_file).error(R.drawable.net_error);
            Glide.with(context).load(item.cover).apply(options).into(helper.getView(R.id.iv_pdf_cover))
            helper.setText(R.id.tv_pdf_name, item.name).setText(R.id.tv_pdf_time, item.createTime.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the picker request 1322 starts an upload; a cancelled
        // picker does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1322) {
            var dialog = MyDialogUtils.showProgress(this, "正在上传中...")
            // The picked content URI is turned into a file path by MyPathUtils.getPath.
            var path = MyPathUtils.getPath(this, data?.data)
            // COS object name: formatted file name plus the original extension
            val newName = path.substringAfterLast("/").substringBeforeLast(".")
            val tail = if (path.lastIndexOf(".") >= 0) path.substring(path.lastIndexOf("."), path.length) else ""
            val format = StringUtils.format(newName)
            val coSFileName = format + tail

            // The COS key is "alive/<userId>/<name>". cosLiveFileAdd is sent the same key with a
            // leading slash.
            val coSPath = "alive/" + userId + "/" + coSFileName
            Log.e("selectFile", path)
            // The progress dialog is closed in both outcomes: on upload failure here, or when the
            // add request finishes.
            TencentCosUtils.getInstance().upload(this, path, coSPath, object : TencentCosUtils.CosUploadCallback {
                override fun uploadFail(msg: String) {
                    dialog.dismiss()
                    ToastUtils.showShort(msg)
                }

                // Only after the COS upload succeeds is the file registered with the server
                // through cosLiveFileAdd. The URL passed in is not used.
                override fun uploadSuccess(url: String) {
                    LiveTeacherModel.get()
                        .cosLiveFileAdd("/" + coSPath, coSFileName, object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                dialog.dismiss()
                                response?.body()?.let {
                                    if (it.code == 200) {
                                        ToastUtils.showShort("上传成功..")
                                        // After a successful add, the counter is reset and the
                                        // first page is fetched again so the new file shows up.
                                        page = 1
                                        initData()
                                    } else {
                                        MyDialogUtils.showError(this@SelectNoTranscodeFieActivity, it.msg, null)
                                    }
                                }

                            }
                            // OkGo calls onFinish when a request ends, even one that fails, so the
                            // progress dialog also closes on a network error.
                            override fun onFinish() {
                                super.onFinish()
                                dialog.dismiss()
                            }
                        })

                }

                // Upload progress is not shown; the dialog keeps its fixed text until it is
                // dismissed.
                override fun progress(progress: Long, max: Long) {

                }
            })
        }

    }

    /**
     * AutoSize scales this screen against a design size of 375 dp.
     */
    override fun getSizeInDp(): Float {
        return 375f;
    }

    /**
     * Returning false makes AutoSize measure that 375 dp design size along the screen height
     * instead of the width.
     */
    override fun isBaseOnWidth(): Boolean {
        return false;
    }
}
