package com.sellelio.common.global

/** Flags shared between screens in this process. */
object GlobalKey {
    /** Set after an opus is uploaded; the opus lists reload on their next resume and clear it. */
    var isRefreshPublicOpus = false
    var isRefreshPrivateOpus = false
}
