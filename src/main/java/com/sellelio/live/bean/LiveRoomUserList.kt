/*
 * Holds room user entries with a total that is stored apart from the list's size.
 */
package com.sellelio.live.bean

data class LiveRoomUserList(
    val content: List<RoomUserList>,
    var total: Int
)
