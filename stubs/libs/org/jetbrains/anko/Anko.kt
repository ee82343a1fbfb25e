// Stand-in for Anko (anko-commons): the top-level helpers the app calls. startActivity/stopService
// build an Intent from (key, value) pairs, runOnUiThread runs on the main thread, toast shows a short
// Toast, the view properties set colours and resources, and AnkoLogger logs under the class name.
package org.jetbrains.anko

import android.app.Activity
import android.app.Service
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Service> Context.stopService(vararg params: Pair<String, Any?>): Boolean =
    AnkoInternals.internalStopService(this, T::class.java, params)

/** Runs f at once on the main thread, otherwise posts it there. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/** Reads back only a plain colour background. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: throw UnsupportedOperationException("background is not a colour")
    set(v) = setBackgroundColor(v)

/** Write-only: a View does not keep the resource id of its background. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource cannot be read")
    set(v) = setBackgroundResource(v)

/** Write-only: a TextView does not keep the resource id of its colour. */
var TextView.textColorResource: Int
    @JvmName("getTextColorResourceProperty")
    get() = throw UnsupportedOperationException("textColorResource cannot be read")
    @JvmName("setTextColorResourceProperty")
    set(v) = setTextColorResource(v)

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName
}

fun AnkoLogger.info(message: Any?) {
    Log.i(loggerTag, message?.toString() ?: "null")
}

fun AnkoLogger.debug(message: Any?) {
    Log.d(loggerTag, message?.toString() ?: "null")
}
