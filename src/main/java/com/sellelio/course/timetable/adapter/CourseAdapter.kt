/*
 * Shows a course list in two row styles, chosen by each CurriculumBean's type. Type 1 rows show
 * class, hours and time; type 2 rows show teacher, time and subject. getItemViewType returns the
 * type, onCreateViewHolder picks the holder class from it, and onBindViewHolder casts the holder
 * by the same type, so these three must stay in step. Each label is a fixed five-character prefix
 * followed by a grey value. Covers load through Glide with a placeholder and rounded corners. Both
 * holders pass taps to the shared onItemClickListener.
 */
package com.sellelio.course.timetable.adapter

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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sellelio.course.R
import com.sellelio.course.timetable.bean.CurriculumBean

class CourseAdapter(
    private var dataList: MutableList<CurriculumBean>?,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType 1 gives the main layout and 2 the student layout. Any other value falls through
        // to the main layout below, but onBindViewHolder then matches neither branch and leaves
        // that row's views as they were.
        if (viewType == 1) {
            return CourseHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_course_main,
                    parent,
                    false
                )
            )
        } else if (viewType == 2) {
            return CourseStuHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_course_stu,
                    parent,
                    false
                )
            )
        }
        return CourseHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_course_main,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null dataList makes the !! throw a NullPointerException instead of reporting zero
        // rows.
        return dataList?.size!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bean = dataList?.get(position)
        if (bean?.type == 1) {
            holder as CourseHolder
            holder.tv_title.text = bean.courseName
            var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
            var gradeName = SpannableString("授课班级：" + bean.gradeClassName)
            // The span runs from index 5 to the end, so only the value after the five-character
            // label turns grey. For a three-character class name the string has length 8, and
            // indices 5 to 8 are coloured. A null value is concatenated as the text "null".
            gradeName.setSpan(colorSpan, 5, gradeName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_teach_class_name.text = gradeName
            // The two-character unit suffix falls inside the grey span along with the hour count.
            var classHour = SpannableString("授课课时：" + bean.classHours + "课时")
            classHour.setSpan(colorSpan, 5, classHour.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_course_time.text = classHour
            var classTime = SpannableString("授课时间：" + bean.classTime)
            classTime.setSpan(colorSpan, 5, classTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_class_time.text = classTime
            var options = RequestOptions()
                .placeholder(R.mipmap.skin_livelist_default)
                .centerCrop()
                .error(R.mipmap.skin_livelist_default)
            // The corner radius is 5 pixels.
            var mRoundedCorners = RoundedCorners(5)
            // Glide ties the request to the view's context, and into() replaces any load still
            // pending on a recycled ImageView, so an old cover cannot land on a reused row.
            Glide.with(holder.iv_image.context)
                .load(bean.titlePageFullPath)
                .apply(options)
                .transform(mRoundedCorners)
                .into(holder.iv_image)
        } else if (bean?.type == 2) {
            // This cast only holds because getItemViewType returned 2 for this position, which
            // made onCreateViewHolder build a CourseStuHolder.
            holder as CourseStuHolder
            var colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
            var teacherName = SpannableString("上课老师：" + bean.teacherName)
            teacherName.setSpan(colorSpan, 5, teacherName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_teacher_name.text = teacherName
            var classTime = SpannableString("上课时间：" + bean.classTime)
            classTime.setSpan(colorSpan, 5, classTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // In this branch tv_course_time receives the class time and tv_class_time receives the
            // subject, a different pairing from the type 1 branch.
            holder.tv_course_time.text = classTime
            var subjectName = SpannableString("所属学科：" + bean.subjectName)
            subjectName.setSpan(colorSpan, 5, subjectName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_class_time.text = subjectName
            holder.tv_title.text = bean.courseName
            var options = RequestOptions()
                .placeholder(R.mipmap.skin_livelist_default)
                .centerCrop()
                .error(R.mipmap.skin_livelist_default)
            var mRoundedCorners = RoundedCorners(5)
            Glide.with(holder.iv_image.context)
                .load(bean.titlePageFullPath)
                .apply(options)
                .transform(mRoundedCorners)
                .into(holder.iv_image)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Throws a NullPointerException if dataList or the bean's type is null.
        return dataList?.get(position)?.type!!
    }

    /**
     * Views are looked up once, when the holder is created, so binding only sets their contents.
     */
    inner class CourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView
        var tv_teach_class_name: TextView
        var tv_course_time: TextView
        var tv_class_time: TextView
        var iv_image: ImageView

        init {
            itemView.setOnClickListener {
                // layoutPosition is read at tap time, so the listener receives the row's current
                // position rather than the one it was bound at.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_teach_class_name = itemView.findViewById(R.id.tv_teach_class_name)
            tv_course_time = itemView.findViewById(R.id.tv_course_time)
            tv_class_time = itemView.findViewById(R.id.tv_class_time)
            iv_image = itemView.findViewById(R.id.iv_image)
        }
    }

    /**
     * Mirrors CourseHolder, with a teacher-name view in place of the teaching-class view.
     */
    inner class CourseStuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_teacher_name: TextView
        var tv_title: TextView
        var tv_course_time: TextView
        var tv_class_time: TextView
        var iv_image: ImageView

        init {
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
            tv_teacher_name = itemView.findViewById(R.id.tv_teacher_name)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_course_time = itemView.findViewById(R.id.tv_course_time)
            tv_class_time = itemView.findViewById(R.id.tv_class_time)
            iv_image = itemView.findViewById(R.id.iv_image)
        }
    }
}
