/*
 * Bottom dialog listing classes by gradeClassName and reporting which row was tapped. init
 * inflates the layout, wires cancel to dismiss, and sets up a vertical RecyclerView with dividers
 * backed by ChangeClassAdapter. Each row's click passes the row's position to the shared
 * OnItemClickListener. A row click does not dismiss the dialog, so the listener must close it if
 * needed. The position indexes the same list given to the dialog, e.g. tapping the third row
 * reports 2 and list[2] is the chosen class.
 */
package com.sellelio.course.timetable.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.fragment.AfterSchoolFragment

class ChangeClassDialog(
    context: Context,
    var list: List<AfterSchoolFragment.ReleaseClassBean>,
    var onItemClickListener: OnItemClickListener
) : Dialog(context, R.style.round_corner_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_change_class)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        var recyclerView = findViewById<RecyclerView>(R.id.recycler_view_class)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        recyclerView.adapter = ChangeClassAdapter(list, onItemClickListener)
        // The !! throws if the dialog has no window, so this relies on init running from onCreate.
        val window = window!!
        val wl = window.attributes
        window.setGravity(Gravity.BOTTOM)
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        // Writing the attributes back applies the full-width setting to the window.
        window.attributes = wl
    }

    class ChangeClassAdapter(var list: List<AfterSchoolFragment.ReleaseClassBean>, var onItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<ChangeClassAdapter.ChangeClassHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeClassHolder {
            return ChangeClassHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_change_class, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * The cast requires item_change_class to have a TextView as its root view, or binding
         * throws ClassCastException.
         */
        override fun onBindViewHolder(holder: ChangeClassHolder, position: Int) {
            (holder.itemView as TextView).text = list[position].gradeClassName
        }

        /**
         * Declared inner so the click handler can reach the adapter's onItemClickListener.
         */
        inner class ChangeClassHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                itemView.setOnClickListener {
                    // layoutPosition is read at click time, so the reported index matches the row
                    // as currently laid out.
                    onItemClickListener.onItemClick(it, layoutPosition)
                }
            }
        }
    }
}
