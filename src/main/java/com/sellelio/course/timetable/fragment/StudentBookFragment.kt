/*
 * Lists a course's books in a RecyclerView. The course id comes from the arguments. load(courseId)
 * is the open hook that fetches the books and passes them to show(); TeachDesignFragment overrides
 * it to use another endpoint. refresh() shows the loading view and loads again, both at start and
 * when the error view is retried.
 */
package com.sellelio.course.timetable.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.TeachDesignAdapter
import com.sellelio.course.timetable.bean.TeachDesign
import com.sellelio.course.timetable.bean.TeachDesignBean
import com.sellelio.course.timetable.model.IntroductionModel
import com.sellelio.network.bean.AppResponseBody

/**
 * 学生用书fragment: the student's books of the course.
 */
open class StudentBookFragment : BaseFragment() {

    lateinit var model: IntroductionModel
    lateinit var recycler_view: RecyclerView
    lateinit var bookAdapter: TeachDesignAdapter
    /**
     * The adapter holds this list, so show() clears and refills it rather than replacing it.
     */
    private val dataList = mutableListOf<TeachDesignBean>()

    override fun getContentViewId(): Int {
        return R.layout.fragment_student_book
    }

    override fun initView(view: View) {
        recycler_view = view.findViewById(R.id.recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(context)
        bookAdapter = TeachDesignAdapter(R.layout.item_teach_design, dataList)
        recycler_view.adapter = bookAdapter
    }

    override fun initData() {
        model = ViewModelProviders.of(this).get(IntroductionModel::class.java)
        refresh()
    }

    private fun refresh() {
        showLoadingView()
        // The id is read from the arguments on every refresh; a missing COURSE_ID gives 0.
        load(requireArguments().getInt("COURSE_ID"))
    }

    /** Asks for the course's books and hands them to [show]. */
    protected open fun load(courseId: Int) {
        model.getStudentBook(courseId, object : DataCallBack<AppResponseBody<TeachDesign>, TeachDesign>() {
            override fun onSuccessData(body: AppResponseBody<TeachDesign>) {
                // The books are the content list of the response data.
                show(body.data.content)
            }

            override fun onError(response: Response<AppResponseBody<TeachDesign>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    protected fun show(books: List<TeachDesignBean>) {
        dataList.clear()
        dataList.addAll(books)
        bookAdapter.notifyDataSetChanged()
        // A course with no books shows the empty view.
        if (dataList.isEmpty()) showEmptyView() else showNormalView()
    }

    override fun initListener() {
    }

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun getTitle(): String {
        return "学生用书"
    }
}
