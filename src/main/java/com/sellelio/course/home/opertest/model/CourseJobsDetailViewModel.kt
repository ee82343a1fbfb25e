/*
 * Backs a homework submission detail screen. It builds two-level expandable node trees for the
 * adapter, fetches commit statistics and homework info over HTTP, and sets students' expedite
 * flags after reminders are sent. Each loader returns its LiveData field at once and fills it
 * later with postValue from a coroutine or network callback, so callers must observe the returned
 * object rather than read its value straight away. The update methods change the passed
 * JobListBean in place and then post it again, so the screen shows the new reminder state without
 * another fetch.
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
import com.sellelio.course.home.opertest.bean.HomeworkInfoBean
import com.sellelio.course.home.opertest.bean.SecondNode
import com.sellelio.course.home.opertest.bean.job.JobListBean
import com.sellelio.course.home.opertest.bean.job.JobListData
import com.sellelio.course.home.opertest.bean.job.Student
import com.sellelio.network.bean.Arp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class CourseJobsDetailViewModel : ViewModel() {

    /**
     * initData and loadData both post to this field, so whichever finishes last replaces the tree
     * the other posted.
     */
    internal var classListData = MutableLiveData<List<BaseNode>>()
    /**
     * loadJobListBean, reloadUI and both update methods post to this field, so one observer sees
     * all their results in turn.
     */
    private var jobListBeanLiveData = MutableLiveData<JobListBean>()
    /**
     * Filled only by getStatistics.
     */
    private var mutableLiveData = MutableLiveData<HomeworkInfoBean>()

    fun setLeftTitle(textView: TextView, num: Int, checked: Boolean) {
        // A negative count hides the number. For example, -1 gives the bare label, 0 gives 待批改(0)
        // and 3 gives 待批改(3).
        if (num < 0) {
            textView.text = "待批改"
        } else {
            textView.text = "待批改($num)"
        }
    }

    fun setCenterTitle(textView: TextView, num: Int, checked: Boolean) {
        // Uses the same rule as setLeftTitle: a negative count shows only 已批改.
        if (num < 0) {
            textView.text = "已批改"
        } else {
            textView.text = "已批改($num)"
        }
    }

    fun setRightTitle(textView: TextView, num: Int, checked: Boolean) {
        // Uses the same rule as setLeftTitle: a negative count shows only 未提交.
        if (num < 0) {
            textView.text = "未提交"
        } else {
            textView.text = "未提交($num)"
        }
    }


    /**
     * Role public fun init data:
     *
     * @param status 0 待批改 1 已批改 2未提交
     */
    fun initData(status: Int): MutableLiveData<List<BaseNode>> {
        // The method returns before the tree is built, and the list arrives later through
        // postValue.
        CoroutineScope(Dispatchers.IO).launch {
            flow<List<BaseNode>> {
                //TODO 网络请求数据
                val entity: MutableList<BaseNode> = ArrayList()
                // Builds 8 first-level nodes with 6 children each, which gives 48 child nodes,
                // each carrying the given status.
                for (i in 0..7) {
                    val secondNodeList: MutableList<BaseNode> = ArrayList()
                    for (j in 0..5) {
                        //封装二级节点数据
                        secondNodeList.add(
                            SecondNode(
                                "Third Node $j",
                                "https://image.baidu.com/search/down?tn=download&ipn=dwnl&word=download&ie=utf8&fr=result&url=http%3A%2F%2Fpic3.zhimg.com%2F50%2Fv2-6f1c492cbdfe3c24aae44e935a796d5a_hd.jpg&thumburl=https%3A%2F%2Fss0.bdstatic.com%2F70cFvHSh_Q1YnxGkpoWK1HF6hhy%2Fit%2Fu%3D2989252187%2C654967735%26fm%3D26%26gp%3D0.jpg",
                                "SN$j",
                                status
                            )
                        )
                    }
                    //封装一级节点数据
                    val firstNode = FirstNode(secondNodeList, "First Node $i")
                    // Each group starts expanded, so its children show without a tap.
                    firstNode.isExpanded = true
                    entity.add(firstNode)
                }
                emit(entity)
            }.flowOn(Dispatchers.IO).collect {
                classListData.postValue(it)
            }
        }
        return classListData
    }

    fun loadData(status: Int): MutableLiveData<List<BaseNode>> {
        CoroutineScope(Dispatchers.IO).launch {
            val entity: MutableList<BaseNode> = ArrayList()
            //TODO 网络请求数据
            for (i in 0..7) {
                val secondNodeList: MutableList<BaseNode> = ArrayList()
                for (j in 0..5) {
                    // For status 2, the first three children of each group (j = 0, 1, 2) get
                    // status 3 instead. Each group then holds three status-3 children and three
                    // status-2 children.
                    if (status == 2 && j < 3) {
                        secondNodeList.add(
                            SecondNode(
                                "Third Node $j",
                                "https://image.baidu.com/search/down?tn=download&ipn=dwnl&word=download&ie=utf8&fr=result&url=http%3A%2F%2Fpic3.zhimg.com%2F50%2Fv2-6f1c492cbdfe3c24aae44e935a796d5a_hd.jpg&thumburl=https%3A%2F%2Fss0.bdstatic.com%2F70cFvHSh_Q1YnxGkpoWK1HF6hhy%2Fit%2Fu%3D2989252187%2C654967735%26fm%3D26%26gp%3D0.jpg",
                                "SN$j",
                                3
                            )
                        )
                    } else {
                        secondNodeList.add(
                            SecondNode(
                                "Third Node $j",
                                "https://image.baidu.com/search/down?tn=download&ipn=dwnl&word=download&ie=utf8&fr=result&url=http%3A%2F%2Fpic3.zhimg.com%2F50%2Fv2-6f1c492cbdfe3c24aae44e935a796d5a_hd.jpg&thumburl=https%3A%2F%2Fss0.bdstatic.com%2F70cFvHSh_Q1YnxGkpoWK1HF6hhy%2Fit%2Fu%3D2989252187%2C654967735%26fm%3D26%26gp%3D0.jpg",
                                "SN$j",
                                status
                            )
                        )
                    }
                }
                //封装一级节点数据
                val firstNode = FirstNode(secondNodeList, "First Node $i")
                firstNode.isExpanded = true
                entity.add(firstNode)
            }
            // postValue is needed because this coroutine runs on an IO thread, and setValue may
            // only be called on the main thread.
            classListData.postValue(entity)
        }
        return classListData
    }

    /**
     *
     * @desc 点击催交作业数量变化
     * @param jobListBean JobListBean
     * @return MutableLiveData<JobListBean>
     */
    fun reloadUI(jobListBean: JobListBean): MutableLiveData<JobListBean> {
        // Only posts the given bean again, without a network call.
        jobListBeanLiveData.postValue(jobListBean)
        return jobListBeanLiveData
    }

    /**
     *
     * @desc 提交记录初始化
     * @param missionId Int
     * @param gradeId Int
     * @param classId Int
     * @return MutableLiveData<JobListBean>
     */
    fun loadJobListBean(missionId: Int, gradeId: Int, classId: Int): MutableLiveData<JobListBean> {

        // Only missionId is sent, as homeworkId. When empty() fires, nothing is posted, so
        // observers keep any bean posted earlier.
        MyOkHttp.get("course/homework/statistic/commit")
            .params("homeworkId", missionId)
            .execute(object : JsonCallbackImpl<Arp<JobListBean>, JobListBean>() {
                override fun success(data: JobListBean) {
                    jobListBeanLiveData.postValue(data)
                }

                override fun empty() {

                }
            })
        return jobListBeanLiveData
    }

    /**
     *
     * @desc 催交作业完成修改item的催交状态
     * @param jobListBean JobListBean
     * @param schoolId Int
     * @param studentId Int
     * @return MutableLiveData<JobListBean>
     */
    fun updateJobListBean(
        jobListBean: JobListBean,
        schoolId: Int,
        studentId: Int,
    ): MutableLiveData<JobListBean> {
        // Student objects are changed in place and copied into new lists in the same order, so the
        // caller's bean is modified as well as posted.
        val list = jobListBean.notCommittedList
        val mList: MutableList<JobListData> = ArrayList()
        for (listDatum in list) {
            val students = listDatum.studentList
            val mStudents: MutableList<Student> = ArrayList()
            // A null or empty studentList leaves mStudents empty, so a null list comes out as an
            // empty list.
            if (!students.isNullOrEmpty()) {
                for (student in students) {
                    // A student matches only when both id and schoolId agree. Every match gets
                    // expedite 1, so duplicate entries are all flagged.
                    if (student.id == studentId && student.schoolId == schoolId) {
                        student.expedite = 1
                        mStudents.add(student)
                    } else {
                        mStudents.add(student)
                    }
                }
            }
            listDatum.studentList = mStudents
            mList.add(listDatum)
        }
        jobListBean.notCommittedList=mList
        jobListBeanLiveData.postValue(jobListBean)
        return jobListBeanLiveData
    }

    /**
     *
     * @desc 一键催交作业完成修改item的催交状态
     * @param jobListBean JobListBean
     * @return MutableLiveData<JobListBean>
     */
    fun updateJobListBeanAll(jobListBean: JobListBean): MutableLiveData<JobListBean> {
        val list = jobListBean.notCommittedList
        val mList: MutableList<JobListData> = ArrayList()
        for (listDatum in list) {
            val students = listDatum.studentList
            val mStudents: MutableList<Student> = ArrayList()
            if (!students.isNullOrEmpty()) {
                for (student in students) {
                    // Every student in every group gets expedite 1, whatever the earlier value
                    // was.
                    student.expedite = 1
                    mStudents.add(student)
                }
            }
            listDatum.studentList = mStudents
            mList.add(listDatum)
        }
        jobListBean.notCommittedList=mList
        jobListBeanLiveData.postValue(jobListBean)
        return jobListBeanLiveData
    }

    /**
     * 群体发送催交组装方式
     */
    fun expedite(businessId: Int, schoolId: Int, studentIds: List<Int>, call: () -> Unit) {
        // Builds a JSON body with the keys businessId, schoolId and studentIds. An empty
        // studentIds list is still sent.
        val jsonStr = GsonUtils.toJson(
            mapOf(
                "businessId" to businessId,
                "schoolId" to schoolId,
                "studentIds" to studentIds
            )
        )
        MyOkHttp.post("course/homework/expedite")
            .upJson(jsonStr)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    // call runs only from success(). empty() does nothing, so call is not run in
                    // that case.
                    call()
                }

                override fun empty() {

                }

            })

    }

    /**
     * 一键催交
     */
    fun expediteAutomatic(missionId: Int, call: () -> Unit) {
        MyOkHttp.post("course/homework/expedite/automatic")
            .params("homeworkId", missionId)
            .params("schoolId", MmkvHelper.getInstance().getInt("SCHOOL_ID", 0))
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    // call runs only from success(), so the caller refreshes only after the server
                    // accepts the request.
                    call()
                }

                override fun empty() {

                }

            })

    }


    fun getStatistics(homeworkId: Int): MutableLiveData<HomeworkInfoBean> {
        // Sends homeworkId as a parameter and posts the decoded HomeworkInfoBean on success. When
        // empty() fires, nothing is posted.
        MyOkHttp.post("course/homework/info")
            .params("homeworkId", homeworkId)
            .execute(object : JsonCallbackImpl<Arp<HomeworkInfoBean>, HomeworkInfoBean>() {
                override fun success(data: HomeworkInfoBean) {
                    mutableLiveData.postValue(data)
                }

                override fun empty() {

                }
            })
        return mutableLiveData
    }


    /**
     * @desc 根据不同的作业类型封装不同类型的item数据源，是否污染了传入的原数据，需要注意
     * @param correctionList List<JobListData>
     * @param status Int
     * @return List<BaseNode>
     */
    fun getEntity(correctionList: List<JobListData>, status: Int): List<BaseNode> {

        // Makes one expanded FirstNode per JobListData, in input order, so an empty list gives an
        // empty result. Any children come from what FirstNode builds out of listDatum.
        val entity: MutableList<BaseNode> = ArrayList()
        for (listDatum in correctionList) {
            //封装一级节点数据
            val firstNode = FirstNode(listDatum, status)
            firstNode.isExpanded = true
            entity.add(firstNode)
        }
        return entity
    }
}
