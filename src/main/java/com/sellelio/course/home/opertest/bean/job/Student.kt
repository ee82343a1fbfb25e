/*
 * Holds one student's answer record with school, class, score and commit and correction flags;
 * only expedite is mutable, and it defaults to 0.
 */
package com.sellelio.course.home.opertest.bean.job

/**
 * Changing expedite alters equals and hashCode, since a data class uses every constructor property
 * in them.
 */
data class Student(
    val avatar: String = "",
    val answer: Answer,
    val answerStartTime: String,
    val classId: Int,
    val className: String,
    val committed: Boolean,
    val correction: Boolean,
    val gender: Int,
    val gradeClass: String,
    val gradeId: Int,
    val gradeName: String,
    val id: Int,
    val schoolId: Int,
    val schoolName: String,
    val score: Float,
    val studentName: String,
    val studentNum: String,
    var expedite:Int=0
)
