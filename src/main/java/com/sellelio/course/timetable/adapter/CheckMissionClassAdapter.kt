/*
 * Shows the mission classes as checkboxes and reports each toggle to onCheckedChangeListener with
 * the row's position. super.onBindViewHolder runs convert, which restores the checked state while
 * no listener is attached, and only then is the reporting listener added, so binding fires no
 * callback.
 */
package com.sellelio.course.timetable.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.timetable.model.CourseMaterialsListModel.MissionClassBean

/**
 * 选择布置班级
 */
class CheckMissionClassAdapter(
    layout: Int,
    data: MutableList<MissionClassBean>?,
    var onCheckedChangeListener: OnCheckedChangeListener
) : BaseQuickAdapter<MissionClassBean, BaseViewHolder>(layout, data) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // isChecked is not written back to the bean here, so keeping each MissionClassBean in step
        // is left to the listener.
        holder.getView<CheckBox>(R.id.check_class).setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChangeListener.onCheckedChange(isChecked, position)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MissionClassBean) {
        val cb_class = holder.getView<CheckBox>(R.id.check_class)
        cb_class.text = item.gradeClassName
        // 复用时先移除旧监听，避免以旧位置回调
        cb_class.setOnCheckedChangeListener(null)
        cb_class.isChecked = item.isChecked


    }

    interface OnCheckedChangeListener {
        fun onCheckedChange(isChecked: Boolean, position: Int)
    }
}
