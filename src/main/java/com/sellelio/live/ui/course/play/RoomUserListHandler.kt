/*
 * A function object that takes a nullable room user list. Its invoke ignores the list, so nothing
 * is updated.
 */
package com.sellelio.live.ui.course.play

import com.sellelio.live.bean.RoomUserList

/**
 * 房间内 用户列表 更新方法
 * */
internal object RoomUserListHandler : (List<RoomUserList>?) -> Unit {
    override fun invoke(list: List<RoomUserList>?) {
    }
}
