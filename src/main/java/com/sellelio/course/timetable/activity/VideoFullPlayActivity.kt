/*
 * Plays one video full screen, with the URL and title taken from the starting intent.
 * setBodyLayoutId sets the fullscreen window flag before it returns the layout. initData then
 * calls refresh, which sets up the player and registers this activity as its full-back listener.
 * An error click runs refresh again with the same extras. Pausing releases all players, and the
 * player's back callback leaves the activity.
 */
package com.sellelio.course.timetable.activity

import android.view.View
import android.view.WindowManager

import androidx.lifecycle.ViewModelProviders

import cn.jzvd.Jzvd

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.views.MyJzvdStd
import com.sellelio.course.R
import com.sellelio.course.home.model.ParentClassLikeModel

import me.jessyan.autosize.internal.CancelAdapt

class VideoFullPlayActivity : BaseLoadingActivity(), CancelAdapt, MyJzvdStd.FullBackListener {
    lateinit var jzv_player: MyJzvdStd
    lateinit var parentClassLikeModel: ParentClassLikeModel
    override fun setTitleLayoutId(): Int {
        return 0
    }

    override fun setBodyLayoutId(): Int {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_videofull_play
    }

    override fun initView() {
        jzv_player = findViewById<MyJzvdStd>(R.id.jzv_player)
    }

    override fun initListener() {}
    override fun initData() {
        parentClassLikeModel = ViewModelProviders.of(this).get(ParentClassLikeModel::class.java)
        refresh()
    }

    private fun refresh() {
        val url = intent.getStringExtra("URLFULLPATH")
        // refresh is also called from onErrorClick, so this setUp has to work when repeated with
        // the same extras.
        jzv_player!!.setUp(
            url,
            intent.getStringExtra("TITLE_Center"),
            1
        )
        jzv_player!!.setFullBackListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Releasing every Jzvd player on pause stops playback as soon as the activity leaves the
        // foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(i: Int) {}
    override fun onBack() {
        onBackPressed()
    }
}
