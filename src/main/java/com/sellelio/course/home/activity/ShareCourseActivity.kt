/*
 * Shows a paged, filterable list of shared courses. initData first loads the subject and grade
 * lists and adds a synthetic "全部" entry at index 0 of each before filling the tab views. Tab,
 * radio and filter-screen changes update the query fields, set page back to 1 and call refresh,
 * which asks ShareCourseModel.getEcourse for one page and appends it to dataList. requestSeq makes
 * sure only the newest request's reply updates the list. isRefresh blocks load-more while a
 * request is in flight.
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
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.common.views.GradeTabView
import com.sellelio.common.views.SubTabView
import com.sellelio.course.R
import com.sellelio.course.home.adapter.EshareAdapter
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.Serializable

class ShareCourseActivity : BaseLoadingActivity(), OnRefreshListener, OnLoadMoreListener, SubTabView.OnSubSelectedListener, GradeTabView.OnGradeSelectedListener, RadioGroup.OnCheckedChangeListener, OnItemClickListener {

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_share_course
    }

    lateinit var tv_center: TextView
    lateinit var iv_right: ImageView
    lateinit var recycler_view: RecyclerView
    lateinit var smart_refresh: SmartRefreshLayout
    lateinit var sub_tab_view: SubTabView
    lateinit var grade_view: GradeTabView
    lateinit var ll_screen: LinearLayout
    /**
     * refresh clears and appends to this list in place and then notifies eshareAdapter, which was
     * built with it; onItemClick looks up rows in it by adapter position.
     */
    var dataList: MutableList<ShareCourseModel.EShareCourseBean> = ArrayList()
    /**
     * Index 0 is the synthetic "全部" entry added in initData, so tab positions equal list indices.
     * The list is also sent to ScreenSubActivity together with its isCheck flags.
     */
    var subjectList: MutableList<ShareCourseModel.ShareSubject> = ArrayList()
    /**
     * Built the same way as subjectList: index 0 is a synthetic "全部" grade and tab positions equal
     * indices.
     */
    var gradeList: MutableList<ShareCourseModel.ShareGrade> = ArrayList()

    lateinit var radio_all: RadioButton
    lateinit var radio_public: RadioButton
    lateinit var radio_high: RadioButton
    lateinit var radio_type: RadioGroup

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        iv_right = findViewById(R.id.iv_right)
        iv_right.setPadding(DensityUtils.dip2px(this, 13F), DensityUtils.dip2px(this, 13F), DensityUtils.dip2px(this, 13F), DensityUtils.dip2px(this, 13F))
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
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
        sub_tab_view.setOnTabSelectedListener(this)
        grade_view.setOnGradeSelectedListener(this)
        radio_type.setOnCheckedChangeListener(this)
        ll_screen.setOnClickListener(this)
    }

    lateinit var eshareAdapter: EshareAdapter
    lateinit var shareCourseModel: ShareCourseModel
    override fun initData() {
        tv_center.text = "共享课程"

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        eshareAdapter = EshareAdapter(dataList, this)
        recycler_view.adapter = eshareAdapter

        shareCourseModel = ViewModelProviders.of(this).get(ShareCourseModel::class.java)

        showLoadingView()
        radio_all.isChecked = true
        // The success callback clears both lists and both tab views before refilling them, so a
        // retry through onErrorClick does not add duplicate tabs.
        shareCourseModel?.allSubjectAndGrade(3, object : DataCallBack<AppResponseBody<ShareCourseModel.SubAndGradeList>, ShareCourseModel.SubAndGradeList>() {
            override fun onSuccessData(body: AppResponseBody<ShareCourseModel.SubAndGradeList>) {
                showNormalView()
                subjectList.clear()
                sub_tab_view.clear()
                subjectList.addAll(body.data.subjectList)
                // With an empty id and isCheck true, this entry makes tab 0 mean no subject
                // filter. For example, five subjects from the server give six tabs, and tab 3 maps
                // to subjectList[3].
                val subject = ShareCourseModel.ShareSubject("", "", "全部", "", 0, true)
                subjectList.add(0, subject)
                for (subject1 in subjectList) {
                    sub_tab_view.addTab(subject1.subjectName)
                }
                sub_tab_view.setCurrentPosition(0)


                grade_view.clear()
                gradeList.clear()
                gradeList.addAll(body.data.gradeList)
                // Its id is 0, but onGradeTabSelected sends "" for position 0 rather than "0".
                val grade = ShareCourseModel.ShareGrade("全部", 0, true)
                gradeList.add(0, grade)
                for (grade1 in gradeList) {
                    grade_view.addGrade(grade1.gradeName)
                }
                grade_view.setCurrentPosition(0)
            }

            override fun onError(response: Response<AppResponseBody<ShareCourseModel.SubAndGradeList>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    override fun onClick(id: Int) {
        if (id == R.id.iv_right) {
        } else if (id == R.id.ll_screen) {
            val intent = Intent(this, ScreenSubActivity::class.java)
            // Both lists are ArrayList instances from their initializers, so the casts hold. The
            // result comes back in onActivityResult under request code 13.
            intent.putExtra("SUBJECT_LIST", subjectList as Serializable)
            intent.putExtra("GRADE_CLASS_LIST", gradeList as Serializable)
            intent.putExtra("COURSE_SHARE_TYPE", shareType)
            startActivityForResult(intent, 13)
        }
    }

    override fun onErrorClick(v: View) {
        // Runs the whole setup again: a new adapter, the model lookup and another subject/grade
        // request.
        initData()
    }


    /**
     * Set while a request is in flight. It is cleared only by the callbacks of the newest request.
     */
    var isRefresh = false

    var courseName = ""

    /**
     * Courses are always requested with this fixed value; nothing in this class changes it.
     */
    var courseType: Int = 2

    var subjectId = ""

    var applicableGrade = "" //适用年级

    var shareType = "" //共享课程类型：1公开课2高频课 3付费共享课

    /**
     * This price range is sent with every request and is never changed here.
     */
    var minPrice = 0f

    var maxPrice = 10000f

    var popularRecommend = true //是否热门推荐

    /**
     * The next page to request. Every filter change and pull-to-refresh sets it to 1, and each
     * successful reply moves it forward.
     */
    var page = 1

    var pageSize = 10

    /**
     * Incremented for each request. Callbacks compare it with their captured seq, so replies from
     * superseded requests are dropped.
     */
    private var requestSeq = 0

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }

    /**
     * Leaves page as it is, so this requests the page already advanced by the last successful
     * reply.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    private fun refresh() {
        // A load-more call made while a request is in flight is dropped; a page-1 call starts a
        // new request and any older response is ignored.
        if (isRefresh && page != 1) {
            return
        }
        isRefresh = true
        // Example: a filter change arrives while the page-3 load-more with seq n is in flight. seq
        // becomes n+1, and the page-3 reply is dropped, so it cannot append to the new filter's
        // list.
        val seq = ++requestSeq

        if (shareCourseModel == null) {
            shareCourseModel = ViewModelProviders.of(this).get(ShareCourseModel::class.java)
        }

        shareCourseModel?.getEcourse(courseName, courseType, subjectId, applicableGrade, shareType, minPrice, maxPrice, popularRecommend, page, pageSize, object : DataCallBack<AppResponseBody<ShareCourseModel.EshareCourse>, ShareCourseModel.EshareCourse>() {
            override fun onSuccessData(body: AppResponseBody<ShareCourseModel.EshareCourse>) {
                // A stale reply returns before finishing the spinners, so they stay active until
                // the newest request completes.
                if (seq != requestSeq) return
                smart_refresh.finishLoadMore()
                smart_refresh.finishRefresh()
                isRefresh = false

                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(body.data.content)
                eshareAdapter.notifyDataSetChanged()
                // After page 1 loads, page becomes 2, which is what the next onLoadMore requests.
                page++
                if (body.data.content.size < pageSize) {
                    smart_refresh.setEnableLoadMore(false)
                } else {
                    smart_refresh.setEnableLoadMore(true)
                }
            }

            override fun onError(response: Response<AppResponseBody<ShareCourseModel.EshareCourse>>?) {
                super.onError(response)
                // For the current request, page is left unchanged, so the next load-more asks for
                // the same page again.
                if (seq != requestSeq) return
                isRefresh = false
                smart_refresh.finishLoadMore()
                smart_refresh.finishRefresh()
            }
        })
    }

    override fun onSubTabSelected(v: View?, position: Int) {
        for (i in subjectList.indices) {
            // Only the chosen subject is marked, so ScreenSubActivity receives the current
            // selection.
            subjectList[i].isCheck = (i == position)
        }

        if (position == 0) {
            subjectId = ""
        } else {
            subjectId = subjectList[position].id
        }
        page = 1
        refresh()
    }

    override fun onGradeTabSelected(v: View?, position: Int) {
        for (i in gradeList.indices) {
            gradeList[i].isCheck = (i == position)
        }

        if (position == 0) {
            applicableGrade = ""
        } else {
            // The grade id is numeric and is sent as a string.
            applicableGrade = gradeList[position].id.toString()
        }
        page = 1
        refresh()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // radio_charge is handled here by its id even though this class keeps no field for it.
        if (checkedId == R.id.radio_all) {
            shareType = ""
        } else if (checkedId == R.id.radio_public) {
            shareType = "1"
        } else if (checkedId == R.id.radio_high) {
            shareType = "2"
        } else if (checkedId == R.id.radio_charge) {
            shareType = "3"
        }
        page = 1
        refresh()
    }

    /**
     * APPLY_TYPE is always 1 from this screen.
     */
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(this, CourseIntroduceActivity::class.java)
        intent.putExtra("TITLE_Center", dataList[position].courseName)
        intent.putExtra("COURSE_ID", dataList[position].courseId)
        intent.putExtra("AUDIT_STATUS", dataList[position].auditStatus)
        intent.putExtra("APPLY_TYPE", 1)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // Defaults to -1 when the extra is absent. The !! below throws if data is null.
            var subPosition = data?.getIntExtra("SELECTED_ID", -1)
            if (subPosition!! > -1) {
                sub_tab_view.setCurrentPosition(subPosition)
                val length = subjectList.size
                for (i in 0 until length) {
                    subjectList[i].isCheck = (i == subPosition)
                }
            }
            // Read from the tab's current position whether or not a new subject was picked.
            // Position 0 gives the synthetic entry's empty id.
            subjectId = subjectList[sub_tab_view.currentPosition].id

            // -1 means no grade was picked, so the current one is kept
            val gradePosition = data?.getIntExtra("SELECTED_GRADE_ID", -1)
            if (gradePosition!! > -1) {
                grade_view.setCurrentPosition(gradePosition)
                val length = gradeList.size
                for (i in 0 until length) {
                    gradeList[i].isCheck = (i == gradePosition)
                }
            }
            // Position 0 clears the filter, and -1 keeps the current value. Any other value reads
            // grade_view.currentPosition, which was just set to gradePosition.
            if (gradePosition == 0) {
                applicableGrade = ""
            } else if (gradePosition == -1) {
                applicableGrade = applicableGrade
            } else {
                applicableGrade = gradeList[grade_view.currentPosition].id.toString()
            }

            // The !! throws if the extra is missing. An empty type selects radio_all, and "1" or
            // "2" selects the matching radio.
            shareType = data?.getStringExtra("COURSE_SHARE_TYPE")!!
            if (TextUtils.isEmpty(shareType)) {
                radio_all.isChecked = true
            } else {
                if (shareType == "1") {
                    radio_public.isChecked = true
                } else if (shareType == "2") {
                    radio_high.isChecked = true
                }
            }

            // Each of these radio changes may also fire onCheckedChanged, which starts its own
            // request first; the refresh below then supersedes it.
            page = 1
            // Reloads page 1 with the subject, grade and type from the filter screen.
            refresh()
        }
    }

}
