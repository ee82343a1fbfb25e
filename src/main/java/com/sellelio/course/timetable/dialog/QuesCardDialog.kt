/*
 * Shows a bottom sheet of question cards in a grid, with a summary line of total and committed
 * questions. The adapter receives the list, the caller's click listener and this dialog, so it
 * handles card taps. The committed count is computed once, when the dialog is created.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.activity.DoHomeworkActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.adapter.QuesCardAdapter

class QuesCardDialog (
    context: Context,
    var content: MutableList<DoHomeworkActivity.TopicBean>,
    var onItemClickListener: OnItemClickListener
) : Dialog(context, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_ques_card)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Five cards per row, so for example 12 questions fill rows of 5, 5 and 2.
            layoutManager = GridLayoutManager(this@QuesCardDialog.context, 5)
            adapter = QuesCardAdapter(content, onItemClickListener,this@QuesCardDialog)
        }

        // Counted only in onCreate, so flags changed while the dialog is open do not update the
        // summary.
        var commited = 0
        content.forEach {
            if(it.committed) commited ++
        }

        // The summary line shows the total and the completed count, so ten questions with three
        // committed shows 10 and 3.
        findViewById<TextView>(R.id.tv_ques_count).text = "共${content.size}题，完成${commited}题"

        // Gravity and width are set on the window's current attributes, which places the sheet at
        // the bottom at full width.
        window?.attributes?.gravity = Gravity.BOTTOM
        window?.attributes?.width=WindowManager.LayoutParams.MATCH_PARENT
    }
}
