/*
 * Describes one school record with its location, administrator, logo and timestamp fields, all
 * non-null and reassignable; TeacherSchool holds a list of these.
 */
package com.sellelio.login.v1.data

data class TeacherSchoolBean(
    var account: String,
    var address: String,
    var administrator: String,
    var area: String,
    var city: String,
    var createTime: String,
    var gender: Int,
    var userId: Int,
    var id : Int,
    var logo: String,
    var logoUrl: String,
    var note: String,
    var province: String,
    var schoolName: String,
    var updateTime: String
)
