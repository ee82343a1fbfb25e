/*
 * Shows a student's homework as a paged, pull-to-refresh list and opens a screen for each tapped
 * item, chosen by its status and its commit and correction flags. initView must run before
 * initListener and initData, because both use the lateinit views it assigns. initData builds the
 * adapter over dataList, reads the student id and loads the first page. refresh fetches the page
 * numbered by page, replacing dataList on page 1 and appending otherwise, then advances page.
 * Pull-to-refresh, the error view and any return with request code 12 reset page to 1 first, while
 * load-more keeps it.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity
import com.sellelio.course.timetable.activity.DoHomeworkActivity
import com.sellelio.course.timetable.activity.StartHomeworkActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.adapter.StuHomeworkAdapter
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.Serializable

/**
 * 作业
 */
class StuHomeworkFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener,OnItemClickListener {
    lateinit var smart_refresh_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    lateinit var stuHomeworkAdapter: StuHomeworkAdapter
    /**
     * Filled in initData from the "STUDENT_ID" store entry, defaulting to 0 when absent, and sent
     * as the studentId query parameter.
     */
    var studentId : Int = 0;
    /**
     * Next page to request, starting at 1; only a successful response advances it, so a failed
     * load-more asks for the same page again.
     */
    var page: Int = 1
    var pageSize: Int = 10

    /**
     * Mutated in place and never reassigned, so it stays the instance handed to the adapter in
     * initData; item clicks index into it by adapter position.
     */
    var dataList = mutableListOf<HomeworkBean>()

    override fun getContentViewId(): Int {
        return R.layout.fragment_stu_homework
    }

    override fun getTitle(): String {
        return "作业";
    }

    override fun initView(view: View) {
         smart_refresh_layout = view.findViewById(R.id.smart_refresh_layout)
         recycler_view = view.findViewById(R.id.recycler_view)

    }


    override fun initListener() {
        smart_refresh_layout.setOnRefreshListener(this)
        smart_refresh_layout.setOnLoadMoreListener(this)

    }

    override fun initData() {
        recycler_view.layoutManager=LinearLayoutManager(activity)
        stuHomeworkAdapter= StuHomeworkAdapter(dataList,this)
        recycler_view.adapter=stuHomeworkAdapter

        studentId=MmkvHelper.getInstance().getInt("STUDENT_ID",0)

        refresh()
    }


    private fun refresh(){

        // Shows the full-screen loading view only when requesting the first page; later pages
        // finish through finishLoadMore on the refresh layout instead.
        if (page==1){
            showLoadingView()
        }

        MyOkHttp.get("course/parents/homework/list?page="+page+"&pageSize="+pageSize+"&studentId="+studentId)
            .execute(object:DataCallBack<AppResponseBody<HomeworkListBean>,HomeworkListBean>(){
                override fun onSuccessData(body: AppResponseBody<HomeworkListBean>) {
                    smart_refresh_layout.finishLoadMore()
                    smart_refresh_layout.finishRefresh()
                    showNormalView()

                    // Page 1 means a fresh load, so old rows are dropped before the new ones are
                    // added.
                    if (page==1){
                        dataList.clear()
                    }

                    dataList.addAll(body.data.content)
                    stuHomeworkAdapter.notifyDataSetChanged()

                    // A short page marks the end of the list. With pageSize 10, a reply of 7 items
                    // turns load-more off. A reply of exactly 10 keeps it on even if nothing
                    // remains, so the next load may return 0 items and only then turn it off.
                    if (body.data.content.size < pageSize) {
                        smart_refresh_layout.setEnableLoadMore(false)
                    } else {
                        smart_refresh_layout.setEnableLoadMore(true)
                    }
                    ++page
                }

                override fun onError(response: Response<AppResponseBody<HomeworkListBean>>) {
                    super.onError(response)
                    showErrorView()
                }

            })


    }

    override fun onErrorClick(v: View) {
        page = 1
        refresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onClick(id: Int) {

    }

    override fun onItemClick(view: View, position: Int) {
        // Branch order matters: committed is tested before status 2, so a committed homework opens
        // a result screen whatever its status. Only uncommitted ones reach the status 2 or start
        // branches, and status 0 opens nothing.
        if (dataList[position].status==0){
            //未开始
        }else if (dataList[position].committed&&dataList[position].correction){
            //跳转已完成已批改界面
            val intent=Intent(activity,CorrectionHomeworkActivity::class.java)
            intent.putExtra("HOME_WORK_ID",dataList[position].id)
            intent.putExtra("TITLE_Center",dataList[position].title)
            intent.putExtra("STATUS",dataList[position].status)
            intent.putExtra("COMMITTED",dataList[position].committed)
            intent.putExtra("CORRECTION",dataList[position].correction)
            startActivityForResult(intent,12)
        }else if (dataList[position].committed){
            //跳转已完成未批改界面
            val intent=Intent(activity,DoHomeworkActivity::class.java)
            intent.putExtra("HOME_WORK_ID",dataList[position].id)
            intent.putExtra("TITLE_Center",dataList[position].title)
            intent.putExtra("STATUS",dataList[position].status)
            intent.putExtra("COMMITTED",dataList[position].committed)
            startActivityForResult(intent,12)
        }else if (dataList[position].status==2){
            //跳转已截止未提交界面
            val intent=Intent(activity,CorrectionHomeworkActivity::class.java)
            intent.putExtra("HOME_WORK_ID",dataList[position].id)
            intent.putExtra("TITLE_Center",dataList[position].title)
            intent.putExtra("STATUS",dataList[position].status)
            intent.putExtra("COMMITTED",dataList[position].committed)
            intent.putExtra("CORRECTION",dataList[position].correction)
            startActivityForResult(intent,12)
        }else{
            //进行中未完成
            //跳转待完成界面
            val intent=Intent(activity,StartHomeworkActivity::class.java)
            // The whole bean is passed as an extra, which relies on HomeworkBean implementing
            // Serializable.
            intent.putExtra("HOME_WORK_INFO",dataList[position])
            intent.putExtra("STATUS",dataList[position].status)
            startActivityForResult(intent,12)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every launch from onItemClick uses request code 12, so returning from any of them
        // reloads from page 1 regardless of resultCode.
        if (requestCode==12){
            page = 1
            refresh()
        }
    }

    data class HomeworkListBean(var total:Int, var content: MutableList<HomeworkBean>)

    data class HomeworkBean(var commitCount:Int,var correctionCount:Int,
                            var notCommitCount:Int,var score:Int,var id:Int,var topicCount:Int,
                            var status:Int,var userId:Int,var committed:Boolean,var correction:Boolean,
                            var endTime:Long,var startTime:Long,var subjectName:String,var title:String):Serializable

}
