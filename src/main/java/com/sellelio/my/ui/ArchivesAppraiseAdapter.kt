/*
 * Shows one row per radar ability entry, with the entry's name and score as text and the same
 * score on a progress bar. normList is held by reference, so changes to it appear only after the
 * adapter is notified.
 */
package com.sellelio.my.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.my.R

class ArchivesAppraiseAdapter(var normList: MutableList<StudentArchivesActivity.RadarData>) : RecyclerView.Adapter<ArchivesAppraiseAdapter.NormHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_archives_appraise, parent, false)
        return NormHolder(view)
    }

    override fun getItemCount(): Int {
        return normList.size
    }

    override fun onBindViewHolder(holder: NormHolder, position: Int) {
        val radarData = normList[position]
        // A fractional score is truncated by toInt. For example, a score of 87.9 reads "name(87)",
        // and the bar gets the same 87.
        holder.tv_ability.setText(radarData.name + "(" + radarData.score.toInt() + ")")
        // ProgressBar clamps values outside 0..max, and max comes from the item layout rather than
        // from this code.
        holder.progress_ability.progress = radarData.score.toInt()
    }

    inner class NormHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_ability: TextView = itemView.findViewById(R.id.tv_ability)
        var progress_ability: ProgressBar = itemView.findViewById(R.id.progress_ability)
    }
}
