/*
 * Lists the user's unpublished teaching plans and lets them be opened, refreshed and deleted.
 * refresh fetches the list for viewPermissions, swaps the view state and refills dataList in
 * place, which the adapter shares. Deletion runs in two steps: onDelete stores the row index and
 * shows DeleteDialog, and a confirm click reaches onClick, which deletes the stored row and then
 * refreshes. Pull-to-refresh and a global flag checked in onResume also trigger refresh.
 */
package com.sellelio.course.home.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.global.GlobalKey
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.home.activity.OpusDetailActivity
import com.sellelio.course.home.adapter.MyPublicOpusAdapter
import com.sellelio.course.home.fragment.PublicOpusFragment.MyTeachingPlanBean
import com.sellelio.course.home.fragment.PublicOpusFragment.MyTeachingPlanListBean
import com.sellelio.course.timetable.adapter.AttendanceListAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.dialog.DeleteDialog
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.io.Serializable

class PrivateOpusFragment : BaseFragment(), AttendanceListAdapter.OnDeleteListener,OnItemClickListener,OnRefreshListener {
	lateinit var myPublicOpusAdapter: MyPublicOpusAdapter
	/**
	 * This list object is passed to the adapter, so it is only cleared and refilled, never
	 * replaced; a new list would leave the adapter showing stale rows.
	 */
	var dataList:MutableList<MyTeachingPlanBean> = ArrayList()
	/**
	 * This is the row chosen by onDelete. It is read later, when the dialog confirms.
	 */
	var position:Int = 0
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    /**
     * This value goes into the list request path as its last segment.
     */
    var viewPermissions:Int = 2



    override fun getContentViewId(): Int {
        return R.layout.fragment_public_opus
    }

    override fun initView(view: View) {
        rf_layout = view.findViewById(R.id.rf_layout)
        recycler_view = view.findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        // Only pull-to-refresh is enabled. Every load replaces the whole list, so there is no
        // paging.
        rf_layout.setEnableLoadMore(false)
        rf_layout.setOnRefreshListener(this)
    }

    override fun initData() {
    	// The adapter must exist before refresh runs, because the success callback notifies it.
    	myPublicOpusAdapter = MyPublicOpusAdapter(dataList, this,this)
    	recycler_view.layoutManager = LinearLayoutManager(activity)
    	recycler_view.addItemDecoration(DividerItemDecoration(activity,OrientationHelper.VERTICAL,15))
    	recycler_view.adapter = myPublicOpusAdapter
		refresh()
    }

    override fun getTitle(): String {
        return "未公开"
    }

    override fun onClick(i: Int) {
    	if (i == R.id.btn_confirm){
			// The id comes from the row saved in onDelete. After a successful delete the list is
			// fetched again rather than edited locally.
			MyOkHttp.delete("course/teacher/teachingplan/deleteTeachingPlan/${dataList[position].teachingId}")
				.execute(object : DataCallBack<AppResponseBody<String>, String>() {
					override fun onSuccessData(body: AppResponseBody<String>) {
						ToastUtil.show(activity, "删除成功")
						refresh()
					}
					override fun onError(response: Response<AppResponseBody<String>?>?) {
						super.onError(response)
						ToastUtil.show(activity, "删除失败")
					}
				})
		}
    }

	fun refresh(){
		MyOkHttp.get<AppResponseBody<MyTeachingPlanListBean>>("course/teacher/teachingplan/myTeachingPlan/${viewPermissions}")
			.execute(object : DataCallBack<AppResponseBody<MyTeachingPlanListBean>, MyTeachingPlanListBean>() {
				override fun onSuccessData(body: AppResponseBody<MyTeachingPlanListBean>) {
					// The empty or normal view is chosen from the response before the rows are
					// copied in.
					if (body.data.content.isEmpty()){
						showEmptyView()
					}else{
						showNormalView()
					}
					dataList.clear()
					dataList.addAll(body.data.content)
					myPublicOpusAdapter.notifyDataSetChanged()
					// The refresh indicator is stopped on both success and error, including for
					// the first load started from initData.
					rf_layout.finishRefresh()
				}

				override fun onError(response: Response<AppResponseBody<MyTeachingPlanListBean>>?) {
					super.onError(response)
					rf_layout.finishRefresh()
					showErrorView()
					// The error response or its body may be null. The no-permission text
					// is only swapped into the error view when the message matches exactly.
					if(response?.body()?.msg?.isNotEmpty() == true) {
						if(response?.body()?.msg == "您没有权限访问") {
							tv_net_error.text = "您没有权限访问"
						}
					}
				}
			})
	}

	override fun onDelete(v: View, position: Int) {
		this.position = position
    	// This throws if the fragment is no longer attached to an activity. The dialog gets this
    	// fragment as its click listener, which is how onClick receives btn_confirm.
    	DeleteDialog(activity!!,this,"删除教案","确认删除本条教案吗？").show()
	}

	override fun onItemClick(view: View, position: Int) {
		val intent = Intent(activity,OpusDetailActivity::class.java)
		// The selected bean is sent as a Serializable extra under OPUS_INFO, with OPUS_IS_PRIVATE
		// set to true.
		intent.putExtra("OPUS_INFO",dataList[position] as Serializable)
		intent.putExtra("OPUS_IS_PRIVATE",true)
		startActivity(intent)
	}

	override fun onErrorClick(v: View) {
	}

	override fun onRefresh(refreshLayout: RefreshLayout) {
		refresh()
	}

	override fun onResume() {
    	super.onResume()
		// The isInitialized check prevents a lateinit access before initData has created the
		// adapter.
		if (GlobalKey.isRefreshPrivateOpus && this::myPublicOpusAdapter.isInitialized){
			refresh()
		}
		// The flag is cleared even when no refresh ran here; in that case initData loads the list
		// anyway.
		GlobalKey.isRefreshPrivateOpus = false
	}
}
