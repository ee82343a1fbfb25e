/*
 * Feeds an expandable list with two levels of rows. Each CourseShareModel.ShareCourseContent in
 * dataList becomes a group row titled with its unitName. Each entry of that item's chapterList
 * becomes a child row showing its chapterName and either a start label or a lock icon. The list
 * asks getGroupCount and getChildrenCount for sizes, then calls getGroupView and getChildView for
 * each visible row and may pass back a recycled view. Each view keeps its looked-up children in a
 * holder stored in its tag, so rebinding a recycled row skips findViewById.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.sellelio.course.R
import com.sellelio.course.home.model.CourseShareModel

class ShareCourseExpandableAdapter(var dataList:List<CourseShareModel.ShareCourseContent>): BaseExpandableListAdapter() {
    override fun getGroup(groupPosition: Int): Any {
         return dataList[groupPosition]
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var holder: GroupViewHolder? = null
        var convertView = convertView
        if (convertView == null) {
            // Inflates with attachToRoot false because the list itself adds the returned row to
            // parent.
            convertView = LayoutInflater.from(parent?.context).inflate(R.layout.item_group_share_course, parent, false)
            holder = GroupViewHolder()
            holder.iv_arrow = convertView.findViewById(R.id.iv_group_arrow)
            holder.tv_group_title = convertView.findViewById(R.id.tv_group_title)
            convertView.tag = holder
        } else {
            // A recycled row already carries the holder stored in the branch above, so this cast
            // relies on group rows being reused only as group rows.
            holder = convertView.tag as GroupViewHolder
        }
        // Both states set the image explicitly, because a recycled row may still show the arrow
        // from its previous expansion state.
        if (isExpanded){
            holder?.iv_arrow?.setImageResource(R.mipmap.expanda_up)
        }else holder?.iv_arrow?.setImageResource(R.mipmap.expanda_down)

        val courseContent = dataList.get(groupPosition)
        holder?.tv_group_title?.text = courseContent.unitName
        return convertView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return dataList[groupPosition].chapterList.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return dataList.get(groupPosition).chapterList.get(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions: child 2 of any group gets id 2, and getGroupId likewise gives
        // group 0 the id 0.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var holder: ChildViewHolder? = null
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(parent?.context).inflate(R.layout.expandable_share_child, parent, false)
            holder = ChildViewHolder()
            holder.tv_start = convertView.findViewById(R.id.tv_start)
            holder.tv_child_title = convertView.findViewById(R.id.tv_child_title)
            holder.iv_lock = convertView.findViewById(R.id.iv_lock)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ChildViewHolder
        }

        val shareChapter = dataList.get(groupPosition).chapterList[childPosition]
        holder?.tv_child_title?.text = shareChapter.chapterName
        // Each branch sets both views, so a row recycled from a locked chapter does not keep its
        // lock icon when it is rebound to an unlocked one.
        if (shareChapter.lock) {
            holder?.tv_start?.visibility = View.GONE
            holder?.iv_lock?.visibility = View.VISIBLE
        } else {
            holder?.tv_start?.visibility = View.VISIBLE
            holder?.iv_lock?.visibility = View.GONE
        }

        return convertView!!
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return dataList.size
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    inner class ChildViewHolder {
        var tv_start: TextView? = null
        var tv_child_title: TextView? = null
        var iv_lock: ImageView? = null
    }

    inner class GroupViewHolder {
        var iv_arrow: ImageView? = null
        var tv_group_title: TextView? = null
    }
}
