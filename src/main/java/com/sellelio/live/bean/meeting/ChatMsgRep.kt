/*
 * Pairs a list of Content entries with an integer total; nothing here ties total to the list's
 * size.
 */
package com.sellelio.live.bean.meeting

data class ChatMsgRep(
    var content: List<Content>,
    var total: Int
)
