/*
 * Issues the home screen's GET requests for teacher banners, teacher popular recommendations and
 * parent-app class lists, and declares the data classes their responses are typed as. Each fetch
 * method builds a request from a relative path with MyOkHttp, tags it with this ViewModel instance
 * and executes it with the caller's DataCallBack. Results reach the caller only through that
 * callback, and nothing is stored on the model. The nested data classes give each response a total
 * plus a content list whose items nest further beans.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

/**
 * Holds no fields; the instance itself is the tag passed to every request.
 */
class HomeModel : ViewModel() {

    /**
     * 老师轮播图
     */
    fun getBanner(dataCallBack: DataCallBack<AppResponseBody<BannerBean>, BannerBean>) {
        // The callback is typed with AppResponseBody<BannerBean> and BannerBean as a pair, and the
        // other three fetch methods follow the same pattern.
        MyOkHttp.get("course/app/banner/adList")
            .tag(this)
            .execute(dataCallBack)
    }

    /**
     * 老师热门推荐
     */
    fun getPopularRecommend(dataCallBack: DataCallBack<AppResponseBody<PopularRecommendList>, PopularRecommendList>) {
        MyOkHttp.get("course/teacher/index/getPopularRecommend")
            .tag(this)
            .execute(dataCallBack)
    }

    /**
     * 家长App首页推荐
     */
    fun parentClass(dataCallBack: DataCallBack<AppResponseBody<ParentClass>, ParentClass>) {
        // This and parentMoreClass share the ParentClass response type, so one callback type can
        // serve both endpoints.
        MyOkHttp.get("course/parent/index/parentClass")
            .tag(this)
            .execute(dataCallBack)
    }

    /**
     * 家长App首页更多推荐
     */
    fun parentMoreClass(dataCallBack: DataCallBack<AppResponseBody<ParentClass>, ParentClass>) {
        MyOkHttp.get("course/parent/index/moreParentClass")
            .tag(this)
            .execute(dataCallBack)
    }


    /**
     * 家长首页热门推荐数据类
     */
    data class ParentClass(
        var total: Int,
        var content: List<ParentClassBean>
    )
    /**
     * Implements Serializable so a whole item, including its coverFullPath list, can be
     * serialized, while its ParentClass wrapper cannot.
     */
    data class ParentClassBean(
        var articleContent: String,
        var articleUrlFullPath: String,
        var cover: String,
        var createTime: Long,
        var title: String,
        var videoUrl: String,
        var videoUrlFullPath: String,
        var videoFormat: String,
        var charge: Boolean,
        var popular: Boolean,
        var publishStatus: Boolean,
        var classroomType: Int,
        var tollPrice: Int,
        var views: Int,
        var numOfLikes: Int,
        var coverType: Int,
        /**
         * 家长课堂ID
         */
        var parentClassId: Int,
        var coverFullPath: List<String>
    ):Serializable


    /**
     * 教师首页热门推荐数据类
     */
    data class PopularRecommendList(
        var total: Int,
        var content: List<PopularRecommendBean>
    )

    /**
     * One entry carries course, teacher and teachingPlan beans together, each of which is itself
     * Serializable, beside the string fields popularType and sourceId.
     */
    data class PopularRecommendBean(
        var course: PopularCourse,
        var popularId: Int,
        var popularType: String,
        var sourceId: String,
        var teacher: PopularTeacher,
        var teachingPlan: PopularTeachPlan
    ):Serializable

    /**
     * tollPrice is a Float here, while ParentClassBean holds its tollPrice as an Int.
     */
    data class PopularCourse(
        var applicableGrade: String,
        var classHours: String,
        var courseId: Int,
        var resource: Int,
        var tollPrice: Float,
        var courseName: String,
        var endTime: String,
        var startTime: String,
        var subjectName: String,
        var titlePage: String,
        var titlePageFullPath: String,
        var gradeClassName: List<String>
    ):Serializable

    /**
     * honors nests PopularHonor items, each of which repeats teacherId; gradeId and subjectId are
     * Strings here.
     */
    data class PopularTeacher(
        var area: String,
        var city: String,
        var cover: String,
        var coverFullPath: String,
        var education: String,
        var gradeId: String,
        var gradeName: String,
        var introduction: String,
        var honors: List<PopularHonor>,
        var popularRecommend: Boolean,
        var teachingExperience: Boolean,
        var province: String,
        var specialty: String,
        var subjectId: String,
        var subjectName: String,
        var teacherId: Int,
        var workYear: Int,
        var teacherName: String
    ):Serializable

    data class PopularHonor(
        var honorId: Int,
        var teacherId: Int,
        var honorImageUrl: String,
        var honorImageUrlFullPath: String,
        var honorTitle: String
    ):Serializable

    /**
     * gradeId and subjectId are Ints here, unlike the String fields of the same names in
     * PopularTeacher.
     */
    data class PopularTeachPlan(
        var cover: String,
        var coverFullPath: String,
        var fileFormat: String,
        var fileUrl: String,
        var fileUrlFullPath: String,
        var gradeName: String,
        var planContent: String,
        var planName: String,
        var subjectName: String,
        var gradeId: Int,
        var planType: Int,
        var shareType: Int,
        var subjectId: Int,
        var teachingPlanId: Int,
        var popularRecommend: Boolean
    ):Serializable


    /**
     * 教师轮播图数据类
     */
    data class BannerBean(
        var total: Int,
        var content: List<BannerBeanList>,
    )

    /**
     * Unlike the recommendation beans, this class and its BannerBean wrapper do not implement
     * Serializable.
     */
    data class BannerBeanList(
        var bannerId: Int,
        var sort: Int,
        var bannerName: String,
        var bannerType: String,
        var bannerUrl: String,
        var bannerUrlFulPath: String,
        var jumpUrl: String
    )

}
