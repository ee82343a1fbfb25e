/*
 * Supplies the rows of a ListView-style list of grade classes, each row showing the class name and
 * a check mark. getView inflates a row only when no recycled view is offered, and stores its
 * ViewHolder in the view's tag so later binds skip findViewById. Selection is read from each
 * item's isChecked only while a row is bound, so a change made to dataList shows once the list
 * redraws.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaluateStudentModel

import org.jetbrains.anko.textColorResource

class EvaluateClassListAdapter(var  dataList: MutableList<EvaluateStudentModel.GradeClass>): BaseAdapter() {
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
            // This cast relies on every recycled view having been inflated here and tagged with a
            // ViewHolder.
            viewHolder = view.tag as ViewHolder
        }

        viewHolder.tv_class_grade.text = dataList[position].gradeClassName

        // Both branches set visibility and color because rows are reused; without the else, a
        // recycled row that was checked would stay blue for an unchecked item.
        if (dataList[position].isChecked) {
            viewHolder.iv_check.visibility = View.VISIBLE
            viewHolder.tv_class_grade.textColorResource = R.color.common_blue
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so checked and unchecked
            // names stay aligned.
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

    /**
     * The id is just the position, so ids change when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    data  class ViewHolder(var tv_class_grade: TextView,var iv_check: ImageView)
}
