/*
 * Fetches course introductions and course books over MyOkHttp, with one teacher-side and one
 * parent-side request for each under different path prefixes. Every method builds one GET with the
 * course id appended to its path, tags it with this ViewModel and starts it at once. Only the
 * teacher introduction adapts the response to a small callback interface; the other methods hand
 * the caller's callback to the request unchanged.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.course.timetable.bean.TeachDesign
import com.sellelio.network.bean.AppResponseBody

class IntroductionModel:ViewModel() {

    /**
     * Narrow listener for getCourseIntroduction: it gets one call with the unwrapped bean on
     * success and one call with no arguments on failure.
     */
    interface IntroductionCallBack{
       fun getIntroductionSuccess(result:IntroductionBean?)
        fun onError()
    }

    data class IntroductionBean(var courseIntroduction:String)


  /**
     * 获取课程介绍（老师）
     */
  fun getCourseIntroduction(courseId:Int,callback:IntroductionCallBack){
        val getRequest: GetRequest<AppResponseBody<IntroductionBean>> = MyOkHttp
            .get<AppResponseBody<IntroductionBean>>("course/teacher/course/getCourseIntroduction/" + courseId).tag(this)
        getRequest.execute(object :DataCallBack<AppResponseBody<IntroductionBean>,IntroductionBean>(){
            override fun onSuccessData(body: AppResponseBody<IntroductionBean>) {
               // The interface accepts a null bean, so whatever data holds is forwarded with no
               // check.
               callback.getIntroductionSuccess(body.data)
            }
            override fun onError(response: Response<AppResponseBody<IntroductionBean>>?) {
                // The base class's error handling runs first, and then the listener is told,
                // without the response.
                super.onError(response)
                callback.onError()
            }
        })
    }
    /**
     * 获取课程介绍（家长）
     */
  fun getParentCourseIntroduction(courseId:Int,callback: DataCallBack<AppResponseBody<IntroductionBean>,IntroductionBean>){
        val getRequest: GetRequest<AppResponseBody<IntroductionBean>> = MyOkHttp.get<AppResponseBody<IntroductionBean>>("course/parents/curriculum/getCourseIntroduction/$courseId").tag(this)
        getRequest.execute(callback)
    }


    /**
     * 获取教师用书(老师)
     */
    fun getTeachersBook(courseId:Int,jsonCallback: JsonCallback<AppResponseBody<TeachDesign>>){
        val getRequest: GetRequest<AppResponseBody<TeachDesign>> = MyOkHttp
            .get<AppResponseBody<TeachDesign>>("course/teacher/course/getTeachersBook/" + courseId).tag(this)
        getRequest.execute(jsonCallback)
    }

    /**
     * 获取学生用书(家长)
     */
    fun getStudentBook(courseId:Int,dataCallBack: DataCallBack<AppResponseBody<TeachDesign>,TeachDesign>){
        val getRequest: GetRequest<AppResponseBody<TeachDesign>> = MyOkHttp
            .get<AppResponseBody<TeachDesign>>("course/parents/curriculum/getStudentBook/" + courseId).tag(this)
        getRequest.execute(dataCallBack)
    }
}
