package com.sellelio.common.utils.extend

import android.text.Html
import android.widget.TextView
import com.sellelio.common.utils.imageload.CourseImageGetter
import com.sellelio.common.utils.imageload.ItemImageGetter

/** Shows [html] (a question title or answer) with its pictures. */
fun TextView.setFromHtml(html: String?) {
    text = Html.fromHtml(html ?: "", CourseImageGetter(this), null)
}

@JvmName("setFromHtmlOn")
fun setFromHtml(textView: TextView, html: String?) = textView.setFromHtml(html)

/** Shows [html] (an option's content) with its pictures. */
fun TextView.setFromHtml2(html: String?) {
    text = Html.fromHtml(html ?: "", ItemImageGetter(this), null)
}
