/*
 * Shows an all-evaluations screen whose title is set in code, with a back control and two text
 * fields that each open a date picker and show the confirmed value. onCreate inflates the layout
 * and must run initView before initListener and initData, since those two use the lateinit views
 * that initView assigns.
 */
package com.sellelio.course.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.sellelio.base.activity.BaseActivity
import com.sellelio.common.widget.dialog.DatePickDialog
import com.sellelio.course.R

class AllAppraiseActivity:BaseActivity(), View.OnClickListener {
    lateinit var tv_center:TextView
    lateinit var back_view:View
    lateinit var tv_start_date:TextView
    lateinit var tv_end_date:TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_appraise)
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
        tv_end_date.setOnClickListener(this)
    }

    private fun initData() {
        tv_center.text="所有评价"
    }

    /**
     * One listener serves all three views and branches on the clicked id; a null view matches no
     * branch and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_view->onBackPressed()
            R.id.tv_start_date->{
                // Each tap builds a new dialog with the bounds 2012 and 2030, and the confirmed
                // string replaces the field's text as given.
                val datePickDialog = DatePickDialog(this,2012, 2030,object : DatePickDialog.OnConfirmListener{
                    override fun onConfirm(dateTime: String?) {
                        tv_start_date.text=dateTime
                    }
                })

                datePickDialog.show()
            }
            R.id.tv_end_date->{
                val datePickDialog = DatePickDialog(this, 2012, 2030,object : DatePickDialog.OnConfirmListener{
                    override fun onConfirm(dateTime: String) {
                        tv_end_date.text=dateTime
                    }
                })

                datePickDialog.show()
            }
        }
    }

}
