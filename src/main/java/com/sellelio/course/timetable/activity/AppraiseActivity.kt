/*
 * Shows one student's course appraisal: header scores, up to five dimension scores from the first
 * teacher comment record, like and question progress against class highs, attendance counts, and a
 * radar chart drawn by a local HTML page in a WebView. initData starts the page load and the
 * network fetch together. Two flags, one set when the page finishes and one set when the fetch
 * succeeds, gate loadH5Data, so the radar data reaches the page only once both are ready,
 * whichever comes first. A menu anchored to the "more" row lets the user edit the first record in
 * another activity or delete it. After either succeeds, the screen re-fetches and marks its result
 * as OK for the caller.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.widget.dialog.MoreMenuDialog
import com.sellelio.course.R
import com.sellelio.course.timetable.bean.Dimens
import com.sellelio.course.timetable.bean.RadarBean
import com.sellelio.course.timetable.dialog.DeleteEvaDialog
import com.sellelio.course.timetable.model.AppraiseModel
import com.sellelio.network.bean.AppResponseBody

class AppraiseActivity : BaseLoadingActivity() {

    lateinit var tv_center: TextView
    lateinit var view_back: FrameLayout

    lateinit var ll_all_appraise: LinearLayout
    lateinit var web_view: WebView
    lateinit var tv_total_score: TextView
    

    //评分view
    lateinit var tv_praise_score: TextView
    lateinit var tv_ques_score: TextView
    lateinit var tv_comment_score: TextView
    lateinit var tv_class_ranking: TextView


    //点评维度分数

    lateinit var tv_score1: TextView
    lateinit var tv_name1: TextView
    lateinit var tv_score2: TextView
    lateinit var tv_name2: TextView
    lateinit var tv_score3: TextView
    lateinit var tv_name3: TextView
    lateinit var tv_score4: TextView
    lateinit var tv_name4: TextView
    lateinit var tv_score5: TextView
    lateinit var tv_name5: TextView

//老师点评
    lateinit var tv_teacher_name :TextView
    lateinit var tv_text_comment: TextView
    lateinit var ll_new_comment: LinearLayout

    //考勤记录view
    lateinit var tv_normal: TextView
    lateinit var tv_leave: TextView
    lateinit var tv_early: TextView
    lateinit var tv_late: TextView


    //点赞与提问对比进度view
    lateinit var progress_like_add: ProgressBar
    lateinit var progress_ques: ProgressBar
    lateinit var tv_likeHighestScore: TextView
    lateinit var tv_qaHighestScore: TextView

    lateinit var moreMenuDialog: MoreMenuDialog

    lateinit var ll_more: LinearLayout
    /**
     * Rebuilt from radarData on each successful fetch. It is cleared first so that a refresh after
     * an edit or delete does not add the points a second time.
     */
    var radarList: MutableList<Dimens> = mutableListOf()
    /**
     * Only onPageFinished sets htmlFinish, and nothing resets it. evaFinish is set on every
     * successful fetch. loadH5Data needs both to be true.
     */
    var htmlFinish = false
    var evaFinish = false

    lateinit var appraiseModel: AppraiseModel

    var studentName:String = ""
    var courseId: Int = 0
    var classId: Int = 0
    var studentId: Int = 0
    var schoolId: Int = 0
    var gradeId: Int = 0
    /**
     * Taken from the first appraise record. It stays 0 until a record is loaded, and the delete
     * action does nothing while it is 0 or below.
     */
    var recordId: Int = 0
    


    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_appraise
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        view_back = findViewById(R.id.back_view)
        ll_all_appraise = findViewById(R.id.ll_all_appraise)
        web_view = findViewById(R.id.web_view)
        tv_total_score = findViewById(R.id.tv_total_score)
        tv_praise_score = findViewById(R.id.tv_like_score)
        tv_ques_score = findViewById(R.id.tv_ques_score)
        tv_comment_score = findViewById(R.id.tv_comment_score)
        tv_class_ranking = findViewById(R.id.tv_class_ranking)
        tv_score1 = findViewById(R.id.tv_score1)
        tv_name1 = findViewById(R.id.tv_name1)
        tv_score2 = findViewById(R.id.tv_score2)
        tv_name2 = findViewById(R.id.tv_name2)
        tv_score3 = findViewById(R.id.tv_score3)
        tv_name3 = findViewById(R.id.tv_name3)
        tv_score4 = findViewById(R.id.tv_score4)
        tv_name4 = findViewById(R.id.tv_name4)
        tv_score5 = findViewById(R.id.tv_score5)
        tv_name5 = findViewById(R.id.tv_name5)
        tv_normal = findViewById(R.id.tv_normal)
        tv_leave = findViewById(R.id.tv_leave)
        tv_early = findViewById(R.id.tv_early)
        tv_late = findViewById(R.id.tv_late)
        tv_teacher_name = findViewById(R.id.tv_teacher_name)
        tv_text_comment = findViewById(R.id.tv_text_comment)
        ll_new_comment = findViewById(R.id.ll_new_comment)
        progress_like_add = findViewById(R.id.progress_like_add)
        progress_ques = findViewById(R.id.progress_ques)
        tv_likeHighestScore = findViewById(R.id.tv_likeHighestScore)
        tv_qaHighestScore = findViewById(R.id.tv_qaHighestScore)
        ll_more = findViewById(R.id.ll_more)
    }

    /**
     * The activity itself is the click listener for the back view, the all-appraise row and the
     * more row. Clicks reach the onClick overrides below.
     */
    override fun initListener() {
        view_back.setOnClickListener(this)
        ll_all_appraise.setOnClickListener(this)
        ll_more.setOnClickListener(this)
    }

    override fun initData() {
        appraiseModel =  ViewModelProviders.of(this).get(AppraiseModel::class.java)
        // The !! throws if the caller omits STUDENT_NAME, so every launching intent must supply
        // it. The numeric ids fall back to 0 when absent, and schoolId comes from MMKV storage
        // rather than the intent.
        studentName = intent.getStringExtra("STUDENT_NAME")!!
        tv_center.text = studentName;
        courseId = intent.getIntExtra("COURSE_ID", 0);
        classId = intent.getIntExtra("CLASS_ID", 0);
        studentId = intent.getIntExtra("STUDENT_ID", 0);
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0);
        // The page load and the fetch run at the same time. Their finishing order does not matter
        // because loadH5Data waits for both flags.
        loadRadar()
        refresh()
    }


    private fun refresh() {
        // Code 200 switches to the normal view and any other code to the empty view. A network
        // error shows the error view, whose retry click calls refresh again through onErrorClick.
        showLoadingView()
        appraiseModel.getAppraise(classId, courseId, schoolId, studentId, gradeId, studentName, object : DataCallBack<AppResponseBody<AppraiseModel.AppraiseBean>, AppraiseModel.AppraiseBean>() {
            override fun onSuccessData(body: AppResponseBody<AppraiseModel.AppraiseBean>) {
                if (body.code == 200) {
                    showNormalView()
                    radarList.clear()
                    // Set before loadH5Data so the data is sent now if the page has already
                    // finished. Otherwise onPageFinished sends it later.
                    evaFinish = true
                    // Each radarData entry becomes one Dimens in the same order. For example,
                    // three entries give three radar points.
                    for (appraiseDetail in body.data.appraiseDetail.radarData) {
                        radarList.add(Dimens(appraiseDetail.score, appraiseDetail.name))
                    }
                    setData(body.data)

                    loadH5Data()
                } else {
                    showEmptyView()
                }
            }

            override fun onError(response: Response<AppResponseBody<AppraiseModel.AppraiseBean>>) {
                super.onError(response)
                showErrorView()
            }
        }
        )


    }


    private fun setData(data: AppraiseModel.AppraiseBean) {
        // All ten slots are blanked first so slots beyond the current dimension count do not keep
        // old values. For example, if a refresh goes from five dimensions to three, slots 4 and 5
        // end up empty.
        tv_score1.text = ""
        tv_score2.text = ""
        tv_score3.text = ""
        tv_score4.text = ""
        tv_score5.text = ""
        tv_name1.text = ""
        tv_name2.text = ""
        tv_name3.text = ""
        tv_name4.text = ""
        tv_name5.text = ""
        tv_total_score.text = data.totalScore.toString()
        tv_ques_score.text = data.qaScore.toString()
        tv_praise_score.text = data.likeScore.toString()
        tv_comment_score.text = data.appriseScore.toString()
        tv_class_ranking.text = data.ranking.toString()
        // Only the first record is shown. Its recordId is what the edit and delete actions use.
        if (data.appraiseDetail.appriseRecords.isNotEmpty()){
            ll_new_comment.visibility = View.VISIBLE
        val studentDimensions = data.appraiseDetail.appriseRecords[0].studentDimensions
            tv_teacher_name.text = data.appraiseDetail.appriseRecords[0].teacherName
            this.recordId = data.appraiseDetail.appriseRecords[0].recordId
        tv_text_comment.text="文字点评: ${data.appraiseDetail.appriseRecords[0].text}"
        // One span covers only the last character, so the unit "分" is drawn at 12dp (converted to
        // px) while the number keeps the TextView's size. For example, score 8 gives "8分" with the
        // span on index 1 to 2.
        val span = AbsoluteSizeSpan(DensityUtils.dip2px(this, 12f))
        // At most five dimensions are shown, one slot each in index order. Any beyond the fifth
        // are ignored.
        if (studentDimensions.size > 0) {
        val msp5 = SpannableString(studentDimensions[0].score.toString() + "分")
        msp5.setSpan(span, msp5.length-1, msp5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_score1.text = msp5
        tv_name1.text = studentDimensions[0].name.toString()
        }
        if (studentDimensions.size > 1) {
            val msp5 = SpannableString(studentDimensions[1].score.toString() + "分")
            msp5.setSpan(span, msp5.length-1, msp5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_score2.text = msp5
            tv_name2.text = studentDimensions[1].name.toString()
        }
        if (studentDimensions.size > 2) {
            val msp5 = SpannableString(studentDimensions[2].score.toString() + "分")
            msp5.setSpan(span, msp5.length-1, msp5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_score3.text = msp5
            tv_name3.text = studentDimensions[2].name.toString()
        }
        if (studentDimensions.size > 3) {
            val msp5 = SpannableString(studentDimensions[3].score.toString() + "分")
            msp5.setSpan(span, msp5.length-1, msp5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_score4.text = msp5
            tv_name4.text = studentDimensions[3].name.toString()
        }
        if (studentDimensions.size > 4) {
            val msp5 = SpannableString(studentDimensions[4].score.toString() + "分")
            msp5.setSpan(span, msp5.length-1, msp5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_score5.text = msp5
            tv_name5.text = studentDimensions[4].name.toString()
        }
            }else {
        // With no records the whole comment block is hidden.
        ll_new_comment.visibility = View.VISIBLE
        ll_new_comment.visibility = View.GONE
        }
        // Each bar scales the student's score against the class highest. For example, likeScore 30
        // with likeHighestScore 60 fills the bar halfway.
        progress_like_add.max = data.likeHighestScore
        progress_like_add.progress = data.likeScore
        progress_ques.max = data.qaHighestScore
        progress_ques.progress = data.qaScore
        tv_likeHighestScore.text = "班级最高分：" + data.likeHighestScore.toString()
        tv_qaHighestScore.text = "班级最高分：" + data.qaHighestScore.toString()
        // When attendance is null, the four counts keep whatever they showed before, including
        // values from an earlier refresh.
        if (data.attendanceResultResp != null) {
            tv_normal.text = data.attendanceResultResp!!.normal.toString()
            tv_leave.text = data.attendanceResultResp!!.leave.toString()
            tv_late.text = data.attendanceResultResp!!.late.toString()
            tv_early.text = data.attendanceResultResp!!.early.toString()
        }
    }

    private fun loadRadar() {
        // JavaScript must be on because loadH5Data calls the page's getdata function. The page is
        // loaded from the app's assets, and MyWebViewClient reports when it has finished.
        web_view.webChromeClient = WebChromeClient()
        web_view.webViewClient = MyWebViewClient()
        val webSettings: WebSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        web_view.loadUrl("file:///android_asset/js/chart.html")

    }

    // 页面与评价数据都就绪后才把雷达数据传给网页
    private fun loadH5Data() {
        if (!htmlFinish || !evaFinish) {
            return
        }
        // Wraps the list in a RadarBean with the fixed values 0 and 360, serializes it with Gson,
        // and builds the call text "getdata(<json>)". Both flags stay true after the first load,
        // so every later refresh sends the data again.
        val dataStr = "getdata(" + GsonUtils.toJson(RadarBean(radarList, 0, 360)) + ")"
        // The JavaScript return value is ignored. The callback only logs.
        web_view.evaluateJavascript(dataStr) { value -> Log.i("成功设置雷达数据", "") }
    }

    /**
     * Builds the edit/delete menu for the first record and positions it from the tapped view's
     * screen location.
     */
    fun onDotsClick(view:View){
        val locations = IntArray(2)
        // Only locations[1], the view's top edge on screen, is used, for the vertical offset.
        view.getLocationOnScreen(locations)

        val moreMenuView =
            LayoutInflater.from(this).inflate(R.layout.moremenu_material, null, false)
        val tvChange = moreMenuView.findViewById<TextView>(R.id.tv_change)
        val tvDelete = moreMenuView.findViewById<TextView>(R.id.tv_delete)
        tvChange.setOnClickListener(object :View.OnClickListener {
            override fun onClick(view:View) {
                moreMenuDialog.dismiss()
                // Request code 9 is matched in onActivityResult, and RECORD_ID tells the edit
                // screen which record to change.
                val intent = Intent(this@AppraiseActivity, AppraiseStudentScoreActivity::class.java)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("GRADE_ID", gradeId)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("STUDENT_ID", studentId)
                intent.putExtra("RECORD_ID", recordId)
                startActivityForResult(intent, 9)
            }
        }
        )

        tvDelete.setOnClickListener(object :View.OnClickListener {
            override fun onClick(view:View) {
                moreMenuDialog.dismiss()
                DeleteEvaDialog(
                    this@AppraiseActivity,
                    object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The wait dialog and the delete request run only when a record id has
                            // been loaded. Otherwise confirming does nothing.
                            if (recordId>0){

                            val indexDialog = DialogUtils.showWait("正在删除")
                                // Cancelable, so the user can close the wait dialog before the
                                // request finishes.
                                indexDialog.setCancelable(true)
                            appraiseModel.deleteStudentApprise(
                                recordId,
                                object : DataCallBack<AppResponseBody<Any>, Any>() {
                                    override fun onSuccessData(body: AppResponseBody<Any>) {
                                        indexDialog.doDismiss()
                                        // Reloads the screen and sets RESULT_OK so the launching
                                        // screen knows the data changed.
                                        refresh()
                                        setResult(Activity.RESULT_OK)
                                    }

                                    override fun onError(response: Response<AppResponseBody<Any>>) {
                                        super.onError(response)
                                        // On failure only the wait dialog closes. The screen data
                                        // is left unchanged.
                                        indexDialog.doDismiss()

                                    }
                                })
                        }       }
                    }
                ).show()
            }
        })
        // measure(0,0) uses UNSPECIFIED in both dimensions, which gives measuredWidth and
        // measuredHeight before the view is shown.
        moreMenuView.measure(0,0)
        val screenSize = DensityUtils.getPhoneSize(this)
        // Example: screen width 1080, menu width 300, and 20dp equal to 60px at density 3 give 540
        // - 150 - 60 = 330.
        val x: Int = (screenSize[0] / 2 - moreMenuView.measuredWidth / 2-DensityUtils.dip2px(this, 20f))
        // Example: view top 1500, screen height 2000 and menu height 200 give 1500 - 1000 + 100 =
        // 600.
        val y: Int = (locations[1] - screenSize[1] / 2 + moreMenuView.measuredHeight / 2)
        // Assigned here, before show, so the menu listeners above have a dialog to dismiss when
        // they are clicked.
        moreMenuDialog = MoreMenuDialog(this, moreMenuView, x, y)
        moreMenuDialog.show()
    }

    override fun onClick(i: Int) {
        when (i) {
            R.id.ll_all_appraise -> {

            }
        }
    }

    /**
     * The more row opens the menu. Every other id, including the back view, goes to the base class
     * handler.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            ll_more.id->{
                onDotsClick(v!!)
            }
            else->super.onClick(v)
        }
    }


    /**
     * Retry from the error view repeats the whole fetch.
     */
    override fun onErrorClick(view: View) {
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the edit screen (code 9) reloads the data and passes OK up to the
        // caller. A cancelled edit leaves the screen unchanged.
        if (requestCode == 9&&resultCode == RESULT_OK) {
            refresh()
            setResult(Activity.RESULT_OK)
        }
    }

    /**
     * Marks the page as ready, then tries to send the data. If the fetch has not succeeded yet,
     * refresh sends it later.
     */
    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            htmlFinish = true
            loadH5Data()
        }
    }
}
