/*
 * Item-click listener that ignores every click, for lists whose rows need no action.
 */
package com.sellelio.course.timetable.activity

import android.view.View
import com.sellelio.course.timetable.adapter.OnItemClickListener

internal class NoOpItemClickListener : OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // Item clicks are ignored.
    }
}
