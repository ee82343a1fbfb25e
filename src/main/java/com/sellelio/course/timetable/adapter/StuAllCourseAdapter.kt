/*
 * Binds course entries into rows through BaseQuickAdapter, which calls convert once per item with
 * a holder for the given layout. Each row shows the course name, three labelled lines for teacher,
 * subject and class time, and a rounded cover image loaded through GlideEngine.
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
import com.sellelio.course.timetable.bean.CurriculumBean
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class StuAllCourseAdapter(layoutResId: Int, data: MutableList<CurriculumBean>?) :
    BaseQuickAdapter<CurriculumBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: CurriculumBean) {
        // One span object serves all three labels; each setSpan call starts at index 5, the length
        // of the five-character label prefix, so only the value after the colon is greyed.
        val fgcs = ForegroundColorSpan(Color.parseColor("#666666"))

        helper.getView<TextView>(R.id.tv_title).text = item.courseName

        // For example, a teacherName of "Li" gives a 7-character string, and the span covers
        // indices 5 to 7.
        val spanText = SpannableString("上课老师：${item.teacherName}")
        spanText.setSpan(fgcs, 5, spanText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tv_teach_name).text = spanText

        val spanText2 = SpannableString("所属学科：${item.subjectName}")
        spanText2.setSpan(fgcs, 5, spanText2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tv_subject).text = spanText2

        val spanText3 = SpannableString("上课时间：${item.classTime}")
        spanText3.setSpan(fgcs, 5, spanText3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.tv_start_time).text = spanText3

        GlideEngine.loadCornerImage(
            helper.getView<ImageView>(R.id.iv_image), item.titlePageFullPath, null, 5.0F,
            R.mipmap.skin_livelist_default
        )
    }
}
