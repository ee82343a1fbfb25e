/*
 * Lets the user choose between two routed creation screens and hands the created room back to a
 * caller-supplied lambda. startLiveCreate launches this activity from the application context and
 * stores the lambda in a companion field, so the lambda is shared static state that each new call
 * replaces. Either card opens its screen for a result. onActivityResult passes the returned room
 * id and type to the stored lambda and then closes.
 */
package com.tencent.kotlin.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class LiveCreateTypeActivity: AppCompatActivity(){
    /**
     * Request code passed with both navigations; the created screen signals success with
     * createResultCore.
     */
    private val createRequestCore = 1000
    private val createResultCore = 1001
    private val responseCore = 1002

    companion object {
        /**
         * The lambda's Boolean return value is not read in this class.
         */
        private lateinit var listener: (roomId: Int,type: Int)->Boolean
        fun startLiveCreate(listener: (roomId: Int,type: Int)->Boolean){
            val intent = Intent(Utils.getApp(), LiveCreateTypeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Utils.getApp().startActivity(intent)
            // Assigned after the launch is queued, but it is first read only in onActivityResult,
            // so it is set by then.
            this.listener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_create_type)
        ImmersionBar.with(this)
            .statusBarColor(R.color.skin_while_color)
            .statusBarAlpha(0.0f)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
        initView()
    }

    private fun initView(){
        findViewById<CardView>(R.id.car2).onClick {
            ARouter.getInstance().build("/liveView/FastCourseCreate").navigation(this@LiveCreateTypeActivity, createRequestCore)
        }
        findViewById<CardView>(R.id.car1).onClick {
            ARouter.getInstance().build("/liveView/FastMeetingCreate").navigation(this@LiveCreateTypeActivity, createRequestCore)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, not requestCode; any other result leaves this screen open so the
        // user can pick again.
        when(resultCode){
            createResultCore->{
                if (data!=null){
                    // Missing extras read as 0, so the lambda receives roomId 0 and type 0.
                    val index = data.getIntExtra("roomId",0)
                    val type = data.getIntExtra("roomType",0)
                    listener.invoke(index, type)
                }
                // Finishes even when data is null, in which case the lambda is not invoked.
                finish()
            }
            else ->{}
        }
    }
}
