/*
 * Binds a RecyclerView of research items, with one row for each
 * ShareResearchModel.ShareResearchBean in dataList. Each row shows the item's title, a cover image
 * loaded through GlideEngine, and introduction and expert lines. In those two lines the label
 * keeps the default text color, while the value after it is greyed by one shared
 * ForegroundColorSpan. Row taps go to the supplied OnItemClickListener along with the row's
 * position.
 */
package com.sellelio.course.home.adapter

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
import com.sellelio.course.home.model.ShareResearchModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ShareResearchAdapter(var dataList:MutableList<ShareResearchModel.ShareResearchBean>, var onItemClickListener: OnItemClickListener):RecyclerView.Adapter<ShareResearchAdapter.ShareResearchHolder>() {
    //用来设置简介和专家字体颜色
    var foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareResearchHolder {
        return ShareResearchHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_research, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ShareResearchHolder, position: Int) {
        val shareResearchBean = dataList[position]
        holder.tv_title.text = shareResearchBean.researchTitle
        GlideEngine.loadCornerImage(holder.iv_cover, shareResearchBean.coverFullPath, null, 5f, R.mipmap.skin_livelist_default)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N and later take the HTML mode flag, while older versions only have the
            // one-argument form; both branches then build the same styled string.
            val fromHtml = Html.fromHtml(shareResearchBean.introduction, Html.FROM_HTML_MODE_COMPACT)
            // The string template turns the parsed Spanned into plain text, so HTML styling is
            // dropped and only its characters are kept behind the label.
            val spannableString = SpannableString("简介：$fromHtml")
            // Start index 3 skips the three-character label: for a parsed introduction of five
            // characters the string is eight long, and the span covers indexes 3 to 8.
            spannableString.setSpan(foregroundColorSpan, 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_introduction.text = spannableString
        } else {
            val fromHtml = Html.fromHtml(shareResearchBean.introduction)
            val spannableString = SpannableString("简介：$fromHtml")
            spannableString.setSpan(foregroundColorSpan, 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_introduction.text = spannableString
        }
        val spannableString = SpannableString("专家：" + shareResearchBean.teachers)
        spannableString.setSpan(foregroundColorSpan, 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_expert_name.text = spannableString
    }

    inner class ShareResearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_cover: ImageView
        var tv_title: TextView
        var tv_introduction: TextView
        var tv_expert_name: TextView

        init {
            // The listener is attached once per holder and reads layoutPosition at tap time, so a
            // recycled holder reports the row it currently shows.
            itemView.setOnClickListener { v -> onItemClickListener.onItemClick(v, layoutPosition) }
            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_introduction = itemView.findViewById(R.id.tv_introduction)
            tv_expert_name = itemView.findViewById(R.id.tv_expert_name)
        }
    }
}
