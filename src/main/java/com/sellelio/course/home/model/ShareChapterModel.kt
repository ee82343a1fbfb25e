/*
 * Fetches the shared course materials of one chapter and defines the types the response is parsed
 * into. The result reaches the caller only through the DataCallBack passed in; nothing is kept in
 * the model. ShareChapterList holds one list of ShareChapterRes items plus a total, and each item
 * lists the PublishClass entries it was published to.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

/**
 * 共享章节资料Model
 */
class ShareChapterModel: ViewModel(){

    fun getCourseMaterials(chapterId : Int,dataCallBack : DataCallBack<AppResponseBody<ShareChapterList>,ShareChapterList>){
        // The chapter id is placed directly in the URL path, so 12 gives
        // course/teacher/index/getCourseMaterials/12; the request is tagged with this model
        // instance.
        MyOkHttp.get("course/teacher/index/getCourseMaterials/$chapterId").tag(this).execute(dataCallBack)
    }

    /**
     * 共享章节资料课件列表实体
     */
    data class ShareChapterList(
        var content: MutableList<ShareChapterRes>,
        var total: Int
    )

    /**
     * 共享章节资料课件详情实体
     */
    data class ShareChapterRes(
        var chapterId: Int,//章节ID
        var courseResourceId: Int,//资源id
        var createTime: String,//createTime
        var publishClassList: MutableList<PublishClass>,
        var publishType: Int,//发布类型
        var resourcePurpose: Int,//资源用途
        var resourceType: Int,//课件类型
        var sourceId: Int,//资源id
        var resourceContent: String,//资源说明
        var resourceFileFormat: String,//资源格式
        var resourceName: String,//资源名称
        var resourceSize: String,//资源大小
        var resourceTitlePage: String,//课件封面
        var resourceTitlePageFullPath: String,//课件封面全路径
        var resourceUrl: String,//课件地址
        var resourceUrlFullPath: String
    ) : Serializable

    /**
     * 发布班级实体
     */
    data class PublishClass(
        var classId: Int,//班级ID
        var gradeId: Int,//年级ID
        var gradeClassName: String//班级名称
    ) : Serializable
}
