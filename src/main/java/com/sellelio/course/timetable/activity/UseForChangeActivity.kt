/*
 * Lets the user choose what a course material is used for and sends that choice back as an integer
 * result. initData reads the material from the "Course_Material" extra and checks the radio button
 * that matches its resourcePurpose. onClick then maps whichever button is checked to a number from
 * 1 to 4. It stores that number under "Purpose" on the same intent that started the activity, sets
 * RESULT_OK and leaves.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.sellelio.course.timetable.bean.CourseBean
import com.sellelio.course.timetable.model.CourseMaterialsListModel

import java.util.ArrayList

class UseForChangeActivity : BaseLoadingActivity(), View.OnClickListener {
    var list: List<CourseBean> = ArrayList()
    lateinit var btn_confirm: Button
    lateinit var tv_center: TextView

    lateinit var rbtn_pre_view: RadioButton
    lateinit var rbtn_teaching: RadioButton
    lateinit var rbtn_review: RadioButton
    lateinit var rbtn_other: RadioButton
    lateinit var radio_group: RadioGroup
    var bean: CourseMaterialsListModel.CourseMaterialsListBean? = null
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_change_use
    }

    override fun initView() {
        btn_confirm = findViewById(R.id.btn_confirm)
        tv_center = findViewById(R.id.tv_center)
        rbtn_pre_view = findViewById(R.id.rbtn_pre_view)
        rbtn_teaching = findViewById(R.id.rbtn_teaching)
        rbtn_review = findViewById(R.id.rbtn_review)
        rbtn_other = findViewById(R.id.rbtn_other)
        radio_group = findViewById(R.id.radio_group)
    }

    override fun initListener() {
        btn_confirm.setOnClickListener(this)
    }

    override fun initData() {
        // If the extra is absent the bean is null, so every purpose comparison below is false and
        // the "other" button is checked.
        bean = intent.getSerializableExtra("Course_Material") as CourseMaterialsListModel.CourseMaterialsListBean?
        tv_center.text = "用途"

        if (bean?.resourcePurpose == 1) {
            rbtn_pre_view.isChecked = true;
        } else if (bean?.resourcePurpose == 2) {
            rbtn_teaching.isChecked = true;
        } else if (bean?.resourcePurpose == 3) {
            rbtn_review.isChecked = true;
        } else {
            // Any resourcePurpose outside 1 to 3, or a null one, is shown as "other".
            rbtn_other.isChecked = true;
        }

    }

    override fun onErrorClick(v: View) {}
    override fun onClick(i: Int) {}
    override fun onClick(v: View?) {
        // Both the back view and the confirm button return a result, so leaving by the back view
        // also reports the current selection. Any other view is handled by the base class.
        if (v?.getId() == R.id.back_view || v?.getId() == R.id.btn_confirm) {
            // 1 "课堂预习", 2 "教学补充", 3 "课后总结", 4 "其他"
            if (radio_group.checkedRadioButtonId == R.id.rbtn_pre_view) {
                intent.putExtra("Purpose", 1)
            } else if (radio_group.checkedRadioButtonId == R.id.rbtn_teaching) {
                intent.putExtra("Purpose", 2)
            } else if (radio_group.checkedRadioButtonId == R.id.rbtn_review) {
                intent.putExtra("Purpose", 3)
            } else {
                // This branch also yields 4 if no button is checked at all.
                intent.putExtra("Purpose", 4)
            }
            // Because the activity's own intent is reused, the result also carries the incoming
            // "Course_Material" extra beside "Purpose".
            setResult(Activity.RESULT_OK, intent)
            // setResult has to be called before this step ends the activity, or the caller would
            // not get the chosen purpose.
            onBackPressed()
        } else {
            super.onClick(v)
        }
    }
}
