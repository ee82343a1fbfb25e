/*
 * Renders per-question answer statistics in a RecyclerView: each item's question type picks one of
 * two layouts and holders, and binding fills in the title, the options or the reference answer,
 * and the answer counts. HTML in titles, options and reference answers is parsed on a new thread
 * for each field and posted back to the UI thread. The item's bean is stored as the view tag, so a
 * title or reference answer is dropped if the holder has since been rebound. A single gray span
 * instance is shared by every styled text. Taps on the detail link in either holder go to the
 * supplied listener with the holder's layout position.
 */
package com.sellelio.course.home.adapter

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.utils.imageload.ItemImageGetter
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.fragment.TopicSituationFragment

import org.jetbrains.anko.runOnUiThread

/**
 * Item count and view types are read from dataList on each call, and both inner holder classes
 * reach onItemClickListener through this adapter.
 */
class TopicSituationAdapter(var dataList: List<TopicSituationFragment.TopicSituationBean>,
                            var onItemClickListener: OnItemClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * 颜色
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    /**
     * The holder built here must match the cast in onBindViewHolder, which switches on the same
     * topicType that getItemViewType returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1, 2, 3 -> { //单选（一种显示） 1，多选(一种显示)，2  判断(一种显示)  3
                val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_situation123, parent, false)
                return TopicSituationHolder123(rootView)
            }
            4 -> { //简答
                val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_situation, parent, false)
                return TopicSituationHolder4(rootView)
            }
            else -> {
                // Any other type also gets the short-answer layout and holder, but
                // onBindViewHolder runs neither of its branches for it.
                val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_situation, parent, false)
                return TopicSituationHolder4(rootView)
            }
        }
    }

    /**
     * Binding tags the item view with its bean, then branches on topicType; HTML fields are parsed
     * on background threads while plain counts are set directly.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val topicSituationBean = dataList[position]
        // Background results compare this tag by identity before writing, so a holder recycled to
        // another item ignores text parsed for its old one.
        holder.itemView.tag = topicSituationBean
        //试题难度
        var difficulty = when(topicSituationBean.topicDifficulty){
            // Only 1 and 2 map to named levels; any other value, including 0 or a negative number,
            // falls to the third label.
            1->"简单"
            2->"中等"
            else->"困难"
        }
        // Types 1 to 3 render option rows and a correct-rate line, and the type label chosen below
        // only changes the title suffix.
        if (topicSituationBean.topicType == 1 || topicSituationBean.topicType == 2 || topicSituationBean.topicType == 3) { //选择
            var type = if (topicSituationBean.topicType == 1) {
                "单选"
            } else if (topicSituationBean.topicType == 2) {
                "多选"
            } else {
                "判断"
            }
            // The cast holds because a topicType of 1 to 3 made onCreateViewHolder build a
            // TopicSituationHolder123.
            var mHolder = holder as TopicSituationHolder123
            // Html.fromHtml, and the image getter it calls for each img tag, run off the UI
            // thread; a new thread starts on every bind of this item.
            Thread(object : Runnable{
                override fun run() {
                    // The score is truncated by toInt, so 2.5 shows as 2分; for type 1, difficulty
                    // 1 and score 5.0 the suffix is 单选|简单(5分), 9 characters.
                    var html= "$type|${difficulty}(${topicSituationBean.topicScore.toInt()}分)"
                    var htmlTopic = Html.fromHtml(
                        topicSituationBean.topicName + html,
                        ItemImageGetter( mHolder.tv_topic_title), null
                    )
                    // The span covers the last html.length characters of the parsed text, so with
                    // the 9-character suffix above it grays exactly that suffix, as long as
                    // parsing leaves the plain suffix unchanged at the end.
                    var sb_title = SpannableString(htmlTopic)
                    sb_title.setSpan(colorSpan, htmlTopic.length - html.length, htmlTopic.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.tv_topic_title.context.runOnUiThread{
                        // If the holder now carries another bean, the parsed title is discarded.
                        if (mHolder.itemView.tag === topicSituationBean) mHolder.tv_topic_title.text = sb_title
                    }

                }
            }).start()

            mHolder.iv_arrow.visibility = View.GONE
            // Recycled holders keep the option rows from their previous item, so the rows are
            // cleared before this bean's rows are added.
            mHolder.ll_option_content.removeAllViews()
            for (optionBean in topicSituationBean.optionList) {
                // Inflated without a parent, so the root's layout attributes are not applied;
                // addView below gives the row the LinearLayout's default params.
                var optionView = LayoutInflater.from(mHolder.ll_option_content.context).inflate(R.layout.option_content, null) as RelativeLayout
                //选项背景
                if (optionBean.correctAnswer) { //正确答案样式
                    //选项文字颜色
                    optionView.findViewById<TextView>(R.id.tv_option_name).setTextColor(mHolder.ll_option_content.context.getColor(R.color.white))
                    //选项背景
                    optionView.findViewById<TextView>(R.id.tv_option_name).setBackgroundResource(R.drawable.tv_option_back_right)
                } else {
                    //选项文字颜色
                    optionView.findViewById<TextView>(R.id.tv_option_name).setTextColor(mHolder.ll_option_content.context.getColor(R.color.black666))
                    //背景
                    optionView.findViewById<TextView>(R.id.tv_option_name).setBackgroundResource(R.drawable.tv_option_back)
                }
                //选项名称
                optionView.findViewById<TextView>(R.id.tv_option_name).text = optionBean.optionName
                var tv_option_content = optionView.findViewById<TextView>(R.id.tv_option_content)
                // Each option's content is parsed on its own thread and written straight into the
                // row inflated for this bind; a later bind removes that row rather than reusing
                // it.
                Thread(object : Runnable{
                    override fun run() {
                        var htmlOptionContent =
                            Html.fromHtml(optionBean.optionContent, ItemImageGetter(tv_option_content), null)
                        holder.ll_option_content.context.runOnUiThread {
                            tv_option_content.text = htmlOptionContent
                        }
                    }

                }).start()
                // Rows are appended in optionList order, and an empty list leaves the container
                // empty.
                mHolder.ll_option_content.addView(optionView)
            }
            //做答人数
            var string =  SpannableString("作答人数：" + topicSituationBean.commitCount.toString() + "/" + topicSituationBean.studentCount)
            // Index 5 is the length of the 作答人数： prefix, so only the counts are grayed: with 12 of
            // 30 submitted, the text is 作答人数：12/30 and the span covers 12/30.
            string.setSpan(colorSpan, 5, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The correct rate set below is scaled by 100 and truncated, so 0.876 shows as 87%.
            mHolder.tv_commit_count.text = string
            //正确
            mHolder.tv_right_count.text = "正确：" + topicSituationBean.rightCount
            //错误
            mHolder.tv_error_count.text = "错误：" + topicSituationBean.errorCount
            //正确率
            mHolder.tv_right_percent.text = "正确率：" + (topicSituationBean.rightRate*100).toInt() + "%"

        }
        // A type 4 item never matches the branch above, so at most one branch runs per bind.
        if (topicSituationBean.topicType == 4) { //简答
            var mHolder = holder as TopicSituationHolder4
            //展开、收起按钮
            mHolder.iv_arrow.visibility = View.VISIBLE
            //参考答案
            Thread(object : Runnable{
                override fun run() {
                    var referenceAnswer = Html.fromHtml(topicSituationBean.referenceAnswer, ItemImageGetter(mHolder.tv_reference_answer), null)
                    // Interpolating the parsed result into a string keeps only its characters, not
                    // its spans; index 5 below skips the 5-character 参考答案： prefix so that only the
                    // answer is grayed.
                    var sb_referenceAnswer = SpannableString("参考答案：$referenceAnswer")
                    sb_referenceAnswer.setSpan(colorSpan, 5, sb_referenceAnswer.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The title view's context belongs to the same item view, so it serves here to
                    // reach the UI thread.
                    holder.tv_topic_title.context.runOnUiThread {
                        if (mHolder.itemView.tag === topicSituationBean) mHolder.tv_reference_answer.text = sb_referenceAnswer
                    }
                }

            }).start()
            //标题
            Thread(object : Runnable{
                override fun run() {
                    // With difficulty 2 and score 10.0, the suffix is four spaces, then
                    // 解答|中等(10分), then a space; trimStart leaves 11 characters, which is the
                    // span's length.
                    var html= "    解答|${difficulty}(${topicSituationBean.topicScore.toInt()}分) "
                    var htmlTopic = Html.fromHtml(
                        topicSituationBean.topicName + html,
                        ItemImageGetter( mHolder.tv_topic_title), null
                    )
                    var sbHtmlTopic = SpannableString(htmlTopic)
                    // The leading spaces of the suffix collapse when parsed, so the span covers the
                    // suffix text and its trailing space only.
                    sbHtmlTopic.setSpan(colorSpan, sbHtmlTopic.length-html.trimStart().length, sbHtmlTopic.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.tv_topic_title.context.runOnUiThread {
                        if (mHolder.itemView.tag === topicSituationBean) mHolder.tv_topic_title.text = sbHtmlTopic
                    }
                }

            }).start()

            //做答人数
            var string = SpannableString("作答人数：" + topicSituationBean.commitCount.toString() + "/" + topicSituationBean.studentCount)
            // This uses the same 5-character prefix offset as the choice branch.
            string.setSpan(colorSpan, 5, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mHolder.tv_commit_count.text = string
            //错误
            mHolder.tv_error_count.text = "错误人数：" + topicSituationBean.errorCount
            //扣分人数
            mHolder.tv_deducted_count.text = "扣分人数："+topicSituationBean.deductCount

            // Unlike the choice layout, type 4 shows no correct rate, only plain counts.
            mHolder.tv_right_count.text = "正确人数："+topicSituationBean.rightCount
            //展开、收起
            mHolder.ll_topic_name.setOnClickListener {
                // The expanded state is read back from the answer view's visibility on each tap,
                // and the arrow icon is switched to match; every bind replaces this listener.
                if (holder.tv_reference_answer.visibility == View.VISIBLE) {
                    holder.iv_arrow.setImageResource(R.drawable.arrow_down_gravy)
                    holder.tv_reference_answer.visibility = View.GONE
                } else {
                    holder.iv_arrow.setImageResource(R.drawable.arrow_up_gravy)
                    holder.tv_reference_answer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The raw topicType is the view type, so onCreateViewHolder receives any stored value
     * unchanged.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].topicType
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Holder for types 1 to 3; iv_arrow is looked up here but hidden at bind.
     */
    inner class TopicSituationHolder123(itemView:View):RecyclerView.ViewHolder(itemView) {
        var tv_topic_title: TextView
        var ll_option_content: LinearLayout
        var tv_commit_count: TextView
        var tv_error_count: TextView
        var tv_right_count: TextView
        var iv_arrow: ImageView
        var tv_right_percent: TextView
        var tv_check_detail: TextView
        init {
            tv_topic_title = itemView.findViewById(R.id.tv_topic_title)
            ll_option_content = itemView.findViewById(R.id.ll_option_content)
            tv_commit_count = itemView.findViewById(R.id.tv_commit_count)
            tv_error_count = itemView.findViewById(R.id.tv_error_count)
            tv_right_count = itemView.findViewById(R.id.tv_right_count)
            iv_arrow = itemView.findViewById(R.id.iv_arrow)
            tv_right_percent = itemView.findViewById(R.id.tv_right_percent)
            tv_check_detail = itemView.findViewById(R.id.tv_check_detail)
            // layoutPosition is read at click time, so it reflects the item's current place in the
            // layout rather than the position it was bound at.
            tv_check_detail.setOnClickListener { onItemClickListener.onItemClick(it,layoutPosition) }
        }
    }

    /**
     * Holder for type 4 and any other type; ll_topic_name is the tap target that expands or
     * collapses the reference answer.
     */
    inner class TopicSituationHolder4(itemView:View):RecyclerView.ViewHolder(itemView) {
        var tv_topic_title: TextView
        var tv_reference_answer: TextView
        var tv_commit_count: TextView
        var tv_error_count: TextView
        var tv_deducted_count: TextView
        var tv_right_count: TextView
        var iv_arrow: ImageView
        var ll_topic_name: LinearLayout
        var tv_check_detail: TextView
        init {
            tv_topic_title = itemView.findViewById(R.id.tv_topic_title)
            tv_reference_answer = itemView.findViewById(R.id.tv_reference_answer)
            tv_commit_count = itemView.findViewById(R.id.tv_commit_count)
            tv_error_count = itemView.findViewById(R.id.tv_error_count)
            tv_deducted_count = itemView.findViewById(R.id.tv_deducted_count)
            tv_right_count = itemView.findViewById(R.id.tv_right_count)
            iv_arrow = itemView.findViewById(R.id.iv_arrow)
            ll_topic_name = itemView.findViewById(R.id.ll_topic_name)
            tv_check_detail = itemView.findViewById(R.id.tv_check_detail)
            // This is the same listener the choice holder uses, so a receiver tells the two apart
            // only through the item at the given position.
            tv_check_detail.setOnClickListener { onItemClickListener.onItemClick(it,layoutPosition) }
        }

    }
}
