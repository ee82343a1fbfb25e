/*
 * Pairs a mutable list of Content entries with a separate total count.
 */
package com.sellelio.live.bean

data class AllLiveHistoryBean(
    val content: MutableList<Content>,
    val total: Int
)
