/*
 * Shows one shared teacher's profile: it reads a teacher id from the launching intent, asks
 * ShareResearchModel for that teacher's info, and fills the labelled text fields, an HTML
 * introduction, a location, a cover image and a horizontal honor list from the reply. The loading
 * view is shown while the request runs, the normal view on success and the error view on failure.
 * Tapping the error view repeats the same request. The request-authority button opens
 * RequestAuthorityActivity for this teacher.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ExpectHonerAdapter
import com.sellelio.course.home.model.ShareResearchModel
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ShareTeacherDetailActivity : BaseLoadingActivity() {

    /**
     * Falls back to 0 when the intent has no TEACHER_ID extra. The same id is sent with the
     * request and forwarded as CONTENT_ID.
     */
    var teacherId = 0

    lateinit var shareResearchModel: ShareResearchModel
    lateinit var tv_center: TextView
    lateinit var tv_name: TextView
    lateinit var tv_education: TextView
    lateinit var tv_major: TextView
    lateinit var tv_subject: TextView
    lateinit var tv_grade: TextView
    lateinit var tv_experience: TextView
    lateinit var web_introduction: WebView
    lateinit var recycler_view: RecyclerView
    lateinit var btn_req_authority: Button
    lateinit var iv_cover: ImageView
    lateinit var tv_location: TextView

    /**
     * The activity owns this list and hands the same instance to the adapter. Each load refills it
     * in place, so the adapter never needs a new list.
     */
    var honorList: MutableList<ShareResearchModel.Honor> = ArrayList()
    lateinit var expectHonerAdapter: ExpectHonerAdapter

    /**
     * One grey span shared by every label. In each text it covers only the value after the label
     * prefix.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_share_teacher_detail
    }

    /**
     * Binds the lateinit views. initData and the network callback use them without checks, so this
     * binding has to happen first.
     */
    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_major = findViewById(R.id.tv_major)
        tv_name = findViewById(R.id.tv_name)
        tv_education = findViewById(R.id.tv_education)
        tv_subject = findViewById(R.id.tv_subject)
        tv_grade = findViewById(R.id.tv_grade)
        tv_experience = findViewById(R.id.tv_experience)
        web_introduction = findViewById(R.id.web_introduction)
        recycler_view = findViewById(R.id.recycler_view)
        btn_req_authority = findViewById(R.id.btn_req_authority)
        iv_cover = findViewById(R.id.iv_cover)
        tv_location = findViewById(R.id.tv_location)
    }

    override fun initListener() {
        btn_req_authority.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "教师详情"

        teacherId = intent.getIntExtra("TEACHER_ID", 0)
        shareResearchModel = ViewModelProviders.of(this).get(ShareResearchModel::class.java)

        // The honors scroll sideways in a single row.
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        expectHonerAdapter = ExpectHonerAdapter(honorList)
        recycler_view.adapter = expectHonerAdapter

        refresh()
    }

    /**
     * Serves both the first load and the retry from the error view. Each successful reply
     * overwrites every field, so calling it again is harmless.
     */
    private fun refresh() {
        showLoadingView()
        shareResearchModel.sharedTeacherInfo(teacherId,
            object : DataCallBack<AppResponseBody<ShareResearchModel.ShareTeacherBean>, ShareResearchModel.ShareTeacherBean>() {
                override fun onSuccessData(body: AppResponseBody<ShareResearchModel.ShareTeacherBean>) {
                    showNormalView()
                    tv_name.text = body.data.teacherName
                    tv_education.text = body.data.education

                    // The span starts after the 3-character prefix "专业:". For "专业:数学" (length 5)
                    // it greys indices 3 to 5, which is only "数学".
                    var spannableString = SpannableString("专业:" + body.data.specialty)
                    spannableString.setSpan(colorSpan, 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_major.text = spannableString

                    // "擅长科目:" is 5 characters long, so the grey span starts at index 5.
                    spannableString = SpannableString("擅长科目:" + body.data.subjectName)
                    spannableString.setSpan(colorSpan, 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_subject.text = spannableString

                    // gradeType 0 lists all three school levels and 1 to 3 pick one level each.
                    // Any other value is shown as the raw number, for example 7 gives "教学年级:7".
                    spannableString = when (body.data.gradeType) {
                        0 -> {
                            SpannableString("教学年级:小学，初中，高中")
                        }
                        1 -> {
                            SpannableString("教学年级:小学")
                        }
                        2 -> {
                            SpannableString("教学年级:初中")
                        }
                        3 -> {
                            SpannableString("教学年级:高中")
                        }
                        else -> {
                            SpannableString("教学年级:" + body.data.gradeType)
                        }
                    }
                    spannableString.setSpan(colorSpan, 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_grade.text = spannableString

                    // With workYear 3 the text is "教学经验:3年", and the span from 5 to 7 greys "3年".
                    spannableString = SpannableString("教学经验:" + body.data.workYear + "年")
                    spannableString.setSpan(colorSpan, 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_experience.text = spannableString

                    // Renders the introduction as HTML with no base URL and no history URL.
                    web_introduction.loadDataWithBaseURL(null, body.data.introduction, "text/html", "utf-8", null)

                    // The location falls back from area, to city, to "全国". For example, an empty
                    // area with a city of "杭州" shows "杭州", and an empty area with an empty city
                    // shows "全国".
                    if (body.data.area.isEmpty()) {
                        tv_location.text = body.data.city

                        if (TextUtils.isEmpty(body.data.city)) {
                            tv_location.text = "全国"
                        }
                    } else
                        tv_location.text = body.data.area

                    GlideEngine.loadCornerImage(iv_cover, body.data.coverFullPath, null, 5.0f, R.mipmap.skin_livelist_default)

                    // The list is cleared before the adapter is notified, so honors from an
                    // earlier load are dropped rather than added to.
                    honorList.clear()
                    honorList.addAll(body.data.honors)
                    expectHonerAdapter.notifyDataSetChanged()
                }

                // Calls the superclass first, then switches to the error view.
                override fun onError(response: Response<AppResponseBody<ShareResearchModel.ShareTeacherBean>>?) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    /**
     * Sends the teacher id as CONTENT_ID together with APPLY_TYPE 3.
     */
    override fun onClick(id: Int) {
        if (id == R.id.btn_req_authority) {
            val intent = Intent(this, RequestAuthorityActivity::class.java)
            intent.putExtra("CONTENT_ID", teacherId)
            intent.putExtra("APPLY_TYPE", 3)
            startActivity(intent)
        }
    }

    /**
     * Retries the same request with the teacher id that is already stored.
     */
    override fun onErrorClick(view: View) {
        refresh()
    }
}
