/*
 * Shows entries of submitted work in a RecyclerView and opens a student scoring screen when an
 * entry is tapped. initData reads the class, grade, course, chapter and unit ids from the fragment
 * arguments, reads a school id from MmkvHelper, and binds a CommitMissionAdapter built from
 * dataList. When an item is clicked, the adapter's entry at that position supplies a studentId,
 * which is sent with the stored ids to AppraiseStudentScoreActivity under request code 9. initData
 * uses recycler_view, so initView must run first.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.AppraiseStudentScoreActivity
import com.sellelio.course.timetable.adapter.CommitMissionAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.course.timetable.model.MissionCommitModel

/**
 * <pre>
 *     desc   :作业提交情况
 * </pre>
 */
class MissionCommitFragment : BaseFragment(), OnItemClickListener {

    /**
     * Assigned in initView. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var recycler_view: RecyclerView
    /**
     * These ids stay 0 until initData runs. getInt also returns 0 when an argument key is missing.
     */
    var classId: Int = 0
    var gradeId: Int = 0
    var courseId: Int = 0
    var chapterId: Int = 0
    var unitId: Int = 0
    var schoolId: Int = 0
    /**
     * Passed to the CommitMissionAdapter constructor in initData.
     */
    var dataList: MutableList<MissionCommitModel.CommitedBean> = mutableListOf()
    /**
     * Created in initData. onItemClick indexes the adapter's dataList, so a click before initData
     * would throw.
     */
    lateinit var commitMissionAdapter: CommitMissionAdapter
    /**
     * getTitle returns this value as the tab label.
     */
    var tabTitle = "已提交"
    var searchiList: List<EvaluateStudentModel.EvaStudent> = mutableListOf()

    override fun getContentViewId(): Int {
        return R.layout.fragment_mission_commit
    }

    override fun initView(view: View) {
        recycler_view = view.findViewById(R.id.recycler_view)
    }

    override fun initData() {
        // arguments!! throws NullPointerException if the fragment was created without an arguments
        // bundle.
        classId = arguments!!.getInt("CLASS_ID", 0)
        gradeId = arguments!!.getInt("GRADE_ID", 0)
        courseId = arguments!!.getInt("COURSE_ID", 0)
        chapterId = arguments!!.getInt("CHAPTER_ID", 0)
        unitId = arguments!!.getInt("UNIT_ID", 0)
        // The school id is read from MmkvHelper storage, not from the arguments.
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        commitMissionAdapter = CommitMissionAdapter(dataList)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = commitMissionAdapter
    }

    override fun getTitle(): String {
        return tabTitle
    }

    override fun initListener() {
    }

    override fun onClick(id: Int) {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    override fun onItemClick(view: View, position: Int) {
        // position must be a valid index into the adapter's dataList, or the lookup throws.
        val commitedBean = commitMissionAdapter.dataList[position]
        val intent = Intent(activity, AppraiseStudentScoreActivity::class.java)
        intent.putExtra("CLASS_ID", classId)
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("GRADE_ID", gradeId)
        intent.putExtra("CLASS_ID", classId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("UNIT_ID", unitId)
        intent.putExtra("STUDENT_ID", commitedBean.studentId)
        // Request code 9 is the requestCode that onActivityResult receives for this launch.
        startActivityForResult(intent, 9)
    }

    override fun onErrorClick(v: View) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
