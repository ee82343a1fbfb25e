/*
 * Wraps a list of Content entries together with a separate integer total field.
 */
package com.sellelio.live.bean.pingjia

data class PingjiaData(
    val content: List<Content>,
    val total: Int
)
