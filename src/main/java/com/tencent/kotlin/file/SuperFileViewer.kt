/*
 * Fills the view with one vertical, scrollable stack chosen by the file's extension, compared in
 * lower case. A PDF shows each page as a bitmap, a .txt file shows its whole text, and any other
 * extension shows only the file name. displayFile first calls onStopDisplay, so a repeat call
 * closes the earlier PdfRenderer and removes the old views before it builds new ones.
 */
package com.tencent.kotlin.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.io.File

/**
 * Shows a document inside FileDisplayActivity: the pages of a PDF, the text of a text file, the
 * name of any other office file.
 */
class SuperFileViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Non-null only while a PDF is shown. displayFile sets it so that onStopDisplay can close it
     * later.
     */
    private var renderer: PdfRenderer? = null

    fun displayFile(file: File) {
        onStopDisplay()
        val pages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        when (file.extension.lowercase()) {
            "pdf" -> {
                // Opens the file read-only. A missing or unreadable file throws here, before
                // renderer is assigned.
                val pdf = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
                renderer = pdf
                // Renders every page up front, so a 20-page PDF makes 20 full-size bitmaps before
                // anything is on screen. use closes each page before the next is opened, because
                // PdfRenderer allows only one open page at a time.
                for (i in 0 until pdf.pageCount) {
                    pdf.openPage(i).use { page ->
                        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                        // A fresh ARGB_8888 bitmap is transparent, so it is filled with white
                        // first; areas the page leaves unpainted then show white.
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        pages.addView(ImageView(context).apply { adjustViewBounds = true; setImageBitmap(bitmap) })
                    }
                }
            }
            "txt" -> pages.addView(TextView(context).apply { text = file.readText() })
            else -> pages.addView(TextView(context).apply { text = file.name })
        }
        // A ScrollView takes a single child, so all pages go into the one LinearLayout.
        addView(ScrollView(context).apply { addView(pages) })
    }

    fun onStopDisplay() {
        // With no PDF shown, renderer is null, and the call only removes views.
        renderer?.close()
        renderer = null
        removeAllViews()
    }
}
