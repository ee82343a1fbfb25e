/*
 * Lets the user pick one of two release options and returns the choice to the calling screen as an
 * int. initData reads the current value from the CONTENT_ID extra and checks the matching radio
 * button. Each later change stores 1 or 2, sets RESULT_OK with the updated intent and restyles
 * both labels, so the chosen label is fully blue and the other shows its tail in grey.
 */
package com.sellelio.course.home.activity

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R

class ReleaseMethodActivity : BaseLoadingActivity(), RadioGroup.OnCheckedChangeListener {
    lateinit var tv_center: TextView
    lateinit var radio_group: RadioGroup
    lateinit var radio_public: RadioButton
    lateinit var radio_expert: RadioButton


    /**
     * 1 maps to radio_public and 2 to radio_expert; 0, the default when no extra is given, leaves
     * both buttons unchecked.
     */
    var viewPermissions: Int = 0

    /**
     * One span instance is reused for every label; it greys text from index 2 to the end, so the
     * two-character option name keeps the view's own colour.
     */
    var colorSpan666: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#666666"))

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_release_method
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        radio_group = findViewById(R.id.radio_group)
        radio_public = findViewById(R.id.radio_public)
        radio_expert = findViewById(R.id.radio_expert)
    }

    override fun initListener() {
        radio_group.setOnCheckedChangeListener(this)
    }

    override fun initData() {
        tv_center.text = "发布途径"
        viewPermissions = intent.getIntExtra("CONTENT_ID", 0)

        val spannablePublic = SpannableString("公开（所有人均可查看）")
        spannablePublic.setSpan(colorSpan666, 2, spannablePublic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        radio_public.text = spannablePublic
        val spannableExpert = SpannableString("专家（仅专家可查看，并可对教案进行点评）")
        spannableExpert.setSpan(colorSpan666, 2, spannableExpert.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        radio_expert.text = spannableExpert

        // If the listener is already registered when this runs, checking a button here fires
        // onCheckedChanged, which sets a result before the user touches anything.
        if (viewPermissions == 1) {
            radio_public.isChecked = true

        } else if (viewPermissions == 2) {
            radio_expert.isChecked = true
        }
    }

    override fun onErrorClick(v: View) {

    }

    override fun onClick(position: Int) {
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.radio_public) {
            viewPermissions = 1
            // putExtra modifies and returns this activity's own intent, so the result carries the
            // starting extras plus the new CONTENT_ID; each change replaces the result.
            setResult(Activity.RESULT_OK, intent.putExtra("CONTENT_ID", viewPermissions))

            radio_public.setTextColor(resources.getColor(R.color.common_blue, null))
            // A plain string with no span, so the whole label takes the blue set just above.
            radio_public.text = "公开（所有人均可查看）"

            val spannableExpert = SpannableString("专家（仅专家可查看，并可对教案进行点评）")

            spannableExpert.setSpan(colorSpan666, 2, spannableExpert.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            radio_expert.setTextColor(resources.getColor(R.color.black333, null))
            radio_expert.text = spannableExpert


        } else if (checkedId == R.id.radio_expert) {
            viewPermissions = 2
            setResult(Activity.RESULT_OK, intent.putExtra("CONTENT_ID", viewPermissions))

            val spannablePublic = SpannableString("公开（所有人均可查看）")
            spannablePublic.setSpan(colorSpan666, 2, spannablePublic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            radio_public.setTextColor(resources.getColor(R.color.black333, null))
            radio_public.text = spannablePublic

            radio_expert.setTextColor(resources.getColor(R.color.common_blue, null))
            radio_expert.text = "专家（仅专家可查看，并可对教案进行点评）"


        }

    }

}
