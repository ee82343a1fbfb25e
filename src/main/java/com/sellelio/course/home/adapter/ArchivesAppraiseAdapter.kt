/*
 * Shows ability scores as rows, each with a name label and a progress bar driven by the same
 * score; RecyclerView asks getItemCount for the row count, inflates item_class_appraise in
 * onCreateViewHolder and fills each row in onBindViewHolder.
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
 * normList is read on every bind, so a reassigned or edited list appears only after a notify call.
 */
class ArchivesAppraiseAdapter(var normList: List<AppraiseModel.RadarData>) :
    RecyclerView.Adapter<ArchivesAppraiseAdapter.NormHolder>() {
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
        // The label is the name followed by the toInt() score in brackets, and the bar gets that
        // same number.
        holder.tv_ability.text = data.name + "(" + data.score.toInt() + ")"
        // ProgressBar clamps the value to its own min and max, but the label still shows the
        // number as given.
        holder.progress_ability.progress = data.score.toInt()
    }
}
