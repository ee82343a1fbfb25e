package com.sellelio.live.bean.meeting

import java.io.Serializable

/**
 * Serializable, so every field must stay serializable. Only startTime may be null. The text fields
 * are fixed, while the other fields can change after creation.
 */
data class CreateMeetingBean(
    var cover: String,
    val courseDescription: String,//课程简介
    val courseTitle: String,//课程标题
    var limitPeople: Int,//限制人数
    val teacherDescription: String,//老师简介
    val teacherName: String,//老师名字
    var price: Int,//价格
    var record: Boolean,//是否录屏
    var secret: String,//密码
    var startTime: Long?//开始时间
) : Serializable
