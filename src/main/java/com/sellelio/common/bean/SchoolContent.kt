/*
 * Groups a list of SchoolBean entries with a separate integer total count.
 */
package com.sellelio.common.bean

data class SchoolContent(
    var content: List<SchoolBean>,
    var total: Int
)
