/*
 * Serializable payload pairing one student's name and id with a topic list and an integer
 * position.
 */
package com.sellelio.course.timetable.bean

import com.sellelio.course.timetable.model.AnalysisModel
import java.io.Serializable

data class AnswerBean(
    val subjectList : List<AnalysisModel.TopicBean>,
    val position : Int,
    val studentName : String,
    val studentId : Int
) :Serializable
