/*
 * Binds a list of shared-course records to cards in a RecyclerView: each card shows a cover image,
 * the course name, three label-plus-value lines and a text chosen from the course's share type.
 * onCreateViewHolder inflates item_e_adapter, EcourseHolder looks up the six views once, and
 * onBindViewHolder fills them from dataList at the given position. Taps on a card go to the
 * OnItemClickListener passed in.
 */
package com.sellelio.course.home.adapter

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

/**
 * dataList is read on every bind and count, so if it is reassigned, the RecyclerView does not show
 * the new list until it is told to refresh.
 */
class EshareAdapter(    var dataList: List<ShareCourseModel.EShareCourseBean>,
    var onItemClickListener: OnItemClickListener):  RecyclerView.Adapter<EshareAdapter.EcourseHolder>() {
    inner class EcourseHolder(item_view: View) : RecyclerView.ViewHolder(item_view) {

        var iv_cover: ImageView
        var tv_title: TextView
        var tv_subject: TextView
        var tv_class_time: TextView
        var tv_grade: TextView
        var tv_price: TextView

        init {
            // The click reads layoutPosition when the tap happens, not when the holder was bound,
            // so a recycled holder reports the row it shows now.
            item_view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.onItemClick(item_view,layoutPosition)
                }
            })
            iv_cover = (item_view.findViewById<View>(R.id.iv_cover) as ImageView)
            tv_title = (item_view.findViewById<View>(R.id.tv_title) as TextView)
            tv_subject = (item_view.findViewById<View>(R.id.tv_subject) as TextView)
            tv_class_time = (item_view.findViewById<View>(R.id.tv_class_time) as TextView)
            tv_grade = (item_view.findViewById<View>(R.id.tv_grade) as TextView)
            tv_price = item_view.findViewById<View>(R.id.tv_price) as TextView
        }


    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcourseHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_e_adapter, parent, false)
        return EcourseHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: EcourseHolder, position: Int) {
        val shareCourseModel = dataList[position]
        GlideEngine.loadCornerImage(holder.iv_cover, shareCourseModel.titlePageFullPath,null,10.0f,R.mipmap.skin_livelist_default)
        holder.tv_title.setText(shareCourseModel.courseName)
        // One span object is set on all three labels below, and each span starts at the label's
        // length, so only the value after the label turns #666666. For example, a 3-character
        // label followed by a 2-character subject name gives a span over indices 3 to 5.
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
        val subject = SpannableString("学科：" + shareCourseModel.subjectName)
        subject.setSpan(foregroundColorSpan, "学科：".length, subject.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_subject.setText(subject)
        val classTime = SpannableString("课时：" + shareCourseModel.classHours + "节")
        classTime.setSpan(foregroundColorSpan, "课时：".length, classTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_class_time.setText(classTime)
        val stringBuilder = StringBuilder("年级：" + shareCourseModel.applicableGrade)
        val grade = SpannableString(stringBuilder)
        grade.setSpan(foregroundColorSpan, "年级：".length, grade.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_grade.setText(grade)
        val price = shareCourseModel.tollPrice.toString()

        if (price.endsWith(".0")) {
            val substring = price.subSequence(0, price.length - 2).toString()
        }
        // Values 1, 2 and 3 each pick a fixed text, and any other value leaves tv_price with the
        // text it already had.
        if (shareCourseModel.courseShareType == 1) {
            holder.tv_price.setText("公开")
        }
        else if (shareCourseModel.courseShareType == 2)
        {
            holder.tv_price.setText("精品")
        }
        else if (shareCourseModel.courseShareType == 3)
        {
            holder.tv_price.setText("收费")
        }

    }
}
