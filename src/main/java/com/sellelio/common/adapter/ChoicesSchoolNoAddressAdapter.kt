/*
 * Shows school names in a single-choice list and marks the row at currentPosition with a check
 * icon and a highlight color. Until a position is set nothing is marked, and getCheckItem then
 * falls back to the first school.
 */
package com.sellelio.common.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.R
import com.sellelio.common.bean.SchoolBean

/***
 * 学校选择 适配器
 */
class ChoicesSchoolNoAddressAdapter(layoutResId: Int, data: MutableList<SchoolBean>?):BaseQuickAdapter<SchoolBean, BaseViewHolder>(layoutResId, data){
    /**
     * -1 means nothing is chosen yet.
     */
    private var currentPosition = -1
    override fun convert(holder: BaseViewHolder, item: SchoolBean) {
        holder.setText(R.id.tv_item, item.schoolName)
        // The first row hides its divider.
        if(holder.layoutPosition == 0){
            holder.setGone(R.id.line, true)
        } else {
            holder.setVisible(R.id.line, true)
        }
        if(currentPosition == holder.adapterPosition) {
            holder.setTextColor(R.id.tv_item, Color.parseColor("#2F59FE"))
            holder.setVisible(R.id.iv_checked, true)
        }else {
            holder.setTextColor(R.id.tv_item, Color.parseColor("#333333"))
            holder.setVisible(R.id.iv_checked, false)
        }
    }

    fun setCurrentPosition(currentPosition:Int){
        this.currentPosition = currentPosition
        notifyDataSetChanged()
    }

    /**
     * Reading has a side effect: with nothing chosen it selects index 0 and redraws. Null or empty
     * data returns a new SchoolBean instead of indexing; a position past the end throws.
     */
    fun getCheckItem():SchoolBean{
        if (currentPosition == -1) {
            currentPosition = 0
            notifyDataSetChanged()
        }
        return if(data == null || data.isEmpty()){
            SchoolBean()
        }else {
            data[currentPosition]
        }
    }
}
