/*
 * Shows a full-screen dialog that lists the course files stored on the server in a five-column
 * grid, fetched ten at a time. A tap asks whether to open the file in the room and a long press
 * asks whether to delete it. A button picks a PDF from the device, uploads it to Tencent COS and
 * registers it with the server. pdfList is the one list the adapter shows, and page is the shared
 * paging counter. Refresh, delete and upload set page to 1 and call initData, which replaces the
 * list; loadMore appends to it.
 */
package com.sellelio.live.ui.common

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyPathUtils
import com.sellelio.common.utils.StringUtils
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.live.R
import com.sellelio.live.bean.CosContent
import com.sellelio.live.bean.CosFileBody
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.custom.EvenItemDecoration
import com.sellelio.live.utils.DensityUtil
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.jessyan.autosize.internal.CustomAdapt

/**
 *    desc   : 选择课件－页面
 */
class SelectNoTranscodeFieFragment : DialogFragment(), View.OnClickListener, CustomAdapt {

    /**
     * Covers the RecyclerView with item_no_file_layout while there is nothing to show; it is
     * hidden once a non-empty page arrives, shown again when a reload comes back empty, and hidden
     * on pause.
     */
    var skeleton: SkeletonScreen? = null
    private var pdfAdapter: PdfAdapter? = null
    /**
     * One-based number of the page last requested; loadMore advances it before its request and
     * steps it back when that page comes back empty.
     */
    var page = 1

    /**
     * The same instance is handed to PdfAdapter, so every update clears and refills it in place
     * rather than replacing the reference.
     */
    var pdfList: MutableList<CosFileBody> = mutableListOf()
    /**
     * Read with a default of -1, so a missing key gives -1; the null checks in the click listeners
     * only fail when the fragment has no arguments at all.
     */
    private var roomId: Int? = null
    private var userId: Int? = null
    private var selectPdfCallback: SelectPdfCallback? = null

    companion object {

        @JvmStatic
        fun newInstance(userId: Int, roomId: Int): SelectNoTranscodeFieFragment {
            val fragment = SelectNoTranscodeFieFragment()
            val bundle = Bundle()
            bundle.putInt("userId", userId)
            bundle.putInt("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 回调
         */
        interface QdCallback {
            fun callback(ss: Int)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, and onCreate comes before
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        roomId = arguments?.getInt("roomId", -1)
        userId = arguments?.getInt("userId", -1)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart; a dimAmount of 0 with FLAG_DIM_BEHIND set leaves
        // the dim layer fully transparent.
        val window = dialog!!.window
        val lp = window!!.attributes
        lp.dimAmount = 0.0f
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = lp
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_select_pdf, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must come first so the adapter, skeleton and refresh layout exist before
        // initData's response updates them.
        initView()
        initData()
    }

    fun initView() {
        pdfAdapter = PdfAdapter(R.layout.item_pdf_layout, pdfList)
        //查看所有课件
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(activity, 5)
        // The spacing is 5 dp converted to pixels, and the second argument matches the grid's span
        // count of 5.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(
                EvenItemDecoration(
                    DensityUtil.dp2px(
                        activity,
                        5f
                    ), 5
                )
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = pdfAdapter
        // Bound to the same adapter and shown at once, without shimmer, so the empty-state layout
        // is visible until the first load returns files.
        skeleton =
            Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recyclerView))
                .adapter(
                    pdfAdapter
                )
                .shimmer(false)
                .duration(0)
                .load(R.layout.item_no_file_layout)
                .show()

        requireView().findViewById<TextView>(R.id.iv_select_file).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshListener {
                // Reset before reloading, so a refresh after several load-more calls starts again
                // from the first page.
                page = 1
                initData()
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            loadMore()
        }

        pdfAdapter?.setOnItemClickListener { _, _, position ->

            val id = pdfList[position].id
            // id is read from pdfList at the tapped position when the tap happens, before the
            // confirmation dialog opens.
            if (roomId != null) {
                MessageDialog.show(activity as AppCompatActivity, "提示", "需要打开课件吗？")
                    .setOnOkButtonClickListener { baseDialog, view ->
                        val progress =
                            MyDialogUtils.showProgress(activity, "请求打开课件中")
                        LiveTeacherModel.get().init(roomId!!).openPdf(id, object :
                            JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                // The progress dialog is closed as soon as a response arrives.
                                progress.dismiss()
                                // A response with no body changes nothing else, and the
                                // confirmation dialog stays open.
                                if (response?.body() != null) {
                                    if (response.body()!!.code == 200) {
                                        baseDialog.doDismiss()
                                        // On success both the confirmation dialog and this
                                        // fragment close.
                                        dismiss()
                                        activity?.overridePendingTransition(
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out
                                        )
                                    } else {
                                        MyDialogUtils.showError(
                                            activity,
                                            response.body()!!.msg
                                        )
                                        baseDialog.doDismiss()
                                    }
                                }
                            }
                        })
                        // The OK listener returns true; the confirmation dialog is closed only
                        // through the doDismiss calls in the response handler.
                        true
                    }
            }
        }

        pdfAdapter?.setOnItemLongClickListener { _, _, position ->

            val id = pdfList[position].id
            // Nothing happens after confirmation on a non-200 reply except the error dialog, and
            // the list is left as it was.
            if (roomId != null) {

                MyDialogUtils.showWarning(
                    activity,"你是否要删除课件",DialogInterface.OnClickListener { dialog, which ->
                        LiveTeacherModel.get().init(roomId!!)
                            .cosDelete(id, object :
                                JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    if (response?.body() != null) {
                                        if (response.body()!!.code == 200) {
                                            ToastUtils.showShort("删除成功")
                                            // After a delete the list is reloaded from the first
                                            // page, as a refresh does.
                                            page = 1
                                            initData()
                                        } else {
                                            MyDialogUtils.showError(
                                                activity,
                                                response.body()!!.msg
                                            )
                                        }
                                    }
                                }
                            })
                    })
            }
            // Returning true consumes the long press.
            true
        }
    }

    fun setSelectPdfListener(selectPdfCallback: SelectPdfCallback) {
        this.selectPdfCallback = selectPdfCallback
    }


    /**
     * Dispatches the two clickable views registered in initView by their ids.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_select_file -> {
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE and a PDF MIME type asks for a PDF
                // that can be opened as a stream; request code 1322 is the one onActivityResult
                // checks.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/pdf"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 1322)
                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            R.id.iv_left -> {
                dismiss()
                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Requests page `page` with a size of 10 and replaces the whole list with the result, so it is
     * meant for page 1: every caller sets page to 1 first, and the first call from
     * onActivityCreated relies on its initial value of 1.
     */
    fun initData() {
        LiveTeacherModel.get()
            .cosLiveFileList(page,10, object : JsonCallback<AppResponseBody<CosContent>>() {
                override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                    if (response?.body() != null) {
                        // finishRefresh is only reached when the body is non-null, so a null body
                        // leaves the refresh spinner running. The call is skipped if the view is
                        // already gone when the response arrives.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                        if (response.body()!!.code == 200) {
                            // The list and adapter changes are posted to the main thread, where
                            // RecyclerView adapters must be updated.
                            ThreadUtils.runOnUiThread {
                                // data is asserted non-null, so a 200 reply without data throws
                                // here.
                                val content = response.body()?.data!!.content
                                if (content.isNotEmpty()) {
                                    skeleton?.hide()
                                    pdfList.clear()
                                    pdfList.addAll(content)
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()
                                } else {
                                    // An empty first page clears the grid and brings the
                                    // empty-state skeleton back.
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
     * Requests the next page and appends it. For example, with two pages loaded, page becomes 3;
     * if page 3 is empty it drops back to 2, so the next pull asks for 3 again. A null body or a
     * non-200 reply leaves page advanced and the load-more spinner running.
     */
    private fun loadMore() {
        page += 1
        LiveTeacherModel.get()
            .cosLiveFileList(page, 10,object : JsonCallback<AppResponseBody<CosContent>>() {
                override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                    if (response?.body() != null) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                        if (response.body()!!.code == 200) {
                            ThreadUtils.runOnUiThread {
                                val content = response.body()?.data!!.content
                                if (content.isNotEmpty()) {
                                    skeleton?.hide()
                                    // The old items plus the new page are gathered in a temporary
                                    // list so pdfList can be cleared and refilled while staying
                                    // the instance the adapter holds.
                                    val list = mutableListOf<CosFileBody>()
                                    list.addAll(pdfList)
                                    list.addAll(content)
                                    pdfList.clear()
                                    pdfList.addAll(list)
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()

                                } else {
                                    page -= 1
                                }
                            }
                        }
                    }
                }
            })
    }


    /**
     * 适配器
     */
    class PdfAdapter(layoutResId: Int, data: MutableList<CosFileBody>) :
        BaseQuickAdapter<CosFileBody, BaseViewHolder>(layoutResId, data) {
        /**
         * Binds one grid cell: the cover image loads asynchronously, and the name and creation
         * time are set as text.
         */
        override fun convert(helper: BaseViewHolder, item: CosFileBody) {

            // The placeholder shows while the cover loads; net_error replaces it if the load
            // fails.
            val errorOptions: RequestOptions =
                RequestOptions().placeholder(R.mipmap.skin_no_file).error(R.drawable.net_error)
            Glide.with(context).load(item.cover)
                .apply(errorOptions)
                .into(helper.getView(R.id.iv_pdf_cover))

            helper.setText(R.id.tv_pdf_name, item.name)
                .setText(R.id.tv_pdf_time, item.createTime.toString())
        }
    }

    override fun onPause() {
        super.onPause()
        // Hiding on pause clears the placeholder while the fragment is not in the foreground.
        skeleton?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /*选择文件*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //获取文件路径
        if (resultCode == Activity.RESULT_OK && requestCode == 1322) {
            // Closed in uploadFail, or by the cosLiveFileAdd callbacks once the upload has
            // succeeded.
            val progress = MyDialogUtils.showProgress(
                activity,
                "正在上传中..."
            )

            val uri = data?.data
            val upStr = MyPathUtils.getPath(activity, uri)
            // Only a "." in the file's own name marks an extension; without one hou3 is empty.
            // hou1 is the file's own name without its extension, e.g. "/sdcard/a.b/c.pdf" gives "c".
            val hou1 = upStr.substringAfterLast("/").substringBeforeLast(".")
            // Index of the extension dot, used only when it comes after the last slash. For
            // "/sdcard/c.pdf" the dot is at 9 and the slash at 7, giving 9 and hou3 ".pdf". For
            // "/sdcard/a.b/c" the dot is at 9 but the slash is at 11, so the length 13 is used
            // instead.
            val upfastr = upStr.lastIndexOf(".").takeIf { it > upStr.lastIndexOf("/") } ?: upStr.length
            val upbenstr = upStr.length
            val hou3 =upStr.substring(upfastr,upbenstr)
            // sss is the stored file name. With userId 7 and "c.pdf", filepath becomes "alive/7/"
            // plus StringUtils.format("c") plus ".pdf"; a null userId would put "null" in the
            // path.
            val sss = StringUtils.format(hou1)+hou3
            val filepath = "alive/"+userId+"/${sss}"

            Log.e("selectFile", upStr)
            // Uploads the local file under filepath; only after the upload succeeds is the file
            // registered with the server.
            TencentCosUtils.getInstance().upload(activity, upStr, filepath, object : TencentCosUtils.CosUploadCallback {
                override fun uploadFail(msg: String?) {
                    progress.dismiss()
                    ToastUtils.showShort(msg)
                }
                // Upload progress is not shown; the progress dialog keeps only its fixed message.
                override fun progress(progress: Long, total: Long) {

                }
                override fun uploadSuccess(url: String?) {
                    LiveTeacherModel.get()
                        .cosLiveFileAdd("/"+filepath,sss,object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                progress.dismiss()
                                if (response?.body() != null) {
                                    if (response.body()!!.code == 200) {
                                        ToastUtils.showShort("上传成功..")
                                        // The list is reloaded from the first page so the new file
                                        // appears.
                                        page = 1
                                        initData()
                                    } else {
                                        MyDialogUtils.showError(activity, response.body()!!.msg, null)
                                    }
                                }
                            }
                            // OkGo calls onFinish after success or error, so the progress dialog
                            // closes even when onSuccess never runs.
                            override fun onFinish() {
                                super.onFinish()
                                progress.dismiss()
                            }
                        })
                }
            })
        }
    }


    /**
     * With AndroidAutoSize, 375 dp is the design size, and isBaseOnWidth returning false makes it
     * apply to the screen height rather than the width.
     */
    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    /**
     * 回调
     */
    interface SelectPdfCallback {
        fun selectPdf()
    }
}
