/*
 * Shows a list of homework questions in a RecyclerView, choosing one of two row layouts by the
 * question's type code. Types 1 to 3 get their option rows built in code, and type 4 shows a title
 * plus a reference answer. On each bind, the titles are built from HTML on a new thread, with a
 * gray span over the trailing type, difficulty and score text. The result is then posted to the UI
 * thread and applied only if the holder still shows the same position. Row clicks go to the
 * listener passed in, with the row's current position.
 */
package com.sellelio.course.timetable.adapter

import android.graphics.Color
import android.text.Html
import android.text.Spannable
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

import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.extend.setFromHtml2
import com.sellelio.common.utils.imageload.ItemImageGetter
import com.sellelio.course.R
import com.sellelio.course.timetable.model.HomeWorkPreviewModel

import org.jetbrains.anko.runOnUiThread

class ManualTopicAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var dataList:List<HomeWorkPreviewModel.QuesBean>
    var onItemClickListener: OnItemClickListener

    constructor(dataList: List<HomeWorkPreviewModel.QuesBean>,onItemClickListener: OnItemClickListener) {
        this.dataList = dataList
        this.onItemClickListener=onItemClickListener
    }


    /**
     * A single span instance that each bind attaches to the suffix of its title.
     */
    var colorSpan:ForegroundColorSpan= ForegroundColorSpan(Color.parseColor("#999999"))
    //题目类型 1->单选 2->多选 3->判断 4->解答
    override fun getItemViewType(position: Int): Int {
        // The code returned here comes back as viewType in onCreateViewHolder, so it picks both
        // the layout and the holder class.
        return dataList[position].topicType
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

      // Any code other than 1 to 4 falls back to the option layout.
      val view =  when(viewType)
        {
            1,2,3-> LayoutInflater.from(parent.context).inflate(R.layout.item_manual_topic, parent, false)
            4->LayoutInflater.from(parent.context).inflate(R.layout.item_homework_qa_manual, parent, false)
            else->LayoutInflater.from(parent.context).inflate(R.layout.item_manual_topic, parent, false)
        }
        // The holder class must match the layout inflated above, because onBindViewHolder casts
        // the holder according to topicType.
        return when(viewType)
        {
            1,2,3->ManualHolder(view)
            4->ManualHolder4(view)
            else -> ManualHolder(view)
        }
    }


    /**
     * Holder for option questions; the first child of ll_content comes from the layout and is
     * kept, while the option rows after it are rebuilt on every bind.
     */
    inner class ManualHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // layoutPosition is read when the click happens, so it reflects the current
                // position even if items moved after the holder was created.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
        var check_qus: CheckBox = itemView.findViewById(R.id.check_qus)
        var ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
        var tv_single_title: TextView = itemView.findViewById(R.id.tv_single_title)
        var tv_inset: TextView = itemView.findViewById(R.id.tv_inset)
    }
    /**
     * Holder for type 4 questions, which adds tv_reference for the analysis text.
     */
    inner class ManualHolder4(itemView: View):RecyclerView.ViewHolder(itemView)
    {
        init {
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
        var check_qus: CheckBox = itemView.findViewById(R.id.check_qus)
        var tv_single_title: TextView = itemView.findViewById(R.id.tv_single_title)
        var tv_reference: TextView = itemView.findViewById(R.id.tv_reference)
        var tv_inset: TextView = itemView.findViewById(R.id.tv_inset)
    }
    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val quesBean= dataList[position]
        // Branches on the item's own topicType, which is the same value getItemViewType returned,
        // so each cast matches the holder that was created.
        when(quesBean.topicType)
        {
            1,2,3->{
                with(holder as ManualHolder)
                {
                    tv_inset.visibility = View.GONE
                    //清空布局，保留第一个子View
                    if (ll_content.childCount > 1) {
                        // Walks from the last index down and removes every child except index 0,
                        // so a recycled row does not keep the previous item's options; for
                        // example, 4 children lose indexes 3, 2 and 1. Removing from the end keeps
                        // the lower indexes valid.
                        var i = ll_content.childCount - 1
                        while (i >= 0) {
                            if (i != 0) {
                                ll_content.removeViewAt(i)
                            }
                            i--
                        }
                    }
                    //添加选项
                    for (i in 0 until quesBean.optionList.size) {
                        val linearLayout = LinearLayout(ll_content.context)
                        linearLayout.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        linearLayout.setPadding(
                            DensityUtils.dp2px(ll_content.context, 15f), 0, DensityUtils.dp2px(
                                ll_content.context, 48f
                            ), 0
                        )
                        val textView = TextView(ll_content.context)
                        textView.width = DensityUtils.dp2px(ll_content.context, 20f)
                        textView.height = DensityUtils.dp2px(ll_content.context, 20f)
                        textView.setBackgroundResource(R.drawable.tv_option_back)
                        textView.textSize = 13f
                        textView.gravity = Gravity.CENTER
                        textView.setTextColor(ll_content.resources.getColor(R.color.black666))
                        textView.text =  quesBean.optionList[i].optionName
                        linearLayout.addView(textView)
                        val textView2 = TextView(ll_content.context)
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.setMargins(
                            DensityUtils.dp2px(
                                ll_content.context,
                                10f
                            ), 0, 0, 0
                        )
                        textView2.layoutParams = layoutParams
                        textView2.textSize = 15f
                        textView2.setTextColor(ll_content.resources.getColor(R.color.black666))
                        textView2.setPadding(
                            0,
                            DensityUtils.dp2px(ll_content.context, 13.5f),
                            0,
                            DensityUtils.dp2px(ll_content.context, 13.5f)
                        )
                        // The option content is HTML, so it is rendered through setFromHtml2
                        // rather than set as plain text.
                        textView2.setFromHtml2(quesBean.optionList[i].optionContent)
                        linearLayout.addView(textView2)
                        ll_content.addView(linearLayout)
                    }
                    // The title is built on a worker thread because the image getter may fetch
                    // pictures while fromHtml runs. The text is then set on the UI thread, but only
                    // if the holder is still bound to the same position.
                    Thread{
                        val mImageGetter =
                            ItemImageGetter(tv_single_title)
                        // Builds the suffix; for type 1, difficulty 2 and score 5 it is " 单选 |
                        // 中等(5分)", 12 characters in total.
                        val sBuilder =
                            StringBuilder(topicTypeToString(quesBean.topicType))
                                .append(" | ")
                                .append(
                                    topicDifficultyToString(
                                        quesBean.topicDifficulty
                                    )
                                ).append("(")
                                .append(quesBean.topicScore).append("分)").toString()
                        // The suffix is appended after the HTML topic name and holds no markup, so
                        // it ends the parsed text unchanged; its length then marks where the gray
                        // span starts.
                        val htmlSp: Spanned =
                            Html.fromHtml(
                                quesBean.topicName + sBuilder , mImageGetter, null
                            )
                        val sbTopic=SpannableString(htmlSp)
                        sbTopic.setSpan(
                            colorSpan,
                            sbTopic.length - sBuilder.length,
                            sbTopic.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // If the holder was rebound to another item before this thread finished,
                        // adapterPosition no longer equals position and the stale title is
                        // dropped.
                        ll_content.context.runOnUiThread{
                            if (adapterPosition == position)
                                tv_single_title.setText(sbTopic)
                        }
                    }.start()
                    //锁定的题目显示为选中
                    if(quesBean.isLock)
                        check_qus.isChecked=quesBean.isLock
                    else
                        check_qus.isChecked=quesBean.isChecked
                }
            }
            4->{
                with(holder as ManualHolder4){
                    tv_inset.visibility = View.GONE

                    // Parses both HTML strings off the UI thread, then sets the title and the
                    // reference together under the same position check.
                    Thread{
                        val topicStr =quesBean.topicName + topicTypeToString(quesBean.topicType) + " | " +
                                topicDifficultyToString(quesBean.topicDifficulty) + "(" + quesBean.topicScore + "分)"
                        val curriculumInfoTitle: Spanned =
                            Html.fromHtml(
                                topicStr,
                                ItemImageGetter(tv_single_title),
                                null
                            )
                        val sbTopic = SpannableString(curriculumInfoTitle)
                        sbTopic.setSpan(
                            colorSpan,
                            sbTopic.length - (topicTypeToString(quesBean.topicType) + " | " +
                                    topicDifficultyToString(quesBean.topicDifficulty) + "(" + quesBean.topicScore + "分)").length,
                            sbTopic.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val spanned : Spanned = Html.fromHtml(
                            "解题分析：" + quesBean.referenceAnswer, ItemImageGetter(tv_reference), null
                        )
                        val sp_refernce = SpannableString(spanned)
                        tv_single_title.context.runOnUiThread {
                            if (adapterPosition == position) {
                                tv_single_title.text = sbTopic
                                tv_reference.text = sp_refernce
                            }
                        }
                    }.start()
                    // In this branch the checkbox follows isChecked only.
                    check_qus.isChecked=quesBean.isChecked
                }

            }
        }
    }
        /**
         * The leading space separates the type label from the topic name it follows; unknown codes
         * give an empty label.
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
         * Codes outside 1 to 3 give an empty label, leaving " | (" directly before the score.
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
