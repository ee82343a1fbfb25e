/*
 * Shows a teacher-side list of one homework's topics in a RecyclerView. initView binds the views.
 * initData then reads the homework id from the intent, builds the adapter from the shared dataList
 * and calls refresh, so initData must run after initView. refresh fetches the topic list, replaces
 * dataList's contents in place and notifies the adapter. On failure it shows the error view, and a
 * click on that view calls refresh again.
 */
package com.sellelio.course.timetable.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.TopicCheckAdapter
import com.sellelio.network.bean.AppResponseBody

class TopicCheckActivity : BaseLoadingActivity() {
    /**
     * The adapter is built from this same list object, so refresh changes its contents rather than
     * assigning a new list.
     */
    var dataList: MutableList<TopicCheckBean> = ArrayList()
    var homeworkId = 0
    override fun setTitleLayoutId() = R.layout.title_single_text
    override fun setBodyLayoutId() = R.layout.activity_topic_check
    lateinit var tv_center: TextView
    lateinit var topicCheckAdapter: TopicCheckAdapter
    lateinit var recycler_view: RecyclerView

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initData() {
        tv_center.text = "题目查看"
        // If the extra is absent, the current value 0 is kept, and the request then asks for
        // homeworkId=0.
        homeworkId = intent.getIntExtra("HOME_WORK_ID", homeworkId)
        topicCheckAdapter = TopicCheckAdapter(dataList)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        recycler_view.adapter = topicCheckAdapter
        refresh()
    }

    private fun refresh() {
        showLoadingView()
        MyOkHttp.get("course/teacher/homework/info/topic/list?homeworkId=" + homeworkId)
            .execute(object : DataCallBack<AppResponseBody<TopicListBean>, TopicListBean>() {
                override fun onSuccessData(body: AppResponseBody<TopicListBean>) {
                    showNormalView()
                    // Clearing before adding replaces the old rows instead of appending, so a
                    // retry does not duplicate topics.
                    dataList.clear()
                    dataList.addAll(body.data.content)
                    topicCheckAdapter.notifyDataSetChanged()
                }

                override fun onError(response: Response<AppResponseBody<TopicListBean>>) {
                    // Calling super first keeps DataCallBack's own onError behaviour before this
                    // screen switches to the error view.
                    super.onError(response)
                    showErrorView()
                }

            })
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(id: Int) {
    }

    override fun initListener() {
    }

    /**
     * Wraps the response's data field; only content is copied into dataList, and total is not read
     * here.
     */
    data class TopicListBean(
        var total :Int,
        var content : List<TopicCheckBean>
    )

    data class TopicCheckBean(
        var answerContent: String,
        var answerPhoto: String,
        var appriseContent: String,
        var commitCount: Int,
        var committed: Boolean,
        var correctionResult: Int,
        var correctionStatus: Int,
        var deductCount: Int,
        var errorCount: Int,
        var homeworkId: Int,
        var id: Int,
        var optionList: List<OptionBean>,
        var referenceAnswer: String,
        var rightCount: Int,
        var rightRate: Int,
        var sort: Int,
        var studentCount: Int,
        var studentScore: Int,
        var topicDifficulty: Int,
        var topicName: String,
        var topicScore: Int,
        var topicType: Int
    )

    /**
     * Each entry of TopicCheckBean.optionList has this shape.
     */
    data class OptionBean(
        var correctAnswer: Boolean,
        var homeworkTopicId: Int,
        var id: Int,
        var sort: Int,
        var optionContent: String,
        var isChecked: Boolean,
        var optionName: String
    )
}
