/*
 * Immutable value holder for a name, an Int week, a Long time and a num string.
 */
package com.sellelio.course.home.checkingin.adapter

data class CheckInBean (
    val  name:String,
    val  week:Int,
    val time:Long,
    val num:String
)
