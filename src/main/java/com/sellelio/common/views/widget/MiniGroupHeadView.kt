/*
 * Shows up to four short labels in a group header, choosing which of seven text views and three
 * Groups are visible by how many labels are passed. Each constructor runs init, which inflates the
 * layout into this view, picks a background from MyMMkvUtils.isStudent() and caches the child
 * views in the nullable fields. setUserLabels arranges one to four labels and trims each to its
 * final character, except the one-label case. setUserLabel shows a single centered label trimmed
 * to its final two characters. Both setters only change views looked up in init, so init must have
 * run first.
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
import androidx.constraintlayout.widget.Group
import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils

/*
* 迷你群标签
* */
class MiniGroupHeadView : ConstraintLayout {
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
    private var tv_left_top: TextView? = null
    private var tv_left_bottom: TextView? = null
    private var tv_right_top: TextView? = null
    private var tv_right_bottom: TextView? = null
    private var tv_left_center: TextView? = null
    private var tv_right_center: TextView? = null
    private var tv_center: TextView? = null
    /**
     * Group views whose visibility is set as a block in each layout case; ConstraintLayout applies
     * a Group's visibility to the views it references.
     */
    private var g_l1: Group? = null
    private var g_l2: Group? = null
    private var g_l3: Group? = null

    /**
     * Inflating with this as root attaches the layout as children of this view and returns this
     * view, so the findViewById calls below search the inflated tree. A missing id leaves its
     * field null, and the setters reach every field through ?., so such a view is skipped.
     */
    private fun init(context: Context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_mini_group_head_layout, this)
        // The background is chosen once here; a later change in what isStudent() returns does not
        // restyle an existing view.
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

    @SuppressLint("SetTextI18n")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }


    /**
     * Locks on this instance, the same monitor as setUserLabel, so the two setters never
     * interleave their visibility changes.
     */
    @Synchronized
    fun setUserLabels(args: List<String>?) {
        // A null list changes nothing. Labels past the list's size default to empty strings, so
        // label1 to label4 can be read without bounds checks.
        args?.apply {
            val label1: String = if (size > 0) get(0) else ""
            val label2: String = if (size > 1) get(1) else ""
            val label3: String = if (size > 2) get(2) else ""
            val label4: String = if (size > 3) get(3) else ""
            // A list of zero or more than four items matches no branch and leaves every view as it
            // was.
            when (size) {
                // One label hides everything but tv_center and shows the label's final two
                // characters, the same result setUserLabel gives.
                1 -> {

                    tv_left_top?.visibility = View.GONE
                    tv_left_center?.visibility = View.GONE
                    tv_left_bottom?.visibility = View.GONE
                    tv_right_top?.visibility = View.GONE
                    tv_right_center?.visibility = View.GONE
                    tv_right_bottom?.visibility = View.GONE
                    g_l1?.visibility = View.GONE
                    g_l2?.visibility = View.GONE
                    g_l3?.visibility = View.GONE
                    tv_center?.visibility = View.VISIBLE

                    tv_center?.text = subStrOne(label1)
                }

                // Two labels sit side by side in the center row, each cut by subStr to its last
                // character, so "abc" shows "c". An empty label keeps whatever text that view held
                // before.
                2 -> {
                    tv_left_top?.visibility = View.GONE
                    tv_left_center?.visibility = View.VISIBLE
                    tv_left_bottom?.visibility = View.GONE
                    tv_right_top?.visibility = View.GONE
                    tv_right_center?.visibility = View.VISIBLE
                    tv_right_bottom?.visibility = View.GONE
                    g_l1?.visibility = View.VISIBLE
                    g_l2?.visibility = View.GONE
                    g_l3?.visibility = View.GONE
                    tv_center?.visibility = View.GONE

                    if (!TextUtils.isEmpty(label1)) {
                        tv_left_center?.text = subStr(label1)
                    }

                    if (!TextUtils.isEmpty(label2)) {
                        tv_right_center?.text = subStr(label2)
                    }
                }
                // Three labels put the first at left center and stack the second and third on the
                // right, with g_l1 and g_l3 shown.
                3 -> {
                    tv_left_top?.visibility = View.GONE
                    tv_left_center?.visibility = View.VISIBLE
                    tv_left_bottom?.visibility = View.GONE
                    tv_right_top?.visibility = View.VISIBLE
                    tv_right_center?.visibility = View.GONE
                    tv_right_bottom?.visibility = View.VISIBLE
                    g_l1?.visibility = View.VISIBLE
                    g_l2?.visibility = View.GONE
                    g_l3?.visibility = View.VISIBLE
                    tv_center?.visibility = View.GONE

                    if (!TextUtils.isEmpty(label1)) {
                        tv_left_center?.text = subStr(label1)
                    }

                    if (!TextUtils.isEmpty(label2)) {
                        tv_right_top?.text = subStr(label2)
                    }
                    if (!TextUtils.isEmpty(label3)) {
                        tv_right_bottom?.text = subStr(label3)
                    }
                }
                // Four labels fill a two by two grid in list order: left top, right top, left
                // bottom, right bottom, with g_l1 and g_l2 shown.
                4 -> {
                    tv_left_top?.visibility = View.VISIBLE
                    tv_left_center?.visibility = View.GONE
                    tv_left_bottom?.visibility = View.VISIBLE
                    tv_right_top?.visibility = View.VISIBLE
                    tv_right_center?.visibility = View.GONE
                    tv_right_bottom?.visibility = View.VISIBLE
                    g_l1?.visibility = View.VISIBLE
                    g_l2?.visibility = View.VISIBLE
                    g_l3?.visibility = View.GONE
                    tv_center?.visibility = View.GONE

                    if (!TextUtils.isEmpty(label1)) {
                        tv_left_top?.text = subStr(label1)
                    }

                    if (!TextUtils.isEmpty(label2)) {
                        tv_right_top?.text = subStr(label2)
                    }
                    if (!TextUtils.isEmpty(label3)) {
                        tv_left_bottom?.text = subStr(label3)
                    }
                    if (!TextUtils.isEmpty(label4)) {
                        tv_right_bottom?.text = subStr(label4)
                    }
                }
            }

        }
    }

    @Synchronized
    fun setUserLabel(args: String) {
        // An empty string returns without touching any view, so the labels shown before stay
        // visible.
        if (!TextUtils.isEmpty(args)) {

            tv_left_top?.visibility = View.GONE
            tv_left_center?.visibility = View.GONE
            tv_left_bottom?.visibility = View.GONE
            tv_right_top?.visibility = View.GONE
            tv_right_center?.visibility = View.GONE
            tv_right_bottom?.visibility = View.GONE
            g_l1?.visibility = View.GONE
            g_l2?.visibility = View.GONE
            g_l3?.visibility = View.GONE
            tv_center?.visibility = View.VISIBLE

            tv_center?.text = subStrOne(args)

        }
    }

    /**
     * Text longer than one character keeps only its last one, so "abcd" becomes "d". A single
     * character is returned unchanged and null becomes an empty string.
     */
    private fun subStr(text: String?): String {
        if (!TextUtils.isEmpty(text)) {
            if (text!!.length > 1) return text.substring(text.length - 1)
        }
        return text ?: ""
    }

    /**
     * Text longer than one character keeps its last two, so "abcd" becomes "cd". A single
     * character is returned as is, and null or empty text yields an empty string.
     */
    private fun subStrOne(text: String?): String {
        if (!TextUtils.isEmpty(text)) {
            if (text!!.length > 1) return text.substring(text.length - 2)
        }
        if (!TextUtils.isEmpty(text)) {
            if (text!!.length == 1) return text
        }
        return ""
    }
}
