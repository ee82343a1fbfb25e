/*
 * A singleton function object that takes a mutable list of RoomUserList; invoking it does nothing
 * with the list.
 */
package com.sellelio.live.ui.course.live

import com.sellelio.live.bean.RoomUserList

object OnlineUserListHandler : (MutableList<RoomUserList>) -> Unit {
    override fun invoke(it: MutableList<RoomUserList>) {

    }
}
