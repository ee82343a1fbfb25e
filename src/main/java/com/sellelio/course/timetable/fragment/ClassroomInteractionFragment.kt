/*
 * Shows three tiles (answer, evaluate, praise) and opens the matching classroom activity for the
 * tapped one, handing it the fragment's whole arguments Bundle as extras. Nothing is loaded, so
 * initData goes straight to the normal view.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.view.View
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.ClassAnswerActivity
import com.sellelio.course.timetable.activity.EvaluateActivity
import com.sellelio.course.timetable.activity.PraiseActivity

/**
 * 课堂互动fragment: the classroom tools for the course's class: questions, evaluation, praise.
 */
class ClassroomInteractionFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_classroom_interaction
    }

    override fun initView(view: View) {
    }

    override fun initListener() {
        // requireView() throws if the view does not exist yet, so this has to run after the layout
        // is inflated.
        for (id in intArrayOf(R.id.ll_answer, R.id.ll_evaluate, R.id.ll_praise)) {
            requireView().findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun initData() {
        showNormalView()
    }

    /** Each tool gets the course, grade, class, unit and chapter the page was opened with. */
    override fun onClick(id: Int) {
        // Any id other than the three tiles returns here without starting anything.
        val intent = when (id) {
            R.id.ll_answer -> Intent(activity, ClassAnswerActivity::class.java)
            R.id.ll_evaluate -> Intent(activity, EvaluateActivity::class.java)
            R.id.ll_praise -> Intent(activity, PraiseActivity::class.java)
            else -> return
        }
        // requireArguments() throws if the fragment was created without arguments. Every argument
        // is copied as an extra, so the activities read the same keys this fragment was given.
        intent.putExtras(requireArguments())
        startActivity(intent)
    }

    override fun onErrorClick(v: View) {
    }

    override fun getTitle(): String {
        return "课堂互动"
    }
}
