/*
 * Supplies the fixed entries for QuesArrangeFragment's list. Each call builds a new list of three
 * QuesArrange items in display order, each made from two strings, a drawable resource and two more
 * strings.
 */
package com.sellelio.course.home.onlinetest.viewmodel

import androidx.lifecycle.ViewModel

import com.sellelio.course.R
import com.sellelio.course.home.onlinetest.adapter.QuesArrange

class QuesArrangeViewModel : ViewModel() {

    fun loadData(): MutableList<QuesArrange> {
        return mutableListOf<QuesArrange>().apply {
            // Must stay first, because the fragment opens QueBankActivity only for position 0.
            add(
                QuesArrange(
                    "在线练习", R.drawable.skin_work_task_tkzy,
                    "题库作业", "同步练习，每日一练，巩固复习"
                )
            )
            add(
                QuesArrange(
                    "线下作业", R.drawable.skin_work_task_ptzy,
                    "普通作业", "自由布置，线下完成，线上检查"
                )
            )
            add(
                QuesArrange(
                    "在线测评", R.drawable.skin_work_task_zxzy,
                    "在线考试", "阶段性测验，提供专业考试报告及试卷分析"
                )
            )
        }
    }
}
