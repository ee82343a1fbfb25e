/*
 * Holds the shared row helpers for the activity list. They map an activity type code to its left
 * icon and a status code to its label, and they fill the bottom count line. The JvmName annotation
 * fixes the generated class name for Java callers.
 */
@file:JvmName("NewTeacherCourseDetailListAdapterKt")

package com.sellelio.course.home.opertest.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem

/**
 * 活动类型; 1-课堂作业,2-问卷调查,3-课后作业,4-出测作业,5-线下打卡
 */
fun leftImg(activityType: Int): Int {

    // Codes 1 to 5 each have their own drawable, and any other value, such as 0, falls back to
    // skin_work_task_zxzy.
    return when (activityType) {
        1 -> {//课堂作业
            R.drawable.skin_work_task_tkzy
        }
        2 -> {//问卷调查
            R.drawable.skin_work_task_wjdc
        }
        3 -> {
            R.drawable.skin_work_task_ptzy
        }

        4 -> {
            R.drawable.skin_work_czzy
        }

        5 ->{
            R.drawable.skin_work_task_xxdk
        }
        else -> {
            //默认静思作业
            R.drawable.skin_work_task_zxzy
        }
    }

}


internal fun BaseViewHolder.setBottomView(item: CourseActivityBeanItem) {
    // Both branches set tv_center and l3 explicitly, because a reused holder may still carry the
    // other layout's visibility.
    if(item.activityType == 2){//问卷调查 显示已评
        this.setText(R.id.tv_left, "未交：" + item.notCommitCount)
            .setText(R.id.tv_right, "已评：" + item.correctionCount)
            .setGone(R.id.tv_center,true)
            .setGone(R.id.l3,true)
    }else {
        this.setText(R.id.tv_left, "未交：" + item.notCommitCount)
            .setText(R.id.tv_center, "未批：" + item.unCorrectionCount)
            .setText(R.id.tv_right, "已批：" + item.correctionCount)
            .setVisible(R.id.tv_center,true)
            .setVisible(R.id.l3,true)

    }
}

/**
 * Only 1 and 2 have their own labels, so 0, 3 or any other code all read "已结束".
 */
fun status(activityStatus: Int): String {
    when(activityStatus){
        1 -> {
            return "未开始"
        }
        2 -> {
            return "进行中"
        }
        else -> {
            return "已结束"
        }
    }
}
