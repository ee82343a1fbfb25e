/*
 * Lists a course's units and their chapters in an expandable list, and when the stored identity is
 * "teacher", opens NewCourseMaterialsActivity for a tapped chapter. initData reads the intent
 * extras and binds the adapter to courseContents. It then calls refresh, which asks
 * CourseContentListModel for the course's units and replaces the list's contents in place. Because
 * the adapter holds that same list instance, clear, addAll and notifyDataSetChanged are what
 * update the screen. Child clicks index into courseContents to build the next screen's extras. A
 * result for request code 6 redraws the list.
 */
package com.sellelio.course.home.opertest.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

import androidx.lifecycle.ViewModelProviders

import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.NewCourseMaterialsActivity
import com.sellelio.course.timetable.adapter.ExpandableContentAdapter
import com.sellelio.course.timetable.model.CourseContentListModel

import kotlinx.android.synthetic.main.activity_teacher_course_intro.*

class TeacherCourseIntroActivity : WhiteBaseActivity(), ExpandableListView.OnGroupClickListener,
    ExpandableListView.OnChildClickListener {
    /*******数据相关  */
    lateinit var expandableAdapter: BaseExpandableListAdapter
    // Shared with expandableAdapter, so after initData it must be changed in place and never
    // reassigned.
    lateinit var courseContents: MutableList<CourseContentListModel.CourseContentListBean>
    lateinit var model: CourseContentListModel

    // Each of these stays 0 when its extra is missing.
    var courseId: Int = 0
    var classId: Int = 0
    var gradeId: Int = 0
    var className: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_course_intro)
        // initData must run first because it sets the lateinit properties that refresh and the
        // click callbacks read.
        initData()
        initListener()
    }

    fun initListener() {
        expandableListView.setOnGroupClickListener(this)
        expandableListView.setOnChildClickListener(this)
    }

    fun initData() {
        courseContents = ArrayList()
        expandableAdapter = ExpandableContentAdapter(courseContents)
        expandableListView.setAdapter(expandableAdapter)
        expandableListView.setDividerHeight(0)
        model = ViewModelProviders.of(this)[CourseContentListModel::class.java]
        // A missing extra becomes "", so the title check below treats missing and empty alike.
        className = intent.getStringExtra("CLASS_GRADE_NAME") ?: ""
        courseId = intent.getIntExtra("COURSE_ID", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        if (!TextUtils.isEmpty(className)) {
            toolbar.setTitle(className)
        }
        refresh()
    }

    private fun refresh() {
        // The model takes the id as text, e.g. 42 becomes "42".
        model.onRefresh(courseId.toString()
            .toString(), object : CourseContentListModel.CourseChapterCallBack {
            override fun callback(courseListData: List<CourseContentListModel.CourseContentListBean>) {
                courseContents.clear()
                courseContents.addAll(courseListData)
                expandableAdapter.notifyDataSetChanged()
            }

            // Errors are ignored, so the list keeps its previous contents, which are empty on
            // first load.
            override fun onError(throwable: String?) {}
        })
    }

    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        // Returning false leaves the default expand and collapse to ExpandableListView.
        return false
    }

    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        // The literal on the left keeps the comparison null-safe, and any other or missing stored
        // value makes the tap do nothing.
        if ("teacher" == MmkvHelper.getInstance().getString("identify")) {
            val intent = Intent(this, NewCourseMaterialsActivity::class.java)
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("CLASS_ID", classId)
            intent.putExtra("GRADE_ID", gradeId)
            // For group 1 and child 2 this reads courseContents[1].chapterList[2], so positions
            // match only while the adapter lays out groups and children in list order.
            intent.putExtra(
                "TITLE_Center", courseContents[groupPosition].chapterList[childPosition].chapterName
            )
            intent.putExtra(
                "CHAPTER_ID", courseContents[groupPosition].chapterList[childPosition].id
            )
            intent.putExtra(
                "UNIT_ID",
                courseContents[groupPosition].id
            )
            intent.putExtra("CLASS_GRADE_NAME", className)
            intent.putExtra("CURRENT_TYPE", 1)
            // Request code 6 is matched in onActivityResult.
            startActivityForResult(intent, 6)
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, cancel included, triggers a redraw of the data already held, without
        // reloading it; exceptions are swallowed.
        if (requestCode == 6) {
            try {
                expandableAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
            }
        }
    }

}
