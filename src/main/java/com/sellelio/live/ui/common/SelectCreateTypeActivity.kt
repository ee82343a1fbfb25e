/*
 * Lets the user choose which kind of live session to create, using two cards. The screen draws
 * under a fully transparent status bar with dark icons and hides the navigation bar. Card car2
 * opens CreateLiveActivity and card car1 opens CreateMeetingLiveActivity. Either choice finishes
 * this screen, so pressing back from the new screen does not return to the chooser.
 */
package com.sellelio.live.ui.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.live.R
import com.sellelio.live.ui.course.CreateLiveActivity
import com.sellelio.live.ui.meeting.CreateMeetingLiveActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SelectCreateTypeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_create_type)
        ImmersionBar.with(this)
            .statusBarColor(R.color.skin_while_color)
            .statusBarAlpha(0f)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()

        initView()
    }

    private fun initView() {
        val car2 = findViewById<CardView>(R.id.car2)
        car2.onClick {
            startActivity<CreateLiveActivity>()
            finish()
        }
        val car1 = findViewById<CardView>(R.id.car1)
        car1.onClick {
            startActivity<CreateMeetingLiveActivity>()
            finish()
        }
    }
}
