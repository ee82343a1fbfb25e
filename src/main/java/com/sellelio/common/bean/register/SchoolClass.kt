package com.sellelio.common.bean.register

/**
 * total is stored apart from content, so it can differ from content.size.
 */
data class SchoolClass(
    var content: MutableList<SchoolClassContent>,
    var total: Int
)
