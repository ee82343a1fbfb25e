/*
 * Shows one label in a personal header whose size can be switched between two presets. init
 * inflates the layout into this view, applies a background chosen by MyMMkvUtils.isStudent() and
 * caches the center text view. setMiddle and setMini then resize the inflated root and its text,
 * and setUserLabels writes the trimmed label.
 */
package com.sellelio.common.views.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cpiz.android.bubbleview.Utils
import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils

/*
* 名字标签：个人
* */
class PersonalHeadView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /** 用户名 */
    private var tv_center: TextView? = null

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_personal_head_layout, this)
        if (MyMMkvUtils.isStudent()) {
            view.findViewById<View>(R.id.mConstraintLayout)
                .setBackgroundResource(R.drawable.bg_shap_personal_student)
        } else {
            view.findViewById<View>(R.id.mConstraintLayout)
                .setBackgroundResource(R.drawable.bg_shap_personal)
        }
        tv_center = view.findViewById(R.id.tv_center)
    }

    /**
     * Edits the existing layout params of the inflated root in place to a 50 by 50 dp square,
     * which Utils.dp2px converts to pixels.
     */
    fun setMiddle() {
        this.findViewById<ConstraintLayout>(R.id.mConstraintLayout).layoutParams.width =
            Utils.dp2px(50)
        this.findViewById<ConstraintLayout>(R.id.mConstraintLayout).layoutParams.height =
            Utils.dp2px(50)
        // TextView.setTextSize(Float) reads its argument as sp, so the value is given in sp.
        tv_center?.textSize = 18f
    }

    /**
     * Smaller preset of 40 by 40 dp. Whichever of setMiddle or setMini runs last sets the size and
     * text size.
     */
    fun setMini() {
        this.findViewById<ConstraintLayout>(R.id.mConstraintLayout).layoutParams.width =
            Utils.dp2px(40)
        this.findViewById<ConstraintLayout>(R.id.mConstraintLayout).layoutParams.height =
            Utils.dp2px(40)
        // Same sp text size handling as setMiddle, applied to 14.
        tv_center?.textSize = 14f
    }

    @SuppressLint("SetTextI18n")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }


    @Synchronized
    fun setUserLabels(args: String?) {
        // A null argument changes nothing. Otherwise the text becomes subStr's result, the label's
        // last two characters.
        args?.apply {
            tv_center!!.text = subStr(args)
        }
    }

    /**
     * Text longer than one character returns its last two, so "abcd" gives "cd". One character or
     * empty text comes back unchanged, and null becomes an empty string.
     */
    fun subStr(text: String?): String {
        if (!TextUtils.isEmpty(text)) {
            if (text!!.length > 1) return text.substring(text.length - 2)
        }
        return text ?: ""
    }
}
