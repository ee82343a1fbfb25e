/*
 * Top-level result pairing a list of grade entries with a total count.
 */
package com.sellelio.common.bean.auth.school

data class SchoolClassBean (var content: List<GradeContent>, var total: Int)
