package com.sellelio.common.bean.auth

/**
 * Answer of course/share/teacher/allSubject: every subject a shared teacher can pick.
 */
data class AllSubjectBean(
    var subjectList: List<Subject>
)
