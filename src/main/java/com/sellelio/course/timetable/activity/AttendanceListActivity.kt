/*
 * Shows the attendance records of one curriculum and lets the user add, open or delete them.
 * initData builds the list and adapter, reads the curriculum id from the intent and calls refresh,
 * which fetches records through AttendanceModel and switches between the loading, empty, error and
 * normal views. Adding a record or tapping a row opens ClassAttendanceActivity with request code
 * 5, and returning from it reloads the list. Deleting asks for confirmation first, and closing
 * that dialog resets the adapter's lastId.
 */
package com.sellelio.course.timetable.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.we.swipe.helper.WeSwipe

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.AttendanceListAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.dialog.DeleteAttenDialog
import com.sellelio.course.timetable.model.AttendanceModel
import com.sellelio.course.timetable.model.AttendanceModel.AttendanceList
import com.sellelio.course.timetable.model.AttendanceModel.AttendanceListBean
import com.sellelio.network.bean.AppResponseBody

/**
 * Implements OnItemClickListener so the adapter can report row taps, and OnDismissListener so it
 * can react when the delete dialog closes.
 */
class AttendanceListActivity: BaseLoadingActivity(), OnItemClickListener, DialogInterface.OnDismissListener {

    /**
     * 班级标签
     */
    lateinit var tv_class_name: TextView
    /**
     * 标题显示文字
     */
    lateinit var tv_center: TextView

    /**
     * 开始考勤按钮
     */
    lateinit var tv_start_attendance: TextView

    /**
     * 返回按钮
     */
    lateinit var  view_back: FrameLayout

    /**
     * 数据显示列表
     */
    lateinit var recycler_view: RecyclerView

    /**
     * 考勤适配器
     */
    lateinit var  attendanceListAdapter: AttendanceListAdapter

    /**
     * 考勤 model
     */
    lateinit var attendanceModel: AttendanceModel

    /**
     * 是否第一次加载
     */
    var isFirstLoad: Boolean = true


    /**
     * 课程 id
     */
    var curriculumId: Int = 0

    /**
     * 数据列表
     */
    var dataList: MutableList<AttendanceListBean> = mutableListOf()


    override fun setTitleLayoutId(): Int {
        return R.layout.title_atten_text
    }

    override fun getTitleMarginsDimenID(): Int {
        return com.sellelio.base.R.dimen.dp_96
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_attendance
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_start_attendance = findViewById(R.id.tv_add_attendance)
        recycler_view = findViewById(R.id.recycler_view)
        view_back = findViewById(R.id.back_view)
        tv_class_name = findViewById(R.id.tv_class_name)
    }

    override fun initListener() {
        // Both views pass this activity as their click handler, and onClick below picks the action
        // by view id.
        tv_start_attendance.setOnClickListener(this)
        view_back.setOnClickListener(this)
    }

    override fun initData() {
        // The model must exist before refresh runs at the end of this method, because refresh
        // calls it straight away.
        attendanceModel = ViewModelProviders.of(this).get(AttendanceModel::class.java)
        tv_center.text = "考勤记录"
        tv_class_name.text = this.intent.getStringExtra("CLASS_GRADE_NAME")
        //适配器
        attendanceListAdapter = AttendanceListAdapter(dataList, object : AttendanceListAdapter.OnDeleteListener {
            override fun onDelete(v: View, position: Int) {
                deleteAtten(position);
            }
        }).apply {
            onItemClickListener = this@AttendanceListActivity
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this,RecyclerView.VERTICAL,15))
        recycler_view.adapter = attendanceListAdapter

        // Read before refresh so the first request already uses the right curriculum.
        curriculumId = intent.getIntExtra("CURRICULUM", 0)

        WeSwipe.attach(recycler_view)

        refresh()
    }

    private fun deleteAtten(position: Int){
        // The position is fixed when the dialog is built; after a confirmed delete succeeds, that
        // same index is removed from dataList.
        var deleteDialog = DeleteAttenDialog(this, object : View.OnClickListener{
            override fun onClick(v: View?) {
                attendanceModel.delete(dataList[position].id,object :JsonCallback<AppResponseBody<String>>(){
                    override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                        dataList.removeAt(position)
                        // Redraws the whole list rather than only the removed row.
                        attendanceListAdapter.notifyDataSetChanged()
                    }

                    override fun onError(response: Response<AppResponseBody<String>>?) {
                    }


                })
            }
        })
        deleteDialog.show()
        // The listener fires however the dialog closes, confirmed or not.
        deleteDialog.setOnDismissListener(this);
    }

    private fun refresh() {
        if(isFirstLoad){
            showLoadingView()
        }
        // Cleared before the request returns, so later calls skip the loading view even if this
        // one fails.
        isFirstLoad = false
        attendanceModel.findAttendance(curriculumId, object :
            JsonCallback<AppResponseBody<AttendanceList>>() {
            override fun onSuccess(response: Response<AppResponseBody<AttendanceList>>?) {
                // A missing response, a status other than 200 or a null body are all shown as the
                // empty view, not the error view.
                if(response != null && response.code() == 200 && response.body() != null){
                    // When the result is empty, dataList is not cleared and the adapter is not
                    // notified.
                    if (response.body().data.content.isEmpty()){
                        showEmptyView();
                    } else {
                        dataList?.apply {
                            clear()
                        }
                        dataList?.addAll(response.body().data.content)
                        attendanceListAdapter.notifyDataSetChanged()
                        showNormalView()
                    }
                } else {
                    showEmptyView()
                }

            }

            // Only a failed request reaches the error view, and the retry for it comes in through
            // onErrorClick.
            override fun onError(response: Response<AppResponseBody<AttendanceList>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }


    /**
     * Receives the clicked view's id; only the add button is handled, so the back button does
     * nothing here.
     */
    override fun onClick(i: Int) {
        when(i){
            R.id.tv_add_attendance -> {
                // The wait dialog can be cancelled, but the request keeps running and
                // onSuccessData still opens the next screen.
                val loadview = DialogUtils.showWait("新增考勤中...")
                loadview.setCancelable(true)
                attendanceModel.addAttendance(curriculumId,object :
                    DataCallBack<AppResponseBody<AttendanceListBean>, AttendanceListBean>() {
                    override fun onSuccessData(body: AppResponseBody<AttendanceListBean>) {
                        loadview.doDismiss()
                        var intent = Intent(this@AttendanceListActivity, ClassAttendanceActivity::class.java)
                        intent.putExtra("ATTENDANCE_ID", body.data.id)
                        intent.putExtra("CLASS_GRADE_NAME", tv_class_name.text.toString())
                        // Uses request code 5, the same code that onActivityResult checks before
                        // it reloads.
                        startActivityForResult(intent,5)

                    }
                    override fun onError(response: Response<AppResponseBody<AttendanceListBean>>?) {
                        super.onError(response)
                        loadview.doDismiss()
                    }
                })
            }
        }
    }

    override fun onErrorClick(v: View) {
        // Setting the flag again makes the retry show the loading view.
        isFirstLoad = true
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever the resultCode is, so records changed on the attendance screen show up
        // on return.
        if(requestCode==5){
            refresh()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // Opens an existing record by id, the same way a newly added one is opened.
        var intent = Intent(this, ClassAttendanceActivity::class.java)
        intent.putExtra("ATTENDANCE_ID", dataList[position].id);
        intent.putExtra("CLASS_GRADE_NAME", tv_class_name.text.toString())
        startActivityForResult(intent,5)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Sets the adapter's lastId to -1 each time the delete dialog closes.
        attendanceListAdapter.lastId = -1
    }
}
