/*
 * Shows one course's introduction and its chapter catalog on a single scrolling page, using the
 * course id from the launching intent to make two CourseShareModel requests. The introduction
 * arrives as HTML for the WebView. The catalog refills dataList, the same list the expandable
 * adapter was built on, so a notify is enough to redraw it. initData uses views that initView
 * binds and the adapter it creates before refresh, so the view binding must come first. The two
 * radio buttons scroll the page to either section and restyle themselves when the checked one
 * changes; tapping an unlocked chapter opens ShareChapterActivity.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.CustomExpandableListView
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ShareCourseExpandableAdapter
import com.sellelio.course.home.model.CourseShareModel
import com.sellelio.course.home.model.CourseShareModel.CourseIntroduction
import com.sellelio.course.home.model.CourseShareModel.ShareCourseContent
import com.sellelio.course.home.model.CourseShareModel.ShareCourseContentList
import com.sellelio.network.bean.AppResponseBody

import java.util.ArrayList

class CourseIntroduceActivity : BaseLoadingActivity(), ExpandableListView.OnChildClickListener,
    NestedScrollView.OnScrollChangeListener,
    RadioGroup.OnCheckedChangeListener {
    lateinit var shareCourseExpandableAdapter: ShareCourseExpandableAdapter
    lateinit var courseShareModel: CourseShareModel
    /**
     * courseId, auditStatus and applyType come from intent extras and fall back to 0 when an extra
     * is missing.
     */
    var courseId = 0
    var auditStatus = 0
    var applyType = 0

    /**
     * This list is handed to the adapter by reference and refilled in place, so it must never be
     * reassigned or the adapter would keep showing the old list.
     */
    var dataList: MutableList<ShareCourseContent> = ArrayList()

    lateinit var expanda_catalog: CustomExpandableListView
    lateinit var web_introduce: WebView
    lateinit var btn_req_authority: Button
    lateinit var tv_center: TextView
    lateinit var radio_introduce: RadioButton
    lateinit var radio_catalog: RadioButton
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var radio_group: RadioGroup

    override fun setTitleLayoutId() = R.layout.title_single_text

    override fun setBodyLayoutId() = R.layout.activity_course_introduce

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        web_introduce = findViewById(R.id.web_introduce)
        radio_introduce = findViewById(R.id.radio_introduce)
        expanda_catalog = findViewById(R.id.expanda_catalog)
        btn_req_authority = findViewById(R.id.btn_req_authority)
        radio_catalog = findViewById(R.id.radio_catalog)
        nested_scroll_view = findViewById(R.id.nested_scroll_view)
        radio_group = findViewById(R.id.radio_group)
    }

    override fun initListener() {
        expanda_catalog.setOnChildClickListener(this)
        btn_req_authority.setOnClickListener(this)
        radio_catalog.setOnClickListener(this)
        radio_introduce.setOnClickListener(this)
        nested_scroll_view.setOnScrollChangeListener(this)
        radio_group.setOnCheckedChangeListener(this)
    }

    override fun initData() {
        // If the checked-change listener is already attached, checking this fires
        // onCheckedChanged, which gives the introduction tab its 16sp bold starting style.
        radio_introduce.isChecked = true

        courseShareModel = ViewModelProviders.of(this)[CourseShareModel::class.java]
        tv_center.text = intent.getStringExtra("TITLE_Center")
        courseId = intent.getIntExtra("COURSE_ID", 0)
        auditStatus = intent.getIntExtra("AUDIT_STATUS", 0)
        // The request button appears only for statuses other than 1 and 2, so a missing extra,
        // which reads as 0, shows it.
        if (auditStatus != 1 && auditStatus != 2) {
            btn_req_authority.visibility = View.VISIBLE
        }
        applyType = intent.getIntExtra("APPLY_TYPE", 0)
        // The adapter is created before refresh because the catalog success callback notifies it.
        shareCourseExpandableAdapter = ShareCourseExpandableAdapter(dataList)
        expanda_catalog.setDividerHeight(0)
        expanda_catalog.setAdapter(shareCourseExpandableAdapter)
        refresh()

    }

    private fun refresh() {

        // Only the catalog request later leaves the loading state, switching to the normal or
        // error view; the introduction result never changes it.
        showLoadingView()
        courseShareModel.getCourseIntroduction(courseId,
            object :
                DataCallBack<AppResponseBody<CourseIntroduction>, CourseIntroduction>() {
                override fun onSuccessData(body: AppResponseBody<CourseIntroduction>) {
                    web_introduce.loadDataWithBaseURL(
                        null,
                        body.data.courseIntroduction,
                        "text/html",
                        "utf-8",
                        null
                    )
                }

                override fun onError(response: Response<AppResponseBody<CourseIntroduction>>?) {
                    // An introduction failure gets only the default handling, so the page state
                    // depends solely on the catalog request.
                    super.onError(response)
                }
            })
        courseShareModel.getCourseContent(courseId,
            object :
                DataCallBack<AppResponseBody<ShareCourseContentList>, ShareCourseContentList>() {
                override fun onSuccessData(body: AppResponseBody<ShareCourseContentList>) {
                    showNormalView()
                    // Clearing first means a retry through onErrorClick replaces the chapters
                    // instead of appending a second copy.
                    dataList.clear()
                    dataList.addAll(body.data.content)
                    shareCourseExpandableAdapter.notifyDataSetChanged()
                    // Only the first chapter group opens, and only when at least one group exists.
                    if (shareCourseExpandableAdapter.groupCount > 0) {
                        expanda_catalog.expandGroup(0)
                    }
                }

                override fun onError(response: Response<AppResponseBody<ShareCourseContentList>>?) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    override fun onClick(id: Int) {
        when (id) {
            R.id.btn_req_authority -> {
                val intent =
                    Intent(
                        this,
                        RequestAuthorityActivity::class.java
                    )
                intent.putExtra("CONTENT_ID", courseId)
                intent.putExtra("APPLY_TYPE", applyType)
                startActivity(intent)

            }
            R.id.radio_catalog -> {
                // Jump past the introduction to the catalog unless already scrolled beyond it
                if (nested_scroll_view.scrollY < web_introduce.y + web_introduce.height) {
                    nested_scroll_view.scrollTo(
                        0, web_introduce.y.toInt() + web_introduce.height
                    )
                }
                radio_catalog.isChecked = true
            }
            R.id.radio_introduce -> {
                nested_scroll_view.scrollTo(0, 0)
            }
        }
    }

    /**
     * Retrying from the error view repeats both requests and shows the loading view again.
     */
    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onChildClick(
        parent: ExpandableListView,
        v: View,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        // groupPosition indexes dataList directly because the adapter shows that same list in the
        // same order.
        val shareCourseContent = dataList[groupPosition]
        val chapter = shareCourseContent.chapterList[childPosition]
        // Locked chapters only show a no-permission toast and open nothing.
        if (chapter.lock) {
            ToastUtil.showToast(this, "暂无权限")
            return false
        }
        val intent =
            Intent(this, ShareChapterActivity::class.java)
        intent.putExtra("CHAPTER_ID", chapter.id)
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("APPLY_TYPE", applyType)
        intent.putExtra("AUDIT_STATUS", auditStatus)
        intent.putExtra("TITLE_Center", chapter.chapterName)
        // Request code 12 is the value onActivityResult checks for.
        startActivityForResult(intent, 12)
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12) {
            // Any result for request 12, whatever its resultCode, redraws the catalog from the
            // current dataList without sending a new request.
            shareCourseExpandableAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Every id other than the introduction button, including -1 when the group is cleared, gets
     * the catalog style: 16sp bold for the checked tab and 14sp regular for the other.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radio_introduce -> {
                radio_introduce.textSize = 16f
                radio_introduce.paint.isFakeBoldText = true
                radio_catalog.textSize = 14f
                radio_catalog.paint.isFakeBoldText = false

            }
            else -> {
                radio_introduce.textSize = 14f
                radio_introduce.paint.isFakeBoldText = false
                radio_catalog.textSize = 16f
                radio_catalog.paint.isFakeBoldText = true
            }
        }
    }

    /**
     * This is left empty, so scrolling by hand never changes which tab is checked.
     */
    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
    }
}
