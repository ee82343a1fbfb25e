/*
 * Mutable school record holding account, location, logo, note and timestamp fields.
 */
package com.sellelio.common.bean

/**
 * Every property has an empty-string or zero default, which allows a no-argument constructor.
 */
data class SchoolBean(
    var account: String = "",
    var address: String = "",
    var administrator: String = "",
    var area: String = "",
    var city: String = "",
    var createTime: String = "",
    var gender: Int = 0,
    var id: Int = 0,
    var logo: String = "",
    var logoUrl: String = "",
    var note: String = "",
    var province: String = "",
    var schoolName: String = "",
    var updateTime: String = "",
    var userId: Int = 0
)
