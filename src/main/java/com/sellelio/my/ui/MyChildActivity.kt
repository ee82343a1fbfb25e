/*
 * Shows the signed-in parent's children in a list, marks the currently selected child and lets the
 * user switch to another. initData sets up the title and list, reads the stored student id, then
 * calls refresh. refresh fetches the children and checks the entry whose id matches. Tapping a row
 * calls changeChild, which asks the server to switch and, on success, stores the new id under
 * STUDENT_ID and in the stored USER_INFO object, then moves the check mark. The list object given
 * to the adapter is cleared and refilled in place, never reassigned.
 */
package com.sellelio.my.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody

/**
 * Row taps from MyChildAdapter arrive through onItemClick, since the activity passes itself to the
 * adapter as the listener.
 */
class MyChildActivity : BaseLoadingActivity(), SchoolAdapter.OnItemClickListener {
    lateinit var myChildAdapter: MyChildAdapter
    /**
     * The view fields are assigned in initView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_admin_group: TextView
    lateinit var tv_center: TextView
    var dataList: MutableList<ChildrenBean> = ArrayList()
    /**
     * Holds 0 until initData reads the stored value, and 0 is also the fallback, so no row is
     * checked unless a child's id is 0.
     */
    var studentId: Int = 0
    lateinit var recycler_view: RecyclerView

    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_my_child
    }

    override fun initView() {
        tv_admin_group = findViewById(R.id.tv_admin_group)
        tv_center = findViewById(R.id.tv_center)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initData() {
        tv_admin_group.setTextColor(resources.getColor(R.color.skin_colorPrimary_student))
        tv_admin_group.setText("")
        tv_center.setText("我的子女")

        studentId = MmkvHelper.getInstance().getInt("STUDENT_ID", 0)

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(
            DividerItemDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                15
            )
        )
        // The adapter receives dataList itself, so later updates change the list's contents and
        // then call notifyDataSetChanged.
        myChildAdapter = MyChildAdapter(dataList, this)
        recycler_view.adapter = myChildAdapter

        refresh()
    }

    private fun refresh() {

        MyOkHttp.get("course/parents/student/list")
            .execute(object :
                DataCallBack<AppResponseBody<ChildrenListBean>, ChildrenListBean>() {
                override fun onSuccessData(body: AppResponseBody<ChildrenListBean>) {
                    dataList.clear()
                    dataList.addAll(body.data.content)

                    // With a stored id of 12 and list ids 7 and 12, only the second bean gets
                    // isCheck true.
                    for (bean in dataList) {
                        if (studentId == bean.id) {
                            bean.isCheck = true
                        } else {
                            bean.isCheck = false
                        }
                    }
                    myChildAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Retries the list request when the error view is tapped.
     */
    override fun onErrorClick(v: View) {
        refresh()
    }

    /**
     * Only the right-hand title text is handled; it opens AddChildActivity, and any other id is
     * ignored.
     */
    override fun onClick(i: Int) {
        when (i) {
            R.id.tv_admin_group -> {
                startActivity(Intent(this, AddChildActivity::class.java))
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        changeChild(position)
    }

    /**
     * 切换子女
     */
    private fun changeChild(position: Int) {
        val showWait = DialogUtils.showWait("正在切换")
        // The wait dialog can be cancelled by the user, and it is dismissed in both the success
        // and the error callback.
        showWait.setCancelable(true)
        MyOkHttp.get("course/parents/student/change/${dataList[position].id}")
            .execute(object : DataCallBack<AppResponseBody<String>, String>() {
                override fun onSuccessData(body: AppResponseBody<String>) {
                    showWait.doDismiss()
                    // Local state, the STUDENT_ID key and USER_INFO.studentId are updated only
                    // after the server confirms the switch.
                    studentId = dataList[position].id
                    MmkvHelper.getInstance()
                        .putInt("STUDENT_ID", studentId)
                    //更新User信息
                    val userInfo: CommonUserInfo =
                        MmkvHelper.getInstance()
                            .getObject("USER_INFO", CommonUserInfo::class.java)
                    userInfo.studentId = studentId
                    MmkvHelper.getInstance()
                        .putObject("USER_INFO", userInfo)
                    // For position 1 in a three-item list, the flags become false, true, false.
                    for (i in 0 until dataList.size) {
                        dataList[i].isCheck = i == position
                    }
                    myChildAdapter.notifyDataSetChanged()
                }

                // On failure only the dialog is dismissed, so the stored id and the check marks
                // stay as they were.
                override fun onError(response: Response<AppResponseBody<String>>?) {
                    super.onError(response)
                    showWait.doDismiss()
                }
            })
    }

    /**
     * total is not read here; only content fills the list.
     */
    data class ChildrenListBean(var total: Int, var content: MutableList<ChildrenBean>)
    data class ChildrenBean(
        var isCheck: Boolean,
        var gender: Int,
        var gradeClass: String,
        var note: String,
        var studentName: String,
        var studentNum: String,
        var id: Int,
        var schoolId: Int
    )

    override fun initListener() {
        /**
         * Clicks on the title text are routed to onClick.
         */
        tv_admin_group.setOnClickListener(this)
    }
}
