/*
 * Pages a fixed list of ready-made views in a ViewPager, adding and removing the same instances by
 * position and reporting page taps to a listener.
 */
package com.sellelio.course.home.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sellelio.course.timetable.adapter.OnItemClickListener

/**
 * 首页轮播图
 */
class HomeRotationAdapter(var view_list: List<View>, var onItemClickListener: OnItemClickListener) : PagerAdapter() {

    /**
     * Removes the same view instance that instantiateItem added for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(view_list.get(position))
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        view_list.get(position).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                onItemClickListener.onItemClick(p0!!,position);
            }

        })
        (container as ViewPager).addView(view_list.get(position))
        // The view itself is the page key, which isViewFromObject matches by equality.
        return view_list.get(position);
    }

    override fun getCount(): Int {

        return view_list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`;
    }
}
