/*
 * Binds a list of strings into rows that show a check icon and highlighted text for chosen
 * entries, in either single or multiple selection mode. Selection is kept twice: currentPosition
 * drives drawing in single mode, while checkMap, from adapter position to checked flag, drives
 * drawing in multiple mode. setCheckPosition updates both and redraws every row, and convert reads
 * whichever one the mode picks. getCheckList turns checked positions back into strings,
 * isExitChecked reports whether there are any, and the highlight color is chosen from the role
 * each time it is read.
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

class ChoicesItemsAdapter(layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * Set through isSingle(); changing it neither clears checkMap nor redraws.
     */
    private var isSingle = false

    private var currentPosition = -1

    /**
     * Keys are adapter positions, not items; a missing key counts as unchecked.
     */
    private val checkMap = mutableMapOf<Int, Boolean>()

    override fun convert(holder: BaseViewHolder, item: String) {
        // Only the first row hides its divider.
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.l1, true)
        } else {
            holder.setVisible(R.id.l1, true)
        }

        if (isSingle) {
            holder.setVisible(R.id.iv_checked, currentPosition == holder.adapterPosition)
            holder.setTextColor(
                R.id.tv_subject_name,
                if (currentPosition == holder.adapterPosition) checkColor else Color.parseColor("#666666")
            )
        } else {
            // A position with no entry shows no check mark.
            holder.setVisible(R.id.iv_checked, checkMap[holder.adapterPosition] ?: false)
            // Null and false both give grey text; only true gives checkColor.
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

    }

    fun isSingle(isSingle: Boolean) {
        this.isSingle = isSingle
    }

    /**
     * In single mode the map is cleared first, so tapping the same row twice still leaves {2:
     * true}; in multiple mode two taps on row 2 give {2: true} and then {2: false}.
     * currentPosition always follows the last tap, and every row is redrawn.
     */
    fun setCheckPosition(location: Int) {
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
     * Collects the keys marked true, in insertion order, and maps each to data at that index; for
     * example {3: true, 1: true, 2: false} gives [data[3], data[1]]. A key at or past data's size
     * throws.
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
     * A getter, so it is read again on every bind and follows a role change.
     */
    private val checkColor: Int
        get() = if (MyMMkvUtils.isStudent())
            ContextCompat.getColor(Utils.getApp(), R.color.skin_colorPrimary_student)
        else
            ContextCompat.getColor(Utils.getApp(), R.color.skin_colorPrimary_teacher)
}
