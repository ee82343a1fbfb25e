/*
 * Image getter for Html.fromHtml: returns NetworkUtil's drawable for each image source, bounded to
 * its minimum width and height, or null.
 */
package com.sellelio.course.activity

import android.graphics.drawable.Drawable
import android.text.Html

import com.sellelio.common.network.utils.NetworkUtil

internal object TopicReferenceImageGetter : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable? {
        val drawable = NetworkUtil.getImageNetwork(source)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        return drawable
    }
}
