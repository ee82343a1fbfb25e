package com.sellelio.common.utils.extend

import android.content.Context
import android.view.View

/**
 * The shared loading/empty view: it starts loading, switches to "no data" after 3 s, and a tap on
 * "no data" shows loading again and calls [listener].
 */
fun getEmptyView(context: Context, listener: () -> Unit): View =
    com.sellelio.common.adapter.getEmptyView(context, listener)

@JvmName("getEmptyViewOf")
fun Context.getEmptyView(listener: () -> Unit): View = getEmptyView(this, listener)
