/*
 * Shows a course schedule for one chosen day: a horizontal strip of 29 dates and a list of that
 * day's courses loaded through CourseModel. Picking a date stores its week label and date string
 * in lastWeek and lastDataFormat, then onRefresh asks the model for courses and switches among the
 * normal, empty, login and no-permission layouts. The identity string stored in MMKV sets each
 * item's type, the header background and which detail screen opens. loadSelfData must build
 * courseAdapter before any refresh, because the model callbacks use it. onResume and
 * setUserVisibleHint re-run the refresh for the stored selection, or show the login layout when no
 * user ID is stored.
 */
package com.sellelio.course.fragment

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
import com.sellelio.course.activity.CourseParentDetailActivity
import com.sellelio.course.activity.StuAllCourseActivity
import com.sellelio.course.activity.TeacherAllCourseActivity
import com.sellelio.course.activity.TeacherCourseDetailActivity
import com.sellelio.course.adapter.CourseAdapter
import com.sellelio.course.adapter.course.CourseHeadAdapter
import com.sellelio.course.bean.Curriculum
import com.sellelio.course.bean.CurriculumBean
import com.sellelio.course.bean.DateBean
import com.sellelio.course.model.CourseModel
import com.sellelio.network.bean.AppResponseBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener for the two buttons (View.OnClickListener) and for the date strip
 * (OnItemClickListener).
 */
class CourseFragment : BaseLazyFragment(), View.OnClickListener, OnItemClickListener {
    private lateinit var mCourseModel: CourseModel
    lateinit var rv_head: RecyclerView
    lateinit var rv_course: RecyclerView
    lateinit var tv_no_data: TextView
    lateinit var rll_no_power: RelativeLayout
    lateinit var rll_no_data_layout: RelativeLayout
    lateinit var btn_login: Button
    lateinit var tv_course_all: TextView
    private var lastMonth: String = ""
    /**
     * Week name of the current day, set once in init; onRefresh uses it in place of the "今天" label
     * of today's strip entry.
     */
    private var today: String? = ""
    /**
     * Together with lastDataFormat, this holds the last requested day, so refreshes from onResume
     * or tab visibility ask again for the same day.
     */
    lateinit var lastWeek: String
    lateinit var lastDataFormat: String
    /**
     * Read once at construction and read again in onResume; the item-click and "all courses"
     * branches compare it with "student".
     */
    var identify: String? = MmkvHelper.getInstance().getString("identify")
    lateinit var ll_normal: LinearLayout
    lateinit var rll_Login: RelativeLayout
    lateinit var tv_title: TextView
    lateinit var ll_course_head: LinearLayout
    /**
     * The same list instance is handed to CourseAdapter, so it is cleared and refilled in place,
     * never replaced.
     */
    var list: MutableList<CurriculumBean> = mutableListOf()
    lateinit var courseAdapter: CourseAdapter
    /**
     * Filled by computationTime on the UI thread; onItemClick indexes it with the adapter
     * position.
     */
    var headDataList: MutableList<DateBean> = mutableListOf()
    var courseHeadAdapter: CourseHeadAdapter? = null

    override fun getLayoutId() = R.layout.fragment_course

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
        //初始化recyclerView
        courseHeadAdapter = CourseHeadAdapter(
            R.layout.item_course_head_layout,
            headDataList
        )
        val layoutManagerHead = LinearLayoutManager(this.activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_head.layoutManager = layoutManagerHead
        rv_head.adapter = courseHeadAdapter
        //绑定点击事件
        courseHeadAdapter?.setOnItemClickListener(this)
    }

    /**
     * Runs at construction, before any view exists, so the first refresh asks for today. lastWeek
     * and today both start as the current weekday name, and lastDataFormat starts as the current
     * yyyy-MM-dd.
     */
    init {
        val mills = System.currentTimeMillis()
        lastWeek = TimeUtils.getChineseWeek(mills)
        today = TimeUtils.getChineseWeek(mills)
        lastDataFormat = TimeUtils.millis2String(mills, "yyyy-MM-dd")
        // The two-digit month is parsed and reduced by one before conversion, e.g. "03" gives 2.
        lastMonth = Util.mothNumToCN(TimeUtils.millis2String(mills, "MM").toInt() - 1).toString()
    }

    override fun initData() {

    }

    override fun loadData() {
    }

    /**
     * loadSelfData runs first, because it creates courseAdapter and starts the first refresh;
     * computationTime then fills the date strip in the background.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSelfData()
        computationTime()

    }

    //身份或角色更换的时候
    private fun refreshData() {
        // The header background depends only on MyMMkvUtils.isStudent(), not on the identify
        // field.
        ll_course_head.setBackgroundResource(if (MyMMkvUtils.isStudent()) R.mipmap.schedule_back else R.mipmap.course_teacher_back)
        tv_title.text = lastMonth
        onRefresh(lastWeek, lastDataFormat)
    }

    //点击事件刷新
    private fun onRefresh(lastWeekString: String, lastDate: String) {
        lastWeek = lastWeekString
        lastDataFormat = lastDate
        // Falls back to 0 when no school ID is stored.
        val school = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        var lastWeekInt = lastWeekString
        // Today's strip entry carries "今天" instead of a weekday name. It is swapped for the stored
        // weekday before Util.weekCnToWeek converts it.
        if (lastWeekInt == "今天") {
            lastWeekInt = today!!
        }
        lastWeekInt =  Util.weekCnToWeek(lastWeekInt)
        mCourseModel.onRefresh(
            lastDate, lastWeekInt, school.toString(),
            object : CourseModel.CourseListBack {
                override fun callback(curriculum: Curriculum) {
                    // Only the layout choice depends on emptiness; the list is rebuilt either way
                    // below.
                    if (curriculum.content.isEmpty()) {
                        showEmptyView()
                    } else {
                        showNormalView()
                    }
                    // Reads identify again from storage rather than the field. "teacher" marks
                    // every item type 1, and any other value, including empty, marks them type 2,
                    // before the items reach the adapter.
                    val islandName = MmkvHelper.getInstance().getString("identify")
                    list.clear()
                    if (islandName == "teacher") {
                        curriculum.content?.forEach {
                            it.type = 1
                        }
                    } else {
                        curriculum.content?.forEach {
                            it.type = 2
                        }
                    }
                    list.addAll(curriculum.content)
                    courseAdapter.notifyDataSetChanged()
                }

                // Empties the list first, so no earlier day's courses stay shown beside an error
                // layout.
                override fun onError(response: Response<AppResponseBody<Curriculum>>?) {
                    val token = MmkvHelper.getInstance().getString("access_token")
                    list.clear()
                    courseAdapter.notifyDataSetChanged()
                    val responseBody = response?.body()
                    // Code 5000 with no stored access token, 4007 or 4000 shows the login layout.
                    // Code 5000 with a token, or 1110, shows the no-permission layout. Any other
                    // code, or a null response, changes only the list.
                    if ((responseBody?.code == 5000 && TextUtils.isEmpty(token))
                        || responseBody?.code == 4007 || responseBody?.code == 4000
                    ) {
                        showLoginView();
                    } else if ((responseBody?.code == 5000 && !TextUtils.isEmpty(token)) || responseBody?.code == 1110) {
                        showNoPowerView()
                    }
                }
            }
        )
    }

    //无权限情况
    private fun showNoPowerView() {
        // Hides all three other states, so exactly one of them is visible.
        rll_no_power.visibility = View.VISIBLE
        rll_no_data_layout.visibility = View.GONE
        ll_normal.visibility = View.GONE
        rll_Login.visibility = View.GONE
    }

    //无数据
    private fun showEmptyView() {
        // Keeps the ll_normal container visible but hides rv_course and shows the no-data layout.
        ll_normal.visibility = View.VISIBLE
        rv_course.visibility = View.GONE
        rll_no_power.visibility = View.GONE
        rll_Login.visibility = View.GONE
        rll_no_data_layout.visibility = View.VISIBLE

    }

    //正常情况
    private fun showNormalView() {
        ll_normal.visibility = View.VISIBLE
        rll_no_data_layout.visibility = View.GONE
        rv_course.visibility = View.VISIBLE
        rll_Login.visibility = View.GONE
        rll_no_power.visibility = View.GONE
    }

    //登录情况
    private fun showLoginView() {
        // Leaves rll_no_data_layout and rv_course as they were; only the container and the
        // no-permission layout are hidden.
        rll_Login.visibility = View.VISIBLE
        ll_normal.visibility = View.GONE
        rll_no_power.visibility = View.GONE
    }


    /**
     * Sets up the course list and its click handler, then requests data. showNormalView runs as
     * soon as refreshData returns; a model callback that arrives later replaces that choice.
     */
    fun loadSelfData() {
        val layoutManager = LinearLayoutManager(context)
        rv_course.layoutManager = layoutManager
        val itemDecoration = DividerItemDecoration(
            activity, 1,
            15
        )
        rv_course.addItemDecoration(itemDecoration)
        //初始化recyclerView
        courseAdapter = CourseAdapter(list, object : com.sellelio.course.adapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Students open the parent detail with name and course ID only. Every other
                // identity opens the teacher detail, which also gets curriculum, class and grade
                // IDs.
                if (identify == "student") {
                    val intent = Intent(activity, CourseParentDetailActivity::class.java)
                    intent.putExtra("TITLE_Center", list[position].courseName)
                    intent.putExtra("COURSE_ID", list[position].courseId)
                    startActivity(intent)
                } else {
                    val intent = Intent(activity, TeacherCourseDetailActivity::class.java)
                    intent.putExtra("CURRICULUM", list[position].curriculumId)
                    intent.putExtra("COURSE_ID", list[position].courseId)
                    intent.putExtra("CLASS_ID", list[position].classId)
                    intent.putExtra("TITLE_Center", list[position].courseName)
                    intent.putExtra("GRADE_ID",list[position].gradeId)
                    startActivity(intent)
                }
            }
        })
        rv_course.adapter = courseAdapter
        // 加载UI已经刷新网络接口
        refreshData();
        showNormalView()
    }

    /**
     * identify is refreshed here so clicks after a role change open the matching screens. An empty
     * USER_ID skips the network request.
     */
    override fun onResume() {
        super.onResume()
        identify = MmkvHelper.getInstance().getString("identify")
        val userName = MmkvHelper.getInstance().getString("USER_ID")
        if (userName.isEmpty()) {
            showLoginView()
        } else {
            refreshData()
        }
    }

    /**
     * The "all courses" target follows the same student/other split as item clicks; the login
     * button routes by path through ARouter.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_course_all ->
                if (identify == "student") {
                    startActivity(Intent(context, StuAllCourseActivity::class.java))
                } else {
                    startActivity(Intent(context, TeacherAllCourseActivity::class.java))
                }
            R.id.btn_login ->
                ARouter.getInstance().build("/login/Login").navigation();
        }
    }

    /**
     * setUserVisibleHint can be called before the view exists. The view != null check keeps
     * refreshData from touching unset views.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            val userName = MmkvHelper.getInstance().getString("USER_ID")
            if (userName.isEmpty()) {
                showLoginView()
            } else {
                //到课成页面
                refreshData()
            }
        }
    }


    //时间处理
    private fun computationTime() {
        // Builds the date list on a background coroutine and hands it to the UI thread at the end.
        // It is built in a local list so headDataList, which the adapter reads, is only changed on
        // the UI thread.
        val timeList: MutableList<DateBean> = mutableListOf();
        CoroutineScope(Dispatchers.Default).launch {
            val currentTime = System.currentTimeMillis()
            // 计算当前时间前后14天的时间戳
            val dayInMillis: Long = 1000 * 60 * 60 * 24 // 一天的毫秒数
            val previousDays = mutableListOf<Long>()
            val nextDays = mutableListOf<Long>()

            // 计算前14天的时间戳
            for (i in 14 downTo 1) {
                // Counting down from 14 puts the oldest day first. Index 0 is 14 days ago, index
                // 14 is today and index 28 is 14 days ahead.
                previousDays.add(currentTime - dayInMillis * i)
            }

            // 计算后14天的时间戳
            for (i in 1..14) {
                nextDays.add(currentTime + dayInMillis * i)
            }


            previousDays.forEach { item ->
                // 将毫秒转换成日期字符串
               val week = TimeUtils.getChineseWeek(item)
                val day = TimeUtils.millis2String(item, "dd")
                val month = TimeUtils.millis2String(item, "MM")
                val dateFormat = TimeUtils.millis2String(item, "yyyy-MM-dd")
                timeList.add(DateBean(week, day, month, dateFormat))
            }
            val day = TimeUtils.millis2String(currentTime, "dd")
            val month = TimeUtils.millis2String(currentTime, "MM")
            val dateFormat = TimeUtils.millis2String(currentTime, "yyyy-MM-dd")
            // Today gets the fixed "今天" label instead of a weekday name, which onRefresh later
            // maps back.
            timeList.add(DateBean("今天", day, month, dateFormat))
            nextDays.forEach { item ->
                // 将毫秒转换成日期字符串
                val week = TimeUtils.getChineseWeek(item)
                val day = TimeUtils.millis2String(item, "dd")
                val month = TimeUtils.millis2String(item, "MM")
                val dateFormat = TimeUtils.millis2String(item, "yyyy-MM-dd")
                timeList.add(DateBean(week, day, month, dateFormat))
            }
            // 子线程返回 UI线程刷新
            ThreadUtils.runOnUiThread {
                headDataList.clear()
                headDataList.addAll(timeList)
                courseHeadAdapter?.apply {
                    // Index 14 is today, so today starts checked and is scrolled into view below.
                    setChecked(14)
                    setNewInstance(headDataList)
                    notifyDataSetChanged()
                }
                rv_head.scrollToPosition(14)
            }


        }
    }


    /**
     * Marks the tapped date and updates the month title. It then refreshes the courses for that
     * entry's week label and date, which also become the stored selection.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        courseHeadAdapter?.setChecked(position)
        val item = headDataList[position]
        // Same month conversion as in init, but from the tapped entry, e.g. month "12" gives 11.
        val month = Util.mothNumToCN(item.month.toInt() - 1).toString()
        month?.let {
            tv_title.text = it
            lastMonth = month
        }
        onRefresh(item.week, item.dateFormat)
    }


}
