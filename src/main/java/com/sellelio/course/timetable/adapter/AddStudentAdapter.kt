/*
 * Backs a RecyclerView of students to choose from, where each row shows a name, an avatar picked
 * by gender and a checkbox. The checked state is kept in each EvaluateTeamModel.AddStudent's
 * isCheck rather than in the views. onBindViewHolder restores it whenever a row is shown, and the
 * holder's listener writes the user's taps back into the same dataList, so the list itself records
 * who is selected.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaluateTeamModel

class AddStudentAdapter(var dataList: List<EvaluateTeamModel.AddStudent>) :
    RecyclerView.Adapter<AddStudentAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        CompoundButton.OnCheckedChangeListener {
        var tv_name: TextView
        var iv_head: ImageView
        var check_box: CheckBox

        /**
         * layoutPosition finds the item this row currently shows, because one holder is reused for
         * many items as the list scrolls.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            dataList[layoutPosition].isCheck = isChecked
        }

        init {
            tv_name = itemView.findViewById(R.id.tv_name)
            iv_head = itemView.findViewById(R.id.iv_head)
            check_box = itemView.findViewById(R.id.check_box)
            check_box.setOnCheckedChangeListener(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 实例化布局
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_student, parent, false)
        // 实例化viewholder
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // 返回数据总数
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 将数据与ViewHolder绑定
        holder.tv_name.text = dataList[position].studentName
        // Only a gender value of 1 gets the girl avatar. Any other value falls back to the boy
        // avatar.
        if (dataList[position].gender == 1) {
            holder.iv_head.setImageResource(R.mipmap.skin_girl)
        } else {
            holder.iv_head.setImageResource(R.mipmap.skin_boy)
        }
        // The checkbox is set from the model on every bind. Without this, a recycled row would
        // keep the previous item's tick.
        holder.check_box.setChecked(dataList[position].isCheck)
    }


}
