/*
 * Draws a tappable checkbox icon and reports user toggles to an optional listener. Each
 * constructor inflates the layout and paints the initial unchecked state. A tap on the icon flips
 * the flag, repaints, and then calls the listener. The programmatic setter only repaints. When
 * checked, the icon is tinted with a role colour chosen by MyMMkvUtils.isStudent() each time it is
 * repainted.
 */
package com.sellelio.common.views.check

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils

class CommonCheckBox : FrameLayout, View.OnClickListener {

    /**
     * Starts false, so the setState call in initView always draws the unchecked icon first.
     */
    private var isChecked = false
    private var checkListener: CheckListener? = null


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * The layout must be inflated before setState runs, because setState looks up iv_checked
     * inside this view.
     */
    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_check_box_layout, this)
        setState()
        // Only the icon is clickable, so taps elsewhere in this FrameLayout do not toggle the box.
        findViewById<ImageView>(R.id.iv_checked).setOnClickListener(this)
    }

    /**
     * This setter stores the flag and redraws the icon, without notifying the listener.
     */
    fun isChecked(isChecked: Boolean) {
        this.isChecked = isChecked
        setState()
    }

    fun isChecked(): Boolean {
        return isChecked
    }


    /**
     * The flag is flipped and the icon repainted before the listener runs, so the listener
     * receives the new value, for example false becomes true and checkCall(true) is made.
     */
    override fun onClick(v: View?) {
        isChecked = !isChecked
        setState()
        checkListener?.checkCall(isChecked)
    }


    private fun setState() {

        // Unchecked clears any earlier tint, so a previously tinted checked icon does not keep its
        // colour.
        if (!isChecked) {
            findViewById<ImageView>(R.id.iv_checked).setImageResource(R.drawable.skin_checkbox_uncheck)
            findViewById<ImageView>(R.id.iv_checked).imageTintList = null
        } else {
            findViewById<ImageView>(R.id.iv_checked).setImageResource(R.drawable.skin_checkbox_checked)
            // The role is read on every repaint, so a role change shows on the next toggle or
            // setter call.
            if (MyMMkvUtils.isStudent()) {
                findViewById<ImageView>(R.id.iv_checked).imageTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Utils.getApp(),
                            R.color.skin_colorPrimary_student
                        )
                    )
            } else {
                findViewById<ImageView>(R.id.iv_checked).imageTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            Utils.getApp(),
                            R.color.skin_colorPrimary_teacher
                        )
                    )

            }

        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setCheckListener(checkListener: CheckListener) {
        this.checkListener = checkListener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Called only from onClick, never from the isChecked setter.
     */
    interface CheckListener {
        fun checkCall(isChecked: Boolean)
    }


}
