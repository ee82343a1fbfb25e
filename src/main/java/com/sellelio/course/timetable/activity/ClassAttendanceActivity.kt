/*
 * Shows the students of one attendance record, identified by an intent extra, in a list. The
 * teacher can filter the list by name, notify a student's parent, or change a student's attendance
 * status through SetAttenDialog. initData builds the adapter over dataList and then calls refresh,
 * which fills dataList through ClassAttendanceModel. Typing in the search box makes
 * afterTextChanged swap the adapter between dataList and search_dataList. Row callbacks look up
 * students in the adapter's own dataList, so a position always refers to the list currently shown.
 */
package com.sellelio.course.timetable.activity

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
import com.sellelio.course.timetable.adapter.AttendanceStudentListAdapter
import com.sellelio.course.timetable.dialog.SetAttenDialog
import com.sellelio.course.timetable.model.ClassAttendanceModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ClassAttendanceActivity :
    BaseLoadingActivity(),
    AttendanceStudentListAdapter.Listener,
    SetAttenDialog.UpdateStatusListener,
    TextWatcher {

    lateinit var tv_center: TextView
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var view_back: FrameLayout
    lateinit var edt_search: EditText
    lateinit var recycler_view: RecyclerView

    lateinit var adapeter: AttendanceStudentListAdapter

    lateinit var classAttendanceModel: ClassAttendanceModel

    /**
     * Full list from the server; the adapter is built with it. refresh clears and refills it in
     * place rather than reassigning it, and an empty search hands it back to the adapter.
     */
    var dataList: MutableList<ClassAttendanceModel.AttendanceUser> = ArrayList()

    /**
     * Reused filter result, cleared at the start of each non-empty query.
     */
    var search_dataList: MutableList<ClassAttendanceModel.AttendanceUser> = ArrayList()


    /**
     * Set from the ATTENDANCE_ID extra, 0 when the extra is missing, and passed to
     * getAttendanceUser.
     */
    var attendance_id = 0

    /**
     * Only the first load, or a retry from the error view, shows the full loading view; later
     * refreshes load silently.
     */
    var isFirstLoad=true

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

    override fun initData() {
        rf_layout.setEnableRefresh(false)
        rf_layout.setEnableLoadMore(false)

        recycler_view.layoutManager = LinearLayoutManager(this)
        adapeter = AttendanceStudentListAdapter(R.layout.item_attendance_student, dataList)
        adapeter.listener = this
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        recycler_view.adapter = adapeter

        attendance_id = intent.getIntExtra("ATTENDANCE_ID", 0)
        classAttendanceModel = ViewModelProviders.of(this).get(ClassAttendanceModel::class.java)

        tv_center.text = intent.getStringExtra("CLASS_GRADE_NAME")

        refresh()
    }

    /**
     * Clears isFirstLoad before the request, so this call is the only one that shows the loading
     * view until onErrorClick sets the flag again.
     */
    private fun refresh() {
        if (isFirstLoad){
            showLoadingView()
        }
        isFirstLoad=false
        classAttendanceModel.getAttendanceUser(attendance_id, object : JsonCallback<AppResponseBody<ClassAttendanceModel.AttendanceUserList>>() {
            override fun onSuccess(response: Response<AppResponseBody<ClassAttendanceModel.AttendanceUserList>>?) {
                // A null response, a non-200 code, a null body or null content is ignored, leaving
                // dataList as it was.
                if (response == null || response.code() != 200 || response.body() == null || response.body().data.content == null) {
                    return
                }
                dataList.clear()
                dataList.addAll(response.body().data.content)
                adapeter.notifyDataSetChanged()
                showNormalView()
            }

            override fun onError(response: Response<AppResponseBody<ClassAttendanceModel.AttendanceUserList>>) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    /**
     * Sets isFirstLoad again so the retry shows the loading view.
     */
    override fun onErrorClick(v: View) {
        isFirstLoad=true
        refresh()
    }

    override fun onNotifyParent(v: View, position: Int) {
        // The position indexes the adapter's dataList, so it stays correct while a search filter
        // is active.
        classAttendanceModel.notfyParent(adapeter.dataList.get(position).id, object : JsonCallback<AppResponseBody<String>>() {
            override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                // On success the student is marked as notified locally and the whole list is
                // redrawn.
                adapeter.dataList.get(position).noticeStatus = 1
                adapeter.notifyDataSetChanged()
                ToastUtil.show(this@ClassAttendanceActivity, "通知家长成功")
            }

            override fun onError(response: Response<AppResponseBody<String>>?) {
                super.onError(response)
            }

        })
    }

    override fun onChangeAtten(v: View, position: Int) {
        // The dialog receives this activity as its UpdateStatusListener plus the row position,
        // which it passes back to onUpdate.
        SetAttenDialog(this, this, position).show()
    }

    override fun onClick(i: Int) {
    }

    /**
     * Maps the tapped dialog view to a status code; for example tv_late gives 1. An unrecognised
     * view id keeps the default 0.
     */
    override fun onUpdate(v: View, position: Int) {
        // 0 = normal, 1 = late, 2 = left early, 3 = on leave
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
        // The progress dialog is dismissed in both onSuccess and onError.
        var dialog = MyDialogUtils.showProgress(this)
        classAttendanceModel.setAttUpdateAttendanceStatus(status, adapeter.dataList.get(position).id, object : JsonCallback<AppResponseBody<String>>() {
            override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                // The row is changed only after the server accepts the update; noticeStatus is
                // reset to 0 and only that item is redrawn.
                adapeter.dataList.get(position).status = status
                adapeter.dataList.get(position).noticeStatus = 0
                adapeter.notifyItemChanged(position)
                dialog.dismiss()
            }

            override fun onError(response: Response<AppResponseBody<String>>?) {
                super.onError(response)
                dialog.dismiss()
            }

        })
    }

    /**
     * The filter is a case-sensitive substring match on studentName. For example, the query "Li"
     * keeps "Li Ming" but not "li ming". Clearing the text restores the full list.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(s)) {
            adapeter.setData(dataList)
        } else {
            search_dataList.clear()
            dataList.forEach {
                if (it.studentName.contains(s.toString())){
                    search_dataList.add(it)
                }
            }
            adapeter.setData(search_dataList)
        }
    }

    /**
     * Required by TextWatcher; filtering happens only in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Left empty for the same reason.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
