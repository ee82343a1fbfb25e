/*
 * Plain data holder for one group file entry; all ten properties are mutable and non-null.
 */
package com.sellelio.common.bean.contact.group

data class GroupFileBody(
    var coverUrl: String,
    var groupId: String,
    var id: Int,
    var key: String,
    var memberId: Int,
    var name: String,
    var size: Int,
    var type: String,
    var url: String,
    var createTime: Long
)
