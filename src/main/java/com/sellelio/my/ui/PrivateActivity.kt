/*
 * Shows the privacy policy page in a WebView. onCreate sets the activity_protocol layout, and
 * initView then titles the toolbar, configures mWebView and loads the page. onKeyDown makes the
 * back key step through the WebView's history before closing the screen.
 */
package com.sellelio.my.ui

import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.views.CommonToolbar
import com.sellelio.my.R
import kotlinx.android.synthetic.main.activity_protocol.*

@Route(path = "/protocol/Private")
class PrivateActivity : WhiteBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        initView()
    }

    private fun initView() {
        // The ?. skips setting the title when the layout has no view with this id.
        val toolbar = findViewById<CommonToolbar>(R.id.toolbar_title)
        toolbar?.setTitle("隐私政策")
        // An empty WebViewClient keeps links clicked in the page loading inside mWebView instead
        // of handing them to another app.
        mWebView.webViewClient = object : WebViewClient() {

        }
        val webSettings: WebSettings = mWebView.getSettings()
        webSettings.setJavaScriptEnabled(true) //支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true) //允许js自动打开窗口
        webSettings.setAppCacheEnabled(true) //开启应用程序的缓存
        webSettings.setSupportZoom(true) //放大缩小
        webSettings.setUseWideViewPort(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setDisplayZoomControls(true) // 显示缩放按钮
        webSettings.setDefaultFontSize(12)


        mWebView.loadUrl("https://static.example/default/privacyprotocol.html")
    }

    // For example, after following one link, the first back press returns to the policy page and
    // the second calls finish. The back key is reported as handled in both cases, and other keys
    // return false.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退回
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
            return true
        }
        return false
    }
}
