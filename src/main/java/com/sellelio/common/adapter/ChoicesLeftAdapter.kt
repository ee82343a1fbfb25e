/*
 * Lists grades as a column in which the row at choicesLocation is drawn selected, with colored
 * text on white, while the other rows get dark grey text on light grey. The selected index starts
 * at 0 and changes only through setChoicesLocation, which redraws the whole list; getCheckedItem
 * returns the grade at that index. The optional isBlue flag, set only by the three-argument
 * constructor, overrides the role-based choice of text color.
 */
package com.sellelio.common.adapter

import android.graphics.Color

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.R
import com.sellelio.common.bean.auth.school.GradeContent
import com.sellelio.common.utils.MyMMkvUtils

class ChoicesLeftAdapter : BaseQuickAdapter<GradeContent, BaseViewHolder> {
    /**
     * Starts at 0, so the first row shows as selected before any choice is made.
     */
    private var choicesLocation: Int = 0
    /**
     * Null means the color follows the role.
     */
    private var isBlue: Boolean? = null

    constructor(layoutResId: Int, data: MutableList<GradeContent>?) : super(layoutResId, data) {

    }
    constructor(isBlue: Boolean, layoutResId: Int, data: MutableList<GradeContent>?) : this(
        layoutResId,
        data
    ){
        this.isBlue = isBlue
    }

    override fun convert(holder: BaseViewHolder, item: GradeContent) {
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.top_line, true)
        } else {
            holder.setVisible(R.id.top_line, true)
        }
        // Selection compares layoutPosition, while the divider check uses adapterPosition.
        if (holder.layoutPosition == choicesLocation) {
            // With no flag, the student role gets common_blue_student and every other role gets
            // common_blue_teacher.
            if(isBlue == null) {
                holder.setTextColor(
                    R.id.tv_class_name, if (MyMMkvUtils.isStudent())
                        ContextCompat.getColor(Utils.getApp(), R.color.common_blue_student)
                    else ContextCompat.getColor(Utils.getApp(), R.color.common_blue_teacher)
                )
            } else {
                // false picks the student color and true picks the teacher color.
                holder.setTextColor(
                    R.id.tv_class_name,if(!isBlue!!)
                        ContextCompat.getColor(Utils.getApp(), R.color.common_blue_student)
                    else ContextCompat.getColor(Utils.getApp(), R.color.common_blue_teacher)
                )
            }
            holder.setBackgroundColor(R.id.tv_class_name, Color.parseColor("#ffffffff"))
        } else {
            holder.setTextColor(R.id.tv_class_name, Color.parseColor("#333333"))
            holder.setBackgroundColor(R.id.tv_class_name, Color.parseColor("#fff5f5f5"))
        }
        holder.setText(R.id.tv_class_name, item.gradeName)
    }

    fun setChoicesLocation(choicesLocation: Int) {
        this.choicesLocation = choicesLocation
        notifyDataSetChanged()
    }

    /**
     * No bounds check: empty data, or data shorter than choicesLocation, makes the index throw.
     */
    fun getCheckedItem(): GradeContent {
        return data[choicesLocation]
    }
}
