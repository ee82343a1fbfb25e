/*
 * Groups a list of Dimens with two Int values, b and width.
 */
package com.sellelio.course.timetable.bean

data class RadarBean(
    var a: List<Dimens>,
    var b: Int,
    var width: Int

)
