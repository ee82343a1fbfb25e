/*
 * Shows the user agreement page in a WebView. The setup matches the privacy screen but sets no
 * toolbar title. onCreate sets activity_protocol, initView configures mWebView and loads the page,
 * and onKeyDown sends the back key into WebView history first.
 */
package com.sellelio.my.ui

import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.my.R
import kotlinx.android.synthetic.main.activity_protocol.*

@Route(path = "/protocol/Protocol")
class ProtocolActivity : WhiteBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        initView()
    }

    private fun initView() {
        // An empty client keeps navigation from page links inside mWebView rather than in an
        // external app.
        mWebView.webViewClient = object : WebViewClient() {

        }
        val webSettings: WebSettings = mWebView.getSettings()
        webSettings.setJavaScriptEnabled(true) //支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true) //允许js自动打开窗口
        webSettings.setAppCacheEnabled(true) //开启应用程序的缓存
        webSettings.setSupportZoom(true) //放大缩小
        // Makes the WebView honour the page's viewport meta tag instead of using the device width
        // directly.
        webSettings.setUseWideViewPort(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setDisplayZoomControls(true) // 显示缩放按钮
        webSettings.setDefaultFontSize(12)


        mWebView.loadUrl("https://static.example/default/userprotocol.html")
    }

    // Back is consumed even when it closes the screen via finish, while any other key returns
    // false.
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
