/*
 * Shows a list of named scores as rows, each with a label, a score text and a horizontal progress
 * bar. RecyclerView asks onCreateViewHolder for a row view, NormHolder looks up its three child
 * views once, and onBindViewHolder fills them from the list entry at that position. The text
 * colour and bar drawable come from four fixed styles chosen by row position, so an item's look
 * depends on where it sits, not on its data.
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
 * normList is read on every bind and count call; assigning a new list here does not by itself
 * redraw the rows.
 */
class MostNewAdapter(var normList: List<AppraiseModel.StudentDimensionBean>) :
    RecyclerView.Adapter<MostNewAdapter.NormHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormHolder {
        return NormHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_most_new,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return normList.size
    }

    override fun onBindViewHolder(holder: NormHolder, position: Int) {
        val dimensionBean = normList[position]
        // Colour and progress style cycle every four items
        when (position % 4) {
            // Example: position 5 gives 5 % 4 = 1, so the sixth row gets skin_colorPrimary and
            // progress_horizontal_confident1; remainder 0 maps to confident4, 1 to confident1, 2
            // to confident2 and 3 to confident3.
            0 -> {
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.skin_colorAccent
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(R.drawable.progress_horizontal_confident4)
            }
            1 -> {
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.skin_colorPrimary
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(R.drawable.progress_horizontal_confident1)
            }
            2 -> {
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.colorConfident2
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(R.drawable.progress_horizontal_confident2)
            }
            else -> {
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.colorConfident3
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(R.drawable.progress_horizontal_confident3)
            }
        }

        // The same score sets both the text, shown with the 分 suffix, and the bar's progress.
        holder.tv_confident_score.text = "${dimensionBean.score}分"
        // Kotlin's toString() on a null name gives the text "null" rather than throwing.
        holder.tv_confident.text = dimensionBean.name.toString()
        holder.progress_confident.progress = dimensionBean.score
    }

    /**
     * The view lookups run once per created holder, so each bind only sets values on cached views.
     */
    inner class NormHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_confident_score: TextView = itemView.findViewById(R.id.tv_confident_score)
        var tv_confident: TextView = itemView.findViewById(R.id.tv_confident)
        var progress_confident: ProgressBar = itemView.findViewById(R.id.progress_confident)
    }
}
