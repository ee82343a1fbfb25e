/*
 * Holds two URL strings, cosUrl and url, as one value.
 */
package com.sellelio.my.ui.bean

data class SettledShare(
    var cosUrl: String,
    var url: String
)
