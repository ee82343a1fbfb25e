/*
 * Shows one shared research item as a single scrolling page with an HTML introduction in a WebView
 * above a list of teachers, and two tabs that jump between those sections. The activity relies on
 * initView binding the lateinit views before initListener and initData use them. initData builds
 * the adapter over dataList and calls refresh, which fetches through ResearchChapterModel and
 * fills both the WebView and that same list. The error view retries through refresh, and the
 * request button and list rows open other screens, passing researchId along.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ResearchChapterAdapter
import com.sellelio.course.home.model.ResearchChapterModel
import com.sellelio.course.home.model.ShareResearchModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody

class ResearchChapterActivity : BaseLoadingActivity(), View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, OnItemClickListener, NestedScrollView.OnScrollChangeListener {

    lateinit var radio_group: RadioGroup
    lateinit var radio_introduce: RadioButton
    lateinit var radio_catalog: RadioButton
    lateinit var web_introduce: WebView
    lateinit var tv_center: TextView
    lateinit var btn_req_authority: Button
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var recycler_view: RecyclerView

    lateinit var researchChapterModel: ResearchChapterModel
    lateinit var researchChapterAdapter: ResearchChapterAdapter

    /**
     * The adapter holds this same list instance, so refresh changes it in place rather than
     * replacing it, and onItemClick indexes rows against it.
     */
    var dataList: MutableList<ShareResearchModel.ResearchTeacher> = mutableListOf()
    /**
     * Read from the CONTENT_ID extra, falling back to 0 when absent; it is sent with the fetch and
     * forwarded in both outgoing intents.
     */
    var researchId: Int = 0

    override fun setTitleLayoutId() = R.layout.title_single_text

    override fun setBodyLayoutId() = R.layout.activity_research_chapter

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        web_introduce = findViewById(R.id.web_introduce)
        radio_group = findViewById(R.id.radio_group)
        radio_introduce = findViewById(R.id.radio_introduce)
        radio_catalog = findViewById(R.id.radio_catalog)
        recycler_view = findViewById(R.id.recycler_view)
        btn_req_authority = findViewById(R.id.btn_req_authority)
        nested_scroll_view = findViewById(R.id.nested_scroll_view)
    }

    override fun initListener() {
        radio_group.setOnCheckedChangeListener(this)
        btn_req_authority.setOnClickListener(this)
        nested_scroll_view.setOnScrollChangeListener(this)
    }

    override fun initData() {
        tv_center.text = intent.getStringExtra("TITLE_Center")
        researchChapterModel = ViewModelProviders.of(this).get(ResearchChapterModel::class.java)
        researchId = intent.getIntExtra("CONTENT_ID", 0)
        // The activity is passed as the adapter's click listener, which is how row taps reach
        // onItemClick.
        researchChapterAdapter = ResearchChapterAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(
            DividerItemDecoration(
                this,
                1, 15
            )
        )
        recycler_view.adapter = researchChapterAdapter
        // Sets the introduction tab as the starting selection; its bold, larger style comes from
        // onCheckedChanged only if initListener has already attached the listener.
        radio_introduce.isChecked = true
        refresh()
    }

    private fun refresh() {
        // Each callback below replaces this loading state with the normal or the error view.
        showLoadingView()
        researchChapterModel.sharedResearchInfo(researchId, object : DataCallBack<AppResponseBody<ResearchChapterModel.ResearchInfo>,
                ResearchChapterModel.ResearchInfo>() {
            override fun onSuccessData(body: AppResponseBody<ResearchChapterModel.ResearchInfo>) {
                showNormalView()
                // With null base and history URLs, the introduction string is rendered directly as
                // HTML.
                web_introduce.loadDataWithBaseURL(null, body.data.introduction,
                        "text/html", "utf-8", null)
                // Clearing first makes a retry replace the teacher list instead of appending to
                // it.
                dataList.clear()
                dataList.addAll(body.data.researchTeacherList)
                researchChapterAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<AppResponseBody<ResearchChapterModel.ResearchInfo>>?) {
                // The base class handles the error first, then the error view is shown so the user
                // can retry.
                super.onError(response)
                showErrorView()
            }
        })
    }

    /**
     * Tapping the error view repeats the same fetch.
     */
    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(id: Int) {
        // Only the request button is handled; clicks on any other id do nothing.
        when (id) {
            R.id.btn_req_authority -> {
                val intent = Intent(
                    this,
                    RequestAuthorityActivity::class.java
                )
                intent.putExtra("CONTENT_ID", researchId)
                intent.putExtra("APPLY_TYPE", 2)
                startActivity(intent)
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any id other than the introduction tab is treated as the catalog tab.
        when (checkedId) {
            R.id.radio_introduce -> {
                radio_introduce.textSize = 16f
                radio_introduce.paint.isFakeBoldText = true
                radio_catalog.textSize = 14f
                radio_catalog.paint.isFakeBoldText = false
                nested_scroll_view.scrollTo(0, 0)
            }
            else -> {
                // Scroll past the introduction so the catalog comes into view
                if (nested_scroll_view.scrollY.toFloat() < web_introduce.y + web_introduce.height) {
                    // For example, with the WebView at y 100 and height 500, a scrollY of 200 is
                    // below 600 and jumps to 600. A scrollY of 700 is left as it is, so the page
                    // does not move back up.
                    nested_scroll_view.scrollTo(0, web_introduce.y.toInt() + web_introduce.height)
                }
                radio_introduce.textSize = 14f
                radio_introduce.paint.isFakeBoldText = false
                radio_catalog.textSize = 16f
                radio_catalog.paint.isFakeBoldText = true
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(
            this,
            ExpectDetailActivity::class.java
        )
        // The tapped position indexes dataList directly, so adapter positions must match the
        // list's order.
        intent.putExtra("TEACHER_ID", dataList[position].teacherId)
        intent.putExtra("RESEARCH_ID", researchId)
        startActivity(intent)
    }

    /**
     * Left empty: the interface requires it, but scrolling does not update the selected tab.
     */
    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    }

}
