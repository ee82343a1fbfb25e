/*
 * Item click handler that receives the view and position but does nothing.
 */
package com.sellelio.course.activity

import android.view.View

import com.sellelio.course.timetable.adapter.OnItemClickListener

class HomeworkItemClickListener : OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {

    }
}
