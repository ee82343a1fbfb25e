/*
 * Lists teaching-plan entries as cards with a cover image, a title, grade and subject lines, a
 * creation time and a review status tag. onBindViewHolder reads the entry at the bound position
 * and fills OpusHolder's cached views. OpusHolder wires its item tap and delete tap once, when it
 * is created, and reports each tap with the holder's position to one of the two listeners passed
 * to the constructor. One colour span and one date formatter belong to the adapter and are shared
 * by every row it binds.
 */
package com.sellelio.course.home.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.home.fragment.PublicOpusFragment
import com.sellelio.course.timetable.adapter.AttendanceListAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import java.text.SimpleDateFormat

class MyPublicOpusAdapter(
    var dataList: List<PublicOpusFragment.MyTeachingPlanBean>,
    var onDeleteListener: AttendanceListAdapter.OnDeleteListener,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<MyPublicOpusAdapter.OpusHolder>() {
    /**
     * This single span object is reused for the value part of both label lines on every row.
     */
    var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
    /**
     * Produces year-month-day followed by the hour on a 24-hour clock and the minute.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpusHolder {
        return OpusHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_opus,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: OpusHolder, position: Int) {
        val data = dataList[position]
        // The cover is loaded through GlideEngine with a corner value of 15 applied to the image.
        GlideEngine.loadCornerImage(holder.iv_cover, data.coverFullPath, null, 15f)
        holder.tv_title.text = data.teachingPlanName
        // The label prefix is five characters long, so colouring from index 5 to the end greys
        // only the grade name. A null grade name is concatenated as the text "null".
        var span = SpannableString("适用年级：" + data.gradeName)
        span.setSpan(
            colorSpan,
            5,
            span.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.tv_grade.text = span
        // Same five-character prefix rule as the grade line, applied to the subject name.
        span = SpannableString("所属学科：" + data.subjectName)
        span.setSpan(
            colorSpan,
            5,
            span.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.tv_subject_name.text = span
        holder.tv_time.text = simpleDateFormat.format(data.createTime)
        // A value of 1 hides the tag and 2 shows it with a review state. Any other value leaves
        // the tag's visibility, text and colours as the recycled view last had them.
        if (data.viewPermissions == 1) {
            holder.tv_comment.visibility = View.GONE
        } else if (data.viewPermissions == 2) {
            holder.tv_comment.visibility = View.VISIBLE
            // Reviewed entries get the primary student colour on the btn_item_unrelease
            // background. Pending ones get white text on the btn_item_release background.
            if (data.reviews) {
                holder.tv_comment.setTextColor(
                    holder.tv_comment.context.resources.getColor(
                        R.color.skin_colorPrimary_student,
                        null
                    )
                )
                holder.tv_comment.setBackgroundResource(R.drawable.btn_item_unrelease)
                holder.tv_comment.text = "已点评"
            } else {
                holder.tv_comment.setTextColor(
                    holder.tv_comment.context.resources.getColor(
                        R.color.white,
                        null
                    )
                )
                holder.tv_comment.setBackgroundResource(R.drawable.btn_item_release)
                holder.tv_comment.text = "待点评"
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class OpusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_cover: ImageView
        var tv_title: TextView
        var tv_grade: TextView
        var tv_subject_name: TextView
        var tv_time: TextView
        var tv_comment: TextView
        var iv_delete: ImageView

        init {
            // layoutPosition is read when the tap happens, so it matches the row the holder
            // currently shows after it has been rebound or moved.
            itemView.setOnClickListener { v -> onItemClickListener.onItemClick(v, layoutPosition) }
            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_grade = itemView.findViewById(R.id.tv_grade)
            tv_subject_name = itemView.findViewById(R.id.tv_subject_name)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_comment = itemView.findViewById(R.id.tv_comment)
            iv_delete = itemView.findViewById(R.id.iv_delete)
            // Delete taps report the same position to onDeleteListener. The adapter itself never
            // removes anything from dataList.
            iv_delete.setOnClickListener { v ->
                onDeleteListener.onDelete(
                    v,
                    layoutPosition
                )
            }
        }
    }

}
