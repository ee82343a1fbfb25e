/*
 * Comment text and scores for one student, keyed by class, course, grade, record and school ids.
 */
package com.sellelio.course.timetable.bean

data class CommentBean(
    var classId : Int,
    var courseId : Int,
    var gradeId : Int,
    var recordId : Int,
    var schoolId : Int,
    var studentId : Int,
    var text : String,
    var scoreList : List<ScoreBean>
)
