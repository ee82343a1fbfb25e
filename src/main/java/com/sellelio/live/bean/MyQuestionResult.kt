package com.sellelio.live.bean

/**
 * The data of a "replyQuestion" room message: the letters one attendee chose on an answer card.
 */
data class MyQuestionResult(
    var options: MutableList<String> = mutableListOf()
)
