/*
 * Renders each TopicCheckActivity.TopicCheckBean as a RecyclerView row, using the bean's topicType
 * as the view type. Types 1, 2 and 3 get the option-list layout, type 4 gets the reference-answer
 * layout, and any other type falls back to the option-list layout but is then left unbound. During
 * binding, the bound bean is stored in itemView.tag. A background thread then builds the HTML
 * title (and, for type 4, the answer) and posts the result to the UI thread. The UI step applies
 * the text only if the tag still points at that same bean.
 */
package com.sellelio.course.timetable.adapter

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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.extend.setFromHtml2
import com.sellelio.common.utils.imageload.ItemImageGetter
import com.sellelio.common.widget.htmltextview.MyTagHandler
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.TopicCheckActivity

import org.jetbrains.anko.runOnUiThread

class TopicCheckAdapter(var dataList: List<TopicCheckActivity.TopicCheckBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * A single grey span instance, shared by every title and reference answer this adapter builds.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#999999"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType){
            // Types 1, 2 and 3 share one layout and holder because they differ only in their
            // option rows.
            1, 2, 3-> {
                val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_topic_check123, parent, false)
                TopicCheckHolder123(inflate)
            }
            4 -> {
                val inflate4 =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_topic_check4, parent, false)
                TopicCheckHolder4(inflate4)
            }
            else -> {
                // Other types reuse the option layout, but onBindViewHolder has no branch for
                // them, so their views keep whatever the inflated layout shows.
                val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_topic_check123, parent, false)
                TopicCheckHolder123(inflate)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the raw topicType, so the cases in onCreateViewHolder match these
        // values directly.
        return dataList[position].topicType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = dataList[position]
        // This tag is the identity token that the background callbacks compare against, so it must
        // be set before any thread starts.
        holder.itemView.tag = bean

        if (bean.topicType == 1 || bean.topicType == 2 || bean.topicType == 3){
            holder as TopicCheckHolder123
            // A recycled holder still carries the option rows from its previous bean. All children
            // except index 0 are removed, counting down so the remaining indexes stay valid. For
            // example, with 5 children, indexes 4, 3, 2 and 1 are removed.
            if (holder.ll_content.childCount>1){
                for (i in holder.ll_content.childCount -1 downTo 0 ){
                    if (i == 0) continue
                    holder.ll_content.removeViewAt(i)
                }
            }
            //添加选项
            for( i in 0 until bean.optionList.size){
                // Each option becomes one horizontal row with 15dp side padding, holding a 20dp
                // label badge followed by the option content.
                val linearLayout = LinearLayout(holder.ll_content.context)
                val lp =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                linearLayout.layoutParams = lp
                linearLayout.gravity = Gravity.CENTER_VERTICAL
                linearLayout.setPadding(DensityUtils.dp2px(holder.ll_content.context, 15f), 0,DensityUtils.dp2px(holder.ll_content.context, 15f), 0)

                val textView = TextView(holder.ll_content.context)
                textView.width = DensityUtils.dp2px(holder.ll_content.context, 20f)
                textView.height = DensityUtils.dp2px(holder.ll_content.context, 20f)
                // Correct options get the highlighted background and white text, so the answer
                // shows without any user interaction.
                if (bean.optionList[i].correctAnswer){
                    textView.setBackgroundResource(R.drawable.tv_option_back_right)
                    textView.setTextColor(holder.ll_content.resources.getColor(R.color.white))
                }else{
                    textView.setBackgroundResource(R.drawable.tv_option_back)
                    textView.setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                }
                textView.textSize = 13f
                textView.gravity = Gravity.CENTER
                textView.text = bean.optionList[i].optionName

                linearLayout.addView(textView)

                val contentTv = TextView(holder.ll_content.context)
                val lparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lparams.setMargins(DensityUtils.dp2px(holder.ll_content.context, 10f),0,0,0)
                contentTv.layoutParams = lparams
                contentTv.textSize = 15f
                contentTv.setPadding(0,DensityUtils.dp2px(holder.ll_content.context, 13.5f),0,DensityUtils.dp2px(holder.ll_content.context, 13.5f))
                contentTv.setTextColor(holder.ll_content.resources.getColor(R.color.black666))
                contentTv.setFromHtml2(bean.optionList[i].optionContent)
                linearLayout.addView(contentTv)

                holder.ll_content.addView(linearLayout)
            }

            //题干
            Thread(Runnable {
                // The suffix is the type label plus difficulty and score. For type 1, difficulty 2
                // and score 5, it is " 单选 | 中等(5分)", which is 12 characters.
                val endString = topicTypeToString(bean.topicType) + " | " +
                        topicDifficultyToString(bean.topicDifficulty) + "(" + bean.topicScore + "分)"
                // The HTML is parsed on this worker thread rather than the UI thread. The image
                // getter is handed the target TextView.
                val sbTopic = SpannableString(
                    Html.fromHtml(
                        bean.topicName + endString,
                        ItemImageGetter(holder.tv_topic_title),
                        MyTagHandler(ActivityUtils.getTopActivity())
                    )
                )
                // The grey span covers the last endString.length characters, so only the appended
                // suffix is grey. With a 30-character result and the 12-character suffix above, it
                // spans indexes 18 to 30.
                sbTopic.setSpan(colorSpan, sbTopic.length - endString.length, sbTopic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_topic_title.context.runOnUiThread {
                    // If the holder was rebound to another bean while this thread ran, the result
                    // is stale and is dropped.
                    if (holder.itemView.tag !== bean) return@runOnUiThread
                    // Link movement is set so that links in the parsed HTML respond to taps.
                    holder.tv_topic_title.movementMethod = LinkMovementMethod.getInstance()
                    holder.tv_topic_title.text = sbTopic
                }
            }).start()

            // Returning here keeps the type 4 branch from running on this holder.
            return

        }
        if (bean.topicType == 4){
            holder as TopicCheckHolder4
            // Type 4 has no options, so the whole bind happens on this thread: first the title,
            // then the reference answer.
            Thread(Runnable {
                val endString = topicTypeToString(bean.topicType) + " | " +
                        topicDifficultyToString(bean.topicDifficulty) + "(" + bean.topicScore + "分)"
                val sbTopic = SpannableString(
                    Html.fromHtml(
                        bean.topicName + endString,
                        ItemImageGetter(holder.tv_topic_title),
                        MyTagHandler(ActivityUtils.getTopActivity())
                    )
                )
                sbTopic.setSpan(colorSpan, sbTopic.length - endString.length, sbTopic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                //答案
                val sbReference = SpannableString(
                    Html.fromHtml(
                        "参考答案：" + bean.referenceAnswer, ItemImageGetter(holder.tv_topic_qa_content),
                        MyTagHandler(ActivityUtils.getTopActivity())
                    )
                )
                // Index 5 is the length of the "参考答案：" prefix, so the prefix keeps the default
                // colour and only the answer text is grey.
                sbReference.setSpan(colorSpan, 5, sbReference.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_topic_title.context.runOnUiThread {
                    // This uses the same stale-result check as for types 1 to 3; both text views
                    // are updated together or not at all.
                    if (holder.itemView.tag !== bean) return@runOnUiThread
                    holder.tv_topic_title.movementMethod = LinkMovementMethod.getInstance()
                    holder.tv_topic_title.text = sbTopic

                    holder.tv_topic_qa_content.movementMethod = LinkMovementMethod.getInstance()
                    holder.tv_topic_qa_content.text = sbReference
                }
            }).start()
            return

        }



    }

    override fun getItemCount(): Int {
        return dataList.size
    }
    fun topicTypeToString(topicType: Int): String {
        // Labels begin with a space so they read as separate from the title they are appended to.
        // Unknown types yield an empty label.
        return when (topicType) {
            1 -> {
                //单选题
                " 单选"
            }
            2 -> {
                //多选题
                " 多选"
            }
            3 -> {
                //判断题
                " 判断"
            }
            4 -> {
                //解答题
                " 解答"
            }
            else -> {
                ""
            }
        }
    }

    fun topicDifficultyToString(topicDifficulty: Int): String {
        // Difficulty 1 to 3 maps to a label; any other value gives an empty string, leaving only "
        // | " and the score in the suffix.
        return when (topicDifficulty) {
            1 -> "简单"
            2 -> "中等"
            3 -> "困难"
            else -> ""
        }
    }



    /**
     * This holder is used for types 1 to 3 and for the fallback. ll_content receives the generated
     * option rows.
     */
    inner class TopicCheckHolder123(itemView: View) :RecyclerView.ViewHolder(itemView){

        var ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
        var tv_topic_title: TextView = itemView.findViewById(R.id.tv_topic_title)
    }
    /**
     * This holder is used for type 4 only; tv_topic_qa_content shows the reference answer.
     */
    inner class TopicCheckHolder4(itemView: View): RecyclerView.ViewHolder(itemView){

        var tv_topic_qa_content: TextView = itemView.findViewById(R.id.tv_topic_qa_content)
        var tv_topic_title: TextView = itemView.findViewById(R.id.tv_topic_title)

    }

}
