/*
 * Shows the publish classes as checkboxes whose state is read from and written back to each
 * PublishClassBean. The selection therefore lives in the data list and survives view recycling.
 */
package com.sellelio.course.timetable.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.timetable.model.CourseMaterialsListModel.PublishClassBean

/**
 * 选择展示班级
 */
class CheckClassAdapter(layout: Int, data: MutableList<PublishClassBean>?) :
    BaseQuickAdapter<PublishClassBean, BaseViewHolder>(layout, data) {

    override fun convert(holder: BaseViewHolder, item: PublishClassBean) {
        val cb_class = holder.getView<CheckBox>(R.id.cb_class)
        cb_class.text = item.gradeClassName
        // 复用时先移除旧监听，避免设置选中状态时改动上一项
        cb_class.setOnCheckedChangeListener(null)
        cb_class.isChecked = item.isChecked
        // Callers read the selected classes from the beans, not from the views.
        cb_class.setOnCheckedChangeListener { buttonView, isChecked ->
            item.isChecked = isChecked //相应的布尔值也要变化赋值，否则会错乱
        }


    }
}
