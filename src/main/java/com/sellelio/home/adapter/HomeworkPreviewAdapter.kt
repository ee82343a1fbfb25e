/*
 * Shows a list of question previews in a RecyclerView, one row per item, laid out according to the
 * item's topicType. getItemViewType hands topicType to onCreateViewHolder, which picks one of
 * three holders. onBindViewHolder then fills the holder using the same topicType. Types 1 to 3 get
 * option rows built in code, type 4 gets a title and a reference answer, and other types are left
 * as inflated. HTML that may contain images is parsed on background threads, because the image
 * getter fetches each image over the network, and the results are posted back to the UI thread.
 */
package com.sellelio.home.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.common.utils.DensityUtils
import com.sellelio.course.R
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.course.model.HomeWorkPreviewModel

import org.jetbrains.anko.runOnUiThread

import kotlin.concurrent.thread

/**
 * The constructor takes the item list and a click listener, and neither can be null.
 */
class HomeworkPreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemCount, getItemViewType and onBindViewHolder all read this list directly, so replacing
     * it changes what every later call sees.
     */
    var dataList: List<HomeWorkPreviewModel.QuesBean>
    /**
     * Both question holders send clicks on their delete icon to this listener.
     */
    var onItemClickListener: OnItemClickListener

    constructor(dataList: List<HomeWorkPreviewModel.QuesBean>, onItemClickListener: OnItemClickListener) {
        this.dataList = dataList
        this.onItemClickListener = onItemClickListener
    }

    /**
     * A single grey span instance is applied to every title suffix and reference answer this
     * adapter builds.
     */
    var colorSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#999999"))
    /**
     * viewType is the item's topicType from getItemViewType. Types 1, 2 and 3 share one layout, 4
     * has its own, and any other value, such as 0 or 5, falls through to the plain preview layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        if (viewType == 1 || viewType == 2 || viewType == 3) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_homework_single_preview, parent, false)
            return PreviewSingleHolder(view)
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_homework_qa_preview, parent, false)
            return PreviewQaHolder(view)
        }
        view = LayoutInflater.from(parent.context).inflate(R.layout.item_homework_preview, parent, false)
        return PreviewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The branch here repeats the test in onCreateViewHolder, so each cast matches the holder that
     * was created for the same topicType. Items of any other type are not bound at all.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var quesBEan = dataList.get(position)
        if (quesBEan.topicType == 1 || quesBEan.topicType == 2 || quesBEan.topicType == 3) {
            (holder as PreviewSingleHolder).apply {
                // keep the first child, drop option rows left from an earlier bind
                if (ll_content.childCount > 1) {
                    // Removing from the highest index down means each removal leaves the indices
                    // still to be visited unchanged.
                    for (i in ll_content.childCount - 1 downTo 0) {
                        if (i == 0) {
                            continue
                        }
                        ll_content.removeViewAt(i)
                    }
                }
                // Each option becomes a horizontal row: a 20dp square name badge, then the content
                // text with a 10dp left margin. The row has 15dp left and 48dp right padding.
                val optionSize = quesBEan.optionList.size
                for (i in 0 until optionSize) {
                    val linearLayout = LinearLayout(ll_content.context)
                    linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    linearLayout.setPadding(DensityUtils.dp2px(ll_content.context, 15f), 0, DensityUtils.dp2px(ll_content.context, 48f), 0)
                    val tv_optionName = TextView(ll_content.context)
                    tv_optionName.width = DensityUtils.dp2px(ll_content.context, 20f)
                    tv_optionName.height = DensityUtils.dp2px(ll_content.context, 20f)
                    tv_optionName.setBackgroundResource(R.drawable.tv_option_back)
                    tv_optionName.textSize = 13f
                    tv_optionName.gravity = Gravity.CENTER
                    tv_optionName.setTextColor(ll_content.resources.getColor(R.color.black666))
                    tv_optionName.text = quesBEan.optionList[i].optionName
                    linearLayout.addView(tv_optionName)
                    val tv_optionContent = TextView(ll_content.context)
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(DensityUtils.dp2px(ll_content.context, 10f), 0, 0, 0)
                    tv_optionContent.layoutParams = layoutParams
                    tv_optionContent.textSize = 15f
                    tv_optionContent.setTextColor(ll_content.resources.getColor(R.color.black666))
                    // One thread per option runs fromHtml, because the image getter blocks on a
                    // network fetch for each image tag.
                    thread {
                        // fromHtml calls this getter once per image source. The bounds are set to
                        // the drawable's minimum size, since a drawable with default zero bounds
                        // draws nothing.
                        val imageGetter = Html.ImageGetter { source ->
                            val drawable: Drawable = NetworkUtil.getImageNetwork(source)
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            }
                            drawable
                        }
                        val html = Html.fromHtml(quesBEan.optionList[i].optionContent, imageGetter, null)
                        holder.ll_content.context.runOnUiThread {
                            tv_optionContent.text = html
                        }
                    }
                    // The padding of 13.5dp above and below spaces each option row vertically.
                    tv_optionContent.setPadding(0, DensityUtils.dp2px(ll_content.context, 13.5f), 0, DensityUtils.dp2px(ll_content.context, 13.5f))
                    linearLayout.addView(tv_optionContent)
                    ll_content.addView(linearLayout)
                }
                // The tag records which item this holder was last bound to. The posted block
                // compares it by identity, so a holder recycled for another item before this
                // thread finishes keeps the newer title.
                tv_single_title.tag = quesBEan
                thread {
                    val imageGetter = Html.ImageGetter { source ->
                        val drawable: Drawable = NetworkUtil.getImageNetwork(source)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        }
                        drawable
                    }
                    // For topicType 2, difficulty 3 and score 10, the suffix reads " 多选 |
                    // 困难(10分)". An unknown type or difficulty contributes an empty label.
                    val topicBackHtml = topicTypeToString(quesBEan.topicType) + " | " + topicDifficultyToString(quesBEan.topicDifficulty) + "(" + quesBEan.topicScore + "分)"
                    val sbTopic = SpannableString(Html.fromHtml(quesBEan.topicName + topicBackHtml, imageGetter, null))
                    // The grey span covers only the trailing type, difficulty and score text.
                    // topicBackHtml holds no markup, but fromHtml may drop its leading space, so the
                    // span is measured from the suffix without that space. For example,
                    // " 单选 | 简单(5分)" gives 11 characters, so the span runs from length-11 to length.
                    sbTopic.setSpan(colorSpan, sbTopic.length - topicBackHtml.trimStart().length, sbTopic.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // runOnUiThread here is Anko's Context extension, which moves the text update
                    // onto the main thread where views may be changed.
                    holder.ll_content.context.runOnUiThread {
                        if (holder.tv_single_title.tag === quesBEan) {
                            holder.tv_single_title.text = sbTopic
                        }
                    }
                }
            }
        } else if (quesBEan.topicType == 4) {
            (holder as PreviewQaHolder).apply {
                // This uses the same stale-result guard as the single-choice branch: the tag is
                // set before the thread starts and checked before the text is applied.
                tv_single_title.tag = quesBEan
                thread {
                    val imageGetter = Html.ImageGetter { source ->
                        val drawable: Drawable = NetworkUtil.getImageNetwork(source)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        }
                        drawable
                    }

                    val topicBackHtml = topicTypeToString(quesBEan.topicType) + " | " + topicDifficultyToString(quesBEan.topicDifficulty) + "(" + quesBEan.topicScore + "分)"
                    val sbTopic = SpannableString(Html.fromHtml(quesBEan.topicName + topicBackHtml, imageGetter, null))
                    sbTopic.setSpan(colorSpan, sbTopic.length - topicBackHtml.trimStart().length, sbTopic.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The label prefix is 5 characters long, so the grey span starts at index 5.
                    // The prefix keeps the default colour and only the answer text turns grey.
                    val reference = Html.fromHtml("参考答案：" + quesBEan.referenceAnswer, imageGetter, null)
                    val sbReference = SpannableString(reference)
                    sbReference.setSpan(colorSpan, "参考答案：".length, sbReference.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The title and the reference are applied together, and only while the holder
                    // is still bound to this item.
                    holder.ll_content.context.runOnUiThread {
                        if (holder.tv_single_title.tag === quesBEan) {
                            holder.tv_single_title.text = sbTopic
                            holder.tv_reference.text = sbReference
                        }
                    }
                }
            }
        }
    }

    /**
     * This holder has no fields and onBindViewHolder never fills it, so these rows show the layout
     * exactly as inflated.
     */
    inner class PreviewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * ll_content keeps its first child from the layout. Option rows are appended after it on each
     * bind.
     */
    inner class PreviewSingleHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ll_content: LinearLayout = view.findViewById(R.id.ll_content)
        var tv_single_title: TextView = view.findViewById(R.id.tv_single_title)
        var iv_delete: ImageView = view.findViewById(R.id.iv_delete)

        init {
            iv_delete.setOnClickListener {
                // layoutPosition is read at click time, so the listener gets the row's current
                // position along with the clicked icon view.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }

    /**
     * This holder is used for topicType 4. It adds tv_reference for the reference answer, and its
     * delete icon works the same way as in the single-choice holder.
     */
    inner class PreviewQaHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ll_content: LinearLayout = view.findViewById(R.id.ll_content)
        var tv_single_title: TextView = view.findViewById(R.id.tv_single_title)
        var tv_reference: TextView = view.findViewById(R.id.tv_reference)
        var iv_delete: ImageView = view.findViewById(R.id.iv_delete)

        init {
            iv_delete.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }

    /**
     * The raw topicType is returned as the view type, which keeps holder creation and binding in
     * agreement.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList.get(position).topicType
    }

    /**
     * Each label starts with a space to separate it from topicName. An unknown type returns an
     * empty string, leaving the suffix starting with " | ".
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

    /**
     * These labels have no leading space. An unknown difficulty returns an empty string, so
     * difficulty 0 with type 1 and score 5 gives " 单选 | (5分)".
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
}
