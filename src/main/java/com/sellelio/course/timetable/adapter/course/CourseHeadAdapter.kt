/*
 * Renders a row of date cells from DateBean items, showing the weekday above the date, and
 * highlights the one cell whose adapter position equals the selected index. Each bind first
 * applies the role-dependent normal background with white text. It then restyles the selected
 * cell, and shows a dot only under the cell labelled today. setChecked moves the selection and
 * rebinds every cell.
 */
package com.sellelio.course.timetable.adapter.course

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.bean.DateBean

class CourseHeadAdapter(layoutResId: Int, data: MutableList<DateBean>?) :
    BaseQuickAdapter<DateBean,BaseViewHolder>(layoutResId,data){

    /**
     * Adapter position of the highlighted cell; it starts at 0, so the first date is highlighted
     * until setChecked is called.
     */
    private var currentSelect = 0

    override fun convert(holder: BaseViewHolder, item: DateBean) {
        holder.setText(R.id.tv_date,"${item.week} \n ${item.dateStr}")
        // Holders are recycled, so the reset must come first; otherwise a cell that was selected
        // earlier would keep its highlighted look.
        setDefaultColor(holder)
        if (holder.adapterPosition == currentSelect){
            holder.setBackgroundResource(R.id.tv_date,R.drawable.round_square_selected)
            holder.setTextColor(R.id.tv_date,ContextCompat.getColor(context,if (MyMMkvUtils.isStudent()) R.color.skin_colorPrimaryDark_student else R.color.common_colorPrimary))
        }
        // "今天" means "today"
        if (item.week == "今天"){
            holder.setVisible(R.id.bottom_dot,true)
        }else{
            holder.setGone(R.id.bottom_dot,true)
        }
    }

    /**
     * An index outside the list leaves no cell highlighted; the whole list is redrawn, not only
     * the old and new cells.
     */
    fun setChecked(currentSelect: Int){
        this.currentSelect = currentSelect
        notifyDataSetChanged()
    }

    private fun setDefaultColor(helper: BaseViewHolder){

        // Both branches set the same white text; only the background drawable depends on the role.
        if (MyMMkvUtils.isStudent()){
            helper.setBackgroundResource(R.id.tv_date,R.drawable.round_square_normal)
            helper.setTextColor(R.id.tv_date,Color.parseColor("#FFFFFF"))
        }else{
            helper.setBackgroundResource(R.id.tv_date,R.drawable.round_square_teacher_normal)
            helper.setTextColor(R.id.tv_date,Color.parseColor("#FFFFFF"))
        }
    }


}
