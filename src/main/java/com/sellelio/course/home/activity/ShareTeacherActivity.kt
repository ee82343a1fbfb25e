/*
 * Shows a filterable, paged list of shared teachers. On start it asks the model for subjects to
 * fill the subject tabs, builds a fixed four-entry grade tab row locally, and requests the first
 * page of teachers. Subject tabs, grade tabs, the location dialog, the search key and
 * pull-to-refresh each update a filter field, set page back to 1 and call refresh; load-more calls
 * refresh without resetting. refresh sends every filter field with page and pageSize, and a
 * sequence counter lets only the newest request's result change the list. Tapping a row opens the
 * detail screen for that teacher.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.common.views.GradeTabView
import com.sellelio.common.views.SubTabView
import com.sellelio.common.widget.dialog.LocationPickDialog
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.home.model.ShareCourseModel.ShareGrade
import com.sellelio.course.home.model.ShareCourseModel.ShareSubject
import com.sellelio.course.home.model.ShareCourseModel.ShareTeacher
import com.sellelio.course.home.model.ShareCourseModel.ShareTeacherList
import com.sellelio.course.home.model.ShareCourseModel.SubAndGradeList
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * The activity registers itself as every listener in initListener, so all UI events arrive at the
 * overrides below.
 */
class ShareTeacherActivity : BaseLoadingActivity(), SubTabView.OnSubSelectedListener,
    GradeTabView.OnGradeSelectedListener, OnLoadMoreListener, OnRefreshListener,
    LocationPickDialog.OnLocationListener, TextWatcher, TextView.OnEditorActionListener,
    OnItemClickListener {

    /**
     * Indexes match grade_view tab positions, because both are filled from this list in the same
     * order.
     */
    var gradeList: MutableList<ShareGrade> = mutableListOf()
    /**
     * Index 0 holds a synthetic entry added in initData, so list positions line up with sub_view
     * tab positions.
     */
    var subjectList: MutableList<ShareSubject> = mutableListOf()
    /**
     * The next page to request: 1 means the result replaces the list, and it is incremented only
     * after a successful load.
     */
    var page = 1
    var pageSize = 20
    /**
     * The filter fields from here to teacherName are sent to allSharedTeacher as they are, and an
     * empty string means no filter on that field.
     */
    var area: String = ""
    var city: String = ""
    var education: String = ""
    var gradeType: String = ""
    var province: String = ""
    var subjectId: String = ""
    var teacherName: String = ""
    lateinit var edt_search: EditText
    lateinit var grade_view: GradeTabView
    lateinit var ll_location: LinearLayout
    lateinit var rf_layout: SmartRefreshLayout
    lateinit var sub_view: SubTabView
    lateinit var tv_center: TextView
    lateinit var tv_location: TextView
    lateinit var shareCourseModel: ShareCourseModel
    lateinit var recycler_view:RecyclerView
    /**
     * The adapter is built on this same list, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    var  dataList:MutableList<ShareTeacher> = mutableListOf()
    lateinit var shareTeacherAdapter:ShareTeacherAdapter
    /**
     * Counts teacher requests so that refresh can tell whether a response belongs to the newest
     * request.
     */
    private var requestSeq = 0

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }


    override fun setBodyLayoutId(): Int {
        return R.layout.activity_share_teacher
    }

    override fun initView() {
        sub_view = findViewById(R.id.sub_view)
        grade_view = findViewById(R.id.grade_view)
        tv_center = findViewById(R.id.tv_center)
        rf_layout = findViewById(R.id.rf_layout)
        ll_location = findViewById(R.id.ll_location)
        edt_search = findViewById(R.id.edt_search)
        tv_location = findViewById(R.id.tv_location)
        recycler_view = findViewById(R.id.recycler_view)
    }


    override fun initListener() {
        sub_view.setOnTabSelectedListener(this)
        grade_view.setOnGradeSelectedListener(this)
        rf_layout.setOnLoadMoreListener(this)
        rf_layout.setOnRefreshListener(this)
        // The location row's clicks come back to this activity and are handled by onClick below
        // under R.id.ll_location.
        ll_location.setOnClickListener(this)
        edt_search.addTextChangedListener(this)
        edt_search.setOnEditorActionListener(this)
    }

    override fun initData() {
        tv_center.text = "共享教师"
        shareCourseModel = ViewModelProviders.of(this).get(ShareCourseModel::class.java)
        shareTeacherAdapter = ShareTeacherAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL, 15))
        recycler_view.adapter =  shareTeacherAdapter
        // The loading view stays until the subject request succeeds (normal view) or fails (error
        // view).
        showLoadingView()
        shareCourseModel.allSubjectAndGrade(1,
            object : DataCallBack<AppResponseBody<SubAndGradeList>, SubAndGradeList>() {
                override fun onSuccessData(body: AppResponseBody<SubAndGradeList>) {
                    showNormalView()
                    subjectList.clear()
                    sub_view.clear()
                    subjectList.addAll(body.data.subjectList)
                    // The extra entry has an empty id and goes to position 0, which
                    // onSubTabSelected turns into an empty subjectId.
                    var allSubject =
                        ShareCourseModel.ShareSubject("", "", "全部", "", 0, false)
                    subjectList.add(0, allSubject)
                    subjectList.forEach {
                        sub_view.addTab(it.subjectName)
                    }
                    sub_view.setCurrentPosition(0)
                    grade_view.clear()
                    gradeList.clear()
                    // Grades are not fetched. Ids 1 to 3 become the gradeType string, and the
                    // entry with id 0 stands for no grade filter.
                    var grade0 = ShareCourseModel.ShareGrade("全部", 0, true)
                    var grade1 = ShareCourseModel.ShareGrade("小学", 1, false)
                    var grade2 = ShareCourseModel.ShareGrade("初中", 2, false)
                    var grade3 = ShareCourseModel.ShareGrade("高中", 3, false)
                    gradeList.add(grade0)
                    gradeList.add(grade1)
                    gradeList.add(grade2)
                    gradeList.add(grade3)
                    gradeList.forEach {
                        grade_view.addGrade(it.gradeName)
                    }
                    grade_view.setCurrentPosition(0)
                }

                override fun onError(response: Response<AppResponseBody<SubAndGradeList>>?) {
                    super.onError(response)
                    showErrorView()
                }
            })
        // Starts the first teacher request at once, without waiting for the subject call to
        // return.
        refresh()
    }

    private fun refresh() {
        // Pre-increment makes seq the new value of requestSeq, which the callback compares against
        // later.
        val seq = ++requestSeq
        shareCourseModel.allSharedTeacher(area, city, education, gradeType, province, subjectId, teacherName,
            page, pageSize, object : DataCallBack<AppResponseBody<ShareTeacherList>, ShareTeacherList>() {

            override fun onSuccessData(body: AppResponseBody<ShareTeacherList>) {
                // For example, if the user taps two subject tabs quickly, requests 1 and 2 are
                // sent. A late reply to request 1 then sees requestSeq = 2 and is dropped, so it
                // neither overwrites the list nor advances page.
                if (seq != requestSeq) {
                    return
                }
                // A short page is taken as the last one. For example, 13 results with pageSize 20
                // turn load-more off.
                if (body.data.content.size < pageSize) {
                    rf_layout.setEnableLoadMore(false)
                } else {
                    rf_layout.setEnableLoadMore(true)
                }
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(body.data.content)
                shareTeacherAdapter.notifyDataSetChanged()
                // Because page only advances on success, a failed load-more leaves page unchanged
                // and the next attempt asks for the same page.
                page++
                rf_layout.finishLoadMore()
                rf_layout.finishRefresh()
            }

            // Only ends the refresh and load-more indicators. The list and page stay as they were.
            override fun onError(response: Response<AppResponseBody<ShareTeacherList>>?) {
                super.onError(response)
                rf_layout.finishLoadMore()
                rf_layout.finishRefresh()
            }

        })
    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(i: Int) {
        when (i) {
            // The dialog opens on the current province, city and area, and reports the choice to
            // onConfirm.
            R.id.ll_location ->
                LocationPickDialog(this, province, city, area, this).show()
        }
    }

    override fun onSubTabSelected(view: View, position: Int) {
        for (index in subjectList.indices) {
            // Only the chosen position is marked checked. Every other entry is cleared.
            subjectList[index].isCheck = index == position
        }
        subjectId = if (position == 0) {
            ""
        } else {
            subjectList[position].id
        }
        page = 1
        refresh()
    }

    /**
     * 年级选择
     */
    override fun onGradeTabSelected(view: View, position: Int) {
        for (index in gradeList.indices) {
            gradeList[index].isCheck = index == position
        }
        gradeType = if (position == 0) {
            ""
        } else {
            // For example, tab position 2 has id 2, so gradeType becomes "2".
            gradeList[position].id.toString()
        }
        page = 1
        refresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the current page with the same filters. page was already advanced by the last
        // success.
        refresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }


    override fun onConfirm(province: String?, city: String?, area: String?) {
        // "全部" and "全国" clear the filter field. Any other value must be non-null, because !!
        // throws on null.
        if (province == "全部" || province == "全国") {
            this.province = ""
        } else {
            this.province = province!!
        }
        if (city == "全部" || city == "全国") {
            this.city = ""
        } else {
            this.city = city!!
        }
        if (area == "全部" || area == "全国") {
            this.area = ""
        } else {
            this.area = area!!
        }
        // The new request goes out before the label is updated.
        page = 1
        refresh()
        // The label uses the raw arguments, not the fields. If area is "全部" it shows city, and if
        // city is also "全部" it shows province.
        tv_location.text = area
        if (area == "全部") {
            tv_location.text = city
            if (city == "全部") {
                tv_location.text = province
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Only stores the text. Nothing is requested until the search key is pressed.
        teacherName = s.toString()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the IME search action starts a new query from page 1 and consumes the event. Other
        // actions return false and are left to the default handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            page = 1
            refresh()
            return true
        }
        return false
    }

    override fun onItemClick(view: View, position: Int) {
        var intent = Intent(this, ShareTeacherDetailActivity::class.java)
        // The position indexes dataList, the same list the adapter displays, so it matches the
        // tapped row.
        intent.putExtra("TEACHER_ID", dataList.get(position).teacherId)
        startActivity(intent)
    }


}
