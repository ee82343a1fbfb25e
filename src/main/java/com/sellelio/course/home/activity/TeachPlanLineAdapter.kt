/*
 * Binds a list of shared teach plans to rows that show a rounded cover image, the plan name, and
 * subject and grade lines whose values are drawn in grey. onCreateViewHolder inflates each row,
 * the holder forwards clicks to the supplied listener, and onBindViewHolder fills the views from
 * dataList at the given position. setData replaces the whole list and redraws every row.
 */
package com.sellelio.course.home.activity

import android.graphics.Color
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
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class TeachPlanLineAdapter(var dataList: List<ShareCourseModel.ShareTeachPlan>, var onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<TeachPlanLineAdapter.TeachPlanHolder>() {
    /**
     * This one span instance is applied to both label lines of every row, not created per bind.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))

    inner class TeachPlanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_cover: ImageView
        var tv_title: TextView
        var tv_grade: TextView
        var tv_subject: TextView

        init {
            // layoutPosition is read when the click happens, so the listener gets the row's
            // current position rather than the one it had when the holder was created.
            itemView.setOnClickListener { onItemClickListener.onItemClick(it, layoutPosition) }
            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_grade = itemView.findViewById(R.id.tv_grade)
            tv_subject = itemView.findViewById(R.id.tv_subject)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeachPlanHolder {
        return TeachPlanHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_teach_plan_line, parent, false)
        )
    }

    fun setData(dataList: List<ShareCourseModel.ShareTeachPlan>) {
        this.dataList = dataList
        // No per-item diff is computed, so every visible row rebinds.
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataList.count()

    override fun onBindViewHolder(holder: TeachPlanHolder, position: Int) {
        val data = dataList[position]
        GlideEngine.loadCornerImage(
            holder.iv_cover,
            data.coverFullPath,
            null,
            5f,
            R.mipmap.skin_livelist_default
        )


        holder.tv_title.setText(data.planName)
        // Colour only the value that follows the three-character label
        var spannable = SpannableString("\u5b66\u79d1\uff1a" + data.subjectName)
        // The span runs from index 3 up to the end, exclusive; for a four-character value the
        // string length is 7 and indices 3 to 6 are coloured.
        spannable.setSpan(colorSpan, 3, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_subject.setText(spannable)

        // A new SpannableString is built here, so the grade line gets its own span range.
        spannable = SpannableString("\u5e74\u7ea7\uff1a" + data.gradeName)
        spannable.setSpan(colorSpan, 3, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_grade.setText(spannable)
    }
}
