/*
 * Feeds an expandable list where each course unit is a group row showing its unitName and an
 * arrow, and the entries of its chapterList are the child rows. Each row inflates its layout once,
 * then reuses the recycled view and finds the cached holder in the view's tag. The arrow follows
 * the expanded state, and each chapter row shows either a start label or a lock icon.
 */
package com.sellelio.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.sellelio.course.R
import com.sellelio.home.model.CourseShareModel

/**
 * dataList is a public var, and every count, group and child lookup indexes it directly by
 * position.
 */
class ShareCourseExpandableAdapter(var dataList: MutableList<CourseShareModel.ShareCourseContent>) :
    BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return dataList[groupPosition]
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: GroupViewHolder
        var view: View
        // A null convertView means no recycled row exists, so the layout is inflated and its views
        // are found once and stored in the tag. Otherwise the tag must already hold a
        // GroupViewHolder.
        if (convertView == null) {
            view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_group_share_course, parent, false)
            holder = GroupViewHolder()
            holder.iv_arrow = view.findViewById(R.id.iv_group_arrow)
            holder.tv_group_title = view.findViewById(R.id.tv_group_title)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as GroupViewHolder
        }

        // The arrow is set on every bind, not only on inflate, because a recycled row may still
        // show the arrow of a group in the other state.
        if (isExpanded) {
            holder.iv_arrow?.setImageResource(R.mipmap.expanda_up)
        } else {
            holder.iv_arrow?.setImageResource(R.mipmap.expanda_down)
        }

        holder.tv_group_title?.text = dataList[groupPosition].unitName
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return dataList[groupPosition].chapterList.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return dataList[groupPosition].chapterList[childPosition]
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        val holder: ChildViewHolder
        var view: View
        if (convertView == null) {
            view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.expandable_share_child, parent, false)
            holder = ChildViewHolder()
            holder.tv_start = view.findViewById(R.id.tv_start)
            holder.tv_child_title = view.findViewById(R.id.tv_child_title)
            holder.iv_lock = view.findViewById(R.id.iv_lock)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildViewHolder
        }

        // The cast throws ClassCastException if a chapterList entry is not a ShareChapter.
        val currentChild =
            dataList[groupPosition].chapterList[childPosition] as CourseShareModel.ShareChapter
        holder.tv_child_title?.text = currentChild.chapterName

        // Both views are set in each branch, so a recycled row never keeps the visibility left by
        // the chapter it showed before.
        if (currentChild.lock) {
            holder.tv_start?.visibility = View.GONE
            holder.iv_lock?.visibility = View.VISIBLE
        } else {
            holder.tv_start?.visibility = View.VISIBLE
            holder.iv_lock?.visibility = View.GONE
        }

        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Ids are the positions themselves, so child 2 of every group has id 2.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return dataList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    inner class GroupViewHolder {
        var iv_arrow: ImageView? = null
        var tv_group_title: TextView? = null
    }

    inner class ChildViewHolder {
        var tv_start: TextView? = null
        var tv_child_title: TextView? = null
        var iv_lock: ImageView? = null
    }
}
