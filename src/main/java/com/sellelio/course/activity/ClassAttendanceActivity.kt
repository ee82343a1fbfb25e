/*
 * Shows the students of one class attendance record and lets a teacher change each student's
 * attendance status, notify parents and filter the list by name. The record id and class name come
 * from the launching intent, and initData loads the students through ClassAttendanceModel into
 * dataList, which backs the list adapter. Row button callbacks from the adapter and the status
 * dialog send requests and update the affected row when they succeed. Typing in the search box
 * swaps the adapter between the full list and a filtered copy.
 */
package com.sellelio.course.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.adapter.AttendanceStudentListAdapter
import com.sellelio.course.dialog.SetAttenDialog
import com.sellelio.course.model.ClassAttendanceModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ClassAttendanceActivity : BaseLoadingActivity(), AttendanceStudentListAdapter.Listener, SetAttenDialog.UpdateStatusListener,
    TextWatcher {
    lateinit var adapeter: AttendanceStudentListAdapter
    lateinit var classAttendanceModel: ClassAttendanceModel
    lateinit var tv_center: TextView
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    lateinit var view_back: FrameLayout
    lateinit var edt_search: EditText
    var attendance_id: Int = 0
    /**
     * Full student list from the last successful load; the same object is handed to the adapter in
     * initData and refilled in place by refresh.
     */
    var dataList: MutableList<ClassAttendanceModel.AttendanceUser> = mutableListOf()
    /**
     * Reused buffer for search results, cleared and rebuilt on each non-empty query.
     */
    var search_dataList: MutableList<ClassAttendanceModel.AttendanceUser> = mutableListOf()

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_class_attendance
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        rf_layout = findViewById(R.id.rf_layout)
        view_back = findViewById(R.id.back_view)
        edt_search = findViewById(R.id.edt_search)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        view_back.setOnClickListener(this)
        edt_search.addTextChangedListener(this)
    }

    /**
     * The adapter must exist before refresh runs, because the success callback calls
     * notifyDataSetChanged on it.
     */
    override fun initData() {
        rf_layout.setEnableRefresh(false)
        rf_layout.setEnableLoadMore(false)
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapeter = AttendanceStudentListAdapter(R.layout.item_attendance_student, dataList)
        adapeter.setListener(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        recycler_view.adapter = adapeter

        // Falls back to 0 when the extra is absent, and that id is still sent in the request.
        attendance_id = intent.getIntExtra("ATTENDANCE_ID", 0)
        classAttendanceModel = ViewModelProviders.of(this).get(ClassAttendanceModel::class.java)
        tv_center.text = intent.getStringExtra("CLASS_GRADE_NAME")

        refresh()
    }

    /**
     * Controls whether refresh shows the full loading view; it is cleared after the first request,
     * so later refreshes leave the current screen in place.
     */
    var isFirstLoad=true
    private fun refresh() {
        if (isFirstLoad){
            showLoadingView()
        }
        isFirstLoad=false
        classAttendanceModel.getAttendanceUser(attendance_id, object : JsonCallback<AppResponseBody<ClassAttendanceModel.AttendanceUserList>>() {
            override fun onSuccess(response: Response<AppResponseBody<ClassAttendanceModel.AttendanceUserList>>?) {
                // The response is ignored when it is missing, not 200, or has no body or content.
                if (null == response || response.code() != 200) {
                    return
                }
                if (null == response.body() || null == response.body().data.content) {
                    return
                }

                // Clears and refills the list object the adapter was built with instead of
                // assigning a new list.
                dataList.clear()
                dataList.addAll(response.body().data.content)
                adapeter.notifyDataSetChanged()
                showNormalView()
            }

            override fun onError(response: Response<AppResponseBody<ClassAttendanceModel.AttendanceUserList>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    /**
     * 重试就重新加载界面
     */
    override fun onErrorClick(v: View) {
        // Resets the flag so a retry after an error shows the loading view again.
        isFirstLoad=true
        refresh()
    }

    override fun onClick(i: Int) {
        //点击item
    }

    /**
     * 点击发送家长按钮
     */
    override fun onNotifyParent(v: View, position: Int) {
        // The student id is read from adapeter.dataList at the clicked position.
        classAttendanceModel.notfyParent(adapeter.dataList[position].id, object : JsonCallback<AppResponseBody<String>>() {
            override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                (adapeter.dataList[position]).noticeStatus = 1
                adapeter.notifyDataSetChanged()
                ToastUtil.show(this@ClassAttendanceActivity, "通知家长成功")
            }

            override fun onError(response: Response<AppResponseBody<String>>?) {
                super.onError(response)
            }
        })
    }

    /**
     * 点击设置按钮
     */
    override fun onChangeAtten(v: View, position: Int) {
        // The row position goes to the dialog and comes back unchanged in onUpdate.
        SetAttenDialog(this, this, position).show()
    }

    /**
     * 点击设置
     */
    override fun onUpdate(v: View, position: Int) {
        // Maps the tapped dialog view to a status code, for example tv_early gives 2; any other
        // view id leaves the default 0.
        var status: Int = 0
        if (v.id == R.id.tv_normal) {
            status = 0
        } else if (v.id == R.id.tv_late) {
            status = 1
        } else if (v.id == R.id.tv_early) {
            status = 2
        } else if (v.id == R.id.tv_leave) {
            status = 3
        }
        // The progress dialog is dismissed in both the success and the error callback, so it never
        // stays open after the request ends.
        val dialog = MyDialogUtils.showProgress(this)
        classAttendanceModel.setAttUpdateAttendanceStatus(status, adapeter.dataList[position].id, object : JsonCallback<AppResponseBody<String>>() {
            override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                (adapeter.dataList[position]).status = status
                // A status change resets noticeStatus to 0, the value that onNotifyParent replaces
                // with 1.
                adapeter.dataList[position].noticeStatus = 0
                adapeter.notifyItemChanged(position)
                dialog.dismiss()
            }

            override fun onError(response: Response<AppResponseBody<String>>?) {
                super.onError(response)
                dialog.dismiss()
            }
        })
    }

    override fun afterTextChanged(s: Editable?) {
        // An empty or null query restores the full list.
        if (TextUtils.isEmpty(s)) {
            adapeter.setData(dataList)
        } else {
            search_dataList.clear()
            dataList.forEach {
                // Case-sensitive substring match, so the query "an" keeps "Dan" but not "DAN".
                if (it.studentName.contains(s.toString())) {
                    search_dataList.add(it)
                }
            }
            adapeter.setData(search_dataList)
        }

    }

    /**
     * Only afterTextChanged is used for filtering.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
