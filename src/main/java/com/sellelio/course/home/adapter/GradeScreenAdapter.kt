/*
 * Shows subject names from dataList as plain text rows in the item_sub layout, the same layout
 * GradeAdapter uses, but with no click listener and no checked state.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel

class GradeScreenAdapter(
        var dataList: List<ShareCourseModel.ShareSubject>):  RecyclerView.Adapter<GradeScreenAdapter.SubHolder>() {
    inner class SubHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tv_sub_name: TextView

        init {
            tv_sub_name = (itemView.findViewById<View>(R.id.tv_sub_name) as TextView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_sub, parent, false)
        return SubHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Only the text is set, so the background and color stay as item_sub defines them, since
     * nothing here changes them.
     */
    override fun onBindViewHolder(holder: SubHolder, position: Int) {
        holder.tv_sub_name.setText(dataList[position].subjectName)

    }

}
