/*
 * Requests a student's activity list page by page and publishes each page's content through
 * LiveData. loadData and loadMore build the same JSON body and post it to the same endpoint. They
 * differ only in which LiveData receives the result, so the first page and later pages can be
 * observed separately.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.course.home.adapter.V2StudentHomeWork
import com.sellelio.network.bean.Arp

/**
 * 作业列表Model
 */
class V2StudentHomeworkViewModel: ViewModel() {
    /**
     * Receives the pages requested by loadData; every call to loadData returns this same instance.
     */
    val mutableListLiveData: MutableLiveData<MutableList<V2StudentHomeWork>> =
        MutableLiveData<MutableList<V2StudentHomeWork>>()

    /**
     * Receives the pages requested by loadMore and is exposed through getLoadData.
     */
    val loadMoreLiveData: MutableLiveData<MutableList<V2StudentHomeWork>> =
        MutableLiveData<MutableList<V2StudentHomeWork>>()

    fun getLoadData(): MutableLiveData<MutableList<V2StudentHomeWork>> {
        return loadMoreLiveData
    }
    fun loadData(page: Int, activityType: Int, activityStatus: Int):MutableLiveData<MutableList<V2StudentHomeWork>>{
        val map = mutableMapOf<String, Any>()
        // A type or status of 0 is left out of the body, so 0 means no filter; activityType 2 with
        // activityStatus 0 sends only activityType.
        if (activityType!=0){
            map["activityType"] = activityType
        }
        if (activityStatus!=0){
            map["activityStatus"] = activityStatus
        }
        map["page"] = page
        // The page size is fixed at 10, and the student id is read again from storage on every
        // call.
        map["pageSize"] = 10
        map["studentId"] = MyMMkvUtils.getStudentId()
        MyOkHttp.post("course/activity/student/list").upJson(GsonUtils.toJson(map))
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<V2StudentHomeWork>>, BaseContentBean<V2StudentHomeWork>>() {
                override fun success(data: BaseContentBean<V2StudentHomeWork>) {
                    // postValue may be called from any thread; observers get the list on the main
                    // thread.
                    mutableListLiveData.postValue(data.content)
                }

                override fun empty() {

                }
            })

        // This is returned before the request finishes, so callers must observe it rather than
        // read its current value.
        return mutableListLiveData
    }
    fun loadMore(page: Int, activityType: Int, activityStatus: Int){
        val map = mutableMapOf<String, Any>()
        if (activityType!=0){
            map["activityType"] = activityType
        }
        if (activityStatus!=0){
            map["activityStatus"] = activityStatus
        }
        map["page"] = page
        map["pageSize"] = 10
        map["studentId"] = MyMMkvUtils.getStudentId()
        MyOkHttp.post("course/activity/student/list").upJson(GsonUtils.toJson(map))
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<V2StudentHomeWork>>, BaseContentBean<V2StudentHomeWork>>() {
                override fun success(data: BaseContentBean<V2StudentHomeWork>) {
                    loadMoreLiveData.postValue(data.content)
                }

                override fun empty() {

                }


            })
    }
    fun loadAllType(){

    }
}
