/*
 * Draws one numbered card per topic on a correction screen, coloured by the topic's
 * correctionResult, and reports taps by position. The root view of the item layout is itself the
 * TextView. The holder therefore keeps no child references, and the bind casts itemView directly.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener

class StuAnswerAnalysisAdapter(var topicList: MutableList<CorrectionHomeworkActivity.TopicCorrectionBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<StuAnswerAnalysisAdapter.AnalysisHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.sellelio.course.home.adapter.StuAnswerAnalysisAdapter.AnalysisHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_answer_analysis, parent, false)
        return AnalysisHolder(view)
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

    override fun onBindViewHolder(holder: AnalysisHolder, position: Int) {
        val bean = topicList[position]
        // This cast relies on item_answer_analysis having a TextView as its root. Any other root
        // type would throw ClassCastException when an item is bound.
        val tvQuesNum = holder.itemView as TextView
        // Values 0, 1 and 2 pick the error, right and deducted card backgrounds. Any other value
        // falls back to the white card.
        when (bean.correctionResult) {
            0 -> {
                tvQuesNum.setBackgroundResource(R.drawable.tv_ques_card_error)
            }
            1 -> {
                tvQuesNum.setBackgroundResource(R.drawable.tv_ques_card_right)
            }
            2 -> {
                tvQuesNum.setBackgroundResource(R.drawable.tv_ques_card_deducted)
            }
            else -> {
                tvQuesNum.setBackgroundResource(R.drawable.tv_ques_card_white)
            }
        }
        // The number is 1-based and comes from the adapter position, not the bean: the first topic
        // shows "1" and the tenth shows "10". Reordering topicList therefore renumbers the cards.
        tvQuesNum.text = (position + 1).toString()
    }

    inner class AnalysisHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener receives the clicked view and layoutPosition, which is read at click
            // time.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
