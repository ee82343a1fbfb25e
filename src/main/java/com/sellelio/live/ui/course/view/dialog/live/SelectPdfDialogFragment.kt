package com.sellelio.live.ui.course.view.dialog.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.R
import com.sellelio.live.bean.CosContent
import com.sellelio.live.bean.CosFileBody
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.custom.EvenItemDecoration
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ToastUtils
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Dialog that shows files in a five-column grid, loads more of them page by page, and on a tap
 * asks the server to open the chosen file in the room passed to newInstance.
 */
class SelectPdfDialogFragment : DialogFragment(),
    View.OnClickListener {

    /**
     * 房间id
     */
    private var roomId: Int? = null

    /**
     * 集合数据
     */
    private var pdfList: MutableList<CosFileBody> = mutableListOf()

    /****************************************** 适配器 ******************************************/
    private var pdfAdapter: PdfAdapter? = null

    /****************************************** 骨架屏 ******************************************/
    var skeleton: SkeletonScreen? = null

    /****************************************** 分页 ******************************************/
    private var page = 1

    /**
     * Set through setSelectPdfListener and invoked by onClick for the select-file button; while it
     * is null that button does nothing.
     */
    private var selectPdfCallback: SelectPdfCallback? = null


    companion object {
        @JvmStatic
        fun newInstance(roomId: Int) = SelectPdfDialogFragment().apply {
            arguments = Bundle().apply {
                // The key must match the one onCreate reads back into roomId.
                putInt("roomId", roomId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置全屏
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so roomId is non-null whenever
            // arguments exist.
            this.roomId = it.getInt("roomId")
        }
    }

    fun initView() {
        // Built over pdfList, the list that loadMore appends to and the item click reads by
        // position.
        pdfAdapter = PdfAdapter(R.layout.item_pdf_layout, pdfList)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            GridLayoutManager(context, 5)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            EvenItemDecoration(
                DensityUtil.dp2px(context, 5f),
                5
            )
        )

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = pdfAdapter

        // Binds a skeleton to the grid using item_no_file_layout, with shimmer off and zero
        // duration; it stays up until loadMore receives a non-empty page, or until onPause hides
        // it.
        skeleton = Skeleton.bind(view?.findViewById<RecyclerView>(R.id.recyclerView))
            .adapter(pdfAdapter)
            .shimmer(false)
            .duration(0)
            .load(R.layout.item_no_file_layout)
            .show()

        view?.findViewById<TextView>(R.id.iv_select_file)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_left)?.setOnClickListener(this)

        // Pull-to-refresh resets paging to the first page before reloading, so the next loadMore
        // requests page 2.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.setOnRefreshListener {
            page = 1
            initData()
        }

        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.setOnLoadMoreListener {
            loadMore()
        }

        // Reads the tapped file's id from pdfList at the clicked adapter position.
        pdfAdapter?.setOnItemClickListener { _, _, position ->

            val id = pdfList[position].id

            // No request is sent if roomId was never set, which happens when the fragment was
            // created without arguments.
            roomId?.let { it1 ->

                LiveTeacherModel.get().init(it1.toInt()).openPdf(id.toInt(),
                    object : JsonCallback<AppResponseBody<Any?>?>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any?>?>?) {
                            response?.let {
                                val body = response.body()
                                body?.let {
                                    // Code 200 means the file was opened, so a toast is shown and
                                    // the dialog closes; any other code shows the server message
                                    // in an error tip and leaves the dialog open for another
                                    // choice.
                                    when (body.code) {
                                        200 -> {
                                            ToastUtils.showToast(context, "打开成功")
                                            dismiss()
                                        }
                                        else -> {
                                            DialogUtils.TipDialogErr(body.msg)
                                        }
                                    }
                                }
                            }
                        }
                    })
            }

        }
    }

    fun initData() {
    }

    private fun loadMore() {
        // The page number advances before the request so that it names the page being fetched, and
        // it is rolled back when that page comes back empty. For example, page 1 requests page 2;
        // if page 2 returns nothing, page goes back to 1 and the next attempt asks for page 2
        // again.
        page++
        LiveTeacherModel.get()
            .cosLiveFileList(page, 10, object : JsonCallback<AppResponseBody<CosContent>?>() {
                override fun onSuccess(response: Response<AppResponseBody<CosContent>?>?) {
                    response?.let {
                        val body = response.body()
                        body?.let {
                            // The load-more spinner stops for every parsed body, whatever its
                            // code, so a failed page does not leave it spinning.
                            view?.findViewById<SmartRefreshLayout>(R.id.refresh)
                                ?.finishLoadMore()
                            when (body.code) {
                                200 -> {
                                    // Changes to the list and the adapter are posted to the UI
                                    // thread.
                                    activity?.runOnUiThread {
                                        val newList = body.data.content
                                        if (newList.isNotEmpty()) {
                                            skeleton?.hide()
                                            // Merges the old and new items in a temporary list and
                                            // then refills pdfList in place, so the field stays
                                            // the same list the item click indexes. For example,
                                            // 10 shown plus 10 new gives 20.
                                            val list = ArrayList<CosFileBody>()
                                            list.addAll(pdfList)
                                            list.addAll(newList)
                                            pdfList.clear()
                                            pdfList.addAll(list)
                                            pdfAdapter?.setNewData(pdfList)
                                            pdfAdapter?.notifyDataSetChanged()
                                        } else {
                                            // 没有更多数据，回退页码
                                            page -= 1
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root layout's own size params are not applied; onStart
        // sizes the window instead.
        return LayoutInflater.from(context).inflate(R.layout.fragment_select_pdf_dialog, null)
    }

    /**
     * initView runs here because it finds its widgets through view, which exists only after
     * onCreateView has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Lets the host react when the user taps the select-file button; the dialog passes no data
     * with the call.
     */
    open interface SelectPdfCallback {

        fun selectPdf();

    }

    fun setSelectPdfListener(selectPdfCallback: SelectPdfCallback) {
        this.selectPdfCallback = selectPdfCallback
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The tap is forwarded only when a listener has been set.
            R.id.iv_select_file -> {
                selectPdfCallback?.let {
                    selectPdfCallback?.selectPdf()
                }
            }
            // The back arrow closes the dialog without opening anything.
            R.id.iv_left -> {
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs each time the dialog becomes visible, once its window exists. It makes the window
     * background transparent, centres the window vertically and stretches it to match the parent
     * in both directions.
     */
    override fun onStart() {
        super.onStart()
        // 获取dialogfragment的大小
        if (dialog != null) {
            val dm = DisplayMetrics()
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            dialog?.window?.setGravity(Gravity.CENTER_VERTICAL);
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            var params: WindowManager.LayoutParams? = null
            dialog?.window?.let {
                params = dialog?.window!!.attributes
            }
            dialog?.window?.attributes = params
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the skeleton whenever the dialog is paused, even if no page has loaded yet.
        skeleton?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    class PdfAdapter(layoutResId: Int, data: MutableList<CosFileBody>) :
        BaseQuickAdapter<CosFileBody, BaseViewHolder>(layoutResId, data) {
        /**
         * Binds one grid cell. Glide loads the cover, showing skin_no_file while loading and
         * net_error on failure, and the name and creation time are set as text.
         */
        override fun convert(helper: BaseViewHolder, item: CosFileBody) {
            val options: RequestOptions = RequestOptions()
                .placeholder(R.mipmap.skin_no_file)
                .error(R.drawable.net_error)

            Glide.with(context).load(item?.cover).apply(options)
                .into(helper.getView<ImageView>(R.id.iv_pdf_cover));

            // createTime goes through a string template, so a null value is shown as the text
            // "null".
            helper.setText(R.id.tv_pdf_name, item?.name)
                .setText(R.id.tv_pdf_time, "${item?.createTime}")
        }
    }

}
