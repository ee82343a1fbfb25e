/*
 * Shows the question bank web page full screen in an X5WebView. It works like the homework screen,
 * but loads index.html with the school id in place of the student id, logs at info level and
 * registers no script bridge. The status bar is hidden before the layout is set. Back steps
 * through the page history first, and destroy clears and detaches the web view.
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
import com.sellelio.common.views.widget.X5WebView
import com.sellelio.course.R
import kotlinx.android.synthetic.main.activity_quebank.*

class QueBankActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarAlpha(0f).hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .fitsSystemWindows(false).init()
        setContentView(R.layout.activity_quebank)
        initView()
    }

    private fun initView() {
        var requrl =AppConfig.getCosUrl() + "/homework/index.html"
        // The query string is joined by plain concatenation, so the token and school id go into
        // the address unencoded.
        requrl+="?token=${MyMMkvUtils.getToken()}&schoolId=${MyMMkvUtils.getSchoolId()}"
        // The token is left out of the log
        LogUtils.i("reqUrl", requrl.substringBefore("?token="))
        webView.loadUrl(requrl)
        webView.setLoadCallback(object : X5WebView.LoadCallback {
            override fun onProgressChanged(progress: Int) {

            }

            override fun finish() {

            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is kept inside the web view while it can go back; otherwise the default handling
        // closes the screen.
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
            // Blank content is loaded before history is cleared and the view is removed and
            // destroyed, so no page stays live after the activity ends.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearHistory()
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }
}
