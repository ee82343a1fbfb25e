/*
 * Shows a day-by-day course timetable: a horizontal strip of dates from 14 days before to 14 days
 * after today, and below it the list of courses for the selected day. Tapping a date, resuming the
 * fragment or becoming visible re-queries CourseModel with the remembered week name and date. The
 * query result refills the shared list in place and switches among normal, empty, login and
 * no-permission layouts. Course taps open a student or teacher detail screen depending on the
 * stored identify value. onViewCreated must run after initView, because loadSelfData uses the
 * bound views.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseLazyFragment
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity
import com.sellelio.course.timetable.activity.CourseParentDetailActivity
import com.sellelio.course.timetable.activity.StuAllCourseActivity
import com.sellelio.course.timetable.activity.TeacherAllCourseActivity
import com.sellelio.course.timetable.adapter.CourseAdapter
import com.sellelio.course.timetable.adapter.course.CourseHeadAdapter
import com.sellelio.course.timetable.bean.Curriculum
import com.sellelio.course.timetable.bean.CurriculumBean
import com.sellelio.course.timetable.bean.DateBean
import com.sellelio.course.timetable.model.CourseModel
import com.sellelio.network.bean.AppResponseBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 描述：课表
 */

@Route(path = "/cource/Cource")
class CourseFragment : BaseLazyFragment(), View.OnClickListener, OnItemClickListener {

    /**
     * View references are bound in initView; the show*View methods toggle their visibility to
     * switch between the login, no-permission, empty and normal states.
     */
    lateinit var rv_head: RecyclerView
    lateinit var btn_login: Button
    lateinit var ll_normal: LinearLayout
    lateinit var rll_Login: RelativeLayout
    lateinit var tv_no_data: TextView
    /**
     * Obtained in initView; onRefresh sends every timetable query through it.
     */
    private lateinit var mCourseModel: CourseModel
    lateinit var rll_no_power: RelativeLayout
    lateinit var rll_no_data_layout: RelativeLayout
    lateinit var rv_course: RecyclerView
    lateinit var courseAdapter: CourseAdapter
    lateinit var ll_course_head: LinearLayout
    lateinit var tv_course_all: TextView
    lateinit var tv_title: TextView
    /**
     * Read once at construction and re-read in onResume; the course-item and "all courses" clicks
     * treat only "student" as a student and every other value as a teacher.
     */
    var identify = MmkvHelper.getInstance().getString("identify")
    /**
     * Handed to CourseAdapter; the query callbacks clear and refill this same list in place and
     * then call notifyDataSetChanged.
     */
    var list =
        mutableListOf<CurriculumBean>()
    /**
     * Title text for the selected month; set in init and on each date tap, and reused by
     * refreshData.
     */
    private var lastMonth = ""
    /**
     * Week name and yyyy-MM-dd date of the last query; onRefresh stores them so a later
     * refreshData repeats the same day's query.
     */
    lateinit var lastWeek: String
    lateinit var lastDataFormat: String
    /**
     * Today's real Chinese week name, used to replace the head strip's "今天" label before querying.
     */
    private var today = ""
    var courseHeadAdapter: CourseHeadAdapter? = null
    /**
     * Filled by computationTime with 29 DateBean entries: indices 0 to 13 are past days, 14 is
     * today, and 15 to 28 are future days.
     */
    var headDataList = mutableListOf<DateBean>()

    /**
     * Seeds the remembered query with the current time, so the first refreshData asks for today.
     */
    init {
        val mills = System.currentTimeMillis()
        lastWeek = TimeUtils.getChineseWeek(mills)
        today = TimeUtils.getChineseWeek(mills)
        lastDataFormat = TimeUtils.millis2String(mills, "yyyy-MM-dd")
        // The two-digit month is made zero-based before conversion, for example "03" becomes 2.
        lastMonth = Util.mothNumToCN(
            TimeUtils.millis2String(mills, "MM").toInt() - 1
        ).toString()
    }

    override fun getLayoutId() = R.layout.fragment_course

    /**
     * Binds the views and sets up the horizontal date strip; this fragment receives its date taps
     * through onItemClick.
     */
    override fun initView(view: View) {
        mCourseModel = ViewModelProviders.of(this).get(CourseModel::class.java)
        tv_no_data = view.findViewById(R.id.tv_no_data)
        rll_no_power = view.findViewById(R.id.rll_no_power)
        rll_no_data_layout = view.findViewById(R.id.rll_no_data_layout)
        rv_course = view.findViewById(R.id.rv_course)
        tv_course_all = view.findViewById(R.id.tv_course_all)
        tv_title = view.findViewById(R.id.tv_title)
        ll_course_head = view.findViewById(R.id.ll_course_head)
        rll_Login = view.findViewById(R.id.rll_Login)
        ll_normal = view.findViewById(R.id.ll_normal)
        btn_login = view.findViewById(R.id.btn_login)
        rv_head = view.findViewById(R.id.rv_head)
        tv_course_all.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        // The head adapter wraps headDataList, which starts empty until computationTime fills it.
        courseHeadAdapter = CourseHeadAdapter(R.layout.item_course_head_layout, headDataList)
        val layoutManager = LinearLayoutManager(activity)
        //设置布局管理器
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_head.layoutManager = layoutManager
        rv_head.adapter = courseHeadAdapter
        courseHeadAdapter?.setOnItemClickListener(this)
    }

    override fun initData() {

    }

    /**
     * loadSelfData must run before any refresh, because it creates courseAdapter, which the query
     * callbacks notify; computationTime then fills the date strip in the background.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSelfData()
        computationTime()
    }

    override fun loadData() {
    }
    /**
     * Picks the header background by role and repeats the last query using lastWeek and
     * lastDataFormat.
     */
    private fun refreshData() {
        ll_course_head.setBackgroundResource(
            if (MyMMkvUtils.isStudent()) R.mipmap.schedule_back
            else R.mipmap.course_teacher_back
        )
        tv_title.text = "$lastMonth"
        onRefresh(lastWeek, lastDataFormat)
    }

    /**
     * Runs one timetable query for the given week name and yyyy-MM-dd date and routes the result
     * to the list and layout states.
     */
    private fun onRefresh(week: String, dateFormat: String) {

        // Stored before the query so that resume or visibility refreshes repeat this date even if
        // the request fails.
        lastWeek = week
        lastDataFormat = dateFormat
        // A missing school id is sent as "0", since the default 0 is converted with toString.
        val schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        mCourseModel.let {
            //“今天”先换成实际的星期再查询，lastWeek仍保存“今天”
            val realWeek = if (week == "今天") today else week
            it.onRefresh(
                dateFormat,
                Util.weekCnToWeek(realWeek),
                schoolId.toString(),
                object : CourseModel.CourseListBack {
                    // Picks the empty or normal layout from whether content is empty, then tags
                    // each item by role before replacing the list contents.
                    override fun callback(curriculum: Curriculum) {
                        if (curriculum.content.isEmpty()) {
                            showEmptyView()
                        } else {
                            showNormalView()
                        }
                        // Reads the role fresh from storage here instead of using the identify
                        // field.
                        val identify = MmkvHelper.getInstance().getString("identify")
                        list.clear()
                        //按身份设置条目类型：老师为1，其他为2
                        if (identify == "teacher") {
                            curriculum.content.forEach { item ->
                                item.type = 1
                            }
                        } else {
                            curriculum.content.forEach { item ->
                                item.type = 2
                            }
                        }
                        list.addAll(curriculum.content)
                        courseAdapter.notifyDataSetChanged()

                    }

                    /**
                     * 根据返回码和token判断是否需要重新登录或提示权限不足
                     */
                    override fun onError(response: Response<AppResponseBody<Curriculum>>?) {

                        // The list is emptied and the adapter notified before the error code is
                        // checked, so the previous day's courses never stay on screen after a
                        // failure.
                        val access_token =
                            MmkvHelper.getInstance().getString("access_token")
                        list.clear()
                        courseAdapter.notifyDataSetChanged()
                        // Code 5000 with an empty access_token, or code 4007 or 4000, shows the
                        // login layout; for example, 5000 with a stored token skips this branch
                        // and falls to the no-permission check.
                        if (response?.body()?.code == 5000 && TextUtils.isEmpty(access_token)
                            || response?.body()?.code == 4007
                            || response?.body()?.code == 4000
                        ) {
                            showLoginView()
                            return
                        }

                        // Any other code, or a null response, changes no layout and leaves the now
                        // empty list showing.
                        if (response?.body()?.code == 5000 && !TextUtils.isEmpty(access_token)
                            || response?.body()?.code == 1110
                        ) {
                            showNoPowerView()
                            return
                        }
                    }
                })
        }
    }

    //权限不足
    private fun showNoPowerView() {
        // Hides every other state, including the normal container and the login layout.
        rll_no_power.visibility = View.VISIBLE
        rll_no_data_layout.visibility = View.GONE
        ll_normal.visibility = View.GONE
        rll_Login.visibility = View.GONE
    }

    //无数据
    private fun showEmptyView() {
        // Keeps the normal container so the date strip stays usable while rv_course is hidden and
        // the no-data layout is shown.
        ll_normal.visibility = View.VISIBLE
        rv_course.visibility = View.GONE
        rll_no_power.visibility = View.GONE
        rll_Login.visibility = View.GONE
        rll_no_data_layout.visibility = View.VISIBLE

    }

    //正常样子
    private fun showNormalView() {
        // Shows rv_course and hides every other state layout.
        ll_normal.visibility = View.VISIBLE
        rll_no_data_layout.visibility = View.GONE
        rv_course.visibility = View.VISIBLE
        rll_Login.visibility = View.GONE
        rll_no_power.visibility = View.GONE
    }

    //登录界面
    private fun showLoginView() {
        // Leaves rll_no_data_layout and rv_course as they were; they only become visible again
        // once ll_normal is shown.
        rll_Login.visibility = View.VISIBLE
        ll_normal.visibility = View.GONE
        rll_no_power.visibility = View.GONE
    }

    /**
     * Creates courseAdapter over list, attaches it to rv_course and runs the first query.
     */
    private fun loadSelfData() {

        val manager = LinearLayoutManager(context)
        rv_course.layoutManager = manager
        rv_course.addItemDecoration(
            DividerItemDecoration(
                activity,
                1, 15
            )
        )
        //重写接口方法
        courseAdapter = CourseAdapter(list, object : com.sellelio.course.timetable.adapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The student detail screen receives the course name and id; every other role gets
                // the teacher screen with curriculum, class, subject and grade ids as well.
                if (identify == "student") {
                    val intent =
                        Intent(activity, CourseParentDetailActivity::class.java)
                    intent.putExtra(
                        "TITLE_Center",
                        list[position].courseName
                    )
                    intent.putExtra(
                        "COURSE_ID",
                        list[position].courseId
                    )
                    startActivity(intent)
                } else {

                    val intent = Intent(
                        activity,
                        NewTeacherCourseDetailActivity::class.java
                    )
                    intent.putExtra(
                        "CURRICULUM",
                        list[position].curriculumId
                    )
                    intent.putExtra(
                        "COURSE_ID",
                        list[position].courseId
                    )
                    intent.putExtra(
                        "CLASS_ID",
                        list[position].classId
                    )
                    intent.putExtra(
                        "SUBJECT_ID",
                        list[position].subjectId
                    )
                    intent.putExtra(
                        "GRADE_ID",
                        list[position].gradeId
                    )
                    intent.putExtra(
                        "CLASS_GRADE_NAME",
                        list[position].courseName
                    )
                    startActivity(intent)
                }
            }
        })

        // The adapter is attached before refreshData, so the callback's notifyDataSetChanged has a
        // target; showNormalView runs right away and the callback may switch the layout later.
        rv_course.adapter = courseAdapter
        refreshData()
        showNormalView()

    }

    /**
     * Re-reads the role and, when USER_ID is empty, shows the login layout without querying;
     * otherwise it repeats the last query.
     */
    override fun onResume() {
        super.onResume()
        identify = MmkvHelper.getInstance().getString("identify")
        val userId = MmkvHelper.getInstance().getString("USER_ID")
        if (userId.isEmpty()) {
            showLoginView()
        } else {
            refreshData()
        }
    }

    /**
     * The "all courses" link chooses its screen by role; the login button opens the "/login/Login"
     * route through ARouter and finishes the host activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_course_all -> {
                if (identify == "student") {
                    val mIntent = Intent(context, StuAllCourseActivity::class.java)
                    startActivity(mIntent)
                } else {
                    val mIntent = Intent(context, TeacherAllCourseActivity::class.java)
                    startActivity(mIntent)
                }
            }
            R.id.btn_login -> {
                ARouter.getInstance().build("/login/Login").navigation()
                activity?.finish()
            }
        }
    }

    /**
     * The view != null check skips the refresh when visibility changes before the view exists,
     * because refreshData touches the bound views.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            val userId = MmkvHelper.getInstance().getString("USER_ID")
            if (userId.isEmpty()) {
                showLoginView()
            } else {
                refreshData()
            }
        }

    }

    /**
     * Builds the 29-day strip on Dispatchers.Default and then hands it to the UI thread to replace
     * headDataList.
     */
    private fun computationTime() {
        val timeList = mutableListOf<DateBean>()
        CoroutineScope(Dispatchers.Default).launch {
            val currentTime = System.currentTimeMillis()
            val pastTimeList = mutableListOf<Long>()
            val futureTimeList = mutableListOf<Long>()
            for (i in 14 downTo 1) {
                // Steps are fixed 86,400,000 ms days; the largest offset, for i = 14, is
                // 1,209,600,000, which is still inside the Int range before it is added to the
                // Long time.
                val pastTime = currentTime - 1000 * 24 * 3600 * i
                pastTimeList.add(pastTime)
            }
            for (i in 1..14) {
                val futureTime = currentTime + 1000 * 24 * 3600 * i
                futureTimeList.add(futureTime)
            }


            var pastCurrentWeek: String
            var pastCurrentDay: String
            var pastCurrentMonth: String
            var pastCurrentDate: String

            for (pastTime in pastTimeList) {
                pastCurrentWeek = TimeUtils.getChineseWeek(pastTime)
                pastCurrentDay = TimeUtils.millis2String(pastTime, "dd")
                pastCurrentMonth = TimeUtils.millis2String(pastTime, "MM")
                pastCurrentDate = TimeUtils.millis2String(pastTime, "yyyy-MM-dd")

                timeList.add(
                    DateBean(
                        pastCurrentWeek,
                        pastCurrentDay,
                        pastCurrentMonth,
                        pastCurrentDate
                    )
                )
            }

            // Today's entry carries the label "今天" instead of a week name; onRefresh maps it back
            // to today before querying.
            var currentTodayWeek = "今天"
            var currentTodayDay = TimeUtils.millis2String(currentTime, "dd")
            var currentTodayMonth = TimeUtils.millis2String(currentTime, "MM")
            var currentTodayDate = TimeUtils.millis2String(currentTime, "yyyy-MM-dd")
            timeList.add(DateBean(currentTodayWeek, currentTodayDay, currentTodayMonth,currentTodayDate))


            var futureCurrentWeek: String
            var futureCurrentDay: String
            var futureCurrentMonth: String
            var futureCurrentDate: String
            for (futureTime in futureTimeList) {
                futureCurrentWeek = TimeUtils.getChineseWeek(futureTime)
                futureCurrentDay = TimeUtils.millis2String(futureTime, "dd")
                futureCurrentMonth = TimeUtils.millis2String(futureTime, "MM")
                futureCurrentDate = TimeUtils.millis2String(futureTime, "yyyy-MM-dd")
                timeList.add(
                    DateBean(
                        futureCurrentWeek,
                        futureCurrentDay,
                        futureCurrentMonth,
                        futureCurrentDate
                    )
                )
            }

            // headDataList and the adapter are changed only on the UI thread, since the list is
            // built on a background dispatcher.
            ThreadUtils.runOnUiThread {
                headDataList.clear()
                headDataList.addAll(timeList)
                courseHeadAdapter?.let {
                    // Index 14 is today, after the 14 past days at indices 0 to 13, so today
                    // starts selected and is scrolled into view.
                    it.setChecked(14)
                    it.setNewInstance(headDataList)
                    it.notifyDataSetChanged()
                }

                rv_head.scrollToPosition(14)
            }
        }
    }

    /**
     * Marks the tapped date, updates the month title from that entry and queries its day.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        courseHeadAdapter?.setChecked(position)
        var chooseDate = headDataList[position]
        // The entry's month is made zero-based for conversion, for example "11" becomes 10.
        val currentMonth = Util.mothNumToCN(chooseDate.month.toInt() - 1).toString()
        currentMonth?.let {
            tv_title.text = it
            lastMonth = it
        }
        // Passes the entry's week label, which may be "今天", and its yyyy-MM-dd date; onRefresh
        // also stores them as the last query.
        onRefresh(chooseDate.week, chooseDate.dateFormat)
    }

}
