/*
 * Groups a teacher's settlement details; only area, city and province may be null, and honors come
 * as a list of Honor.
 */
package com.sellelio.my.ui.bean

data class SettledPostData(
    var area: String?,
    var city: String?,
    var province: String?,
    var education: String,
    var gradeType: Int,
    var honorList: List<Honor>,
    var introduction: String,
    var gender: Int,
    var specialty: String,
    var subjectId: String,
    var workYear: Int,
    var phone: String,
    var teacherName: String
)
