/*
 * Shows a web page inside the app: the URL and the title text come from the launching intent's
 * "URLFULLPATH" and "TITLE_Center" extras. initView binds the title, web view and progress bar,
 * and initData then uses them, so it has to run after initView. A WebChromeClient drives the
 * progress bar, and MyWebViewClient stops loading when a page has a certificate error.
 */
package com.sellelio.course.timetable.activity

import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R

class WebViewResActivity : BaseLoadingActivity() {
    /**
     * These three views are bound in initView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_center: TextView
    lateinit var web_view: WebView
    lateinit var progress_bar: ProgressBar
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        web_view = findViewById(R.id.web_view)
        progress_bar = findViewById(R.id.progress_bar)
    }

    override fun initData() {
        val url = intent.getStringExtra("URLFULLPATH")
        tv_center.text = intent.getStringExtra("TITLE_Center")
        web_view.webViewClient = MyWebViewClient()
        // Copies load progress (0 to 100) into the bar. For example, 50 leaves it half full, while
        // 99 or 100 hides it, and this class never makes it visible again.
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                if (newProgress >= 99) {
                    progress_bar.visibility = View.GONE
                }
            }

        }
        // These settings are applied before loadUrl so that the first page load already runs with
        // JavaScript, script-opened windows and DOM storage.
        web_view.settings.javaScriptEnabled = true
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view.settings.domStorageEnabled = true
        web_view.loadUrl(url)
    }

    override fun initListener() {
    }

    override fun onClick(viewId: Int) {
    }

    override fun onErrorClick(v: View) {
    }

    /**
     * Set as the web view's client in initData. Of its callbacks, only the certificate-error one
     * changes behaviour.
     */
    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // 证书无效时拒绝加载
            handler?.cancel()
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }
    }
}
