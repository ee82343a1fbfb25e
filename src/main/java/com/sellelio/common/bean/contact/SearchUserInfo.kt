package com.sellelio.common.bean.contact

import java.io.Serializable

/**
 * 搜索到的用户信息实体
 */
data class SearchUserInfo(
    var avatar: String,
    var gender: Int,
    var groupLabelName: String,
    var groupRemark: String,
    var isFriend: Boolean,
    var memberId: Int,
    var nickname: String,
    var phone: String,
    var remark: String,
    var roles: String,
    var schoolName: String
): Serializable {
}
