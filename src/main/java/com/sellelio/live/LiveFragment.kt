/*
 * Hosts a three-tab live section: a ViewPager fed by an inner FragmentPagerAdapter and bound to a
 * SlidingTabLayout, plus a floating create button with id ib. onActivityCreated wires the button,
 * builds the child fragment list once and attaches the adapter, in that order, because the adapter
 * reads the list. initData listens on LiveEventBus so that scroll states posted as ScrollEvent
 * slide the button off the right edge while a list is dragged and back when it goes idle. onResume
 * posts on the live bus channel, stops MQTTService if it runs and tints the tab indicator by user
 * role.
 */
package com.sellelio.live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.flyco.tablayout.SlidingTabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sellelio.base.fragment.BaseLazyFragment
import com.sellelio.chat.service.MQTTService
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.contract.BusMsgContract
import com.sellelio.common.utils.PermissionsUtils
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.live.bean.meeting.ScrollEvent
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.live.ui.common.SelectCreateTypeActivity
import com.sellelio.live.ui.fragment.ALiveFragment
import com.sellelio.live.ui.fragment.AfterFragment
import com.sellelio.live.ui.fragment.HistoryFragment
import com.sellelio.live.utils.ServiceUtil
import com.sellelio.live.viewmodel.LiveViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import androidx.appcompat.app.AppCompatActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Registered with ARouter under this path, so other modules can reach the fragment by route string
 * instead of by class.
 */
@Route(path = "/live/Live")
class LiveFragment : BaseLazyFragment() {

    /**
     * Tab titles, matched to mFragments by index: AfterFragment, ALiveFragment, then
     * HistoryFragment.
     */
    private val mTitles: Array<String> = arrayOf("直播预告", "正在直播", "历史直播")

    /**
     * Built lazily in onActivityCreated and kept across view recreation, so the same child
     * fragment instances are reused.
     */
    private var mFragments: MutableList<Fragment>? = null

    private var mAdapter: MyPagerAdapter? = null

    private var mLiveViewModel: LiveViewModel? = null


    override fun getLayoutId(): Int  = R.layout.fragment_live

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        PermissionsUtils.requestMQTT(activity, object : PermissionsUtils.PermissionsCallback{
            override fun success() {

            }
        })
        // The null checks keep a second onActivityCreated from replacing fragments and adapter
        // that the child FragmentManager may already hold.
        if (mFragments == null) {
            mFragments = mutableListOf<Fragment>(AfterFragment(),ALiveFragment(),HistoryFragment())
        }
        if (mAdapter == null) {
            mAdapter = MyPagerAdapter(childFragmentManager)
        }
        // The adapter must be set on the ViewPager before SlidingTabLayout.setViewPager, which
        // reads its page count and titles to build the tabs.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(requireView().findViewById(R.id.view_pager))

    }

    override fun initView(view: View) {
      mLiveViewModel =   ViewModelProviders.of(this).get(LiveViewModel::class.java)

    }

    override fun initData() {

        // Subscriptions are tied to this fragment's lifecycle through observe(this, ...), so
        // events stop arriving once it is destroyed.
        LiveEventBus.get("ChangeColor", String::class.java)
                .observe(this, Observer { change ->



                })
        // 列表滑动时按钮移出右侧，停止滑动后移回
        LiveEventBus.get("ScrollEvent",ScrollEvent::class.java)
                .observe(this, Observer {scroll ->

                    when(scroll.newState) {

                        // Idle: first set the layout back to horizontalBias 1.0 so the button sits
                        // at the right edge, then play a 140px slide that starts right of that
                        // spot and ends on it.
                        RecyclerView.SCROLL_STATE_IDLE -> {

                            val animation =  TranslateAnimation( 140f,0f, 0f, 0f)

                            // A fresh ConstraintLayout.LayoutParams is built from the old params
                            // and all four parent constraints are set again, so the biases apply
                            // within the whole parent.
                            requireView().findViewById<FrameLayout>(R.id.ib).layoutParams=
                                    ConstraintLayout.LayoutParams(requireView().findViewById<FrameLayout>(R.id.ib).layoutParams).apply {


                                        verticalBias = 0.93f
                                        horizontalBias = 1.0f

                                       topToTop = ConstraintSet.PARENT_ID
                                        leftToLeft = ConstraintSet.PARENT_ID
                                        bottomToBottom = ConstraintSet.PARENT_ID
                                        rightToRight = ConstraintSet.PARENT_ID
                                    }
                            animation.duration = 500
                            requireView().findViewById<FrameLayout>(R.id.ib).startAnimation(animation)
                        }

                        // Dragging: slide 140px to the right first and only move the layout when
                        // the slide ends, so the motion is seen before the view jumps.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {

                            val animation = TranslateAnimation(0f,140f, 0f, 0f)

                            animation.setAnimationListener(object :Animation.AnimationListener{
                                override fun onAnimationRepeat(animation: Animation?) {
                                }

                                // Without fillAfter the view would snap back to its start when the
                                // animation ends; setting horizontalBias to 1.32 instead leaves it
                                // past the right edge, out of sight.
                                override fun onAnimationEnd(animation: Animation?) {

                                    requireView().findViewById<FrameLayout>(R.id.ib).layoutParams=
                                            ConstraintLayout.LayoutParams(requireView().findViewById<FrameLayout>(R.id.ib).layoutParams).apply {
                                                verticalBias = 0.93f
                                                horizontalBias = 1.32f

                                                topToTop = ConstraintSet.PARENT_ID
                                                leftToLeft = ConstraintSet.PARENT_ID
                                                bottomToBottom = ConstraintSet.PARENT_ID
                                                rightToRight = ConstraintSet.PARENT_ID
                                            }
                                    // Cancels the animation that just ended, so no further frames
                                    // run on the moved view.
                                    animation?.cancel()
                                }

                                override fun onAnimationStart(animation: Animation?) {
                                }
                            })
                            animation.duration = 500

                            requireView().findViewById<FrameLayout>(R.id.ib).startAnimation(animation)
                        }
                    }

                })
    }

    override fun loadData() {
    }




    override fun onResume() {
        super.onResume()
        // Posted on every resume, so listeners on BusMsgContract.MSG_LIVE learn each time this tab
        // comes to the front.
        LiveEventBus.get<String>(BusMsgContract.MSG_LIVE).post("直播")
        // isServiceRunning is looked up anew on each read, so the stop is only sent when the
        // system reports MQTTService running at this moment.
        if (isServiceRunning){
        AnkoInternals.internalStopService(requireActivity(), MQTTService::class.java, arrayOf())
    }

        // Students get the skin accent indicator and others common_blue; both branches set the
        // same selected text colour and show the button.
        if (MyMMkvUtils.isStudent()) {
            requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).indicatorColor = ContextCompat.getColor(ActivityUtils.getTopActivity(), R.color.skin_colorAccent)
            requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setTextSelectColor(Color.parseColor("#333333"))
            requireView().findViewById<FrameLayout>(R.id.ib).visibility=View.VISIBLE


        } else {
            requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).indicatorColor = ContextCompat.getColor(ActivityUtils.getTopActivity(), R.color.common_blue)
            requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setTextSelectColor(Color.parseColor("#333333"))
            requireView().findViewById<FrameLayout>(R.id.ib).visibility=View.VISIBLE

        }

    }

    /**
     * 创建辅导直播
     */
    private fun initListener() {

        // Called from onActivityCreated, which runs after the view exists, so requireView() finds
        // the button here.
        requireView().findViewById<FrameLayout>(R.id.ib).onClick {


            // Nothing runs unless camera and video permissions are granted; a denial leaves the
            // tap with no effect.
            PermissionsUtils.requestCameraVideo(activity, object : PermissionsUtils.PermissionsCallback{
                override fun success() {
                    // A user counts as signed in only when a CommonUserInfo object is stored under
                    // the USER_INFO key.
                    if (MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)== null ) {
                        MessageDialog.show(activity as AppCompatActivity, "提示", "您尚未登录，是否立即去登录")
                                .setCancelButton("取消")
                                .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                                    override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                                        // Opens the login route and finishes the host activity, so
                                        // this screen is not kept behind the login page.
                                        ARouter.getInstance().build("/login/Login").navigation()
                                        activity?.finish()
                                        return false
                                    }
                                })

                    } else {
                        val intent = Intent(context, SelectCreateTypeActivity::class.java)

                        startActivity(intent)

                    }

                }
            })


        }

    }

    /**
     * Matched by the service's full class name through ServiceUtil, using the application context.
     */
    private val isServiceRunning: Boolean
        get() = ServiceUtil.isServiceWork(Utils.getApp(), MQTTService::class.java.name)

    /**
     * Inner so it can read mTitles and mFragments of this fragment; it is created only after
     * mFragments is filled.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        // Position indexes mTitles directly, so the titles array must be at least as long as the
        // fragment list.
        override fun getPageTitle(position: Int): CharSequence? = mTitles[position]

        // The !! throws if the list has not been built; pages come from the kept list rather than
        // being created here.
        override fun getItem(position: Int): Fragment = mFragments!![position]

        override fun getCount(): Int = mFragments!!.size

    }



}
