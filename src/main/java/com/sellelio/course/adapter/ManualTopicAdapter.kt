/*
 * Shows homework questions in a RecyclerView with one of two row layouts, picked by each
 * question's topicType. Types 1 to 3 get a title, a check box and option rows built in code; type
 * 4 gets a title, a reference-answer text and a check box. Titles, option texts and the reference
 * answer are HTML with network images, so each bind starts background threads that parse it and
 * post the result to the UI thread through the view's context. The title view's tag holds the
 * bound question, so a late title for a recycled holder is discarded. Row clicks go to the
 * supplied listener with the holder's layout position.
 */
package com.sellelio.course.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.common.utils.DensityUtils
import com.sellelio.course.R
import com.sellelio.course.model.HomeWorkPreviewModel
import org.jetbrains.anko.runOnUiThread

/**
 * dataList is read directly for the item count, view types and binding, and onItemClickListener is
 * called by every holder on click.
 */
class ManualTopicAdapter(var dataList: List<HomeWorkPreviewModel.QuesBean>, var onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * viewType is the question's raw topicType from getItemViewType. Only 4 inflates the answer
     * layout, and any other value, including unknown ones, gets the option-list layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1 || viewType == 2 || viewType == 3) {
            return ManualHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_manual_topic, parent, false))
        } else if (viewType == 4) {
            return ManualHolder4(
                LayoutInflater.from(parent.context).inflate(R.layout.item_homework_qa_manual, parent, false)
            )
        }
        return ManualHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_manual_topic, parent, false))
    }

    override fun getItemCount(): Int {
        return this.dataList.size
    }

    /**
     * Returning topicType unchanged keeps onCreateViewHolder and onBindViewHolder branching on the
     * same value.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList.get(position).topicType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        val bean = dataList.get(position)
        // For topic types 1 to 3, onCreateViewHolder always made a ManualHolder, so the cast
        // holds.
        if (bean.topicType == 1 || bean.topicType == 2 || bean.topicType == 3) {
            val holderManual = holder as ManualHolder
            // Drop option rows left over from a previous bind, keeping only the first child
            if (holderManual.ll_content.childCount > 1) {
                // Counting down keeps the remaining indices valid while views are removed. Index 0
                // is skipped, so with 4 children this removes indices 3, 2 and 1.
                for (i in holderManual.ll_content.childCount - 1 downTo 0) {
                    if (i != 0) {
                        holderManual.ll_content.removeViewAt(i)
                    }
                }
            }
            // Each option becomes one horizontal row: a 20dp square label showing optionName, then
            // a text view that fills the rest and gets the parsed optionContent later.
            for (i in 0 until bean.optionList.size) {
                var ll_option = LinearLayout(holderManual.ll_content.context)
                ll_option.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                ll_option.setPadding(
                    DensityUtils.dp2px(holderManual.ll_content.context, 15f),
                    0,
                    DensityUtils.dp2px(holderManual.ll_content.context, 48f),
                    0
                )
                var tv_infoOption = TextView(holderManual.ll_content.context)
                tv_infoOption.width = DensityUtils.dp2px(holderManual.ll_content.context, 20f)
                tv_infoOption.height = DensityUtils.dp2px(holderManual.ll_content.context, 20f)
                tv_infoOption.setBackgroundResource(R.drawable.tv_option_back)
                tv_infoOption.setTextSize(13f)
                tv_infoOption.gravity = Gravity.CENTER
                tv_infoOption.setTextColor(holderManual.ll_content.resources.getColor(com.sellelio.course.R.color.black666))
                tv_infoOption.text = bean.optionList[i].optionName
                ll_option.addView(tv_infoOption)

                var tv_optionContent = TextView(holderManual.ll_content.context)

                var params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(DensityUtils.dp2px(holderManual.ll_content.context, 10f), 0, 0, 0)
                tv_optionContent.layoutParams = params
                tv_optionContent.setTextSize(15f)
                tv_optionContent.setTextColor(holderManual.ll_content.resources.getColor(com.sellelio.course.R.color.black666))
                tv_optionContent.setPadding(
                    0,
                    DensityUtils.dp2px(holderManual.ll_content.context, 13.5f),
                    0,
                    DensityUtils.dp2px(holderManual.ll_content.context, 13.5f)
                )

                // HTML with network images is parsed off the main thread
                val thread = Thread {
                    val imageGetter = Html.ImageGetter { rawUrl ->
                        val drawable: Drawable = NetworkUtil.getImageNetwork(rawUrl)
                        drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                        drawable
                    }

                    // Each thread captures its own i and its own tv_optionContent, so every result
                    // lands in the view made for that option, even if the threads finish out of
                    // order.
                    var optionContent =
                        Html.fromHtml(bean.optionList[i].optionContent, imageGetter, null)


                    // The posted setText runs only after this bind returns on the main thread, and
                    // by then the text view has already been added to its row below.
                    holderManual.ll_content.context.runOnUiThread {
                        tv_optionContent.setText(optionContent)
                    }
                }
                thread.start()

                ll_option.addView(tv_optionContent)
                holderManual.ll_content.addView(ll_option)
            }


            // The tag marks which question this bind is for. The title thread compares it by
            // identity before writing.
            holderManual.tv_single_title.tag = bean
            val thread = Thread {
                val imageGetter = Html.ImageGetter { rawUrl ->
                    val drawable: Drawable = NetworkUtil.getImageNetwork(rawUrl)
                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    drawable

                }
                // Builds the gray suffix from the type label, a bar, the difficulty label and the
                // score. For topicType 1, difficulty 2 and score 5 it reads " 单选 | 中等(5分)", which
                // is 12 characters.
                val familyName = "${topicTypeToString(bean?.topicType!!)} | ${topicDifficultyToString(
                    bean!!.topicDifficulty!!
                )}(${bean!!.topicScore}分)"
                val questTitle = Html.fromHtml(bean!!.topicName + familyName, imageGetter, null)

                val sbTopic = SpannableString(questTitle)
                // Colors the last familyName.length characters, where the appended suffix sits.
                // With the 12-character suffix above on a 30-character title, the span covers
                // indices 18 to 30.
                sbTopic.setSpan(colorSpan, sbTopic.length - familyName.length, sbTopic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The title is only applied if the holder still shows the item this thread was
                // started for; a result for an earlier bind is dropped.
                holderManual.ll_content.context.runOnUiThread {
                    if (holderManual.tv_single_title.tag === bean) {
                        holderManual.tv_single_title.text = sbTopic
                    }
                }
            }
            thread.start()
            // A locked question always shows as checked. Otherwise the box follows isChecked.
            if (bean.isLock) {
                holderManual.check_qus.isChecked = bean.isLock
            } else {
                holderManual.check_qus.isChecked = bean.isChecked
            }
        } else if (bean.topicType==4){
            var holderManual = holder as ManualHolder4
            holderManual.tv_single_title.tag = bean
            val thread = Thread {

                val imageGetter = Html.ImageGetter { rawUrl ->
                    val drawable: Drawable = NetworkUtil.getImageNetwork(rawUrl)
                    drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                    drawable

                }
                // Uses the same suffix format and gray span as the title for types 1 to 3.
                val familyName = "${topicTypeToString(bean?.topicType!!)} | ${topicDifficultyToString(bean!!.topicDifficulty!!)}(${bean!!.topicScore}分)"
                var questTitle = Html.fromHtml(bean!!.topicName + familyName, imageGetter, null)

                questTitle = SpannableString(questTitle)
                (questTitle as SpannableString).setSpan(colorSpan, questTitle.length - familyName.length, questTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


                // The reference answer gets a fixed label in front and is parsed with the same
                // image getter, so its images also load on this thread.
                var referenceAnswer = Html.fromHtml("解题分析：" + bean.referenceAnswer, imageGetter, null)

                referenceAnswer = SpannableString(referenceAnswer)


                // The title and the reference answer are written together, and only while the tag
                // still names this question.
                holderManual.tv_single_title.context.runOnUiThread {
                    if (holderManual.tv_single_title.tag === bean) {
                        holderManual.tv_single_title.text = questTitle
                        holderManual.tv_reference.text = referenceAnswer
                    }
                }


            }
            thread.start()


            // Type 4 has no lock handling, so the box reflects only isChecked.
            holderManual.check_qus.isChecked = bean!!.isChecked




        }






    }

    /**
     * Each label starts with a space, which separates it from the topic name it is appended to.
     * Any value other than 1 to 4 gives an empty string.
     */
    fun topicTypeToString(topicType: Int): String {
        return when (topicType) {
            1 -> " 单选"
            2 -> " 多选"
            3 -> " 判断"
            4 -> " 解答"
            else -> return ""

        }
    }

    /**
     * Any difficulty other than 1 to 3 gives an empty string, so the suffix then shows only the
     * bar and the score.
     */
    fun topicDifficultyToString(topicDifficulty: Int): String {
        return when (topicDifficulty) {
            1 -> "简单"
            2 -> "中等"
            3 -> "困难"
            else -> return ""

        }
    }

    /**
     * A single gray span instance is set on every title this adapter builds.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#999999"))


    inner class ManualHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ll_content: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_content)
        var tv_single_title: TextView = itemView.findViewById<TextView>(R.id.tv_single_title)

        var check_qus: CheckBox = itemView.findViewById<CheckBox>(R.id.check_qus)

        init {
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so it gives the row's current position in
                // the layout rather than the position it was bound at.
                onItemClickListener.onItemClick(it, this.layoutPosition)
            }
        }
    }

    inner class ManualHolder4(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var tv_single_title: TextView = itemView.findViewById<TextView>(R.id.tv_single_title)
        var tv_reference: TextView = itemView.findViewById<TextView>(R.id.tv_reference)
        var check_qus: CheckBox = itemView.findViewById<CheckBox>(R.id.check_qus)

        init {
            itemView.setOnClickListener {
                // Same click forwarding as ManualHolder, using the position at click time.
                onItemClickListener.onItemClick(it, this.layoutPosition)
            }
        }
    }


}
