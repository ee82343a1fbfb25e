/*
 * Lists a question's options for answer checking, with each option's letter, its HTML content and
 * a right or wrong mark. Content is parsed on a background thread, because images are fetched over
 * the network. The tag check discards a result whose holder has since been rebound. The marks
 * depend on topicType: single-choice compares each option with stuOptionName, while
 * multiple-choice first compares the whole comma-separated answer with rightOptionName. The caller
 * must set topicType and, for multiple choice, rightOptionName before binding.
 */
package com.sellelio.home.adapter

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.course.R
import com.sellelio.course.model.AnalysisModel
import org.jetbrains.anko.runOnUiThread

class AnswerCheckSingleAdapter(
    var datalist: MutableList<AnalysisModel.AnalysisOptionBean>,
    var stuOptionName: String
) :
    RecyclerView.Adapter<AnswerCheckSingleAdapter.SingleCheckHolder>() {
    var rightOptionName:String=""//正确的选项，多选题才需赋值
    var topicType = 1//试题类型--1:单选题 2:多选题

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleCheckHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answer_chekck_single, parent, false)
        return SingleCheckHolder(view)
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    override fun onBindViewHolder(holder: SingleCheckHolder, position: Int) {
        val bean = datalist.get(position)
        // The option object is stored as the tag before the thread starts; the posted callback
        // compares by identity, so stale content is never written into a recycled holder.
        holder.tv_option_name.text = bean.optionName
        // Option HTML may reference network images, so parsing runs off the UI thread and the
        // result is posted back; it is only applied if the holder is still bound to this option.
        holder.tv_option_content.tag = bean
        Thread {
            val imageGetter = object : Html.ImageGetter {
                override fun getDrawable(source: String?): Drawable? {
                    // getDrawable is called while fromHtml parses, which is why the whole parse
                    // runs off the UI thread.
                    var drawable = NetworkUtil.getImageNetwork(source)
                    drawable?.apply {
                        // Setting bounds to the minimum size gives the image a non-zero draw area
                        // inside the text.
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }
                    return drawable
                }
            }
            val content =
                Html.fromHtml(bean.optionContent, imageGetter, null)
            holder.tv_option_content.context.runOnUiThread {
                if (holder.tv_option_content.tag === bean) {
                    holder.tv_option_content.text = content
                }
            }

        }.start()

        if (topicType == 2) {//多选题的批改，需标注对错
            // Both answers are comma-separated option names; they are compared as sets of names,
            // ignoring order.
            val listUserAnswer = stuOptionName.split(",")
            val listRightAnswer = rightOptionName.split(",")
            var isRight = false
            // The answer is right only when the counts match and every chosen name is in the right
            // list. For example, "C,A" against "A,C" is right, while "A" against "A,C" fails the
            // count check.
            if (listUserAnswer.size==listRightAnswer.size){
                isRight = true
                for (i in 0 until listUserAnswer.size) {
                    if (!listRightAnswer.contains(listUserAnswer.get(i))) {
                        isRight = false
                    }
                }
            }

            // For a right answer, each correct option shows the checked icon in place of its
            // letter, and every other option shows its plain letter.
            if (isRight) {
                if (bean.correctAnswer) {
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
                // For a wrong answer, only the options the student chose get the error icon;
                // correct options the student missed are left unmarked.
                if (listUserAnswer.contains(bean.optionName)) {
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
            // Single choice: the student's pick first gets the error icon. If the option is also
            // correct, the next check replaces it with the checked icon, so a right pick shows
            // only the check.
            holder.iv_judge.visibility = View.GONE
            if (bean.optionName == stuOptionName) {
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked_error)
            }
            if (bean.correctAnswer) {
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked)
            }
        }
    }

    inner class SingleCheckHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_option_name: TextView
        var tv_option_content: TextView
        var iv_judge: ImageView

        init {
            tv_option_content = itemView.findViewById(R.id.tv_option_content)
            iv_judge = itemView.findViewById(R.id.iv_judge)
            tv_option_name = itemView.findViewById(R.id.tv_option_name)
        }
    }
}
