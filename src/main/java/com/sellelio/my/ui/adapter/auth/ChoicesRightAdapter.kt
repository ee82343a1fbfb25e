/*
 * Lists the classes of one grade as selectable buttons and marks the row whose position equals
 * choicesLocation. Unselected rows get a hollow background with common_blue_student text, and the
 * selected row gets a solid background with white text. The activity sets choicesLocation on taps
 * and reads the choice back through getCheckedItem.
 */
package com.sellelio.my.ui.adapter.auth

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.auth.school.Classe
import com.sellelio.my.R

class ChoicesRightAdapter(layoutResId: Int, data: MutableList<Classe>?) :
    BaseQuickAdapter<Classe, BaseViewHolder>(layoutResId, data) {
    /**
     * Defaults to 0, so the first class counts as chosen until another is tapped; setting it
     * redraws every row.
     */
    var choicesLocation = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun convert(holder: BaseViewHolder, item: Classe) {
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.top_line, true)
        } else {
            holder.setVisible(R.id.top_line, true)
        }
        if (holder.layoutPosition != choicesLocation) {
            holder.setBackgroundResource(
                R.id.tv_class,
                R.drawable.btn_hollow_bg_orange_shap_student
            )
            holder.setTextColor(
                R.id.tv_class,
                ContextCompat.getColor(Utils.getApp(), R.color.common_blue_student)
            )
        } else {
            holder.setTextColor(
                R.id.tv_class,
                ContextCompat.getColor(Utils.getApp(), R.color.common_white)
            )
            holder.setBackgroundResource(
                R.id.tv_class, R.drawable.btn_solid_bg_orange_shap_student
            )
        }


        holder.setText(R.id.tv_class, item.className)
    }

    /**
     * Indexes data directly, so the list must hold at least choicesLocation + 1 classes.
     */
    fun getCheckedItem(): Classe {
        return data[choicesLocation]
    }

}
