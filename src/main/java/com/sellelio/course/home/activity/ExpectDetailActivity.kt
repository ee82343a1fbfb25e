/*
 * Shows an expert's detail page: it reads a teacher id and a research id from the launching
 * intent, requests the teacher's info through ExpectDetailModel, and fills an HTML introduction,
 * tag entries, location, position, a cover image and a horizontal honors list from the response.
 * Loading, normal and error views from BaseLoadingActivity wrap the request, and a tap on the
 * error view runs initData again as a retry. The lateinit views must be bound in initView before
 * initListener or initData use them, or access throws. The authority button opens
 * RequestAuthorityActivity with the research id.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.graphics.Color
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
import com.sellelio.common.views.PersonIntroView
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ExpectHonerAdapter
import com.sellelio.course.home.model.ExpectDetailModel
import com.sellelio.course.home.model.ShareResearchModel
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ExpectDetailActivity : BaseLoadingActivity() {
    lateinit var recycler_view: RecyclerView
    lateinit var web_introduction: WebView
    lateinit var view_person_intro: PersonIntroView
    lateinit var person_intro: TextView
    lateinit var tv_location: TextView
    lateinit var tv_degree: TextView
    lateinit var iv_cover: ImageView
    lateinit var btn_req_authority: Button
    lateinit var tv_center: TextView
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    var teacherId = 0
    /**
     * Stays 0 when the intent carries no RESEARCH_ID extra, and is then forwarded as CONTENT_ID
     * unchanged.
     */
    var researchId = 0
    lateinit var expectDetailModel: ExpectDetailModel
    /**
     * The adapter holds this same list instance, so it is refilled in place rather than replaced.
     */
    var honorList: MutableList<ShareResearchModel.Honor> = mutableListOf()
    lateinit var expectHonerAdapter: ExpectHonerAdapter

    override fun setTitleLayoutId(): Int = R.layout.title_single_text

    override fun setBodyLayoutId(): Int = R.layout.activity_expect_detail

    override fun initView() {
        recycler_view = findViewById(R.id.recycler_view)
        web_introduction = findViewById(R.id.web_introduction)
        view_person_intro = findViewById(R.id.view_person_intro)
        person_intro = findViewById(R.id.person_intro)
        tv_location = findViewById(R.id.tv_location)
        tv_degree = findViewById(R.id.tv_degree)
        iv_cover = findViewById(R.id.iv_cover)
        btn_req_authority = findViewById(R.id.btn_req_authority)
        tv_center = findViewById(R.id.tv_center)
    }

    override fun initListener() {
        btn_req_authority.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "专家详情"

        expectDetailModel = ViewModelProviders.of(this).get(ExpectDetailModel::class.java)
        researchId = intent.getIntExtra("RESEARCH_ID", 0)
        // getIntExtra falls back to 0 when the extra is missing, so the request still runs, with
        // teacher id 0.
        teacherId = intent.getIntExtra("TEACHER_ID", 0)
        this.recycler_view.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        expectHonerAdapter = ExpectHonerAdapter(honorList)
        this.recycler_view.adapter = expectHonerAdapter
        // Set before the request so the screen shows loading until one of the two callbacks swaps
        // it to the normal or error view.
        showLoadingView()
        expectDetailModel.researchTeacherInfo(teacherId,
            object :
                DataCallBack<AppResponseBody<ExpectDetailModel.ExpectDetail>, ExpectDetailModel.ExpectDetail>() {
                override fun onSuccessData(body: AppResponseBody<ExpectDetailModel.ExpectDetail>) {
                    showNormalView()
                    // The introduction is an HTML string rendered directly with no base URL.
                    web_introduction.loadDataWithBaseURL(
                        null,
                        body.data.introduction,
                        "text/html",
                        "utf-8",
                        null
                    )
                    // Each tag's name becomes one entry in the intro view.
                    for (value in body.data.tags) {
                        view_person_intro.addIntro(value.tagName)
                    }
                    // The area is preferred and the city is the fallback; for example, area "" or
                    // null with city "X" shows "X". TextUtils.isEmpty treats null as empty.
                    if (TextUtils.isEmpty(body.data.area)) {
                        tv_location.text = body.data.city
                    } else {
                        tv_location.text = body.data.area
                    }
                    tv_degree.text = body.data.position
                    GlideEngine.loadCornerImage(
                        iv_cover,
                        body.data.coverFullPath,
                        null,
                        5f,
                        R.mipmap.skin_livelist_default
                    )
                    // Clearing before adding keeps only this response's honors, and the notify
                    // call then redraws the list the adapter shares.
                    honorList.clear()
                    honorList.addAll(body.data.honors)
                    expectHonerAdapter.notifyDataSetChanged()
                }

                override fun onError(response: Response<AppResponseBody<ExpectDetailModel.ExpectDetail>>?) {
                    super.onError(response)

                    // Leaves the page on the error view, where onErrorClick offers a retry.
                    showErrorView()
                }
            })
    }

    override fun onErrorClick(v: View) {
        // A retry repeats all of initData: it fetches the intent extras again, creates a fresh
        // adapter and sends a new request.
        initData()
    }

    override fun onClick(v: Int) {
        when (v) {
            // 申请授权
            R.id.btn_req_authority -> {
                val intent = Intent(this, RequestAuthorityActivity::class.java)
                // The research id read in initData travels as CONTENT_ID with a fixed APPLY_TYPE
                // of 2.
                intent.putExtra("CONTENT_ID", researchId)
                intent.putExtra("APPLY_TYPE", 2)
                startActivity(intent)
            }
        }
    }
}
