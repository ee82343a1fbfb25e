/*
 * Shows a screen titled with a fixed string and two tappable date fields. Tapping either field
 * opens a date picker bounded to 2012–2030, and the string it confirms is written back into that
 * same field, while the back view closes the screen.
 */
package com.sellelio.course.timetable.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.sellelio.base.activity.BaseActivity
import com.sellelio.common.widget.dialog.DatePickDialog
import com.sellelio.course.R

/**
 * 所有评价activity
 * 日期选择
 */
class AllAppraiseActivity:BaseActivity(), View.OnClickListener {
    lateinit var tv_center:TextView
    lateinit var back_view:View
    lateinit var tv_start_date:TextView
    lateinit var tv_end_date:TextView;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_appraise)
        // This runs before initListener and initData because both read lateinit views, which would
        // throw if accessed while still unassigned.
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        tv_center=findViewById(R.id.tv_center)
        back_view=findViewById(R.id.back_view)
        tv_start_date=findViewById(R.id.tv_start_date)
        tv_end_date=findViewById(R.id.tv_end_date)
    }

    private fun initListener() {
        tv_start_date.setOnClickListener(this)
        back_view.setOnClickListener(this)
        tv_end_date.setOnClickListener(this);
    }

    private fun initData() {
        tv_center.text="所有评价"
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when(v?.id){
            R.id.back_view->{
                onBackPressed()
            }
            R.id.tv_start_date->{
                // Each tap builds a new dialog, and confirming it only replaces the start field's
                // text, with no comparison against the end date.
                val datePickDialog = DatePickDialog(this, 2012, 2030, object : DatePickDialog.OnConfirmListener {
                    override fun onConfirm(dateTime: String) {
                        tv_start_date.text=dateTime
                    }
                })
                datePickDialog.show()
            }
            R.id.tv_end_date->{
                // This mirrors the start branch but writes the confirmed string into the end
                // field.
                val datePickDialog = DatePickDialog(this, 2012, 2030, object : DatePickDialog.OnConfirmListener {
                    override fun onConfirm(dateTime: String) {
                        tv_end_date.text=dateTime
                    }
                })
                datePickDialog.show();
            }
        }
    }
}
