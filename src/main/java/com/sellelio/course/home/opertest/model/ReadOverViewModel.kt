/*
 * Fetches course activity data and mission info over HTTP and hands the results to observers
 * through LiveData held by the view model. Each load method starts a request, returns its LiveData
 * at once, and the callback fills it later when the response arrives. An empty response only shows
 * a toast and leaves the LiveData unchanged.
 */
package com.sellelio.course.home.opertest.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem
import com.sellelio.course.home.opertest.bean.readover.MissionInfoBean
import com.sellelio.network.bean.Arp

class ReadOverViewModel : ViewModel() {

    //研学课课程接口
    private val courseLiveData: MutableLiveData<BaseContentBean<CourseActivityBeanItem>> =
        MutableLiveData<BaseContentBean<CourseActivityBeanItem>>()

    //练习册结束页面
    private val missionInfoLiveData: MutableLiveData<MissionInfoBean> =
        MutableLiveData<MissionInfoBean>()

    /**
     * 研学课课程接口
     */
    fun loadActivityList(): MutableLiveData<BaseContentBean<CourseActivityBeanItem>> {
        // POST with no parameters; the callback's first type argument is the wrapped response and
        // the second is the payload passed to success.
        MyOkHttp.post("course/activity/list")
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<CourseActivityBeanItem>>, BaseContentBean<CourseActivityBeanItem>>() {

                override fun success(data: BaseContentBean<CourseActivityBeanItem>) {
                    // postValue may be called from any thread and delivers the value to observers
                    // on the main thread.
                    courseLiveData.postValue(data)
                }

                override fun empty() {
                    toast("数据为空")
                }

                override fun error(msg: String, status: Int, isShow: Boolean) {
                    super.error(msg, status, isShow)
                }
            })
        // Returned before the request finishes, so observers get data only after success posts it;
        // every call returns the same instance.
        return courseLiveData
    }

    /**
     * 练习册结束页面
     *
     * @param missionId 任务id
     * @param studentId 用户id
     */
    fun loadMissionInfo(missionId: Int, studentId: Int): MutableLiveData<MissionInfoBean> {
        // Both ids go out as query parameters.
        MyOkHttp.get("course/mission/info")
            .params("missionId", missionId)
            .params("studentId", studentId)
            .execute(object :
                JsonCallbackImpl<Arp<MissionInfoBean>, MissionInfoBean>() {

                override fun success(data: MissionInfoBean) {
                    missionInfoLiveData.postValue(data)
                }

                override fun empty() {
                    toast("数据为空")
                }

                override fun error(msg: String, status: Int, isShow: Boolean) {
                    super.error(msg, status, isShow)
                }
            })
        // Filled later by success, like loadActivityList.
        return missionInfoLiveData
    }

}
