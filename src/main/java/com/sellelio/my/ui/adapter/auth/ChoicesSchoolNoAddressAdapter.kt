/*
 * Shows school names and puts a check mark and blue text on the row at currentPosition; every
 * other row gets dark text and no mark. The first row hides its divider line.
 */
package com.sellelio.my.ui.adapter.auth

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.SchoolBean
import com.sellelio.my.R

class ChoicesSchoolNoAddressAdapter(layoutResId: Int, data: MutableList<SchoolBean>?) :
    BaseQuickAdapter<SchoolBean, BaseViewHolder>(layoutResId, data) {

    /**
     * -1 means nothing is selected, so no row matches and no check mark shows.
     */
    var currentPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: SchoolBean) {
        holder.setText(R.id.tv_item, item.schoolName)
        if (holder.layoutPosition == 0) {
            holder.setGone(R.id.line, true)
        } else {
            holder.setVisible(R.id.line, true)
        }
        if (currentPosition == holder.adapterPosition) {
            holder.setTextColor(R.id.tv_item, Color.parseColor("#2F59FE"))
            holder.setVisible(R.id.iv_checked, true)
        } else {
            holder.setTextColor(R.id.tv_item, Color.parseColor("#333333"))
            holder.setVisible(R.id.iv_checked, false)

        }
    }

    /**
     * Only valid once currentPosition holds a real index; at -1 there is no entry to return.
     */
    fun getCheckItem() = data[currentPosition]
}
