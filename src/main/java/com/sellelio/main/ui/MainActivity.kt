/*
 * Hosts the main screen, a bottom bar of five tabs bound to a custom view pager whose pages are
 * fragments looked up by route path, with the home page chosen by the stored "identify" value.
 * onCreate wires the views, the pages, the tab listener, a finish broadcast receiver and the MQTT
 * message listener. onStart reconnects MQTT on a background coroutine when a stored username
 * exists and subscribes to the user's own topic. A message on that topic, or an "otherDevLogin"
 * event, logs the user out by disconnecting and clearing stored data. onDestroy undoes the skin,
 * listener and receiver registrations.
 */
package com.sellelio.main.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.MessageDialog
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.chat.mqtt3v.interfaces.SimListener
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.common.utils.NotificationsCheckUtil
import com.sellelio.common.utils.PermissionsUtils
import com.sellelio.common.widget.changeskin.SkinManager
import com.sellelio.main.R
import com.sellelio.main.adapter.MainPageAdapter
import com.sellelio.main.model.MainViewModel
import com.sellelio.main.model.MessageViewModel
import com.sellelio.main.views.CustomNoTouchViewPager
import com.tencent.common.MyContactUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

/**
 *  首页：底部导航与各模块页面
 */
@Route(path = "/main/Main")
class MainActivity : BaseActivity() {
    private var mNavigationController: NavigationController? = null

    /*由 ARouter 从 intent 的 isCreateLive 参数注入*/
    @JvmField
    var isCreateLive: String? = null

    private var mPageNavigationView: PageNavigationView? = null
    private var cvContentView: CustomNoTouchViewPager? = null
    private lateinit var mainViewModel: MainViewModel
    private lateinit var messageViewModel: MessageViewModel
    private var currentTab = 0
    private var adapter: MainPageAdapter? = null
    private var fragments: MutableList<Fragment>? = null
    private var finishActivityReceiver: FinishReceiver? = null
    private var intentFilter: IntentFilter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen(this)
        setContentView(R.layout.main_activity_main)
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel::class.java)
        mPageNavigationView = findViewById(R.id.bottom_view)
        cvContentView = findViewById(R.id.cv_content_view)
        // initView attaches this adapter to the pager before initFragment hands it the page list
        // through setData.
        adapter = MainPageAdapter(supportFragmentManager, 0)
        initView()
        initFragment()
        initData()
        // The success callback is empty, so initMQTT below runs straight away without waiting for
        // the result of this request.
        PermissionsUtils.requestMQTT(this, object : PermissionsUtils.PermissionsCallback {
            override fun success() {
            }
        })
        SkinManager.getInstance().register(this)
        initMQTT()
        LogUtils.d("onCreate")
    }


    /**
     * Registered in initMQTT and removed in onDestroy. It reacts to a topic, not to the message
     * text.
     */
    private val listener: SimListener = object : SimListener() {
        override fun onReceiveMessage(topic: String, message: String) {
            LogUtils.i("收到MQTT消息" + topic)
            // This is the same "User/<USER_ID>" topic that checkMqtt subscribes to. Messages on
            // other topics are only logged, and the payload is never read.
            if (topic == "User/" + MmkvHelper.getInstance().getString("USER_ID")) {
                val dialog = MessageDialog.show(
                    this@MainActivity,
                    "提示",
                    "设备已在其他设备登录"
                ).setOnOkButtonClickListener { baseDialog, _ ->
                    baseDialog.doDismiss()
                    true
                }
                MqttApi.disconnect()
                // The notice stays up for 1.5 s. Then it is closed if the user has not already
                // dismissed it, and the cached login data is cleared.
                ThreadUtils.runOnUiThreadDelayed({
                    if (dialog != null) {
                        if (dialog.isShow) dialog.doDismiss()
                    }
                    LoginStateCodeUtils.clearAllCacheData()
                }, 1500)
            }
        }
    }

    private fun initData() {
        mainViewModel.prepareThirdPushToken(this)
        mainViewModel.checkProtocolAndUpDate(this)
    }

    private fun initView() {
        // Tabs are built in the same order as the fragment list in initFragment (home, schedule,
        // contacts, live, mine). The resource index passed to getResTab runs 1–5, one higher than
        // the 0-based index onSelected receives.
        mNavigationController = mPageNavigationView?.material()?.addItem(
            mainViewModel.getResTab(
                this,
                1
            ),
            mainViewModel.getResTabSelected(this, 1),
            "首页",
            getResTabColor()
        )
            ?.addItem(
                mainViewModel.getResTab(this, 2),
                mainViewModel.getResTabSelected(this, 2),
                "课表",
                getResTabColor()
            )
            ?.addItem(
                mainViewModel.getResTab(this, 3),
                mainViewModel.getResTabSelected(this, 3),
                "通讯录",
                getResTabColor()
            )
            ?.addItem(
                mainViewModel.getResTab(this, 4),
                mainViewModel.getResTabSelected(this, 4),
                "直播",
                getResTabColor()
            )
            ?.addItem(
                mainViewModel.getResTab(this, 5),
                mainViewModel.getResTabSelected(
                    this,
                    5
                ),
                "我的",
                getResTabColor()
            )?.setDefaultColor(
                ContextCompat.getColor(
                    this,
                    R.color.common_gray_dark
                )
            )?.enableAnimateLayoutChanges()
            ?.dontTintIcon()
            ?.build()
        // With five pages, a limit of 4 keeps every page's fragment alive once it has been
        // created.
        cvContentView?.offscreenPageLimit = 4
        cvContentView?.adapter = adapter
        cvContentView?.setCurrentItem(0, false)
        mNavigationController?.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            override fun onSelected(index: Int, old: Int) {
                // Stored so onResume can reapply the status bar color for the tab the user is on.
                currentTab = index
                mainViewModel.setStatusColor(this@MainActivity, index)
                // Index 2 is the third tab, contacts.
                if (index == 2) {//点击通讯录的时候调用通知权限弹窗
                    mainViewModel.showNotifyPermission(this@MainActivity)
                }
            }

            override fun onRepeat(index: Int) {

            }
        })
        // Links tab selection and pager position in both directions, so the no-op onRepeat is the
        // only tab callback besides onSelected.
        mNavigationController?.setupWithViewPager(cvContentView!!)
        mNavigationController?.let {
            messageViewModel.registerUnreadListener(
                this,
                it
            )
        }
        // Any broadcast with this action closes the activity through FinishReceiver. The
        // registration is paired with unregisterReceiver in onDestroy.
        this.intentFilter = IntentFilter()
        this.intentFilter?.addAction("com.sellelio.main.ui.FINISH_ACTIVITY")
        finishActivityReceiver = FinishReceiver()
        registerReceiver(finishActivityReceiver, this.intentFilter)
    }

    private fun initFragment() {
        fragments = ArrayList()
        // An empty or missing value takes the non-student path below.
        val identify = MmkvHelper.getInstance().getString("identify")
        /*首页1*/
        val fragmentInstance =
            ARouter.getInstance().build("/home/Home").navigation() as Fragment
        /*首页1*/
        val studentFragmentInstance =
            ARouter.getInstance().build("/home/StudentHome").navigation() as Fragment
        /*直播4*/
        val liveFragmentInstance =
            ARouter.getInstance().build("/live/Live").navigation() as Fragment
        /*课程2*/
        val courseFragmentInstance =
            ARouter.getInstance().build("/cource/Cource").navigation() as Fragment
        /*通讯录3*/
        val contractFragmentInstance =
            ARouter.getInstance().build("/contract/Contract").navigation() as Fragment
        /*我的5*/
        val myFragmentInstance =
            ARouter.getInstance().build("/my/My").navigation() as Fragment
        // Only one of the two home fragments goes into the list, and the list order must match the
        // tab order built in initView. For example, identify "student" gives the StudentHome page
        // at index 0.
        if (identify == "student") {
            fragments?.add(studentFragmentInstance)
        } else {
            fragments?.add(fragmentInstance)
        }
        fragments?.add(courseFragmentInstance)
        fragments?.add(contractFragmentInstance)
        fragments?.add(liveFragmentInstance)
        fragments?.add(myFragmentInstance)
        adapter?.setData(fragments)
    }

    override fun onResume() {
        super.onResume()
        // The status color is reapplied 50 ms later on the UI thread, not synchronously inside
        // onResume.
        ThreadUtils.runOnUiThreadDelayed({
            mainViewModel.setStatusColor(this, currentTab)
        }, 50)
        MyContactUtils.modifyMyInfo()
        LogUtils.d("onResume")
        NotificationsCheckUtil.areNotificationsEnabled(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so a dropped connection is re-established then.
        checkMqtt()
    }

    private fun checkMqtt() {
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from storage or the client is caught and discarded, and the log line
            // at the end still runs.
            try {
                if (!TextUtils.isEmpty(MmkvHelper.getInstance().getString("MQTT_USERNAME"))) {
                    // A client that is already connected is left alone, so the topic subscription
                    // is only added right after a fresh connect.
                    if (!MqttApi.isConnected()) {
                        MqttApi.disconnect()
                        MqttApi.connect(
                            AppConfig.getMQURL(),
                            MQTTContent.getMqttUsername(),
                            MQTTContent.getMqttPassword(),
                            MQTTContent.getClientId()
                        )
                        MqttApi.addSubscribeTopic("User/" + MmkvHelper.getInstance().getString("USER_ID"))
                    }
                } else {
                    // With no stored username, such as after the data clearing in initMQTT, any
                    // existing connection is shut down instead.
                    MqttApi.disconnect()
                    LogUtils.d("未登录，调用销毁mqtt...")
                }
            } catch (e: Exception) {
            }
            LogUtils.d("onStart")
        }
    }

    /**
     * Each step here releases something registered in onCreate: the skin, the MQTT listener and
     * the finish receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        SkinManager.getInstance().unregister(this)
        MqttApi.unregisterListener(listener)
        if (finishActivityReceiver != null) {
            unregisterReceiver(finishActivityReceiver)
        }
    }

    inner class FinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.d("收到", "FinishReceiver")
            // Any broadcast matching the filter closes the activity. The intent contents are not
            // checked.
            finish()
        }
    }

    /*按用户身份选择底部按钮文字颜色*/
    private fun getResTabColor(): Int {
        // Uses the same "identify" key as initFragment. Any value other than "student", empty
        // included, gets the default color.
        return if ("student" == MmkvHelper.getInstance().getString("identify")) {
            resources.getColor(R.color.skin_colorPrimary_student)
        } else {
            resources.getColor(R.color.skin_colorPrimary)// 通过资源获取颜色
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initMQTT() {
        // The observer is bound to this activity's lifecycle, so it fires only while the activity
        // is active and is removed on destroy.
        LiveEventBus
            .get("otherDevLogin", String::class.java)
            .observe(this, Observer { _ ->
                MqttApi.disconnect()
                val instance = MmkvHelper.getInstance()
                // Wiping every key also removes MQTT_USERNAME, so the next checkMqtt disconnects
                // instead of reconnecting.
                instance.mmkv.clearAll()
            })
        // Message delivery to listener starts here. The topic it checks is subscribed later, in
        // checkMqtt during onStart.
        MqttApi.registerListener(listener)
    }

}
