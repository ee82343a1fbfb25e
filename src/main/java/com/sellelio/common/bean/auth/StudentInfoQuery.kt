/*
 * Pairs a list of StudentInfoContent with a total that nothing here ties to the list's size.
 */
package com.sellelio.common.bean.auth

data class StudentInfoQuery(
    var content: List<StudentInfoContent>,
    var total: Int
)
