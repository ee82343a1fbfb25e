package com.sellelio.common.bean.register

/**
 * Groups one grade's classes; classes is mutable so it can be edited in place.
 */
data class SchoolClassContent(
    var classes: MutableList<Classe>,
    var gradeName: String,
    var gradeNum: Int,
    var id: Int,
    var note: Int,
    var schoolId: Int
)
