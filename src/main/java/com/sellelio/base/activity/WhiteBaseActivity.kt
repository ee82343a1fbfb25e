package com.sellelio.base.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar

import org.jetbrains.anko.AnkoLogger

/**
 * Screens with a white status bar and dark status icons, the content starting below the bar.
 */
abstract class WhiteBaseActivity : AppCompatActivity(), AnkoLogger {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the subclass's own onCreate code, so a subclass that sets up ImmersionBar
        // again overrides this.
        ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
    }
}
