/*
 * Hosts a two-tab pager with an exercise arrangement fragment and an exercise report fragment. A
 * shared pull layout drives both tabs. Pull to refresh posts true and load more posts false on the
 * "SMART_REFRESH" LiveEventBus channel. The fragments are expected to react to that flag. Each
 * gesture's indicator closes after 1500 ms, whether or not any data has loaded.
 */
package com.sellelio.course.home.onlinetest.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sellelio.common.adapter.TabViewPagerAdapter
import com.sellelio.course.R
import com.sellelio.course.home.onlinetest.fragment.QuesArrangeFragment
import com.sellelio.course.home.onlinetest.fragment.QuesReportFragment
import kotlinx.android.synthetic.main.activity_v2_online_work.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class V2OnlineWorkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v2_online_work)
        // Unlike the web screens, the status bar stays visible, tinted blue, and the content fits
        // the system windows.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).fitsSystemWindows(true)
            .statusBarColor(R.color.skin_color_blue)
            .init()
        initView()
        initListener()
    }

    private fun initListener() {
        smart_refresh.setPrimaryColorsId(R.color.skin_color_blue, android.R.color.white)
        smart_refresh?.setOnRefreshListener {
            LiveEventBus.get<Boolean>("SMART_REFRESH").post(true)
            // The indicator is closed on a fixed 1500 ms delay rather than when the fragments
            // finish loading.
            it.finishRefresh(1500)
        }
        smart_refresh?.setOnLoadMoreListener {
            LiveEventBus.get<Boolean>("SMART_REFRESH").post(false)
            it.finishLoadMore(1500)
        }
    }

    private fun initView() {
        // The title list is matched to the fragment list by position, so both lists must keep the
        // same order and length.
        TabViewPagerAdapter.newInstance()
            .setFragmentManager(supportFragmentManager)
            .setVMPager(viewPager)
            .setSlidingTabLayout(tabLayout)
            .setFragments(
                mutableListOf(
                    QuesArrangeFragment.newInstance(),
                    QuesReportFragment.newInstance()
                )
            )
            .setVMTitle(mutableListOf("习题布置", "习题报告"))
            .build()
        iv_back?.onClick { finish() }
    }
}
