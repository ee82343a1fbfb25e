/*
 * Supplies a fixed list of fragments to a view pager: setData adds the pages and refreshes the
 * pager, and each tab title is read from its fragment cast to BaseFragment, so every page must be
 * a BaseFragment.
 */
package com.sellelio.course.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.sellelio.base.fragment.BaseFragment

class CourseDetailAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

    private var fragments: MutableList<Fragment>?=null


    fun setData(data: List<Fragment>?) {
        if (fragments==null)
            fragments=java.util.ArrayList()
        // Adds to any earlier pages instead of replacing them, and a null argument throws at the
        // !! operator.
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
        return (fragments?.get(position) as BaseFragment).title
    }
}
