/*
 * Shows the popular-recommendation entries (course, teaching-plan or teacher) in a list and opens
 * the matching detail screen when a row is tapped. initData binds the adapter to the shared
 * dataList and fills it from the SUBJECT_LIST extra. It then calls refresh, which asks HomeModel
 * for the list and replaces the contents on success. Pull-to-refresh and load-more are switched
 * off, so this single request in initData is the only reload.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.home.adapter.PopularAllAdapter
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PopularActivity : BaseLoadingActivity(), OnItemClickListener {
    lateinit var tv_center: TextView
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView

    lateinit var popularAllAdapter: PopularAllAdapter

    /**
     * The adapter is given this list as its backing data, so it must be changed in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    var dataList = mutableListOf<HomeModel.PopularRecommendBean>()

    lateinit var  homeModel:HomeModel
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_popular_all
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        rf_layout = findViewById(R.id.rf_layout)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {

    }

    override fun initData() {
        rf_layout.setEnableLoadMore(false)
        rf_layout.setEnableRefresh(false)
        tv_center.text = "热门推荐"
        homeModel = ViewModelProviders.of(this).get(HomeModel::class.java)
        popularAllAdapter = PopularAllAdapter(dataList,this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        recycler_view.adapter = popularAllAdapter
        // The extra is optional; when present it is cast to a list of recommendation beans and
        // shown at once, before any network result arrives.
        val longExtra  = intent.getSerializableExtra("SUBJECT_LIST")

        if(longExtra!=null)
        {
            dataList.clear()

            dataList.addAll(longExtra as List<HomeModel.PopularRecommendBean>)
            popularAllAdapter.notifyDataSetChanged()

        }
        // Runs even when the extra supplied data: a successful response overwrites what the caller
        // passed, and on failure the passed list stays on screen.
        refresh()

    }

    private fun refresh() {
        homeModel.getPopularRecommend(object : DataCallBack<AppResponseBody<HomeModel.PopularRecommendList>, HomeModel.PopularRecommendList>() {
            override fun onSuccessData(body: AppResponseBody<HomeModel.PopularRecommendList>) {
                rf_layout.finishRefresh()
                dataList.clear()
                // body.data.content becomes the whole list; entries from the intent extra are
                // dropped, not merged.
                dataList.addAll(body.data.content)
                popularAllAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<AppResponseBody<HomeModel.PopularRecommendList>>?) {
                super.onError(response)
                rf_layout.finishRefresh()
            }
        })
    }


    override fun onErrorClick(v: View) {

    }

    override fun onClick(position: Int) {
    }

    /**
     * Chooses the target by the tapped row's popularType: "1" opens the course introduction with
     * APPLY_TYPE 1, "2" goes through openTeachPlan, and "3" opens the teacher detail. Any other
     * value does nothing, and each branch reads only its own nested object (course, teachingPlan
     * or teacher).
     */
    override fun onItemClick(view: View, position: Int) {
        if(dataList[position].popularType == "1")
        {
            val intent = Intent(this, CourseIntroduceActivity::class.java)
            intent.putExtra("TITLE_Center", dataList[position].course.courseName)
            intent.putExtra("COURSE_ID", dataList[position].course.courseId)
            //申请类型 1课程
            intent.putExtra("APPLY_TYPE", 1)
            this.startActivity(intent)
        }else if(dataList[position].popularType == "2")
        {
            openTeachPlan(dataList[position])
        }else if(dataList[position].popularType == "3")
        {
            val intent = Intent(this, ShareTeacherDetailActivity::class.java)
            intent.putExtra("TEACHER_ID", dataList[position].teacher.teacherId)
            startActivity(intent)
        }
    }

    /**
     * Only a plan whose fileFormat is "html" is opened, in a web view, with APPLY_TYPE 4 plus the
     * plan's id, full URL and share type; other formats start nothing.
     */
    private fun openTeachPlan(popularRecommendBean:HomeModel.PopularRecommendBean) {
        if (popularRecommendBean.teachingPlan.fileFormat == "html") {
            val intent = Intent(this, WebViewTeachPlanActivity::class.java)
            intent.putExtra("TITLE_Center", popularRecommendBean.teachingPlan.planName)
            intent.putExtra("CONTENT_ID", popularRecommendBean.teachingPlan.teachingPlanId)
            intent.putExtra("URLFULLPATH", popularRecommendBean.teachingPlan.fileUrlFullPath)
            intent.putExtra("APPLY_TYPE", 4)
            intent.putExtra("COURSE_SHARE_TYPE", popularRecommendBean.teachingPlan.shareType)
            startActivity(intent)
        }
    }

}
