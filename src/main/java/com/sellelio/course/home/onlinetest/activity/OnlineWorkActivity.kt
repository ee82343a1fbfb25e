/*
 * Shows the online work menu, whose question card opens QueBankActivity.
 */
package com.sellelio.course.home.onlinetest.activity

import android.os.Bundle
import androidx.cardview.widget.CardView
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.course.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class OnlineWorkActivity : WhiteBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_work)
        initView()
    }

    private fun initView() {
        val qusCard: CardView = findViewById(R.id.qus_card)
        // Each tap starts a new QueBankActivity, so repeated taps can stack several instances.
        qusCard.onClick { startActivity<QueBankActivity>() }
    }
}
