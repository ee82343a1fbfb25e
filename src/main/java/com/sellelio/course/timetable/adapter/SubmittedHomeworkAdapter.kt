/*
 * Shows one row per submission, with the student's name and a status badge whose look depends on
 * the record's state. Each holder finds its two text views once and sends row clicks to the
 * listener given to the constructor, and onBindViewHolder fills the views from dataList by
 * position.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.activity.HomeworkDetailActivity

class SubmittedHomeworkAdapter(var dataList: MutableList<HomeworkDetailActivity.SubmitBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<SubmittedHomeworkAdapter.SubmittedHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubmittedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_submitted_homework, parent, false)
        return SubmittedHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The badge rules are checked in order. A corrected record shows its score as plain dark 15sp
     * text on white. Otherwise a committed record gets the blue badge with the pending label, and
     * any other record gets the red badge with the reminder label, both at 12sp. Every branch sets
     * background, color, size and text, so a recycled holder carries nothing over from its
     * previous row.
     */
    override fun onBindViewHolder(holder: SubmittedHolder, position: Int) {
        val bean = dataList[position]
        if (bean.correction) {
            holder.tv_score.setBackgroundResource(R.color.white)
            holder.tv_score.setTextColor(holder.tv_score.context.resources.getColor(R.color.black666))
            holder.tv_score.setTextSize(15F)
            holder.tv_score.text = bean.score.toString() + "分"
        } else {
            if (bean.committed) {
                holder.tv_score.setBackgroundResource(R.drawable.tv_blue_back)
                holder.tv_score.setTextColor(holder.tv_score.context.resources.getColor(R.color.white))
                holder.tv_score.setTextSize(12F)
                holder.tv_score.text = "待批改"
            } else {
                holder.tv_score.setBackgroundResource(R.drawable.tv_red_back)
                holder.tv_score.text = "催交"
                holder.tv_score.setTextSize(12F)
                holder.tv_score.setTextColor(holder.tv_score.context.resources.getColor(R.color.white))
            }
        }

        holder.tv_student_name.text = bean.studentName.toString()
    }

    inner class SubmittedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_student_name: TextView
        var tv_score: TextView

        init {
            tv_student_name = itemView.findViewById(R.id.tv_student_name)
            tv_score = itemView.findViewById(R.id.tv_score)
            // The listener is attached once per holder, so it reports layoutPosition at the moment
            // of the click rather than a position captured during bind.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
