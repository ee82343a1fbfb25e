package com.sellelio.common.bean.contact

import java.io.Serializable

/**
 * 群成员信息实体
 */
data class Member(
    var avatar: String = "",
    var gender: Int = 0,
    var groupRemark: String = "",
    var groupRole: String = "",
    var isFriend: Boolean = true,
    var memberId: Int,
    var nickname: String = "",
    var phone: String = "",
    var remark: String = "",
    var roles: String = "",
    var schoolName: String = ""
) : Serializable {
}
