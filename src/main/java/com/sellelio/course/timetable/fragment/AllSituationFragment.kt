/*
 * Shows an overall homework analysis chart inside a WebView. The four ids come from the fragment
 * arguments, then a local HTML page is loaded and a JavaScript bridge named android is registered.
 * Each time the page finishes loading, the fragment requests statistics for those ids. The result
 * is serialized with Gson and passed to the page's initData JavaScript function on the UI thread.
 * The nested data classes describe the shape of that response.
 */
package com.sellelio.course.timetable.fragment

import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.TopicDetailSituationActivity
import com.sellelio.network.bean.AppResponseBody

class AllSituationFragment : BaseFragment() {

    var homeworkId = 0
    var courseId = 0
    var gradeId = 0
    var classId = 0

    override fun getContentViewId(): Int {
        return R.layout.fragment_all_situation
    }

    lateinit var web_view: WebView
    override fun initView(view: View) {
        this.web_view = view.findViewById(R.id.web_view)
    }

    override fun initData() {
        // The !! throws if the fragment has no arguments; a missing key gives 0 from getInt, which
        // then appears in the request query.
        this.homeworkId = arguments?.getInt("HOME_WORK_ID")!!
        this.courseId = arguments?.getInt("COURSE_ID")!!
        this.gradeId = arguments?.getInt("GRADE_ID")!!
        this.classId = arguments?.getInt("CLASS_ID")!!
        web_view.webChromeClient = WebChromeClient()
        // The fetch waits for the page to finish loading so that its initData function exists;
        // every reload starts a new request.
        web_view!!.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                refresh()
            }
        }
        val settings = web_view!!.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true //加载进来的页面自适应手机屏幕
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        web_view!!.loadUrl("file:///android_asset/js/totalanalysis.html")
        // Page scripts can call JsInterFace methods through the global object named android.
        web_view!!.addJavascriptInterface(JsInterFace(), "android")

    }

    inner class JsInterFace {
        @JavascriptInterface
        fun getdata(): String {
            return GsonUtils.toJson("dimens")
        }
    }

    private fun refresh() {
        // Builds the query from the four ids; for example, with homeworkId=5 and the others 0, it
        // becomes homeworkId=5&courseId=0&gradeId=0&classId=0.
        MyOkHttp.get("course/teacher/homework/statistic/chart?homeworkId=$homeworkId&courseId=$courseId&gradeId=$gradeId&classId=$classId")
            .execute(object : DataCallBack<AppResponseBody<AllSituationBean>, AllSituationBean?>() {
                override fun onSuccessData(response: AppResponseBody<AllSituationBean>) {
                    var responseBody = response
                    Log.i("okgoonSuccessData1:", responseBody.toString())
                    var allSituationBean = responseBody.data
                    // The JSON is inserted as a literal argument, so {"avgScore":80.5,...} becomes
                    // initData({"avgScore":80.5,...}).
                    var initData = GsonUtils.toJson(allSituationBean)
                    // evaluateJavascript must run on the UI thread; nothing runs if the
                    // fragment is detached when the response arrives.
                    activity?.runOnUiThread(Runnable {
                        Log.i("okgoonSuccessData2:", responseBody.toString())
                        val pageLoadJavaScript2 = "initData($initData)"
                        Log.i("initData:", pageLoadJavaScript2)
                        web_view.evaluateJavascript(pageLoadJavaScript2) { value ->
                            Log.i("okgoonSuccessData3:", responseBody.toString())
                        }
                    })

                }

                // Failures are only logged, and the page keeps whatever it showed before.
                override fun onError(response: Response<AppResponseBody<AllSituationBean>>?) {
                    super.onError(response)
                    Log.i("okgoerror:", response.toString())
                }
            })
    }

    /**
     * Gson fills these fields by matching JSON key names in the response data.
     */
    data class AllSituationBean(
        var avgScore: Float,
        var betterCount: Int,
        var betterRate: Float,
        var maxScore: Float,
        var minScore: Float,
        var passCount: Int,
        var passRate: Float,
        var passRateCompareList: List<PassRateCompareBean?>,
        var scoreCountList: List<Int>,
        var scoreSubList: List<TopicDetailSituationActivity.ScoreSubBean?>
    )

    /**
     * Each entry gives one homework's title and rate in the pass-rate comparison list.
     */
    data class PassRateCompareBean(
        var homeworkId: Int,
        // 得分率
        var passRate: Float,

        var homeworkTitle: String
    )

    override fun initListener() {

    }

    override fun onClick(position: Int) {
    }

    override fun onErrorClick(v: View) {
    }

    /**
     * Returned as the fragment's title ("Overall analysis").
     */
    override fun getTitle(): String {
        return "总体分析"
    }
}
