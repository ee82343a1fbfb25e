/*
 * Immutable cosUrl and url pair; same shape as DocListBean but a separate type.
 */
package com.sellelio.common.bean.file

data class MultiMediaBean(
    val cosUrl: String,
    val url: String
)
