/*
 * Lists the options of one question and marks how the student's answer compares with the correct
 * one. Each bind sets the option name, renders the option's HTML content on a background thread,
 * and then picks the check mark, the error mark or no mark. topicType 2 compares comma-separated
 * option name lists as a whole. Any other type marks the student's option and the correct option
 * separately. topicType and rightOptionName are plain fields that are read only during binding, so
 * changing them takes effect on the next bind.
 */
package com.sellelio.course.home.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.utils.imageload.ItemImageGetter
import com.sellelio.course.R
import com.sellelio.course.timetable.model.AnalysisModel

import org.jetbrains.anko.runOnUiThread

class AnswerCheckSingleAdapter(
        var datalist: List<AnalysisModel.AnalysisOptionBean>,
        var stuOptionName: String
) : RecyclerView.Adapter<AnswerCheckSingleAdapter.SingleCheckHolder>() {
    /**
     * The default of 1 sends every bind through the single-answer branch unless this is set to 2.
     */
    var topicType = 1
    var rightOptionName = ""

    override fun onCreateViewHolder(parent: ViewGroup, vtype: Int): SingleCheckHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_answer_chekck_single, parent, false)
        return SingleCheckHolder(itemView)
    }

    override fun getItemCount() = datalist.size

    override fun onBindViewHolder(holder: SingleCheckHolder, position: Int) {
        val info = datalist[position]
        holder.tv_option_name.text = info.optionName
        // The HTML is parsed off the main thread because the image getter may load images; the
        // result is posted back to the UI thread and only applied if the holder is still bound to
        // this option.
        holder.tv_option_content.tag = info
        Thread {
            val radioImageGetter = ItemImageGetter(holder.tv_option_content)
            val spanned = Html.fromHtml(info.optionContent, radioImageGetter, null)
            holder.tv_option_content.context.runOnUiThread {
                if (holder.tv_option_content.tag === info) {
                    holder.tv_option_content.setText(spanned)
                }
            }
        }.start()

        //2 多选，选项名称以逗号分隔
        if (topicType == 2) {
            // Names are split on commas without trimming, so "A, B" yields "A" and " B", and " B"
            // does not equal "B". An empty string yields one empty element.
            val multiAnswerList = stuOptionName.split(",")//学生答的选项名称
            val rightAnswerList = rightOptionName.split(",")//正确的多选选项名称
            var isAllRight = true
            // The answer counts as right only when both lists are the same size and every student
            // name appears in the right list. For example, "A,B" against "B,A" is right, and "A"
            // against "A,B" fails on size. The check is by membership only, so "A,A" against "A,B"
            // also passes.
            if (multiAnswerList.size != rightAnswerList.size) {
                isAllRight = false
            } else {
                for (i in multiAnswerList.indices) {
                    if (!rightAnswerList.contains(multiAnswerList[i])) {
                        isAllRight = false
                    }
                }
            }
            // When the whole answer is right, only correct options get the check mark, drawn in
            // place of their hidden name. All other options show the plain name badge.
            if (isAllRight) {
                //回答正确 --打勾
                if (info.correctAnswer) {
                    holder.iv_judge.visibility = View.VISIBLE
                    holder.iv_judge.setImageResource(R.mipmap.option_checked)
                    holder.tv_option_name.visibility = View.INVISIBLE
                } else {
                    // Visibility is set in every arm because holders are recycled, and a previous
                    // bind may have left the mark or name in another state.
                    holder.iv_judge.visibility = View.GONE
                    holder.tv_option_name.visibility = View.VISIBLE
                    holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
                    holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
                }
            } else {
                // When the answer is wrong, every option the student picked gets the error mark,
                // even one that is also correct. Correct options the student missed show no mark.
                if (multiAnswerList.contains(info.optionName)) {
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
        } else {
            //默认隐藏
            holder.iv_judge.visibility = View.GONE

            // The correct-answer check runs after the student check, so it wins when both apply.
            // For example, student "B" with B correct shows only a check on B, while student "A"
            // with B correct shows an error on A and a check on B.
            if (info.optionName == stuOptionName) {
                //学生答案--打×
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked_error)
            }
            if (info.correctAnswer) {
                //正确答案--打勾
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked)
            }
        }

    }

    inner class SingleCheckHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tv_option_content: TextView
        lateinit var iv_judge: ImageView
        lateinit var tv_option_name: TextView

        init {
            tv_option_content = itemView.findViewById(R.id.tv_option_content)
            iv_judge = itemView.findViewById(R.id.iv_judge)
            tv_option_name = itemView.findViewById(R.id.tv_option_name)
        }

    }
}
