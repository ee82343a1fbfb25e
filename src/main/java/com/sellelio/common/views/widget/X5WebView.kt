package com.sellelio.common.views.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/*
* The app's page view for its H5 screens (question bank, homework): JavaScript and DOM storage on,
* links open in the view itself; the load callback hears the progress and the end of each page.
* */
@SuppressLint("SetJavaScriptEnabled")
class X5WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface LoadCallback {
        fun onProgressChanged(progress: Int)
        fun finish()
    }

    private var loadCallback: LoadCallback? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                loadCallback?.finish()
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                loadCallback?.onProgressChanged(newProgress)
            }
        }
    }

    fun setLoadCallback(callback: LoadCallback) {
        loadCallback = callback
    }

    /** Makes the object's @JavascriptInterface methods callable from the page, under its namespace or, with none, under "android" as the app's other pages find their bridge. */
    fun addJavascriptObject(obj: Any, namespace: String?) {
        addJavascriptInterface(obj, namespace ?: "android")
    }
}
