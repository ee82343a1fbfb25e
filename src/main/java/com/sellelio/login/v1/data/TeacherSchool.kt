/*
 * Pairs a mutable list of school records with a total count; nothing here keeps total equal to the
 * list size.
 */
package com.sellelio.login.v1.data

data class TeacherSchool(
    var content: MutableList<TeacherSchoolBean>,
    var total: Int
)
