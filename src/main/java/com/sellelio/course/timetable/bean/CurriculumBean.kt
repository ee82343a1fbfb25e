/*
 * Holds one curriculum entry's class, course, grade, subject, teacher and title page fields as
 * mutable properties.
 */
package com.sellelio.course.timetable.bean

/**
 * A plain class rather than a data class, so instances compare by reference and have no generated
 * copy; type defaults to 1 when omitted.
 */
class CurriculumBean(
    var classHours: Int,
    var classId: Int,
    var classTime: String,
    var courseId: Int,
    var curriculumId: Int,
    var gradeClassName: String,
    var courseName: String,
    var gradeId: Int,
    var subjectName: String,
    var subjectId: Int,
    var titlePage: String,
    var titlePageFullPath: String,
    var teacherName: String,
    var type: Int = 1

)
