/*
 * Immutable holder pairing two strings, cosUrl and url; equality compares both fields.
 */
package com.sellelio.common.bean.file

data class DocListBean(
    val cosUrl: String,
    val url: String
)
