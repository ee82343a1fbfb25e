/*
 * Lists the answer options of a question, each with its option name and its content. When
 * isShowRight is set, options flagged correctAnswer swap their name for a checked image, and every
 * other option shows its name with the default colour and background. Clicks on a row go to the
 * given OnItemClickListener, along with the row's layout position.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.utils.extend.setFromHtml2
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.ClassAnswerActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener

class ClassSingleQusAdapter(
    var optionList: List<ClassAnswerActivity.OptionBean>,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<ClassSingleQusAdapter.SingleHolder>() {
    inner class SingleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_option_name: TextView = itemView.findViewById(R.id.tv_option_name)
        var iv_judge: ImageView = itemView.findViewById(R.id.iv_judge)
        var tv_option_content: TextView = itemView.findViewById(R.id.tv_option_content)

        init {
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleHolder {
        return SingleHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_class_single_qus, parent, false)
        )
    }

    var topicType: Int = 1

    var optionName: String = ""

    var rightAnswer: String = ""

    /**
     * isShowRight is read on every bind, so changing it redraws the rows only after a notify call.
     */
    var isShowRight = false

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: SingleHolder, position: Int) {
        var bean = optionList[position]
        // With isShowRight true and options A (correct) and B, A shows the checked image and B
        // shows its name. With it false, both show their names.
        if (bean.correctAnswer && isShowRight) {
            holder.iv_judge.visibility = View.VISIBLE
            holder.iv_judge.setImageResource(R.mipmap.option_checked)
            // INVISIBLE rather than GONE keeps the name's slot in the layout.
            holder.tv_option_name.visibility = View.INVISIBLE
        } else {
            holder.iv_judge.visibility = View.GONE
            holder.tv_option_name.visibility = View.VISIBLE
            // Colour and background are reset here because a recycled holder may come from any
            // row.
            holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
            holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
        }
        holder.tv_option_name.text = bean.optionName

        holder.tv_option_content.setFromHtml2(bean.optionContent)
    }
}
