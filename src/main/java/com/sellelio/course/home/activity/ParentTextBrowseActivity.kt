/*
 * Shows one parent-class article. It reads a center title and a serialized
 * HomeModel.ParentClassBean from the launching intent, then uses ParentClassLikeModel to fetch the
 * article details and the user's like status by the bean's parentClassId. The details response
 * fills the read-count and time labels and loads the article URL into a WebView, whose client
 * cancels any page with a certificate error. The like icon's tag holds the current like state as a
 * Boolean, and a click on the icon sends either a like or a cancel request, then flips the image
 * and the tag on success.
 */
package com.sellelio.course.home.activity

import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.home.model.ParentClassLikeModel
import com.sellelio.network.bean.AppResponseBody

import java.text.SimpleDateFormat

class ParentTextBrowseActivity : BaseLoadingActivity() {
    /**
     * These views are lateinit and bound in initView, so any code that touches them before
     * initView has run throws.
     */
    lateinit var web_view: WebView
    lateinit var tv_center: TextView
    lateinit var tv_big_title: TextView
    lateinit var tv_read_num: TextView
    lateinit var tv_time: TextView
    lateinit var iv_add_like: ImageView
    /**
     * Formats the article creation time as month-day hour:minute, with no year, in the default
     * locale.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("MM-dd HH:mm")

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_parent_text_browse
    }

    override fun initView() {
        web_view = findViewById(R.id.web_view)
        tv_center = findViewById(R.id.tv_center)
        tv_big_title = findViewById(R.id.tv_big_title)
        tv_read_num = findViewById(R.id.tv_read_num)
        tv_time = findViewById(R.id.tv_time)
        iv_add_like = findViewById(R.id.iv_add_like)
    }

    override fun initListener() {
        iv_add_like.setOnClickListener(this)
    }

    /**
     * Both are assigned in initData, and refresh and onClick read them, so neither may run before
     * initData.
     */
    lateinit var parentClassLikeModel: ParentClassLikeModel
    lateinit var parentClassBean: HomeModel.ParentClassBean
    override fun initData() {
        parentClassLikeModel = ViewModelProviders.of(this).get(ParentClassLikeModel::class.java)
        val stringExtra = intent.getStringExtra("TITLE_Center")
        tv_center.text = stringExtra
        // The cast throws if the extra is missing or holds another type, because the target type
        // is non-null.
        parentClassBean =
            intent.getSerializableExtra("PARENT_CLASS_BEAN") as HomeModel.ParentClassBean
        tv_big_title.text = parentClassBean.title
        val settings = web_view.settings
        settings.javaScriptEnabled = true // 使用JS
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        web_view.settings.domStorageEnabled = true
        // The client is set before refresh loads a URL, so the SSL rule below applies from the
        // first page on.
        web_view.webViewClient = MyWebViewClient()

        refresh()
    }

    /**
     * Fires two independent requests. Only the details request switches between the loading,
     * normal and error views. If the like-status request fails, the icon and tag keep their
     * previous values, which on first load means a null tag.
     */
    private fun refresh() {
        showLoadingView()
        parentClassLikeModel.parentClassInfo(
            parentClassBean.parentClassId,
            object :
                DataCallBack<AppResponseBody<HomeModel.ParentClassBean>, HomeModel.ParentClassBean>() {
                override fun onSuccessData(body: AppResponseBody<HomeModel.ParentClassBean>) {
                    showNormalView()
                    tv_read_num.text = body.data.views.toString() + "阅读"
                    // SimpleDateFormat.format(Object) accepts either a Date or a Number taken as
                    // epoch milliseconds.
                    tv_time.text = simpleDateFormat.format(body.data.createTime)
                    web_view.loadUrl(body.data.articleUrlFullPath)
                }

                override fun onError(response: Response<AppResponseBody<HomeModel.ParentClassBean>>) {
                    super.onError(response)
                    showErrorView()
                }
            })
        parentClassLikeModel.parentClassLikeStatus(
            parentClassBean.parentClassId,
            object :
                DataCallBack<AppResponseBody<ParentClassLikeModel.LikeDetail>, ParentClassLikeModel.LikeDetail>() {
                override fun onSuccessData(body: AppResponseBody<ParentClassLikeModel.LikeDetail>) {
                    // The tag set here is the only like state that onClick consults.
                    if (body.data.likeStatus) {
                        iv_add_like.setImageResource(R.drawable.add_like)
                        iv_add_like.tag = true
                    } else {
                        iv_add_like.setImageResource(R.drawable.add_like_gravy)
                        iv_add_like.tag = false
                    }
                }

                override fun onError(response: Response<AppResponseBody<ParentClassLikeModel.LikeDetail>>) {
                    super.onError(response)
                }
            })
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
        }

        // 证书无效时拒绝加载
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancelling aborts the load for every SSL error, and there is no path to proceed.
            handler?.cancel()
        }
    }

    override fun onErrorClick(v: View) {
        // The error view's retry re-runs both requests, not only the one that failed.
        refresh()
    }

    override fun onClick(id: Int) {
        when (id) {
            R.id.iv_add_like -> {
                // This compares against the Boolean true, so a null tag counts as not liked. Until
                // the status arrives, a click therefore sends a like request.
                if (iv_add_like.tag == true) {
                    parentClassLikeModel.parentClassCancelLike(
                        parentClassBean.parentClassId,
                        object :
                            DataCallBack<AppResponseBody<String>, String>() {
                            // The icon and tag change only after the server confirms, so the
                            // displayed state follows the server response.
                            override fun onSuccessData(body: AppResponseBody<String>) {
                                ToastUtil.show(this@ParentTextBrowseActivity, "取消成功")
                                iv_add_like.setImageResource(R.drawable.add_like_gravy)
                                iv_add_like.tag = false
                            }

                            override fun onError(response: Response<AppResponseBody<String>>) {
                                super.onError(response)
                            }
                        })
                } else {
                    // This callback has no onError override, so a failed like leaves the grey icon
                    // and a false or null tag unchanged.
                    parentClassLikeModel.parentClassLike(
                        parentClassBean.parentClassId,
                        object :
                            DataCallBack<AppResponseBody<String>, String>() {
                            override fun onSuccessData(body: AppResponseBody<String>) {
                                ToastUtil.show(this@ParentTextBrowseActivity, "点赞成功")
                                iv_add_like.setImageResource(R.drawable.add_like)
                                iv_add_like.tag = true
                            }
                        })
                }
            }
        }
    }
}
