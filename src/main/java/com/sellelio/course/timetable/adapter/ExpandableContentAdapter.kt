/*
 * Lists course units as expandable groups with their chapters as children. Group rows show
 * unitName and an up or down arrow that follows the expansion state, and child rows show
 * chapterName. Both reuse inflated views through holders stored in the view tag. parentMode is set
 * from outside; when it is non-zero, each child's tv_start text is recolored.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.CourseContentListModel

class ExpandableContentAdapter(var data: List<CourseContentListModel.CourseContentListBean>) :
    BaseExpandableListAdapter() {
    /**
     * With 0, the child's tv_start keeps its layout color; with any other value, bound children
     * use the student primary color.
     */
    var parentMode = 0
    override fun getGroup(groupPosition: Int): Any {
        return data!![groupPosition]!!
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return data!![groupPosition]!!.chapterList!![childPosition]!!
    }

    /**
     * Ids are plain positions, so they change if units are reordered.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean, convertView: View?,
        parent: ViewGroup?
    ): View? {
        var convertView = convertView
        val holder: GroupViewHolder?
        if (convertView == null) {
            holder = GroupViewHolder()
            convertView =
                LayoutInflater.from(parent?.context).inflate(R.layout.expandable_group, parent, false)
            val iv_arrow = convertView!!.findViewById<ImageView>(R.id.iv_group_arrow)
            val tv_group_title = convertView.findViewById<TextView>(R.id.tv_group_title)
            holder.iv_arrow = iv_arrow
            holder.tv_group_title = tv_group_title
            convertView.tag = holder
        } else {
            holder = convertView.tag as GroupViewHolder
        }
        // The arrow is set on every bind because a reused view may have been bound while in the
        // other expansion state.
        if (isExpanded) {
            holder.iv_arrow?.setImageResource(R.mipmap.expanda_up)
        } else {
            holder.iv_arrow?.setImageResource(R.mipmap.expanda_down)
        }
        val bean = data!![groupPosition]
        // A null unit entry makes the !! throw here.
        holder.tv_group_title?.text = bean!!.unitName
        return convertView
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup?
    ): View? {
        var convertView = convertView
        val holder: ChildViewHolder?
        if (convertView == null) {
            holder = ChildViewHolder()
            convertView = LayoutInflater.from(parent?.context).inflate(R.layout.expandable_child, parent, false)
            val tv_start = convertView!!.findViewById<TextView>(R.id.tv_start)
            val tv_child_title = convertView.findViewById<TextView>(R.id.tv_child_title)
            holder.tv_start = tv_start
            holder.tv_child_title = tv_child_title
            convertView.tag = holder
        } else {
            holder = convertView.tag as ChildViewHolder
        }
        val bean = data!![groupPosition]!!.chapterList!![childPosition]
        holder!!.tv_child_title?.text = bean!!.chapterName
        // The color is applied only when parentMode is non-zero; nothing resets it for the 0 case.
        if (parentMode != 0) {
            holder.tv_start?.setTextColor(
                holder.tv_start!!.context.getColor(R.color.skin_colorPrimary_student)
            )
        }
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Returns 0 when data is empty or the unit's chapterList is null or empty, so such a unit
        // still appears as a group with nothing beneath it.
        return if (data == null || data!!.isEmpty()) 0 else if (data!![groupPosition]!!.chapterList == null || data!![groupPosition]!!.chapterList!!.isEmpty()) 0 else data!![groupPosition]!!.chapterList!!.size
    }

    override fun getGroupCount(): Int {
        // data is non-null in its declared type, so the !! has no effect here.
        return data!!.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    inner class GroupViewHolder {
        var tv_group_title: TextView? = null
        var iv_arrow: ImageView? = null
    }

    inner class ChildViewHolder {
        var tv_start: TextView? = null
        var tv_child_title: TextView? = null
    }
}
