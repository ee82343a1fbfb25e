/*
 * Shows classes as buttons: the row at choicesLocation gets a solid background with white text,
 * and the other rows get a hollow outline with colored text. On each bind the palette is picked
 * from isBlue if it was given, and otherwise from whether the role is teacher; this chooses
 * between the teacher and student drawables and colors. setChoicesLocation moves the selection and
 * redraws the list, and getCheckedItem reads the class at that index.
 */
package com.sellelio.common.adapter

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.R
import com.sellelio.common.bean.auth.school.Classe
import com.sellelio.common.utils.MyMMkvUtils

class ChoicesRightAdapter :
    BaseQuickAdapter<Classe, BaseViewHolder> {
    /**
     * Starts at 0, so the first class is selected by default.
     */
    private var choicesLocation: Int = 0
    /**
     * Set only by the three-argument constructor; null defers to the role.
     */
    private var isBlue:Boolean? = null

    constructor(
        isBlue: Boolean,
        layoutResId: Int,
        data: MutableList<Classe>?
    ):this(layoutResId, data){
        this.isBlue = isBlue
    }

    constructor(layoutResId: Int, data: MutableList<Classe>?) : super(layoutResId, data) {

    }

    override fun convert(holder: BaseViewHolder, item: Classe) {
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.top_line, true)
        } else {
            holder.setVisible(R.id.top_line, true)
        }

        // For example, with isBlue null and the teacher role this is true, so a selected row gets
        // btn_solid_bg_blue_shap_teacher.
        val isShowBlue = isBlue ?: MyMMkvUtils.isTeacher()

        // Both selected branches set white text; only the background drawable differs.
        if (holder.layoutPosition == choicesLocation) {
            if(isShowBlue) {
                holder.setTextColor(
                    R.id.tv_class, ContextCompat.getColor(
                        Utils.getApp(),
                        R.color.common_white
                    )
                )
                holder.setBackgroundResource(R.id.tv_class, R.drawable.btn_solid_bg_blue_shap_teacher)
            }else {
                holder.setTextColor(
                    R.id.tv_class, ContextCompat.getColor(
                        Utils.getApp(),
                        R.color.common_white
                    )
                )
                holder.setBackgroundResource(R.id.tv_class, R.drawable.btn_solid_bg_orange_shap_student)
            }
        } else {
            // An unselected row gets the hollow background and a text color from the same palette.
            if(isShowBlue) {
                holder.setBackgroundResource(R.id.tv_class, R.drawable.btn_hollow_bg_blue_shap_teacher)
                holder.setTextColor(R.id.tv_class, ContextCompat.getColor(Utils.getApp(),R.color.common_blue_teacher))
            } else {
                holder.setBackgroundResource(R.id.tv_class, R.drawable.btn_hollow_bg_orange_shap_student)
                holder.setTextColor(R.id.tv_class, ContextCompat.getColor(Utils.getApp(),R.color.common_blue_student))
            }
        }
        holder.setText(R.id.tv_class, item.className)
    }

    fun setChoicesLocation(choicesLocation: Int) {
        this.choicesLocation = choicesLocation
        notifyDataSetChanged()
    }

    /**
     * Throws when data is empty or has no item at choicesLocation.
     */
    fun getCheckedItem(): Classe {
        return data[choicesLocation]
    }
}
