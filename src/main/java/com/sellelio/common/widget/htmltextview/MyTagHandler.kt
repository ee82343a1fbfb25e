/*
 * Html.fromHtml hands handleTag the tags it does not convert itself. All the work runs once, on
 * the closing html tag, after the image spans ahead of it are in output.
 */
package com.sellelio.common.widget.htmltextview

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import cc.shinichi.library.ImagePreview
import org.xml.sax.XMLReader

/**
 * Makes the pictures of a question's html text tappable: when the document closes, each picture
 * opens the picture preview at its place among all the text's pictures.
 */
class MyTagHandler(private val context: Context) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        if (opening || !tag.equals("html", ignoreCase = true)) return
        // Sorting by start makes the indices follow the text's reading order.
        val images = output.getSpans(0, output.length, ImageSpan::class.java)
            .sortedBy { output.getSpanStart(it) }
        val sources = images.mapNotNull { it.source }
        images.forEach { image ->
            val source = image.source ?: return@forEach
            output.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ImagePreview.getInstance()
                        .setContext(context)
                        .setIndex(sources.indexOf(source))
                        .setImageList(sources)
                        .start()
                }
            }, output.getSpanStart(image), output.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
