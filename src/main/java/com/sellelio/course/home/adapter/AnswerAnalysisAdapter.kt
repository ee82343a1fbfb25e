/*
 * Builds numbered answer cards, one per topic, whose background and text colour show how that
 * topic was graded. Each bind picks a background from correctionResult, lets correctionStatus
 * override it, and labels the card with its 1-based position. A click reports the holder's layout
 * position to the supplied listener.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.Utils
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.AnalysisModel

class AnswerAnalysisAdapter(var topicList: List<AnalysisModel.TopicBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<AnswerAnalysisAdapter.AnalysisHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnalysisHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_answer_analysis, parent, false)
        return AnalysisHolder(view)
    }

    override fun onBindViewHolder(holder: AnalysisHolder, position: Int) {
        val info = topicList[position]
        // The item layout's root must be a TextView, or this cast throws. The later casts rely on
        // the same fact.
        holder.itemView as TextView
        // Results 0, 1 and 2 select the error, right and deducted backgrounds. Any other value
        // falls back to white.
        when (info.correctionResult) {
            0 -> {
                holder.itemView.setBackgroundResource(R.drawable.tv_ques_card_error)
            }
            1 -> {
                holder.itemView.setBackgroundResource(R.drawable.tv_ques_card_right)
            }
            2 -> {
                holder.itemView.setBackgroundResource(R.drawable.tv_ques_card_deducted)
            }
            else -> {
                holder.itemView.setBackgroundResource(R.drawable.tv_ques_card_white)
            }
        }
        // Status 0 replaces whatever background was chosen with white and uses black text. Any
        // other status keeps the result background with white text. For example, result 1 with
        // status 0 still shows white.
        if (info.correctionStatus == 0) {
            //未批改
            holder.itemView.setBackgroundResource(R.drawable.tv_ques_card_white)
            (holder.itemView as TextView).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.black))
        } else {
            (holder.itemView as TextView).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.white))
        }
        (holder.itemView as TextView).text = "${position + 1}"
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    inner class AnalysisHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so it reflects where the holder sits now
                // rather than where it was first bound.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
