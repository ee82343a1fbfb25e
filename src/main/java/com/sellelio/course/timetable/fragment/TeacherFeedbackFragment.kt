/*
 * Shows a course's classes in a drop-down and, below it, the student entries for whichever class
 * is checked. On start, initData reads the fragment arguments and calls refresh, which loads the
 * classes, marks one as checked and then chains into loadFeeds to fetch that class's entries into
 * feedList. Typing in the search box filters feedList locally into search_feedList, and the
 * adapter is pointed at whichever list applies. Tapping an entry opens AppraiseActivity2 with
 * request code 9, and an OK result for that code reloads the entries. The isChecked flags in
 * gradeList decide which class every load and launch uses.
 */
package com.sellelio.course.timetable.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.AppraiseActivity2
import com.sellelio.course.timetable.activity.AttendanceListActivity
import com.sellelio.course.timetable.adapter.CourseClassListAdapter
import com.sellelio.course.timetable.adapter.FeedBackAdapter
import com.sellelio.course.timetable.model.FeedBackListModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.jetbrains.anko.backgroundResource

/**
 * Acts as its own listener for the class ListView, the entry adapter, the search box and
 * pull-to-refresh, so each event arrives in one of the overrides below.
 */
class TeacherFeedbackFragment : BaseFragment(), AdapterView.OnItemClickListener, OnItemClickListener, TextWatcher,
    OnRefreshListener {

    lateinit var smartRefreshLayout: SmartRefreshLayout
    //课程班级列表
    lateinit var list_class: ListView
    //选择班级
    lateinit var ll_choose_class: LinearLayout
    //班级展开三角箭头图标
    lateinit var iv_triangle: ImageView
    //班级名称
    lateinit var tv_class_name: TextView
    lateinit var recycler_view: RecyclerView
    lateinit var btn_attendance: Button
    lateinit var edt_search: EditText
    lateinit var feedBackAdapter: FeedBackAdapter
    lateinit var feedBackListModel: FeedBackListModel
    lateinit var courseClassListAdapter: CourseClassListAdapter
    //课程id
    var courseId = 0
    var gradeId = 0
    var classId = 0
    var curriculumId = 0
    //班级名称
    lateinit var className: String
    //年级班级名称的list
    var gradeList = mutableListOf<FeedBackListModel.GradeClass>()
    //数据对象list
    var feedList = mutableListOf<FeedBackListModel.Attendance>()
    /**
     * Reused buffer for search results; afterTextChanged clears it on each non-empty query.
     */
    var search_feedList = mutableListOf<FeedBackListModel.Attendance>()


    override fun getContentViewId(): Int  = R.layout.fragment_teach_feedback

    override fun initView(view: View) {
        smartRefreshLayout = view.findViewById(R.id.smart_refresh)
        list_class = view.findViewById(R.id.list_class)
        ll_choose_class = view.findViewById(R.id.ll_choose_class)
        iv_triangle = view.findViewById(R.id.iv_triangle)
        tv_class_name = view.findViewById(R.id.tv_class_name)
        recycler_view = view.findViewById(R.id.recycler_view)
        btn_attendance = view.findViewById(R.id.btn_attendance)
        edt_search = view.findViewById(R.id.edt_search)

    }

    override fun initListener() {
        // loadFeeds refills feedList in place, so the adapter built here from feedList shows new
        // entries once notified, without being rebuilt.
        feedBackAdapter = FeedBackAdapter(R.layout.item_feed_back, feedList)
        ll_choose_class.setOnClickListener(this)
        btn_attendance.setOnClickListener(this)
        edt_search.addTextChangedListener(this)
    }

    override fun initData() {
        //允许下拉刷新
        smartRefreshLayout.setEnableRefresh(true)
        //注册下拉刷新监听接口
        smartRefreshLayout.setOnRefreshListener(this)
        //禁用上拉加载
        smartRefreshLayout.setEnableLoadMore(false)
        feedBackListModel =
            ViewModelProviders.of(this).get(FeedBackListModel::class.java)
        courseClassListAdapter =
            CourseClassListAdapter(
                gradeList
            )

        list_class.adapter = courseClassListAdapter

        list_class.onItemClickListener = this
        recycler_view.layoutManager = LinearLayoutManager(context)
        feedBackAdapter.setOnItemClickListener(this)
        recycler_view.adapter = feedBackAdapter
        // The `!!` throws if the fragment was created without arguments, and each missing key
        // falls back to 0.
        courseId = arguments!!.getInt("COURSE_ID", 0)
        gradeId = arguments!!.getInt("GRADE_ID", 0)
        curriculumId = arguments!!.getInt("CURRICULUM", 0)
        if (curriculumId == 0) {
            btn_attendance.visibility = View.GONE
        } else {
            btn_attendance.visibility = View.VISIBLE
        }
        // This check runs after the curriculum check, so the button's final visibility is set by
        // classId alone: GONE when it is below 1, VISIBLE otherwise.
        classId = arguments!!.getInt("CLASS_ID", 0)
        if (classId < 1)
            btn_attendance.visibility = View.GONE
        else
            btn_attendance.visibility = View.VISIBLE
        //刷新班级和列表
        refresh()
    }


    /**
     * Retries the whole load chain, classes first and then entries, after either request fails.
     */
    override fun onErrorClick(v: View) {
        refresh()
    }

    //刷新班级列表，拉取数据
    fun refresh() {
        showLoadingView()
        feedBackListModel.getCourseClass(
            courseId,
            object : DataCallBack<AppResponseBody<FeedBackListModel.GradeClassList>, FeedBackListModel.GradeClassList>() {
                override fun onSuccessData(body: AppResponseBody<FeedBackListModel.GradeClassList>) {

                    // The server list replaces the old one, so check marks come only from the loop
                    // below.
                    gradeList.clear()
                    gradeList.addAll(body.data.content)
                    if (gradeList.size > 0) {
                        tv_class_name.text = gradeList[0].gradeClassName
                        // With no class given in the arguments, the first class is used. For
                        // example, classId 0 with classes whose ids are 5 and 7 becomes 5, so the
                        // first class is checked and its name shown.
                        if (classId == 0) {
                            classId = gradeList[0].classId
                        }
                        for (i in 0 until gradeList.size) {
                            if (gradeList[i].classId == classId) {
                                gradeList[i].isChecked = true
                                tv_class_name.text = gradeList[i].gradeClassName
                                // className is assigned only when some class matches classId; the
                                // attendance button checks for this before using it.
                                className = gradeList[i].gradeClassName
                            }
                        }
                    }
                    courseClassListAdapter.notifyDataSetChanged()
                    // Entries are loaded only after the classes arrive, because loadFeeds picks
                    // its class from the check marks set above.
                    loadFeeds()
                }

                override fun onError(response: Response<AppResponseBody<FeedBackListModel.GradeClassList>>) {
                    showErrorView()
                }
            }
        )

    }


    /**
     * 获取评论学生列表
     */
    fun loadFeeds() {
        //获取筛选的年级班级
        var grade: FeedBackListModel.GradeClass
        // Uses the first checked class, or the first class when none is checked. With no classes
        // at all, it builds a class from the current classId and gradeId so the request can still
        // be made.
        if (gradeList.isNotEmpty()) {
            grade = gradeList[0]
            for (item in gradeList) {
                if (item.isChecked) {
                    grade = item
                    break
                }
            }
        } else {
            grade = FeedBackListModel.GradeClass(classId, gradeId, "",true)
        }
        val course_id = arguments!!.getInt("COURSE_ID", 0)
        // Reads the school id from shared key-value storage, defaulting to 0 when it is not
        // stored.
        val school_id = MmkvHelper.getInstance().getInt("SCHOOL_ID",0)
        showLoadingView()
        feedBackListModel.getFeed(
            grade.classId, course_id, school_id, grade.gradeId,
            object : JsonCallback<AppResponseBody<FeedBackListModel.AttendanceList>>() {
                override fun onSuccess(response: Response<AppResponseBody<FeedBackListModel.AttendanceList>>?) {
                    smartRefreshLayout.finishRefresh()
                    // feedList is replaced and the normal view shown only for a non-null response
                    // with HTTP 200; any other outcome leaves the list and the view as they were.
                    if (response != null && response.code() == 200) {
                        feedList.clear()
                        feedList.addAll(response.body().data.content)
                        feedBackAdapter.notifyDataSetChanged()
                        showNormalView()
                    }
                }

                override fun onError(response: Response<AppResponseBody<FeedBackListModel.AttendanceList>>) {
                    super.onError(response)
                    showErrorView()
                    smartRefreshLayout.finishRefresh()

                }
            })

    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        //点击之后改变list和背景
        for (i in 0 until gradeList.size) {
            // Exactly one class, the tapped position, ends up checked, and loadFeeds reads that
            // flag.
            if (i == position) {
                gradeList[i].isChecked = true
                tv_class_name.text = gradeList[i].gradeClassName
            } else {
                gradeList[i].isChecked = false

            }
        }
        // Clearing the search fires afterTextChanged with empty text, which points the adapter
        // back at feedList before the reload fills it.
        edt_search.setText("")
        loadFeeds()
        courseClassListAdapter.notifyDataSetChanged()
        list_class.visibility = View.GONE
        smartRefreshLayout.backgroundResource = R.color.common_white
    }

    override fun onClick(id: Int) {
        when (id) {
            R.id.ll_choose_class -> {
                //展开或收起班级列表
                if (list_class.visibility == View.VISIBLE) {
                    iv_triangle.setImageResource(R.mipmap.down_triangle)
                    list_class.visibility = View.GONE
                } else {
                    iv_triangle.setImageResource(R.mipmap.up_triangle)
                    list_class.visibility = View.VISIBLE
                }
            }
            R.id.btn_attendance -> {
                // className is set only once refresh has matched a class, so until then a toast is
                // shown instead of opening the attendance list.
                if (!this::className.isInitialized || TextUtils.isEmpty(className)) {
                    ToastUtil.show(activity, "请稍候...")
                    return
                }
                var intent = Intent(activity!!, AttendanceListActivity::class.java)
                intent.putExtra("CURRICULUM", curriculumId)
                intent.putExtra("CLASS_GRADE_NAME", className)
                startActivity(intent)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val course_id = arguments!!.getInt("COURSE_ID", 0)
        var intent = Intent()
        intent.setClass(activity!!, AppraiseActivity2::class.java)
        // Copies the checked class into the classId and gradeId fields, so later reads of those
        // fields also see this class.
        for (grade in gradeList) {
            if (grade.isChecked) {
                classId = grade.classId
                gradeId = grade.gradeId
                break
            }
        }
        intent.putExtra("CLASS_ID", classId)
        intent.putExtra("COURSE_ID", course_id)
        intent.putExtra("GRADE_ID", gradeId)
        // position indexes the adapter's current data, which is the filtered list while a search
        // filter is active.
        intent.putExtra("STUDENT_ID", feedBackAdapter.data.get(position).studentId)
        intent.putExtra("STUDENT_NAME", feedBackAdapter.data.get(position).studentName)
        // The request code 9 must match the check in onActivityResult, or the list will not reload
        // when the appraisal returns.
        startActivityForResult(intent, 9)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Empty or null text restores the full list as the adapter data.
        if (TextUtils.isEmpty(s)) {
            feedBackAdapter.data = feedList
            feedBackAdapter.notifyDataSetChanged()
        } else {
            search_feedList.clear()
            feedList.forEach {
                // The match is a case-sensitive substring test on the student name: "Li" matches
                // "Li Wei" but not "lin".
                if (it.studentName.contains(s.toString())) {
                    search_feedList.add(it)
                }
            }
            feedBackAdapter.data = search_feedList
            feedBackAdapter.notifyDataSetChanged()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only the entries, keeping the current class selection, when the appraisal screen
        // returns RESULT_OK for request 9.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            loadFeeds()
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing the search first makes the adapter show feedList again before refresh replaces
        // its contents.
        edt_search.setText("")
        refresh()
    }

    override fun getTitle(): String {
        // Tab or page label reported to the base fragment.
        return "反馈"
    }

}
