/*
 * Shows a teaching-plan page inside a WebView, with a title and an optional button for requesting
 * access. initView binds the views and initData reads them, so initView must run first. initData
 * takes the type, content id, audit status, URL and title from the launching Intent, sets up the
 * web clients and settings, and then either loads the URL or shows a fixed notice. Tapping the
 * button opens RequestAuthorityActivity with the content id and apply type that initData stored.
 */
package com.sellelio.home.activity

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
    lateinit var tv_center: TextView
    lateinit var web_view: WebView
    lateinit var progress_bar: ProgressBar
    lateinit var btn_req_authority: Button
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_share_teach_plan_webview
    }

    override fun onErrorClick(v: View) {

    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        web_view = findViewById(R.id.web_view)
        progress_bar = findViewById(R.id.progress_bar)
        btn_req_authority = findViewById(R.id.btn_req_authority)
    }

    override fun initListener() {
        // The activity itself is the listener, so clicks arrive in onClick(id) below.
        btn_req_authority.setOnClickListener(this)
    }

    private var applyType = 0//申请类型

    fun getApplyType(): Int {
        return applyType
    }

    fun setApplyType(applyType: Int) {
        this.applyType = applyType
    }

    private var contentId = 0//内容id

    fun getContentId(): Int {
        return contentId
    }

    fun setContentId(contentId: Int) {
        this.contentId = contentId
    }

    private var auditStatus = 0//审核状态

    fun getAuditStatus(): Int {
        return auditStatus
    }

    fun setAuditStatus(auditStatus: Int) {
        this.auditStatus = auditStatus
    }

    private var shareType: Int = 0 //共享类型，2需授权

    fun getShareType(): Int {
        return shareType
    }

    fun setShareType(shareType: Int) {
        this.shareType = shareType
    }

    /**
     * Every Int extra defaults to 0 when absent, so a bare Intent gives type 0, id 0 and audit
     * status 0.
     */
    override fun initData() {
        applyType = intent.getIntExtra("APPLY_TYPE", 0)
        shareType = intent.getIntExtra("COURSE_SHARE_TYPE", 0)
        contentId = intent.getIntExtra("CONTENT_ID", 0)
        val urlFullPath = intent.getStringExtra("URLFULLPATH")
        auditStatus = intent.getIntExtra("AUDIT_STATUS", 0)
        // Any status other than 1 or 2 shows the button. For example, a missing extra gives 0, so
        // the button shows; with 1 or 2 it keeps its visibility from the layout.
        if (auditStatus != 1 && auditStatus != 2) {
            btn_req_authority.visibility = View.VISIBLE
        }
        tv_center.text = intent.getStringExtra("TITLE_Center")
        // This client cancels on any SSL error, so pages with certificate problems do not load.
        MyWebViewClient().run {
            web_view.webViewClient = this
        }
        object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                // The bar hides once progress reaches 99 or more, because the last callback may
                // not report exactly 100.
                if (newProgress>=99){
                    progress_bar.visibility = View.GONE
                }
            }
        }.run {
            web_view.webChromeClient = this
        }
        // These settings are applied before any load call below, so page scripts and DOM storage
        // work from the first load.
        web_view.settings.javaScriptEnabled = true
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true

        web_view.settings.domStorageEnabled = true

        // Share type 2 never loads the URL. Html.fromHtml(...).toString() reduces the notice to
        // plain text, which is then loaded as the document with no base URL.
        if (shareType == 2){
            val html = Html.fromHtml("无法查看，请申请授权")
            web_view.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
        }else{
            web_view.loadUrl(urlFullPath)
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
        }

        //缩放发生改变
        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        // 处理https请求
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()    //证书有误时终止访问
        }

    }

    /**
     * Only the request button is handled; it forwards the values captured in initData, which stay
     * 0 if the Intent lacked them.
     */
    override fun onClick(id: Int) {
        when (id) {
            R.id.btn_req_authority -> {//申请授权
                val requestAuthorityIntent = Intent(this, RequestAuthorityActivity::class.java)
                requestAuthorityIntent.putExtra("CONTENT_ID", contentId)
                requestAuthorityIntent.putExtra("APPLY_TYPE", applyType)
                startActivity(requestAuthorityIntent)
            }
        }
    }

}
