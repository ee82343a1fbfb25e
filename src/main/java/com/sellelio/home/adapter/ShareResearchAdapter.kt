/*
 * Binds research items into a RecyclerView. Each row shows a cover image with rounded corners, a
 * title, an introduction converted from HTML, and an expert line. The introduction and expert
 * lines each begin with a three-character label, and a span tints the rest of the text gray. Taps
 * on a row go to the supplied listener with the row's layout position.
 */
package com.sellelio.home.adapter

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.home.model.ShareResearchModel
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ShareResearchAdapter(var dataList: MutableList<ShareResearchModel.ShareResearchBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<ShareResearchAdapter.ShareResearchHolder>() {

    /**
     * One span instance is created for each adapter and attached to every introduction and expert
     * string it builds.
     */
    var foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#666666"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareResearchHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_share_research, parent, false)
        return ShareResearchHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ShareResearchHolder, position: Int) {
        val currentBean = dataList[position]

        holder.tv_title.text = currentBean.researchTitle
        GlideEngine.loadCornerImage(holder.iv_cover, currentBean.coverFullPath, null, 5f, R.mipmap.skin_livelist_default)


        // Html.fromHtml with a mode flag exists only from API 24 (N). Older devices use the
        // one-argument form, and both branches build the same labelled span.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val introductionText = Html.fromHtml(currentBean.introduction, Html.FROM_HTML_MODE_COMPACT)
            val introductionSpan = SpannableString("简介：$introductionText")
            // The span starts at index 3, just past the three-character label 简介：. For an
            // introduction of hello, the string has length 8, so characters 3 to 8 are gray.
            introductionSpan.setSpan(foregroundColorSpan, 3, introductionSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            holder.tv_introduction.text = introductionSpan
        } else {
            val introductionText = Html.fromHtml(currentBean.introduction)
            val introductionSpan = SpannableString("简介：$introductionText")
            introductionSpan.setSpan(foregroundColorSpan, 3, introductionSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            holder.tv_introduction.text = introductionSpan
        }

        // This uses the same labelling as the introduction but without HTML parsing, so any markup
        // in teachers appears as plain text.
        val expertNameSpan = SpannableString("专家：${currentBean.teachers}")
        expertNameSpan.setSpan(foregroundColorSpan, 3, expertNameSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_expert_name.text = expertNameSpan
    }


    inner class ShareResearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var iv_cover: ImageView
        lateinit var tv_title: TextView
        lateinit var tv_introduction: TextView
        lateinit var tv_expert_name: TextView

        init {
            // layoutPosition is read when the tap happens, not when the holder is created, so the
            // reported index follows the row as the holder is rebound to other items.
            itemView.setOnClickListener { v -> onItemClickListener.onItemClick(v, this.layoutPosition) }

            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_introduction = itemView.findViewById(R.id.tv_introduction)
            tv_expert_name = itemView.findViewById(R.id.tv_expert_name)
        }
    }
}
