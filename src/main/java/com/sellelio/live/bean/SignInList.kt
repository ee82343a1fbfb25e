/*
 * Holds four read-only lists, paired by element type.
 */
package com.sellelio.live.bean

/**
 * repliedList and unRepliedList hold Replied, while signedList and unSignedList hold Signed.
 */
data class SignInList(
    val repliedList: List<Replied>,
    val signedList: List<Signed>,
    val unRepliedList: List<Replied>,
    val unSignedList: List<Signed>
)
