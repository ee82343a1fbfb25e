/*
 * Shows one row per evaluation dimension: the dimension's name and a row of radio buttons, one per
 * entry in its score list, rebuilt on every bind. When a button in a row is checked, the holder
 * reads an integer score from that button's tag. It then passes the group, that score and the
 * row's layout position to onCheckedScoreListener. The listener must be assigned before the user
 * can check any button.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.utils.DensityUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaluateStudentModel

class DimensAdapter2(var dimensionList: List<EvaluateStudentModel.Dimension>) : RecyclerView.Adapter<DimensAdapter2.ViewHolder>() {

    open interface OnCheckedScoreListener{
        /**
         * 每个维度的评分
         * @param group 评分所在的 RadioGroup
         * @param checkedScore 评分
         * @param pos 维度位置
         */
        fun onCheckScore(group: RadioGroup,checkedScore: Int,pos: Int)
    }

    /**
     * Being lateinit, reading this before it is assigned throws, so it must be set before any row
     * can be checked.
     */
    lateinit var onCheckedScoreListener: OnCheckedScoreListener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var group_dimen: RadioGroup = itemView.findViewById(R.id.group_dimen)
        var tv_dimen_name: TextView = itemView.findViewById(R.id.tv_dimen_name)

        init {
            // Registered once per holder in init, not per bind, so each recycled row keeps the
            // same listener while its buttons are replaced.
            group_dimen.setOnCheckedChangeListener { group, checkedId ->
                 Integer.parseInt("分".toRegex().replace(itemView.findViewById<RadioButton>(checkedId).text,""))
                // The score comes from the checked button's tag, parsed with parseInt, so a
                // missing or non-numeric tag throws here.
                val checkedScore= Integer.parseInt(itemView.findViewById<RadioButton>(checkedId).tag.toString())
                // layoutPosition is the row's current position, used as the dimension index in
                // dimensionList.
                onCheckedScoreListener.onCheckScore(group, checkedScore,layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dimen, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dimensionList.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val dimension = dimensionList[position]

       val scoreList= dimension.scoreList

        holder.tv_dimen_name.text = dimension.name

        // Recycled holders still carry the previous dimension's buttons, so they are cleared
        // before new ones are added.
        holder.group_dimen.removeAllViews()
        scoreList.forEach {
            val radioButton = RadioButton(holder.group_dimen.context)
                radioButton.apply {
                    // Zero width with weight 1 shares the row equally, so five scores each get a
                    // fifth of the width.
                    layoutParams=
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                }

            val drawable = holder.group_dimen.context.getDrawable(R.drawable.radio_score)
            // setCompoundDrawables uses the bounds as given, so an unbounded drawable would not
            // appear; here it is an 18dp square.
            drawable?.setBounds(0,0,DensityUtils.dp2px(holder.group_dimen.context,18F), DensityUtils.dp2px(holder.group_dimen.context,18F))
                // Clearing the default button drawable leaves the left compound drawable as the
                // only check indicator.
                radioButton.buttonDrawable = null
                radioButton.setCompoundDrawables(drawable,null,null,null)
                radioButton.setBackgroundResource(R.color.common_white)
                // The left padding is 16 raw pixels, not dp.
                radioButton.setPadding(16,0,0,0)
                holder.group_dimen.addView(radioButton)
        }
    }
}
