/*
 * Shows a homework list web page full screen in an X5WebView. The page address is built from the
 * configured base address plus the stored token and student id. onCreate hides the status bar
 * before inflating the layout, then initView loads the page and registers a JsApi object for the
 * page's scripts. The back key steps back through the web view's history before it leaves the
 * activity, and onDestroy empties and detaches the view before destroying it.
 */
package com.sellelio.course.home.onlinetest.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.config.AppConfig
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.h5.JsApi
import com.sellelio.common.views.widget.X5WebView
import com.sellelio.course.R
import kotlinx.android.synthetic.main.activity_quebank.*

class HomeworkWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarAlpha(0f).hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .fitsSystemWindows(false).init()
        setContentView(R.layout.activity_quebank)
        initView()
    }

    private fun initView() {
        var requrl =AppConfig.getCosUrl() + "/homework/studentHomeList.html"
        // Token and student id are appended as stored, with no encoding, so the page receives them
        // exactly as MyMMkvUtils returns them.
        requrl+="?token=${MyMMkvUtils.getToken()}&studentId=${MyMMkvUtils.getStudentId()}"
        // The token is left out of the log
        LogUtils.e("reqUrl", requrl.substringBefore("?token="))

        webView.loadUrl(requrl)
        // The bridge object is registered after loadUrl has been called, not before.
        webView.addJavascriptObject(JsApi(), null)
        webView.setLoadCallback(object : X5WebView.LoadCallback {
            override fun onProgressChanged(progress: Int) {

            }

            override fun finish() {

            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only while the web view has history; on the first page it falls through
        // and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach and release the web view so it does not outlive the activity
        webView?.let {
            // The order is to blank the content, clear history, detach the view from its parent,
            // then destroy it, so destroy never runs on an attached view.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearHistory()
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }
}
