/*
 * Presents a bottom sheet that lists subjects as a single-choice list and returns the whole list
 * on confirm. A row tap reaches onItemClick through the adapter, which sets that subject's isCheck
 * flag, clears every other flag in place and redraws the list. The selection lives in each
 * subject's isCheck flag, so the confirm callback gets the same objects carrying that state.
 * Cancel dismisses without calling the listener.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.home.adapter.ChooseSubjectAdapter
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener

class ChooseSubDialog(
    context: Context,
    var subjectList: List<ShareCourseModel.ShareSubject>,
    var onClickListener: OnConfirmListener
) : Dialog(context, R.style.round_corner_dialog), OnItemClickListener {

    /**
     * Receives the full list, not one subject, so the caller must find the entry whose isCheck is
     * true.
     */
    interface OnConfirmListener {
        fun onConfirm( subjectList: List<ShareCourseModel.ShareSubject>)
    }

    /**
     * Both lateinit fields are assigned in init, which runs from onCreate, so onItemClick cannot
     * touch adapter before the dialog is created.
     */
    lateinit var recycler_view : RecyclerView
    lateinit var adapter: ChooseSubjectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_choose_sub_dialog)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The listener is called before dismiss, with the same list instance the adapter
            // shows.
            onClickListener.onConfirm(subjectList)
            this.dismiss()
        }

        recycler_view = findViewById(R.id.recycler_view)
        adapter = ChooseSubjectAdapter(subjectList, this)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter

        // Show as a full-width sheet at the bottom of the screen
        val window = window
        val layoutParams = window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM
        // Window attributes are a copy-style parameter object, so they are assigned back to apply
        // the new width and gravity.
        window.attributes = layoutParams
    }

    /**
     * For example, a tap at position 2 in a four-item list leaves the flags false, false, true,
     * false. The caller's list is changed even if the dialog is then cancelled.
     */
    override fun onItemClick(view: View, position: Int) {
        subjectList.forEachIndexed{index, shareSubject ->
            shareSubject.isCheck = index == position
            }
        adapter.notifyDataSetChanged()
    }
}
