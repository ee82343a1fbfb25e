/*
 * Groups one grade's Classe entries with that grade's number, name, id and owning school id.
 */
package com.sellelio.common.bean.auth.school

data class GradeContent(
    var classes: List<Classe>,
    var gradeName: String,
    var gradeNum: Int,
    var id: Int,
    var note: Int,
    var schoolId: Int
)
