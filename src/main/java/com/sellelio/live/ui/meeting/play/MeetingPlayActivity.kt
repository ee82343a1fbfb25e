/*
 * Runs the participant side of a live meeting room: it joins a TRTC audio/video room as an anchor
 * and shows a whiteboard or courseware layer alongside a layout of video tiles. It also offers
 * chat, user list, camera, mic, drawing and raise-hand controls through top and bottom float
 * menus. onCreate reads room ids and the signature from the intent, then sets up the whiteboard,
 * the TRTC cloud and its managers, listeners and data, and subscribes to the room's MQTT topic and
 * server message bus. TRTC callbacks arrive in the inner listener, which updates tiles, switches
 * between courseware and video mode and refreshes the online user list. Most menu actions call the
 * server first and change local camera or audio in the callback, and leaving ends in exitRoom,
 * which tears down media, whiteboard and subscriptions before finishing.
 */
package com.sellelio.live.ui.meeting.play

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.cpiz.android.bubbleview.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.base.busbean.MqttEvent
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.base.BaseLiveActivity
import com.sellelio.live.bean.CosFileBody
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.common.ContentRoomStatus
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveStudentMeetingModel
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.tencent.course.feature.AudioConfig
import com.sellelio.live.tencent.course.listener.TRTCCloudManager
import com.sellelio.live.tencent.course.remoteuser.TRTCRemoteUserManager
import com.sellelio.live.tencent.course.widget.ConfigHelper
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.ui.common.SelectTranscodeFieFragment
import com.sellelio.live.ui.meeting.view.custom.MeetingPlayBottomFloatMenuView
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayFloatMenuLayout
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayVideoChatView
import com.sellelio.live.ui.meeting.view.dialog.MeetingPlayRaiseHandDialogFragment
import com.sellelio.live.ui.meeting.view.dialog.MeetingPlaySignInDialogFragment
import com.sellelio.live.ui.meeting.view.dialog.MeetingPlayTikaDialogFragment
import com.sellelio.live.ui.meeting.view.dialog.MeetingfRaisePlatformDialog
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.sellelio.live.view.MyScrollView
import com.sellelio.live.viewmodel.MeetingLiveRoomStatusModel
import com.sellelio.network.bean.AppResponseBody
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_meeting_play.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

/**
 * Acts as its own listener for the TRTC manager, the remote user manager, scroll view clicks, the
 * whiteboard, the file picker and online user updates, so several overrides below are interface
 * callbacks left empty.
 */
class MeetingPlayActivity : BaseLiveActivity(), CancelAdapt, View.OnClickListener,
    TRTCCloudManager.IView, TRTCRemoteUserManager.IView, MyScrollView.OnClickListener,TicLiveView.TicLiveCallback,
    SelectTranscodeFieFragment.SelectPdfCallback,LiveTeacherMeetingModel.Companion.LiveUserListener {

    /**
     * Room app id from the intent, -1 if the extra is absent; it goes to both the whiteboard and
     * the TRTC params.
     */
    var sdkAppId =0
    /**
     * Room id used for TRTC, the whiteboard, the MQTT topic and every server request; -1 if the
     * extra is absent.
     */
    var mRoomId =0
    /**
     * Own user id; its string form keys the local video tile and is compared with TRTC user ids in
     * the network-quality callback.
     */
    var mUserId =0

    var isGrantDoc = false

    var isInitView = false

    /**
     * Created in initView, so it stays null when checkPermission failed during onCreate.
     */
    var mLiveRoomStateModel: MeetingLiveRoomStatusModel? = null

    /**
     * Built in initTRTC around the shared TRTCCloud and trtcParams; exitRoom exits it and then
     * destroys it.
     */
    var mTRTCCloudManager: TRTCCloudManager? = null
    var mTRTCRemoteUserManager: TRTCRemoteUserManager? = null

    // 房间参数
    private var trtcParams: TRTCCloudDef.TRTCParams? = null

    /**
     * Obtained in initTRTCSDK, which runs before initTRTC because both managers are constructed
     * with this instance.
     */
    var mTRTCCloud: TRTCCloud? = null

    /**
     * Selects what bottom-menu position 21 does: open the platform dialog when true, send a
     * raise-hand request when false.
     */
    var isExpert = false

    var Role =0

    /**
     * One-time guards so the chat and user list panels are sized and wired only the first time
     * they are opened.
     */
    var chatInit = false
    var userlistInit = false

    var roomInters: MeetingRoomInter?=null
    /**
     * Read from the intent; supplies the mode, the forbid-chat flag and the creator's user id used
     * by several callbacks.
     */
    var roomStatus: MeetingRoomStatus?=null

    var dismissSelf: MeetingPlaySignInDialogFragment?=null
    var raise: MeetingPlayRaiseHandDialogFragment?=null

    var mapUser: MutableMap<String, String> = mutableMapOf()

    // 用户ID -> 显示名称
    val userMap: MutableMap<String, String> = LinkedHashMap()

    var isEnterRoom = false

    var soundOff = false

    /**
     * Signature for TRTC and the whiteboard; stays "0" unless afterInit replaces it.
     */
    var userSign ="0"

    /**
     * Meeting start time in milliseconds, defaulting to the moment of launch; given to the top
     * menu on every onStart.
     */
    var createTime = 0L

    var mPlayTikaDialogFragment:MeetingPlayTikaDialogFragment?=null

    var courseTitle:String? = ""

    /**
     * Kept so a repeated tap on position 21 dismisses the previous dialog before a new one is
     * shown.
     */
    private var mRaisePlatformDialog: MeetingfRaisePlatformDialog?=null

    /**
     * Set by the first enterRoom call, so later calls only reapply the encoder params.
     */
    private var isInterRoom = false
    /**
     * Clears the teacher-room flag, then returns this activity to the base class.
     */
    override fun initThis(): Activity {
        CodeMasterUtils.setTeacherRoom(false)
        return this@MeetingPlayActivity
    }

    /**
     * Order matters: afterInit must fill ids and the signature before the whiteboard uses them,
     * and initTRTCSDK must create mTRTCCloud before initTRTC passes it on. View, TRTC, listener
     * and data setup run only when checkPermission returns true, while the message bus, MQTT and
     * timers start either way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen awake and hides the status bar for the whole meeting.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_meeting_play)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        afterInit()

        // Uses the intent values read just above; drawing stays disabled until the brush item
        // (position 5) turns it on.
        ticLiveView?.doInit(mUserId.toString(),userSign,mRoomId,sdkAppId)
        ticLiveView?.setTicLiveCallListener(this)
        ticLiveView?.enableSetDrawEnable(false)
        ticLiveView?.onBrushThin(60)
        Log.e("RTCActivity", "userSign length:" + userSign.length)
        ticLiveView?.onSyncDrawEnable(true)

        //初始化SDK
        initTRTCSDK()

        //检查权限
        if (this.checkPermission()) {
            initView()
            //初始化TRTC
            initTRTC()
            initListener()
            initData()
        }

        //移除通知监听
        LiveEventBus.get<Any>("ALL_MSG").removeObserver(Observer { })
        //初始化长连接的监听
        initServerMessage()

        initReceiver()
        startTimer()
        initRefreshTimer()
    }
    /**
     * Reads every launch extra in one try block. Because the steps run in order, a failure in one
     * of them, such as a failed cast, leaves every later field at its default, and the error is
     * only logged.
     */
    private fun afterInit() {
        try {
            roomInters = intent.getSerializableExtra("roomInters") as MeetingRoomInter?
            roomStatus = intent.getSerializableExtra("roomStatus") as MeetingRoomStatus?
            sdkAppId = intent.getIntExtra("sdkAppId", -1)
            mRoomId = intent.getIntExtra("mRoomId", -1)
            mUserId = intent.getIntExtra("mUserId", -1)
            createTime = intent.getLongExtra("createTime", System.currentTimeMillis())
            courseTitle = intent.getStringExtra("courseTitle")
            this.userSign = intent.getStringExtra("userSign")
        } catch (e: Exception) {
            Log.e("RTCActivity", e.message)
        }
    }

    /**
     * 接收通知
     */
    private fun initReceiver() {
        // The topic is keyed by room id and is set before initMQTTService opens the connection.
        MQTTContent.setSubMeetingTopic(mRoomId.toString())
        //初始长连接信息
        initMQTTService()
    }

    override fun onStart() {
        super.onStart()
        navigationBarStatusBar(this, true)
        //记录当前进入的是哪个界面
        MmkvHelper.getInstance().putString("currentRoom", "student")
        //发送消息 进行处理
        EventBus.getDefault().post(MqttEvent(true))

        LogUtils.i("createTime",createTime)
        // Runs on every onStart, so the top menu's start time is restored whenever the activity
        // becomes visible again.
        topPlayFloatMenuLayout?.setStartTime(createTime)
    }

    /**
     * 初始化SDK
     */
    private fun initTRTCSDK() {
        mTRTCCloud = TRTCCloud.sharedInstance(applicationContext)
        // The listener is an inner class, so its callbacks read this activity's views and fields
        // directly.
        mTRTCCloud?.setListener(TRTCCloudImplListener(this))
    }

    /**
     * 初始化TRTC的参数
     */
    private fun initTRTC() {
        // 房间参数
        trtcParams = TRTCCloudDef.TRTCParams()
        // Joins with the intent's app id, room, user id and signature in the anchor role;
        // enterRoom reads this role to decide whether video and audio are enabled.
        trtcParams?.sdkAppId = sdkAppId
        trtcParams?.userId = mUserId.toString()
        trtcParams?.roomId = mRoomId
        trtcParams?.userSig = userSign
        trtcParams?.role = TRTCCloudDef.TRTCRoleAnchor

        // SDK 相关监听器初始化
        mTRTCCloudManager = TRTCCloudManager(this, mTRTCCloud, trtcParams, 1)


        // Routes the manager's view callbacks, such as audio-volume evaluation, back to this
        // activity.
        mTRTCCloudManager?.setViewListener(this)
        mTRTCCloudManager?.initTRTCManager(false, false, false)
        mTRTCCloudManager?.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)


        // Shares the same TRTCCloud as the cloud manager, and this activity supplies the remote
        // render views.
        mTRTCRemoteUserManager = TRTCRemoteUserManager(mTRTCCloud, this, false)

    }


    private fun initData() {



        // The title is set only when the courseTitle extra was present.
        courseTitle?.let {
            topPlayFloatMenuLayout?.setTitle(it)
        }
        // Every launch starts off-mic; the camera, mic and switch-camera actions check this flag
        // before doing anything.
        CodeMasterUtils.isShangma = false
        // When the whiteboard calls back, the zoom layout returns to its default size.
        ticLiveView?.setBoardCallback(object :TicLiveView.BoardCallback{
            override fun call() {
                zoomLayout2?.setDefaultZoomSize()
            }
        })
        //设置可以缩放
        zoomLayout2?.isEnableZoom(true)
    }

    private fun initView() {
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()

        // Width of a 16:9 area at full screen height, capped to the screen width. For example, a
        // height of 1080 gives 1920, which is kept on a 2340-wide screen, while an 1800-wide
        // screen uses 1800, giving a full-height area narrower than 16:9.
        var width = (screenHeight * 16f / 9f).toInt()
        var finWidth = when{
            width <= screenWidth -> {
                //按照比例来实现
                width
            }
            else ->{
                screenWidth
            }
        }

        // The same centered params are applied to all three stacked layers so they overlap
        // exactly.
        val params = FrameLayout.LayoutParams(finWidth, screenHeight)
        params.gravity = Gravity.CENTER
        lay?.layoutParams = params
        ticLiveView?.layoutParams = params
        db_view?.layoutParams = params

        supportActionBar?.hide()

        // ViewModelProviders ties the room status model to this activity's lifecycle.
        mLiveRoomStateModel = ViewModelProviders.of(this)
            .get(MeetingLiveRoomStatusModel::class.java)


        // A click on the whiteboard collapses any open overlay panels.
        ticLiveView?.setOnMyClickListener(object : TicLiveView.OnClickListener {
            override fun onClickCall() {
                closeShowLayout()
            }
            override fun onMoive(isRight: Boolean) {

            }
        })
    }

    /**
     * Sizes the chat panel from screen height only. At a height of 1080 this gives 885 px tall and
     * 1080 × 0.81 × 0.75 = 656 px wide.
     */
    fun initChat() {
        if (!chatInit) {
            videoChat?.layoutParams?.height = (ScreenUtils.getScreenHeight() * 0.82).toInt()
            videoChat?.layoutParams?.width = (ScreenUtils.getScreenHeight() * 0.81 * 0.75f).toInt()
            videoChat?.setVideoChatCallback(object : MeetingPlayVideoChatView.VideoChatCallback {
                override fun sendMsg(msg: String) {
                    videoChat?.senMessage(mRoomId, msg)
                }
            })
            // The chat room id and forbid-chat state are applied only when roomStatus exists.
            roomStatus?.let {
                val forbidChatAll = it.forbidChatAll
                videoChat?.initRoomId( mRoomId,forbidChatAll)
                videoChat?.setForbidChatAll(forbidChatAll)
            }
            chatInit = true
            // Loads messages once, after the guard is set.
            videoChat?.initChatMsg()
        }
    }

    /**
     * Uses the same sizing as the chat panel; the creator id lets the list identify the host.
     */
    fun initUserlist(){
        if (!userlistInit){
            videoChatUserList?.layoutParams?.height = (ScreenUtils.getScreenHeight() * 0.82).toInt()
            videoChatUserList?.layoutParams?.width = (ScreenUtils.getScreenHeight() * 0.81 * 0.75f).toInt()
            roomStatus?.let {
                videoChatUserList?.setCreateUserId(it.createUserId)
            }
            userlistInit = true
        }
    }


    private fun initListener() {
        lay.setOnClickListener(this)
        mTRTCVideoLayout?.setOnClickListener(this)
        scrollView?.setOnClickListener(this)
        bottomMenu?.setFloatButtonListener(BottomFloatMenuListener())
        topPlayFloatMenuLayout?.setVideoFloatListener(TopFloatMenuListener())

        // The arrows step the whiteboard backward and forward.
        left?.onClick {
            ticLiveView?.onPrevStep()
        }
        right?.onClick {
            ticLiveView?.onNextStep()
        }
        zoomLayout2?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                closeShowLayout()
            }
        })
        //设置用户回调
        LiveTeacherMeetingModel.setLiveUserListener(this)

    }

    /**
     * Can be called repeatedly; the isInterRoom guard makes only the first call configure and
     * enter the TRTC room.
     */
    internal  fun enterRoom() {
        // Encoder params are reapplied on every call, even when the room was already entered.
        setVideoParam()
        if (isInterRoom){
            return
        }
        isInterRoom = true
        val videoConfig = ConfigHelper.getInstance().videoConfig
        val audioConfig: AudioConfig = ConfigHelper.getInstance().audioConfig
        mTRTCCloudManager?.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        // initTRTC sets the anchor role, which enables and publishes video and enables audio; any
        // other role disables capture and publishing.
        if (trtcParams?.role == TRTCCloudDef.TRTCRoleAnchor) {
            videoConfig?.setEnableVideo(true)
            videoConfig?.setPublishVideo(true)
            audioConfig.setEnableAudio(true)
        } else {
            videoConfig?.setEnableVideo(false)
            audioConfig.setEnableAudio(false)
            videoConfig?.setPublishVideo(false)
        }
        // Ear monitoring follows the shared audio config before the room is entered.
        mTRTCCloudManager?.enableEarMonitoring(audioConfig.isEnableEarMonitoring)
        mTRTCCloudManager?.enterRoom()
        if (Log.isLoggable(loggerTag, Log.ERROR)) {
            Log.e(loggerTag, "调用进入房间成功...")
        }
    }

    /**
     * Tears down in order: local preview and audio, the recording flag, TRTC exit, then both
     * managers are destroyed. After that the long-connection room subscription, the whiteboard and
     * the MQTT topic are released, and the activity finishes.
     */
    internal fun exitRoom() {
        stopLocalPreview()
        stopLocalAudio()
        ConfigHelper.getInstance().audioConfig.setRecording(false)
        mTRTCCloudManager?.exitRoom()
        mTRTCCloudManager?.destroy()
        mTRTCRemoteUserManager?.destroy()
        // Posts the room id so the long connection can unsubscribe from this room.
        LiveEventBus.get<String>("TCP_SERVER_UN_SUBSCRIBE_INTER_ROOM").post(mRoomId.toString())
        //移除通知监听
        LiveEventBus.get<String>("ALL_MSG").removeObserver(Observer { })
        // The whiteboard leaves the class before it is uninitialised.
        ticLiveView?.quitClass()
        unsubscribeTopic()
        ticLiveView?.unInit()
        // Because finish is called here, every path through exitRoom (key press, destroy, login
        // elsewhere) also closes the activity.
        finish()
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

    }

    /**
     * After a one-second delay on the main thread, callMasterTi is sent for this room and its
     * response is ignored. The new scope is not bound to the activity lifecycle, so the request
     * still goes out if the activity leaves the foreground within that second.
     */
    override fun onResume() {
        super.onResume()
        onResumeBody()
        connect()
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            LiveStudentMeetingModel.get().init(mRoomId)
                .callMasterTi(mRoomId.toString(),
                    object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        }
                    })
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Counterpart of the MqttEvent(true) posted in onStart; the server is then told this user
        // dropped out, without waiting for the reply.
        EventBus.getDefault().post(MqttEvent(false))
        //发消息告诉服务器我已经离开了
        LiveStudentMeetingModel.get().init(mRoomId)
            .dropOut(
                mUserId.toString(),
                object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                    }
                })
        exitRoom()


        // Releases the top menu's resources after the room is left.
        topPlayFloatMenuLayout?.release()

        //停止定时器
        try {
            // Stops the refresh timer; any exception is ignored so teardown completes.
            refreshTimer.cancel()
        } catch (e: Exception) {

        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        // Unloads the dialog library's dialogs whenever the activity pauses.
        BaseDialog.unload()
    }

    override fun doEnterRoom() {
    }

    override fun doExitRoom() {

    }

    /**
     * 接收服务器返回的消息
     */
    private fun initServerMessage() {
        // Two lifecycle-bound observers share the "ALL_MSG" channel: the first only logs each
        // message, and the second handles it through MeetingPlayActivityServerMessageObserver.
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).observe(this, Observer { message ->
            LogUtils.i(message)
        })
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).observe(this, MeetingPlayActivityServerMessageObserver(this))
    }

    /**
     * The whiteboard reports that a PDF finished loading.
     */
    override fun loadPdfCall(localPath: String) {
        pdfLoadFinish = true
    }

    private var pdfLoadFinish = false

    internal fun refreshUI() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. In PDF mode the video strip becomes a
        // column 120 dp wide sized to its content; otherwise it fills its parent.
        scrollView?.layoutParams?.width = if (CodeMasterUtils.isPdfMode()) Utils.dp2px(120) else -1
        scrollView?.layoutParams?.height = if (CodeMasterUtils.isPdfMode()) -2 else -1


        mTRTCVideoLayout?.layoutParams?.width = if (CodeMasterUtils.isPdfMode()) Utils.dp2px(120) else -1

        mTRTCVideoLayout?.layoutParams?.height = if (!CodeMasterUtils.isPdfMode()) -1 else -2
    }

    override fun isShowLoad(): Boolean {
        return false
    }

    /**
     * Sets the default forbid-chat state once the TRTC room has been entered.
     */
    fun initRoomStatus( forbidChatAll:Boolean){
        videoChat?.setDefaulforbidChatAll(forbidChatAll)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Taps on the background layers collapse the overlay panels.
            R.id.wpView, R.id.lay, R.id.mTRTCVideoLayout, R.id.scrollView, android.R.id.content -> {
                closeShowLayout()
            }
        }
    }

    /**
     * Collapses the top menu, hides chat and the user list, resets the bottom menu colors and
     * closes the keyboard.
     */
    private fun closeShowLayout(){
        topPlayFloatMenuLayout?.isShowLayout()
        videoChat?.visibility = View.GONE
        videoChatUserList?.visibility = View.GONE
        bottomMenu?.setDefaultStatusColor()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when (keyCode) {
            // Home or back first reports the drop-out to the server; the room is left only in the
            // success callback.
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> {
                //home键或返回键  退出
                LiveStudentMeetingModel.get().init(mRoomId).dropOut(
                    mUserId.toString(),
                    object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // exitRoom already finishes with the same transition, so finish and
                            // the transition are repeated here.
                            exitRoom()
                            finish()
                            overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                        }
                    })
            }
        }
        // The key event still goes to the superclass whatever the request's outcome, so default
        // key handling runs too.
        return super.onKeyDown(keyCode, event)
    }

    override fun onMuteLocalAudio(isMute: Boolean) {
    }

    /**
     * Shows or hides the volume bars on every tile at once.
     */
    override fun onAudioVolumeEvaluationChange(enable: Boolean) {
        if (enable) {
            mTRTCVideoLayout?.showAllAudioVolumeProgressBar()
        } else {
            mTRTCVideoLayout?.hideAllAudioVolumeProgressBar()
        }
    }

    override fun onMuteLocalVideo(isMute: Boolean) {
    }

    override fun sendSEIMsg(bytes: ByteArray?, repeatCount: Int) {
    }



    override fun onSnapshotLocalView(bmp: Bitmap?) {
    }

    override fun onSnapshotRemoteView(bm: Bitmap?) {
    }

    override fun onTICMemberQuit(userList: List<String>) {
    }

    override fun onTICMemberJoin(userList: List<String>) {
    }

    override fun onStartLinkMic() {

    }

    override fun quitClass() {

    }

    override fun quitClassRoom() {

    }

    fun startLocalAudio() {
        // Audio capture starts first, then it is unmuted; stopLocalAudio does the reverse.
        mTRTCCloudManager?.startLocalAudio()
        mTRTCCloudManager?.muteLocalAudio(false)
    }

    fun stopLocalAudio() {
        mTRTCCloudManager?.stopLocalAudio()
        mTRTCCloudManager?.muteLocalAudio(true)
    }

    /**
     * Shows the local camera in its own tile, allocating a tile with stream type 2 when none
     * exists for the own user id.
     */
    fun startLocalPreview() {
        setVideoParam()
        var renderView = mTRTCVideoLayout?.findCloudViewView(mUserId.toString())
        if (renderView == null) {
            // The tile label comes from userMap, with "自己" used when no name is stored for this
            // user.
            renderView = mTRTCVideoLayout?.allocCloudVideoView(
                mUserId.toString(),
                2,
                if (!TextUtils.isEmpty(userMap[mUserId.toString()])) userMap[mUserId.toString()] else "自己"
            )
            Log.e("RTCActivity", "收到上麦请求" + mUserId)
        }
        // If no tile could be found or allocated, nothing is rendered, but the counter and
        // visibility below are still updated.
        if (null == renderView) {
            Log.e("RTCActivity", "收到上麦请求renderView is null")
        } else {
            mTRTCCloud?.startLocalPreview(true, renderView)
            mTRTCVideoLayout?.updateVideoStatus(mUserId.toString(), true)
            val videoConfig = ConfigHelper.getInstance().videoConfig
            // In manual mixing mode the cloud mix layout is updated so it includes the new local
            // stream.
            if (videoConfig.cloudMixtureMode == TRTCCloudDef.TRTC_TranscodingConfigMode_Manual) {
                mTRTCRemoteUserManager?.updateCloudMixtureParams()
            }
            Log.e("RTCActivity", "调用 startLocalPreview")
        }
        // The top menu counter is incremented whether or not the preview started.
        topPlayFloatMenuLayout?.setVideoCountAdd()
        // LiveContent.videoCount is only 0 or 1 here: it records whether any tile exists, not how
        // many.
        if (mTRTCVideoLayout!!.videoIsEmptyOrNull()) {
            LiveContent.videoCount = 0
            topPlayFloatMenuLayout?.updateVisiableVideo()
        } else {
            LiveContent.videoCount = 1
            topPlayFloatMenuLayout?.updateVisiableVideo()
        }
        //设置用户列表
        mLiveRoomStateModel?.getOnlineUserList(mRoomId) { userList ->
            currentUserList = userList
        }
    }

    /**
     * Applies fixed encoder settings: resolution value 108, 15 fps, 550 kbps, landscape mode. The
     * call requires mTRTCCloud, which initTRTCSDK sets in onCreate.
     */
    private fun setVideoParam() {

        val param = TRTCCloudDef.TRTCVideoEncParam()
        param.videoResolution = 108
        param.videoFps = 15
        param.videoBitrate = 550
        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
        mTRTCCloud!!.setVideoEncoderParam(param)
    }

    internal fun stopLocalPreview() {
        // Stops the preview through the manager and on the cloud itself, then recycles the own
        // tile.
        mTRTCCloudManager?.stopLocalPreview()
        mTRTCCloud?.stopLocalPreview()
        //刷新ui
        mTRTCVideoLayout?.recyclerCloudViewView(mUserId.toString())
        topPlayFloatMenuLayout?.setVideoCountMinus()
        if (mTRTCVideoLayout!!.videoIsEmptyOrNull()) {
            LiveContent.videoCount = 0
            topPlayFloatMenuLayout?.updateVisiableVideo()
        } else {
            LiveContent.videoCount = 1
            topPlayFloatMenuLayout?.updateVisiableVideo()
        }
    }

    /**
     * Handles a remote user's video turning on or off. When it turns on, the tile is found or
     * allocated and handed to the remote user manager; when it turns off, rendering stops and the
     * tile is recycled.
     */
    internal fun onVideoChange(userId: String, streamType: Int, available: Boolean) {
        Log.e("RTCActivity", "onVideoChange:uid:$userId->$available")
        if (available) {
            //创建画面
            var renderView = mTRTCVideoLayout?.findCloudViewView(userId, streamType)
            if (renderView == null) {
                renderView = mTRTCVideoLayout?.allocCloudVideoView(
                    userId, streamType,
                    userMap[userId]
                )
            }
            if (renderView != null) {
                mTRTCRemoteUserManager?.remoteUserVideoAvailable(userId, streamType, renderView)
            }
        } else {
            //销毁画面
            mTRTCRemoteUserManager?.remoteUserVideoUnavailable(userId, streamType)
            mTRTCVideoLayout?.recyclerCloudViewView(userId)
        }
        // Recomputes the any-video flag after the change and refreshes which videos the top menu
        // shows.
        if (mTRTCVideoLayout!!.videoIsEmptyOrNull()) {
            LiveContent.videoCount = 0
            topPlayFloatMenuLayout?.updateVisiableVideo()
        } else {
            LiveContent.videoCount = 1
            topPlayFloatMenuLayout?.updateVisiableVideo()
        }



        //更新名字
        if (currentUserList != null) {
            // Reapplies names from the cached online list so new tiles get their labels.
            mTRTCVideoLayout?.updateUserInfo(currentUserList!!)
        }
    }

    /**
     * Returns the existing tile for the user and stream, or allocates a new one; the result is
     * forced non-null for the interface.
     */
    override fun getRemoteUserViewById(userId: String?, steamType: Int): TXCloudVideoView {
        return (mTRTCVideoLayout?.findCloudViewView(userId, steamType)
            ?: mTRTCVideoLayout?.allocCloudVideoView(userId))!!
    }

    override fun onRemoteViewStatusUpdate(userId: String?, enableVideo: Boolean) {
        mTRTCVideoLayout?.updateVideoStatus(userId, enableVideo)
    }

    override fun onClickCall() {
        closeShowLayout()
    }

    /**
     * Latest online user list, written by startLocalPreview's and onUserVideoAvailable's callbacks
     * and read by onVideoChange and onEnterRoom.
     */
    var currentUserList: List<MeetingRoomUser>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("RTCActivity", "resultCode:" + resultCode)
        Log.e("RTCActivity", "requestCode:" + requestCode)

    }

    /**
     * 网络连接成功之后的回调
     * @param networkType NetworkType
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // After a reconnect, re-enters the server room with the stored room secret and
        // resubscribes the MQTT topic.
        super.onConnected(networkType)
        mLiveRoomStateModel?.doInterRoom(mRoomId, MyMMkvUtils.getRoomSecret(mRoomId))
        subscribeTopic()
        ToastUtils.showLong("网络重连成功..")
    }

    /**
     * 网络连接断开回调
     */
    override fun onDisconnected() {
        ToastUtils.showLong("网络已经断开..")
    }

    /**
     * Logging in on another device forces the same exit as leaving manually.
     */
    override fun otherDevLogin() {
        exitRoom()
    }

    /**
     * Sets refreshFlag back to true on a fixed period and is cancelled in onDestroy.
     */
    private var refreshTimer = Timer()
    var refreshFlag = true

    private fun initRefreshTimer(): Boolean {
        // The first run is after 1000 ms, then every 3000 ms.
        refreshTimer.schedule(object : TimerTask() {
            override fun run() {
                refreshFlag = true
            }
        }, 1000, 3000)
        return true
    }

    /**
     * Receives TRTC SDK events. The constructor argument is kept only as a weak reference, and
     * onError is the only callback that reads it, to get a toast context.
     */
    inner class TRTCCloudImplListener(activity: MeetingPlayActivity) : TRTCCloudListener() {
        val activity: MeetingPlayActivity get() = this@MeetingPlayActivity
        private val mContext: WeakReference<MeetingPlayActivity>
        override fun onUserVoiceVolume(
            userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>,
            totalVolume: Int
        ) {
            // Updates each reported user's volume bar; totalVolume is not used.
            val count = userVolumes.size
            for (i in 0 until count) {
                mTRTCVideoLayout?.updateAudioVolume(userVolumes[i].userId, userVolumes[i].volume)
            }
        }

        /**
         * When the room is joined, the display mode is chosen from roomStatus: "courseware" shows
         * the whiteboard, and any other value shows the video frame.
         */
        override fun onEnterRoom(result: Long) {
            roomStatus?.let {
                val mode = it.mode
                val forbidChatAll = it.forbidChatAll
                //开始画板监听
                OperationUtils.getInstance().DISABLE = false
                if ("courseware" == mode) {
                    // Mode and visibility changes are posted with runOnUiThread so views are
                    // touched on the main thread.
                    runOnUiThread(Runnable {
                        run {
                            CodeMasterUtils.setLiveMode("courseware")
                            //黑板
                            frameLayout5?.visibility = View.GONE
                            ticLiveView?.visibility = View.VISIBLE
                            refreshUI()
                        }
                    })
                } else {
                    runOnUiThread(Runnable {
                        run {
                            CodeMasterUtils.setLiveMode("video")
                            //黑板
                            ticLiveView?.visibility = View.GONE
                            frameLayout5?.visibility = View.VISIBLE
                            refreshUI()
                        }
                    })
                }
                //初始化房间
                initRoomStatus(forbidChatAll)
            }


            // The whiteboard joins its room even when roomStatus is null.
            ticLiveView?.enterRoom()



            // The online list is requested only when none is cached yet.
            if (currentUserList == null) {
                mLiveRoomStateModel?.getOnlineUserList(mRoomId)
            }

        }

        /**
         * Labels the creator's tile with the stored creator value, fetches the online list, and
         * only then updates the tile, so the names come from the fresh list.
         */
        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            if (roomStatus != null && userId == roomStatus!!.createUserId.toString()) {
                //老师
                userMap[userId] = ContentRoomStatus.createUser.toString()
            }

            // Uses a new teacher model instance for each call.
            LiveTeacherMeetingModel().init(mRoomId)
                .getOnlineUserList { userList ->
                    currentUserList = userList
                    if (currentUserList != null) {
                        userCall(currentUserList!!.toMutableList())
                    }
                    // Remote tiles use stream type 2, the same value startLocalPreview uses for
                    // the local tile.
                    onVideoChange(userId, 2, available)
                }
            Log.e("onUserVideoAvailable", "${userId}")
        }

        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            super.onUserAudioAvailable(userId, available)
            // Unmutes all remote audio on every audio change, which cancels an earlier mute-all
            // from the top menu.
            mTRTCCloud!!.muteAllRemoteAudio(false)
            mTRTCVideoLayout?.updateAudioStatus(userId, available)
        }

        override fun onRemoteUserEnterRoom(userId: String?) {
            super.onRemoteUserEnterRoom(userId)
            roomStatus?.apply {
                videoChatUserList?.setCreateUserId(this.createUserId)
            }
            // The waiting hint is hidden once any remote user enters.
            tv_hint?.visibility = View.GONE
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            super.onRemoteUserLeaveRoom(userId, reason)
            Log.e("RTCActivity", "远程用户离开房间" + userId)
            roomStatus?.apply {
                // When the creator leaves, their tile stays and is only marked video-off; other
                // users' tiles are also recycled. Nothing happens when roomStatus is null.
                if (createUserId.toString() == userId) {
                    mTRTCVideoLayout?.updateVideoStatus(userId, false)
                } else {
                    mTRTCVideoLayout?.updateVideoStatus(userId, false)
                    mTRTCVideoLayout?.recyclerCloudViewView(userId)
                }
            }
        }

        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            val activity = mContext.get()
            if (activity != null) {
                // Shows the error text and code; .run on the result of show() then executes the
                // block below.
                Toast.makeText(activity, "onError: $errMsg[$errCode]", Toast.LENGTH_SHORT).show()
                    .run {
                        // For this one error code the drop-out is also reported to the server, and
                        // the reply is ignored.
                        if (errCode == -3301) {
                            LiveStudentMeetingModel.get().init(mRoomId).dropOut(
                                mUserId.toString(),
                                object : JsonCallback<AppResponseBody<Any>>() {
                                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    }
                                })
                        }
                    }
            }
        }

        /**
         * Maps local quality to three signal levels: 1–2 gives level 1, 3 gives level 2, and 4–6
         * gives level 3; any other value leaves the level unchanged.
         */
        override fun onNetworkQuality(
            localQuality: TRTCCloudDef.TRTCQuality?,
            remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
        ) {
            val localUid = localQuality?.userId
            val quality = localQuality?.quality
            if (localUid == mUserId.toString()) {
                if (quality in 1..2) {
                    topPlayFloatMenuLayout?.setSignalLevel(1)
                } else if (quality == 3) {
                    topPlayFloatMenuLayout?.setSignalLevel(2)
                } else if (quality in 4..6) {
                    topPlayFloatMenuLayout?.setSignalLevel(3)
                }
            }
            // Per-tile quality is updated for the local user and for every remote entry.
            mTRTCVideoLayout?.updateNetworkQuality(localQuality?.userId, localQuality?.quality!!)
            for (qualityInfo in remoteQuality!!) {
                mTRTCVideoLayout?.updateNetworkQuality(qualityInfo.userId, qualityInfo.quality)
            }
        }

        init {
            // Stores the activity weakly so onError's toast does not hold a strong reference to
            // it.
            mContext = WeakReference(activity)
        }
    }

    /**
     * Handles top menu actions; most of them require the user to be on-mic
     * (CodeMasterUtils.isShangma).
     */
    inner class TopFloatMenuListener:MeetingPlayFloatMenuLayout.Companion.VideoFloatCallback{
        val activity: MeetingPlayActivity get() = this@MeetingPlayActivity
        /**
         * Turning the camera on asks the server first and starts the camera from that callback.
         * Turning it off stops the local preview immediately and then notifies the server. Neither
         * happens when off-mic.
         */
        override fun cameraOn(isOn: Boolean) {
            if (isOn) {
                //判断未上麦不能打开
                if (CodeMasterUtils.isShangma) {
                    LiveStudentMeetingModel.get().init(mRoomId)
                        .openVideo(MeetingPlayActivityTopFloatMenuListenerCameraOn1(this))
                }
            } else {
                if (CodeMasterUtils.isShangma) {
                    stopLocalPreview()
                    //调用停止服务
                    LiveStudentMeetingModel.get().init(mRoomId)
                        .closeVideo(MeetingPlayActivityTopFloatMenuListenerCameraOn2())
                }
            }
        }

        /**
         * Switches between cameras only when on-mic; otherwise shows a hint.
         */
        override fun switchCamera(isFront: Boolean) {
            if (CodeMasterUtils.isShangma) {
                mTRTCCloud?.switchCamera()
            } else {
                ToastUtils.showShort("上了麦才能操作")
            }
        }

        override fun voiceAllOnOf(isOn: Boolean) {
            // isOn is passed directly as the mute flag, so true mutes every remote user.
            mTRTCCloud?.muteAllRemoteAudio(isOn)
        }

        /**
         * Turning the mic on goes through the server first. Turning it off stops local audio and
         * marks the own tile silent before telling the server. Both require being on-mic.
         */
        override fun micSoundOn(isOpen: Boolean) {
            if (CodeMasterUtils.isShangma) {
                if (isOpen) {
                    LiveStudentMeetingModel.get().init(mRoomId)
                        .soundOn(MeetingPlayActivityTopFloatMenuListenerMicSoundOn1(this))
                } else {
                    stopLocalAudio()
                    mTRTCVideoLayout?.updateAudioStatus(mUserId.toString(), false)
                    LiveStudentMeetingModel.get().init(mRoomId)
                        .soundOff(MeetingPlayActivityTopFloatMenuListenerMicSoundOn2(this))
                }
            } else {
                ToastUtils.showShort("你被邀请上麦后才能操作")
            }
        }
        override fun displayMode(isFile: Boolean) {
            // Ignores isFile and asks the server, through the teacher model, to switch to the
            // opposite of the current mode.
            LiveTeacherMeetingModel.get().init(mRoomId).teacherExchangeMode(if(CodeMasterUtils.isVideoMode())"courseware" else "video",
                MeetingPlayActivityTopFloatMenuListenerDisplayMode1(this))
        }

        override fun shareVideo() {
            // Requests the "meeting" room info for this room; the result is handled by the
            // callback object.
            LiveTeacherMeetingModel.get().init(mRoomId).getRoomInfo(mRoomId, "meeting", MeetingPlayActivityTopFloatMenuListenerShareVideo1(this))
        }

        override fun shutdown() {
            // Once the server has the drop-out, the progress dialog closes and the room is left.
            var progress = MyDialogUtils.showProgress(this@MeetingPlayActivity,"请稍后..")
            //调用退出
            LiveStudentMeetingModel.get().init(mRoomId)
                .dropOut(mUserId.toString(), MeetingPlayActivityTopFloatMenuListenerShutdown1(this, progress))
        }

        /**
         * Shows or hides the video strip.
         */
        override fun enableVideoLayout(enable: Boolean) {
            if (enable){
                scrollView?.visibility = View.VISIBLE
            }else{
                scrollView?.visibility = View.GONE
            }
        }
    }

    /**
     * Handles bottom menu items by position; only main items (isSub false) are acted on.
     */
    inner class BottomFloatMenuListener:MeetingPlayBottomFloatMenuView.Companion.FloatCallback{
        override fun onClick(isSub: Boolean, position: Int, isChecked: Boolean) {
            if (!isSub){
                when(position){
                    //消息
                    1 -> {
                        // Opens or closes chat, always hides the user list and clears the
                        // unread-message dot.
                        initChat()
                        videoChat?.visibility = if (isChecked) View.VISIBLE else View.GONE
                        videoChatUserList?.visibility = View.GONE
                        bottomMenu?.dotHideMsg()
                    }
                    //用户列表
                    2 -> {
                        // When checked, reloads the user list, sets the creator id and clears the
                        // new-user dot; chat is always hidden.
                        initUserlist()
                        videoChatUserList?.apply {
                            if (isChecked) {
                                loadData(mRoomId)
                                roomStatus?.apply {
                                    videoChatUserList?.setCreateUserId(this.createUserId)
                                }
                                bottomMenu?.dotHideUser()
                                visibility = View.VISIBLE
                            } else {
                                visibility = View.GONE
                            }
                        }
                        videoChat?.visibility = View.GONE
                    }
                    //直播 文件切换
                    4 -> {
                        // Both modes do the same thing: close the panels, open the file picker
                        // with this activity as its listener, and reset the menu colors.
                        if(CodeMasterUtils.isVideoMode()){
                            videoChatUserList?.visibility = View.GONE
                            videoChat?.visibility = View.GONE
                            val fragment = SelectTranscodeFieFragment.newInstance(
                                mUserId,
                                mRoomId
                            )
                            fragment.show(supportFragmentManager,"selectTransFile")
                            fragment.setSelectPdfListener(this@MeetingPlayActivity)
                            bottomMenu?.setDefaultStatusColor()
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }else{
                            videoChatUserList?.visibility = View.GONE
                            videoChat?.visibility = View.GONE
                            val fragment = SelectTranscodeFieFragment.newInstance(
                                mUserId,
                                mRoomId
                            )
                            fragment.show(supportFragmentManager,"selectTransFile")
                            fragment.setSelectPdfListener(this@MeetingPlayActivity)
                            bottomMenu?.setDefaultStatusColor()
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    }
                    5 -> {
                        Log.e("RTCActivity", "画笔开关....")
                        //画笔开关是否打开
                        ticLiveView?.enableSetDrawEnable(isChecked)
                        ticLiveView?.onBrushThin(60)
                        // The touch listener returns true in doc mode, which consumes touches so
                        // the scroll view does not scroll while drawing.
                        scrollView?.setOnTouchListener { _, _ -> CodeMasterUtils.isDocMode() }

                        scrollView?.requestDisallowInterceptTouchEvent(true)

                        // Scrolling stays enabled only in PDF mode.
                        if (CodeMasterUtils.isPdfMode()){
                            scrollView?.enableScroll(true)
                        }else{
                            scrollView?.enableScroll(false)
                        }

                        // Zoom is disabled while the pen is on, so drawing gestures are not taken
                        // as zoom.
                        zoomLayout2?.isEnableZoom(!isChecked)

                    }
                    //撤销
                    6 -> {
                        Log.e("RTCActivity", "撤销....")
                        ticLiveView?.onUndo()
                    }
                    //清空
                    7 -> {
                        Log.e("RTCActivity", "清空....")
                        ticLiveView?.onClear()
                    }

                    // Experts open the platform dialog; everyone else sends a raise-hand request
                    // and sees a confirmation toast on success.
                    21 ->{
                        if(isExpert){
                            try {
                                // Any dialog already shown is dismissed first, so at most one is
                                // open.
                                if(mRaisePlatformDialog != null){
                                    mRaisePlatformDialog?.dismiss()
                                    mRaisePlatformDialog = null
                                }
                                //专家
                                mRaisePlatformDialog = MeetingfRaisePlatformDialog.newInstance(mRoomId,mUserId)
                                // Not cancelable, so it closes only through its own controls;
                                // exceptions while showing it are ignored.
                                mRaisePlatformDialog?.setCancelable(false)
                                mRaisePlatformDialog?.show(supportFragmentManager,"risess")
                            }catch (e:Exception){

                            }

                        }else{
                            //学生
                            LiveStudentMeetingModel.get().init(mRoomId).raiseStudentHand(object :
                                JsonCallback<AppResponseBody<Any>>(){
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    ToastUtils.showShort("已举手,老师会尽快处理")
                                }
                            })
                        }
                    }
                }
            }
        }
    }



    /**
     * Switches to courseware mode and loads the chosen transcoded file. An exception while reading
     * the file's fields shows the "not yet transcoded" toast.
     */
    override fun selectPdf(cosFileBody: CosFileBody) {
        try {

            Log.e("RTCActivity", "收到返回数据")
            val transcode = cosFileBody.transcode
            var pages = transcode.Pages
            // A page count of 0 means the file has no usable transcode; a dialog is shown and
            // nothing changes.
            if(pages == 0){
                MessageDialog.show(this,"提示","当前文件未转码，或转码不成功")
                return
            }
            runOnUiThread {
                try {
                    //切换为文档模式
                    CodeMasterUtils.setLiveMode("courseware")
                    //黑板
                    frameLayout5?.visibility = View.GONE
                    ticLiveView?.visibility = View.VISIBLE
                    // Inside this lambda, `this` is the activity, which
                    // MeetingPlayActivitySelectPdf receives together with the transcode data.
                    MeetingPlayActivitySelectPdf(this, transcode).run()
                    //刷新UI
                    refreshUI()
                }catch (e:Exception){
                    Log.e("RTCActivity", e.message)
                }
            }
        } catch (e: Exception) {
            ToastUtils.showShort("文件尚未转码成功")
        }

    }

    /**
     * Replaces the user list contents whenever a fresh online list arrives.
     */
    override fun userCall(userList: MutableList<MeetingRoomUser>) {
        videoChatUserList?.setNewData(userList)
    }

}
