/*
 * Drives an expandable list of evaluation groups: each group row can show a mission title, and
 * each child row shows one appraisal dimension with a row of score radio buttons. Both row types
 * reuse inflated views through holders kept in the view tag. When the teacher checks a score, the
 * adapter rewrites the isCheck flags on that dimension's score list inside dataList so that only
 * the chosen score is flagged, then notifies the caller. The adapter reads and writes the objects
 * in the list it was given, so the caller can read selections straight from that list.
 */
package com.sellelio.course.timetable.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.sellelio.common.utils.DensityUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaluateStudentModel

/**
 * onCheckedChangeListener is invoked after every score selection, at a point where dataList
 * already holds the new isCheck flags.
 */
class ExpandaDimensAdapter(var dataList: MutableList<EvaluateStudentModel.AppraiseGroup2>, var onCheckedChangeListener: OnCheckedChangeListener) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return dataList[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean, convertView: View?,
        parent: ViewGroup?
    ): View? {
        var convertView = convertView
        var holder: GroupViewHolder?
        if (convertView == null) {
            convertView =
                LayoutInflater.from(parent?.context).inflate(R.layout.item_appraise_group, parent, false)
            holder = GroupViewHolder()
            holder.tv_group_title = convertView!!.findViewById(R.id.tv_group_title)
            convertView.tag = holder
        } else {
            holder = convertView.tag as GroupViewHolder
        }
        // Only courseType 1 shows missionName; any other value hides the title and clears it so a
        // recycled row keeps no earlier text.
        if (dataList[groupPosition].courseType == 1){
            holder?.tv_group_title?.visibility = View.VISIBLE
            holder?.tv_group_title?.text = dataList[groupPosition].missionName
        } else {
            holder?.tv_group_title?.visibility = View.GONE
            holder?.tv_group_title?.text = ""
        }
        return convertView
    }

    inner class GroupViewHolder {
        var tv_group_title: TextView? = null
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // If appriseDimensions is null, the !! throws instead of reporting 0 children.
        return dataList[groupPosition].appriseDimensions?.size!!
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return dataList[groupPosition]!!.appriseDimensions!![childPosition]
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
        parent: ViewGroup?
    ): View? {
        var convertView = convertView
        val holder: ChildViewHolder?
        if (convertView == null) {
            convertView =
                LayoutInflater.from(parent?.context).inflate(R.layout.item_appraise_child, parent, false)
            holder = ChildViewHolder()
            holder.tv_child_title = convertView!!.findViewById<View>(R.id.tv_child_title) as TextView
            holder.radioGroup = convertView.findViewById<View>(R.id.radio_group) as RadioGroup
            convertView.tag = holder
        } else {
            holder = convertView.tag as ChildViewHolder
        }
        val bean = dataList[groupPosition]!!.appriseDimensions!![childPosition]
        holder.tv_child_title?.text = bean?.subordinateName
        // A recycled row still holds the previous bind's buttons, so they are removed before one
        // button is added for each score.
        holder.radioGroup?.removeAllViews()
        for (scoreBean in dataList[groupPosition]!!.appriseDimensions!![childPosition]!!.appriseScoreList!!) {
            val radioButton = RadioButton(holder.tv_child_title?.context)
            // Zero width with weight 1 shares the group's width equally, e.g. four scores each get
            // a quarter of the row.
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            )

            radioButton.layoutParams = params
            val drawable: Drawable? = holder.tv_child_title?.context?.getDrawable(R.drawable.radio_score)
            if (null != drawable) {
                // setCompoundDrawables draws with the bounds already set on the drawable, so it is
                // sized here to an 18dp square.
                drawable.setBounds(0, 0, DensityUtils.dp2px(holder.tv_child_title?.context, 18f), DensityUtils.dp2px(holder.tv_child_title?.context, 18f))
            }
            // Clearing the button drawable removes the default radio circle, leaving only the left
            // compound drawable as the indicator.
            radioButton.setButtonDrawable(null as Drawable?)
            radioButton.setCompoundDrawables(drawable, null, null, null)
            radioButton.setBackgroundResource(R.color.common_white)
            radioButton.text = scoreBean!!.score.toString() + "分"
            // The tag carries the score id, which the checked-change listener compares against
            // each score's id.
            radioButton.tag = scoreBean.id
            radioButton.setPadding(32, 0, 0, 0)
            holder.radioGroup?.addView((radioButton))
            // The listener is cleared before restoring isChecked so that rebinding from the model
            // does not fire the callback and rewrite the flags.
            holder.radioGroup?.setOnCheckedChangeListener(null)
            radioButton.isChecked = scoreBean.isCheck == true
            // This is reattached on every loop pass, so the group ends up with one listener that
            // captures this bind's groupPosition and childPosition.
            holder.radioGroup?.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // RadioGroup assigns an id to each added button, so checkedId finds the
                    // pressed button and, through its tag, its score id.
                    val radioButton: RadioButton? = group?.findViewById(checkedId)
                    // Only the score whose id matches the checked button's tag stays checked
                    for (i in 0 until dataList[groupPosition].appriseDimensions!![childPosition]!!.appriseScoreList!!.size) {
                        if(dataList[groupPosition].appriseDimensions!![childPosition]!!.appriseScoreList!![i].id != radioButton?.tag){
                            dataList[groupPosition].appriseDimensions!![childPosition]!!.appriseScoreList!![i].isCheck = false
                        } else {
                            dataList[groupPosition].appriseDimensions!![childPosition]!!.appriseScoreList!![i].isCheck = true
                        }
                    }
                    // This is called after the loop so the listener sees the updated flags.
                    onCheckedChangeListener.onCheckedChange()
                }
            })
        }
        return convertView!!
    }

    inner class ChildViewHolder {
        var tv_child_title: TextView? = null
        var radioGroup: RadioGroup? = null
    }

    override fun getGroupCount(): Int {
        return dataList.size
    }

    /**
     * Child ids are only the position within the group, e.g. the third dimension of every group
     * gets id 2.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    interface OnCheckedChangeListener {
        fun onCheckedChange()
    }
}
