/*
 * Pager adapter over a fragment list that is created on the first setData call and is only ever
 * appended to. getItem and getCount throw if setData was never called.
 */
package com.sellelio.course.timetable.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sellelio.base.fragment.BaseFragment

class CourseDetailAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {


    private var fragments: MutableList<Fragment>? = null

    fun setData(data: List<Fragment>?) {
        if (fragments == null) {
            fragments = ArrayList()
        }
        fragments!!.addAll(data!!)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Each fragment must be a BaseFragment, because its getTitle() supplies the tab title.
        return ((if (fragments != null) fragments!![position] else null) as BaseFragment).getTitle()
    }
}
