/*
 * Holds one honor as an image URL string, the element type of SettledPostData.honorList.
 */
package com.sellelio.my.ui.bean

data class Honor(
    var honorImageUrl: String
)
