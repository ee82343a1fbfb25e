/*
 * Serializable course description, which is mutable, with a read-only integer watching value.
 */
package com.sellelio.course.timetable.bean

import java.io.Serializable

data class CourseBean(
    var courseDescription : String,
    val watching : Int
) :Serializable
