/*
 * Wraps four GET requests on one parent class, identified by parentClassId: liking it, cancelling
 * the like, reading whether it is currently liked, and reading its details. Each call only builds
 * the path, tags the request with this model and passes the caller's callback to execute. Results
 * therefore arrive through that callback, and the model keeps no like state of its own.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody

/**
 * 点赞数据model
 */
class ParentClassLikeModel : ViewModel() {

    fun parentClassLike(
        parentClassId: Int,
        dataCallBack: DataCallBack<AppResponseBody<String>, String>
    ) {
        // Liking here and cancelling below both use GET and return only a String payload. The
        // current state comes from parentClassLikeStatus, whose LikeDetail carries likeStatus.
        MyOkHttp.get("course/parent/index/parentClassLike/$parentClassId")
            .tag(this)
            .execute(dataCallBack as com.lzy.okgo.callback.Callback<AppResponseBody<String>>?)
    }

    fun parentClassInfo(
        parentClassId: Int,
        dataCallBack: DataCallBack<AppResponseBody<HomeModel.ParentClassBean>, HomeModel.ParentClassBean>
    ) {
        MyOkHttp.get("course/parent/index/parentClassInfo/$parentClassId")
            .tag(this)
            .execute(dataCallBack as com.lzy.okgo.callback.Callback<AppResponseBody<HomeModel.ParentClassBean>>?)
    }

    fun parentClassLikeStatus(
        parentClassId: Int,
        dataCallBack: DataCallBack<AppResponseBody<LikeDetail>, LikeDetail>
    ) {
        MyOkHttp.get("course/parent/index/parentClassLikeStatus/$parentClassId")
            .tag(this)
            .execute(dataCallBack as com.lzy.okgo.callback.Callback<AppResponseBody<LikeDetail>>?)
    }


    fun parentClassCancelLike(
        parentClassId: Int,
        dataCallBack: DataCallBack<AppResponseBody<String>, String>
    ) {
        MyOkHttp.get("course/parent/index/parentClassCancelLike/$parentClassId")
            .tag(this)
            .execute(dataCallBack as com.lzy.okgo.callback.Callback<AppResponseBody<String>>?)
    }


    data class LikeDetail(
        var likeStatus: Boolean
    )


}
