/*
 * Lists grade class names for a ListView-style widget, with a check mark on each selected class.
 * Selection lives in each item's isChecked flag, which this adapter reads but never changes. Rows
 * are recycled through a ViewHolder stored in the view's tag.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.FeedBackListModel

import org.jetbrains.anko.textColorResource

class CourseClassListAdapter(var dataList: MutableList<FeedBackListModel.GradeClass>) : BaseAdapter() {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var viewHolder:ViewHolder? = null
        var view :View? = null
        // A new row inflates the layout and caches its two views in the tag. A recycled row reuses
        // the cached views, which assumes every convertView came from this method.
        if (convertView == null) {
            view = LayoutInflater.from(parent?.context).inflate(R.layout.item_feed_class,parent,false)
            var iv_check = view.findViewById<ImageView>(R.id.iv_check)
            var tv_class_grade =  view.findViewById<TextView>(R.id.tv_class_grade_name)
            viewHolder = CourseClassListAdapter.ViewHolder(tv_class_grade,iv_check)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        viewHolder.tv_class_grade.text = dataList.get(position).gradeClassName
        // Both branches set the icon visibility and the text colour, so a recycled row never keeps
        // the previous item's state.
        if (dataList.get(position).isChecked) {
            viewHolder.iv_check.visibility = View.VISIBLE
            viewHolder.tv_class_grade.textColorResource = R.color.common_blue
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the class names stay aligned.
            viewHolder.iv_check.visibility = View.INVISIBLE
            viewHolder.tv_class_grade.textColorResource = R.color.black333
        }
        return view!!

    }

    override fun getItem(position: Int): Any {
        return dataList.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The position serves as the id, so ids follow positions rather than items when the list
        // changes.
        return position.toLong()
    }

    override fun getCount(): Int {
        return dataList.size
    }


     data class ViewHolder(var tv_class_grade: TextView,var iv_check:ImageView){

     }

}
