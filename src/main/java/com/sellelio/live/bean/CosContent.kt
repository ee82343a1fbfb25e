/*
 * Wraps a list of CosFileBody items with a total that defaults to zero.
 */
package com.sellelio.live.bean

data class CosContent(var content: List<CosFileBody>, var total: Int = 0,)
