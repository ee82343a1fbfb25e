/*
 * BaseAdapter over dataList that draws each class with the platform's one-line list layout. That
 * layout's root is a TextView, which is why getView can cast the view directly.
 */
package com.sellelio.course.home.opertest.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.sellelio.course.timetable.model.FeedBackListModel

/**
 * The class filter of AssignmentsExamsActivity: one line per class, showing its name.
 */
class ClassesSpinnerAdapter(var context: Context, var dataList: MutableList<FeedBackListModel.GradeClass>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        (view as TextView).text = dataList[position].gradeClassName
        return view
    }

    override fun getItem(position: Int): Any = dataList[position]

    /**
     * Ids are positions, so they change when dataList is reordered. Count and items follow
     * dataList as it is at each call.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = dataList.size
}
