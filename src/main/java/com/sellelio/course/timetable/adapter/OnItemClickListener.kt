/*
 * Callback receiving the clicked row view and its adapter position.
 */
package com.sellelio.course.timetable.adapter

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
