package com.sellelio.common.bean.member

import com.sellelio.common.bean.contact.Member

/**
 * Wraps a mutable list of Member; callers may add or remove entries in place.
 */
data class MemberList(
    var content: MutableList<Member>
)
