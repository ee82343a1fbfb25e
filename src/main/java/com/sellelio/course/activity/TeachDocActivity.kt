/*
 * Shows a screen with a fixed title and a back button that leaves through onBackPressed. onCreate
 * inflates the layout and styles the status bar, then binds views, attaches the listener and sets
 * the title, in that order, because the lateinit view fields must be assigned before the later
 * steps read them.
 */
package com.sellelio.course.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.activity.BaseActivity
import com.sellelio.course.R

class TeachDocActivity  : BaseActivity(),View.OnClickListener {
    lateinit var rl_parent : RelativeLayout
    lateinit var fm_back : FrameLayout
    lateinit var tv_center : TextView
    lateinit var web_view : WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teach_doc)
        // Makes the status bar white and fully transparent, with icon colour picked automatically;
        // fitsSystemWindows keeps content clear of the bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.common_white)
            .statusBarAlpha(0f)
            .autoStatusBarDarkModeEnable(true)
            .fitsSystemWindows(true)
            .init()
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        fm_back = findViewById(R.id.back_view)
        tv_center = findViewById(R.id.tv_center)
        web_view = findViewById(R.id.web_view)
    }

    private fun initListener() {
        fm_back.setOnClickListener(this)
    }

    private fun initData() {
        tv_center.text = "教学设计参考用书"
    }

    /**
     * Only the back view is handled; any other id, or a null view, falls through and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_view->{
                onBackPressed()
            }
        }
    }

}
