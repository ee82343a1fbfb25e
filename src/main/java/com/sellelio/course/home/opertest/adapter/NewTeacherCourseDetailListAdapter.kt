/*
 * Binds each course activity row. The left icon and status text come from leftImg and status. The
 * right icon and status colour are chosen by comparing that status text, and setBottomView fills
 * the submission counts.
 */
package com.sellelio.course.home.opertest.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.utils.extend.millis2String
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.course.R
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem

/**
 教师-课程模块-课程详情-位置1-课程活动
 */
class NewTeacherCourseDetailListAdapter : BaseQuickAdapter<CourseActivityBeanItem, BaseViewHolder>{
    constructor(layoutResId: Int, data: MutableList<CourseActivityBeanItem>?, ) : super(layoutResId, data)


    override fun convert(holder: BaseViewHolder, item: CourseActivityBeanItem) {
        // Each setter returns the holder, so these calls chain onto the same row.
        holder.setImageResource(R.id.iv_left, leftImg(item.activityType))
            .setText(R.id.tv_name, item.title)
            .setText(R.id.tv_end_time, item.endTime.millis2String())
            .setText(R.id.tv_status, status(item.activityStatus))

        //右侧图标与状态颜色
        if(status(item.activityStatus)=="未开始"){
            // Not started (activityStatus 1) gets a red marker and red status text.
            holder.setImageResource(R.id.iv_ic_right,R.drawable.skin_rect_red)
            holder.setTextColor(R.id.tv_status, Color.parseColor("#FE3B30"))
        }else if(status(item.activityStatus)=="进行中"){
            // In progress (activityStatus 2) gets a green arrow and green text.
            holder.setImageResource(R.id.iv_ic_right,R.drawable.skin_work_task_green_arrow)
            holder.setTextColor(R.id.tv_status, Color.parseColor("#34C482"))
        }else if(status(item.activityStatus)=="已结束"){
            // Every other activityStatus maps to "已结束" in status(), so this branch covers all
            // remaining values and one branch always runs.
            holder.setImageResource(R.id.iv_ic_right,R.drawable.skin_black_dot)
            holder.setTextColor(R.id.tv_status, Color.parseColor("#000000"))
        }

        // setExpandTouchArea is applied to the more icon on every bind.
        holder.getView<View>(R.id.iv_more).setExpandTouchArea()

        // Done last so the bottom counts and their visibility match this item's activityType.
        holder.setBottomView(item)
    }

}
