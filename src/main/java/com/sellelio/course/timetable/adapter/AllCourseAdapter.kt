/*
 * Fills each course card from a TeacherAllCourseModel.CourseAllListBean in BaseQuickAdapter's
 * convert callback. Each card gets the course name, four labelled lines (class hours, classes,
 * subject and date range) and a cover image. In each labelled line, the value after the
 * 5-character label is coloured #666666 with one shared ForegroundColorSpan.
 */
package com.sellelio.course.timetable.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.timetable.model.TeacherAllCourseModel
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class AllCourseAdapter(
    layoutResId: Int,
    data: MutableList<TeacherAllCourseModel.CourseAllListBean>
) : BaseQuickAdapter<TeacherAllCourseModel.CourseAllListBean, BaseViewHolder>(
    layoutResId,
    data
) {


    override fun convert(helper: BaseViewHolder, item: TeacherAllCourseModel.CourseAllListBean) {

        // Colours the value part after the 5-character label
        val span = ForegroundColorSpan(Color.parseColor("#666666"))
        helper.getView<TextView>(R.id.tv_title).text = item.courseName
        val sp = SpannableString("授课课时：${item.classHours}")
        // Index 5 is the label's length, four characters plus the full-width colon, so colouring
        // starts exactly at the value; a label of another length would need a different start
        // index.
        sp.setSpan(span, 5, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        helper.getView<TextView>(R.id.tv_teach_time).text = sp
        val sp2 = StringBuilder()
        // Joins class names with 、. For example, ["A","B"] first builds "A、B、", and the substring
        // up to the last separator gives "A、B". An empty list leaves an empty string, so the line
        // shows only the label.
        for (name in item.gradeClassName) {
            sp2.append("$name、")
        }
        val sp3 = if (sp2.isNotEmpty()) {
            StringBuilder(sp2.substring(0, sp2.lastIndexOf("、")))
        } else {
            sp2
        }

        val sp4 = SpannableString("授课班级：$sp3")
        sp4.setSpan(span, 5, sp4.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tv_teach_class_name).text = sp4

        val sp5 = SpannableString("所属学科：" + item.subjectName)
        sp5.setSpan(span, 5, sp5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tv_subject).text = sp5

        val sp6 = SpannableString("开课时间：" + item.startTime + "-" + item.endTime)
        sp6.setSpan(span, 5, sp6.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tv_start_time).text = sp6
        // Loads titlePageFullPath into iv_image through the GlideEngine helper, passing null and
        // 5f as the remaining arguments.
        GlideEngine.loadCornerImage(
            helper.getView<ImageView>(R.id.iv_image),
            item.titlePageFullPath,
            null,
            5f
        )

    }
}
