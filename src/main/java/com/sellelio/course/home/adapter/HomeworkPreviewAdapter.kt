/*
 * Shows a list of homework questions in a RecyclerView and picks each row's layout from the
 * question's topicType. Types 1 to 3 get a row with option rows built in code, type 4 gets a row
 * with a reference answer, and any other value gets a layout that binding leaves untouched.
 * getItemViewType and onCreateViewHolder both key on topicType, so onBindViewHolder can cast the
 * holder by that same value. Title and answer HTML are parsed on a new thread for each bind and
 * then posted to the UI thread. The row's tag stops a late result from landing on a recycled row.
 */
package com.sellelio.course.home.adapter

import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.extend.setFromHtml2
import com.sellelio.common.utils.imageload.ItemImageGetter
import com.sellelio.common.widget.htmltextview.MyTagHandler
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.HomeWorkPreviewModel

import org.jetbrains.anko.runOnUiThread

/**
 * dataList is read directly by count, view type and bind, so whoever changes it must also notify
 * the adapter. Delete taps on either question holder go to onItemClickListener.
 */
class HomeworkPreviewAdapter(
        var dataList: MutableList<HomeWorkPreviewModel.QuesBean>,
        var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One grey span instance is shared by every title and answer this adapter builds.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#999999"))
    /**
     * Values 1, 2 and 3 map to difficulty labels. Any other value gives an empty string, so the
     * title suffix is still built, just without a label.
     */
    fun topicDifficultyToString(topicDifficulty: Int): String {
        return when (topicDifficulty) {
            1 -> {
                "简单"
            }
            2 -> {
                "中等"
            }
            3 -> {
                "困难"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Each label starts with a space, so it stands apart from the topic name it is appended to.
     */
    fun topicTypeToString(topicType: Int): String {
        return when (topicType) {
            1 -> {
                " 单选"
            }
            2 -> {
                " 多选"
            }
            3 -> {
                " 判断"
            }
            4 -> {
                " 解答"
            }
            else -> {
                ""
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Types 1 to 3 share one layout and differ only in their options, which are added at
            // bind time.
            1, 2, 3
            -> {
                PreviewSingleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_homework_single_preview, parent, false))
            }
            4 -> {
                PreviewQaHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_homework_qa_preview, parent, false))
            }
            else -> {
                // This holder finds no views and onBindViewHolder has no branch for it, so such
                // rows show the bare layout.
                PreviewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_homework_preview, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = dataList.get(position)
        when (bean.topicType) {
            1, 2, 3
            -> {
                holder as PreviewSingleHolder
                // Drop option rows from a recycled view, keeping the first child
                if (holder.ll_content.childCount > 1) {
                    // Removing from the highest index down keeps the remaining indices valid as
                    // children shift. Index 0 is skipped, so the first child in the layout
                    // survives.
                    for (i in holder.ll_content.childCount - 1 downTo 0) {
                        if (i != 0) {
                            holder.ll_content.removeViewAt(i)
                        }
                    }
                }
                // Each option becomes one horizontal row: a 20dp square badge holding optionName,
                // then the content text with a 10dp left margin.
                for (i in bean.optionList.indices) {
                    val llOption = LinearLayout(holder.ll_content.context)
                    llOption.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                    llOption.setPadding(
                            DensityUtils.dp2px(holder.ll_content.context, 15f),
                            0,
                            DensityUtils.dp2px(holder.ll_content.context, 48f),
                            0)
                    val tv_opntion_code = TextView(holder.ll_content.context)
                    tv_opntion_code.width = DensityUtils.dp2px(holder.ll_content.context, 20f)
                    tv_opntion_code.height = DensityUtils.dp2px(holder.ll_content.context, 20f)
                    tv_opntion_code.setBackgroundResource(R.drawable.tv_option_back)
                    tv_opntion_code.textSize = 13f
                    tv_opntion_code.gravity = (Gravity.CENTER)
                    tv_opntion_code.setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                    tv_opntion_code.text = (bean.optionList.get(i).optionName)
                    llOption.addView(tv_opntion_code)

                    val tv_content = TextView(holder.ll_content.context)
                    val layoutParams_lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams_lp.setMargins(DensityUtils.dp2px(holder.ll_content.context, 10f), 0, 0, 0)
                    tv_content.layoutParams = layoutParams_lp
                    tv_content.textSize = 15f
                    tv_content.setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                    tv_content.setFromHtml2((bean.optionList.get(i).optionContent))
                    tv_content.setPadding(0, DensityUtils.dp2px(holder.ll_content.context, 13.5f), 0, DensityUtils.dp2px(holder.ll_content.context, 13.5f))

                    llOption.addView(tv_content)
                    holder.ll_content.addView(llOption)
                }
                // The tag records which question this holder was last bound to. The background
                // result below compares against it by identity.
                holder.itemView.tag = bean
                Thread(Runnable {
                    // Example: type 1, difficulty 1 and score 5 give " 单选 | 简单(5分)", which is 12
                    // characters appended after the HTML topic name.
                    var sb =  topicTypeToString(bean.topicType) + " | " + topicDifficultyToString(bean.topicDifficulty) + "(" + bean.topicScore + "分)"
                    var sbTopic = SpannableString(Html.fromHtml(bean.topicName+sb, ItemImageGetter(holder.tv_single_title), MyTagHandler(ActivityUtils.getTopActivity())))
                    // The grey span starts at the total length minus the suffix length, so it
                    // covers only the appended suffix. If the rendered text comes out shorter than
                    // the suffix, coerceAtLeast(0) keeps the start from going negative.
                    sbTopic.setSpan(colorSpan,(sbTopic.length-sb.length).coerceAtLeast(0),sbTopic.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.ll_content.context.runOnUiThread {
                        // If the holder was rebound to another question while this thread ran, the
                        // stale text is dropped instead of overwriting the new row.
                        if (holder.itemView.tag !== bean) return@runOnUiThread
                        // LinkMovementMethod makes links in the rendered HTML respond to taps.
                        holder.tv_single_title.movementMethod = (LinkMovementMethod.getInstance())
                        holder.tv_single_title.text = sbTopic
                    }
                }).start()
            }
            4 -> {
                holder as PreviewQaHolder

                holder.itemView.tag = bean
                Thread(Runnable {
                    var sb =  topicTypeToString(bean.topicType) + " | " + topicDifficultyToString(bean.topicDifficulty) + "(" + bean.topicScore+"分)"
                    var sbTopic = SpannableString(Html.fromHtml(bean.topicName+sb, ItemImageGetter(holder.tv_single_title), MyTagHandler(ActivityUtils.getTopActivity())))
                    sbTopic.setSpan(colorSpan,(sbTopic.length-sb.length).coerceAtLeast(0),sbTopic.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)



                    // The answer is prefixed with a fixed label before parsing, so the label and
                    // answer go through the same HTML rendering.
                    val sbf = Html.fromHtml("参考答案："+bean.referenceAnswer, ItemImageGetter(holder.tv_reference), MyTagHandler(ActivityUtils.getTopActivity()))
                    val sbaswer = SpannableString(sbf)
                    // Grey out the answer text after the 5-character prefix
                    sbaswer.setSpan(colorSpan, 5, sbaswer.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


                    // Both text views are updated in one UI-thread block, so a row never shows a
                    // new title beside an old answer.
                    holder.ll_content.context.runOnUiThread {
                        if (holder.itemView.tag !== bean) return@runOnUiThread
                        holder.tv_single_title.movementMethod = (LinkMovementMethod.getInstance())
                        holder.tv_reference.movementMethod = (LinkMovementMethod.getInstance())
                        holder.tv_single_title.text = sbTopic
                        holder.tv_reference.text = sbaswer
                    }
                }).start()
            }

        }
    }

    /**
     * Returning the raw topicType means every distinct type value is its own view type.
     * onCreateViewHolder then sends unknown values to the fallback layout.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList.get(position).topicType
    }


    inner class PreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class PreviewSingleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_content : LinearLayout = itemView.findViewById(R.id.ll_content)
        var tv_single_title: TextView = itemView.findViewById(R.id.tv_single_title)
        var iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)

        init {
            iv_delete.setOnClickListener {
                // layoutPosition is read at click time, so it reflects the row's current place
                // rather than its place when the holder was created.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }

    inner class PreviewQaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_content : LinearLayout = itemView.findViewById(R.id.ll_content)
        var tv_single_title: TextView = itemView.findViewById(R.id.tv_single_title)
        var tv_reference: TextView = itemView.findViewById(R.id.tv_reference)
        var iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)

        init {
            iv_delete.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
