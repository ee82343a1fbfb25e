/*
 * Fetches a course introduction as an HTML string and displays it in a WebView, moving between
 * BaseFragment's loading, error and normal views. initData gets an IntroductionModel scoped to
 * this fragment, reads COURSE_ID from the arguments and calls refresh. refresh shows the loading
 * view and requests the introduction. On success the HTML goes to show, and on error the error
 * view is shown. Subclasses can override refresh and still reuse show.
 */
package com.sellelio.course.timetable.fragment

import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProviders
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.timetable.model.IntroductionModel
import com.sellelio.network.bean.AppResponseBody

/**
 * 课程介绍fragment
 */

open class ParentCourseIntroductionFragment:BaseFragment() {

    /**
     * Set in initData through ViewModelProviders.of(this), so it is scoped to this fragment.
     */
    lateinit var model: IntroductionModel
    var courseId: Int = 0
    /**
     * Bound in initView. show writes into it, so it must be assigned before any response arrives.
     */
    lateinit var  web_introduction: WebView
    override fun getContentViewId(): Int {
        return R.layout.fragment_course_introduction
    }

    override fun initView(view: View) {
        web_introduction = view.findViewById(R.id.web_introduction)

    }

    override fun initData() {
        model=ViewModelProviders.of(this).get(IntroductionModel::class.java)
        // With no default given, getInt returns 0 when COURSE_ID is missing. arguments!! throws
        // when there is no bundle.
        courseId = arguments!!.getInt("COURSE_ID")
        refresh(courseId)
    }

    protected open fun refresh(courseId: Int) {
        showLoadingView()
        model.getParentCourseIntroduction(courseId,object : DataCallBack<AppResponseBody<IntroductionModel.IntroductionBean>, IntroductionModel.IntroductionBean>() {

            override fun onSuccessData(body: AppResponseBody<IntroductionModel.IntroductionBean>) {
                // Only the courseIntroduction HTML from the response body is used.
                show(body.data.courseIntroduction)
            }
            override fun onError(response: Response<AppResponseBody<IntroductionModel.IntroductionBean>>?) {
                // DataCallBack's own error handling runs before the error view replaces the
                // loading view.
                super.onError(response)
                showErrorView()
            }
        })
    }

    protected fun show(courseIntroduction: String?) {
        // With a null base URL, relative links in the HTML have nothing to resolve against.
        web_introduction.loadDataWithBaseURL(null, courseIntroduction, "text/html", "utf-8", null);
        // The normal view appears once loading has started, not when the page finishes rendering.
        showNormalView()
    }

    override fun initListener() {
    }

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {
    }

    override fun getTitle(): String {
        return "课程介绍"
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
