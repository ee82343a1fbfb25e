/*
 * Calls the screen projection room endpoints. getRoomNumber fetches a room and reports it through
 * the small ProjectionCallBack interface, so callers never handle OkGo's Response. exit posts a
 * roomId and user_id, the same fields ProjectionBean carries, to leave the room. Both requests are
 * tagged with this ViewModel.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

/**
 * Screen projection room requests.
 */
class ProjectionModel : ViewModel() {
    /**
     * Response of course/screen/interact/getRoomNumber.
     */
    data class ProjectionBean(
            var roomId: String,
            var url: String,
            var user_id: Int

    )

    /**
     * onError carries no argument, so callers learn only that no room was obtained, not why.
     */
    interface ProjectionCallBack {
        fun onSuccess(bean: ProjectionBean)
        fun onError()
    }


    /**
     * At most one of the callbacks fires per call. A null response, a code other than 200 or a
     * null body calls neither, so callers get no reply in those cases.
     */
    fun getRoomNumber(callBack: ProjectionCallBack) {

        MyOkHttp.get("course/screen/interact/getRoomNumber")
                .tag(this)
                .execute(object : JsonCallback<AppResponseBody<ProjectionBean>>(){
                    override fun onSuccess(response: Response<AppResponseBody<ProjectionBean>>?) {
                        response ?: return
                        if (response.code() == 200 && response.body() != null) {
                            // data may be null; onSuccess takes a non-null bean, so onError is called instead.
                            val data = response.body().data
                            if (data != null) callBack.onSuccess(data) else callBack.onError()
                        }
                    }

                    override fun onError(response: Response<AppResponseBody<ProjectionBean>>?) {
                        // The default JsonCallback error handling runs first, and only then is the
                        // caller told.
                        super.onError(response)
                        callBack.onError()
                    }
                })
    }

    /**
     * Leaves the screen projection room.
     */
    fun exit(roomId:String,user_id :Int,callBack: JsonCallback<AppResponseBody<String>>){
        // The JSON body has the keys user_id and roomId. The reply goes unchanged to the caller's
        // callback.
        MyOkHttp.post("course/screen/interact/exitScreenRoom")
                .tag(this)
                .upJson(GsonUtils.toJson(
                        mapOf(
                                "user_id" to user_id,
                                "roomId" to roomId,
                        )))
                .execute(callBack)
    }

}
