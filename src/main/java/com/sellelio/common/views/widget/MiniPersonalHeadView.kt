/*
 * Shows a single label in a small personal header, trimmed to its final two characters. Each
 * constructor runs init, which inflates the layout into this view, sets a background chosen by
 * MyMMkvUtils.isStudent() and caches the center text view that setUserLabels writes to.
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
import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils

/*
* 迷你个人标签
* */
class MiniPersonalHeadView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /** 用户名 */
    private var tv_center: TextView? = null

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mini_personal_head_layout, this)
        if (MyMMkvUtils.isStudent()) {
            view.findViewById<View>(R.id.mConstraintLayout).setBackgroundResource(R.drawable.bg_shap_mini_personal_student)
        } else {
            view.findViewById<View>(R.id.mConstraintLayout).setBackgroundResource(R.drawable.bg_shap_mini_personal)
        }
        tv_center = view.findViewById(R.id.tv_center)
    }

    @SuppressLint("SetTextI18n")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }


    @Synchronized
    fun setUserLabels(args: String?) {
        // A null argument leaves the current text. An empty string is written through and clears
        // it.
        args?.apply {
            tv_center?.text = subStr(args)
        }
    }

    /**
     * Text longer than one character returns its last two, so "abcd" gives "cd". Shorter text is
     * returned as is, and null becomes empty.
     */
    fun subStr(text: String?): String {
        if (!TextUtils.isEmpty(text)) {
            if (text!!.length > 1) return text.substring(text.length - 2)
        }
        return text ?: ""
    }
}
