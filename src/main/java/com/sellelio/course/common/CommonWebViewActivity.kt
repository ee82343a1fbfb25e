/*
 * Shows one URL, taken from the "url" intent extra, in a full-screen X5WebView. show() starts the
 * activity. onCreate hides the status bar and wipes cookies, web storage, saved logins, form data,
 * icons and geolocation grants before the page loads, so each opening begins with no stored web
 * state. Back presses walk the page history before leaving the screen. onDestroy blanks the view,
 * detaches it and destroys it.
 */
package com.sellelio.course.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.common.views.widget.X5WebView
import com.sellelio.course.R
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.GeolocationPermissions
import com.tencent.smtt.sdk.WebIconDatabase
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebViewDatabase

class CommonWebViewActivity : AppCompatActivity() {

    private var url: String? = null

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this
         * screen; initView reads the URL back under the same "url" key.
         */
        fun show(context: Context, url: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("url", url)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarAlpha(0f).hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .fitsSystemWindows(false).init()
        // The layout must hold an X5WebView with id webView, because every later findViewById call
        // looks it up by that id.
        setContentView(R.layout.activity_quebank)
        // Clearing runs before initView, so the first load already finds the cookie and storage
        // stores emptied.
        clearCache()
        initView()
    }

    private fun clearCache() {
        // 清除cookie
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
        WebViewDatabase.getInstance(this).clearUsernamePassword()
        WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword()
        WebViewDatabase.getInstance(this).clearFormData()
        WebIconDatabase.getInstance().removeAllIcons()
        GeolocationPermissions.getInstance().clearAll()
    }

    private fun initView() {
        // A missing extra yields an empty string rather than null, and that string is what gets
        // logged and loaded.
        url = intent.getStringExtra("url") ?: ""
        LogUtils.i("CommonWebViewActivity", url)
        findViewById<X5WebView>(R.id.webView).loadUrl(url) //加载url

        findViewById<X5WebView>(R.id.webView).setLoadCallback(object : X5WebView.LoadCallback {
            override fun onProgressChanged(newProgress: Int) {

            }

            override fun finish() {

            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only while the page has history; otherwise the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<X5WebView>(R.id.webView).canGoBack()) {
            findViewById<X5WebView>(R.id.webView).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<X5WebView>(R.id.webView)?.apply {
            // Swapping in blank HTML stops the current page before the view is detached and
            // destroyed; these steps run after super.onDestroy().
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory() //清除历史
            (parent as ViewGroup).removeView(this) //每次结束需要讲WebView 从 ViewGroup中移除
            destroy() //销毁
        }
    }
}
