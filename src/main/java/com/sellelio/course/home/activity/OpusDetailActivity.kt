/*
 * Shows the detail page for one teaching-plan work passed in through the intent, and opens its
 * attached file in a viewer chosen by the file's format. initView binds the views, and initData
 * reads the serialized bean and the privacy flag, then starts refresh. Refresh fills the cover,
 * title, grade, subject, time and review badge once the review-info request succeeds. A click on
 * the file row routes to a PDF download, a video player, an image browser or a web viewer. The
 * lateinit bean is shared state set in initData and read by both the request callback and the
 * click handler, so it must be assigned before either runs.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.live.utils.MyPathUtils as MyPathUtilsKt
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.fragment.PublicOpusFragment
import com.sellelio.course.timetable.activity.ImageBrowseActivity
import com.sellelio.course.timetable.activity.VideoPlayActivity
import com.sellelio.course.timetable.activity.WebViewResActivity
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import java.io.File
import java.text.SimpleDateFormat

/**
 * The base class's loading, normal and error views are switched only inside refresh, so when no
 * request is made none of them is triggered here.
 */
class OpusDetailActivity : BaseLoadingActivity() {
    /**
     * Stays 0 unless the intent carries a bean, and 0 is treated as nothing to fetch.
     */
    var teachingPlanId: Int = 0
    /**
     * A single span instance is applied to both the grade and subject labels to gray out the value
     * after each label prefix.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    /**
     * Renders the creation time to minute precision in 24-hour form.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    /**
     * Assigned only when the OPUS_INFO extra exists; reading it in refresh or onClick before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var myTeachingPlanBean: PublicOpusFragment.MyTeachingPlanBean
    lateinit var tv_center: TextView
    lateinit var iv_cover: ImageView
    lateinit var tv_title: TextView
    lateinit var tv_grade: TextView
    lateinit var tv_subject_name: TextView
    lateinit var tv_time: TextView
    lateinit var tv_comment_content: TextView
    lateinit var tv_comment_title: TextView
    lateinit var tv_comment: TextView
    lateinit var ll_opus_file: LinearLayout
    /**
     * Defaults to false when the extra is missing, and is read only when a downloaded PDF is
     * opened.
     */
    private var isOpusPrivate = false
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_opus_detail
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        iv_cover = findViewById(R.id.iv_cover)
        tv_title = findViewById(R.id.tv_title)
        tv_grade = findViewById(R.id.tv_grade)
        tv_subject_name = findViewById(R.id.tv_subject_name)
        tv_time = findViewById(R.id.tv_time)
        tv_comment_content = findViewById(R.id.tv_comment_content)
        tv_comment_title = findViewById(R.id.tv_comment_title)
        tv_comment = findViewById(R.id.tv_comment)
        ll_opus_file = findViewById(R.id.ll_opus_file)
    }

    override fun initListener() {
        // Only the file row is wired, and its click reaches onClick with the row's id.
        ll_opus_file.setOnClickListener(this)
    }

    override fun initData() {
        // The extra must be a MyTeachingPlanBean or the cast throws ClassCastException; the title
        // bar shows the subject name.
        intent.getSerializableExtra("OPUS_INFO")?.let {
            myTeachingPlanBean = it as PublicOpusFragment.MyTeachingPlanBean
            tv_center.text = myTeachingPlanBean.subjectName
            teachingPlanId = myTeachingPlanBean.teachingId
        }
        // With no bean or a zero id, no request is sent and the views keep their layout defaults.
        if (teachingPlanId != 0) {
            refresh()
        }
        // Read after refresh starts, which is enough because the flag is used only in the later
        // download callback.
        isOpusPrivate = intent.getBooleanExtra("OPUS_IS_PRIVATE", false)
    }

    /**
     * Requests review info for the current id; apart from reviewsContent, every field shown comes
     * from the intent bean rather than the response.
     */
    private fun refresh() {
        showLoadingView()
        MyOkHttp.get("course/teacher/teachingplan/reviewsInfo/${teachingPlanId}")
            .execute(object :
                DataCallBack<AppResponseBody<ReviewsInfo>, ReviewsInfo>() {
                override fun onSuccessData(body: AppResponseBody<ReviewsInfo>) {
                    showNormalView()
                    // Loads the cover with a 15F corner radius and falls back to the default
                    // mipmap image.
                    GlideEngine.loadCornerImage(
                        iv_cover,
                        myTeachingPlanBean.coverFullPath,
                        null,
                        15F,
                        R.mipmap.skin_livelist_default
                    )
                    // The badge state comes from the bean's reviews flag, not from the response,
                    // which gives either the reviewed or the awaiting-review label and style.
                    if (myTeachingPlanBean.reviews) {
                        tv_comment.setTextColor(
                            resources.getColor(
                                R.color.skin_colorPrimary_student,
                                null
                            )
                        )
                        tv_comment.setBackgroundResource(R.drawable.btn_item_unrelease)
                        tv_comment.text = "已点评"
                    } else {
                        tv_comment.setTextColor(resources.getColor(R.color.white, null))
                        tv_comment.setBackgroundResource(R.drawable.btn_item_release)
                        tv_comment.text = "待点评"
                    }
                    tv_title.text = myTeachingPlanBean.teachingPlanName
                    var gradeWord =
                        SpannableString("适用年级：" + myTeachingPlanBean.gradeName)
                    // The prefix is five characters long, so the span covers only the value; for a
                    // three-character grade name the string length is 8 and indexes 5 to 8 are
                    // grayed.
                    gradeWord.setSpan(colorSpan, 5, gradeWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_grade.text = gradeWord
                    var subjectWord =
                        SpannableString("所属学科：" + myTeachingPlanBean.subjectName)
                    subjectWord.setSpan(
                        colorSpan,
                        5,
                        subjectWord.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv_subject_name.text = subjectWord
                    // Formats createTime with the shared pattern, for example as year-month-day
                    // hour:minute.
                    tv_time.text = simpleDateFormat.format(myTeachingPlanBean.createTime)
                    // Null or empty content hides the heading with INVISIBLE, which keeps its
                    // space, and leaves the content text at its layout default.
                    if (TextUtils.isEmpty(body.data.reviewsContent)) {
                        tv_comment_title.visibility = View.INVISIBLE
                    }else{
                        tv_comment_title.visibility = View.VISIBLE
                        tv_comment_content.text = body.data.reviewsContent
                    }
                }

                // Shows the error view; onErrorClick is empty, so tapping it does nothing here.
                override fun onError(response: Response<AppResponseBody<ReviewsInfo>>) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    override fun onClick(v: Int) {
        when (v) {
            R.id.ll_opus_file -> {
                // Formats are matched exactly and case-sensitively: only MP4 has an uppercase
                // variant, and any unlisted format makes the click do nothing.
                if (!TextUtils.isEmpty(myTeachingPlanBean.fileFormat)) {
                    if (myTeachingPlanBean.fileFormat == "pdf") {
                        // A cancelable wait dialog with a 5000 tip time is handed to loadPdfByUrl,
                        // which dismisses it on success or error.
                        var tipDialog =
                            TipDialog.showWait(this as AppCompatActivity, "请稍候..")
                                .setCancelable(true)
                                .setTipTime(5000)
                        loadPdfByUrl(myTeachingPlanBean.fileUrl, tipDialog)
                    } else if (myTeachingPlanBean.fileFormat == "MP4" || myTeachingPlanBean.fileFormat == "wmv"
                        || myTeachingPlanBean.fileFormat == "mp4" || myTeachingPlanBean.fileFormat == "avi" ||
                        myTeachingPlanBean.fileFormat == "rmvb"
                    ) {
                        // Video formats open the player directly with the remote URL; nothing is
                        // downloaded first.
                        var intent = Intent(this, VideoPlayActivity::class.java)
                        intent.putExtra("TITLE_Center", myTeachingPlanBean.teachingPlanName)
                        intent.putExtra("URLFULLPATH", myTeachingPlanBean.fileUrl)
                        startActivity(intent)
                    } else if (myTeachingPlanBean.fileFormat == "jpg" || myTeachingPlanBean.fileFormat == "png" || myTeachingPlanBean.fileFormat == "gif") {
                        val intent = Intent(this, ImageBrowseActivity::class.java)
                        intent.putExtra("TITLE_Center", myTeachingPlanBean.teachingPlanName)
                        intent.putExtra("URLFULLPATH", myTeachingPlanBean.fileUrl)
                        startActivity(intent)
                    } else if (myTeachingPlanBean.fileFormat == "pptx" || myTeachingPlanBean.fileFormat == "ppt" || myTeachingPlanBean.fileFormat == "word" ||
                        myTeachingPlanBean.fileFormat == "xls" || myTeachingPlanBean.fileFormat == "xlsx"
                    ) {
                        // Office formats are shown in a web page whose src parameter is the raw
                        // file URL appended without encoding.
                        val intent = Intent(this, WebViewResActivity::class.java)
                        intent.putExtra("TITLE_Center", myTeachingPlanBean.teachingPlanName)
                        val wordUrl =
                            "https://view.officeapps.live.com/op/view.aspx?src=" + myTeachingPlanBean.fileUrl
                        intent.putExtra("URLFULLPATH", wordUrl)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onErrorClick(v: View) {
    }

    /**
     * Downloads the PDF to local storage first and opens the display activity with the saved path;
     * an empty path does nothing and leaves any dialog open.
     */
    private fun loadPdfByUrl(path: String, tipDialog: TipDialog?) {
        if (!TextUtils.isEmpty(path)) {
            // Cancels every pending OkGo request, not just those tagged with this activity, before
            // starting the download.
            OkGo.getInstance().cancelAll()
            OkGo.get<File>(path).tag(this)
                .execute(
                    object : FileCallbackQ(
                        Util.getPdfDirs(this).absolutePath,
                        MyPathUtilsKt.pdfPath(path)
                    ) {
                        override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                        }

                        // A null response or body skips opening the viewer, but the dialog is
                        // still dismissed below.
                        override fun onSuccess(response: Response<File>?) {
                            response?.body()?.let {
                                var pdfPath = it.absolutePath
                                var intent = Intent(this@OpusDetailActivity, TeachPlanPdfDisplayActivity::class.java)
                                intent.putExtra("PDF_PATH", pdfPath)
                                // The menu is shown only for non-private works, so IS_SHOW_MENU is
                                // always the inverse of isOpusPrivate.
                                if (isOpusPrivate) {
                                    intent.putExtra("IS_SHOW_MENU", false)
                                } else {
                                    intent.putExtra("IS_SHOW_MENU", true)
                                }
                                startActivityForResult(intent, 11)
                            }
                            if (tipDialog != null) {
                                tipDialog.doDismiss()
                            }
                        }

                        // A failed download only closes the wait dialog; no message is shown.
                        override fun onError(response: Response<File>) {
                            super.onError(response)
                            if (tipDialog != null) {
                                tipDialog.doDismiss()
                            }
                        }
                    })
        }
    }

    /**
     * Payload of the review-info request; this activity reads only reviewsContent from it.
     */
    data class ReviewsInfo(
        var coverFullPath: String,
        var fileFormat: String,
        var fileUrl: String,
        var reviewsContent: String,
        var fileType: Int,
        var reviewsId: Int,
        var teachingPlanId: Int,
        var userId: Int
    )
}
