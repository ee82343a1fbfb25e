/*
 * Header widget that inflates a fixed layout into itself and arranges up to four short labels in a
 * grid of text views. The init method runs from every constructor, so the child views are cached
 * in the nullable fields before setUserLabels can be called. setUserLabels chooses an arrangement
 * from the list size, switches the text views and groups on or off, and trims each label with
 * subStr or subStrOne before showing it.
 */
package com.sellelio.common.views.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils

/**
 * 自定义标签控件
 */
class MaxGroupHeadView : ConstraintLayout {
    /**
     * Cached children of item_max_group_head_layout. Every later access uses ?., so an id missing
     * from the layout just skips that view.
     */
    private var tv_left_top: TextView? = null
    private var tv_left_bottom: TextView? = null
    private var tv_right_top: TextView? = null
    private var tv_right_bottom: TextView? = null
    private var tv_left_center: TextView? = null
    private var tv_right_center: TextView? = null
    private var tv_center: TextView? = null
    /**
     * Each Group sets the visibility of the views it references in the layout, alongside the text
     * views toggled in setUserLabels.
     */
    private var g_l1: Group? = null
    private var g_l2: Group? = null
    private var g_l3: Group? = null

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

    /**
     * Inflating with this as root adds the layout as children of this view. The background is one
     * of two drawables, chosen by MyMMkvUtils.isStudent().
     */
    private fun init(context: Context) {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_max_group_head_layout, this)
        if (MyMMkvUtils.isStudent()) {
            view.findViewById<View>(R.id.mConstraintLayout)
                .setBackgroundResource(R.drawable.bg_shap_max_group_student)
        } else {
            view.findViewById<View>(R.id.mConstraintLayout)
                .setBackgroundResource(R.drawable.bg_shap_max_group)
        }
        tv_left_top = view.findViewById(R.id.tv_left_top)
        tv_left_bottom = view.findViewById(R.id.tv_left_bottom)
        tv_right_top = view.findViewById(R.id.tv_right_top)
        tv_right_bottom = view.findViewById(R.id.tv_right_bottom)
        tv_left_center = view.findViewById(R.id.tv_left_center)
        tv_right_center = view.findViewById(R.id.tv_right_center)
        tv_center = view.findViewById(R.id.tv_center)
        g_l1 = view.findViewById(R.id.g_l1)
        g_l2 = view.findViewById(R.id.g_l2)
        g_l3 = view.findViewById(R.id.g_l3)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The list size alone picks the arrangement. A null list returns without touching any view. So
     * does an empty list or one with more than four entries, because the when has no branch for
     * those sizes. In every case the previous labels and visibility stay on screen. Within a
     * branch, a null or empty entry keeps its view's old text even though that view's visibility
     * is still set.
     */
    @Synchronized
    fun setUserLabels(mLabels: List<String?>?) {
        if (mLabels == null) return
        // Missing positions default to empty strings, so indexing never runs past the list.
        val type1 = if (mLabels.isNotEmpty()) mLabels[0] else ""
        val type2 = if (mLabels.size > 1) mLabels[1] else ""
        val type3 = if (mLabels.size > 2) mLabels[2] else ""
        val type4 = if (mLabels.size > 3) mLabels[3] else ""
        when (mLabels.size) {
            // Four labels fill the corners: first top-left, second top-right, third bottom-left,
            // fourth bottom-right. For example, ["ab","cd","ef","gh"] shows b, d, f, h.
            4 -> {
                tv_left_top?.visibility = VISIBLE
                tv_left_center?.visibility = GONE
                tv_left_bottom?.visibility = VISIBLE
                tv_right_top?.visibility = VISIBLE
                tv_right_center?.visibility = GONE
                tv_right_bottom?.visibility = VISIBLE
                g_l1?.visibility = VISIBLE
                g_l2?.visibility = VISIBLE
                g_l3?.visibility = GONE
                tv_center?.visibility = GONE

                if (!TextUtils.isEmpty(type1)) {
                    tv_left_top?.text = subStr(type1)
                }
                if (!TextUtils.isEmpty(type2)) {
                    tv_right_top?.text = subStr(type2)
                }
                if (!TextUtils.isEmpty(type3)) {
                    tv_left_bottom?.text = subStr(type3)
                }
                if (!TextUtils.isEmpty(type4)) {
                    tv_right_bottom?.text = subStr(type4)
                }
            }
            // Three labels: the first sits left-center, and the second and third stack on the
            // right, top then bottom.
            3 -> {
                tv_left_top?.visibility = GONE
                tv_left_center?.visibility = VISIBLE
                tv_left_bottom?.visibility = GONE
                tv_right_top?.visibility = VISIBLE
                tv_right_center?.visibility = GONE
                tv_right_bottom?.visibility = VISIBLE
                g_l1?.visibility = VISIBLE
                g_l2?.visibility = GONE
                g_l3?.visibility = VISIBLE
                tv_center?.visibility = GONE
                if (!TextUtils.isEmpty(type1)) {
                    tv_left_center?.text = subStr(type1)
                }
                if (!TextUtils.isEmpty(type2)) {
                    tv_right_top?.text = subStr(type2)
                }
                if (!TextUtils.isEmpty(type3)) {
                    tv_right_bottom?.text = subStr(type3)
                }
            }
            // Two labels sit side by side in the left-center and right-center views.
            2 -> {
                tv_left_top?.visibility = GONE
                tv_left_center?.visibility = VISIBLE
                tv_left_bottom?.visibility = GONE
                tv_right_top?.visibility = GONE
                tv_right_center?.visibility = VISIBLE
                tv_right_bottom?.visibility = GONE
                g_l1?.visibility = VISIBLE
                g_l2?.visibility = GONE
                g_l3?.visibility = GONE
                tv_center?.visibility = GONE

                if (!TextUtils.isEmpty(type1)) {
                    tv_left_center?.text = subStr(type1)
                }
                if (!TextUtils.isEmpty(type2)) {
                    tv_right_center?.text = subStr(type2)
                }
            }
            // A single label goes to tv_center alone and is trimmed by subStrOne, so "abcd" shows
            // "cd". Unlike the other branches, the text is set even when empty, which clears it.
            1 -> {
                tv_left_top?.visibility = GONE
                tv_left_center?.visibility = GONE
                tv_left_bottom?.visibility = GONE
                tv_right_top?.visibility = GONE
                tv_right_center?.visibility = GONE
                tv_right_bottom?.visibility = GONE

                g_l1?.visibility = GONE
                g_l2?.visibility = GONE
                g_l3?.visibility = GONE
                tv_center?.visibility = VISIBLE
                tv_center?.text = subStrOne(type1)
            }
            else -> {
            }
        }
    }

    /**
     * Strings longer than one character are cut to their last character, so "abc" becomes "c". A
     * one-character string passes through unchanged, and null becomes "".
     */
    private fun subStr(str: String?): String {
        return if (!TextUtils.isEmpty(str) && str!!.length > 1) str.substring(str.length - 1) else str ?: ""
    }

    /**
     * Longer strings keep their last two characters, so "abc" becomes "bc". A single character is
     * returned as is, and null or empty yields "".
     */
    private fun subStrOne(str: String?): String {
        return if (!TextUtils.isEmpty(str) && str!!.length > 1) str.substring(str.length - 2) else if (!TextUtils.isEmpty(
                str
            )
        ) {
            if (str!!.length == 1) {
                str
            } else ""
        } else ""
    }
}
