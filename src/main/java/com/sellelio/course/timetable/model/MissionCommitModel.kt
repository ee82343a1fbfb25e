/*
 * Declares the data shapes for a mission's submissions. CommitList pairs committed entries with
 * not-committed entries. The ViewModel itself holds no state and has no methods.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel

class MissionCommitModel :ViewModel(){
    /**
     * Each list keeps its own element type, so committed and not-committed entries are never mixed
     * in one list.
     */
    data class CommitList(
        var committedList: List<CommitedBean>,
        var notCommittedList: List<NotCommitBean>
    )

    data class CommitedBean(
        var appriseContent: String,
        var classId: Int,
        var gradeId: Int,
        var missionId: Int,
        var score: Int,
        var studentId: Int,
        var submitId: Int,
        var committed: Boolean,
        var correctionStatus: Boolean,
        var content: String,
        var studentName: String,
        var referenceAnswer: String,
        var title: String
    )

    /**
     * This class has the same fields as CommitedBean, but referenceAnswer comes before
     * studentName, so constructor positions and component functions differ between the two.
     */
    data class NotCommitBean(
        var appriseContent: String,
        var classId: Int,
        var gradeId: Int,
        var missionId: Int,
        var score: Int,
        var studentId: Int,
        var submitId: Int,
        var committed: Boolean,
        var correctionStatus: Boolean,
        var content: String,
        var referenceAnswer: String,
        var studentName: String,
        var title: String
    )
}
