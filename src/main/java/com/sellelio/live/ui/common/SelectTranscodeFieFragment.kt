/*
 * Shows a full-screen dialog that lists the user's uploaded files in a five-column grid. The user
 * can pick a file that has been transcoded and hand it to a registered callback, delete one by
 * long press, or upload a new PPT or PDF. Files are fetched ten per request: initData replaces the
 * list with the current page and loadMore appends the next one. Both share the page counter and
 * the pdfList that backs the adapter. An upload runs through the system file picker,
 * onActivityResult, the cloud upload helper and then a transcode request, after which the list
 * reloads from page 1.
 */
package com.sellelio.live.ui.common

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import me.jessyan.autosize.internal.CustomAdapt

/**
 * 描述：选择已转码成功的PDF
 */
class SelectTranscodeFieFragment : DialogFragment(), View.OnClickListener, CustomAdapt {

    /**
     * Backing list shared with the adapter. initData and loadMore change it in place, and the
     * click handlers index into it by adapter position, so it must stay in step with what the
     * adapter shows.
     */
    var pdfList = mutableListOf<CosFileBody>()
    /**
     * Built in initView and null before that, so every adapter call uses a safe call.
     */
    var pdfAdapter : PdfAdapter? = null

    /**
     * Placeholder screen bound over the recycler view; it is shown when the list is empty and
     * hidden once records arrive.
     */
    var skeleton : SkeletonScreen? = null
    /**
     * Set through setSelectPdfListener; if none is set, choosing a ready item only dismisses the
     * dialog.
     */
    private var selectPdfCallback: SelectPdfCallback? =null
    /**
     * Read from the arguments, where a missing key gives -1; if there are no arguments it stays
     * null, and then item clicks and long presses do nothing because both run inside roomId?.let.
     */
    var roomId : Int? = null
    /**
     * One-based page number sent with each list request; it is reset to 1 on refresh, delete and
     * upload, and raised by loadMore.
     */
    var page = 1
    /**
     * Used only as a path segment of the upload key built in onActivityResult.
     */
    private var userId : Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE together with the full-screen theme removes the dialog's title bar.
        setStyle(
            STYLE_NO_TITLE,
            R.style.DialogFullScreen
        )
        roomId = arguments?.getInt("roomId", -1)
        userId = arguments?.getInt("userId", -1)
    }

    override fun onStart() {
        super.onStart()
        //设置dialog背景层透明度
        val window = dialog!!.window
        val lp = window!!.attributes
        // A dim amount of 0 keeps FLAG_DIM_BEHIND set but leaves the area behind the dialog
        // undimmed.
        lp.dimAmount = 0.0f
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.setAttributes(lp)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_select_pdf, container, false)
    }


    //相当于Activity的onCreate
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run before initData so the adapter and skeleton exist when the first
        // response arrives; otherwise their safe calls would silently skip the update.
        initView()
        initData()
    }

    fun initView() {
        // Enlarges the back icon's tap target by 10 through setExpandTouchArea.
        requireView().findViewById<ImageView>(R.id.iv_left).setExpandTouchArea(10)
        pdfAdapter = PdfAdapter(R.layout.item_pdf_layout,pdfList)
        // Five columns; the decoration below uses the same span count with a 5 dp gap converted to
        // pixels.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(Utils.getApp(),5)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(EvenItemDecoration(DensityUtil.dp2px(Utils.getApp(), 5f),5))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = pdfAdapter


        // The skeleton covers the grid with the no-file layout until hide() is called; turning
        // shimmer off and using zero duration makes it a static placeholder.
        skeleton = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            .adapter(pdfAdapter)
            .shimmer(false)
            .duration(0)
            .load(R.layout.item_no_file_layout)
            .show()

        requireView().findViewById<TextView>(R.id.iv_select_file).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh restarts from the first page before reloading.
                page = 1
                initData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        pdfAdapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The position indexes pdfList directly, which holds because the adapter was given
                // this same list object.
                val item = pdfList[position]
                roomId?.let {
                    // An item counts as ready only if its transcode result has a non-empty title
                    // and a nonzero page count. For example, Pages == 0 shows the
                    // not-yet-transcoded notice and keeps the dialog open.
                    if(TextUtils.isEmpty(item.transcode.Title) || item.transcode.Pages == 0){
                        MessageDialog.show((ActivityUtils.getTopActivity() as AppCompatActivity), "提示", "当前文件未转码，或转码未完成")
                    }else{
                        if(item != null){
                            // The host receives the chosen item before the dialog closes.
                            selectPdfCallback?.selectPdf(item)
                        }
                        dismiss()
                    }
                }
            }
        })

        pdfAdapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                // The id is captured at long-press time, so a reload of pdfList before the user
                // confirms does not change which file is deleted.
                val id = pdfList[position].id
                roomId?.let {
                    MyDialogUtils.showWarning((ActivityUtils.getTopActivity() as AppCompatActivity), "你是否要删除课件", object : DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            // The model is bound to this room before the delete request is sent.
                            LiveTeacherMeetingModel.get().init(roomId!!).cosDelete(id, object  : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    if (response != null) {
                                        val body = response.body()
                                        if (null != body) {
                                            if (body.code == 200) {
                                                ToastUtils.showShort("删除成功")
                                                // After a delete, the list reloads from page 1.
                                                page = 1
                                                initData()
                                            } else {
                                                // A non-200 code shows the server message and leaves
                                                // the list unchanged.
                                                MyDialogUtils.showError((ActivityUtils.getTopActivity() as AppCompatActivity), body.msg)
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    })
                }
                // Returning true consumes the long press, so it is not also treated as a click.
                return true
            }
        })
    }

    /**
     * Must be called before the user picks an item, because the click handler reads the callback
     * at that moment.
     */
    fun setSelectPdfListener(selectPdfCallback : SelectPdfCallback){
        this.selectPdfCallback = selectPdfCallback
    }

    /**
     * Implemented by the host to receive the file the user chose.
     */
    interface SelectPdfCallback{
        fun selectPdf(cosFileBody:CosFileBody)
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_select_file -> {
                // The file picker opens only after the user confirms this notice.
                MessageDialog.show((ActivityUtils.getTopActivity() as AppCompatActivity), "提示", "请选择PPT或PDF文件进行上传").setOkButton("确认")
                    .setOnOkButtonClickListener(object : OnDialogButtonClickListener{
                        override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                            // 选择文件
                            val  mimeTypes =  arrayOf(
                                "application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                                "application/pdf",
                                "application/vnd.ms-powerpoint",
                                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                                "application/vnd.ms-excel application/x-excel",
                                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") // .xls & .xlsx

                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                            intent.type = "*/*"
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            // Starting from the fragment routes the result back to this fragment's
                            // onActivityResult, where request code 1322 is matched.
                            startActivityForResult(intent, 1322)
                            // Closes the notice dialog once the picker has been launched.
                            baseDialog.doDismiss()
                            return false
                        }
                    })

            }
            R.id.iv_left ->{
                dismiss()
            }
        }
    }

    fun initData() {
        // Requests page number page with ten items. On success the list is replaced rather than
        // appended, so refresh, delete and upload all show a fresh first page.
        LiveTeacherMeetingModel.get().cosLiveFileList(page,10,  object : JsonCallback<AppResponseBody<CosContent>>() {
            override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                if (response != null) {
                    val body = response.body()
                    if (null != body) {
                        // finishRefresh runs before the code check so the spinner stops on server
                        // errors too; it is skipped if the response arrives after the view is
                        // destroyed.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                        // A non-200 response leaves the list and the skeleton as they are.
                        if (body.code == 200) {
                            // List and adapter changes are posted to the main thread through
                            // ThreadUtils.
                            ThreadUtils.runOnUiThread {
                                val records = body.data.content
                                if (!records.isEmpty()) {

                                    skeleton?.hide()
                                    pdfList.clear()
                                    pdfList.addAll(records)
                                    // setNewData with the same list object keeps the adapter bound
                                    // to pdfList, so click positions and grid rows stay aligned.
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()

                                }else{
                                    // An empty result clears the grid and shows the no-file
                                    // placeholder again.
                                    pdfList.clear()
                                    pdfAdapter?.notifyDataSetChanged()
                                    skeleton?.show()

                                }
                            }

                        }
                    }
                }
            }
        })
    }

    private fun loadMore() {
        // The counter is raised before the request, so the request asks for the following page;
        // after two loaded pages, page becomes 3.
        page += 1
        LiveTeacherMeetingModel.get().cosLiveFileList(page,10,  object : JsonCallback<AppResponseBody<CosContent>>() {
            override fun onSuccess(response: Response<AppResponseBody<CosContent>>?) {
                if (response != null) {
                    val body = response.body()
                    if (null != body) {
                        // Stops the load-more spinner before the code check; it is skipped if the
                        // view is already gone.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                        if (body.code == 200) {
                            ThreadUtils.runOnUiThread {
                                val records = body.data.content
                                if (!records.isEmpty()) {

                                    skeleton?.hide()
                                    // The temporary copy holds the old rows while pdfList is
                                    // cleared and refilled, so new records end up after the
                                    // existing ones.
                                    val pdfListTemp: MutableList<CosFileBody> = ArrayList()
                                    pdfListTemp.addAll(pdfList)
                                    pdfListTemp.addAll(records)
                                    pdfList.clear()
                                    pdfList.addAll(pdfListTemp)
                                    pdfAdapter?.setNewData(pdfList)
                                    pdfAdapter?.notifyDataSetChanged()
                                }else{
                                    // An empty page rolls the counter back, so the next load-more
                                    // asks for the same page again; if page 3 is empty, page
                                    // returns to 2.
                                    page -=1
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Hides the placeholder whenever the dialog is paused.
        skeleton?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks MyDialogUtils to dismiss its dialog when the fragment is destroyed.
        MyDialogUtils.dismissDialog()
    }

    /**
     * With isBaseOnWidth returning false, AutoSize scales this screen against a design height of
     * 375 dp.
     */
    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any non-OK result returns without uploading.
        if (resultCode != Activity.RESULT_OK){
            return
        }
        if(requestCode == 1322){
            val intentData = data?.data
            // Turns the picked content URI into a file path; a null path, or one with no dot, ends
            // here silently.
            val path = MyPathUtils.getPath(Utils.getApp(),intentData)
            if (path == null || path.lastIndexOf(".") < 0) {
                return
            }
            Log.e("selectFile",path)

            // The base name is the file's own name without its extension: "/a.b/c/report.pdf"
            // gives "report".
            val name = path.substringAfterLast("/").substringBeforeLast(".")
            // ext keeps the dot and realName drops it: "/x/report.pdf" gives ".pdf" and "pdf".
            val ext = path.substring(path.lastIndexOf("."),path.length)
            val realName = path.substring(path.lastIndexOf(".") + 1,path.length)

            // The base name goes through StringUtils.format before the original extension is added
            // back. finalName is both the stored file name and the last segment of the upload key.
            val finalName = StringUtils.format(name) + ext
            // The upload key has the form alive/<userId>/<finalName>; with userId 7 and a
            // formatted name of report.pdf it is alive/7/report.pdf.
            val serverPath = "alive/" + userId + "/" + finalName
            // Only pdf, ppt and pptx pass, although the picker offers Word and Excel types too;
            // a path with no "." is turned away before it is parsed.
            if(realName != "pdf" && realName != "pptx" && realName != "ppt"){
                MessageDialog.show((ActivityUtils.getTopActivity() as AppCompatActivity), "提示", "你选择的是"+realName+"文件,仅支持上传PPT或PDF")
                return
            }
            // The progress dialog is dismissed on upload failure or when the transcode request
            // finishes, whether it succeeds or fails.
            val dialog = MyDialogUtils.showProgress((ActivityUtils.getTopActivity() as AppCompatActivity),"正在上传中...")
            // Uploads the local file under that key; progress callbacks are ignored.
            TencentCosUtils.getInstance().upload((ActivityUtils.getTopActivity() as AppCompatActivity),path,serverPath,object : TencentCosUtils.CosUploadCallback{
                override fun uploadSuccess(url: String?) {
                    // The file is registered for transcoding only after the upload succeeds;
                    // initData then reloads from page 1.
                    LiveTeacherMeetingModel.get().cosLiveFileAddTranscode("/"+serverPath,finalName, object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            dialog.dismiss()
                            if (response != null) {
                                val body = response.body()
                                if (null != body) {
                                    if (body.code == 200) {
                                        ToastUtils.showShort("上传成功..")
                                        page = 1
                                        initData()
                                    } else {
                                        // A non-200 code shows the server message and does not
                                        // reload the list.
                                        MyDialogUtils.showError((ActivityUtils.getTopActivity() as AppCompatActivity), body.msg,null)
                                    }
                                }
                            }
                        }
                        override fun onFinish() {
                            super.onFinish()
                            // Dismissing here as well closes the progress dialog on request
                            // errors, where onSuccess is not called.
                            dialog.dismiss()
                        }
                    })
                }

                override fun uploadFail(msg: String) {
                    // An upload failure shows the helper's message and skips the transcode
                    // request.
                    dialog.dismiss()
                    ToastUtils.showShort(msg)
                }

                override fun progress(progress: Long, max: Long) {
                }
            })

        }
    }

    companion object {
        /**
         * Stores userId and roomId under the same keys that onCreate reads, so the two names must
         * match.
         */
        @JvmStatic
        fun newInstance(userId: Int, roomId: Int): SelectTranscodeFieFragment =
            SelectTranscodeFieFragment().apply {
                arguments = Bundle().apply {
                    putInt("userId", userId)
                    putInt("roomId", roomId)
                }
            }
    }



    /**
     * Binds each CosFileBody to one grid cell, showing its cover image, name and creation time.
     */
    class PdfAdapter : BaseQuickAdapter<CosFileBody, BaseViewHolder>{
        constructor(layoutResId: Int, data: MutableList<CosFileBody>?) : super(
            layoutResId,
            data
        )

        override fun convert(helper: BaseViewHolder, item: CosFileBody) {
            // The placeholder shows while the cover loads, and net_error shows if the load fails.
            val options = RequestOptions()
                .placeholder(R.mipmap.skin_no_file)
                .error(R.drawable.net_error)

            // Loading into the cell's ImageView ties the request to that view, so a recycled cell
            // replaces any earlier cover request.
            Glide.with(context)
                .load(item.cover)
                .apply(options)
                .into(helper.getView(R.id.iv_pdf_cover))
            // createTime is shown through toString without any date formatting.
            helper.setText(R.id.tv_pdf_name,item.name)
                .setText(R.id.tv_pdf_time,item.createTime.toString())
        }
    }

}
