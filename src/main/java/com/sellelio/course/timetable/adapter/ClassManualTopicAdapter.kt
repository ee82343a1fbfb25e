/*
 * Binds a list of class topic beans to a RecyclerView, choosing one of two row layouts from each
 * topic's type code. Types 1 to 3 use an option layout whose option rows are rebuilt on every
 * bind, and type 4 uses a layout with a title and a reference analysis. In both, the topic name
 * plus a grey type, difficulty and score suffix is parsed as HTML on a new background thread. The
 * result is posted to the UI thread and applied only if the holder still shows the same position.
 * Taps on either holder's inset view go to the supplied listener with the holder's layout
 * position.
 */
package com.sellelio.course.timetable.adapter

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.extend.setFromHtml2
import com.sellelio.common.utils.imageload.ItemImageGetter
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.ClassAnswerActivity

import org.jetbrains.anko.runOnUiThread

class ClassManualTopicAdapter(
    var dataList: MutableList<ClassAnswerActivity.ClassTopicBean>,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One grey span instance, reused by every bind to colour the suffix appended to each title.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#999999"))

    /**
     * The view type is the topic type code, so onCreateViewHolder and onBindViewHolder branch on
     * the same value.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].topicType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1, 2, 3 -> ManualHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_manual_topic, parent, false)
            )
            // Only type 4 gets the question-and-answer layout; 1 to 3 and any unknown code get the
            // option layout, but onBindViewHolder binds nothing for codes outside 1 to 4.
            4 -> ManualHolder4(
                LayoutInflater.from(parent.context).inflate(R.layout.item_homework_qa_manual, parent, false)
            )
            else -> ManualHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_manual_topic, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val topicBean = dataList[position]

        // Removes one trailing closing paragraph tag so the appended suffix stays in the same
        // paragraph as the name when parsed. This mutates the bean in dataList itself.
        if (topicBean.topicName.endsWith("</p>")) {
            val index = topicBean.topicName.lastIndexOf("</p>")
            topicBean.topicName = topicBean.topicName.substring(0, index)
        }

        when (topicBean.topicType) {

            1, 2, 3 -> {

                holder as ManualHolder
                // The checkbox is hidden on every bind, so this adapter never shows it.
                holder.check_qus.visibility = View.GONE

                // Holders are recycled, so option rows added by an earlier bind are removed first;
                // the child at index 0 is always kept.
                if (holder.ll_content.childCount > 1) {
                    holder.ll_content.run {
                        for (i in this.childCount - 1 downTo 0) {
                            if (i != 0) {
                                holder.ll_content.removeViewAt(i)
                            }
                        }
                    }
                }

                for (i in 0 until topicBean.optionList.size) {
                    // Each option becomes a row with 15dp left and 48dp right padding, holding a
                    // 20dp square badge with the option name and a content view.
                    LinearLayout(holder.ll_content.context).run {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        setPadding(
                            DensityUtils.dp2px(holder.ll_content.context, 15f), 0,
                            DensityUtils.dp2px(holder.ll_content.context, 48f), 0
                        )
                        TextView(holder.ll_content.context).run {
                            width = DensityUtils.dp2px(holder.ll_content.context, 20f)
                            height = DensityUtils.dp2px(holder.ll_content.context, 20f)
                            setBackgroundResource(R.drawable.tv_option_back)
                            textSize = 13f
                            gravity = Gravity.CENTER
                            setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                            text = topicBean.optionList[i].optionName
                            // Returns the TextView from the inner run, and the apply that follows
                            // adds it to the row built by the outer run.
                            this@run
                        }.apply { this@run.addView(this) }
                        TextView(holder.ll_content.context).run {
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            params.setMargins(DensityUtils.dp2px(holder.ll_content.context, 10f), 0, 0, 0)
                            layoutParams = params
                            textSize = 15f
                            setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                            setPadding(0, DensityUtils.dp2px(
                                holder.ll_content.context,
                                13.5f
                            ), 0, DensityUtils.dp2px(holder.ll_content.context, 13.5f))
                            // Option content is set through setFromHtml2, not the background parse
                            // used for the title.
                            setFromHtml2(topicBean.optionList[i].optionContent)
                            this@run
                        }.apply { this@run.addView(this) }
                        // Returns the row so that it is appended to ll_content after the kept
                        // first child.
                        this@run
                    }.apply { holder.ll_content.addView(this) }
                }

                // Parsing and image loading for the title happen off the main thread; views are
                // touched only inside runOnUiThread.
                Thread {

                    // Builds the suffix as type label, a bar, the difficulty label, then the score
                    // in parentheses. Unknown codes give empty labels, so only the bar and score
                    // remain.
                    val refernceAnswer = "${topicTypeToString(topicBean.topicType)} | ${
                        topicDifficultyToString(
                            topicBean.topicDifficulty
                        )
                    }(${topicBean.topicScore}分)"

                    Html.fromHtml(
                        topicBean.topicName + refernceAnswer,
                        ItemImageGetter(holder.tv_single_title), null
                    ).run {
                        SpannableString(this).run {

                            // For type 3 the grey span covers exactly the suffix length at the end
                            // of the parsed text; for types 1 and 2 it starts one character
                            // earlier.
                            if (topicBean.topicType == 3) {
                                setSpan(
                                    colorSpan,
                                    length - refernceAnswer.length,
                                    length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                setSpan(
                                    colorSpan,
                                    length - refernceAnswer.length - 1,
                                    length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }

                            holder.ll_content.context.runOnUiThread {
                                // Drops the result if the holder was rebound to another position
                                // while the thread ran, so a stale title cannot overwrite a newer
                                // one.
                                if (holder.adapterPosition == position)
                                    holder.tv_single_title.text = this@run
                            }
                        }
                    }
                }.start()
            }

            4 -> {
                holder as ManualHolder4
                holder.check_qus.visibility = View.GONE

                Thread {

                    // Same suffix format as the option branch, and here the grey span covers
                    // exactly its length.
                    val answerType =
                        "${topicTypeToString(topicBean.topicType)} | ${topicDifficultyToString(topicBean.topicDifficulty)}(${topicBean.topicScore}分)"

                    Html.fromHtml(
                        topicBean.topicName + answerType,
                        ItemImageGetter(holder.tv_single_title), null
                    ).run {
                        SpannableString(this).apply {
                            setSpan(
                                colorSpan,
                                length - answerType.length,
                                length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }.also { sbTopic ->

                        Html.fromHtml("解题分析：${topicBean.referenceAnswer}", ItemImageGetter(holder.tv_reference), null)
                            .run {
                                // The reference analysis is parsed on the same background thread,
                                // with a fixed label put in front of it.
                                SpannableString(this)
                            }.also { sp_refernce ->

                                holder.tv_single_title.context.runOnUiThread {
                                    // Both texts are set together and only when the position still
                                    // matches, so title and analysis always come from the same
                                    // bean.
                                    if (holder.adapterPosition == position) {
                                        holder.tv_single_title.text = sbTopic
                                        holder.tv_reference.text = sp_refernce
                                    }
                                }

                            }

                    }


                }.start()

            }
        }
    }

    /**
     * Holder for types 1 to 3; ll_content keeps its first layout child and receives the generated
     * option rows.
     */
    inner class ManualHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_inset: TextView = itemView.findViewById(R.id.tv_inset)
        var check_qus: CheckBox = itemView.findViewById(R.id.check_qus)
        var ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
        var tv_single_title: TextView = itemView.findViewById(R.id.tv_single_title)

        init {
            tv_inset.setOnClickListener {
                // layoutPosition is read at click time, so the listener gets the row's current
                // position rather than the one it was bound with.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }

    /**
     * Holder for type 4, with a separate view for the reference analysis instead of option rows.
     */
    inner class ManualHolder4(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_inset: TextView = itemView.findViewById(R.id.tv_inset)
        var check_qus: CheckBox = itemView.findViewById(R.id.check_qus)
        var tv_single_title: TextView = itemView.findViewById(R.id.tv_single_title)
        var tv_reference: TextView = itemView.findViewById(R.id.tv_reference)

        init {
            tv_inset.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }

    /**
     * Gives a label for type codes 1 to 4, each starting with a space that separates it from the
     * topic name; any other code gives an empty string.
     */
    fun topicTypeToString(topicType: Int): String {
        return when (topicType) {
            1 -> " 单选"
            2 -> " 多选"
            3 -> " 判断"
            4 -> " 解答"
            else -> ""
        }
    }

    /**
     * Gives a label for difficulty codes 1 to 3; any other code gives an empty string, which
     * leaves the suffix shorter.
     */
    fun topicDifficultyToString(topicDifficulty: Int): String {
        return when (topicDifficulty) {
            1 -> "简单"
            2 -> "中等"
            3 -> "困难"
            else -> ""
        }
    }
}
