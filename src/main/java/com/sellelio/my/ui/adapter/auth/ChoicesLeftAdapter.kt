/*
 * Lists grades and highlights one by position: each bind compares the row's position to
 * choicesLocation, giving the match common_blue_student text on white and every other row dark
 * text on light grey. Changing choicesLocation redraws all rows, and getCheckedItem returns the
 * grade at that position.
 */
package com.sellelio.my.ui.adapter.auth

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.auth.school.GradeContent
import com.sellelio.my.R

class ChoicesLeftAdapter(layoutResId: Int, data: MutableList<GradeContent>?) :
    BaseQuickAdapter<GradeContent, BaseViewHolder>(layoutResId, data) {
    /**
     * Starts at 0, so the first grade shows as selected before any tap; every assignment redraws
     * all rows.
     */
    var choicesLocation = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun convert(holder: BaseViewHolder, item: GradeContent) {
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.top_line, true)
        } else {
            holder.setVisible(R.id.top_line, true)
        }
        if (holder.layoutPosition == choicesLocation) {
            holder.setTextColor(
                R.id.tv_class_name,
                ContextCompat.getColor(Utils.getApp(), R.color.common_blue_student)
            )
            holder.setBackgroundColor(R.id.tv_class_name, Color.parseColor("#ffffffff"))

        } else {
            holder.setTextColor(R.id.tv_class_name, Color.parseColor("#333333"))
            holder.setBackgroundColor(
                R.id.tv_class_name,
                Color.parseColor("#fff5f5f5")
            )
        }


        holder.setText(R.id.tv_class_name, item.gradeName)
    }


    /**
     * Needs a non-empty list and an in-range choicesLocation, because it indexes data directly.
     */
    fun getCheckedItem(): GradeContent {
        return data[choicesLocation]
    }
}
