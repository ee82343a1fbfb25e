/*
 * One curriculum entry naming its course, subject, grade, class, week and start and end times.
 */
package com.sellelio.course.home.checkingin.bean

data class Curriculum(
    val classId: Int,
    val courseId: String,
    val courseName: String,
    val curriculumId: Int,
    val endTime: String,
    val gradeClassName: String,
    val gradeId: Int,
    val startTime: String,
    val subjectName: String,
    val week: String
)
