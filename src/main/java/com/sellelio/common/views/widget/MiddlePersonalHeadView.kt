/*
 * Header widget that inflates its layout into itself and shows one trimmed label in a single
 * centered text view. The init method runs from each constructor: it picks one of two backgrounds
 * from MyMMkvUtils.isStudent() and caches tv_center, so setUserLabels only has to set text.
 */
package com.sellelio.common.views.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils

/**
 * 个人信息头部UI
 */
class MiddlePersonalHeadView : ConstraintLayout {
    private var tv_center: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_middle_personal_head_layout, this)
        if (MyMMkvUtils.isStudent()) {
            view.findViewById<View>(R.id.mConstraintLayout)
                .setBackgroundResource(R.drawable.bg_shap_personal50_student)
        } else {
            view.findViewById<View>(R.id.mConstraintLayout)
                .setBackgroundResource(R.drawable.bg_shap_personal50)
        }
        tv_center = view.findViewById(R.id.tv_center)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * A null label returns early and leaves the current text. Any other value is trimmed by subStr
     * before it is shown.
     */
    @Synchronized
    fun setUserLabels(mLabels: String?) {
        if (mLabels == null) return
        tv_center?.text = subStr(mLabels)
    }

    /**
     * Strings longer than one character keep their last two characters, so "abcd" becomes "cd". A
     * single character passes through unchanged, and null becomes "".
     */
    fun subStr(str: String?): String {
        return if (!TextUtils.isEmpty(str) && str!!.length > 1) str.substring(str.length - 2) else str ?: ""
    }
}
