/*
 * Shows a homework analysis web page full screen with the status bar hidden. initView builds the
 * address from AppConfig.getCosUrl(), the stored token and the homework and course ids in the
 * intent, logs it with the token masked, and loads it into the X5WebView. The Back key steps back
 * through the web view's history before leaving the activity, and onDestroy blanks, detaches and
 * destroys the web view.
 */
package com.sellelio.course.timetable.activity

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

class HomeworkSituationWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A zero-alpha hidden status bar with fitsSystemWindows off lets the page use the space
        // the status bar would take.
        ImmersionBar.with(this)
            .statusBarAlpha(0f)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .fitsSystemWindows(false)
            .init()
        setContentView(R.layout.activity_quebank)
        initView()
    }

    private fun initView() {
        // Missing extras default to 0, so the URL then carries homeworkId=0 or courseId=0.
        val homeWorkId = intent.getIntExtra("HOME_WORK_ID", 0)
        val courseId = intent.getIntExtra("COURSE_ID", 0)
        val reqUrl =
            AppConfig.getCosUrl() + "/homework/analysis_index.html" + "?token=" + MyMMkvUtils.getToken() + "&" + "homeworkId=$homeWorkId" + "&" + "courseId=$courseId"
        // 日志中隐藏token
        LogUtils.e("reqUrl", reqUrl.replace("token=" + MyMMkvUtils.getToken(), "token=***"))
        findViewById<X5WebView>(R.id.webView).loadUrl(reqUrl)
        // The callback is attached after loadUrl, and both handlers are empty, so progress and
        // finish events have no effect here.
        findViewById<X5WebView>(R.id.webView).setLoadCallback(object :
            X5WebView.LoadCallback {
            override fun onProgressChanged(progress: Int) {
            }

            override fun finish() {
            }
        })
    }

    //1.通过WebView的历史记录判断是否可以返回上一个网页
    //2.如果可以返回，回退网页，不退出Activity
    //3.如果不可以返回，直接关闭Activity
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only while history exists; otherwise the default handling closes
            // the activity.
            if (findViewById<X5WebView>(R.id.webView).canGoBack()) {
                findViewById<X5WebView>(R.id.webView).goBack() // 返回上一页面
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<X5WebView>(R.id.webView) != null) {
            // Loading an empty page and clearing history before the view is removed from its
            // parent and destroyed leaves it with no page content when torn down.
            findViewById<X5WebView>(R.id.webView).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            findViewById<X5WebView>(R.id.webView).clearHistory()
            val webView = findViewById<X5WebView>(R.id.webView)
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }
}
