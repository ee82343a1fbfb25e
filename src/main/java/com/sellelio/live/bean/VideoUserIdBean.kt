/*
 * Mutable string user id and integer type; changing either property also changes equality and
 * hashCode.
 */
package com.sellelio.live.bean

data class VideoUserIdBean(var userId: String, var type: Int)
