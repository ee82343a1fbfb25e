/*
 * Displays a review list of quiz topics in a RecyclerView, using the bean's topicType as the view
 * type so that types 1–3 (choice questions) and type 4 (answered question) get different layouts
 * and holders. onCreateViewHolder inflates the layout, and onBindViewHolder fills it. Choice
 * questions get one option row per option, built in code on each bind. All HTML parsing, including
 * synchronous image downloads through NetworkUtil, runs on new background threads, and the results
 * are posted back with runOnUiThread. The title's tag holds the bound bean, so late results for a
 * holder that has since been recycled are dropped.
 */
package com.sellelio.course.adapter

import android.graphics.Color
import android.text.Html
import android.text.Html.ImageGetter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.common.utils.DensityUtils
import com.sellelio.course.R
import com.sellelio.course.activity.TopicCheckActivity

import org.jetbrains.anko.runOnUiThread

/**
 * Items are read from dataList by position on every call. Replacing the list needs a separate
 * notify call before the list redraws.
 */
class TopicCheckAdapter(var dataList: List<TopicCheckActivity.TopicCheckBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single gray span instance is shared by every item. It colors the metadata suffix of titles
     * and the body of reference answers.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#999999"))

    inner class TopicCheckHolder4(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_topic_title: TextView
        var tv_topic_qa_content: TextView

        init {
            tv_topic_qa_content = itemView.findViewById(R.id.tv_topic_qa_content)
            tv_topic_title = itemView.findViewById(R.id.tv_topic_title)
        }
    }

    inner class TopicCheckHolder123(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_topic_title: TextView
        var ll_content: LinearLayout

        init {
            ll_content = itemView.findViewById(R.id.ll_content)
            tv_topic_title = itemView.findViewById(R.id.tv_topic_title)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Types 1, 2 and 3 share one layout. Unknown types also get that layout, but
            // onBindViewHolder has no branch for them, so their views are left unfilled.
            1, 2, 3 -> TopicCheckHolder123(
                LayoutInflater.from(parent!!.context).inflate(R.layout.item_topic_check123, parent, false)!!
            )
            4 -> TopicCheckHolder4(
                LayoutInflater.from(parent!!.context).inflate(R.layout.item_topic_check4, parent, false)!!
            )
            else -> TopicCheckHolder123(
                LayoutInflater.from(parent!!.context).inflate(R.layout.item_topic_check123, parent, false)!!
            )
        }
    }

    /**
     * Returning topicType keeps the view type and the bean type aligned. This lets the casts in
     * onBindViewHolder match the holder created for that type.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].topicType
    }

    override fun onBindViewHolder(holderVH: RecyclerView.ViewHolder, position: Int) {
        var bean = dataList[position]
        when (bean.topicType) {
            1, 2, 3 -> {
                var holder = holderVH as TopicCheckHolder123
                // A recycled holder still has option rows from its last bind. Child 0 is kept, and
                // every later child is removed from the end so the remaining indices stay valid.
                // For example, with 4 children, indices 3, 2 and 1 are removed.
                if (holder.ll_content.childCount > 1) {//说明已经填充完了
                    for (i in holder.ll_content.childCount - 1 downTo 0) {
                        if (i != 0) {
                            holder.ll_content.removeViewAt(i)
                        }
                    }
                }
                // Each option becomes a horizontal row holding a 20dp square badge with
                // optionName, followed by a text view that fills the rest of the width.
                for (i in 0 until bean.optionList.size) {
                    var ll = LinearLayout(holder.ll_content.context)
                    ll.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    ll.gravity = Gravity.CENTER_VERTICAL
                    ll.setPadding(DensityUtils.dp2px(holder.ll_content.context, 15f), 0, DensityUtils.dp2px(holder.ll_content.context, 15f), 0)
                    var tv_option = TextView(holder.ll_content.context)
                    tv_option.width = DensityUtils.dp2px(holder.ll_content.context, 20f)
                    tv_option.height = DensityUtils.dp2px(holder.ll_content.context, 20f)
                    // Correct options get the highlighted background with white text. Every other
                    // option uses the plain background with gray text.
                    if (bean.optionList[i].correctAnswer) {//正确答案
                        tv_option.setBackgroundResource(R.drawable.tv_option_back_right)
                        tv_option.setTextColor(holder.ll_content.resources.getColor(R.color.white))
                    } else {
                        tv_option.setBackgroundResource(R.drawable.tv_option_back)
                        tv_option.setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                    }
                    tv_option.textSize = 13f
                    tv_option.gravity = Gravity.CENTER
                    tv_option.setText(bean.optionList[i].optionName)
                    ll.addView(tv_option)
                    var tv_option_content = TextView(holder.ll_content.context)
                    var tv_option_content_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tv_option_content_params.setMargins(DensityUtils.dp2px(holder.ll_content.context, 10f), 0, 0, 0)
                    tv_option_content.setLayoutParams(tv_option_content_params)
                    tv_option_content.textSize = 15f
                    tv_option_content.setPadding(0, DensityUtils.dp2px(holder.ll_content.context, 13.5f), 0, DensityUtils.dp2px(holder.ll_content.context, 13.5f))
                    tv_option_content.setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                    //加载数据
                    Thread {
                        // Html.fromHtml calls this getter for each image source during parsing,
                        // which is why the network fetch must stay off the UI thread. A fetched
                        // drawable is sized to its minimum width and height. A null result is
                        // passed through as-is.
                        val imageGetter =
                            ImageGetter { source ->
                                val drawable = NetworkUtil.getImageNetwork(source)
                                if (drawable != null) {
                                    drawable!!.setBounds(
                                        0,
                                        0,
                                        drawable!!.getMinimumWidth(),
                                        drawable!!.getMinimumHeight()
                                    )
                                }
                                drawable
                            }
                        // Each option's content is parsed on its own thread and written into the
                        // text view created in this call.
                        var spanned: Spanned? =
                            Html.fromHtml(bean.optionList[i].optionContent, imageGetter, null)
                        (holder as TopicCheckHolder123).ll_content.context.runOnUiThread {
                            tv_option_content.setText(spanned)
                        }
                    }.start()
                    // The row is attached right away with empty content text. The parsed text
                    // fills in whenever its thread finishes.
                    ll!!.addView(tv_option_content)
                    holder.ll_content.addView(ll)
                }
                // The tag is set before the thread starts, so the identity check below compares
                // against the bean bound most recently.
                holder.tv_topic_title.tag = bean
                //加载数据
                Thread {
                    val imageGetter =
                        ImageGetter { source ->
                            val drawable = NetworkUtil.getImageNetwork(source)
                            if (drawable != null) {
                                drawable!!.setBounds(
                                    0,
                                    0,
                                    drawable!!.getMinimumWidth(),
                                    drawable!!.getMinimumHeight()
                                )
                            }
                            drawable
                        }
                    // Example: type 1, difficulty 2 and score 5 give " 单选 | 中等(5分)", which is 12
                    // characters. The suffix is appended to topicName before parsing.
                    var content =
                        topicTypeToString(bean.topicType) + " | " + topicDifficultyToString(bean.topicDifficulty) + "(" + bean.topicScore + "分" + ")"
                    var sb: SpannableString =
                        SpannableString(Html.fromHtml(bean.topicName + content, imageGetter, null))
                    // Colors the last content.length characters of the parsed text. In the example
                    // above, that is the final 12.
                    sb!!.setSpan(
                        colorSpan,
                        sb!!.length - content.length,
                        sb!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    (holder as TopicCheckHolder123).tv_topic_title.context.runOnUiThread {
                        // Reference equality with the tag drops the result if the holder has been
                        // rebound to another bean while the thread ran.
                        if ((holder as TopicCheckHolder123).tv_topic_title.tag === bean) {
                            (holder as TopicCheckHolder123).tv_topic_title.setText(sb)
                        }
                    }
                }.start()
            }
            4 -> {
                var holder = holderVH as TopicCheckHolder4
                holder.tv_topic_title.tag = bean
                //加载数据
                Thread {
                    val imageGetter =
                        ImageGetter { source ->
                            val drawable = NetworkUtil.getImageNetwork(source)
                            if (drawable != null) {
                                drawable!!.setBounds(
                                    0,
                                    0,
                                    drawable!!.getMinimumWidth(),
                                    drawable!!.getMinimumHeight()
                                )
                            }
                            drawable
                        }
                    var content =
                        topicTypeToString(bean.topicType) + " | " + topicDifficultyToString(bean.topicDifficulty) + "(" + bean.topicScore + "分" + ")"
                    var sb: SpannableString =
                        SpannableString(Html.fromHtml(bean.topicName + content, imageGetter, null))
                    sb!!.setSpan(
                        colorSpan,
                        sb!!.length - content.length,
                        sb!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The reference answer is parsed with the same getter, so images in the answer
                    // are fetched on this same thread.
                    var qa: SpannableString =
                        SpannableString(
                            Html.fromHtml(
                                "参考答案：" + bean.referenceAnswer,
                                imageGetter,
                                null
                            )
                        )
                    // The gray span starts at index 5, right after the five-character label
                    // "参考答案：". The label keeps its normal color.
                    qa.setSpan(colorSpan, 5, qa.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Title and answer are set together under a single stale check. Either both
                    // are updated or neither is.
                    holder.tv_topic_title.context.runOnUiThread {
                        if (holder.tv_topic_title.tag === bean) {
                            holder.tv_topic_title.setText(sb)
                            holder.tv_topic_qa_content.setText(qa)
                        }
                    }
                }.start()
            }
        }
    }

    /**
     * The count equals dataList.size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * 返回难度的中文描述
     */
    fun topicDifficultyToString(topicDifficulty: Int): String {
        // Maps difficulty 1–3 to a label. Any other value gives an empty string, which leaves the
        // score bracket directly after " | ".
        return when (topicDifficulty) {
            1 -> "简单"
            2 -> "中等"
            3 -> "困难"
            else -> ""
        }
    }

    /**
     * 返回题目类型的中文描述
     */
    fun topicTypeToString(topicType: Int): String {
        // Each label starts with a space that separates it from the topic name it is appended to.
        // Unknown types give an empty string.
        return when (topicType) {
            1 -> " 单选"
            2 -> " 多选"
            3 -> " 判断"
            4 -> " 解答"
            else -> ""
        }
    }

}
