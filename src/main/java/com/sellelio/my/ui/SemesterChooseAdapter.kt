/*
 * Renders each SemesterCheckBean as a row showing its label, with a checked icon and highlight
 * color when isCheck is true and a plain white image and dark text otherwise. It reads the list it
 * was given directly, so the owner's changes appear only after the owner calls a notify method.
 * Row taps are forwarded to the supplied listener with the row's layout position.
 */
package com.sellelio.my.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.my.R

class SemesterChooseAdapter(var dataList: List<SemesterChooseActivity.SemesterCheckBean>,
                            var onItemClickListener: SchoolAdapter.OnItemClickListener
) : RecyclerView.Adapter<SemesterChooseAdapter.SemesterHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SemesterHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return SemesterHolder(layoutInflater.inflate(R.layout.item_semester_choose, parent, false))
    }


    /**
     * Both branches set the image and color, so a recycled view never keeps the previous row's
     * check state.
     */
    override fun onBindViewHolder(holder: SemesterHolder, position: Int) {
        if (dataList[position].isCheck) {
            holder.iv_check.setImageResource(R.mipmap.stu_checked)
            holder.tv_semester_name.setTextColor(holder.tv_semester_name.context.getColor(R.color.skin_colorPrimaryDark_student))
        } else {
            holder.iv_check.setImageResource(R.color.white)
            holder.tv_semester_name.setTextColor(holder.tv_semester_name.context.getColor(R.color.black333))
        }
        holder.tv_semester_name.text = dataList[position].semesterYear
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class SemesterHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var tv_semester_name: TextView
        var iv_check: ImageView

        init {
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }

            tv_semester_name = itemView.findViewById(R.id.tv_semester_name)
            iv_check = itemView.findViewById(R.id.iv_check)
        }

    }
}
