/*
 * Mutable data holder for one school grade and the Classe entries it contains.
 */
package com.sellelio.common.bean.auth

import com.sellelio.common.bean.auth.school.Classe

data class Grade(
    var classes: List<Classe>,
    var gradeName: String,
    var gradeNum: Int,
    var id: Int,
    var note: Int,
    var schoolId: Int
)
