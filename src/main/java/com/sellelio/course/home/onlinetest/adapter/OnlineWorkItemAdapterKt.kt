/*
 * Turns integer codes into display values for the activity list and fills the bottom counters of a
 * row. status and leftImg are applied to different fields: status to activityStatus and leftImg to
 * activityType.
 */
@file:JvmName("OnlineWorkItemAdapterKt")

package com.sellelio.course.home.onlinetest.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem

/**
 * Codes 3, 4 and any unknown value, 0 included, all give the ended label. The adapter relies on
 * this, since it tests only these three strings.
 */
fun Int.status(): String {
    return when (this) {
        1 -> "未开始"
        2 -> "进行中"
        3, 4 -> "已结束"
        else -> "已结束"
    }

}

/**
 * Codes 1 to 5 each get their own icon, and any other type gets the last drawable.
 */
fun Int.leftImg(): Int {
    return when (this) {
        1 -> R.drawable.skin_work_task_tkzy
        2 -> R.drawable.skin_work_task_wjdc
        3 -> R.drawable.skin_work_task_ptzy
        4 -> R.drawable.skin_work_czzy
        5 -> R.drawable.skin_work_task_xxdk
        else -> R.drawable.skin_work_task_zxzy
    }
}

//底部数量
/**
 * 未交   未批   已批
 *
 * 问卷调查时
 * 未交   已评
 */
internal fun BaseViewHolder.setBottomView(item: CourseActivityBeanItem) {

    // For type 2 only two counters are shown, so the middle text and l3 are hidden.
    if (item.activityType == 2) {
        this.setText(R.id.tv_left, "未交：${item.notCommitCount}")
            .setText(R.id.tv_right, "已评：${item.correctionCount}")
            .setGone(R.id.tv_center, true)
            .setGone(R.id.l3, true)
    } else {
        // These are made visible again because a recycled row may still be hidden from an earlier
        // type 2 item.
        this.setText(R.id.tv_left, "未交：${item.notCommitCount}")
            .setText(R.id.tv_center, "未批：${item.unCorrectionCount}")
            .setText(R.id.tv_right, "已批：${item.correctionCount}")
            .setVisible(R.id.tv_center, true)
            .setVisible(R.id.l3, true)
    }
}
