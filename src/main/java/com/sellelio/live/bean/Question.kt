/*
 * Immutable data class with five required values; questionId is a String while roomId is an Int.
 */
package com.sellelio.live.bean

data class Question(
        val duration: Int,
        val multipleChoice: Boolean,
        val optionCount: Int,
        val questionId: String,
        val roomId: Int
)
