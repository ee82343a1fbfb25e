package com.sellelio.live.bean

/**
 * userId  如果是本地 则为  我 的userId 如果是远程 则为 对方的userId
 * isParent  是否是 本地 true 是
 * streamType 流类型  0=自己的流 2=远端用户流 1=老师流    -1 =自己旁路流
 */
data class VideoBean(var userId: String, var isParent: Boolean, var streamType: Int)
