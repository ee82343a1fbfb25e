package com.sellelio.common.bean.register

/**
 * total is separate from content, so it may differ from content.size.
 */
data class SubjectContext(
    var content: List<ClassSubject>,
    var total: Int
)
