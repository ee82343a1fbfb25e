/*
 * Shows one row per evaluation dimension, each with its name and a radio group holding one button
 * per entry in the dimension's scoreList. Each holder installs its group's checked-change listener
 * once, at creation. On every change the listener reads the checked button's tag as an integer and
 * reports it with the row position through onCheckedScoreListener. The host must assign that
 * listener before any selection is made. Each bind rebuilds the group's buttons.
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

class DimensAdapter(var dimensionList: MutableList<EvaluateStudentModel.Dimension>) : RecyclerView.Adapter<DimensAdapter.ViewHolder>() {


    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and the
     * first checked change reads it.
     */
    lateinit var onCheckedScoreListener: OnCheckedScoreListener


    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var group_dimen: RadioGroup
        var tv_dimen_name: TextView

        init {
            group_dimen = itemView.findViewById(R.id.group_dimen)
            tv_dimen_name = itemView.findViewById(R.id.tv_dimen_name)
            group_dimen.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    val checkedRadioButtonId = itemView.findViewById<RadioButton>(checkedId)

                    // Strips every "分" from the button label and parses the rest, so "5分" gives 5.
                    // Text that is not numeric throws NumberFormatException.
                    val score: Int = Integer.parseInt( "分".toRegex().replace(checkedRadioButtonId.text.toString(),""))

                    // The button's tag must hold an integer string. This value, not the parsed
                    // label, is what the listener receives as score.
                    var scoreId: Int = Integer.parseInt(itemView.findViewById<RadioButton>(checkedId).tag.toString())
                    onCheckedScoreListener.onCheckScore(group!!,scoreId,layoutPosition)



                }

            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DimensAdapter.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_dimen, parent, false)
        return ViewHolder(view)
    }

    /**
     * dimensionList is a public var, so replacing or changing it needs a notify call before the
     * row count is reread.
     */
    override fun getItemCount(): Int {
        return dimensionList.size
    }

    /**
     * Buttons from any earlier bind are removed before this row's buttons are added.
     */
    override fun onBindViewHolder(holder: DimensAdapter.ViewHolder, position: Int) {

        var dimension = dimensionList[position]
        var scoreList = dimension.scoreList

        holder.tv_dimen_name.text = dimension.name
        holder.group_dimen.removeAllViews()

        for (score in scoreList) {
            var radioButton = RadioButton(holder.group_dimen.context)
            // Zero width with weight 1 makes every button take an equal share of the row.
            var layoutParams = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1f)
            radioButton.layoutParams = layoutParams
            var drawable = holder.group_dimen.context.getDrawable(R.drawable.radio_score)
            // setCompoundDrawables draws with the bounds as set, so this 18dp square is what gives
            // the icon a visible size.
            drawable?.setBounds(0,0,DensityUtils.dp2px(holder.group_dimen.context,18f),DensityUtils.dp2px(holder.group_dimen.context,18f))
            // Clearing the default button drawable leaves the left compound drawable as the only
            // check indicator.
            radioButton.buttonDrawable = null
            radioButton.setCompoundDrawables(drawable, null, null, null)
            radioButton.setBackgroundResource(R.color.common_white)
            radioButton.setPadding(16,0,0,0)
            holder.group_dimen.addView(radioButton)
        }
    }


    /**
     * Called with the group, the integer from the checked button's tag, and the row's layout
     * position.
     */
    interface OnCheckedScoreListener {
        fun onCheckScore(
            group: RadioGroup,score: Int, position: Int)
    }
}
