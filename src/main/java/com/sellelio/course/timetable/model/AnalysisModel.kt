/*
 * Fetches one student's answer statistics for a homework and defines the classes the response is
 * parsed into. answerAnalysis sends a GET request and passes the result to the given DataCallBack.
 * AnalysisBean holds the student's totals and a list of TopicBean, and each topic holds its
 * AnalysisOptionBean list.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

class AnalysisModel : ViewModel() {
    /**
     * Keeps no state; the result reaches the caller only through dataCallBack, whose type
     * parameters name AppResponseBody wrapping AnalysisBean.
     */
    fun answerAnalysis(homeworkId: Int, studentId: Int, dataCallBack: DataCallBack<AppResponseBody<AnalysisBean>, AnalysisBean>) {
        // Both ids are Int, so they can be put into the query string without escaping.
        MyOkHttp.get("course/teacher/homework/statistic/student?homeworkId=$homeworkId&studentId=$studentId")
                .execute(dataCallBack)
    }

    /**
     * rightRate is a Float here but an Int in TopicBean. This class is not Serializable, unlike
     * the two below.
     */
    data class AnalysisBean(var deductCount: Int,
                            var rightCount: Int,
                            var score: Int,
                            var rightRate: Float,
                            var errorCount: Int,
                            var unCommittedCount: Int,
                            var unCorrectCount: Int,
                            var topicList: List<TopicBean>)

    /**
     * Implements Serializable, and so does every element of optionList, so a whole topic can be
     * serialized with its options.
     */
    data class TopicBean(var answerContent: String,
                         var answerPhoto: String,
                         var appriseContent: String,
                         var commitCount: Int,
                         var correctionResult: Int,
                         var deductCount: Int,
                         var errorCount: Int,
                         var homeworkId: Int,
                         var id: Int,
                         var optionList: List<AnalysisOptionBean>,
                         var committed:Boolean,
                         var optionName: String,
                         var referenceAnswer: String,
                         var rightCount: Int,
                         var rightRate: Int,
                         var sort: Int,
                         var studentCount: Int,
                         var studentScore: Int,
                         var topicDifficulty: Int,
                         var correctionStatus: Int,
                         var topicType: Int,
                         var topicName: String,
                         var topicScore: Float) : Serializable

    /**
     * correctAnswer marks whether this option is a right answer.
     */
    data class AnalysisOptionBean(var correctAnswer: Boolean,
                                  var homeworkTopicId: Int,
                                  var id: Int,
                                  var optionContent: String,
                                  var optionName: String,
                                  var sort: Int) : Serializable
}
