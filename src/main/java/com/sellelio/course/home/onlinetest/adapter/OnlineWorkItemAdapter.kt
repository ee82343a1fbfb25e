/*
 * Binds each CourseActivityBeanItem to a list row. The activity type picks the left icon, the end
 * time in millis is turned into text, and the status code picks both the status label and its
 * colour and right icon. The submission counters are filled by setBottomView.
 */
package com.sellelio.course.home.onlinetest.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.adapter.BaseRvAdapter
import com.sellelio.common.utils.extend.millis2String
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.course.R
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem

/**
 * The listener is only handed on to BaseRvAdapter.
 */
class OnlineWorkItemAdapter(layoutResId: Int, data: MutableList<CourseActivityBeanItem>?, listener: () -> Unit) : BaseRvAdapter<CourseActivityBeanItem>(layoutResId, data,listener) {
    override fun convert(holder: BaseViewHolder, item: CourseActivityBeanItem) {
         // The chained setters all act on the same holder, so they fill one row in a single pass.
         holder.setImageResource(R.id.iv_left, item.activityType.leftImg())
                .setText(R.id.tv_name, item.title)
                .setText(R.id.tv_end_time, item.endTime.millis2String())
                .setText(R.id.tv_status, item.activityStatus.status())
        // This compares the label text, so these literals must match what status() returns.
        // Because status() only ever returns one of these three labels, one branch always runs and
        // a recycled row never keeps an old colour.
        if (item.activityStatus.status()=="未开始"){
            holder.setImageResource(R.id.iv_ic_right,R.drawable.skin_rect_red)
            holder.setTextColor(R.id.tv_status,Color.parseColor("#FE3B30"))
        }else if (item.activityStatus.status()=="进行中"){
            holder.setImageResource(R.id.iv_ic_right,R.drawable.skin_work_task_green_arrow)
            holder.setTextColor(R.id.tv_status,Color.parseColor("#34C482"))
        }else if (item.activityStatus.status()=="已结束"){
            holder.setImageResource(R.id.iv_ic_right,R.drawable.skin_black_dot)
            holder.setTextColor(R.id.tv_status,Color.parseColor("#000000"))
        }
        // setExpandTouchArea is applied to the more button each time the row is bound.
        holder.getView<View>(R.id.iv_more).setExpandTouchArea()
        // This also resets the bottom counters, so values from a recycled row are overwritten.
        holder.setBottomView(item)
    }
}
