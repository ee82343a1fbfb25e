/*
 * Shows the options of a corrected homework question in a RecyclerView. Each
 * CorrectionHomeworkActivity.OptionBean is shown as a tick, an error mark, or its plain option
 * letter. The caller sets topicType, optionName and rightAnswer on the adapter before binding.
 * When topicType is 2, the whole multi-select answer is judged from the two comma-separated
 * strings; any other value judges each option by its own isChecked and correctAnswer flags. Taps
 * are forwarded to the OnItemClickListener with the row position.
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
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener

class SingleCorrectionQusAdapter(var optionList: MutableList<CorrectionHomeworkActivity.OptionBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<SingleCorrectionQusAdapter.SingleHolder>() {

    /**
     * Defaults to 1, so until the caller changes it every row follows the per-option single-choice
     * branch.
     */
    var topicType:Int = 1
    /**
     * This field and rightAnswer are read only when topicType is 2, as comma-separated lists of
     * the chosen and the correct option names.
     */
    var optionName:String = ""
    var rightAnswer:String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleHolder {
        val holder = SingleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_single_correction_qus, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: SingleHolder, position: Int) {
        val bean = optionList[position]
        if (topicType == 2){
            //多选题：所选答案与正确答案个数相同且每项都在正确答案中才算答对
            var isRight:Boolean = false
            // Example: optionName "C,A" and rightAnswer "A,C" each split into two entries, and
            // every chosen name is found among the right answers, so isRight is true; "A" against
            // "A,C" fails on the size check.
            val optionNames = optionName.split(",")
            val rightAnswers = rightAnswer.split(",")
            if (optionNames.size == rightAnswers.size) {
                isRight = true
                for (name in optionNames) {
                    if (!rightAnswers.contains(name)) {
                        isRight = false
                    }
                }
            }
            
            // The verdict is the same for every row because it depends only on adapter fields. It
            // decides whether checked options get the tick or the error mark, and unchecked
            // options always show their letter.
            if (isRight) {
                if (bean.isChecked) {
                    holder.iv_judge.visibility = View.VISIBLE
                    holder.iv_judge.setImageResource(R.mipmap.option_checked)
                    holder.tv_option_name.visibility = View.INVISIBLE
                } else {
                    holder.iv_judge.visibility = View.GONE
                    holder.tv_option_name.visibility = View.VISIBLE
                    holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
                    holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
                }
            } else {
                if (bean.isChecked) {
                    holder.iv_judge.visibility = View.VISIBLE
                    holder.iv_judge.setImageResource(R.mipmap.option_checked_error)
                    holder.tv_option_name.visibility = View.INVISIBLE
                } else {
                    holder.iv_judge.visibility = View.GONE
                    holder.tv_option_name.visibility = View.VISIBLE
                    holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
                    holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
                }
            }
            
        }else{
            // Single-choice rules: checked and correct shows the tick, and checked but wrong shows
            // the error mark. An unchecked option shows its letter whatever correctAnswer is.
            if (bean.isChecked && bean.correctAnswer) {
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked)
                holder.tv_option_name.visibility = View.INVISIBLE
            } else if (bean.isChecked) {
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked_error)
                holder.tv_option_name.visibility = View.INVISIBLE
            } else {
                // The unchecked style is set in full here, since the holder may have been bound
                // before to a checked row with the letter hidden.
                holder.iv_judge.visibility = View.GONE
                holder.tv_option_name.visibility = View.VISIBLE
                holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
                holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
            }
        }
        // The letter text is set in every case, even when the letter view is hidden behind the
        // judge icon.
        holder.tv_option_name.setText(bean.optionName)
        holder.tv_option_content.setFromHtml2(bean.optionContent)
    }
    inner class SingleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_option_name:TextView
        var iv_judge:ImageView
        var tv_option_content:TextView

        init {
            tv_option_name = itemView.findViewById(R.id.tv_option_name)
            iv_judge = itemView.findViewById(R.id.iv_judge)
            tv_option_content = itemView.findViewById(R.id.tv_option_content)
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
