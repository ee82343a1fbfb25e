/*
 * Supplies the rows of a list of selectable order types, using the same row layout and binding
 * rules as the grade-class list. Each OrderTypeBean gives the label and whether the row shows the
 * blue text and check mark. getView reuses a recycled row through the ViewHolder held in its tag,
 * so views are looked up only on first inflate. Since isChecked is read only during binding, a
 * changed flag appears once the list redraws.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.sellelio.course.R

import org.jetbrains.anko.textColorResource

class EvaluateOrderTypeListAdapter(var  dataList: MutableList<EvaluateOrderTypeListAdapter.OrderTypeBean>): BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_feed_class, parent, false)
            viewHolder = ViewHolder(
                view.findViewById(R.id.tv_class_grade_name),
                view.findViewById(R.id.iv_check)
            )
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        viewHolder.tv_class_grade.text = dataList[position].name

        // Visibility and color are reset on both branches because a reused row may still carry the
        // previous item's checked style.
        if (dataList[position].isChecked) {
            viewHolder.iv_check.visibility = View.VISIBLE
            viewHolder.tv_class_grade.textColorResource = R.color.common_blue
        } else {
            // INVISIBLE keeps the check mark's width, so labels line up across rows.
            viewHolder.iv_check.visibility = View.INVISIBLE
            viewHolder.tv_class_grade.textColorResource = R.color.black333
        }
        return view!!
    }

    /**
     * getItem()方法需要返回索引对应位置的数据
     */
    override fun getItem(position: Int): Any? {
        return dataList[position]
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    data  class ViewHolder(var tv_class_grade: TextView,var iv_check: ImageView)
    /**
     * As a data class, two beans with the same name but different isChecked are not equal.
     */
    data class OrderTypeBean(var name:String,var isChecked: Boolean)
}
