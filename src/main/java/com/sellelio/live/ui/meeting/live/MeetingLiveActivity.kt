/*
 * Runs the host side of a live meeting room. It reads room ids, credentials and room objects from
 * the launching intent, then sets up a shared TRTC cloud as anchor, a whiteboard view
 * (ticLiveView) and the MQTT meeting topic, and routes top and bottom menu clicks to camera,
 * microphone, document and drawing actions. Room entry starts when ticLiveView calls doEnterRoom.
 * The TRTC onEnterRoom callback in TRTCCloudImplListener then starts local preview and audio, and
 * later TRTC events update mTRTCVideoLayout and the menu's video flag. All teardown goes through
 * exitRoom, which the isExited flag lets run at most once across the back, key, shutdown, error
 * and onDestroy paths.
 */
package com.sellelio.live.ui.meeting.live

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.cpiz.android.bubbleview.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.naoxiang.wp.wblib.bean.PointData
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.base.busbean.MqttEvent
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.chat.service.MQTTService
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.contract.MQTTContent
import com.sellelio.live.ui.meeting.live.NetCallback as JsonCallback
import com.sellelio.live.R
import com.sellelio.live.base.BaseLiveActivity
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.bean.CosFileBody
import com.sellelio.live.bean.TranscodeX
import com.sellelio.live.bean.meeting.CompleteMeetingRoomInfoBody
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.common.ContentRoomStatus
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.tencent.course.feature.AudioConfig
import com.sellelio.live.tencent.course.feature.VideoConfig
import com.sellelio.live.tencent.course.listener.TRTCCloudManager
import com.sellelio.live.tencent.course.remoteuser.TRTCRemoteUserManager
import com.sellelio.live.tencent.course.widget.ConfigHelper
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.ui.common.SelectTranscodeFieFragment
import com.sellelio.live.ui.course.view.dialog.common.ExitRoomDialogFragment
import com.sellelio.live.ui.meeting.view.custom.MeetingLiveBottomFloatMenuView
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveFloatMenuLayout
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveVideoChatView
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveVideoUserListView
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.sellelio.live.view.MyScrollView
import com.sellelio.live.viewmodel.MeetingLiveRoomStatusModel
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_rtc_live_meeting.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.debug
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.stopService
import org.jetbrains.anko.toast

/**
 * Implements the listener interfaces of the TRTC managers, the video layout, the whiteboard view,
 * the document picker and the user model, so each of them calls back straight into this activity.
 */
class MeetingLiveActivity : BaseLiveActivity(), View.OnClickListener, CancelAdapt, TRTCCloudManager.IView,
    TRTCRemoteUserManager.IView, MyScrollView.OnClickListener, MeetingVideoLayoutManager.IVideoLayoutListener,
    TicLiveView.TicLiveCallback, SelectTranscodeFieFragment.SelectPdfCallback,
    LiveTeacherMeetingModel.Companion.LiveUserListener {

    /**
     * Set by doEnterRoom so that enterRoom runs only once, even if the whiteboard view reports
     * doEnterRoom again.
     */
    private var isEnterRoom: Boolean = false
    /**
     * Set by the first exitRoom call; every later call returns at once.
     */
    private var isExited: Boolean = false
    /**
     * Becomes true only when the first user-list emission arrives from mLiveRoomStateModel. Until
     * then, each onResume repeats its one-time setup block.
     */
    private var isInitView: Boolean = false
    /**
     * Filled from the "roomInters" intent extra and replaced by shareVideo with the
     * meetingRoomInfo returned by getRoomInfo.
     */
    var roomInters: MeetingRoomInter? = null
    /**
     * Filled from the "roomStatus" intent extra. startLocalPreview dereferences it with !!, so it
     * must be non-null by the time the room is entered.
     */
    var roomStatus: MeetingRoomStatus? = null
    private var mTRTCCloudManager: TRTCCloudManager? = null
    /**
     * Shared TRTC instance assigned in initTRTCSDK. setVideoParam uses it with !!, so initTRTCSDK
     * has to run before initTRTC, startLocalAudio or enterRoom.
     */
    internal var mTRTCCloud: TRTCCloud? = null
    internal var mTRTCRemoteUserManager: TRTCRemoteUserManager? = null
    private var trtcParams: TRTCCloudDef.TRTCParams? = null
    /**
     * True between startLocalPreview and stopLocalPreview.
     */
    private var localCameraOpen: Boolean = false
    var soundOff: Boolean = false
    var mLiveRoomStateModel: MeetingLiveRoomStatusModel? = null
    /**
     * Maps userId strings to display names, filled by the online-user observer in onResume.
     * onUserVideoAvailable reads it when it labels new remote video views.
     */
    internal var mapUser: MutableMap<String, String> = mutableMapOf()
    /**
     * Holds the labels that onVideoChange passes to allocCloudVideoView. The room creator gets
     * ContentRoomStatus.createUser, and any other user gets the mapUser name or an empty string.
     */
    val userMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Sets the CodeMasterUtils teacher-room flag and hands this activity to the base class.
     */
    override fun initThis(): Activity {
        CodeMasterUtils.setTeacherRoom(true)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_rtc_live_meeting)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Reads the extras first, because the whiteboard init below needs mUserId, userSign,
        // mRoomId and sdkAppId.
        afterInit()
        // The whiteboard is initialised only when the userSign extra was present, because
        // getStringExtra returns null when it is missing.
        userSign?.let {
            ticLiveView?.doInit(mUserId.toString(), it, mRoomId, sdkAppId)
            ticLiveView?.onSyncDrawEnable(true)
        }

        // launch on Dispatchers.Main queues this block rather than running it inline, so it runs
        // on the main thread after onCreate returns.
        CoroutineScope(Dispatchers.Main).launch {
            // Must come first: initTRTC passes mTRTCCloud to TRTCCloudManager and setVideoParam
            // dereferences it.
            initTRTCSDK()
            // View, TRTC and listener setup happen only when checkPermission returns true. The
            // MQTT receiver below is set up either way.
            if (checkPermission()) {
                initView()
                initTRTC()
                initListener()
            }
            initReceiver()
        }
        startTimer()
    }

    override fun onStart() {
        super.onStart()
        // Passes the createTime extra, which is 0 when it is absent, to the top menu on every
        // start.
        videoFloatMenuLayout?.setStartTime(createTime)
    }

    var createTime = 0L
    var mRoomId: Int = 0
    var mUserId: Int = 0
    var sdkAppId: Int = 0
    var userSign: String? = ""
    var courseTitle: String? = ""

    private fun afterInit() {
        // If either serializable cast fails, the exception is swallowed. Every field assigned
        // after the failing line keeps its initial value.
        try {
            intent?.run {
                roomInters = getSerializableExtra("roomInters") as MeetingRoomInter?
                roomStatus = getSerializableExtra("roomStatus") as MeetingRoomStatus?
                sdkAppId = getIntExtra("sdkAppId", -1)
                mRoomId = getIntExtra("mRoomId", -1)
                mUserId = getIntExtra("mUserId", -1)
                createTime = getLongExtra("createTime", 0L)
                courseTitle = getStringExtra("courseTitle")
                userSign = getStringExtra("userSign")
            }
        } catch (e: Exception) {

        }
        ARouter.getInstance().inject(this)
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        // 16:9 area at full height, limited to the screen width
        val contentWidth = (screenHeight * 16.0f / 9.0f).toInt()
        // Worked case: on a screen 1080 high and 2340 wide, 1080×16/9 = 1920 fits, so lay becomes
        // 1920×1080, centred. On a screen 1800 wide, 1920 > 1800, so the width is clamped to 1800.
        val params = FrameLayout.LayoutParams(
            if (contentWidth <= screenWidth) contentWidth else screenWidth,
            screenHeight
        )
        params.gravity = Gravity.CENTER
        lay?.layoutParams = params
        supportActionBar?.hide()
        // The room-status view model is scoped to this activity, so its LiveData survives
        // configuration changes while the activity lives.
        mLiveRoomStateModel = ViewModelProviders.of(this).get(MeetingLiveRoomStatusModel::class.java)
    }

    private fun initEvents() {
        // Each whiteboard point posted on "TCP_SEND_SERVER_POINT" gets this room's id stamped on
        // it and is sent as JSON through syncBrush. All three callback outcomes are ignored.
        LiveEventBus.get("TCP_SEND_SERVER_POINT", PointData::class.java).observe(this, Observer<PointData> { pData ->
            pData.roomId = mRoomId
            LiveTeacherMeetingModel.get().init(mRoomId).syncBrush(GsonUtils.toJson(pData), object : JsonCallback<String> {
                override fun onNetSuccess(data: String?) {
                }

                override fun onNetFailed(message: String?, code: String?) {
                }

                override fun onNetError(errorCode: Int, message: String?) {
                }

            })
        })
        // Two observers share the "ALL_MSG" channel. This one reloads the user list on any
        // message, and the next one hands the message to MqttEventObserver. Both are bound to this
        // activity's lifecycle.
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).observe(this, Observer<MQTTMessage> {
            videoChatUserList?.loadData(mRoomId)
        })
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).observe(this, MqttEventObserver(this))
    }

    override fun onResume() {
        super.onResume()
        // connect comes from the base activity and runs on every resume, before the bars are
        // hidden.
        connect()
        val curr = this
        navigationBarStatusBar(curr, true)
        setNavigationBarStatusBarTranslucent(curr)
        BarUtils.setNavBarVisibility(curr, false)
        BarUtils.setStatusBarVisibility(curr, false)
        MyDialogUtils.dismissDialog()
        // One-time setup: events, MQTT receiver, data flags, the "currentRoom" marker and the
        // view-model observers. It is guarded by isInitView.
        if (!isInitView) {
            initEvents()
            initReceiver()
            initData()
            MmkvHelper.getInstance().putString("currentRoom", "teacher")
            mLiveRoomStateModel?.apply {
                getLiveRoomUserList().observe(this@MeetingLiveActivity, Observer {
                    it?.run {
                        // A failure on one user entry is swallowed, so the remaining users are
                        // still added to mapUser.
                        content?.forEach {
                            try {
                                mapUser[it.userId.toString()] = it.name
                            } catch (e: Exception) {

                            }
                        }
                    }
                    // Set even when the emitted list or its content is null, so any emission ends
                    // the repeated setup.
                    isInitView = true
                })
                // Chat messages from the view model go straight to the chat panel's receiver.
                callMsg().observe(this@MeetingLiveActivity, Observer<ChatMsg> {
                    videoChat?.apply {
                        receiver(it)
                    }
                })
            }
            // Tells MQTT listeners to start. onDestroy posts the matching MqttEvent(false).
            EventBus.getDefault().post(MqttEvent(true))
        }
        // Runs on every resume: it refreshes the online users and subscribes to the topic again.
        mLiveRoomStateModel?.getOnlineUserList(mRoomId)
        subscribeTopic()
        restartLocalPreview()
    }

    private fun restartLocalPreview() {

    }


    override fun onPause() {
        super.onPause()
        BaseDialog.unload()
    }

    private fun initView() {
        // Chat and user-list panels share one size derived from the screen height. For example, a
        // height of 1080 gives 1080×0.82 = 885 px tall and 1080×0.81×0.75 = 656 px wide after
        // truncation.
        val accountHeight = (ScreenUtils.getScreenHeight() * 0.82).toInt()
        val accountWidth = (ScreenUtils.getScreenHeight() * 0.81 * 0.75f).toInt()
        videoChat?.layoutParams?.apply {
            height = accountHeight
        }
        videoChat?.layoutParams?.apply {
            width = accountWidth
        }
        videoChat?.setVideoChatCallback(object : MeetingLiveVideoChatView.VideoChatCallback {
            override fun sendMsg(message: String) {
                videoChat?.senMessage(mRoomId, message)
            }
        })
        videoChatUserList?.layoutParams?.apply {
            height = accountHeight
        }
        videoChatUserList?.layoutParams?.apply {
            width = accountWidth
        }
        // The user list is told which id is the room creator, which is this host.
        videoChatUserList?.setCreateUserId(mUserId)
        videoChatUserList?.loadData(mRoomId)
        videoChatUserList?.setVideoUseListener(VideoUserCallbackStub())
        bottomMenu?.initDialog(this, mRoomId, mUserId)
        CodeMasterUtils.setVideoMode()
        // The title is first taken from roomInters.name and then overwritten by courseTitle when
        // that extra is non-null, so courseTitle wins when both exist.
        roomInters?.run {
            name?.run {
                videoFloatMenuLayout?.setTitle(this)
            }
        }
        courseTitle?.let {
            videoFloatMenuLayout?.setTitle(it)
        }
        videoFloatMenuLayout?.resetStatus()
        videoFloatMenuLayout?.setRoomId(mRoomId)
        // A tap on the whiteboard closes the side panels through dismissShowLayout.
        ticLiveView?.setOnMyClickListener(object : TicLiveView.OnClickListener {
            override fun onClickCall() {
                dismissShowLayout()
            }

            override fun onMoive(isRight: Boolean) {

            }

        })


        mTRTCVideoLayout?.setMySelfUserId(mUserId.toString())
    }

    private fun initListener() {
        ticLiveView?.setTicLiveCallListener(this)
        lay?.setOnClickListener(this)
        lay.setOnClickListener(this)
        mTRTCVideoLayout?.setOnClickListener(this)
        scrollView?.setOnClickListener(this)
        scrollView?.setOnMyClickListener(this)
        videoFloatMenuLayout.setVideoFloatListener(TopFloatMenuListener())
        bottomMenu?.setFloatButtonListener(BottomMenuListener())
        mTRTCVideoLayout?.setIVideoLayoutListener(this)
        // The left and right arrows step the whiteboard to its previous or next step. isVideoMode
        // and bottom option 4 show or hide them.
        left?.onClick {
            ticLiveView?.onPrevStep()
        }
        right?.onClick {
            ticLiveView?.onNextStep()
        }
        val list = ticLiveView?.fileList
        // When the board reports a change, the zoom layout returns to its default size.
        ticLiveView?.setBoardCallback(object : TicLiveView.BoardCallback {
            override fun call() {
                zoomLayout?.setDefaultZoomSize()
            }

        })
        // Zoom starts enabled. Bottom option 5 turns it off while drawing is on.
        zoomLayout?.isEnableZoom(true)
        // Registers this activity so that user-list pushes from the model arrive in userCall.
        LiveTeacherMeetingModel.setLiveUserListener(this)
        Log.e("=============", list.toString())
    }

    private fun initData() {
        // Runs once, inside the onResume setup block.
        CodeMasterUtils.isShangma = false
    }

    private fun initTRTC() {
        // The encoder parameters are applied to the cloud before the manager is built on top of
        // it.
        setVideoParam()
        // The host always joins as anchor. enterRoom later checks this role to decide whether
        // video and audio are enabled and published.
        trtcParams = TRTCCloudDef.TRTCParams().apply {
            this.sdkAppId = this@MeetingLiveActivity.sdkAppId
            this.userId = mUserId.toString()
            this.roomId = mRoomId
            this.userSig = this@MeetingLiveActivity.userSign
            role = TRTCCloudDef.TRTCRoleAnchor
        }
        // The manager wraps the same shared cloud in the live scene, and its view callbacks come
        // back to this activity.
        mTRTCCloudManager = TRTCCloudManager(this, mTRTCCloud, trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
        mTRTCCloudManager?.setViewListener(this)
        roomStatus?.run {
            mTRTCVideoLayout?.setMySelfUserId(mUserId.toString())
        }
        mTRTCCloudManager?.initTRTCManager(
            false,
            false,
            false
        )
        mTRTCCloudManager?.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        // The remote-user manager fetches views through getRemoteUserViewById when it needs one.
        mTRTCRemoteUserManager = TRTCRemoteUserManager(mTRTCCloud, this, false)

    }

    private fun initTRTCSDK() {
        mTRTCCloud = TRTCCloud.sharedInstance(applicationContext)
        // The listener is an inner class, so its callbacks reach the layout and menu views of this
        // activity.
        mTRTCCloud?.setListener(TRTCCloudImplListener(this))
    }

    fun exitRoom() {
        if (isExited) {
            return
        }
        isExited = true
        // Local preview and audio are stopped before the manager leaves the room, so the layout
        // and the videoCount flag are updated while the views still exist.
        stopLocalPreview()
        stopLocalAudio()
        // Resets the recording flag in the shared ConfigHelper audio config, which outlives this
        // activity.
        ConfigHelper.getInstance().audioConfig.isRecording = false
        // Leaves the room first, then destroys the manager, and then destroys the remote-user
        // manager, which uses the same cloud.
        mTRTCCloudManager?.exitRoom()
        mTRTCCloudManager?.destroy()
        mTRTCRemoteUserManager?.destroy()
        // Asks whatever listens on this channel to unsubscribe from this room's id.
        LiveEventBus.get<String>("TCP_SERVER_UN_SUBSCRIBE_INTER_ROOM").post(mRoomId.toString())
        LiveEventBus.get<Any>("ALL_MSG").removeObserver(Observer<Any> { })
        unsubscribeTopic()
        bottomMenu?.onDestroy(windowManager)
        // The whiteboard leaves its class before it is uninitialised.
        ticLiveView?.quitClass()
        ticLiveView?.unInit()
        // Opens the "/main/Main" route before finishing, so the user lands on that screen.
        ARouter
            .getInstance()
            .build("/main/Main")
            .navigation()
        ActivityUtils.finishActivity(this)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onClick(v: View?) {
        // Taps on the content area, the document views or the list close the side panels. Other
        // ids are ignored.
        when (v?.id) {
            R.id.lay,
            R.id.sub_pdf_view,
            R.id.recyclerView,
            R.id.wpView,
            android.R.id.content -> {
                dismissShowLayout()
            }
        }
    }

    /**
     * exitRoom runs here too; if the room was already left by back, key or shutdown, the call
     * returns at once without repeating the teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitRoom()
        //移除悬浮按钮控件
        bottomMenu?.onDestroy(windowManager)
        videoFloatMenuLayout?.run {
            release()
        }
        //停止MQTT服务
        EventBus.getDefault().post(MqttEvent(false))
        stopService<MQTTService>()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applies the immersive, sticky full-screen flags whenever the window regains focus,
        // for example after a dialog closes.
        if (hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键(navigation bar)
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //隐藏状态栏
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }


    /**
     * Closes both side panels, resets the bottom menu's highlight and submenu, and hides the soft
     * keyboard.
     */
    private fun dismissShowLayout() {
        videoFloatMenuLayout?.isShowLayout()
        videoChat?.visibility = View.GONE
        videoChatUserList?.visibility = View.GONE
        bottomMenu?.setDefaultColorStatusLeft()
        bottomMenu?.setSubDismiss()
        KeyboardUtils.hideSoftInput(this)

    }

    override fun onBackPressed() {
        // Teardown runs before the activity finishes.
        exitRoom()
        super.onBackPressed()
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Both HOME and BACK trigger teardown and finish. The event still goes to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom()
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initReceiver() {
        // The meeting topic is set from the room id before the MQTT service starts. Both
        // onCreate's coroutine and the first onResume call this method.
        mRoomId?.run {
            MQTTContent.setSubMeetingTopic(this.toString())
        }
        initMQTTService()
    }

    override fun onAudioVolumeEvaluationChange(enable: Boolean) {
        // Shows or hides every volume bar in the video layout.
        if (enable) {
            mTRTCVideoLayout?.showAllAudioVolumeProgressBar()
        } else {
            mTRTCVideoLayout?.hideAllAudioVolumeProgressBar()
        }
    }


    private fun startLocalPreview() {
        // The host's own view is looked up and allocated under the SUB stream type and labelled
        // with the room creator's name. roomStatus!! throws if roomStatus is null.
        var findCloudViewView = mTRTCVideoLayout?.findCloudViewView(mUserId.toString(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB)
        if (findCloudViewView == null) {
            findCloudViewView =
                mTRTCVideoLayout?.allocCloudVideoView(
                    mUserId.toString(),
                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB,
                    roomStatus!!.createUsername
                )
            Log.e("RTCActivity", "createUsername:${roomStatus!!.createUsername}")
        }
        mTRTCCloudManager?.setLocalPreviewView(findCloudViewView)
        mTRTCCloudManager?.startLocalPreview()
        val videoConfig: VideoConfig = ConfigHelper.getInstance().videoConfig
        // When the shared video config has cloud mixture mode 1, the remote-user manager refreshes
        // its mix parameters after preview starts.
        if (videoConfig.cloudMixtureMode == 1) {
            mTRTCRemoteUserManager?.updateCloudMixtureParams()
        }
        videoFloatMenuLayout?.setVideoCountAdd()
        // LiveContent.videoCount works as a flag rather than a count: it is 0 when the layout has
        // no video views and 1 otherwise, and the menu then updates its visibility from it.
        if (mTRTCVideoLayout.videoIsEmptyOrNull()) {
            LiveContent.videoCount = 0
            videoFloatMenuLayout?.updateVisiableVideo()
        } else {
            LiveContent.videoCount = 1
            videoFloatMenuLayout?.updateVisiableVideo()
        }

        // Fetches the online users and makes sure each has a BIG-stream view labelled with their
        // name. A failure on one user is swallowed and the rest continue.
        mLiveRoomStateModel?.getOnlineUserList(mRoomId) { data ->
            data?.run {
                if (!isEmpty()) {
                    forEach {
                        try {

                            var cloudViewView =
                                mTRTCVideoLayout.findCloudViewView(
                                    it.userId.toString(),
                                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG
                                )
                            if (cloudViewView == null) {
                                cloudViewView =
                                    mTRTCVideoLayout.allocCloudVideoView(
                                        it.userId.toString(),
                                        TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
                                        it.name
                                    )
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        }
        localCameraOpen = true
    }

    private fun startLocalAudio() {
        // The encoder parameters are applied again before the microphone starts, and the mic is
        // explicitly unmuted.
        setVideoParam()
        mTRTCCloudManager?.startLocalAudio()
        mTRTCCloudManager?.muteLocalAudio(false)
        videoFloatMenuLayout?.setVideoCountMinus()

    }

    private fun stopLocalAudio() {
        // Stops capture and also mutes, so no local audio goes out afterwards.
        mTRTCCloudManager?.stopLocalAudio()
        mTRTCCloudManager?.muteLocalAudio(true)

    }

    private fun stopLocalPreview() {
        // Stops the camera, marks the host's tile as video-off and recycles it, then recomputes
        // the videoCount flag.
        mTRTCCloudManager?.stopLocalPreview()
        mTRTCVideoLayout?.updateVideoStatus(mUserId.toString(), false)
        mTRTCVideoLayout?.recyclerCloudViewView(mUserId.toString())
        if (mTRTCVideoLayout.videoIsEmptyOrNull()) {
            LiveContent.videoCount = 0
            videoFloatMenuLayout?.updateVisiableVideo()
        } else {
            LiveContent.videoCount = 1
            videoFloatMenuLayout?.updateVisiableVideo()
        }
        localCameraOpen = false
    }


    /**
     * When a stream is available, it reuses or allocates the user's view, labelled from userMap,
     * and binds the stream through the remote-user manager. It then unmutes that user's audio.
     * When the stream is unavailable, it detaches the stream and recycles the view. Both paths end
     * by recomputing the videoCount flag.
     */
    fun onVideoChange(userId: String, streamType: Int, available: Boolean) {
        if (available) {
            var findCloudViewView = mTRTCVideoLayout?.findCloudViewView(userId)
            if (findCloudViewView == null) {
                findCloudViewView = mTRTCVideoLayout?.allocCloudVideoView(userId, streamType, userMap[userId])
            }
            findCloudViewView?.run {
                mTRTCRemoteUserManager?.remoteUserVideoAvailable(userId, streamType, this)
                mTRTCCloud?.muteRemoteAudio(userId, false)
            }
        } else {
            mTRTCRemoteUserManager?.remoteUserVideoUnavailable(userId, streamType)
            mTRTCVideoLayout?.recyclerCloudViewView(userId)
        }
        if (mTRTCVideoLayout.videoIsEmptyOrNull()) {
            LiveContent.videoCount = 0
            videoFloatMenuLayout?.updateVisiableVideo()
        } else {
            LiveContent.videoCount = 1
            videoFloatMenuLayout?.updateVisiableVideo()
        }
    }

    /**
     * Called by the remote-user manager. It returns the existing view for the user or allocates
     * one. The !! throws if neither yields a view.
     */
    override fun getRemoteUserViewById(userId: String?, steamType: Int): TXCloudVideoView {
        val findCloudViewView = mTRTCVideoLayout?.findCloudViewView(userId)
        var cloudViewView: TXCloudVideoView? = findCloudViewView
        if (findCloudViewView == null) {
            cloudViewView = mTRTCVideoLayout?.allocCloudVideoView(userId)
        }
        return cloudViewView!!
    }

    override fun onRemoteViewStatusUpdate(userId: String?, enableVideo: Boolean) {
        mTRTCVideoLayout?.updateVideoStatus(userId, enableVideo)
    }


    /**
     * Handles the top menu. Every toggle changes local TRTC state first and then reports it
     * through LiveTeacherMeetingModel, whose failure callbacks are empty.
     */
    inner class TopFloatMenuListener : MeetingLiveFloatMenuLayout.Companion.VideoFloatCallback {
        val activity: MeetingLiveActivity get() = this@MeetingLiveActivity

        /**
         * The user list is reloaded only after the open-video call succeeds. Closing the camera
         * reloads nothing.
         */
        override fun cameraOn(cameraOn: Boolean) {
            if (cameraOn) {
                startLocalPreview()
                LiveTeacherMeetingModel.get().init(mRoomId).openVideo(object : JsonCallback<String> {
                    override fun onNetSuccess(data: String?) {
                        videoChatUserList?.loadData(mRoomId)
                    }

                    override fun onNetFailed(message: String?, code: String?) {
                    }

                    override fun onNetError(errorCode: Int, message: String?) {
                    }

                })
            } else {
                stopLocalPreview()
                LiveTeacherMeetingModel.get().init(mRoomId).closeVideo(object : JsonCallback<String> {
                    override fun onNetSuccess(data: String?) {
                    }

                    override fun onNetFailed(message: String?, code: String?) {

                    }

                    override fun onNetError(errorCode: Int, message: String?) {

                    }

                })
            }
        }

        override fun switchCamera(isFront: Boolean) {
            mTRTCCloudManager?.switchCamera()
        }

        override fun setMicOn(micOn: Boolean) {
            Log.e("setMicOn", "setMicOn:${micOn}")
            // Starting the mic also marks the host's tile as audio-on. Both directions reload the
            // user list on network success.
            if (micOn) {
                startLocalAudio()
                mTRTCVideoLayout?.updateAudioStatus(mUserId.toString(), true)
                LiveTeacherMeetingModel.get().init(mRoomId).soundOn(object : JsonCallback<String> {
                    override fun onNetSuccess(data: String?) {
                        videoChatUserList?.loadData(mRoomId)

                    }

                    override fun onNetFailed(message: String?, code: String?) {

                    }

                    override fun onNetError(errorCode: Int, message: String?) {

                    }

                })
            } else {
                stopLocalAudio()
                mTRTCVideoLayout?.updateAudioStatus(mUserId.toString(), false)
                LiveTeacherMeetingModel.get().init(mRoomId).soundOff(object : JsonCallback<String> {
                    override fun onNetSuccess(data: String?) {
                        videoChatUserList?.loadData(mRoomId)
                    }

                    override fun onNetFailed(message: String?, code: String?) {

                    }

                    override fun onNetError(errorCode: Int, message: String?) {

                    }

                })

            }
        }

        /**
         * Only a network call is made: soundOnALL or soundOffALL. No local TRTC audio state
         * changes here.
         */
        override fun soundOnOfAll(isOn: Boolean) {
            if (isOn) {
                LiveTeacherMeetingModel.get().init(mRoomId).soundOnALL(object : JsonCallback<String> {
                    override fun onNetSuccess(data: String?) {
                    }

                    override fun onNetFailed(message: String?, code: String?) {
                    }

                    override fun onNetError(errorCode: Int, message: String?) {
                    }

                })

            } else {
                LiveTeacherMeetingModel.get().init(mRoomId).soundOffALL(object : JsonCallback<String> {
                    override fun onNetSuccess(data: String?) {
                    }

                    override fun onNetFailed(message: String?, code: String?) {

                    }

                    override fun onNetError(errorCode: Int, message: String?) {

                    }

                })

            }
        }

        override fun isVideoMode(isVideo: Boolean) {
            if (isVideo) {
                // refreshUI sizes views from CodeMasterUtils.isPdfMode, which this method doesn't
                // set, so the layout follows whatever mode is already recorded there.
                refreshUI()
                // MODE_GRID and MODE_LIST are layout codes of mTRTCVideoLayout for video and document
                // display.
                mTRTCVideoLayout?.switchMode(MeetingVideoLayoutManager.MODE_GRID)
                left.visibility = View.GONE
                right.visibility = View.GONE
                videoFloatMenuLayout?.hideVideo(false)
                scrollView?.visibility = View.VISIBLE
                videoFloatMenuLayout?.resetVideo()
                bottomMenu?.resetPen()
            } else {
                refreshUI()
                // In document mode the page arrows are shown, the layout switches to MODE_LIST and
                // drawing is turned off.
                left.visibility = View.VISIBLE
                right.visibility = View.VISIBLE
                mTRTCVideoLayout?.switchMode(MeetingVideoLayoutManager.MODE_LIST)
                bottomMenu?.resetPen()
                ticLiveView?.enableSetDrawEnable(false)
            }
        }

        override fun shareVideo() {
            // Refreshes roomInters and roomStatus from the "meeting" room info. Nothing on screen
            // is redrawn from the new values here.
            LiveTeacherMeetingModel.get().init(mRoomId).getRoomInfo(mRoomId, "meeting", object : JsonCallback<CompleteMeetingRoomInfoBody> {
                override fun onNetSuccess(data: CompleteMeetingRoomInfoBody?) {
                    data?.run {
                        roomInters = meetingRoomInfo
                        roomStatus = liveRoomInfo
                    }
                }

                override fun onNetFailed(message: String?, code: String?) {
                }

                override fun onNetError(errorCode: Int, message: String?) {
                }

            })

        }

        override fun enableVideoLayout(isShowVideo: Boolean) {
            if (isShowVideo) {
                scrollView?.visibility = View.VISIBLE
            } else {
                scrollView?.visibility = View.GONE
            }

        }

        /**
         * Shows the exit confirmation. ShutdownExitCallback receives both the fragment and this
         * listener.
         */
        override fun shutdown() {
            val fragment = ExitRoomDialogFragment.newInstance()
            fragment.show(supportFragmentManager, "exit")
            fragment.setExitCallback(ShutdownExitCallback(this, fragment))
        }
    }

    /**
     * Routes bottom-menu clicks. isSub selects the submenu table of positions, and isSelect is the
     * toggle state of the clicked item.
     */
    inner class BottomMenuListener : MeetingLiveBottomFloatMenuView.Companion.FloatCallback {
        val activity: MeetingLiveActivity get() = this@MeetingLiveActivity
        override fun onClick(isSub: Boolean, position: Int, isSelect: Boolean) {
            if (isSub) {
                when (position) {
                    // Submenu position 2 only clears the user-list dot.
                    2 -> {
                        bottomMenu?.dotHideUser()
                    }
                    // Submenu position 4 hides chat and shows a freshly loaded user list when it
                    // is selected, or hides the list when it is not.
                    4 -> {

                        videoChat?.visibility = View.GONE

                        videoChatUserList?.run {
                            if (isSelect) {
                                videoChatUserList?.loadData(mRoomId)
                                videoChatUserList?.visibility = View.VISIBLE
                            } else {
                                videoChatUserList?.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                when (position) {
                    // Chat and user list are mutually exclusive: opening one first hides the
                    // other. Opening chat also clears its unread dot.
                    1 -> {
                        //聊天消息
                        videoChatUserList?.visibility = View.GONE
                        videoChat?.run {
                            if (isSelect) {
                                videoChat?.visibility = View.VISIBLE
                                bottomMenu?.dotHideMsg()
                            } else {
                                videoChat?.visibility = View.GONE
                            }
                        }
                    }
                    2 -> {
                        //用户列表
                        videoChat?.visibility = View.GONE
                        videoChatUserList?.run {
                            if (isSelect) {
                                videoChatUserList?.visibility = View.VISIBLE
                                bottomMenu?.dotHideUser()
                            } else {
                                videoChatUserList?.visibility = View.GONE
                            }
                        }
                        // The user list is reloaded whether the panel was opened or closed.
                        videoChatUserList?.loadData(mRoomId)
                    }

                    // Position 3 collapses both panels.
                    3 -> {
                        //收起列表及聊天
                        videoChatUserList?.visibility = View.GONE
                        videoChat?.visibility = View.GONE
                    }
                    4 -> {
                        // From video mode, a confirmation dialog switches to document mode first.
                        // That means hiding the video scroll area, showing the arrows and enabling
                        // synced drawing before the file picker opens. In document mode the picker
                        // opens directly.
                        if (CodeMasterUtils.isVideoMode()) {
                            MessageDialog.show(
                                this@MeetingLiveActivity,
                                "提示", "切换成文档模式后并选择文档？"
                            ).setOnOkButtonClickListener { baseDialog, v ->
                                ticLiveView.enableSetDrawEnable(true)
                                scrollView.visibility = View.GONE
                                videoFloatMenuLayout?.resetVideo()
                                left.visibility = View.VISIBLE
                                right.visibility = View.VISIBLE
                                bottomMenu?.resetPen()
                                ticLiveView.setDrawEnable(true)
                                ticLiveView.onSyncDrawEnable(true)


                                // This activity is the picker's callback, so the chosen file
                                // arrives in selectPdf.
                                var fragment = SelectTranscodeFieFragment.newInstance(mUserId, mRoomId)
                                fragment.show(supportFragmentManager, "selectTransFile")
                                fragment.setSelectPdfListener(this@MeetingLiveActivity)
                                bottomMenu?.setDefaultColorLeft()
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                false
                            }.setOnCancelButtonClickListener { baseDialog, v ->
                                bottomMenu?.resetPen()
                                false
                            }
                        } else {
                            videoChatUserList?.visibility = View.GONE
                            videoChat?.visibility = View.GONE
                            var fragment = SelectTranscodeFieFragment.newInstance(mUserId, mRoomId)
                            fragment.show(supportFragmentManager, "selectTransFile")
                            fragment.setSelectPdfListener(this@MeetingLiveActivity)
                            bottomMenu?.setDefaultColorLeft()
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    }
                    //白板设置
                    5 -> {
                        // Position 5 toggles drawing. While drawing is on, scrolling and zoom are
                        // off so touches reach the board, and the brush thickness is set to 60.
                        ticLiveView?.enableSetDrawEnable(isSelect)
                        ticLiveView?.onBrushThin(60)
                        // A touch listener that returns false leaves the scroll view's normal
                        // touch handling in place.
                        scrollView?.setOnTouchListener { _, _ ->
                            false
                        }
                        scrollView?.enableScroll(!isSelect)
                        scrollView?.requestDisallowInterceptTouchEvent(true)
                        zoomLayout?.isEnableZoom(!isSelect)
                    }
                    6 -> {
                        // Positions 6 and 7 undo the last stroke and clear the board. Unknown
                        // positions do nothing.
                        ticLiveView?.onUndo()
                    }
                    7 -> {
                        ticLiveView?.onClear()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun setVideoParam() {
        //设置视频质量
        val param = TRTCCloudDef.TRTCVideoEncParam()
        // Encodes landscape 640×360 at 15 fps and 550 kbps. Called from initTRTC, startLocalAudio
        // and enterRoom.
        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
        param.videoFps = 15
        param.videoBitrate = 550  //Kbps
        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
        mTRTCCloud!!.setVideoEncoderParam(param)
    }

    override fun onClickItemMuteAudio(userId: String?, isMute: Boolean) {
    }

    override fun onClickItemMuteInSpeakerAudio(userId: String?, isMute: Boolean) {
    }

    override fun onClickItemMuteVideo(userId: String?, streamType: Int, isMute: Boolean) {
    }

    override fun onClickItemFill(userId: String?, streamType: Int, isFill: Boolean) {
    }

    override fun onMuteLocalAudio(isMute: Boolean) {
    }

    override fun onMuteLocalVideo(isMute: Boolean) {
    }

    override fun onSnapshotLocalView(bitmap: Bitmap?) {
    }

    override fun onSnapshotRemoteView(bitmap: Bitmap?) {
    }

    override fun onStartLinkMic() {
    }

    override fun onOnClickDownMic(userId: String?) {
        // The host's own id is ignored, so the host can't end their own talk. Any other user is
        // sent to endTalk.
        if (userId == mUserId.toString()) {
            return
        }
        LiveTeacherMeetingModel.get().init(mRoomId).endTalk(userId.toString(), object : JsonCallback<String> {
            override fun onNetSuccess(data: String?) {
            }

            override fun onNetFailed(message: String?, code: String?) {
            }

            override fun onNetError(errorCode: Int, message: String?) {
            }

        })
    }

    override fun sendSEIMsg(bytes: ByteArray?, i: Int) {
        // Forwards whiteboard bytes into the TRTC stream as an SEI message. The second argument is
        // TRTC's repeat count.
        bytes?.run {
            mTRTCCloud?.sendSEIMsg(this, i)
        }
    }

    override fun onTICMemberJoin(userList: List<String>) {
        Log.e("RTCActivity", "onTICMemberJoin")
    }

    override fun onTICMemberQuit(userList: List<String>) {
        Log.e("RTCActivity", "onTICMemberQuit")
    }

    override fun quitClass() {
        Log.e("RTCActivity", "quitClass")
    }

    override fun quitClassRoom() {
        Log.e("RTCActivity", "quitClassRoom")
    }

    override fun doExitRoom() {
        Log.e("RTCActivity", "doExitRoom")
    }

    override fun doEnterRoom() {
        // The whiteboard view triggers TRTC room entry, and the flag ensures enterRoom runs once.
        if (!isEnterRoom) {
            enterRoom()
            isEnterRoom = true
        }
        Log.e("RTCActivity", "doEnterRoom")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("RTCActivity", "resultCode:${resultCode}")
        Log.e("RTCActivity", "requestCode:${requestCode}")

    }

    private fun enterRoom() {
        setVideoParam()
        val config = ConfigHelper.getInstance()
        val video: VideoConfig? = config.videoConfig
        val audio: AudioConfig = config.audioConfig
        mTRTCCloudManager?.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        // For the anchor role, video capture, video publishing and audio are enabled in the shared
        // config. For any other role, all three are disabled.
        if (trtcParams != null && trtcParams!!.role == TRTCCloudDef.TRTCRoleAnchor) {
            video?.isEnableVideo = true
            video?.isPublishVideo = true
            audio.isEnableAudio = true
        } else {
            video?.isEnableVideo = false
            audio.isEnableAudio = false
            video?.isPublishVideo = false
        }
        // Ear monitoring follows the shared audio config. The result of entering arrives later in
        // onEnterRoom.
        mTRTCCloudManager?.enableEarMonitoring(audio.isEnableEarMonitoring)
        mTRTCCloudManager?.enterRoom()

    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        super.onConnected(networkType)
        // After a network reconnect, re-joins the room through the view model using the room
        // secret stored for this id, then subscribes to the topic again.
        mLiveRoomStateModel?.doInterRoom(mRoomId, MyMMkvUtils.getRoomSecret(mRoomId))
        subscribeTopic()
    }

    override fun otherDevLogin() {
        // Another device logging in with this account triggers a full teardown.
        exitRoom()
    }

    inner class TRTCCloudImplListener(activity: MeetingLiveActivity) : TRTCCloudListener() {
        /**
         * onError reads the activity through this weak reference and does nothing if it has been
         * cleared.
         */
        private val mContext: WeakReference<MeetingLiveActivity> = WeakReference(activity)
        val activity: MeetingLiveActivity get() = this@MeetingLiveActivity

        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
            // Forwards each user's volume to that user's tile in the layout.
            for (i in 0 until userVolumes.size) {
                mTRTCVideoLayout?.updateAudioVolume(userVolumes[i].userId, userVolumes[i].volume)
            }
        }

        override fun onEnterRoom(result: Long) {
            Log.e("RTCActivity", "==============onEnterRoom==============")
            ticLiveView?.enterRoom()
            // Local preview and audio start only once the room has been entered, after the
            // whiteboard enters its room.
            startLocalPreview()
            startLocalAudio()

            // For either mode value, "courseware" or not, the board is made drawable and synced,
            // the brush thickness is set to 60 and its container is disabled, all on the UI
            // thread.
            roomStatus?.run {
                val mode = this.mode
                OperationUtils.getInstance().DISABLE = false
                if ("courseware" == mode) {
                    runOnUiThread {
                        ticLiveView.setDrawEnable(true)
                        ticLiveView.onSyncDrawEnable(true)
                        ticLiveView.onBrushThin(60)
                        ticLiveView.onWBContainerEnable(false)
                    }
                } else {
                    runOnUiThread {
                        ticLiveView.setDrawEnable(true)
                        ticLiveView.onSyncDrawEnable(true)
                        ticLiveView.onBrushThin(60)
                        ticLiveView.onWBContainerEnable(false)
                        OperationUtils.getInstance().DISABLE = false
                    }

                }
            }

            // The chat panel is bound to the room along with the room's forbidChatAll setting, and
            // then loads its messages.
            videoChat?.initRoomId(mRoomId, roomStatus?.forbidChatAll)
            videoChat?.initChatMsg()
            mTRTCVideoLayout?.updateUserInfo(mUserId.toString(), false, null)
        }

        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            roomStatus?.run {
                // The room creator's video is always labelled with ContentRoomStatus.createUser.
                if (userId == this.createUserId.toString()) {
                    userMap[userId] = ContentRoomStatus.createUser.toString()
                }
            }
            // The view work runs inside the online-user callback, so mapUser may have more names
            // by then. The host's own id is skipped because startLocalPreview handles it.
            LiveTeacherMeetingModel().init(mRoomId).getOnlineUserList {
                if (userId != mUserId.toString()) {
                    if (available) {
                        var cloudViewView = mTRTCVideoLayout.findCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)
                        if (cloudViewView == null) {
                            cloudViewView = mTRTCVideoLayout.allocCloudVideoView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mapUser[userId])
                        }

                        cloudViewView?.apply {
                            // A view that is GONE gets its stream unmuted and started directly
                            // before onVideoChange binds it through the remote-user manager.
                            if (this.visibility == View.GONE) {
                                mTRTCCloud?.muteRemoteVideoStream(userId, false)
                                mTRTCCloud?.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, cloudViewView)
                            }
                            // A user with no userMap entry gets the mapUser name, or "" when the
                            // name is unknown.
                            if (!userMap.containsKey(userId)) {
                                userMap[userId] =
                                    mapUser[userId].run {
                                        this ?: ""
                                    }
                            }
                            onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available)
                        }

                    } else {
                        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false)
                    }

                }
            }

            Log.e("onUserVideoAvailable", "${userId}")
        }

        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            super.onUserAudioAvailable(userId, available)
            // Every audio availability change unmutes all remote audio before the tile's audio
            // icon is updated.
            mTRTCCloud?.muteAllRemoteAudio(false)

            mTRTCVideoLayout.updateAudioStatus(userId, available)
            debug("onUserAudioAvailable -> $userId -> $available")
        }

        override fun onRemoteUserEnterRoom(userId: String?) {
            super.onRemoteUserEnterRoom(userId)
            // The user list is reloaded on each arrival. A departure also recycles that user's
            // video tile.
            videoChatUserList?.loadData(mRoomId)
            debug("$userId enter room")
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            super.onRemoteUserLeaveRoom(userId, reason)
            Log.e("RTCActivity", "远程用户离开房间" + userId)
            mTRTCVideoLayout.recyclerCloudViewView(userId)
            videoChatUserList?.loadData(mRoomId)

        }

        override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality?, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?) {
            val userId = localQuality?.userId
            val quality = localQuality?.quality
            // Only the host's own quality drives the signal icon. Quality 1 or 2 gives level 1, 3
            // gives level 2 and 4 to 6 gives level 3, and any other value leaves the icon
            // unchanged.
            if (userId == mUserId.toString()
            ) {
                if (quality in 1..2) {
                    videoFloatMenuLayout?.setSignalLevel(1)
                } else if (quality == 3) {
                    videoFloatMenuLayout?.setSignalLevel(2)
                } else if (quality in 4..6) {
                    videoFloatMenuLayout?.setSignalLevel(3)

                }
            }
            // Each local and remote quality value is also passed to that user's tile.
            mTRTCVideoLayout?.updateNetworkQuality(localQuality?.userId, localQuality?.quality!!)
            for (i in remoteQuality!!.indices) {
                mTRTCVideoLayout?.updateNetworkQuality(remoteQuality[i].userId, remoteQuality[i].quality)
            }
        }

        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            val activity: MeetingLiveActivity? = mContext.get()
            if (activity != null) {
                // Every error is shown as a toast with its message and code. Only code -3301 also
                // leaves the room.
                Toast.makeText(activity, "onError: $errMsg[$errCode]", Toast.LENGTH_SHORT).show()
                if (errCode == -3301) {
                    activity.exitRoom()
                }
            }
        }
    }

    fun refreshUI() {
        val scrollViewParmer = scrollView?.layoutParams
        scrollViewParmer?.apply {
            // In PDF mode the scroll view and video layout shrink to a strip 120 dp wide with
            // wrapped height. Otherwise both fill their parent.
            width = if (CodeMasterUtils.isPdfMode()) Utils.dp2px(120) else ViewGroup.LayoutParams.MATCH_PARENT
            height =
                if (CodeMasterUtils.isPdfMode()) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        }
        mTRTCVideoLayout?.layoutParams?.apply {
            width = if (CodeMasterUtils.isPdfMode()) Utils.dp2px(120) else ViewGroup.LayoutParams.MATCH_PARENT
            height =
                if (CodeMasterUtils.isPdfMode()) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        }

    }


    override fun onClickCall() {
        Log.e("RTCActivity", "onClickCall")

        // A call tap on the whiteboard closes the side panels.
        dismissShowLayout()
    }

    override fun loadPdfCall(localPath: String) {
    }

    override fun selectPdf(cosFileBody: CosFileBody) {
        try {
            Log.e("RTCActivity", "收到返回数据")
            val transcode: TranscodeX = cosFileBody.transcode
            // A file with 0 transcoded pages is rejected with a dialog. Any exception, including
            // one from reading the transcode, shows an error dialog instead of opening the file.
            if (transcode.Pages == 0) {
                MessageDialog.show(this@MeetingLiveActivity, "提示", "当前文件未转码，或转码不成功")
                return
            }
            // Loading the pages is posted to the UI thread with the transcode info.
            runOnUiThread(MeetingLiveActivitySelectPdfRunnable(this, transcode))
        } catch (e: Exception) {
            MessageDialog.show(this@MeetingLiveActivity, "错误", "文件打开失败,当前文件未转码或转码不成功")
        }
    }

    override fun userCall(meetingRoomUser: MutableList<MeetingRoomUser>) {
        // User-list pushes from the model replace the list's data wholesale.
        videoChatUserList?.setNewData(meetingRoomUser)
    }

    override fun isShowLoad(): Boolean {
        // Always reports true to the base class.
        return true
    }
}
