/*
 * Provides a bubble-shaped menu of four image buttons, each with a label. init inflates the layout
 * into this view and caches the views in a ViewHolder. When checkPosition is 0 to 3, init also
 * tints the matching button and label in a color that depends on whether the user is a student.
 * Taps go to the listener set through setButtonClickListener as one-based numbers 1 to 4, while
 * checkPosition counts from 0.
 */
package com.sellelio.live.ui.course.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cpiz.android.bubbleview.BubbleFrameLayout
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.live.R

import org.jetbrains.anko.textColor

class CustomOperateDialog : BubbleFrameLayout, View.OnClickListener {
    /**
     * The default of -1 matches no branch in init, so no button is highlighted.
     */
    private var checkPosition: Int = -1

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * checkPosition must be assigned before init, because init reads it once to pick the
     * highlighted button; for example, checkPosition 2 tints sub3 and tv3.
     */
    constructor(context: Context, checkPosition: Int) : super(context) {
        this.checkPosition = checkPosition
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private var mViewHolder: ViewHolder? = null

    fun init(context: Context) {
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // rootView is this dialog itself.
        val rootView: View = LayoutInflater.from(context)
            .inflate(R.layout.item_bottom_menu_layout, this)
        mViewHolder = ViewHolder(rootView)
        mViewHolder!!.sub1.setOnClickListener(this)
        mViewHolder!!.sub2.setOnClickListener(this)
        mViewHolder!!.sub3.setOnClickListener(this)
        mViewHolder!!.sub4.setOnClickListener(this)
        when (checkPosition) {
            0 -> {
                mViewHolder?.sub1?.imageTintList = ColorStateList.valueOf(getMyColor())
                mViewHolder?.tv1?.textColor = getMyColor()
            }
            1 -> {
                mViewHolder?.sub2?.imageTintList = ColorStateList.valueOf(getMyColor())
                mViewHolder?.tv2?.textColor = getMyColor()
            }
            2 -> {
                mViewHolder?.sub3?.imageTintList = ColorStateList.valueOf(getMyColor())
                mViewHolder?.tv3?.textColor = getMyColor()
            }
            3 -> {
                mViewHolder?.sub4?.imageTintList = ColorStateList.valueOf(getMyColor())
                mViewHolder?.tv4?.textColor = getMyColor()
            }
            else -> {

            }
        }
    }

    /**
     * Returns one of two fixed colors depending on MyMMkvUtils.isStudent(), which is checked again
     * on each call.
     */
    private fun getMyColor(): Int {
        return if (MyMMkvUtils.isStudent()) Color.parseColor("#F39800") else Color.parseColor(
            "#2F59FE"
        )
    }

    private var mListener: OnClickCustomButtonListener? = null

    /**
     * With no listener set, taps are dropped; otherwise sub1 to sub4 report 1 to 4, one higher
     * than the checkPosition index of the same button.
     */
    override fun onClick(v: View) {
        if (mListener == null) {
            return
        }
        when (v.id) {
            R.id.sub1 -> {
                mListener!!.onClick(1)

            }
            R.id.sub2 -> {
                mListener!!.onClick(2)

            }
            R.id.sub3 -> {
                mListener!!.onClick(3)

            }
            R.id.sub4 -> {
                mListener!!.onClick(4)

            }
        }
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null turns
     * click reporting off.
     */
    fun setButtonClickListener(l: OnClickCustomButtonListener?) {
        mListener = l
    }

    interface OnClickCustomButtonListener {
        fun onClick(position: Int)
    }

    /**
     * Looks up each view once so that init and later code reuse the same references instead of
     * repeating findViewById.
     */
    private class ViewHolder(rootView: View) {
        var sub1: ImageView = rootView.findViewById(R.id.sub1)
        var sub2: ImageView = rootView.findViewById(R.id.sub2)
        var sub3: ImageView = rootView.findViewById(R.id.sub3)
        var sub4: ImageView = rootView.findViewById(R.id.sub4)
        var tv1: TextView = rootView.findViewById(R.id.tv1)
        var tv2: TextView = rootView.findViewById(R.id.tv2)
        var tv3: TextView = rootView.findViewById(R.id.tv3)
        var tv4: TextView = rootView.findViewById(R.id.tv4)
    }
}
