/*
 * Shows a list of strings as rows with a radio-style icon and tracks which rows are checked, in
 * single-choice or multi-choice mode. A row click calls setCheckPosition, which updates checkMap
 * and currentPosition and then redraws every row. convert then picks each row's icon from that
 * state. getCheckList and isExitChecked read the same map back as the selected strings. setSingle
 * should be called before the first click, because the mode decides how a click changes the map.
 */
package com.sellelio.course.common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.R

class SelectClassAdapter constructor(
    layoutResId: Int = com.sellelio.common.R.layout.item_select_class_style2_layout,
    data: MutableList<String>
) : BaseQuickAdapter<String,BaseViewHolder>(layoutResId,data){

    private var isSingle = false
    /**
     * Maps a row position to its checked flag, and a missing key counts as unchecked. In single
     * mode, at most one key is left after any click.
     */
    private val checkMap = mutableMapOf<Int, Boolean>()
    private var currentPosition  = -1

    fun setSingle(isSingle : Boolean){
        this.isSingle = isSingle
    }

    override fun convert(holder:BaseViewHolder, item :  String) {
        if (holder.adapterPosition == 0){
            holder.setImageResource(com.sellelio.common.R.id.iv_right,R.drawable.skin_radio_checked)
        } else {
            holder.setImageResource(com.sellelio.common.R.id.iv_right,R.drawable.skin_radio_unchecked)
        }
        // Single mode ignores checkMap and checks only the row at currentPosition. That value
        // starts at -1, so no row is checked until the first click.
        if (isSingle){
            if (currentPosition == holder.adapterPosition){
                holder.setImageResource(com.sellelio.common.R.id.iv_right,R.drawable.skin_radio_checked)
            } else {
                holder.setImageResource(com.sellelio.common.R.id.iv_right,R.drawable.skin_radio_unchecked)

            }
        } else {
            if (checkMap[holder.adapterPosition] == null){
                holder.setImageResource(com.sellelio.common.R.id.iv_right,R.drawable.skin_radio_unchecked)

            } else {
                if (checkMap[holder.adapterPosition]!!){
                    holder.setImageResource(com.sellelio.common.R.id.iv_right,R.drawable.skin_radio_checked)
                } else {
                    holder.setImageResource(com.sellelio.common.R.id.iv_right,R.drawable.skin_radio_unchecked)
                }
            }

        }
        holder.setText(com.sellelio.common.R.id.tv_center,item)
        // The position is read when the click happens, not when the row is bound, so a recycled
        // holder reports the row it currently shows.
        holder.itemView.setOnClickListener {
            setCheckPosition(holder.adapterPosition)
        }
    }

    internal fun setCheckPosition(location: Int) {
        if (isSingle){
            checkMap.clear()
        }
        // Multi mode toggles: an absent position 2 becomes true, and a second tap makes it false.
        // Single mode has just cleared the map, so the tapped row always becomes true.
        if (checkMap[location] != null) {
            checkMap[location] = !checkMap[location]!!
        } else {
            checkMap[location] = true
        }
        currentPosition = location
        notifyDataSetChanged()
    }

    // 全选或者全不选
    fun selectAll(allSelect :  Boolean) {
        for (i in 0 until data.size) {
            checkMap[i] = allSelect
        }
        notifyDataSetChanged()
    }

    fun getCheckList() : MutableList<String>{
        val dataList =  mutableListOf<Int>()
        val stringList = mutableListOf<String>()
        // mutableMapOf keeps insertion order, so strings come back in the order positions first
        // entered the map. For example, tapping 3 and then 1 returns item 3 before item 1.
        for ((key,value) in checkMap){
            if (value){
                dataList.add(key)
            }
        }
        if (dataList.isNotEmpty()){
            dataList.forEach {
                stringList.add(data[it])
            }
        }
        return stringList
    }

    // 是否存在勾选
    fun isExitChecked() : Boolean{
        return getCheckList().size != 0
    }

}
