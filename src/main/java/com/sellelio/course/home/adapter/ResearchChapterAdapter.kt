/*
 * Binds a list of ShareResearchModel.ResearchTeacher entries into rows of item_research_chapter.
 * onCreateViewHolder inflates each row, and ResearchHolder looks up its views once.
 * onBindViewHolder then fills the name, position, city, an HTML introduction, the tags and a cover
 * image for the row's position. Taps are passed to onItemClickListener with the row's layout
 * position.
 */
package com.sellelio.course.home.adapter

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.common.views.PersonIntroView
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareResearchModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ResearchChapterAdapter(
    var dataList: MutableList<ShareResearchModel.ResearchTeacher>,
    var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ResearchChapterAdapter.ResearchHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResearchHolder {
        return ResearchHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_research_chapter, parent, false)
        )
    }

    inner class ResearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is set once per holder rather than on every bind. It reads
            // layoutPosition when the tap happens, so a recycled holder reports the row it shows
            // at that moment.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }

        lateinit var tv_teacher_name: TextView

        lateinit var tv_degree: TextView

        lateinit var tv_location: TextView

        lateinit var person_intro: TextView

        lateinit var view_person_intro: PersonIntroView

        lateinit var iv_cover: ImageView

        init {
            tv_teacher_name = itemView.findViewById(R.id.tv_teacher_name)
            tv_degree = itemView.findViewById(R.id.tv_degree)
            tv_location = itemView.findViewById(R.id.tv_location)
            person_intro = itemView.findViewById(R.id.person_intro)
            view_person_intro = itemView.findViewById(R.id.view_person_intro)
            iv_cover = itemView.findViewById(R.id.iv_cover)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ResearchHolder, position: Int) {
        val data = dataList[position]
        val span_0x666666 = ForegroundColorSpan(Color.parseColor("#666666"))
        holder.tv_teacher_name.text = data.teacherName
        holder.tv_degree.text = data.position
        holder.tv_location.text = data.city
        val intNumber = "个人简介："
        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the one-argument fromHtml.
        // Both branches then build the same label-plus-text string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fromHtml = Html.fromHtml(
                data.introduction,
                Html.FROM_HTML_MODE_COMPACT
            )
            // String interpolation calls toString on the parsed Spanned, so only the plain text of
            // the introduction is kept, after the label.
            val spannableString = SpannableString("$intNumber$fromHtml")
            // Start index 5 is the length of intNumber, counting the full-width colon, so the
            // #666666 span colours only the introduction. For example, a 20-character introduction
            // gives a 25-character string and a span over 5..25.
            spannableString.setSpan(span_0x666666, 5, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.person_intro.text = spannableString
        } else {
            val fromHtml = Html.fromHtml(data.introduction)
            val spannableString = SpannableString("$intNumber$fromHtml")
            spannableString.setSpan(span_0x666666, 5, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.person_intro.text = spannableString
        }
        //添加标签
        holder.view_person_intro.clear()
        // Holders are recycled, so the clear() just before this loop removes the previous row's
        // tags; without it, tags would pile up across rows. Each tagName is added in list order.
        data.tags.forEachIndexed { index, tagsBean ->
            holder.view_person_intro.addIntro(tagsBean.tagName)
        }

        // Passes coverFullPath, a corner value of 5f and the skin_livelist_default mipmap to
        // GlideEngine for iv_cover.
        GlideEngine.loadCornerImage(holder.iv_cover, data.coverFullPath, null, 5f, R.mipmap.skin_livelist_default)
    }

}
