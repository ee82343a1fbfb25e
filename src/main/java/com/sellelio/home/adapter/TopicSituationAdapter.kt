/*
 * Renders a RecyclerView list of per-question answer statistics, choosing one of two row layouts
 * from each item's topicType. Types 1 to 3 get a row with the question, its options (correct ones
 * highlighted), counts and a correct rate. Type 4 gets a row with the question, a collapsible
 * reference answer and counts. Question, option and answer HTML is parsed on background threads
 * because embedded images are loaded through NetworkUtil, and each result is then posted to the UI
 * thread. A click on a row's detail view is reported to the supplied OnItemClickListener with that
 * row's layout position.
 */
package com.sellelio.home.adapter

import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.course.R
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.course.fragment.TopicSituationFragment

import org.jetbrains.anko.runOnUiThread

class TopicSituationAdapter(var dataList: List<TopicSituationFragment.TopicSituationBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One gray span instance is reused for every highlighted suffix or count in all rows.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))

    /**
     * The item's topicType doubles as the view type, so onCreateViewHolder and onBindViewHolder
     * must agree on the same numbering.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].topicType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 1, 2 and 3 share the option layout, while 4 and any other value fall through to
        // the reference-answer layout.
        if (viewType == 1 || viewType == 2 || viewType == 3)
            return TopicSituationHolder123(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_situation123, parent, false))
        else if (viewType == 4)
            return TopicSituationHolder4(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_situation, parent, false))

        return TopicSituationHolder4(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_situation, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = dataList[position]
        // Difficulty 1 and 2 map to their own labels; any other value, including 0 or a negative
        // number, gets the third label.
        val difficulStr = if (bean.topicDifficulty == 1) "简单" else if (bean.topicDifficulty == 2) "中等" else "困难"

        if (bean.topicType == 1 || bean.topicType == 2 || bean.topicType == 3) {
            // Types 1 and 2 get their own labels, and everything else gets the third label, which
            // in this branch can only be type 3.
            val type = if (bean.topicType == 1) "单选" else if (bean.topicType == 2) "多选" else "判断"
            val holder1 = holder as TopicSituationHolder123
            // The bean is stored as the title's tag before the thread starts, and the UI-thread
            // callback compares it by identity to tell whether the row still shows this item.
            holder1.tv_topic_title.tag = bean
            // HTML images are fetched from the network, so parsing runs off the main thread
            Thread(Runnable {
                // The suffix reads type|difficulty(score), with the score truncated by toInt, so
                // 2.5 shows as 2.
                val source = type + "|" + difficulStr + "(" + bean.topicScore.toInt() + "分)"

                // The suffix is appended before parsing, so it stays on the title's last line; the
                // ImageGetter runs on this background thread once for each img tag.
                val htmlTopic = Html.fromHtml(bean.topicName + source, Html.ImageGetter {
                    var drawable = NetworkUtil.getImageNetwork(it)
                    // Bounds are set to the drawable's minimum size so the image gets a real area;
                    // a null drawable is returned unchanged.
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    drawable
                }, null)
                val spannableString = SpannableString(htmlTopic)
                // Only the last source.length characters are grayed, which is the suffix, since it
                // contains no markup characters that parsing would change.
                spannableString.setSpan(colorSpan, htmlTopic.length - source.length, htmlTopic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Result is posted back because views may only be touched on the UI thread; a
                // late result is dropped if the holder has since been bound to another item.
                holder1.tv_topic_title.context.runOnUiThread {
                    if (holder1.tv_topic_title.tag === bean) holder1.tv_topic_title.text = spannableString
                }
            }).start()

            holder1.iv_arrow.visibility = View.GONE
            // Clearing first keeps a recycled row from piling up the options of earlier items.
            holder1.ll_option_content.removeAllViews()
            bean.optionList.forEach {
                val optionView = LayoutInflater.from(holder1.ll_option_content.context).inflate(R.layout.option_content, null) as RelativeLayout

                // Correct options get white text on the right-answer background, and all others
                // get gray text on the default background.
                if (it.correctAnswer) {
                    optionView.findViewById<TextView>(R.id.tv_option_name).setTextColor(holder1.ll_option_content.context.getColor(R.color.white))
                    optionView.findViewById<TextView>(R.id.tv_option_name).setBackgroundResource(R.drawable.tv_option_back_right)
                } else {
                    optionView.findViewById<TextView>(R.id.tv_option_name).setTextColor(holder1.ll_option_content.context.getColor(R.color.black666))
                    optionView.findViewById<TextView>(R.id.tv_option_name).setBackgroundResource(R.drawable.tv_option_back)
                }
                optionView.findViewById<TextView>(R.id.tv_option_name).text = it.optionName
                // Each option's HTML content is parsed on its own thread and written to that
                // option's content view on the UI thread.
                Thread(Runnable {
                    val htmlTopic = Html.fromHtml(it.optionContent, Html.ImageGetter { source ->

                        var drawable = NetworkUtil.getImageNetwork(source)
                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        drawable
                    }, null)
                    holder1.ll_option_content.context.runOnUiThread {
                        optionView.findViewById<TextView>(R.id.tv_option_content).text = htmlTopic
                    }
                }).start()
                // The option view is added right away, and its content text arrives later from the
                // thread.
                holder1.ll_option_content.addView(optionView)
            }

            val source = "作答人数：${bean.commitCount}/${bean.studentCount}"
            val spannableString = SpannableString(source)
            // Index 5 is the length of the five-character label, so only the counts are grayed;
            // for example "作答人数：3/40" is 9 characters long and the span covers 5 to 9, which is
            // "3/40".
            spannableString.setSpan(colorSpan, 5, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder1.tv_commit_count.text = spannableString
            holder1.tv_right_count.text = "正确：${bean.rightCount}"
            holder1.tv_error_count.text = "错误：${bean.errorCount}"
            // rightRate is a fraction that is scaled to a percentage and truncated, so 0.857 shows
            // as 85%.
            holder1.tv_right_percent.text = "正确率：${(bean.rightRate * 100).toInt()}%"
        }

        if (bean.topicType == 4) {
            val holder1 = holder as TopicSituationHolder4
            // The arrow is shown only on this layout because its reference answer can be
            // collapsed.
            holder1.iv_arrow.visibility = View.VISIBLE
            holder1.tv_topic_title.tag = bean
            Thread(Runnable {
                // TextUtils.concat joins the plain label with the parsed answer and keeps the
                // answer's spans and images.
                val text = TextUtils.concat("参考答案：",
                        Html.fromHtml(bean.referenceAnswer, Html.ImageGetter {

                            var drawable = NetworkUtil.getImageNetwork(it)
                            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            drawable
                        }, null))
                val spannableString = SpannableString(text)
                // The same five-character label offset is used here, so everything after the
                // label, meaning the whole answer, is grayed.
                spannableString.setSpan(colorSpan, 5, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                holder1.tv_topic_title.context.runOnUiThread {
                    // The tag on the title also guards the reference answer, because both views
                    // belong to the same holder and bean.
                    if (holder1.tv_topic_title.tag === bean) holder1.tv_reference_answer.text = spannableString
                }
            }).start()

            Thread(Runnable {
                val source = "    解答|" + difficulStr + "(" + bean.topicScore.toInt() + "分) "

                val htmlTopic = Html.fromHtml(bean.topicName, Html.ImageGetter {

                    var drawable = NetworkUtil.getImageNetwork(it)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    drawable
                }, null)
                // Here the suffix is appended after parsing, so htmlTopic.length is exactly where
                // the gray suffix starts.
                val spannableString = SpannableString(TextUtils.concat(htmlTopic, source))
                spannableString.setSpan(colorSpan, htmlTopic.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                holder1.tv_topic_title.context.runOnUiThread {
                    if (holder1.tv_topic_title.tag === bean) holder1.tv_topic_title.text = spannableString
                }
            }).start()

            val spannableString = SpannableString("作答人数：${bean.commitCount}/${bean.studentCount}")
            spannableString.setSpan(colorSpan, 5, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder1.tv_commit_count.text = spannableString

            holder1.tv_error_count.text = "错误人数：${bean.errorCount}"
            holder1.tv_deducted_count.text = "扣分人数：${bean.deductCount}"

            holder1.tv_right_count.text = "正确人数：${bean.rightCount}"

            // This listener is replaced on every bind. It toggles the answer's visibility and
            // flips the arrow to match.
            holder1.ll_topic_name.setOnClickListener {
                if (holder1.tv_reference_answer.visibility == View.VISIBLE) {
                    holder1.iv_arrow.setImageResource(R.drawable.arrow_down_gravy)
                    holder1.tv_reference_answer.visibility = View.GONE
                } else {
                    holder1.iv_arrow.setImageResource(R.drawable.arrow_up_gravy)
                    holder1.tv_reference_answer.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Holder for the reference-answer layout. It is an inner class so its click handler can reach
     * the adapter's onItemClickListener.
     */
    inner class TopicSituationHolder4(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_topic_title: TextView = itemView.findViewById(R.id.tv_topic_title)
        var tv_reference_answer: TextView = itemView.findViewById(R.id.tv_reference_answer)
        var tv_commit_count: TextView = itemView.findViewById(R.id.tv_commit_count)
        var tv_error_count: TextView = itemView.findViewById(R.id.tv_error_count)
        var tv_deducted_count: TextView = itemView.findViewById(R.id.tv_deducted_count)
        var tv_right_count: TextView = itemView.findViewById(R.id.tv_right_count)
        var iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        var ll_topic_name: LinearLayout = itemView.findViewById(R.id.ll_topic_name)
        var tv_check_detail: TextView = itemView.findViewById(R.id.tv_check_detail)
        init {
            tv_check_detail.setOnClickListener {
                // The position is read at click time, so it reflects where the row sits now rather
                // than where it was when the holder was created.
                onItemClickListener.onItemClick(it, getLayoutPosition())
            }
        }
    }

    /**
     * Holder for types 1 to 3. It has an option container and a correct-rate view instead of the
     * reference-answer and deducted-count views.
     */
    inner class TopicSituationHolder123(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_topic_title: TextView = itemView.findViewById(R.id.tv_topic_title)
        var ll_option_content: LinearLayout = itemView.findViewById(R.id.ll_option_content)
        var tv_commit_count: TextView = itemView.findViewById(R.id.tv_commit_count)
        var tv_error_count: TextView = itemView.findViewById(R.id.tv_error_count)
        var tv_right_count: TextView = itemView.findViewById(R.id.tv_right_count)
        var iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        var tv_right_percent: TextView = itemView.findViewById(R.id.tv_right_percent)
        var tv_check_detail: TextView = itemView.findViewById(R.id.tv_check_detail)
        init {
            tv_check_detail.setOnClickListener {
                // Reports the click the same way as the type-4 holder, using the layout position
                // at the moment of the click.
                onItemClickListener.onItemClick(it, getLayoutPosition())
            }
        }
    }
}
