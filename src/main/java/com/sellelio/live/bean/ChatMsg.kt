/*
 * Carries one chat message in mutable fields, none of which may be null.
 */
package com.sellelio.live.bean

data class ChatMsg(
    var mUserId: Int,  // 自己的id
    var fromUserId: Int,  //  说话人id
    var fromUserName: String,
    var msg: String,  // 说话的内容
)
