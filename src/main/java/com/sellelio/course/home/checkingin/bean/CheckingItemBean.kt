/*
 * Row data with a url, name, string id, mutable state and notify flag.
 */
package com.sellelio.course.home.checkingin.bean

data class CheckingItemBean(
    val url: String,
    val name: String,
    val id: String,
    var state: Int,
    var isNotify:Boolean
)
