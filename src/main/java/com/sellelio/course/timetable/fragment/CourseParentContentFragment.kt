/*
 * Shows a course's units as groups, with their chapters as children, in an expandable list;
 * tapping a chapter opens that chapter's materials screen. load() and materials() are the open
 * hooks: this class asks the parent endpoint and opens CourseParentMaterialsActivity, while a
 * subclass can fetch the units another way and open another screen. refresh() shows the loading
 * view before each load. show() refills the shared list in place so the adapter built on it stays
 * current.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModelProviders
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.home.activity.CourseParentMaterialsActivity
import com.sellelio.course.timetable.adapter.ExpandableContentAdapter
import com.sellelio.course.timetable.model.CourseContentListModel
import com.sellelio.network.bean.AppResponseBody

/**
 * 课程内容fragment（学生、家长）: the course's units and chapters; a chapter opens its materials.
 */
open class CourseParentContentFragment : BaseFragment(), ExpandableListView.OnChildClickListener {

    lateinit var model: CourseContentListModel
    lateinit var expandableListView: ExpandableListView
    lateinit var expandableAdapter: ExpandableContentAdapter
    /**
     * The adapter holds this list, so it is only cleared and refilled.
     */
    private val courseContents = ArrayList<CourseContentListModel.CourseContentListBean>()
    var courseId: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.fragment_course_parent_content
    }

    override fun initView(view: View) {
        expandableListView = view.findViewById(R.id.expandable_list)
        expandableAdapter = ExpandableContentAdapter(courseContents)
        // This class uses parentMode 1; a subclass can set another value after calling
        // super.initView.
        expandableAdapter.parentMode = 1
        expandableListView.setAdapter(expandableAdapter)
    }

    override fun initData() {
        model = ViewModelProviders.of(this).get(CourseContentListModel::class.java)
        // getInt gives 0 when COURSE_ID is missing, so the request then asks for course "0".
        courseId = requireArguments().getInt("COURSE_ID")
        refresh()
    }

    private fun refresh() {
        showLoadingView()
        load()
    }

    /** Asks for the course's units and hands them to [show]. */
    protected open fun load() {
        model.getParentCourseContent(courseId.toString(), object :
            DataCallBack<AppResponseBody<CourseContentListModel.CourseContentList>, CourseContentListModel.CourseContentList>() {
            override fun onSuccessData(body: AppResponseBody<CourseContentListModel.CourseContentList>) {
                // The units, each with its chapterList, are the content of the response data.
                show(body.data.content)
            }

            override fun onError(response: Response<AppResponseBody<CourseContentListModel.CourseContentList>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    protected fun show(units: List<CourseContentListModel.CourseContentListBean>) {
        courseContents.clear()
        courseContents.addAll(units)
        expandableAdapter.notifyDataSetChanged()
        // An empty unit list shows the empty view.
        if (courseContents.isEmpty()) showEmptyView() else showNormalView()
    }

    /** The materials screen for a chapter of [unit]; the click adds the chapter. */
    protected open fun materials(unit: CourseContentListModel.CourseContentListBean): Intent {
        return Intent(activity, CourseParentMaterialsActivity::class.java).putExtra("COURSE_ID", courseId)
    }

    override fun initListener() {
        expandableListView.setOnChildClickListener(this)
    }

    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // groupPosition picks the unit and childPosition picks the chapter in that unit's
        // chapterList. Both come from the adapter, which shows this same list.
        val chapter = courseContents[groupPosition].chapterList[childPosition]
        // The hook builds the unit's base intent, and the chapter's id and name are added after
        // it, so every override gets them too.
        val intent = materials(courseContents[groupPosition])
        intent.putExtra("CHAPTER_ID", chapter.id)
        intent.putExtra("TITLE_Center", chapter.chapterName)
        startActivity(intent)
        // Returning false reports the click as not consumed to the ExpandableListView.
        return false
    }

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun getTitle(): String {
        return "课程内容"
    }
}
