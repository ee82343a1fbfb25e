/*
 * Binds subject strings into rows with check marks and highlight color, and handles its own taps:
 * each row's click listener calls setCheckPosition, which updates checkMap and currentPosition and
 * redraws the list. setSinge switches between single and multiple selection, and selectAll writes
 * one flag for every index. getCheckList turns checked positions into strings, isExitChecked tests
 * whether that list is non-empty, and getPosition returns the last tapped position.
 */
package com.sellelio.common.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils

/**
 * 科目选择
 */
class MultipleChoicesItemsAdapter(
    layoutResId: Int = R.layout.item_select_items_layout,
    data: MutableList<String>?
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * Set through setSinge; changing it keeps the existing checks.
     */
    private var isSingle = false

    private var currentPosition = -1

    /**
     * From position to checked flag; a missing key counts as unchecked.
     */
    private val checkMap = mutableMapOf<Int, Boolean>()

    override fun convert(holder: BaseViewHolder, item: String) {
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.l1, true)
        } else {
            holder.setVisible(R.id.l1, true)
        }

        // Single mode draws from currentPosition alone, so flags written by selectAll are not
        // shown here, though getCheckList still returns them.
        if (isSingle) {
            holder.setVisible(R.id.iv_checked, currentPosition == holder.adapterPosition)
            holder.setTextColor(
                R.id.tv_subject_name,
                if (currentPosition == holder.adapterPosition) checkColor else Color.parseColor("#666666")
            )
        } else {
            holder.setVisible(R.id.iv_checked, checkMap[holder.adapterPosition] ?: false)
            holder.setTextColor(
                R.id.tv_subject_name,
                if (checkMap[holder.adapterPosition] == null) Color.parseColor("#666666") else if (checkMap[holder.adapterPosition]!!) checkColor else Color.parseColor(
                    "#666666"
                )
            )
        }

        holder.getView<ImageView>(R.id.iv_checked).imageTintList =
            ColorStateList.valueOf(checkColor)

        holder.setText(R.id.tv_subject_name, item)

        // The listener is set again on each bind and reads adapterPosition when clicked, so it
        // uses the row's position at tap time.
        holder.itemView.setOnClickListener {
            setCheckPosition(holder.adapterPosition)
        }

    }

    fun getPosition(): Int {
        return currentPosition
    }

    /**
     * Single mode clears the map first, so a repeat tap stays checked; multiple mode flips the
     * flag, for example from true to false on a second tap.
     */
    private fun setCheckPosition(location: Int) {
        if (isSingle)
            checkMap.clear()
        if (checkMap[location] != null)
            checkMap[location] = !checkMap[location]!!
        else
            checkMap[location] = true

        currentPosition = location
        notifyDataSetChanged()
    }

    /**
     * Writes isAll for indexes 0 until data.size; false keeps the keys but marks them unchecked.
     * currentPosition is left as it was.
     */
    fun selectAll(isAll: Boolean) {
        for (index in 0 until data.size) {
            checkMap[index] = isAll
        }
        notifyDataSetChanged()
    }

    fun setSinge(isSingle: Boolean) {
        this.isSingle = isSingle
    }

    /**
     * For example, selectAll(true) over three items and then one tap on index 1 in multiple mode
     * gives {0: true, 1: false, 2: true}, which returns [data[0], data[2]].
     */
    fun getCheckList(): MutableList<String> {
        val list = mutableListOf<Int>()
        val list1 = mutableListOf<String>()
        checkMap.forEach {
            if (it.value)
                list.add(it.key)
        }
        if (list.isNotEmpty()) {
            list.forEach {
                list1.add(data!![it])
            }
        }
        return list1
    }

    fun isExitChecked(): Boolean {
        return getCheckList().size != 0
    }

    /**
     * Read again on every access, so the tint follows the current role.
     */
    private val checkColor: Int
        get() = if (MyMMkvUtils.isStudent())
            ContextCompat.getColor(Utils.getApp(), R.color.skin_colorPrimary_student)
        else
            ContextCompat.getColor(Utils.getApp(), R.color.skin_colorPrimary_teacher)
}
