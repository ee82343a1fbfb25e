/*
 * Lists the students of one attendance record, lets the user filter them by name, send a student a
 * notice and change a student's attendance status. onCreate reads the title and attendance id from
 * the intent, then builds the adapter, subscribes to the model's list and wires the listeners, in
 * that order. Each list the model delivers is kept whole in dataListTemp and copied, filtered by
 * the current search text, into dataList, which backs the adapter. Notice and status changes
 * update the shown item and redraw its row.
 */
package com.sellelio.course.home.checkingin

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sellelio.base.view.menu.BottomListMenuDialog
import com.sellelio.common.activity.RvBaseActivity
import com.sellelio.course.R
import com.sellelio.course.home.checkingin.adapter.CheckingStudentListAdapter
import com.sellelio.course.home.checkingin.bean.CheckListBean
import com.sellelio.course.home.checkingin.model.CheckingStudentListModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_checkin.*

class CheckingStudentListActivity :RvBaseActivity() {
    var checkingStudentListAdapter: CheckingStudentListAdapter? = null
    var checkingMode : CheckingStudentListModel? = null
    // Stays 0 when the intent has no ATTENDANCE_ID extra; every load on this screen uses it.
    private var attendanceId : Int = 0
    private var page = 1
    private var titleName = ""
    // Rows currently shown. The adapter holds this same list, so it is cleared and refilled in
    // place, never replaced.
    var dataList : MutableList<CheckListBean> = mutableListOf()
    // Full, unfiltered copy of the last list from the model. Searches always filter this list, so
    // clearing the search brings every row back.
    private var dataListTemp : MutableList<CheckListBean> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin)
        titleName = intent.getStringExtra("titleName") ?: ""
        attendanceId = intent.getIntExtra("ATTENDANCE_ID", 0)
        initView()
        initData()
        // initView must run first, because the child click listener is attached through the
        // nullable adapter and would be skipped silently if it were still null.
        initListener()
    }

    private fun initListener() {
        smart_refresh.setEnableLoadMore(false)
        smart_refresh.setEnableRefresh(true)
        smart_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The returned LiveData is ignored here, so new rows arrive only through the
                // observer from initData. finishRefresh(2000) closes the spinner after two seconds
                // even if no data comes.
                checkingMode?.loadCheckingStudentList(attendanceId)
                smart_refresh.finishRefresh(2000)
            }
        })
        smart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more is switched off above, so this only closes the footer, and page is
                // never advanced.
                smart_refresh.finishLoadMore(2000)
            }
        })

        topSearch?.setSearchCallback { sStr ->
            dataListTemp.filter {
                it.studentName.contains(sStr)
            }.also {
                dataList.clear()
                dataList.addAll(it)
                checkingStudentListAdapter?.setList(dataList)
                checkingStudentListAdapter?.notifyDataSetChanged()
            }
        }

        checkingStudentListAdapter?.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.tv_notify) {
                // i is used directly as an index into dataList, so the adapter's positions must
                // match that list.
                val item = dataList.get(i)
                checkingMode?.sendNotice(item.id) {
                    // Unlike the status change below, the item changes only when the model runs
                    // this callback.
                    item.noticeStatus = 1
                    // Writes the changed item back at its current position in dataList, if it is
                    // still shown, then redraws only that row.
                    val pos = dataList.indexOfFirst { it === item }
                    if (pos >= 0) {
                        dataList[pos] = item
                        checkingStudentListAdapter?.setList(dataList)
                        checkingStudentListAdapter?.notifyItemRangeChanged(pos,1)
                    }
                }
            }
            if (view.id == R.id.tv_status) {
                //弹出状态修改dialog
                val item = dataList.get(i)
                BottomListMenuDialog.newInstance(mutableListOf("设为正常","设为请假","设为迟到","设为早退")).
                setBottomCallback(object : BottomListMenuDialog.BottomCallback{
                    override fun del() {

                    }
                    @SuppressLint("NotifyDataSetChanged")
                    override fun call(c: Int,name:String) {
                        // The item is changed in place before the server call, so the row keeps
                        // the new status even if the update never runs its callback.
                        // Menu index to status code is not in order: 0 gives 0, 1 gives 3, 2 gives
                        // 1, and any other index gives 2. Keep it in step with the menu labels
                        // above.
                        when(c) {
                            0 -> {
                                item.status = 0
                            }
                            1 -> {
                                item.status = 3
                            }
                            2 -> {
                                item.status = 1
                            }
                            else -> {
                                item.status = 2
                            }
                        }
                        runOnUiThread {
                            // Both the call and its callback are posted to the UI thread, so the
                            // row redraw happens on that thread.
                            checkingMode?.updateStatus(item.id,item.status) {
                                runOnUiThread {
                                    val pos = dataList.indexOfFirst { it === item }
                                    if (pos >= 0) {
                                        dataList[pos] = item
                                        checkingStudentListAdapter?.setList(dataList)
                                        checkingStudentListAdapter?.notifyItemRangeChanged(pos,1)
                                    }
                                }
                            }
                        }

                    }
                }).show(supportFragmentManager, "tag")
            }
        }
    }

    private fun initData() {
        // The model is scoped to this activity, so refresh and clickLoadView reach the same model
        // and LiveData.
        checkingMode = ViewModelProviders.of(this).get(CheckingStudentListModel::class.java)
        val checkListData = checkingMode?.loadCheckingStudentList(attendanceId)
        checkListData?.observe(this, object : Observer<MutableList<CheckListBean>> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(it: MutableList<CheckListBean>) {

                smart_refresh.finishRefresh()
                smart_refresh.finishLoadMore()
                // When the first row has a class name, it replaces the title taken from the
                // intent.
                if(it.isNotEmpty()) {
                    val className = it[0].gradeClassName
                    if(!TextUtils.isEmpty(className)) {
                        toolbar?.setTitle(className)
                    }
                }
                dataListTemp.clear()
                dataListTemp.addAll(it)
                // The current search text is applied again, so a reload keeps the user's filter.
                // searchBody!! holds because TextUtils.isEmpty is true for null.
                val searchBody = topSearch?.getSearchBody()
                if (!TextUtils.isEmpty(searchBody)) {
                    dataListTemp.filter {
                        it.studentName.contains(searchBody!!)
                    }.also {
                        dataList.clear()
                        dataList.addAll(it)
                    }
                } else {
                    dataList.clear()
                    dataList.addAll(it)
                }

                checkingStudentListAdapter?.setList(dataList)
                checkingStudentListAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initView() {
        // The adapter receives dataList itself, which the search and load code refill in place.
        checkingStudentListAdapter = CheckingStudentListAdapter(data = dataList)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(checkingStudentListAdapter)
        checkingStudentListAdapter?.animationEnable = true
        checkingStudentListAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        emptyView?.also {
            checkingStudentListAdapter?.setEmptyView(it)
        }

        // Only taps on these two child views reach the child click listener set in initListener.
        checkingStudentListAdapter?.addChildClickViewIds(R.id.tv_notify,R.id.tv_status)
        toolbar?.setTitle(titleName)
    }

    override fun clickLoadView() {
        // Reloads the same attendance record. The results arrive through the observer set up in
        // initData.
        checkingMode?.loadCheckingStudentList(attendanceId)
    }
}
