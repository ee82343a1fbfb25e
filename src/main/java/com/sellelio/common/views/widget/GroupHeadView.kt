/*
 * Shows one to four user labels in fixed slot layouts chosen by how many labels are given. init
 * inflates the layout once, picks a role-based background, and caches the text views and the g_l
 * groups. setUserLabels must run after construction, because it dereferences those cached views
 * with !!. For each label count it hides or shows every slot and separator group. It then writes
 * each non-empty label, shortened by subStr to its last character.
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

class GroupHeadView : ConstraintLayout {

    /**
     * Filled once in init from the inflated layout and reused by every setUserLabels call.
     */
    private var tv_left_top: TextView? = null
    private var tv_left_bottom: TextView? = null
    private var tv_right_top: TextView? = null
    private var tv_right_bottom: TextView? = null
    private var tv_left_center: TextView? = null
    private var tv_right_center: TextView? = null
    private var tv_center: TextView? = null
    private var group_one: Group? = null
    private var group_two: Group? = null
    private var group_third: Group? = null
    private var group_four: Group? = null
    /**
     * Separator groups toggled together with the text slots, one visibility pattern for each label
     * count.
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
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {

        val view =
            LayoutInflater.from(context).inflate(R.layout.item_group_head_layout, this)
        // The background is chosen only at inflation, so a later role change does not restyle an
        // existing view.
        if (MyMMkvUtils.isStudent()) {
            view.findViewById<View>(R.id.mConstraintLayout).setBackgroundResource(R.drawable.bg_shap_group_student)
        } else {
            view.findViewById<View>(R.id.mConstraintLayout).setBackgroundResource(R.drawable.bg_shap_group);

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


    /**
     * Locks on this view instance, so concurrent calls run one after another on the same instance.
     */
    @Synchronized
    fun setUserLabels(args: List<String>?) {


        // A null list changes nothing.
        args?.let {

            // Missing positions default to "", which the isEmpty checks below skip.
            val s1 = if (it.size > 0) it[0] else ""
            val s2 = if (it.size > 1) it[1] else ""
            val s3 = if (it.size > 2) it[2] else ""
            val s4 = if (it.size > 3) it[3] else ""


            // Only sizes 1 to 4 match a branch. An empty list or one with five or more labels
            // falls into the empty else branch and leaves every slot as it was.
            when (args.size) {

                // One label: only the centre slot is shown, with every side slot and group hidden.
                1 -> {

                    tv_left_top!!.visibility = View.GONE
                    tv_left_center!!.visibility = View.GONE
                    tv_left_bottom!!.visibility = View.GONE
                    tv_right_top!!.visibility = View.GONE
                    tv_right_center!!.visibility = View.GONE
                    tv_right_bottom!!.visibility = View.GONE
                    g_l1!!.visibility = View.GONE
                    g_l2!!.visibility = View.GONE
                    g_l3!!.visibility = View.GONE
                    tv_center!!.visibility = View.VISIBLE
                    // An empty label leaves the slot's earlier text in place rather than clearing
                    // it.
                    if (!TextUtils.isEmpty(s1)) {
                        tv_center!!.text = subStr(s1)
                    }
                }

                // Two labels: left and right centre slots with g_l1 shown, for example ["A","B"]
                // puts "A" left and "B" right.
                2 -> {

                    tv_left_top!!.visibility = View.GONE
                    tv_left_center!!.visibility = View.VISIBLE
                    tv_left_bottom!!.visibility = View.GONE
                    tv_right_top!!.visibility = View.GONE
                    tv_right_center!!.visibility = View.VISIBLE
                    tv_right_bottom!!.visibility = View.GONE

                    g_l1!!.visibility = View.VISIBLE
                    g_l2!!.visibility = View.GONE
                    g_l3!!.visibility = View.GONE
                    tv_center!!.visibility = View.GONE
                    if (!TextUtils.isEmpty(s1)) {
                        tv_left_center!!.text = subStr(s1)
                    }
                    if (!TextUtils.isEmpty(s2)) {
                        tv_right_center!!.text = subStr(s2)
                    }

                }

                // Three labels: first on the left centre, second and third stacked on the right,
                // with g_l1 and g_l3 shown.
                3 -> {
                    tv_left_top!!.visibility = View.GONE
                    tv_left_center!!.visibility = View.VISIBLE
                    tv_left_bottom!!.visibility = View.GONE
                    tv_right_top!!.visibility = View.VISIBLE
                    tv_right_center!!.visibility = View.GONE
                    tv_right_bottom!!.visibility = View.VISIBLE

                    g_l1!!.visibility = View.VISIBLE
                    g_l2!!.visibility = View.GONE
                    g_l3!!.visibility = View.VISIBLE
                    tv_center!!.visibility = View.GONE
                    if (!TextUtils.isEmpty(s1)) {
                        tv_left_center!!.text = subStr(s1)
                    }
                    if (!TextUtils.isEmpty(s2)) {
                        tv_right_top!!.text = subStr(s2)
                    }
                    if (!TextUtils.isEmpty(s3)) {
                        tv_right_bottom!!.text = subStr(s3)
                    }
                }

                // Four labels fill a 2x2 grid row by row: s1 top-left, s2 top-right, s3
                // bottom-left, s4 bottom-right, with g_l1 and g_l2 shown.
                4 -> {

                    tv_left_top!!.visibility = View.VISIBLE
                    tv_left_center!!.visibility = View.GONE
                    tv_left_bottom!!.visibility = View.VISIBLE
                    tv_right_top!!.visibility = View.VISIBLE
                    tv_right_center!!.visibility = View.GONE
                    tv_right_bottom!!.visibility = View.VISIBLE
                    g_l1!!.visibility = View.VISIBLE
                    g_l2!!.visibility = View.VISIBLE
                    g_l3!!.visibility = View.GONE
                    tv_center!!.visibility = View.GONE
                    if (!TextUtils.isEmpty(s1)) {
                        tv_left_top!!.text = subStr(s1)
                    }
                    if (!TextUtils.isEmpty(s2)) {
                        tv_right_top!!.text = subStr(s2)
                    }
                    if (!TextUtils.isEmpty(s3)) {
                        tv_left_bottom!!.text = subStr(s3)
                    }
                    if (!TextUtils.isEmpty(s4)) {
                        tv_right_bottom!!.text = subStr(s4)
                    }

                }

                else -> {

                }
            }

        }

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

    }

    /**
     * Keeps only the final character of strings longer than one character. "Math" becomes "h",
     * while "M" is returned unchanged and null becomes "".
     */
    @SuppressLint("SuspiciousIndentation")
    fun subStr(str: String?): String {
        return if (!TextUtils.isEmpty(str) && str!!.length > 1) {
            str.substring(str.length - 1)
        } else {
            str ?: ""
        }
    }


}
