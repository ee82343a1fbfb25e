/*
 * Process-wide mutable holder whose fields stay null and zero until assigned.
 */
package com.sellelio.live.common

/**
 * 共享进入房间的信息
 */
object ContentRoomStatus {
    /**
     * 创建人
     */
    var createUser: String? = null
    var startTime = 0L
}
