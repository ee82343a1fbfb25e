/*
 * Shows a paged list of shared courses that can be filtered by subject, grade and share type, with
 * pull-to-refresh and load-more. initData fetches the subject and grade lists and puts an extra
 * first entry at the start of each, then fills the two tab views and selects their first tabs,
 * which starts the first course query. Every filter change resets page to 1 and calls refresh().
 * refresh() keeps at most one getEcourse call running and sends one page-1 query once it finishes
 * if more calls came in meanwhile. Results go into dataList, which the adapter shares, and tapping
 * an item opens course details by list position.
 */
package com.sellelio.course.home.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.views.GradeTabView
import com.sellelio.common.views.SubTabView
import com.sellelio.course.R
import com.sellelio.course.home.adapter.HaoKeEAdapter
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.home.model.ShareCourseModel.EShareCourseBean
import com.sellelio.course.home.model.ShareCourseModel.EshareCourse
import com.sellelio.course.home.model.ShareCourseModel.ShareGrade
import com.sellelio.course.home.model.ShareCourseModel.ShareSubject
import com.sellelio.course.home.model.ShareCourseModel.SubAndGradeList
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.io.Serializable

/**
 * initListener registers the activity itself as the listener for the refresh layout, both tab
 * views, the radio group and the clickable views, so all filter input comes through the overrides
 * below.
 */
class HaoKeECourseActivity : BaseLoadingActivity(), OnRefreshListener,
    OnLoadMoreListener, SubTabView.OnSubSelectedListener,
    GradeTabView.OnGradeSelectedListener,
    RadioGroup.OnCheckedChangeListener, OnItemClickListener {

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_share_course
    }

    lateinit var tv_center: TextView
    lateinit var iv_right: ImageView

    lateinit var sub_tab_view: SubTabView
    lateinit var grade_view: GradeTabView
    lateinit var smart_refresh: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView

    lateinit var radio_all: RadioButton
    lateinit var radio_type: RadioGroup
    lateinit var ll_screen: LinearLayout
    lateinit var radio_public: RadioButton
    lateinit var radio_high: RadioButton

    lateinit var shareCourseModel: ShareCourseModel
    /**
     * True from the start of a getEcourse call until either callback clears it. Both callbacks
     * clear it before any replayed query, so the replay is not blocked.
     */
    var isRefresh: Boolean = false
    /**
     * Set when refresh() is called while a query runs. The running query's result is then thrown
     * away in favour of a page-1 query that uses the filters as they are at that moment.
     */
    private var pendingRefresh = false
    /**
     * This same list object is given to the adapter in initData, so it is changed in place and
     * then followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing
     * the old one.
     */
    var dataList: MutableList<EShareCourseBean> = ArrayList()
    /**
     * Index 0 is the prepended entry, so list indices match tab positions in sub_tab_view.
     * gradeList keeps the same alignment with grade_view.
     */
    var subjectList: MutableList<ShareSubject> = ArrayList()
    var gradeList: MutableList<ShareGrade> = ArrayList()

    /**
     * These values are sent unchanged in every query. subjectId, applicableGrade and shareType are
     * empty when the first choice is selected. The other values here are never reassigned in this
     * class.
     */
    var courseName = ""
    var courseType = 1
    var subjectId = ""
    var applicableGrade = ""
    var shareType = ""
    var minPrice = 0f
    var maxPrice = 10000f
    var popularRecommend = true

    /**
     * One-based number of the next page to request. Filter changes set it to 1, and each
     * successful response moves it forward by one.
     */
    var page = 1
    var pageSize = 10

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        iv_right = findViewById(R.id.iv_right)
        // Pads the icon by 13dp on every side, converted to pixels for this screen.
        iv_right.setPadding(
            DensityUtils.dip2px(this, 13f),
            DensityUtils.dip2px(this, 13f),
            DensityUtils.dip2px(this, 13f),
            DensityUtils.dip2px(this, 13f)
        )
        sub_tab_view = findViewById(R.id.tab_view)
        grade_view = findViewById(R.id.grade_view)
        smart_refresh = findViewById(R.id.smart_refresh)
        recycler_view = findViewById(R.id.recycler_view)

        radio_all = findViewById(R.id.radio_all)
        radio_type = findViewById(R.id.radio_type)
        ll_screen = findViewById(R.id.ll_screen)
        radio_public = findViewById(R.id.radio_public)
        radio_high = findViewById(R.id.radio_high)
    }

    override fun initListener() {
        iv_right.setOnClickListener(this)
        ll_screen.setOnClickListener(this)
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
        sub_tab_view.setOnTabSelectedListener(this)
        grade_view.setOnGradeSelectedListener(this)
        radio_type.setOnCheckedChangeListener(this)
    }

    /**
     * onErrorClick calls this again, which rebuilds the adapter and reloads both filter lists.
     */
    override fun initData() {
        tv_center.text = "好课E站"
        iv_right.visibility = View.VISIBLE
        recycler_view.layoutManager = LinearLayoutManager(this)
        hoKeEAdapter = HaoKeEAdapter(dataList, this)
        recycler_view.adapter = hoKeEAdapter
        iv_right.setImageResource(R.mipmap.help_share_icon)
        // ViewModelProviders.of(this) ties the model to this activity's lifecycle.
        shareCourseModel = ViewModelProviders.of(this)[ShareCourseModel::class.java]

        showLoadingView()
        radio_all.isChecked = true
        shareCourseModel.allSubjectAndGrade(2, object :
            DataCallBack<AppResponseBody<SubAndGradeList>, SubAndGradeList>() {
            override fun onSuccessData(body: AppResponseBody<SubAndGradeList>) {
                showNormalView()
                subjectList.clear()
                sub_tab_view.clear()
                subjectList.addAll(body.data.subjectList)
                // The prepended entry is created with its check flag set, so it makes tab position
                // 0 mean "no subject filter".
                val shareSubject = ShareSubject("", "",
                    "全部", "", 0, true)
                subjectList.add(0, shareSubject)
                for (bean in subjectList) {
                    sub_tab_view.addTab(bean.subjectName)
                }
                // Selecting position 0 is expected to fire onSubTabSelected, which runs the first
                // course query. setCurrentPosition on the grade view may do the same, but
                // overlapping calls collapse into one re-query of page 1.
                sub_tab_view.setCurrentPosition(0)

                grade_view.clear()
                gradeList.clear()
                gradeList.addAll(body.data.gradeList)
                // This is the grade counterpart of the prepended subject entry. Position 0 maps to
                // an empty applicableGrade.
                val shareGrade = ShareGrade("全部", 0, true)
                gradeList.add(0, shareGrade)
                for (bean in gradeList) {
                    grade_view.addGrade(bean.gradeName)
                }
                grade_view.setCurrentPosition(0)
            }

            override fun onError(response: Response<AppResponseBody<SubAndGradeList>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    /**
     * A single query is in flight at a time. Calls made while one is running are remembered; its
     * response is then dropped and page 1 is queried again with the current filters.
     */
    private fun refresh() {
        // A call made while a query is running is only recorded here. That keeps responses from
        // two overlapping queries from being mixed into dataList.
        if (isRefresh) {
            pendingRefresh = true
            return
        }
        isRefresh = true
        val waitDialog = DialogUtils.showWait("正在查询")
        waitDialog.setCancelable(true)
        // The blocking wait dialog appears only for a first page. Load-more relies on the refresh
        // layout's own indicator, and the dialog is still dismissed in both callbacks.
        if (page == 1) {
            waitDialog.show()
        }
        if (shareCourseModel == null) {
            shareCourseModel = ViewModelProviders.of(this)[ShareCourseModel::class.java]
        }
        shareCourseModel.getEcourse(courseName, courseType, subjectId,
            applicableGrade, shareType, minPrice,
            maxPrice, popularRecommend, page, pageSize,
            object : DataCallBack<AppResponseBody<EshareCourse>, EshareCourse>() {
                override fun onSuccessData(body: AppResponseBody<EshareCourse>) {
                    // The same callback serves both pull-to-refresh and load-more, so both
                    // animations are finished whichever one started the query.
                    smart_refresh.finishRefresh()
                    smart_refresh.finishLoadMore()
                    isRefresh = false
                    waitDialog.doDismiss()
                    // This response was requested with filters that have since changed, so it is
                    // dropped and page is not advanced.
                    if (pendingRefresh) {
                        pendingRefresh = false
                        page = 1
                        refresh()
                        return
                    }
                    // Page 1 replaces the list, and later pages are appended to it.
                    if (page == 1) {
                        dataList.clear()
                    }
                    dataList.addAll(body.data.content)
                    hoKeEAdapter.notifyDataSetChanged()
                    // For example, page 1 returns 10 items with pageSize 10, so page becomes 2 and
                    // load-more stays on. If page 2 then returns 4 items, page becomes 3 and
                    // load-more is turned off.
                    page++
                    if (body.data.content.size < pageSize) {
                        smart_refresh.setEnableLoadMore(false)
                    } else {
                        smart_refresh.setEnableLoadMore(true)
                    }
                }

                override fun onError(response: Response<AppResponseBody<EshareCourse>>?) {
                    super.onError(response)
                    waitDialog.doDismiss()
                    isRefresh = false
                    smart_refresh.finishRefresh()
                    smart_refresh.finishLoadMore()
                    if (pendingRefresh) {
                        // On failure page is left unchanged, so the next load-more asks for the
                        // same page again.
                        pendingRefresh = false
                        page = 1
                        refresh()
                    }
                }
            })
    }

    override fun onClick(viewId: Int) {
        when (viewId) {
            R.id.iv_right -> {
            }
            R.id.ll_screen -> {
                // Passes the current lists, including their check flags and the prepended first
                // entries, plus the current shareType. The result comes back through
                // onActivityResult with request code 13.
                val intent = Intent(this, ScreenSubActivity::class.java)
                intent.putExtra("SUBJECT_LIST", subjectList as Serializable)
                intent.putExtra("GRADE_CLASS_LIST", gradeList as Serializable)
                intent.putExtra("COURSE_SHARE_TYPE", shareType)
                startActivityForResult(intent, 13)
            }
            else -> {

            }
        }
    }

    override fun onErrorClick(v: View) {
        initData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }

    /**
     * No reset happens here: the query uses the page already advanced by the previous success.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onSubTabSelected(tab: View?, position: Int) {
        // Keeps the check flags in step with the tab, so the lists later passed to the screening
        // activity show the current choice.
        for (i in subjectList.indices) {
            subjectList[i].isCheck = i == position
        }
        subjectId = if (position == 0) {
            ""
        } else {
            subjectList[position].id
        }
        page = 1
        refresh()
    }

    override fun onGradeTabSelected(tab: View?, position: Int) {
        for (i in gradeList.indices) {
            gradeList[i].isCheck = i == position
        }
        applicableGrade = if (position == 0) {
            ""
        } else {
            // Grade ids are sent as strings, with an empty string when position 0 is chosen.
            gradeList[position].id.toString()
        }
        page = 1
        refresh()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Maps the checked button to a share-type code. An unmatched id keeps the previous value
        // but still triggers a page-1 query.
        shareType = if (checkedId == R.id.radio_all) {
            ""
        } else if (checkedId == R.id.radio_public) {
            "1"
        } else if (checkedId == R.id.radio_high) {
            "2"
        } else if (checkedId == R.id.radio_charge) {
            "3"
        } else {
            shareType
        }
        page = 1
        refresh()
    }

    //跳转到课程详情页面
    override fun onItemClick(view: View, position: Int) {
        // position indexes dataList directly, which works because the adapter displays this same
        // list.
        val intent = Intent(this, CourseIntroduceActivity::class.java)
        intent.putExtra("TITLE_Center", dataList[position].courseName)
        intent.putExtra("COURSE_ID", dataList[position].courseId)
        intent.putExtra("AUDIT_STATUS", dataList[position].auditStatus)
        intent.putExtra("APPLY_TYPE", 1)
        startActivity(intent)
    }

    lateinit var hoKeEAdapter: HaoKeEAdapter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 13 matches the request code used when the screening activity is opened from ll_screen.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // This local shadows the field and holds a tab position, not a subject id. -1 means
            // the extra was absent, and the current tab is kept.
            var subjectId = data!!.getIntExtra("SELECTED_ID", -1)
            if (subjectId > -1) {
                sub_tab_view.setCurrentPosition(subjectId)
                for (i in subjectList.indices) {
                    subjectList[i].isCheck = i == subjectId
                }
            }
            // The field is read back from the tab view's position whether or not it changed. The
            // qualified name is needed because the local above has the same name.
            this@HaoKeECourseActivity.subjectId =
                subjectList[sub_tab_view.getCurrentPosition()].id

            var gradeId = data.getIntExtra("SELECTED_GRADE_ID", -1)
            if (gradeId > -1) {
                grade_view.setCurrentPosition(gradeId)
                for (i in gradeList.indices) {
                    gradeList[i].isCheck = i == gradeId
                }
            }
            // For example, 0 clears the grade filter, -1 keeps the previous applicableGrade, and 3
            // takes the id of gradeList[3] through the grade view's current position.
            this@HaoKeECourseActivity.applicableGrade =
                if (gradeId == 0) {
                    ""
                } else if (gradeId == -1) {
                    applicableGrade
                } else {
                    gradeList[grade_view.getCurrentPosition()].id.toString()
                }

            // An empty string stands for "all types" and checks radio_all. Checking a radio button
            // fires onCheckedChanged, which can start a query before the one below; calls made
            // while it runs lead to one re-query with the final filters.
            shareType = data.getStringExtra("COURSE_SHARE_TYPE")!!
            // Only the empty string, "1" and "2" check a button here. Any other code still becomes
            // shareType but leaves the radio group unchanged.
            if (TextUtils.isEmpty(shareType)) {
                radio_all.isChecked = true
            } else if (shareType == "1") {
                radio_public.isChecked = true
            } else if (shareType == "2") {
                radio_high.isChecked = true
            }

            // The query always restarts at page 1, because dataList must be rebuilt for the new
            // filters.
            page = 1
            refresh()
        }
    }
}
