/*
 * One class-hours entry with its times, name, id and curriculum list.
 */
package com.sellelio.course.home.checkingin.bean

data class CourseHoursBean(
    val afterClassTime: String,
    val classHoursName: String,
    val classTime: String,
    val curriculumList: List<Curriculum>,
    val id: Int
)
