/*
 * Shows a screen with a fixed title and a back control. onCreate inflates the layout and styles
 * the status bar, then binds the views, attaches the click listener and sets the title. The order
 * matters because the listener and title steps use views that initView binds.
 */
package com.sellelio.course.timetable.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.activity.BaseActivity
import com.sellelio.course.R

class TeachDocActivity : BaseActivity(), View.OnClickListener {
    lateinit var fm_back: FrameLayout
    lateinit var rl_parent: RelativeLayout
    lateinit var web_view: WebView
    lateinit var tv_center: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teach_doc)
        // The status bar gets a white color at alpha 0, with icon darkness chosen automatically;
        // fitsSystemWindows keeps the content from drawing under the bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_white)
                .statusBarAlpha(0f)
                .autoStatusBarDarkModeEnable(true)
                .fitsSystemWindows(true)
                .init()
        // initListener and initData read lateinit views, so calling them before initView would
        // throw UninitializedPropertyAccessException.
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
     * Only the back view is handled; a null view or any other id falls into the empty else branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_view -> {
                onBackPressed()
            }
            else -> {
            }
        }
    }
}
