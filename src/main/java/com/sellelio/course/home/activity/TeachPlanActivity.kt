/*
 * Shows a paged list of shared teaching plans that can be filtered by subject, grade, share type
 * and a local text search. initData first loads the subject and grade lists and puts an "all"
 * entry at index 0 of each, so tab positions match list indices. Any tab, radio or filter-screen
 * change sets page to 1 and calls refresh. refresh fetches through ShareCourseModel and uses
 * requestSeq to drop stale responses. Typing in the search box filters only rows already loaded,
 * and tapping a row opens HTML plans in a web view or downloads PDFs before showing them.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.live.utils.MyPathUtils as MyPathUtilsKt
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.common.views.GradeTabView
import com.sellelio.common.views.SubTabView
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.home.model.ShareCourseModel.ShareGrade
import com.sellelio.course.home.model.ShareCourseModel.ShareSubject
import com.sellelio.course.home.model.ShareCourseModel.ShareTeachPlan
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.File
import java.io.Serializable
import java.util.ArrayList

/**
 * 教案
 */
class TeachPlanActivity : BaseLoadingActivity(), OnRefreshListener, OnLoadMoreListener,
    SubTabView.OnSubSelectedListener, GradeTabView.OnGradeSelectedListener,
    RadioGroup.OnCheckedChangeListener, TextWatcher, OnItemClickListener {
    lateinit var tv_center: TextView
    lateinit var tv_admin_group: TextView
    lateinit var grade_view: GradeTabView
    lateinit var sub_tab_view: SubTabView
    lateinit var smart_refresh: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    lateinit var radio_all: RadioButton
    lateinit var radio_type: RadioGroup
    lateinit var ll_screen: LinearLayout
    lateinit var edt_search: EditText
    lateinit var shareCourseModel: ShareCourseModel
    var gradeList: MutableList<ShareGrade> = ArrayList()
    var subjectList: MutableList<ShareSubject> = ArrayList()
    var dataList: MutableList<ShareTeachPlan> = ArrayList()
    lateinit var teachPlanLineAdapter: TeachPlanLineAdapter
    /**
     * An empty string stands for the radio_all choice; only onCheckedChanged and onActivityResult
     * change it.
     */
    var shareType = ""  //共享类型1.普通共享  2:高级共享 3:付费共享
    var planName = ""
    var selectType = ""
    var popularRecommend = ""
    var auditStatus = ""
    /**
     * Holds the next page to request: it is reset to 1 by every filter change and advanced only
     * after a successful, current response.
     */
    var page = 1
    var pageSize = 20
    var isFirst = true
    /**
     * True while a list request is in flight; only the callback whose seq still equals requestSeq
     * clears it.
     */
    var isRefresh = false
    /**
     * Each refresh takes the next value; a callback whose captured value no longer matches was
     * replaced by a newer request and does nothing.
     */
    private var requestSeq = 0
    /**
     * Rows of dataList whose planName contains the search text; the adapter shows this list while
     * the search box is non-empty.
     */
    var searchList: MutableList<ShareTeachPlan> = ArrayList()
    /**
     * 0 means no subject filter, which is what index 0 (the added "all" tab) maps to; gradeId
     * below follows the same rule.
     */
    var subjectId = 0//科目id
    var gradeId = 0//年级id
    lateinit var radio_public: RadioButton
    lateinit var radio_high: RadioButton

    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_teach_plan
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group = findViewById(R.id.tv_admin_group)
        sub_tab_view = findViewById(R.id.tab_view)
        grade_view = findViewById(R.id.grade_view)
        smart_refresh = findViewById(R.id.smart_refresh)
        recycler_view = findViewById(R.id.recycler_view)
        radio_all = findViewById(R.id.radio_all)
        radio_type = findViewById(R.id.radio_type)
        edt_search = findViewById(R.id.edt_search)
        ll_screen = findViewById(R.id.ll_screen)
        radio_public = findViewById(R.id.radio_public)
        radio_high = findViewById(R.id.radio_high)
    }

    override fun initListener() {
        ll_screen.setOnClickListener(this)
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
        sub_tab_view.setOnTabSelectedListener(this)
        grade_view.setOnGradeSelectedListener(this)
        radio_type.setOnCheckedChangeListener(this)
        edt_search.addTextChangedListener(this)
    }

    override fun initData() {
        tv_center.text = intent.getStringExtra("TITLE_Center")
        if (intent.getBooleanExtra("IS_SHOW_MENU", false)) {
            tv_admin_group.setOnClickListener(this)
            tv_admin_group.text = "我的教案"
        } else {
            tv_admin_group.setOnClickListener(null)
            tv_admin_group.text = ""
        }

        shareCourseModel = ViewModelProviders.of(this).get(
            ShareCourseModel::class.java
        )
        // The activity is passed as the OnItemClickListener, so row taps arrive in onItemClick.
        teachPlanLineAdapter = TeachPlanLineAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(
            DividerItemDecoration(
                this,
                1,
                5
            )
        )
        recycler_view.adapter = teachPlanLineAdapter
        // The RadioGroup listener is already set in initListener, so if this changes the checked
        // state, onCheckedChanged runs and issues the first refresh with an empty shareType.
        radio_all.isChecked = true

        showLoadingView()
        shareCourseModel.allSubjectAndGrade(1, object :
            DataCallBack<AppResponseBody<ShareCourseModel.SubAndGradeList>, ShareCourseModel.SubAndGradeList>() {
            override fun onSuccessData(body: AppResponseBody<ShareCourseModel.SubAndGradeList>) {
                showNormalView()
                subjectList.clear()
                sub_tab_view.clear()
                subjectList.addAll(body.data.subjectList)
                // The synthetic "all" subject has an empty id; onActivityResult turns that empty
                // id into subjectId 0.
                val shareSubject = ShareSubject("", "", "全部", "", 0, true)  //添加一个全部科目
                subjectList.add(0, shareSubject)
                for (subject in subjectList) {
                    sub_tab_view.addTab(subject.subjectName)
                }
                sub_tab_view.currentPosition = 0

                grade_view.clear()
                gradeList.clear()
                gradeList.addAll(body.data.gradeList)
                // The "all" grade is inserted at index 0 so that grade tab position 0 maps to
                // gradeId 0 in onGradeTabSelected.
                val grade = ShareGrade("全部", 0, true)
                gradeList.add(0, grade)
                for (shareGrade in gradeList) {
                    grade_view.addGrade(shareGrade.gradeName)
                }
                grade_view.currentPosition = 0
            }

            override fun onError(response: Response<AppResponseBody<ShareCourseModel.SubAndGradeList>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    private fun refresh() {
        // A load-more call made while a request is in flight is dropped; a page-1 call (tab
        // change, radio change, filter result) starts a new request and any older response is
        // ignored.
        if (isRefresh && page != 1) return
        isRefresh = true
        // Example: a load-more request holds seq 3, and then a tab change starts seq 4; when the
        // seq-3 response arrives, 3 != 4, so it is ignored.
        val seq = ++requestSeq
        isFirst = false
        shareCourseModel.allTeachingPlan(
            auditStatus, gradeId, page, pageSize,
            planName, popularRecommend, selectType, shareType, subjectId,
            object :
                DataCallBack<AppResponseBody<ShareCourseModel.ShareTeachPlanList>, ShareCourseModel.ShareTeachPlanList>() {
                override fun onSuccessData(body: AppResponseBody<ShareCourseModel.ShareTeachPlanList>) {
                    if (seq != requestSeq) return
                    isRefresh = false

                    // Page 1 replaces the list and later pages append to it.
                    if (page == 1) dataList.clear()
                    dataList.addAll(body.data.content)
                    teachPlanLineAdapter.notifyDataSetChanged()

                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()

                    // Example: page 1 returns 20 rows, page becomes 2, and load-more stays
                    // enabled; a page returning 12 rows (< 20) turns load-more off.
                    page++
                    if (body.data.content.size < pageSize) {
                        smart_refresh.setEnableLoadMore(false)
                    } else {
                        smart_refresh.setEnableLoadMore(true)
                    }
                }

                override fun onError(response: Response<AppResponseBody<ShareCourseModel.ShareTeachPlanList>>?) {
                    super.onError(response)
                    // A stale error must not clear isRefresh, because the newer request still owns
                    // that flag.
                    if (seq != requestSeq) return
                    isRefresh = false
                    smart_refresh.finishRefresh()
                    smart_refresh.finishLoadMore()
                }
            })
    }

    /**
     * Handles clicks on ll_screen and, when the menu is shown, tv_admin_group, as registered in
     * initListener and initData.
     */
    override fun onClick(viewId: Int) {
        if (viewId == R.id.tv_admin_group) { //我的教案
            // Both lists stay empty until the subject/grade request succeeds; after that each
            // holds at least its "all" entry.
            if (subjectList.isEmpty() || gradeList.isEmpty()) {
                ToastUtil.showToast(this, "正在获取科目和年纪，请稍候")
                return
            }
            val intentOpus = Intent(this, MyOpusActivity::class.java)
            intentOpus.putExtra("SUBJECT_LIST", subjectList as Serializable)
            intentOpus.putExtra("GRADE_CLASS_LIST", gradeList as Serializable)
            startActivity(intentOpus)
        } else if (viewId == R.id.ll_screen) { //筛选
            // The filter screen is opened only when a USER_ID string is stored in MMKV.
            if (TextUtils.isEmpty(MmkvHelper.getInstance().getString("USER_ID"))) {
                ToastUtil.showToast(this, "请先登录")
                return
            }
            val intentScreenSub = Intent(this, ScreenSubActivity::class.java)
            intentScreenSub.putExtra("SUBJECT_LIST", subjectList as Serializable)
            intentScreenSub.putExtra("GRADE_CLASS_LIST", gradeList as Serializable)
            intentScreenSub.putExtra("COURSE_SHARE_TYPE", shareType)
            // onActivityResult matches request code 13 to apply the returned filters.
            startActivityForResult(intentScreenSub, 13)
        }
    }

    override fun onErrorClick(v: View) {

    }

    /**
     * Because page is set to 1 first, pull-to-refresh always goes through refresh's guard even
     * while a load-more is pending.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }

    /**
     * Keeps the current page; refresh drops this call if a request is already in flight.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onSubTabSelected(view: View?, position: Int) {
        for ((i, shareSubject) in subjectList.withIndex()) {
            shareSubject.isCheck = i == position
        }
        // Subject ids are strings converted with toInt; position 0 skips the conversion because
        // the "all" entry's id is empty.
        subjectId = if (position == 0) 0 else subjectList[position].id.toInt()
        page = 1
        refresh()
    }

    override fun onGradeTabSelected(view: View?, position: Int) {
        for ((index, shareGrade) in gradeList.withIndex()) {
            shareGrade.isCheck = index == position
        }
        gradeId = if (position == 0) 0 else gradeList[position].id
        page = 1
        refresh()
    }

    /**
     * Any checked id outside the four listed leaves shareType unchanged but still reloads page 1.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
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


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Matching is a case-sensitive substring test on planName against rows already in dataList;
     * clearing the text hands dataList back to the adapter.
     */
    override fun afterTextChanged(s: Editable?) {
        searchList.clear()
        if (TextUtils.isEmpty(s)) {
            teachPlanLineAdapter.setData(dataList)
        } else {
            // With no loaded rows, a non-empty search leaves the adapter's current list untouched.
            if (dataList.isNotEmpty()) {
                for (shareTeachPlan in dataList) {
                    if (shareTeachPlan.planName.contains(s.toString())) {
                        searchList.add(shareTeachPlan)
                    }
                    teachPlanLineAdapter.setData(searchList)
                }
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // The adapter's own list is read because it may be searchList, so position indexes the
        // filtered rows and not dataList.
        val shareTeachPlan: ShareTeachPlan = teachPlanLineAdapter.dataList[position]
        // Only "html" and "pdf" formats open anything; any other fileFormat makes the tap do
        // nothing.
        if (shareTeachPlan.fileFormat == "html") {  //富文本
            val intent = Intent(this, WebViewTeachPlanActivity::class.java)
            intent.putExtra("TITLE_Center", shareTeachPlan.planName)
            intent.putExtra("CONTENT_ID", shareTeachPlan.teachingPlanId)
            intent.putExtra("URLFULLPATH", shareTeachPlan.fileUrlFullPath)
            intent.putExtra("APPLY_TYPE", 4)
            intent.putExtra("AUDIT_STATUS", shareTeachPlan.auditStatus)
            intent.putExtra("COURSE_SHARE_TYPE", shareTeachPlan.shareType)
            startActivity(intent)
        } else if (shareTeachPlan.fileFormat == "pdf") { //pdf
            // A cancelable wait dialog with a 5000 ms tip time; the download callbacks dismiss it.
            val tipTime = TipDialog.showWait(this, "请稍候..")
                .setCancelable(true)
                .setTipTime(5 * 1000)
            val pdfUrl: String = shareTeachPlan.fileUrlFullPath
            loadPdfByUrl(pdfUrl, tipTime,shareTeachPlan.teachingPlanId,shareTeachPlan.shareType)//加载pdf
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 13 matches the request code used when opening ScreenSubActivity.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // SELECTED_ID is a tab index, not an id; -1 means the filter screen kept the current
            // subject tab.
            val sub_index = data?.getIntExtra("SELECTED_ID", -1)!!
            if (sub_index > -1) { //科目
                sub_tab_view.currentPosition = sub_index
                for (i in subjectList.indices) {
                    subjectList[i].isCheck = i == sub_index
                }

            }
            // The subject is read from the tab's current position, so it applies even when
            // sub_index is -1; the "all" entry's empty id gives 0.
            subjectId = if (TextUtils.isEmpty(subjectList[sub_tab_view.currentPosition].id)) 0 else
                subjectList[sub_tab_view.currentPosition].id.toInt()

            val grade_index = data?.getIntExtra("SELECTED_GRADE_ID", -1)!!
            if (grade_index > -1) {
                grade_view.currentPosition = grade_index
                for (i in gradeList.indices) {
                    gradeList[i].isCheck = i == grade_index
                }
            }
            // 0 selects all grades and -1 keeps the previous gradeId; for any other index, such as
            // 2, the id is gradeList[2].id.
            gradeId = when (grade_index) {
                0 -> 0
                -1 -> gradeId
                else -> gradeList[grade_view.currentPosition].id
            }

            // Only "", "1" and "2" check a radio button here; when checking one changes state,
            // onCheckedChanged also refreshes, and the later refresh below takes a newer seq, so
            // the earlier response is dropped.
            shareType = data?.getStringExtra("COURSE_SHARE_TYPE")!!
            if (TextUtils.isEmpty(shareType)) {
                radio_all.isChecked = true
            } else if (shareType == "1") {
                radio_public.isChecked = true
            } else if (shareType == "2") {
                radio_high.isChecked = true
            }

            page = 1
            refresh()
        }
    }

    /**
     * Downloads the PDF to the app's PDF directory and opens it in TeachPlanPdfDisplayActivity; an
     * empty URL returns without dismissing tipTime.
     */
    fun loadPdfByUrl(pdfUrl: String, tipTime: TipDialog, contentId: Int,shareType:Int) {
        if (TextUtils.isEmpty(pdfUrl)) {
            return
        }
        // Cancels every pending OkGo request before starting, so an earlier tap's download does
        // not complete alongside this one.
        OkGo.getInstance().cancelAll()
        OkGo.get<File>(pdfUrl)
            .tag(this)
            .execute(object : FileCallbackQ(Util.getPdfDirs(this).absolutePath,
                MyPathUtilsKt.pdfPath(pdfUrl)) {
                override fun onStart(request: Request<File, out Request<Any?, Request<*, *>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<File>?) {
                    if (response != null) {
                        response.body()?.let {
                            val downloadPath = it.absolutePath
                            val intent =
                                Intent(this@TeachPlanActivity, TeachPlanPdfDisplayActivity::class.java)
                            intent.putExtra("PDF_PATH", downloadPath)
                            intent.putExtra("CONTENT_ID", contentId)
                            intent.putExtra("COURSE_SHARE_TYPE", shareType)
                            intent.putExtra("IS_SHOW_MENU", true)
                            // Request code 11 is not handled by this activity's onActivityResult,
                            // which only acts on 13.
                            startActivityForResult(intent, 11)
                        }
                    }
                    // The dialog is dismissed on success whether or not a file body was returned.
                    tipTime?.doDismiss()
                }

                override fun onError(response: Response<File>?) {
                    super.onError(response)
                    tipTime?.doDismiss()
                }
            })
    }

}
