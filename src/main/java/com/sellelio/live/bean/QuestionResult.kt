/*
 * Immutable result holder; userOptions is typed Any, so readers must check or cast its runtime
 * type.
 */
package com.sellelio.live.bean

data class QuestionResult(
        val onlineUserIds: List<Int>,
        val options: List<String>,
        val userOptions: Any
)
