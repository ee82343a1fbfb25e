/*
 * Shows a teaching plan page in a WebView, with a centre title and a load progress bar, and offers
 * a button that leads on to requesting access. initView binds the lateinit views that initListener
 * and initData then use, so it has to run before them. initData reads the launch extras, decides
 * whether the request button shows, installs the WebView clients, and either loads the given URL
 * or shows a fixed notice. The content id and apply type read there are passed on unchanged when
 * the button opens RequestAuthorityActivity.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.net.http.SslError
import android.text.Html
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R

class WebViewTeachPlanActivity : BaseLoadingActivity() {

    var applyType = 0
    var contentId = 0
    var auditStatus = 0
    var shareType = 0

    lateinit var tv_center: TextView
    lateinit var web_view: WebView
    lateinit var progress_bar: ProgressBar
    lateinit var btn_req_authority: Button


    override fun setTitleLayoutId() = R.layout.title_single_text
    override fun setBodyLayoutId() = R.layout.activity_share_teach_plan_webview

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        web_view = findViewById(R.id.web_view)
        progress_bar = findViewById(R.id.progress_bar)
        btn_req_authority = findViewById(R.id.btn_req_authority)
    }

    override fun initListener() {
        btn_req_authority.setOnClickListener(this)
    }

    override fun initData() {
        // Each missing extra leaves its field at 0, and that 0 then drives the checks below.
        applyType = intent.getIntExtra("APPLY_TYPE", 0)
        shareType = intent.getIntExtra("COURSE_SHARE_TYPE", 0)
        contentId = intent.getIntExtra("CONTENT_ID", 0)
        auditStatus = intent.getIntExtra("AUDIT_STATUS", 0)
        // Only audit statuses 1 and 2 leave the button's visibility untouched. Any other value,
        // including the default 0 from a missing extra, shows it.
        if (auditStatus != 1 && auditStatus != 2) {
            btn_req_authority.visibility = View.VISIBLE
        }

        // This may be null when the extra is absent, but it is only used when shareType is not 2.
        val url = intent.getStringExtra("URLFULLPATH")
        tv_center.text = intent.getStringExtra("TITLE_Center")
        web_view.webViewClient = MyWebViewClient()
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                // The bar is hidden once progress reaches 99 or 100. Nothing here makes it visible
                // again, so later loads in this activity show no bar.
                if (newProgress >= 99) {
                    progress_bar.visibility = View.GONE
                }
            }
        }

        web_view.settings.javaScriptEnabled = true
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view.settings.domStorageEnabled = true
        // Share type 2 shows the fixed notice and never loads the URL. Every other value,
        // including 0, loads it.
        if (shareType != 2) {
            web_view.loadUrl(url)
        } else {
            val spanned = Html.fromHtml("无法查看，请申请授权")
            // Concatenating the Spanned with an empty string turns it back into plain text, so any
            // markup is dropped. A null base URL loads the notice as about:blank.
            web_view.loadDataWithBaseURL(null, "" + spanned, "text/html", "utf-8", null)
        }
    }

    override fun onErrorClick(v: View) {
    }

    /**
     * Only the request button is handled. It forwards the content id and apply type under the same
     * extra keys they arrived with.
     */
    override fun onClick(v: Int) {
        when (v) {
            R.id.btn_req_authority -> {
                val intent = Intent(this@WebViewTeachPlanActivity, RequestAuthorityActivity::class.java)
                intent.putExtra("CONTENT_ID", contentId)
                intent.putExtra("APPLY_TYPE", applyType)
                startActivity(intent)
            }
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
            // Any SSL error cancels the load instead of proceeding, so that page is not shown.
            handler?.cancel()
        }

        override fun onPageFinished(view: WebView, url: String) {
        }
    }


}
