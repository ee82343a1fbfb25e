/*
 * Shows the schools returned by the allSchool endpoint, lets the user pick one, and applies the
 * pick when the user presses back. initData reads the current SCHOOL_ID extra, hands dataList to
 * the adapter and calls refresh, which refills that list in place and checks the row whose id
 * matches. Row taps leave only the tapped row checked. onBackPressed compares the checked row with
 * the starting id, and only a different pick sends the change request, whose success updates the
 * stored USER_INFO and SCHOOL_ID and returns the school name as the activity result.
 */
package com.sellelio.my.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody

/**
 * 切换校区
 */
class SchoolListActivity : BaseLoadingActivity(), SchoolAdapter.OnItemClickListener {

    /**
     * Id of the school in use when the screen opened; 0 when the SCHOOL_ID extra is absent, which
     * then matches no row unless a school has id 0.
     */
    var schoolId=0
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_school_list
    }

    override fun initView() {
        tv_center=findViewById(R.id.tv_center)
        recycler_view=findViewById(R.id.recycler_view)
    }

    lateinit var tv_center:TextView
	lateinit var recycler_view:RecyclerView
    override fun initData() {
        tv_center.text="切换学校"
        schoolId=intent.getIntExtra("SCHOOL_ID",0)
        recycler_view.layoutManager=LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 15))
        // The adapter is given dataList itself, so refresh clears and refills that same list
        // before calling notifyDataSetChanged instead of assigning a new one.
        schoolAdapter=SchoolAdapter(dataList,this)
        recycler_view.adapter=schoolAdapter
        refresh()
    }
    lateinit var schoolAdapter:SchoolAdapter
    var dataList:MutableList<SchoolBean> =ArrayList()

    private fun refresh(){
        showLoadingView()
        MyOkHttp.get("course/teacher/school/manage/allSchool")
                .execute(object : DataCallBack<AppResponseBody<SchoolListBean>, SchoolListBean>() {
                    override fun onSuccessData(body: AppResponseBody<SchoolListBean>) {
                        showNormalView()
                        dataList.clear()
                        dataList.addAll(body.data.content)
                        // The break stops at the first match: with schoolId 7 and rows with ids 3
                        // and 7, only the second row is checked here.
                        for (b in dataList){
                            if (schoolId==b.id){
                                b.isChecked=true
                                break
                            }
                        }
                        schoolAdapter.notifyDataSetChanged()
                    }

                    override fun onError(response: Response<AppResponseBody<SchoolListBean>>?) {
                        super.onError(response)
                        showErrorView()
                    }
                })
    }

    override fun initListener() {

    }

    /**
     * Retrying reruns the whole setup in initData, which builds a new adapter over the same list
     * and loads again.
     */
    override fun onErrorClick(v: View) {
        initData()
    }

    override fun onClick(i: Int) {

    }
    /**
     * Tapping position 2 of four rows leaves the flags false, false, true, false; tapping an
     * already checked row keeps it checked, so a tap never clears every row.
     */
    override fun onItemClick(view: View, position: Int) {
        for (i in 0 until dataList.size){
            if (position==i){
                dataList[i].isChecked=true
            }else{
                dataList[i].isChecked=false
            }
        }
        schoolAdapter.notifyDataSetChanged()
    }

    /**
     * Back never calls super; each branch below ends in finish, either directly or from a request
     * callback.
     */
    override fun onBackPressed() {
        // Stays 0 when no row is checked; the screen then closes without sending a change request.
        var checkSchoolId=0
        // When the checked row is the starting school, nothing is sent; with starting id 7 and row
        // 5 checked, the loop ends with checkSchoolId 5 and falls through to the request.
        for (b in dataList){
            if (b.isChecked){
                checkSchoolId=b.id
                if (schoolId==checkSchoolId){
                    finish()
                    return
                }
            }
        }
        if (dataList.none { it.isChecked }){
            finish()
            return
        }
        val dialog: TipDialog = DialogUtils.showWait("正在切换学校")
        dialog.setCancelable(true)

        MyOkHttp.get("course/teacher/school/manage/change/$checkSchoolId")
                .execute(object : DataCallBack<AppResponseBody<Any?>, Any?>() {
                    override fun onSuccessData(body: AppResponseBody<Any?>) {
                        dialog.doDismiss()
                        ToastUtil.showToast(this@SchoolListActivity, "切换成功")
                        // The stored USER_INFO gets the new school's name and id and is written
                        // back, and SCHOOL_ID is stored under its own key, so readers of either
                        // key see the switch.
                        val userInfo=MmkvHelper.getInstance().getObject("USER_INFO",CommonUserInfo::class.java)
                        for (b in dataList){
                            if (b.id==checkSchoolId){
                               userInfo.schoolName=b.schoolName
                                userInfo.schoolId=b.id
                                MmkvHelper.getInstance().putObject("USER_INFO",userInfo)
                                MmkvHelper.getInstance().putInt("SCHOOL_ID",checkSchoolId)
                               val intent=Intent()
                                intent.putExtra("schoolName",b.schoolName)
                                // The caller receives the new name under schoolName with
                                // RESULT_OK; if no row matches checkSchoolId, no result is set but
                                // the screen still closes.
                                setResult(Activity.RESULT_OK,intent)
                                break
                            }
                        }

                        finish()
                    }

                    // On failure the screen also closes, with no result set and the stored user
                    // values left unchanged.
                    override fun onError(response: Response<AppResponseBody<Any?>?>?) {
                        super.onError(response)
                        dialog.doDismiss()
                        ToastUtil.showToast(this@SchoolListActivity, "切换失败")
                        finish()
                    }
                })
    }

    private fun changeSchool(){

    }
    /**
     * Shape of the allSchool response data; only content is read here.
     */
    data class SchoolListBean(
            var content: MutableList<SchoolBean>,
            var total: Int
    )

    /**
     * isChecked is the selection flag that refresh, row taps and back handling read and write; id
     * is compared with SCHOOL_ID and sent in the change request path.
     */
    data class SchoolBean(
            var account: String,
            var address: String,
            var administrator: String,
            var area: String,
            var city: String,
            var createTime: String,
            var logo: String,
            var logoUrl: String,
            var note: String,
            var province: String,
            var schoolName: String,
            var updateTime: String,
            var gender: Int,
            var userId: Int,
            var isChecked: Boolean,
            var id: Int
    )


}
