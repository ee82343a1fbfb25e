/*
 * Shows a swipeable list of students, each row with a name, an avatar chosen by gender and a
 * checkbox. Swiping a row's content view uncovers a delete button, and taps on it go to the delete
 * listener with the row position. Checkbox changes are written back to the list items' isCheck,
 * and binding reads that value back so recycled rows show the right state.
 */
package com.sellelio.course.timetable.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.we.swipe.helper.WeSwipeHelper

import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaluateTeamModel

class GroupStudentAdapter(
    var dataList: List<EvaluateTeamModel.AddStudent>,
    var deleteListener: AttendanceListAdapter.OnDeleteListener
) :
    RecyclerView.Adapter<GroupStudentAdapter.ViewHolder>() {
    /**
     * Holds the studentId of the last delete passed on, so further taps for that same student are
     * dropped until a different student is deleted.
     */
    var lastId = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_admin_student, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.tv_name.text = dataList[position].studentName
        if (dataList[position].gender == 1) {
            holder.iv_head.setImageResource(R.mipmap.skin_girl)
        } else {
            holder.iv_head.setImageResource(R.mipmap.skin_boy)
        }
        // The checked listener is attached in init, so this assignment also fires
        // onCheckedChanged, which writes the same value back into the item.
        holder.check_box.isChecked = dataList[position].isCheck
        holder.tv_hide_delete.setOnClickListener {
            // Ignore repeated delete taps on the same student
            if (lastId != dataList[position].studentId) {
                lastId = dataList[position].studentId
                // The position sent is the one captured when the row was bound, not re-read at tap
                // time.
                deleteListener.onDelete(it!!, position)
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        CompoundButton.OnCheckedChangeListener,
        WeSwipeHelper.SwipeLayoutTypeCallBack, View.OnClickListener {
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_head: ImageView = itemView.findViewById(R.id.iv_head)
        var check_box: CheckBox = itemView.findViewById(R.id.check_box)
        var ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
        var tv_hide_delete: TextView = itemView.findViewById(R.id.tv_hide_delete)
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // layoutPosition gives the row currently shown, so a recycled holder updates the item
            // it now displays.
            val position = layoutPosition
            dataList[position].isCheck = isChecked
        }

        override fun getSwipeWidth(): Float {
            // The swipe distance matches the delete button's width, so the content slides just far
            // enough to uncover it.
            return tv_hide_delete.width.toFloat()
        }

        override fun onScreenView(): View {
            // ll_content is both the on-screen view and the layout moved by swiping.
            return ll_content
        }

        override fun needSwipeLayout(): View {
            return ll_content
        }

        init {
            check_box.setOnCheckedChangeListener(this)
            ll_content.setOnClickListener(this)
        }

        override fun onClick(v: View?) {}
    }

}
