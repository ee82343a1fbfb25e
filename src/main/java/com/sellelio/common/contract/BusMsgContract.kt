package com.sellelio.common.contract

/** LiveEventBus keys posted when a main tab is shown. */
object BusMsgContract {
    const val MSG_LIVE = "MSG_LIVE"
    const val MSG_MY = "MSG_MY"
}
