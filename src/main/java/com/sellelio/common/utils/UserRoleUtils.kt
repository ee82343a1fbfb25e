package com.sellelio.common.utils

/**
 * Role codes as stored on a user ("TEACHER,PARENTS," style, comma separated) in Chinese.
 */
object UserRoleUtils {
    private val NAMES = mapOf("TEACHER" to "教师", "PARENTS" to "家长", "STUDENT" to "学生")

    /** "TEACHER,PARENTS," gives "教师,家长"; unknown codes are kept as they are. */
    @JvmStatic
    fun role2Chinese(roles: String?): String =
        roles.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .joinToString(",") { NAMES[it] ?: it }
}
