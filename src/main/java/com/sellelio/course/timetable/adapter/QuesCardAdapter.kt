/*
 * Renders one numbered question cell per topic in content for a question-card dialog. Binding
 * colours a cell by whether its topic is committed, and a tap forwards the position to
 * onItemClickListener and then dismisses quesCardDialog, so picking a question also closes the
 * card.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.activity.DoHomeworkActivity
import com.sellelio.course.timetable.dialog.QuesCardDialog

class QuesCardAdapter(
    var content: MutableList<DoHomeworkActivity.TopicBean>,
    var onItemClickListener: OnItemClickListener,
    var quesCardDialog: QuesCardDialog
) :
    RecyclerView.Adapter<QuesCardAdapter.QuesCardHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuesCardHolder {
        return QuesCardHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ques_card, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return content.size
    }

    override fun onBindViewHolder(holder: QuesCardHolder, position: Int) {
        val view = holder.itemView as TextView
        // Both branches set the text colour and the background, so a recycled view never keeps the
        // style of an earlier topic.
        if (content[position].committed) {
            view.setTextColor(view.context.resources.getColor(R.color.white))
            view.setBackgroundResource(R.drawable.tv_ques_card_blue)
        } else {
            view.setTextColor(view.context.resources.getColor(R.color.common_blue))
            view.setBackgroundResource(R.drawable.tv_ques_card_white)
        }
        // Labels are 1-based, so the cell at position 4 shows "5".
        view.text = (position + 1).toString()
    }

    inner class QuesCardHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.onItemClick(v!!, layoutPosition)

                    // The listener runs before the dismiss, so it handles the chosen position
                    // while the dialog is still showing.
                    quesCardDialog.dismiss()
                }

            })
        }
    }
}
