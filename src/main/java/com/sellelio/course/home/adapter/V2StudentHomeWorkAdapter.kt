/*
 * Binds each V2StudentHomeWork to a list row: title, topic count, subject, formatted end time, a
 * state label and a coloured status badge. The layout id, data and listener go unchanged to
 * BaseRvAdapter, and convert is the per-row binding hook.
 */
package com.sellelio.course.home.adapter

import android.graphics.Color

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.adapter.BaseRvAdapter
import com.sellelio.common.utils.extend.millis2String
import com.sellelio.course.R

class V2StudentHomeWorkAdapter(layoutResId: Int, data: MutableList<V2StudentHomeWork>?, listener: () -> Unit) :
    BaseRvAdapter<V2StudentHomeWork>(layoutResId, data, listener) {
    override fun convert(holder: BaseViewHolder, item: V2StudentHomeWork) {
        // setText returns the holder, so the calls chain; topicCount 5 shows "5题".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_ques_count, "${item.topicCount}题")
            .setText(R.id.tv_ques_subject, item.subjectName)
            .setText(R.id.tv_ques_end_time, item.endTime.millis2String())

        // activityStatus values other than 1, 2 or 3 set no text, leaving tv_ques_state as it was.
        when (item.activityStatus) {
            1 -> {
                holder.setText(R.id.tv_ques_state, "未开始")
            }
            2 -> {
                holder.setText(R.id.tv_ques_state, "进行中")
            }
            3 -> {
                holder.setText(R.id.tv_ques_state, "已结束")
            }
        }
        // allowEmptyValue decides the badge; every branch sets its own text.
        if (!item.allowEmptyValue) {
            // With allowEmptyValue false the badge always reads 未提交 in grey on the white
            // background, whatever correctionStatus holds.
            holder.setText(R.id.tv_ques_bottom_status, "未提交")
            holder.setTextColor(R.id.tv_ques_bottom_status, Color.parseColor("#FF999999"))
            holder.setBackgroundResource(R.id.tv_ques_bottom_status, R.drawable.bg_oval_button_student_white)
        } else {
            // correctionStatus is only consulted when allowEmptyValue is true: true gives orange
            // 已批阅, false gives white 已提交.
            if (item.correctionStatus) {//是否批改 true 已批阅
                holder.setText(R.id.tv_ques_bottom_status, "已批阅")
                // Text, colour and background are set together in each branch so a reused row
                // never keeps another row's style.
                holder.setTextColor(R.id.tv_ques_bottom_status, Color.parseColor("#FFF39800"))
                holder.setBackgroundResource(R.id.tv_ques_bottom_status, R.drawable.bg_oval_button_student_null)

            } else {
                holder.setText(R.id.tv_ques_bottom_status, "已提交")
                holder.setTextColor(R.id.tv_ques_bottom_status, Color.parseColor("#FFFFFFFF"))
                holder.setBackgroundResource(R.id.tv_ques_bottom_status, R.drawable.bg_oval_button_student)
            }
        }
    }
}
