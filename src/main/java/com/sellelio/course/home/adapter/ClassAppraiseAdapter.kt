/*
 * Lists ability scores from RadarData, one row per entry, with a name label and a progress bar
 * filled from the score. Rows are inflated from item_class_appraise and filled in
 * onBindViewHolder.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.AppraiseModel

/**
 * The list is read on every bind, so changes to it appear only after a notify call.
 */
class ClassAppraiseAdapter(var normList: List<AppraiseModel.RadarData>) :
    RecyclerView.Adapter<ClassAppraiseAdapter.NormHolder>() {
    inner class NormHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_ability: TextView = itemView.findViewById(R.id.tv_ability)
        var progress_ability: ProgressBar = itemView.findViewById(R.id.progress_ability)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormHolder {
        return NormHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_class_appraise, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return normList.size
    }

    override fun onBindViewHolder(holder: NormHolder, position: Int) {
        var data = normList[position]
        // Example: a name of "Reading" with a toInt() score of 80 shows "Reading(80)", and the bar
        // is set to 80.
        holder.tv_ability.text = data.name + "(" + data.score.toInt() + ")"
        // ProgressBar clamps this value to its own min and max, while the label keeps the
        // unclamped number.
        holder.progress_ability.progress = data.score.toInt()
    }
}
