/*
 * Base activity for live screens that keeps an MQTT connection alive, routes its messages,
 * downloads PDFs and keeps the window immersive. onStart calls connect, which uses stored MQTT
 * credentials or first fetches them from the user info endpoint, then subscribes to a per-user
 * topic plus the topics from MQTTContent. The listener turns a message on the per-user topic into
 * an "otherDevLogin" event, which onCreate answers by disconnecting, clearing cached data and
 * calling otherDevLogin; every other message goes out on "ALL_MSG". loadPdfByUrl downloads with
 * OkGo and posts start and end codes to the handler, which shows and dismisses a progress dialog
 * on the main thread. onCreate registers the listeners that onDestroy removes, and onDestroy also
 * cancels the timer that startTimer schedules.
 */
package com.sellelio.live.base

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.CustomProgress
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.chat.mqtt3v.interfaces.SimListener
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.network.utils.MyFileCallback
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.common.utils.Logger
import com.sellelio.common.utils.time.TimerUtils
import com.sellelio.live.common.LiveContent
import com.sellelio.live.utils.MyPathUtils
import com.sellelio.network.bean.AppResponseBody
import java.io.File
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Subclasses supply the activity reference, the PDF callback, the loading-dialog switch and the
 * reaction to a login from another device; network changes arrive through the implemented
 * listener.
 */
abstract class BaseLiveActivity : BaseActivity(), NetworkUtils.OnNetworkStatusChangedListener {
    companion object {
        const val TAG = "RTCActivity"
        /**
         * Sent with every permission request in checkPermission; onRequestPermissionsResult does
         * not look at it and only forwards to super.
         */
        private val REQ_PERMISSION_CODE = 0x1000
        /**
         * Message codes for the download callbacks; the handler below acts only on GET_PDF_START
         * and GET_PDF_END.
         */
        const val GET_PDF_END = 10011
        const val GET_PDF_START = 10022
        const val GET_PDF_UPDATE = 10023


        /**
         * Holds the activity through a WeakReference so queued messages do not keep it alive; the
         * no-argument Handler binds to the looper of the thread that builds it, which is the
         * activity's construction thread, so messages sent from download callbacks are handled
         * there.
         */
        private class WithoutLeakHandler(activity: Activity) : Handler() {
            private var mActivity: WeakReference<Activity> = WeakReference(activity)
            /**
             * Set by GET_PDF_START so that GET_PDF_END can dismiss the same dialog; a second start
             * replaces the reference.
             */
            var dialog: CustomProgress? = null
            var tip: TipDialog? = null
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    GET_PDF_END -> {
                        // A null or already hidden dialog is skipped, so an end message with no
                        // start before it does nothing.
                        dialog?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                    }
                    GET_PDF_START -> {
                        // mActivity.get() returns null once the activity has been collected, and
                        // that null is passed straight to showProgress.
                        dialog = MyDialogUtils.showProgress(mActivity.get())
                    }
                }
            }
        }
    }

    /**
     * initThis() runs while this base class is being constructed, before subclass property
     * initializers, so its implementation must not rely on subclass fields.
     */
    var handler: Handler = WithoutLeakHandler(initThis())

    private val classTag: String = "BaseLiveActivity"

    /**
     * 定时器  5秒检查mqtt是否连接，未连接就进行重连操作
     */
    val timer: Timer = Timer()


    /**
     * MQTT消息监听
     */
    private val listener = object : SimListener() {
        // The per-user topic is built from the same MMKV "USER_ID" key that connect subscribes
        // with; for that topic only the event is posted and the message body is not read.
        override fun onReceiveMessage(topic: String, message: String) {
            if (topic == "User/${MmkvHelper.getInstance().getString("USER_ID")}") {
                LiveEventBus.get("otherDevLogin", String::class.java).post("otherDevLogin")
                Log.d(classTag, "收到其他设备登录消息:$topic")
            } else {
                LogUtils.d("收到Mqtt3V：topic:$topic", "message:$message")
                Logger.i("收到Mqtt3V message:$message")
                // postOrderly keeps incoming messages in arrival order for "ALL_MSG" observers,
                // each wrapped as MQTTMessage(topic, message).
                LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).postOrderly(MQTTMessage(topic, message))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy; the toasts in onConnected and
        // onDisconnected come from this registration.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        // The observer is tied to this activity's lifecycle, so the event is delivered only while
        // the activity is active.
        LiveEventBus.get("otherDevLogin", String::class.java).observe(this, Observer { tips ->
            val messageDialog = MessageDialog.show(this, "提示", "设备已在其他设备登录")
            // Disconnecting at once stops further MQTT traffic during the 1000 ms wait; the
            // delayed block disconnects again before clearing data.
            MqttApi.disconnect()
            ThreadUtils.runOnUiThreadDelayed({
                messageDialog?.let {
                    if (it.isShow) {
                        it.doDismiss()
                    }
                }
                // Failures from unload are swallowed so that the disconnect, the cache clearing
                // and otherDevLogin still run.
                try {
                    MessageDialog.unload()
                } catch (e: Exception) {

                }
                MqttApi.disconnect()
                LoginStateCodeUtils.clearAllCacheData()
                otherDevLogin()
            }, 1000)
        })
        // Registered before onStart calls connect, so the first messages after connecting reach
        // the listener.
        MqttApi.registerListener(listener)


        // Resets the shared video counter every time a live activity is created.
        LiveContent.videoCount = 0
    }

    /**
     * Must return the activity that is used for the handler's dialogs and for permission requests.
     */
    abstract fun initThis(): Activity
    /**
     * Receives the absolute path of the downloaded file after a successful download.
     */
    abstract fun loadPdfCall(localPath: String)
    /**
     * Checked in every download callback; returning false suppresses all handler messages, so no
     * progress dialog appears.
     */
    abstract fun isShowLoad(): Boolean


    /**
     * Called 1000 ms after the other-device event, after the MQTT disconnect and
     * LoginStateCodeUtils.clearAllCacheData.
     */
    abstract fun otherDevLogin()

    /**
     * 检查权限
     */
    fun checkPermission(): Boolean {
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permissions = mutableListOf<String>()
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            // Only the missing permissions are requested. For example, with camera and audio
            // missing, one request for two permissions is made and false is returned at once,
            // because the user's answer arrives later.
            if (permissions.size != 0) {
                ActivityCompat.requestPermissions(
                    initThis(),
                    permissions.toTypedArray(),
                    REQ_PERMISSION_CODE
                )
                return false
            }
        }
        return true
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; connect skips reconnecting when MqttApi already reports a
        // connection, so coming back from the background reconnects only when needed.
        connect()
        Log.d(classTag, " onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.d(classTag, "onResume")
    }


    fun loadPdfByUrl(pdfUrl: String) {
        // An empty URL is ignored without any callback or dialog.
        if (!TextUtils.isEmpty(pdfUrl)) {
            val pdfPath = MyPathUtils.pdfPath(pdfUrl)
            CoroutineScope(Dispatchers.IO).launch {
                // Cancelling by tag before starting keeps only the newest download under
                // "loadPdfByUrl"; the 50 ms delay comes before the new request.
                OkGo.getInstance().cancelTag("loadPdfByUrl")
                delay(50)
                OkGo.get<File>(pdfUrl).tag("loadPdfByUrl").execute(object : MyFileCallback(
                    pdfPath
                ) {

                    // The start code goes through the handler so the dialog is created on the
                    // handler's thread, not the coroutine's IO thread.
                    override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        if (isShowLoad()) {
                            val message = Message()
                            message.what = GET_PDF_START
                            handler.sendMessage(message)
                        }
                    }

                    override fun onSuccess(response: Response<File>) {
                        // A null body skips loadPdfCall, so the subclass is called only with a
                        // real file path.
                        response?.let { resp ->
                            resp.body()?.let { file ->
                                loadPdfCall(file.absolutePath)
                            }
                        }
                    }


                    override fun downloadProgress(progress: Progress?) {
                        super.downloadProgress(progress)
                        if (isShowLoad()) {
                            progress?.let {
                                // The fraction (0.0 to 1.0) is rounded half-up to two decimals and
                                // then scaled to a whole percent, e.g. 0.4567 becomes 0.46 and
                                // then 46.
                                val progressText =
                                    BigDecimal(it.fraction.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                                        .toDouble()
                                val message = Message()
                                message.what = GET_PDF_UPDATE
                                message.obj = (progressText * 100).toInt()
                                handler.sendMessage(message)
                            }
                        }
                    }

                    // onFinish follows both success and error, so the end message, which dismisses
                    // the dialog, is sent either way.
                    override fun onFinish() {
                        super.onFinish()
                        if (isShowLoad()) {
                            val message = Message()
                            message.what = GET_PDF_END
                            handler.sendMessage(message)
                            Log.e("openPDF_Progress:", "onFinish")
                        }
                    }
                })

            }


        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val decorView = window.decorView
            // These flags are set again on every focus gain because the system bars can reappear,
            // for example after a dialog; with IMMERSIVE_STICKY a swipe shows them only for a
            // short time.
            decorView.systemUiVisibility = (SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_FULLSCREEN
                    or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * 隐藏导航栏，直到手势才显示
     */
    fun navigationBarStatusBar(activity: Activity, hasFocus: Boolean) {
        // Applies the same flags to any given activity, but only when it has focus and on API 19
        // or later, where IMMERSIVE_STICKY exists.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            val uiOptions = (SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_FULLSCREEN
                    or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            activity.window.decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops TimerUtils and this activity's timer; errors from timer.cancel are ignored so the
        // unregister calls below still run.
        TimerUtils.cancel()
        try {
            timer.cancel()
        } catch (e: Exception) {

        }
        // Undoes the registrations from onCreate; the MQTT connection itself is not closed here.
        MqttApi.unregisterListener(listener)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // Only a toast; reconnecting is left to onStart and the timer, which call connect.
        ToastUtils.showLong("网络已恢复连接..")
    }

    override fun onDisconnected() {
        ToastUtils.showLong("网络已经断开..")
    }


    /**
     * 初始化MQTT服务
     */
    protected fun initMQTTService() {
        // Each topic is subscribed at QoS 0 and the result is logged. Unlike subscribeTopic, no
        // dialog is shown for an empty list.
        val subTopic = MQTTContent.getSubTopic()
        // Subscribes only when at least one topic is returned; an empty list is skipped.
        if (subTopic != null && subTopic.size > 0) {
            subTopic.forEach { itemTopic ->
                var isSubscribed = MqttApi.addSubscribeTopic(itemTopic, 0)
                LogUtils.i("isSubscribed: $isSubscribed")
                Logger.i("isSubscribed: $isSubscribed")
            }
        }
    }

    /**
     * 订阅
     */
    fun subscribeTopic() {
        // Called from both branches of connect and from each timer tick, so the same topics can be
        // subscribed again many times.
        val subTopic = MQTTContent.getSubTopic()
        // As in initMQTTService, the list must hold at least one topic; otherwise the user is
        // told to leave and re-enter the live session.
        if (subTopic != null && subTopic.size > 0) {
            subTopic.forEach { itemTopic ->
                MqttApi.addSubscribeTopic(itemTopic, 0)
            }
        } else {
            MessageDialog.show(this, "提示", "连接到服务器失败,退出重新进入直播")
            Logger.e("subscribeTopic失败subTopic为空..")
        }
    }

    /**
     * 取消订阅TOPIC
     */
    protected fun unsubscribeTopic() {
        // An empty topic list shows the same dialog and logs the same text as subscribeTopic.
        val subTopic = MQTTContent.getSubTopic()
        if (subTopic != null && subTopic.size > 0) {
            subTopic.forEach { itemTopic ->
                MqttApi.unsubscribeTopic(itemTopic)
            }
        } else {
            MessageDialog.show(this, "提示", "连接到服务器失败,退出重新进入直播")
            Logger.e("subscribeTopic失败subTopic为空..")
        }
    }

    /**
     * 连接到MQTT服务器
     */
    protected fun connect() {
        // The work runs in a new IO coroutine, so connect returns before any connection is made.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val mqttUsername = MQTTContent.getMqttUsername()
                val mqttPassword = MQTTContent.getMqttPassword()
                // Both stored credentials must be non-empty. If they are, the code connects only
                // when not already connected; if they are not, it fetches them from the server
                // first.
                if (!TextUtils.isEmpty(mqttUsername) && !TextUtils.isEmpty(mqttPassword)) {
                    var isConnected = MqttApi.isConnected()
                    if (!isConnected) {
                        MqttApi.connect(
                            AppConfig.getMQURL(),
                            mqttUsername,
                            mqttPassword,
                            MQTTContent.getClientId()
                        )
                        // This topic is what the listener compares against to detect a login on
                        // another device; it uses the overload without a QoS argument.
                        MqttApi.addSubscribeTopic("User/${MmkvHelper.getInstance().getString("USER_ID")}")
                        subscribeTopic()
                        LogUtils.e("connect mqtt 重连中", "isConnected: $isConnected")
                        Logger.e("connect mqtt 重连中", "isConnected: $isConnected")
                    } else {
                        LogUtils.v("connect mqtt 已连接", "isConnected: $isConnected")
                        Logger.v("connect mqtt 已连接", "isConnected: $isConnected")
                    }
                } else {
                    // With no stored credentials they are fetched from "user/manage/userInfo", and
                    // any body code other than 200 leaves everything as it was.
                    MyOkHttp.get("user/manage/userInfo").execute(object : JsonCallback<AppResponseBody<CommonUserInfo>>() {

                        override fun onSuccess(response: Response<AppResponseBody<CommonUserInfo>>?) {
                            when (response?.body()?.code) {
                                200 -> {
                                    val data = response.body()?.data

                                    // The fetched values are stored under "MQTT_USERNAME" and
                                    // "MQTT_PASSWORD" before connecting, and the connection itself
                                    // uses the fetched values directly.
                                    MmkvHelper.getInstance().putString("MQTT_USERNAME", data?.mqttUsername)
                                    MmkvHelper.getInstance().putString("MQTT_PASSWORD", data?.mqttPassword)

                                    // Disconnecting first drops any existing session before
                                    // connecting again with the new credentials.
                                    MqttApi.disconnect()
                                    CoroutineScope(Dispatchers.IO).launch {
                                        try {
                                            MqttApi.connect(
                                                AppConfig.getMQURL(),
                                                data?.mqttUsername,
                                                data?.mqttPassword,
                                                MQTTContent.getClientId()
                                            )
                                            MqttApi.addSubscribeTopic("User/${MmkvHelper.getInstance().getString("USER_ID")}")
                                            subscribeTopic()
                                        } catch (e: Exception) {

                                        }
                                    }


                                }
                            }
                        }

                        // No retry is made here; the next onStart or timer tick calls connect
                        // again.
                        override fun onError(response: Response<AppResponseBody<CommonUserInfo>>?) {
                            super.onError(response)
                        }
                    })

                }

            } catch (e: Exception) {
                // Any exception from the credential lookup or the connect call is only logged, and
                // the activity carries on without a connection.
                LogUtils.e(e.message)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Dismisses any dialog tracked by MyDialogUtils when the activity leaves the foreground.
        MyDialogUtils.dismissDialog()
    }

    /**
     * 启动定时器，检查MQTT是否断开
     */
    fun startTimer() {
        // The coroutine only schedules the task; the task runs on the Timer's own thread, first
        // after 5000 ms and then every 5000 ms, and each call to startTimer adds another task.
        CoroutineScope(Dispatchers.IO).launch {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    try {
                        var isConnected = MqttApi.isConnected()
                        // When connected, connect returns without reconnecting and the topics are
                        // subscribed again. When not connected, the client is disconnected and
                        // connect is started; because connect is asynchronous, the subscribeTopic
                        // call after it does not wait for the connection.
                        if (isConnected) {
                            connect()
                            Logger.v("MQTT 订阅中..")
                            LogUtils.v("MQTT 订阅中..")
                            subscribeTopic()
                        } else {
                            Logger.e("mqtt未连接，进行断开重连中..")
                            LogUtils.e("mqtt未连接，进行断开重连中")
                            MqttApi.disconnect()
                            connect()
                            subscribeTopic()
                        }
                    } catch (e: Exception) {
                        // Exceptions are caught inside run so a failing tick is only logged and
                        // later runs are still scheduled.
                        LogUtils.e(e.message)
                    }
                }
            }, 5000, 5000)
        }

    }


}
