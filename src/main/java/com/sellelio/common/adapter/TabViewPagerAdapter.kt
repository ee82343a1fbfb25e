/*
 * Links a SlidingTabLayout to a ViewPager that pages through a list of fragments with matching
 * titles. Set it up either with the five-argument constructor or with newInstance and the chained
 * setters, then call build. build creates the inner FragmentPagerAdapter once, attaches it and
 * binds the tab strip. Any lateinit field still unset when build or the pager reads it throws
 * UninitializedPropertyAccessException.
 */
package com.sellelio.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout

class TabViewPagerAdapter {

    private lateinit var fm: FragmentManager

    private lateinit var tabLayout: SlidingTabLayout

    private lateinit var viewPager: ViewPager

    /**
     * Indexed by page position alongside fragments; getPageTitle throws for a page whose index is
     * past the end of this list.
     */
    private lateinit var mTitles: List<String>

    private lateinit var fragments: List<Fragment>

    /**
     * Created on the first build and reused by later ones, together with the FragmentManager it
     * was created with.
     */
    private var mAdapter: MyPagerAdapter? = null

    companion object {
        fun newInstance(): TabViewPagerAdapter = TabViewPagerAdapter()
    }

    constructor()

    constructor(
        fm: FragmentManager,
        tabLayout: SlidingTabLayout,
        viewPager: ViewPager,
        mTitles: List<String>,
        mFragments: List<Fragment>
    ) {
        this.fm = fm
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        this.mTitles = mTitles
        this.fragments = mFragments
    }

    fun setFragments(fragments: List<Fragment>): TabViewPagerAdapter {
        this.fragments = fragments
        return this
    }

    fun setFragmentManager(fm: FragmentManager): TabViewPagerAdapter {
        this.fm = fm
        return this
    }

    fun setSlidingTabLayout(tabLayout: SlidingTabLayout): TabViewPagerAdapter {
        this.tabLayout = tabLayout
        return this
    }

    fun setVMPager(viewPager: ViewPager): TabViewPagerAdapter {
        this.viewPager = viewPager
        return this
    }

    fun setVMTitle(mTitles: List<String>): TabViewPagerAdapter {
        this.mTitles = mTitles
        return this
    }

    fun build() {
        if (mAdapter == null)
            mAdapter = MyPagerAdapter(fm)
        viewPager.adapter = mAdapter
        // Keeps up to two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2
        // Binding reads the pager's adapter, so it comes after the assignment above.
        tabLayout.setViewPager(viewPager)
    }

    /**
     * An inner class, so each call reads the outer instance's current fragments and mTitles.
     */
    inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {


        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            // The page count follows fragments, not titles.
            return fragments.size
        }
    }
}
