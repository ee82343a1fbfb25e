/*
 * Holds the list and statistics state for a job-marking screen and exposes it as LiveData for
 * callers to observe. initData and loadData build a fixed two-level tree of FirstNode parents
 * holding SecondNode children on a background coroutine, then post it to classListData. getEntity
 * instead builds parents from JobListData returned by the server. loadJobListBean fetches commit
 * statistics into a private LiveData, while expedite and expediteAutomatic send requests and run a
 * callback on success. The three title setters format tab labels, adding a count when one is
 * given.
 */
package com.sellelio.course.home.opertest.model

import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.entity.node.BaseNode
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.course.home.opertest.bean.FirstNode
import com.sellelio.course.home.opertest.bean.SecondNode
import com.sellelio.course.home.opertest.bean.job.JobListBean
import com.sellelio.course.home.opertest.bean.job.JobListData
import com.sellelio.network.bean.Arp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class ListOfCommonJobsModel:ViewModel() {

    /**
     * initData and loadData both post to this same instance and return it, so an observer from
     * either call sees results from both, and the latest post wins.
     */
    var classListData = MutableLiveData<List<BaseNode>>()
    /**
     * Only the success callback in loadJobListBean writes this, so an empty response leaves
     * observers with the previous value.
     */
    private var jobListBeanLiveData = MutableLiveData<JobListBean>()


    fun setLeftTitle(textView: TextView, num: Int, checked: Boolean) {
        // A negative count means there is no number to show, so the plain label is used; zero
        // still shows, so num = 0 gives the label followed by "(0)".
        if (num < 0) {
            textView.text = "待批改"
        } else {
            textView.text = "待批改($num)"
        }
    }

    fun setCenterTitle(textView: TextView, num: Int, checked: Boolean) {
        if (num < 0) {
            textView.text = "已批改"
        } else {
            textView.text = "已批改($num)"
        }
    }

    fun setRightTitle(textView: TextView, num: Int, checked: Boolean) {
        if (num < 0) {
            textView.text = "未提交"
        } else {
            textView.text = "未提交($num)"
        }
    }

    fun initData(status: Int):MutableLiveData<List<BaseNode>> {
        // The scope is created here rather than taken from the ViewModel, so clearing the
        // ViewModel does not cancel this work; postValue is used because the code runs off the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                val list = ArrayList<BaseNode>()
                // Builds 8 parents (0..7 inclusive), each with 6 children (0..5), for 8 FirstNode
                // and 48 SecondNode entries in all.
                for (i in 0..7) {
                    val childnode = ArrayList<BaseNode>()
                    for (j in 0 .. 5) {
                        childnode.add(
                            SecondNode("Third Node $j", "https://image.baidu.com/search/down?tn=download&ipn=dwnl&word=download&ie=utf8&fr=result&url=http%3A%2F%2Fpic3.zhimg.com%2F50%2Fv2-6f1c492cbdfe3c24aae44e935a796d5a_hd.jpg&thumburl=https%3A%2F%2Fss0.bdstatic.com%2F70cFvHSh_Q1YnxGkpoWK1HF6hhy%2Fit%2Fu%3D2989252187%2C654967735%26fm%3D26%26gp%3D0.jpg","SN$j", status)
                        )
                    }
                    val entity = FirstNode(childnode, "First Node $i")
                    // Parents start expanded, so their children show without a tap.
                    entity.isExpanded = true
                    list.add(entity)
                }
                emit(list)
            }.flowOn(Dispatchers.IO).collect {
                classListData.postValue(it)
            }
        }
        return classListData
    }

    fun loadData(status: Int):MutableLiveData<List<BaseNode>> {
        CoroutineScope(Dispatchers.IO).launch {
            val list = ArrayList<BaseNode>()
            for (i in 0..7) {
                val childnode = ArrayList<BaseNode>()
                for (j in 0 .. 5) {
                    // With status 2, the first three children of each parent (j = 0, 1, 2) get
                    // status 3 and the last three keep 2. Any other status goes to all six
                    // children.
                    if(status==2 && j<3){
                        childnode.add(
                            SecondNode("Third Node $j", "https://image.baidu.com/search/down?tn=download&ipn=dwnl&word=download&ie=utf8&fr=result&url=http%3A%2F%2Fpic3.zhimg.com%2F50%2Fv2-6f1c492cbdfe3c24aae44e935a796d5a_hd.jpg&thumburl=https%3A%2F%2Fss0.bdstatic.com%2F70cFvHSh_Q1YnxGkpoWK1HF6hhy%2Fit%2Fu%3D2989252187%2C654967735%26fm%3D26%26gp%3D0.jpg","SN$j", 3)
                        )
                    }else{
                        childnode.add(
                            SecondNode("Third Node $j", "https://image.baidu.com/search/down?tn=download&ipn=dwnl&word=download&ie=utf8&fr=result&url=http%3A%2F%2Fpic3.zhimg.com%2F50%2Fv2-6f1c492cbdfe3c24aae44e935a796d5a_hd.jpg&thumburl=https%3A%2F%2Fss0.bdstatic.com%2F70cFvHSh_Q1YnxGkpoWK1HF6hhy%2Fit%2Fu%3D2989252187%2C654967735%26fm%3D26%26gp%3D0.jpg","SN$j", status)
                        )
                    }

                }
                val entity = FirstNode(childnode, "First Node $i")
                entity.isExpanded = true
                list.add(entity)
            }
            // Posts the list directly, with no flow; the tree has the same shape as the one from
            // initData.
            classListData.postValue(list)
        }
        return classListData
    }

    fun loadJobListBean(missionId: Int, gradeId: Int, classId: Int):MutableLiveData<JobListBean> {
        // Only missionId is sent. The result arrives asynchronously, so the LiveData returned
        // below may still hold an older value, or none, when the call returns.
        MyOkHttp.get("course/mission/statistic/commit")
            .params("missionId", missionId)
            .execute(object : JsonCallbackImpl<Arp<JobListBean>, JobListBean>() {
                override fun success(data: JobListBean) {
                    jobListBeanLiveData.postValue(data)
                }

                override fun empty() {

                }
            })
        return jobListBeanLiveData
    }

    fun expedite(businessId: Int, schoolId: Int, studentIds: List<Int>, call: (() -> Unit)) {
       val map = mapOf(
           "businessId" to businessId,
           "schoolId" to schoolId,
           "studentIds" to studentIds
        )
        // The map is serialized with GsonUtils and sent as the JSON request body through upJson.
        val json: String = GsonUtils.toJson(map)
        MyOkHttp.post("course/mission/expedite")
            .upJson(json)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    // The callback runs only on success; an empty response does nothing.
                    call.invoke()
                }

                override fun empty() {

                }
            })
    }

    fun expediteAutomatic(missionId: Int, call: () -> Unit) {
        MyOkHttp.post("course/mission/expedite/automatic")
            .params("missionId", missionId)
            .params("schoolId", MmkvHelper.getInstance().getInt("SCHOOL_ID", 0))
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    call.invoke()
                }

                override fun empty() {

                }
            })
    }

    /**
     * Each JobListData becomes one expanded FirstNode tagged with the given status, in input
     * order. An empty list gives an empty result.
     */
    fun getEntity(correctionList: List<JobListData>, status:Int): MutableList<BaseNode> {
        val list = ArrayList<BaseNode>()
        correctionList.forEach { entity ->
            val FirstNode = FirstNode(entity, status)
            FirstNode.isExpanded = true
            list.add(FirstNode)
        }

        return list
    }
}
