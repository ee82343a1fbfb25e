/*
 * Shows a list of ShareTeacher records as RecyclerView rows inflated from item_share_teacher. The
 * holder looks up each row's views once, and onBindViewHolder fills them from dataList at that
 * position. Each labelled field is a SpannableString whose value part takes the adapter's single
 * color span. Tapping a row passes the view and its layout position to the supplied
 * OnItemClickListener. dataList is a public var, so after replacing it the caller must notify the
 * adapter before rows refresh.
 */
package com.sellelio.course.home.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel.ShareTeacher
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ShareTeacherAdapter(
    var dataList: List<ShareTeacher>,
    var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ShareTeacherAdapter.ShareTeacherHolder>() {
    /**
     * One span instance is reused for every labelled field in every row.
     */
    var span = ForegroundColorSpan(Color.parseColor("#666666"))
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareTeacherHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_share_teacher, parent, false)
        return ShareTeacherHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ShareTeacherHolder, position: Int) {
        val data = dataList[position]
        holder.tv_name.text = data.teacherName
        // Location falls back from area to city to "全国". For example, an empty area with city
        // "Beijing" shows the city, and empty area and city show "全国".
        if (TextUtils.isEmpty(data.area)) {
            holder.tv_location.text = data.city
            if (TextUtils.isEmpty(data.city)) {
                holder.tv_location.text = "全国"
            }
        } else {
            holder.tv_location.text = data.area
        }
        holder.tv_education.text = data.education
        var ssb = SpannableString("专业:${data.specialty}")
        // The span starts at 3, the length of the "专业:" prefix, so only the value after the colon
        // is colored.
        ssb.setSpan(span, 3, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_major.text = ssb
        ssb = SpannableString("擅长科目:${data.subjectName}")
        ssb.setSpan(span, 5, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_subject.text = ssb
        ssb = SpannableString("教学年级:${data.gradeType}")
        // gradeType values 0 to 3 map to fixed grade labels. Any other value keeps the raw number
        // built on the line above, so 7 shows "教学年级:7".
        ssb = when (data.gradeType) {
            0 -> {
                SpannableString("教学年级:小学，初中，高中")
            }
            1 -> {
                SpannableString("教学年级:小学")
            }
            2 -> {
                SpannableString("教学年级:初中")
            }
            3 -> {
                SpannableString("教学年级:高中")
            }
            else -> {
                ssb
            }
        }
        // The offset 5 matches the five-character "教学年级:" prefix in every branch.
        ssb.setSpan(span, 5, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_grade.text = ssb
        ssb = SpannableString("教学经验:${data.workYear}年")
        ssb.setSpan(span, 5, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_experience.text = ssb
        GlideEngine.loadCornerImage(
            holder.iv_cover,
            data.coverFullPath,
            null,
            5f,
            R.mipmap.skin_livelist_default
        )
    }

    inner class ShareTeacherHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_cover: ImageView = view.findViewById(R.id.iv_cover)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_education: TextView = view.findViewById(R.id.tv_education)
        var tv_location: TextView = view.findViewById(R.id.tv_location)
        var tv_major: TextView = view.findViewById(R.id.tv_major)
        var tv_subject: TextView = view.findViewById(R.id.tv_subject)
        var tv_grade: TextView = view.findViewById(R.id.tv_grade)
        var tv_experience: TextView = view.findViewById(R.id.tv_experience)

        init {
            // layoutPosition is read at tap time, not at bind time, so it reflects where the row
            // currently sits.
            view.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
