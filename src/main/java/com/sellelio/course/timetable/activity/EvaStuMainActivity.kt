/*
 * Shows one student's home page for a course. It reads course, student, class and grade ids from
 * the launching intent, then asks EvaStuMainModel for the student's appraisal records and radar
 * scores. The records fill a RecyclerView, and the scores are pushed into a local chart page
 * inside a WebView. The two flags htmlFinish and evaFinish gate loadH5Data, so the scores are sent
 * only after both the page and the network result are ready, whichever comes second. A dots menu
 * edits or deletes the first record, and both paths end in another refresh.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.widget.dialog.MoreMenuDialog
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.EvaStuMainAdapter
import com.sellelio.course.timetable.bean.Dimens
import com.sellelio.course.timetable.bean.RadarBean
import com.sellelio.course.timetable.dialog.DeleteEvaDialog
import com.sellelio.course.timetable.model.EvaStuMainModel
import com.sellelio.network.bean.AppResponseBody

class EvaStuMainActivity : BaseLoadingActivity() {

    var courseId = 0

    var studentId = 0

    var classId = 0

    var gradeId = 0

    /**
     * Set to true when the chart page finishes loading; loadH5Data checks it together with
     * evaFinish.
     */
    var htmlFinish: Boolean = false

    /**
     * Set to true only on a response with code 200, so a failed or empty result never triggers
     * loadH5Data.
     */
    var evaFinish: Boolean = false

    lateinit var recycler_view: RecyclerView

    lateinit var tv_center: TextView

    lateinit var web_view: WebView

    lateinit var model: EvaStuMainModel

    var appriseList = mutableListOf<EvaStuMainModel.AppriseRecord>()

    lateinit var evaStuMainAdapter: EvaStuMainAdapter

    var dimens: MutableList<EvaStuMainModel.StudentDimension> = mutableListOf()

    /**
     * Rebuilt on every successful refresh, with one Dimens(score, name) for each radarData entry,
     * and wrapped in a RadarBean for the chart.
     */
    var radarList: MutableList<Dimens> = mutableListOf()

    lateinit var btn_comment: Button

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }


    override fun setBodyLayoutId(): Int {
        return R.layout.activity_eva_stu_main
    }

    /**
     * The btn_comment button just leaves the screen through the back-press path; every other id is
     * ignored.
     */
    override fun onClick(viewId: Int) {
        when (viewId) {
            R.id.btn_comment -> {
                this.onBackPressed()
            }
            else -> {
            }
        }
    }

    override fun initView() {
        btn_comment = findViewById(R.id.btn_comment)
        recycler_view = findViewById(R.id.recycler_view)
        tv_center = findViewById(R.id.tv_center)
        web_view = findViewById(R.id.web_view)
    }

    override fun initListener() {
        btn_comment.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "学生主页"
        // Each id keeps its current value, 0 on first launch, when the intent lacks that extra.
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        studentId = intent.getIntExtra("STUDENT_ID", studentId)
        classId = intent.getIntExtra("CLASS_ID", classId)
        gradeId = intent.getIntExtra("GRADE_ID", gradeId)
        model = ViewModelProviders.of(this).get(EvaStuMainModel::class.java)
        evaStuMainAdapter = EvaStuMainAdapter(appriseList, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = evaStuMainAdapter
        // The page starts loading before the request is sent, so both run at once and the later
        // one triggers the chart update.
        initWebView()
        refresh()
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        showLoadingView()
        model.studentHomePage(courseId, studentId, object : DataCallBack<AppResponseBody<EvaStuMainModel.EvaStuMainBean>, EvaStuMainModel.EvaStuMainBean>() {
            override fun onSuccessData(body: AppResponseBody<EvaStuMainModel.EvaStuMainBean>) {
                // Any other code shows the empty view and leaves the old list, radarList and
                // evaFinish as they were.
                if (body.code == 200) {
                    showNormalView()
                    evaFinish = true
                    appriseList.clear()
                    // The list is cleared first, so an empty appriseRecords result leaves an empty
                    // adapter rather than stale rows.
                    if (body.data.appriseRecords.isNotEmpty()) appriseList.addAll(body.data.appriseRecords)
                    evaStuMainAdapter.notifyDataSetChanged()

                    radarList.clear()
                    for (data in body.data.radarData) {
                        radarList.add(Dimens(data.score, data.name))
                    }
                    // If the page has not loaded yet, this does nothing, and onPageFinished sends
                    // the data later.
                    loadH5Data()
                } else {
                    showEmptyView()
                }
            }

            override fun onError(response: com.lzy.okgo.model.Response<AppResponseBody<EvaStuMainModel.EvaStuMainBean>>) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    /**
     * 初始化webView
     */
    private fun initWebView() {
        web_view.webViewClient = MyWebViewClient()
        web_view.webChromeClient = WebChromeClient()
        web_view.settings.javaScriptEnabled = true
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view.loadUrl("file:///android_asset/js/chart.html")
        web_view.addJavascriptInterface(JsInterFace(), "android")
    }

    inner class JsInterFace {
        @JavascriptInterface
        fun getdata(): String {
            val json = GsonUtils.toJson(dimens)
            return json
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            htmlFinish = true
            loadH5Data()
        }
    }

    /**
     * 加载webView的数据
     */
    private fun loadH5Data() {
        if (htmlFinish && evaFinish) {
            // The JSON of RadarBean(radarList, 0, 360) is written straight into the script text,
            // so the page's getdata function receives it as an object literal rather than a
            // string.
            web_view.evaluateJavascript("getdata(${GsonUtils.toJson(RadarBean(radarList, 0, 360))})", object : ValueCallback<String> {
                override fun onReceiveValue(value: String) {
                    Log.i("成功设置雷达数据","")
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // The menu opens only when at least one record exists, because both menu actions work on
        // appriseList[0]. Other views fall through to the base class.
        if (v != null && v.id == R.id.ll_dots) {
            if (appriseList.isNotEmpty()) onDotsClick(v)
        } else {
            super.onClick(v)
        }
    }

    /**
     * Replaced on every dots click; the menu item listeners dismiss whichever dialog was most
     * recently assigned here.
     */
    lateinit var moreMenuDialog: MoreMenuDialog

    /**
     * 点击菜单
     */
    fun onDotsClick(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The tv_change and tv_delete items come from the inflated layout and are wired to edit
        // and delete before the dialog is created.
        val menuView = LayoutInflater.from(this).inflate(R.layout.moremenu_material, null, false)
        val tv_change = menuView.findViewById<TextView>(R.id.tv_change)
        val tv_delete = menuView.findViewById<TextView>(R.id.tv_delete)
        tv_change.setOnClickListener {
            moreMenuDialog.dismiss()
            val intent = Intent(this@EvaStuMainActivity, AppraiseStudentScoreActivity::class.java)
            intent.putExtra("CLASS_ID", classId)
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("GRADE_ID", gradeId)
            intent.putExtra("CLASS_ID", classId)
            intent.putExtra("STUDENT_ID", studentId)
            // Editing always targets the first record; request code 9 is matched again in
            // onActivityResult.
            intent.putExtra("RECORD_ID", appriseList[0].recordId)
            startActivityForResult(intent, 9)
        }
        tv_delete.setOnClickListener {
            moreMenuDialog.dismiss()
            DeleteEvaDialog(this, View.OnClickListener {
                // A record id of 0 or less makes the confirmed delete do nothing, with no wait
                // dialog and no request.
                if (appriseList[0].recordId > 0) {
                    val wait = DialogUtils.showWait("正在删除")
                    wait.setCancelable(true)
                    model.deleteStudentApprise(appriseList[0].recordId, object : DataCallBack<AppResponseBody<Any>, Any>() {
                        override fun onSuccessData(body: AppResponseBody<Any>) {
                            wait.doDismiss()
                            refresh()
                            // Marks the result OK so the calling screen can tell that data
                            // changed.
                            setResult(Activity.RESULT_OK)
                        }

                        override fun onError(response: com.lzy.okgo.model.Response<AppResponseBody<Any>>) {
                            super.onError(response)
                            // On failure the wait dialog closes, but the page is not refreshed.
                            wait.doDismiss()
                        }
                    })
                }
            }).show()
        }
        // Measuring with 0, 0 (unspecified) gives the menu its natural size before it is shown,
        // which the offset arithmetic needs.
        menuView.measure(0, 0)
        val size = DensityUtils.getPhoneSize(this)
        // With size = [1080, 1920], a 300×200 menu and dip2px(20) = 60, offsetX = 540 − 150 − 60 =
        // 330. With the dots at y = 500, offsetY = 500 − 960 + 100 = −360.
        val offsetX = size[0] / 2 - menuView.measuredWidth / 2 - DensityUtils.dip2px(this, 20f)
        val offsetY = location[1] - size[1] / 2 + menuView.measuredHeight / 2
        moreMenuDialog = MoreMenuDialog(this, menuView, offsetX, offsetY)
        moreMenuDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only when the edit screen launched from the menu returns RESULT_OK.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    override fun onErrorClick(v: View) {

    }
}
