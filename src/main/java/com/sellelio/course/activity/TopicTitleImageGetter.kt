/*
 * Html.fromHtml image getter: fetches each source's drawable from NetworkUtil and bounds it to its
 * minimum width and height.
 */
package com.sellelio.course.activity

import android.graphics.drawable.Drawable
import android.text.Html

import com.sellelio.common.network.utils.NetworkUtil

internal object TopicTitleImageGetter : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable? {
        val drawable = NetworkUtil.getImageNetwork(source)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        return drawable
    }
}
