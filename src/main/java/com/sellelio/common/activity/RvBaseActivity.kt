/*
 * Base activity for list screens. onCreate creates an empty view once, and tapping it calls
 * clickLoadView. Each onStart applies a white status bar and white navigation bar with dark icons.
 * The toolbar home button finishes the activity.
 */
package com.sellelio.common.activity

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.utils.extend.getEmptyView

abstract class RvBaseActivity : WhiteBaseActivity() {
    var emptyView: View?=null

    abstract fun clickLoadView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check keeps an emptyView already assigned before super.onCreate returns instead
        // of replacing it.
        if (emptyView==null){
            emptyView = getEmptyView(this) { clickLoadView() }
        }
    }

    override fun onStart() {
        super.onStart()
        ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .statusBarDarkFont(true)
            .statusBarAlpha(0F)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .navigationBarColor(android.R.color.white)
            .autoDarkModeEnable(true)
            .fitsSystemWindows(true)    // 使用该属性必须指定状态栏颜色
            .init()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        // Other item ids are logged before being passed to the default handling.
        Log.e("getItemId",item.itemId.toString()+"")
        return super.onOptionsItemSelected(item)
    }
}
