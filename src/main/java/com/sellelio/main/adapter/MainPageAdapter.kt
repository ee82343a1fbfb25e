/*
 * Feeds a list of fragments to a pager. setData swaps in a copy of the given list and signals the
 * change, while getItem and getCount read that list.
 */
package com.sellelio.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPageAdapter constructor(
    var fm: FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fm, behavior) {

    private var fragments: MutableList<Fragment>? = null

    fun setData(data: List<Fragment>?) {
        if (fragments == null) {
            fragments = ArrayList()
        }
        fragments!!.clear()
        // A null data throws here, after the old list is already cleared.
        fragments!!.addAll(data!!)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        // If the list is unset or empty, this returns a new blank Fragment rather than indexing
        // into it.
        return if (fragments != null && fragments!!.size > 0) {
            fragments?.get(position)!!
        } else Fragment()
    }

    override fun getCount(): Int {
        return if (fragments != null && fragments!!.size > 0) {
            fragments!!.size
        } else 0
    }
}
