/*
 * Pairs a mutable item list with a total count that is stored separately rather than taken from
 * the list size; both default to empty and zero.
 */
package com.sellelio.common.bean

data class BaseContentBean<T>(
    val content: MutableList<T> = mutableListOf(),
    val total: Int = 0
)
