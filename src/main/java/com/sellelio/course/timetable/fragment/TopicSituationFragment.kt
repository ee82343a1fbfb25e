/*
 * Shows a pull-to-refresh list of per-topic statistics for one homework, one grade and one class,
 * fetched from a server endpoint. initData reads the three ids from the fragment arguments, binds
 * the adapter to dataList and starts the first refresh. It relies on initView having assigned the
 * views before initListener and initData use them. Each refresh replaces dataList's contents on
 * success, or shows the error view on failure. Tapping a row opens one of two detail activities,
 * chosen by the topic type.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.home.adapter.TopicSituationAdapter
import com.sellelio.course.timetable.activity.QaTopicDetailSituationActivity
import com.sellelio.course.timetable.activity.TopicDetailSituationActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class TopicSituationFragment : BaseFragment(), OnRefreshListener, OnItemClickListener {

    lateinit var topicSituationAdapter: TopicSituationAdapter
    var gradeId = 0
    var classId = 0
    var homeworkId:Int = 0

    override fun getContentViewId(): Int {
        return R.layout.fragment_topic_situation
    }

    override fun initView(view: View) {
        rf_layout = view.findViewById(R.id.rf_layout)
        recycler_view = view.findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        rf_layout.setBackgroundResource(R.color.divider_list)
        recycler_view.setBackgroundResource(R.color.divider_list)
        rf_layout.setOnRefreshListener(this)
        // Load-more is off because each request returns the whole list in one go; the total field
        // of the response is never read.
        rf_layout.setEnableLoadMore(false)
    }

    override fun initData() {
        // Bundle.getInt gives 0 for a missing key, so a missing id becomes 0 in the query; the !!
        // throws only when arguments itself is null.
        homeworkId = arguments?.getInt("HOME_WORK_ID")!!
        gradeId =  arguments?.getInt("GRADE_ID")!!
        classId =  arguments?.getInt("CLASS_ID")!!

        recycler_view.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the dataList object itself, and refresh clears and refills that same
        // list instead of assigning a new one.
        topicSituationAdapter = TopicSituationAdapter(dataList, this)
        recycler_view.adapter = topicSituationAdapter
        refresh()
    }

    private fun refresh() {
        showLoadingView()
        // The query is built by concatenation; for example, homeworkId 5, gradeId 2 and classId 7
        // give "?homeworkId=5&gradeId=2&classId=7".
        MyOkHttp.get("course/teacher/homework/statistic/topic?homeworkId="+homeworkId+"&gradeId="+gradeId+"&classId="+classId)
            .execute(object :
                DataCallBack<AppResponseBody<TopicSituationListBeanListBean>, TopicSituationListBeanListBean>() {
                override fun onSuccessData(body: AppResponseBody<TopicSituationListBeanListBean>) {
                    showNormalView()
                    // finishRefresh runs on both the success and error paths, so the pull-down
                    // indicator stops either way.
                    rf_layout.finishRefresh()
                    // Clear then addAll replaces every row; an empty content list leaves the list
                    // empty but still shows the normal view.
                    dataList.clear()
                    dataList.addAll(body.data.content)
                    topicSituationAdapter.notifyDataSetChanged()
                }

                override fun onError(response: Response<AppResponseBody<TopicSituationListBeanListBean>>) {
                    super.onError(response)
                    rf_layout.finishRefresh()
                    // dataList is not touched here, so rows from the last successful load are
                    // kept.
                    showErrorView()
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun getTitle(): String {
        return "题目分析"
    }

    override fun onClick(position: Int) {

    }

    override fun onErrorClick(v: View) {

    }


    lateinit var rf_layout: SmartRefreshLayout

    lateinit var recycler_view: RecyclerView

    //列表数据
    var dataList: MutableList<TopicSituationBean> = ArrayList()


    /**
     * Response payload: the topic rows in content plus a total count.
     */
    data class TopicSituationListBeanListBean(
        var content: List<TopicSituationBean>,
        var total: Int
    )

    /**
     * One row per topic, holding answer counts, the right rate, score fields, the topic type that
     * onItemClick switches on, and its options.
     */
    data class TopicSituationBean(
        var answerContent: String,
        var answerPhoto: String,
        var appriseContent: String,
        var optionName: String,
        var referenceAnswer: String,
        var commitCount: Int,
        var correctionResult: Int,
        var correctionStatus: Int,
        var deductCount: Int,
        var errorCount: Int,
        var homeworkId: Int,
        var rightCount: Int,
        var id: Int,
        var sort: Int,
        var studentScore: Int,
        var studentCount: Int,
        var topicDifficulty: Int,
        var topicType: Int,
        var topicName: String,
        var rightRate: Float,
        var topicScore: Float,
        var committed: Boolean,
        var optionList: List<OptionBean>
    )

    /**
     * One choice of a topic; correctAnswer marks whether it is a right option.
     */
    data class OptionBean(
        var correctAnswer: Boolean,
        var homeworkTopicId: Int,
        var id: Int,
        var sort: Int,
        var optionContent: String,
        var optionName: String
    )

    override fun onItemClick(view: View, position: Int) {
        // Types 1, 2 and 3 open TopicDetailSituationActivity and type 4 opens
        // QaTopicDetailSituationActivity; any other type does nothing on tap.
        if (dataList[position].topicType == 1 || dataList[position].topicType == 2 || dataList[position].topicType == 3) {
            val intent = Intent(activity, TopicDetailSituationActivity::class.java)
            intent.putExtra("HOME_WORK_ID",homeworkId)
            // The "TOPIC_BEAN" extra carries only the topic's int id, not the bean.
            intent.putExtra("TOPIC_BEAN",dataList[position].id)
            intent.putExtra("CLASS_ID",classId)
            intent.putExtra("GRADE_ID",gradeId)
            startActivity(intent)
        } else if (dataList[position].topicType == 4) {
            val intent = Intent(activity, QaTopicDetailSituationActivity::class.java)
            intent.putExtra("HOME_WORK_ID",homeworkId)
            intent.putExtra("TOPIC_BEAN",dataList[position].id)
            intent.putExtra("CLASS_ID",classId)
            intent.putExtra("GRADE_ID",gradeId)
            startActivity(intent)
        }
    }
}
