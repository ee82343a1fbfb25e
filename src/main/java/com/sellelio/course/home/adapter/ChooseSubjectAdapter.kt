/*
 * Shows a list of subjects to choose from, and marks checked ones with a tick icon and blue text.
 * Each holder passes clicks on its row to the given OnItemClickListener, along with the row's
 * position. The adapter never changes isCheck itself, so a new selection is drawn only after the
 * flags in dataList change and a notify call follows.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener

class ChooseSubjectAdapter(
    var dataList: List<ShareCourseModel.ShareSubject>,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<ChooseSubjectAdapter.SubjectHolder>() {
    inner class SubjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_class_grade_name: TextView = itemView.findViewById(R.id.tv_class_grade_name)
        var iv_check: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            // layoutPosition is read when the click happens, so it follows moved rows. While a row
            // is being removed it can be RecyclerView.NO_POSITION (-1), and that value is passed
            // on unchanged.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectHolder {
        return SubjectHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_choose_subject,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: SubjectHolder, position: Int) {
        // Both branches set visibility and colour because holders are recycled and would otherwise
        // keep the previous row's look.
        if (dataList[position].isCheck) {
            holder.iv_check.visibility = View.VISIBLE
            holder.tv_class_grade_name.setTextColor(
                holder.tv_class_grade_name.context.resources.getColor(
                    R.color.common_blue,
                    null
                )
            )
        } else {
            // INVISIBLE keeps the icon's space, so the name does not shift when the tick appears.
            holder.iv_check.visibility = View.INVISIBLE
            holder.tv_class_grade_name.setTextColor(
                holder.tv_class_grade_name.context.resources.getColor(
                    R.color.black333,
                    null
                )
            )
        }

        holder.tv_class_grade_name.text = dataList[position].subjectName
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
