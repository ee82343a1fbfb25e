/*
 * Same shape as CommentBean, but an IntArray of students replaces the single id; data-class
 * equality compares that array by reference.
 */
package com.sellelio.course.timetable.bean

data class CommentGroupBean(
    var classId : Int,
    var courseId : Int,
    var gradeId : Int,
    var recordId : Int,
    var schoolId : Int,
    var students : IntArray,
    var text : String,
    var scoreList : List<ScoreBean>
)
