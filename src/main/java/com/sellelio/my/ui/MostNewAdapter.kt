/*
 * Renders student dimension scores, and each row shows the name, the score as text with a unit
 * suffix, and a horizontal progress bar filled to the score. Rows cycle through four text colors
 * and matching progress drawables by position, so neighbouring rows differ. The adapter only reads
 * normList, so the caller owns the list and must notify the adapter after changing it.
 */
package com.sellelio.my.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.my.R

class MostNewAdapter(var normList: List<StudentArchivesActivity.StudentDimension>) :
    RecyclerView.Adapter<MostNewAdapter.NormHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_most_new, parent, false)
        return NormHolder(itemView)
    }

    override fun getItemCount(): Int {
        return normList.size
    }

    override fun onBindViewHolder(holder: NormHolder, position: Int) {
        val dimension = normList[position]
        // The style cycle has length 4. Position 5 gives 5 % 4 = 1, the primary color with
        // drawable 1. Position 7 gives 3, which falls to the else branch with drawable 3.
        // Positions 0, 4 and 8 use the accent color with drawable 4.
        when (position % 4) {
            0 -> {
                // Each branch sets both the color and the drawable, so a recycled holder never
                // keeps the styling of the row it showed before.
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.skin_colorAccent
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(
                        R.drawable.progress_horizontal_confident4
                    )
            }

            1 -> {
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.skin_colorPrimary
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(
                        R.drawable.progress_horizontal_confident1
                    )
            }

            2 -> {
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.colorConfident2
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(
                        R.drawable.progress_horizontal_confident2
                    )
            }

            else -> {
                holder.tv_confident_score.setTextColor(
                    holder.tv_confident_score.context.getColor(
                        R.color.colorConfident3
                    )
                )
                holder.progress_confident.progressDrawable =
                    holder.progress_confident.context.getDrawable(
                        R.drawable.progress_horizontal_confident3
                    )
            }
        }
        // The score is shown as an integer followed by the unit character.
        holder.tv_confident_score.text = dimension.score.toString() + "分"
        holder.tv_confident.text = dimension.name.toString()
        // ProgressBar clamps the value to its range, so a score above the layout's max shows as a
        // full bar and a negative score as an empty one.
        holder.progress_confident.progress = dimension.score
    }

    inner class NormHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_confident_score: TextView
        var tv_confident: TextView
        var progress_confident: ProgressBar

        init {
            tv_confident_score = itemView.findViewById(R.id.tv_confident_score)
            tv_confident = itemView.findViewById(R.id.tv_confident)
            progress_confident = itemView.findViewById(R.id.progress_confident)
        }
    }
}
