/*
 * Lists teaching plans fetched from the myTeachingPlan endpoint in a pull-to-refresh list. Tapping
 * a row opens the item by its file format, and a row can be deleted after confirmation. initData
 * builds the adapter over the shared dataList and calls refresh, which replaces that list's
 * contents in place and notifies the adapter. Pull-to-refresh, the error view's click and onResume
 * (when the global flag is set) all route back to refresh. Deletion takes two steps: onDelete
 * stores the row index in position and opens a dialog, and that dialog's confirm button calls
 * onClick, which deletes dataList[position]. PDFs are downloaded to a local folder before a
 * display activity opens; the other handled formats pass the remote URL straight to a viewer
 * activity.
 */
package com.sellelio.course.home.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.global.GlobalKey
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.live.utils.MyPathUtils as MyPathUtilsKt
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.activity.TeachPlanPdfDisplayActivity
import com.sellelio.course.home.adapter.MyPublicOpusAdapter
import com.sellelio.course.timetable.activity.ImageBrowseActivity
import com.sellelio.course.timetable.activity.VideoPlayActivity
import com.sellelio.course.timetable.activity.WebViewResActivity
import com.sellelio.course.timetable.adapter.AttendanceListAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.dialog.DeleteDialog
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.File
import java.io.Serializable

class PublicOpusFragment : BaseFragment(), AttendanceListAdapter.OnDeleteListener, OnItemClickListener,
    OnRefreshListener {
    /**
     * Created in initData; refresh calls notifyDataSetChanged on it, so refresh must not run
     * before initData.
     */
    lateinit var myPublicOpusAdapter: MyPublicOpusAdapter
    lateinit var recycler_view: RecyclerView
    lateinit var rf_layout: SmartRefreshLayout

    /**
     * Row index picked for deletion. onDelete sets it and onClick reads it when the dialog
     * confirms, so it only points at the intended row while dataList is unchanged in between.
     */
    var position = 0
    /**
     * This same list instance is handed to the adapter, so refresh mutates it with clear and
     * addAll rather than reassigning it.
     */
    var dataList: MutableList<MyTeachingPlanBean> = ArrayList()
    /**
     * Appended as the last path segment of the list request.
     */
    var viewPermissions = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getContentViewId(): Int = R.layout.fragment_public_opus
    /**
     * initListener and initData dereference these lateinit views, so the lookups here have to
     * happen before either runs.
     */
    override fun initView(view: View) {
        rf_layout = view.findViewById(R.id.rf_layout)
        recycler_view = view.findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        // Only pull-down refresh is enabled, because the whole list arrives in one request with no
        // paging.
        rf_layout.setEnableLoadMore(false)
        rf_layout.setOnRefreshListener(this)
    }

    override fun initData() {
        myPublicOpusAdapter = MyPublicOpusAdapter(dataList, this, this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.addItemDecoration(
            DividerItemDecoration(
                activity, 1, 15
            )
        )
        recycler_view.adapter = myPublicOpusAdapter
        refresh()
    }

    /**
     * The response's content replaces every row; on failure the old rows stay in place and only
     * the error view is shown.
     */
    fun refresh() {
        MyOkHttp.get<AppResponseBody<MyTeachingPlanListBean>>("course/teacher/teachingplan/myTeachingPlan/$viewPermissions")
            .execute(object : DataCallBack<AppResponseBody<MyTeachingPlanListBean>, MyTeachingPlanListBean>() {
                override fun onSuccessData(body: AppResponseBody<MyTeachingPlanListBean>) {
                    rf_layout.finishRefresh()
                    // Either way the list is then cleared, so an empty result also removes the
                    // rows from any earlier load.
                    if (body.data.content.isEmpty()) {
                        showEmptyView()
                    } else {
                        showNormalView()
                    }
                    dataList.clear()
                    dataList.addAll(body.data.content)
                    myPublicOpusAdapter.notifyDataSetChanged()
                }

                override fun onError(response: Response<AppResponseBody<MyTeachingPlanListBean>>?) {
                    super.onError(response)
                    rf_layout.finishRefresh()
                    showErrorView()
                    val msg = "您没有权限访问"
                    // A null response or body leaves the default error view; the custom text is set
                    // only when the server message is exactly the permission-denied string.
                    if (response?.body()?.msg == msg) {
                        tv_net_error.text = msg
                    }
                }
            })
    }

    /**
     * Called back by the delete dialog; only the confirm button's id triggers a request, and other
     * ids are ignored.
     */
    override fun onClick(i: Int) {
        when (i) {
            R.id.btn_confirm -> {
                // Uses the teachingId of the row saved by onDelete.
                MyOkHttp.delete<AppResponseBody<String>>("course/teacher/teachingplan/deleteTeachingPlan/" + dataList[position].teachingId)
                    .execute(object : DataCallBack<AppResponseBody<String>, String>() {
                        override fun onSuccessData(body: AppResponseBody<String>) {
                            rf_layout.finishRefresh()
                            ToastUtil.show(activity, "删除成功")
                            // The list is reloaded from the server instead of the row being
                            // removed locally, so positions match the server again.
                            refresh()
                        }

                        override fun onError(response: Response<AppResponseBody<String>>?) {
                            super.onError(response)
                            ToastUtil.show(activity, "删除失败")
                        }
                    })
            }
        }
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun getTitle(): String = "已公开"
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * The parameter shadows the field, so this. is needed to store it for onClick.
     */
    override fun onDelete(v: View, position: Int) {
        this.position = position
        DeleteDialog(requireActivity(), this, "删除教案", "确认删除本条教案吗？").show()
    }

    /**
     * Chooses a viewer by exact, case-sensitive comparison of fileFormat. For example, "MP4" and
     * "mp4" both open the video player, but "PDF" or "JPG" match no branch, and the tap does
     * nothing. An empty format also does nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        val activity = activity as AppCompatActivity?
        val bean = dataList[position]
        if (!TextUtils.isEmpty(bean.fileFormat)) {
            // pdf
            if (bean.fileFormat == "pdf") {
                // The wait dialog is cancelable and has a tip time of 5000; the download callbacks
                // in loadPdfByUrl dismiss it early.
                val tipTime = TipDialog.showWait(activity, "请稍候..").setCancelable(true).setTipTime(5000)
                val pdfUrl = bean.fileUrl
                loadPdfByUrl(pdfUrl, tipTime)
            } else if (bean.fileFormat == "MP4" || bean.fileFormat == "wmv" || bean.fileFormat == "mp4"
                || bean.fileFormat == "avi" || bean.fileFormat == "rmvb"
            ) {
                // The video and image viewers get the remote URL directly under the keys
                // TITLE_Center and URLFULLPATH.
                val intent = Intent(activity, VideoPlayActivity::class.java)
                intent.putExtra("TITLE_Center", bean.teachingPlanName)
                intent.putExtra("URLFULLPATH", bean.fileUrl)
                startActivity(intent)
            } else if (bean.fileFormat == "jpg" || bean.fileFormat == "png" || bean.fileFormat == "gif") {
                val mIntent = Intent(activity, ImageBrowseActivity::class.java)
                mIntent.putExtra("TITLE_Center", bean.teachingPlanName)
                mIntent.putExtra("URLFULLPATH", bean.fileUrl)
                startActivity(mIntent)
            } else if (bean.fileFormat == "pptx" || bean.fileFormat == "ppt"
                || bean.fileFormat == "word" || bean.fileFormat == "xls" || bean.fileFormat == "xlsx"
            ) {
                // Office documents are shown through the online Office viewer
                val mIntent = Intent(activity, WebViewResActivity::class.java)
                mIntent.putExtra("TITLE_Center", bean.teachingPlanName)
                // The file URL is appended as-is, without encoding, as the src query parameter of
                // the viewer address.
                mIntent.putExtra(
                    "URLFULLPATH",
                    "https://view.officeapps.live.com/op/view.aspx?src=" + bean.fileUrl
                )
                startActivity(mIntent)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    /**
     * A true GlobalKey.isRefreshPublicOpus triggers one reload. Resetting it afterwards means
     * later resumes skip the reload until the flag is set true again.
     */
    override fun onResume() {
        super.onResume()
        if (GlobalKey.isRefreshPublicOpus) {
            refresh()
        }
        GlobalKey.isRefreshPublicOpus = false
    }

    /**
     * Shape of the list response's data; only content is read here, and total is ignored.
     */
    data class MyTeachingPlanListBean(
        var total: Int,
        var content: List<MyTeachingPlanBean>,
    ) : Serializable

    data class MyTeachingPlanBean(
        var auditStatus: Int,
        var cover: String,
        var coverFullPath: String,
        var createTime: Long,
        var fileFormat: String,
        var fileUrl: String,
        var gradeName: String,
        var subjectName: String,
        var teachingPlanName: String,
        var userName: String,
        var fileType: Int,
        var gradeId: Int,
        var subjectId: Int,
        var teachingId: Int,
        var userId: Int,
        var viewPermissions: Int,
        var reviews: Boolean,
    ) : Serializable

    /**
     * An empty URL does nothing, which leaves the wait dialog up until its tip time runs out.
     * cancelAll stops every pending OkGo request before the download starts, so an earlier
     * download cannot finish and open a second viewer.
     */
    fun loadPdfByUrl(pdfUrl: String, tipTime: TipDialog) {
        if (!TextUtils.isEmpty(pdfUrl)) {
            OkGo.getInstance().cancelAll()
            // FileCallbackQ saves into the folder from Util.getPdfDirs, under a file name that
            // MyPathUtilsKt.pdfPath derives from the URL.
            OkGo.get<File>(pdfUrl).tag(this)
                .execute(
                    object : FileCallbackQ(
                        Util.getPdfDirs(activity).absolutePath, MyPathUtilsKt.pdfPath(
                            pdfUrl
                        )
                    ) {
                        override fun onStart(request: Request<File, out Request<Any, *>>?) {
                            super.onStart(request)

                        }

                        // A downloaded file opens in the display activity by its local absolute
                        // path, with the menu hidden and request code 11. onActivityResult does
                        // not act on that code. The wait dialog is dismissed whether or not a file
                        // came back.
                        override fun onSuccess(response: Response<File>?) {
                            if (response != null) {
                                val myFile = response.body()
                                if (myFile != null) {
                                    val pdfPath = myFile.absolutePath
                                    val intent = Intent(
                                        activity,
                                        TeachPlanPdfDisplayActivity::class.java
                                    )
                                    intent.putExtra("PDF_PATH", pdfPath)
                                    intent.putExtra("IS_SHOW_MENU", false)
                                    startActivityForResult(intent, 11)
                                }
                            }

                            if (tipTime != null) {
                                tipTime.doDismiss()
                            }
                        }

                        // On failure the wait dialog is dismissed and no message is shown to the
                        // user.
                        override fun onError(response: Response<File>?) {
                            super.onError(response)

                            if (tipTime != null) {
                                tipTime.doDismiss()
                            }
                        }
                    })
        }
    }


}
