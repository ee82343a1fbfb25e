package com.sellelio.common.utils.imageload

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Html.ImageGetter for question and option text shown in [textView]. Every <img> gets an empty
 * drawable at once (so Html.fromHtml may run on any thread); the picture is then loaded with Glide,
 * shrunk to the text width when wider, and the text is set again so the lines make room for it.
 */
open class ItemImageGetter(private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = HolderDrawable()
        textView.post {
            Glide.with(textView).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    var width = resource.width
                    var height = resource.height
                    val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
                    if (maxWidth in 1 until width) {
                        height = height * maxWidth / width
                        width = maxWidth
                    }
                    val picture = BitmapDrawable(textView.resources, resource)
                    picture.setBounds(0, 0, width, height)
                    holder.picture = picture
                    holder.setBounds(0, 0, width, height)
                    textView.text = textView.text
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
        return holder
    }

    /** Stands in for the picture in the text until it has loaded. */
    private class HolderDrawable : Drawable() {
        var picture: Drawable? = null

        override fun draw(canvas: Canvas) {
            picture?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
