/*
 * Shows one numbered cell per topic, colouring each cell by its correction result. Each holder
 * attaches its click listener once, when created, and reports the clicked view and its current
 * layout position to the shared OnItemClickListener.
 */
package com.sellelio.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.course.model.AnalysisModel

class AnswerAnalysisAdapter(
    var topicList: MutableList<AnalysisModel.TopicBean>,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<AnswerAnalysisAdapter.AnalysisHolder>() {
    override fun onBindViewHolder(holder: AnalysisHolder, position: Int) {
        val bean = topicList.get(position)
        val itemView = holder.itemView as TextView
        // 0 means wrong, 1 right and 2 deducted; any other value gets the white background. For
        // example, a result of 2 at position 0 gives the deducted background and the label "1".
        if (bean.correctionResult == 0) {
            itemView.setBackgroundResource(R.drawable.tv_ques_card_error)
        } else if (bean.correctionResult == 1) {
            itemView.setBackgroundResource(R.drawable.tv_ques_card_right)
        } else if (bean.correctionResult == 2) {
            itemView.setBackgroundResource(R.drawable.tv_ques_card_deducted)
        } else {
            itemView.setBackgroundResource(R.drawable.tv_ques_card_white)
        }
        itemView.text = "${position + 1}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnalysisHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answer_analysis, parent, false)
        return AnalysisHolder(view)
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    inner class AnalysisHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so the position stays correct after the
                // holder is reused for another row.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
