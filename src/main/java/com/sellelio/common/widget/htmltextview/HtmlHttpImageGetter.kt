package com.sellelio.common.widget.htmltextview

import android.widget.TextView
import com.sellelio.common.utils.imageload.ItemImageGetter

/**
 * Html.ImageGetter that loads each <img> of [textView]'s HTML over HTTP and shows it in the text
 * once loaded (the loading is ItemImageGetter's).
 */
class HtmlHttpImageGetter(textView: TextView) : ItemImageGetter(textView)
