/*
 * Holds one grid cell's label and the drawable resource id shown above it.
 */
package com.sellelio.course.home.opertest.adapter

data class NewTeacherCourseDetailGridBean(
    val name: String,
    val source: Int
)
