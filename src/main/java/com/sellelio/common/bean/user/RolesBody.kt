/*
 * Holds a role record: ids, parent id, note and Long timestamps.
 */
package com.sellelio.common.bean.user

data class RolesBody(
    val code: String,
    val createTime: Long,
    val id: Int,
    val name: String,
    val note: String,
    val parentId: Int,
    val updateTime: Long
)
