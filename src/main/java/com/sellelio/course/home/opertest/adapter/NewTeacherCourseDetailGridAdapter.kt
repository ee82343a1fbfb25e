/*
 * Fills each course detail grid cell with a drawable and a label taken from a
 * NewTeacherCourseDetailGridBean, with no click or state handling of its own.
 */
package com.sellelio.course.home.opertest.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R

/**
 教师-课程模块-课程详情-位置1-课程内容/课程点评/课堂分析/班级名单
 */
class NewTeacherCourseDetailGridAdapter : BaseQuickAdapter<NewTeacherCourseDetailGridBean, BaseViewHolder>{
    constructor(layoutResId: Int, data: MutableList<NewTeacherCourseDetailGridBean>?, ) : super(layoutResId, data)


    override fun convert(holder: BaseViewHolder, item: NewTeacherCourseDetailGridBean) {
        // source is used directly as a drawable resource id.
        holder.setImageResource(R.id.iv_top,item.source)
        holder.setText(R.id.tv_name,item.name)

    }

}
