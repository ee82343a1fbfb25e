/*
 * Runs the attendee side of a live class: it joins a TRTC room as the current user, shows the
 * other users' video tiles in mTRTCVideoLayout, and switches between a full video layout and a
 * courseware layout that has a PDF pager and a whiteboard. onCreate sets up the SDK and, if
 * permission is granted, the views, TRTC parameters, listeners and data. The first user list the
 * view model delivers triggers enterRoom. Room messages arrive on LiveEventBus "ALL_MSG", and
 * local whiteboard points go out through "TCP_SEND_SERVER_POINT". roomStatus, currentUserList,
 * userMap and the CodeMasterUtils page and mode flags are shared by the video, PDF and user-list
 * paths. exitRoom tears all of this down.
 */
package com.sellelio.live.ui.course.play

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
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
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.cpiz.android.bubbleview.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.util.BaseDialog
import com.naoxiang.wp.wblib.bean.PointData
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.base.busbean.MqttEvent
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.contract.MQTTContent
import com.sellelio.live.R
import com.sellelio.live.base.BaseLiveActivity
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.bean.room.RoomStatus
import com.sellelio.live.common.ContentRoomStatus
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveStudentModel
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.tencent.course.listener.TRTCCloudManager
import com.sellelio.live.tencent.course.remoteuser.TRTCRemoteUserManager
import com.sellelio.live.tencent.course.widget.ConfigHelper
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.live.ui.course.view.custom.play.PlayVideoChatView
import com.sellelio.live.ui.course.view.dialog.FullDialogFragment
import com.sellelio.live.ui.course.view.dialog.play.PlayQuestionsCardDialogFragment
import com.sellelio.live.ui.course.view.dialog.play.PlayRaiseHandDialogFragment
import com.sellelio.live.ui.course.view.dialog.play.PlaySignInDialogFragment
import com.sellelio.live.view.MyScrollView
import com.sellelio.live.viewmodel.LiveRoomStatusModel
import com.sellelio.pdflib.PDfViewPager2
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_rtc_play.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Opened through ARouter at this path. ARouter.getInstance().inject(this) runs inside initView,
 * which comes before initTRTC reads sdkAppId, mRoomId, mUserId and userSign.
 */
@Route(path = "/liveView/LivePlay")
class RTCPlayActivity : BaseLiveActivity(), CancelAdapt, View.OnClickListener, TRTCCloudManager.IView, TRTCRemoteUserManager.IView, MyScrollView.OnClickListener, LiveTeacherModel.Companion.LiveUserListener {

    /**
     * Marks the room as non-teacher in CodeMasterUtils before handing this activity to the base
     * class.
     */
    override fun initThis(): Activity {
        CodeMasterUtils.setTeacherRoom(false)
        return this
    }

    companion object {
        private const val TAG = "RTCActivity"
    }

    /**
     * Order matters: the screen flags are set before setContentView, and initTRTCSDK creates
     * mTRTCCloud before initTRTC passes it to both managers. initView, initTRTC, initListener and
     * initData run only when checkPermission returns true, so without permission no view model,
     * TRTC params or list observer exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //屏幕常亮
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_rtc_play)
        initTRTCSDK()
        if (checkPermission()) {
            initView()
            initTRTC()
            initListener()
            initData()
        }
        // On the main thread, OnCreateObserver is removed from "ALL_MSG". After a 1000 ms delay,
        // initServerMessage registers this screen's own observers.
        CoroutineScope(Dispatchers.Main).launch {
            LiveEventBus.get<MQTTMessage>("ALL_MSG")
                .removeObserver(OnCreateObserver)
            delay(1000)
            initServerMessage()
        }

        initReceiver()

        // startTimer comes from the base class. initRefreshTimer raises refreshFlag every 3 s.
        this.startTimer()
        this.initRefreshTimer()

        // The zoomable document reacts to pinch and touch, while swiping between pages of the PDF
        // pager is switched off.
        zoomDoc?.apply {
            isEnableZoom(true)
            isDealTouchEvent(true)
        }
        pdfPlayViewPager?.isEnableScroll(false)
    }

    /**
     * The MQTT sub-topic is set to the room id string before initMQTTService runs, so the topic is
     * in place when the service starts.
     */
    private fun initReceiver() {
        MQTTContent.setSubTopic(mRoomId.toString())
        this.initMQTTService()
    }

    /**
     * On every start, stores "student" under "currentRoom" in MMKV and posts MqttEvent(true).
     * onDestroy posts MqttEvent(false) as the pair. The top bar's clock restarts from createTime.
     */
    override fun onStart() {
        super.onStart()
        navigationBarStatusBar(this, true)
        MmkvHelper.getInstance().putString("currentRoom", "student")
        EventBus.getDefault().post(MqttEvent(true))

        //开启定时器更新信息提示条
        topPlayFloatMenuLayout?.apply {
            setStartTime(createTime)
        }

    }

    @JvmField
    var roomInters: RoomInters? = null
    @JvmField
    var Role = 0     //角色
    /**
     * Whether the current user holds the brush. Only initBrushStatus sets it, from the user-list
     * entry whose userId equals mUserId.
     */
    private var isGrantBrush = false
    @JvmField
    var sdkAppId = 0
    /**
     * Whether the room creator's audio is available. onUserAudioAvailable writes it, and
     * onVideoChange re-applies it to the creator's tile.
     */
    private var createSoundOn = false
    var soundOff = false
    private var soundOffAll = false  //全局静音

    /**
     * Start time passed to the top float menu in onStart.
     */
    @JvmField
    var createTime: Long = 0
    /**
     * Used as the TRTC room id, the MQTT sub-topic, the suffix of MMKV keys, and the argument of
     * every model call in this activity.
     */
    @JvmField
    var mRoomId = 0
    @JvmField
    var mUserId = 0

    var dismissSelf: PlaySignInDialogFragment? = null
    var raise: PlayRaiseHandDialogFragment? = null
    var mPlayQuestionsCardDialogFragment: PlayQuestionsCardDialogFragment? = null

    /**
     * Becomes true once loadPdfCall has opened a downloaded PDF.
     */
    var pdfLoadFinish: Boolean = false

    /**
     * TRTC SDK 核心类
     */
    var mTRTCCloud: TRTCCloud? = null

    /**
     * 音视频相关参数的配置管理类
     */
    var mTRTCCloudManager: TRTCCloudManager? = null

    /**
     * 管理远端进房用户的视频渲染控件的工具类
     */
    var mTRTCRemoteUserManager: TRTCRemoteUserManager? = null

    /**
     * TRTC的登录参数信息，SDKAPPID、ROOMID、USERID、USERSIG等关键数据
     */
    private var trtcParams: TRTCCloudDef.TRTCParams? = null
    private var initHeader = false
    @JvmField
    var roomStatus: RoomStatus? = null
    /**
     * The last known room users. It is replaced by a non-empty list from initData or by any
     * non-null list from checkBrush. onVideoChange pushes user info to the tiles only when it is
     * non-null.
     */
    var currentUserList: List<RoomUserList>? = null
    private var videoCount = 0 //视频个数 0 空  1 老师上麦

    /**
     * Guard that lets enterRoom run its body once per activity.
     */
    private var isInterRoom: Boolean = false //是否跳转过

    /**
     * userId string to name, filled from each user-list emission in initData. It is separate from
     * userMap, which labels the video tiles.
     */
    private var mapUser: MutableMap<String, String> = mutableMapOf()

    /**
     * A java.util.Timer whose task runs on the timer's own thread. onDestroy cancels it.
     */
    private var refreshTimer: Timer = Timer()
    var refreshFlag = true

    /**
     * Gets the shared TRTCCloud instance and registers TRTCCloudImplListener. That listener holds
     * the activity through a WeakReference for its error path.
     */
    private fun initTRTCSDK() {
        mTRTCCloud = TRTCCloud.sharedInstance(applicationContext)
        mTRTCCloud?.setListener(TRTCCloudImplListener(this))
    }

    @JvmField
    var userSign = ""
    @JvmField
    var courseTitle = ""
    /**
     * Builds the login parameters from the activity fields, with the user id converted to a string
     * and the role set to TRTCRoleAnchor. They go to TRTCCloudManager together with the SDK
     * instance. The layout is told the room creator's id through setMySelfUserId when roomStatus
     * is already known. The remote-user manager is created last, on the same mTRTCCloud.
     */
    private fun initTRTC() {
        trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams?.apply {
            this.sdkAppId = this@RTCPlayActivity.sdkAppId
            this.userId = mUserId.toString()
            this.roomId = mRoomId
            this.userSig = this@RTCPlayActivity.userSign
            this.role = TRTCCloudDef.TRTCRoleAnchor
        }

        mTRTCCloudManager = TRTCCloudManager(this, mTRTCCloud, trtcParams, 1)
        mTRTCCloudManager?.apply {
            setViewListener(this@RTCPlayActivity)
            this.initTRTCManager(false, false, false)
            this.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        }

        roomStatus?.apply {
            mTRTCVideoLayout?.setMySelfUserId(this.createUserId.toString())
        }

        mTRTCRemoteUserManager = TRTCRemoteUserManager(mTRTCCloud, this, false)

    }

    var mFullDialogFragment: FullDialogFragment? = null
    private var isEnterRoom: Boolean = false
    /**
     * The user-list observer is registered once. Its first emission calls enterRoom, so joining
     * TRTC waits until the server returns the room's users. Each emission then records names,
     * updates this user's brush state and caches the whole response in MMKV. For room 42 the key
     * is "USER_ROOM_ULS42".
     */
    private fun initData() {
        courseTitle?.let {
            topPlayFloatMenuLayout?.setTitle(it)
        }
        mLiveRoomStateModel?.getLiveRoomUserList()?.observe(this, androidx.lifecycle.Observer {
            // enterRoom also checks isInterRoom, and this flag stops later emissions from calling
            // it at all.
            if (!isEnterRoom) {
                enterRoom()
                isEnterRoom = true
            }
            it?.let { it1 ->
                it1.content?.forEach { u ->
                    try {
                        // A failing put is only logged. initBrushStatus still runs for that user.
                        mapUser.put(u.userId.toString(), u.name)
                    } catch (e: Exception) {
                        Log.e(TAG, e.message ?: "liveRoomUserList初始化异常")
                    }
                    initBrushStatus(u)
                }
                // A null or empty content list leaves the previous currentUserList and panel
                // contents as they were.
                if (it.content != null && it.content?.isNotEmpty()!!) {
                    currentUserList = it.content
                    videoChatUserList?.loadData(it.content)
                }
                MmkvHelper.getInstance().putObject("USER_ROOM_ULS$mRoomId", it)
            }
        })

        // Resets isShangma on every data init and seeds the shared PDF page from roomStatus when
        // it is present.
        CodeMasterUtils.isShangma = false
        roomStatus?.apply {
            CodeMasterUtils.pdfPage = this.pdfPage
        }
    }

    /**
     * Sizes the content area to 16:9 from the screen height, capped at the screen width, and
     * centres it. A 1080 px high, 2400 px wide screen gives 1920 x 1080. A 1600 px wide screen
     * gives 1920 > 1600, so 1600 x 1080. lay, wpView and db_view share these params, so the
     * whiteboard lies exactly over the content. The view model is created here, which is why
     * initData has to run after initView.
     */
    private fun initView() {
        val height = ScreenUtils.getScreenHeight()
        val width = ScreenUtils.getScreenWidth()
        val w16 = (height * 16f / 9f).toInt()
        val realWidth = if (w16 > width) width else w16
        val layoutParams = FrameLayout.LayoutParams(realWidth, height)
        layoutParams.gravity = Gravity.CENTER
        lay?.apply {
            this.layoutParams = layoutParams
        }
        wpView?.apply {
            this.layoutParams = layoutParams
        }
        db_view?.apply {
            this.layoutParams = layoutParams
        }

        //隐藏掉标题栏
        supportActionBar?.hide()
        //初始化的时候 需要把值传进去
        ARouter.getInstance().inject(this)
        mLiveRoomStateModel = ViewModelProviders.of(this).get(LiveRoomStatusModel::class.java)
        wpView?.setOnTouchListener(PassThroughTouchListener)
    }


    var chatInit = false

    /**
     * Sets up the chat panel once, guarded by chatInit. Its height is 82% of the screen height and
     * its width is 0.81 × 0.75 of the screen height. A 1080 px screen gives 885 x 656. Typed
     * messages go out through videoChat.senMessage for this room. The forbid-all flag comes from
     * roomStatus, if present. Messages from callMsg are fed into videoChat.receiver.
     */
    fun initChat() {
        if (chatInit) return
        this.sub_chat.visibility = View.VISIBLE
        videoChat?.layoutParams?.apply {
            height = (ScreenUtils.getScreenHeight() * 0.82).toInt()

        }
        videoChat?.layoutParams?.apply {
            width = (ScreenUtils.getScreenHeight() * 0.81 * 0.75f).toInt()
        }
        videoChat?.setVideoChatCallback(object : PlayVideoChatView.VideoChatCallback {
            override fun sendMsg(msg: String) {
                videoChat?.senMessage(mRoomId, msg)
            }
        })
        roomStatus?.apply {
            val status = forbidChatAll
            videoChat?.apply {
                this.initRoomId(mRoomId, status)
            }
            videoChat?.setForbidChatAll(status)
        }
        mLiveRoomStateModel?.callMsg()?.observe(this, androidx.lifecycle.Observer {
            videoChat?.receiver(
                it
            )
        })
        chatInit = true
    }

    /**
     * Fetches the online users through LiveTeacherModel, replaces currentUserList and re-evaluates
     * brush rights. A null result changes nothing.
     */
    fun checkBrush() {
        LiveTeacherModel.get().init(mRoomId)
            .getOnlineUserList { u ->
                u?.apply {
                    currentUserList = u
                    u.forEach { uu ->
                        initBrushStatus(uu)
                    }
                }
            }
    }

    /**
     * Only the entry for mUserId counts. handleBrush true grants the brush on the bottom menu and
     * sets isGrantBrush, false revokes both, and entries for other users are ignored.
     */
    private fun initBrushStatus(it: RoomUserList) {
        if (mUserId == it.userId) {
            isGrantBrush = if (it.handleBrush) {
                bottomMenu?.grantBursh()
                true
            } else {
                bottomMenu?.revokeBrush()
                false
            }
        }
    }

    var userlistInit = false

    /**
     * Shows the user-list panel once, guarded by userlistInit, with the same sizing as the chat
     * panel in initChat.
     */
    fun initUserMember() {
        if (userlistInit) return
        this.sub_user_list?.visibility = View.VISIBLE
        videoChatUserList?.layoutParams?.apply {
            height = (ScreenUtils.getScreenHeight() * 0.82).toInt()
        }
        videoChatUserList?.layoutParams?.apply {
            width = (ScreenUtils.getScreenHeight() * 0.81 * 0.75f).toInt()
        }
        userlistInit = true
    }


    /**
     * Taps on the listed surfaces go to onClick, which closes the overlays. This activity also
     * receives userCall and emptyCall as LiveTeacherModel's user listener. Button callbacks are
     * handled by helper classes that hold this activity. The questions tap does nothing until
     * mPlayQuestionsCardDialogFragment has been assigned.
     */
    private fun initListener() {
        lay.setOnClickListener(this)
        mTRTCVideoLayout?.setOnClickListener(this)
        scrollView?.setOnClickListener(this)
        zoomDoc?.setOnClickListener(this)
        LiveTeacherModel.setLiveUserListener(this)

        bottomMenu?.apply {
            this.setFloatButtonListener(RTCPlayActivityInitListener1(this@RTCPlayActivity))
        }
        topPlayFloatMenuLayout?.apply {
            this.setVideoFloatListener(RTCPlayFloatCallback(this@RTCPlayActivity))
        }
        tv_questions.onClick {
            mPlayQuestionsCardDialogFragment?.showDialog()
        }
    }


    /**
     * 进入房间
     */
    private fun enterRoom() {
        // Runs once per activity. The audio and video settings belong to the shared ConfigHelper
        // instance, so what is set here is what TRTCCloudManager reads on enterRoom.
        if (isInterRoom) return
        isInterRoom = true
        val videoConfig = ConfigHelper.getInstance().videoConfig
        val audioConfig = ConfigHelper.getInstance().audioConfig
        mTRTCCloudManager?.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        // When the role stored in trtcParams equals 20, video is enabled and published and audio
        // is enabled. Any other role turns all three off.
        if(trtcParams?.role==20){
            videoConfig?.apply {
                this.isEnableVideo = true
                this.isPublishVideo = true
            }
            audioConfig.isEnableAudio = true
        }else{
            videoConfig?.apply {
                this.isEnableVideo = false
            }
            audioConfig.isEnableAudio = false
            videoConfig?.apply {
                this.isPublishVideo = false
            }
        }

        // 打开耳返
        mTRTCCloudManager?.enableEarMonitoring(audioConfig.isEnableEarMonitoring())

        //跳转到房间开始渲染页面，并且进入房间
        mTRTCCloudManager?.enterRoom()
    }

    /**
     * 退出TRTC视频房间
     */
    fun exitRoom() {
        stopLocalPreview()
        stopLocalAudio()
        ConfigHelper.getInstance().audioConfig.setRecording(false)
        mTRTCCloudManager?.apply {
            this.exitRoom()
            this.destroy()
        }
        mTRTCRemoteUserManager?.destroy()
        this.mFullDialogFragment?.onDestroy()
        LiveEventBus.get<String>("TCP_SERVER_UN_SUBSCRIBE_INTER_ROOM").post(mRoomId.toString())
        LiveEventBus.get<MQTTMessage>("ALL_MSG")
            .removeObserver(RTCPlayActivityExitRoomObserver)
        unsubscribeTopic()
        finish()
    }

    /**
     * Runs on every resume: it reconnects, requests the online user list, hides the system bars
     * and subscribes the topic again, so returning from the background restores the subscription.
     */
    override fun onResume() {
        super.onResume()
        connect()
        mLiveRoomStateModel?.apply {
            this.getOnlineUserList(mRoomId)
        }
        navigationBarStatusBar(this, true)
        setNavigationBarStatusBarTranslucent(this)
        BarUtils.setNavBarVisibility(this, false)
        BarUtils.setStatusBarVisibility(this, false)

        subscribeTopic()
    }

    var mLiveRoomStateModel: LiveRoomStatusModel? = null

    /**
     * Ends the attendee's part in the room: 0 stops the camera and mic, 1 leaves the room.
     */
    fun endCall(type: Int) {
        // Any type other than 0 leaves the room.
        if (type == 0) {
            stopLocalPreview()
            stopLocalAudio()
        } else {
            exitRoom()
        }
    }
    private var mBound = false

    /**
     * Reports this user's drop-out for the room and then calls exitRoom. Exceptions from
     * cancelling the refresh timer are swallowed, so the top bar's timer is released regardless.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveStudentModel.get().init(mRoomId)
            .dropOut(
                mUserId.toString(),
                RTCPlayActivityOnDestroyCallback()
            )
        exitRoom()

        EventBus.getDefault().post(MqttEvent(false))

        try {
            refreshTimer.cancel()
        } catch (e: Exception) {
        }

        //关闭定时器
        topPlayFloatMenuLayout?.apply {
            this.release()
        }

    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Unloads the dialog library's dialogs whenever the screen pauses.
     */
    override fun onPause() {
        super.onPause()
        BaseDialog.unload()
    }


    /**
     * Every PointData posted on "TCP_SEND_SERVER_POINT" gets this roomId and is sent as JSON
     * through syncBrush. Nothing is done with the reply. A null payload throws at the !!. Both
     * observers are bound to this activity's lifecycle.
     */
    private fun initServerMessage() {
        LiveEventBus.get("TCP_SEND_SERVER_POINT", PointData::class.java).observe(this, androidx.lifecycle.Observer {
            //直播这边服务只管发， 发完就行了
            it!!.roomId = mRoomId
            LiveTeacherModel.get().init(mRoomId).syncBrush(GsonUtils.toJson(it),ServerMessageCallback())
        })

        // Room messages are handled on the main thread, where their dialogs and views live.
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).observe(this, RTCPlayActivityObserver<Any>(this))
    }





    /**
     * Only the listed ids close the overlays. Taps from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wpView, R.id.lay, R.id.mTRTCVideoLayout, R.id.scrollView, android.R.id.content, R.id.zoomDoc -> {
                closeShowLayout()
            }
        }
    }

    /**
     * Returns the screen to its plain state: the top bar's isShowLayout runs, the chat and
     * user-list panels are hidden, the bottom menu colours are reset and the soft keyboard is
     * closed.
     */
    private fun closeShowLayout() {
        topPlayFloatMenuLayout?.isShowLayout()
        videoChat?.visibility = View.GONE
        videoChatUserList?.visibility = View.GONE
        bottomMenu?.setDefaultStatusColor()
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Home or Back leaves the room and finishes, and the key is still passed to super afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom()
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * ---------------------------------------- 基础事件回调 ----------------------------------------
     */

    /**
     * 本地音频音量大小回调通知函数
     */
    override fun onAudioVolumeEvaluationChange(enable: Boolean) {
        // Shows or hides the volume bars on every tile at once.
        if (enable) {
            mTRTCVideoLayout?.showAllAudioVolumeProgressBar()
        } else {
            mTRTCVideoLayout?.hideAllAudioVolumeProgressBar()
        }

    }

    /**
     * 在各自要处理监听的地方添加监听 初始化开启麦克风
     */
    fun startLocalAudio() {
        // Starting capture and unmuting are separate steps. stopLocalAudio does the reverse: it
        // stops and then mutes.
        this.mTRTCCloudManager?.startLocalAudio()
        this.mTRTCCloudManager?.muteLocalAudio(false)
    }

    /**
     * 停止直播的时候停止麦克风
     */
    fun stopLocalAudio() {
        this.mTRTCCloudManager?.stopLocalAudio()
        this.mTRTCCloudManager?.muteLocalAudio(true)

    }

    /**
     * 开始预览
     */
    fun startLocalPreview() {
        // Reuses this user's tile if it exists, or else allocates one on the sub stream type. The
        // tile is labelled from userMap, falling back to "自己". If no tile can be had, only an
        // error is logged. Otherwise the preview starts; the true argument picks the front camera
        // in TRTC's startLocalPreview. Cloud mixing is refreshed when cloudMixtureMode is 1.
        // switchVideoVisiable runs in both cases.
        var renderView: TXCloudVideoView? = null
        renderView = mTRTCVideoLayout?.findCloudViewView(mUserId.toString())
        if (renderView == null) {
            renderView = mTRTCVideoLayout?.allocCloudVideoView(mUserId.toString(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, if (!TextUtils.isEmpty(userMap[mUserId.toString()])) userMap[mUserId.toString()] else "自己")
            Log.e(TAG, "收到上麦请求" + mUserId)
        }
        if (renderView == null) {
            Log.e(TAG, "收到上麦请求renderView is null")
        } else {
            mTRTCCloud?.startLocalPreview(true, renderView)
            mTRTCVideoLayout?.updateVideoStatus(mUserId.toString(), true)
            val videoConfig = ConfigHelper.getInstance().videoConfig
            if (videoConfig.cloudMixtureMode == 1) { //调用合流
                mTRTCRemoteUserManager?.updateCloudMixtureParams()
            }
            Log.e(TAG, "调用 startLocalPreview")
        }
        switchVideoVisiable()
    }

    /**
     * 停止预览
     */
    fun stopLocalPreview() {
        // Stops the preview through the manager and directly on the SDK, then recycles this user's
        // tile and recomputes the video layout.
        mTRTCCloudManager?.stopLocalPreview()
        mTRTCCloud?.stopLocalPreview()

        /**
         * 请求关闭预览 要移除一个 view
         */
        mTRTCVideoLayout?.recyclerCloudViewView(mUserId.toString())
        Log.e(TAG, "stopLocalPreview")
        switchVideoVisiable()
    }

    /**
     * --------------------------------------- UI 事件回调 -------------------------------------
     */
    /**
     * 用户上麦，下麦事件回调
     */
    fun onVideoChange(userId: String, streamType: Int, available: Boolean) {
        // 渲染远端用户的视频画面
        Log.e(TAG, "onVideoChange:uid:$userId->$available")

        // Available video finds or allocates the user's tile, labelled from userMap, and binds it
        // through the remote-user manager. Unavailable video unbinds it and recycles the tile.
        if (available) {
            // 绑定视频渲染 view
            var renderView: TXCloudVideoView? = mTRTCVideoLayout?.findCloudViewView(userId, streamType)
            if (renderView == null) {
                renderView = mTRTCVideoLayout?.allocCloudVideoView(userId, streamType, userMap[userId])
            }
            renderView?.let {
                mTRTCRemoteUserManager?.remoteUserVideoAvailable(userId, streamType, renderView)
            }
        } else {
            // 取消渲染此路视频，回收 renderView
            mTRTCRemoteUserManager?.remoteUserVideoUnavailable(userId, streamType)
            mTRTCVideoLayout?.recyclerCloudViewView(userId)
        }
        Log.e("创建者", roomStatus?.createUsername + "")
        // Whatever user changed, the creator's tile is reasserted: its audio state comes from
        // createSoundOn, the names come from currentUserList, and its video is marked on.
        roomStatus?.let {
            mTRTCVideoLayout?.setMySelfUserId(it.createUserId.toString())
            mTRTCVideoLayout?.updateAudioStatus(it.createUserId.toString(), createSoundOn)
            if (currentUserList != null)
                mTRTCVideoLayout?.updateUserInfo(this.currentUserList, it.createUsername)
            it.createUserId.toString().let { it1 ->
                mTRTCVideoLayout?.updateVideoStatus(it1, true)
            }

        }
        switchVideoVisiable()

    }

    /**
     * 切换视屏布局变化
     */
    fun switchVideoVisiable() {
        // Sets the shared LiveContent.videoCount to 0 when the layout holds no video and to 1
        // otherwise, and then asks the top bar to update its video area. The layout must not be
        // null here because of the !!.
        if (mTRTCVideoLayout!!.videoIsEmptyOrNull()) {
            LiveContent.videoCount = 0

            topPlayFloatMenuLayout?.updateVisiableVideo()
        } else {
            LiveContent.videoCount = 1

            topPlayFloatMenuLayout?.updateVisiableVideo()
        }
    }

    /**
     * 获取一个远端视频画面的 View
     *
     * @param userId     用户的 ID
     * @param steamType  视频流的类型，摄像头、屏幕分享或者辅路画面
     * @return 远端视频画面的 view
     */
    override fun getRemoteUserViewById(userId: String, steamType: Int): TXCloudVideoView {
        var renderView: TXCloudVideoView? = null
        if (mTRTCVideoLayout != null) {
            renderView = mTRTCVideoLayout?.findCloudViewView(userId, steamType)
            // Allocation here passes only the user id, unlike onVideoChange, which also gives the
            // stream type and a label.
            if (renderView == null) { // 该用户的 view 未找到，为其申请或分配一个 view
                renderView = mTRTCVideoLayout?.allocCloudVideoView(userId)
            }
        }
        return renderView!!
    }

    /**
     * 远端用户视频状态回调的处理函数
     *
     * @param userId  用户的 ID
     * @param enableVideo 远端用户视频播放状态
     */
    override fun onRemoteViewStatusUpdate(userId: String, enableVideo: Boolean) {
        mTRTCVideoLayout?.updateVideoStatus(userId, enableVideo)

    }

    /**
     * The scroll view's tap callback closes the overlays, the same as onClick.
     */
    override fun onClickCall() {
        closeShowLayout()
    }

    //TRTC SDK 回调监听
    inner class TRTCCloudImplListener(activity: RTCPlayActivity) : TRTCCloudListener() {
        private val mContext: WeakReference<RTCPlayActivity>
        val mActivity: RTCPlayActivity get() = this@RTCPlayActivity

        /**
         * 远端用户发言音量大小回调
         *
         * @param userVolumes 有one:way（单主播模式）和 multi:way（多主播模式）两种情况
         * @param totalVolume 音量总值
         */
        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
            // Each entry's volume goes to the tile with the same userId.
            val count = userVolumes.size
            for (i in 0 until count) {
                //根据useId 更新view
                mTRTCVideoLayout?.updateAudioVolume(userVolumes[i].userId, userVolumes[i].volume)
            }
        }

        /**
         * The result code is not checked, and nothing happens while roomStatus is null. Drawing is
         * enabled first. "courseware" mode switches to the PDF layout on the UI thread, and any
         * other mode refreshes the layout. refreshUI then runs once more directly, and the chat's
         * default forbid-all flag is applied.
         */
        override fun onEnterRoom(result: Long) {
            roomStatus?.apply {
                val mode = this.mode
                val forbidChatAll = this.forbidChatAll
                OperationUtils.getInstance().DISABLE = false
                if ("courseware" == mode) {
                    this@RTCPlayActivity.runOnUiThread {
                        changeToPdfMode()
                    }
                } else {
                    this@RTCPlayActivity.runOnUiThread {
                        this@RTCPlayActivity.refreshUI()
                    }
                }
                this@RTCPlayActivity.refreshUI()
                initRoomStatus(forbidChatAll)
            }

        }

        /**
         * 直播间内的人刷新刷新回调
         */
        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            // The creator's tile label is set in userMap before the online list is fetched. The
            // availability change is then handled in the list callback, together with userId and
            // available.
            Log.e("onUserVideoAvailable", "$userId,${LiveContent.videoCount}")
            roomStatus?.let {
                if (userId == it.createUserId.toString()) {
                    userMap[userId] = ContentRoomStatus.createUser.toString()
                }
            }
            LiveTeacherModel().init(mRoomId).getOnlineUserList(RTCPlayActivityOnUserVideoAvailableLambda2(this, userId, available)) //刷新列表

            Log.e("onUserVideoAvailable", userId)
        }

        /**
         * 直播间内的人刷新刷新回调
         */
        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            // Every audio change unmutes all remote audio, updates the user's tile and, for the
            // creator, updates createSoundOn.
            super.onUserAudioAvailable(userId, available)
            mTRTCCloud?.muteAllRemoteAudio(false)
            mTRTCVideoLayout?.updateAudioStatus(userId, available)
            roomStatus?.let {
                if (it.createUserId.toString() == userId) {
                    createSoundOn = available
                }
            }
        }

        override fun onRemoteUserEnterRoom(userId: String?) {
            super.onRemoteUserEnterRoom(userId)
        }

        /**
         * 处理远端用户离开房间的事件
         *
         * @param userId 用户的 ID
         */
        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            super.onRemoteUserLeaveRoom(userId, reason)
            Log.e(TAG, "远程用户离开房间$userId")

            // While roomStatus is null, a user leaving changes no tile at all.
            roomStatus?.apply {
                if (createUserId.toString() == userId) {  //创建者离开只更新视频状态，不回收视图
                    mTRTCVideoLayout?.updateVideoStatus(userId, false)
                } else {
                    mTRTCVideoLayout?.updateVideoStatus(userId, false)
                    mTRTCVideoLayout?.recyclerCloudViewView(userId)
                }
            }
        }

        /**
         * 注意：此处是本地网络状态的监听，只有本学生自己才可以收到
         * 实际需要采取监听当前用户的网络
         */
        override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality?, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?) {
            // Only the local entry for this user changes the signal icon. Quality 1 or 2 gives
            // level 1, 3 gives level 2, and 4 to 6 give level 3. Any other value, such as 0,
            // leaves the icon as it was but still reaches the tile. Remote entries update their
            // own tiles.
            val userId = localQuality?.userId
            val quality = localQuality?.quality
            if (userId == mUserId.toString()) {
                when (quality) {
                    1, 2 -> {
                        //好网络
                        topPlayFloatMenuLayout?.setSignalLevel(1)
                    }
                    3 -> {
                        topPlayFloatMenuLayout?.setSignalLevel(2)
                    }
                    4, 5, 6 -> {
                        topPlayFloatMenuLayout?.setSignalLevel(3)
                    }
                }
            }
            mTRTCVideoLayout?.updateNetworkQuality(userId, quality!!)
            remoteQuality!!.forEach {
                mTRTCVideoLayout?.updateNetworkQuality(it.userId, it.quality)
            }
        }

        /**
         * 错误回调，表示 SDK 不可恢复的错误，一定要监听并分情况给用户适当的界面提示
         *
         * @param errCode  错误码
         * @param errMsg   错误信息
         * @param extraInfo 扩展信息字段，个别错误码可能会带额外的信息帮助定位问题
         */
        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            // If the activity is already gone, the error is dropped. Otherwise every error is
            // shown as a toast, and only code -3301 also leaves the room.
            val activity = mContext.get() ?: return
            Toast.makeText(activity, "onError: $errMsg[$errCode]", Toast.LENGTH_SHORT).show()
            if (errCode == -3301) {
                activity.exitRoom()
            }
        }

        init {
            mContext = WeakReference(activity)
        }
    }


    /**
     * Replays each non-null stroke in roomStatus.trackList onto the whiteboard in list order. A
     * null or empty list draws nothing.
     */
    fun trackData() {
        roomStatus?.apply {
            val trackList = this.trackList
            trackList?.apply {
                if (this.isNotEmpty()) {
                    this.forEach { t ->
                        t?.apply {
                            wpView?.drawSync(t)
                        }
                    }
                }
            }
        }
    }

    private var wpInit = false
    /**
     * Shows the pager and whiteboard and enables drawing in PDF mode. Only the first call, guarded
     * by wpInit, wires the tap listeners, records the page into CodeMasterUtils.pdfPage while
     * scrolling and on selection, and loads roomStatus.pdfUrl when it is not empty. Every call
     * clears the board and then starts observePdfPage.
     */
    fun initPDF() {
        pdfPlayViewPager?.visibility = View.VISIBLE
        wpView?.visibility = View.VISIBLE
        OperationUtils.getInstance().DISABLE = false
        CodeMasterUtils.setPdfMode()

        if (!wpInit) {
            pdfPlayViewPager?.setOnPdfOnClickListener(object : PDfViewPager2.OnPdfOnClickListener {
                override fun onClickCall() {
                    closeShowLayout()
                }
            })
            wpView?.setDrawPenListener(object : WhitePanView.DrawPenCallback {
                override fun disable() {
                    closeShowLayout()
                }
            })
            pdfPlayViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == 0) {
                        if (CodeMasterUtils.isPdfMode()) {
                            if (this@RTCPlayActivity.isGrantBrush) {
                            }
                        }
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    CodeMasterUtils.pdfPage = position
                }

                override fun onPageSelected(position: Int) {
                    CodeMasterUtils.pdfPage = position
                }
            })

            roomStatus?.apply {
                CodeMasterUtils.pdfPage = this.pdfPage
                if (!TextUtils.isEmpty(this.pdfUrl)) {
                    loadPdfByUrl(this.pdfUrl)
                }
            }
            wpInit = true
        }

        CoroutineScope(Dispatchers.Main).launch {
            // The board starts empty for the page the room shows.
            wpView?.doClear()
            val activity: RTCPlayActivity = this@RTCPlayActivity
            activity.observePdfPage()
        }
    }

    /*切换为pdf模式*/
    fun changeToPdfMode() {
        wpView?.visibility = View.VISIBLE
        pdfPlayViewPager?.visibility = View.VISIBLE
        OperationUtils.getInstance().DISABLE = false
        CodeMasterUtils.setPdfMode()

        if (!wpInit) {
            pdfPlayViewPager?.setOnPdfOnClickListener(object : PDfViewPager2.OnPdfOnClickListener {
                override fun onClickCall() {
                    closeShowLayout()
                }
            })
            wpView?.setDrawPenListener(object : WhitePanView.DrawPenCallback {
                override fun disable() {
                    closeShowLayout()
                }
            })
        }

        mLiveRoomStateModel?.doLoadRoomStatus(mRoomId)?.observe(this, Observer {
            val url = it.pdfUrl
            val pdfPage = it.pdfPage
            roomStatus = it
            if (!TextUtils.isEmpty(url)) {
                loadPdfByUrl(url)
                if (pdfPage > 0)
                    CodeMasterUtils.pdfPage = pdfPage
            }
            //加载信息完毕 要回传画笔数据
            this.trackData()
        })
    }

    /**
     * Opens the downloaded file one page below the stored number. With CodeMasterUtils.pdfPage =
     * 3, the pager starts at index 2.
     */
    override fun loadPdfCall(localPath: String) {
        pdfLoadFinish = true
        pdfPlayViewPager?.visibility = View.VISIBLE
        pdfPlayViewPager?.showPDFPath(this, localPath, CodeMasterUtils.pdfPage - 1)

    }


    /**
     * 成功后 一定要拿到是什么类型的会议信息
     */
    fun initRoomStatus(forbidChatAll: Boolean) {
        // Only the chat panel's default forbid-all flag changes. Sending and receiving are not
        // touched.
        videoChat?.setDefaulforbidChatAll(forbidChatAll)
    }


    /**
     * PDF mode narrows the scroll view and the video layout to a 120 dp wide, wrap-content strip
     * with scrolling. Video mode makes both fill the parent with scrolling off. Both blocks decide
     * from the same CodeMasterUtils.isPdfMode() value.
     */
    fun refreshUI() {
        //设置底部布局
        scrollView?.apply {
            this?.layoutParams?.apply {
                this.width = if (CodeMasterUtils.isPdfMode()) {
                    this@RTCPlayActivity.scrollView?.enableScroll(true)
                    Utils.dp2px(120)
                } else {
                    this@RTCPlayActivity.scrollView?.enableScroll(false)
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                this.height = if (CodeMasterUtils.isPdfMode()) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        //如果是视频模式下画面
        mTRTCVideoLayout?.apply {
            this?.layoutParams?.apply {
                this.width = if (CodeMasterUtils.isPdfMode()) {
                    this@RTCPlayActivity.scrollView?.enableScroll(true)
                    Utils.dp2px(120)
                } else {
                    this@RTCPlayActivity.scrollView?.enableScroll(false)
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                this.height = if (!CodeMasterUtils.isPdfMode()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }


    /**
     * userId to the label shown when a tile is allocated. onUserVideoAvailable writes the
     * creator's entry here.
     */
    val userMap: MutableMap<String, String> = mutableMapOf()


    /**
     * After reconnecting, the room is entered again on the server with the secret stored for
     * mRoomId, and the MQTT topic is subscribed again.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        super.onConnected(networkType)
        mLiveRoomStateModel?.doInterRoom(mRoomId, MyMMkvUtils.getRoomSecret(mRoomId))
        ToastUtils.showLong("网络重连成功..")
        subscribeTopic()
    }

    override fun onDisconnected() {
        ToastUtils.showLong("网络已经断开..")

    }

    override fun otherDevLogin() {
        exitRoom()
    }

    /**
     * Raises refreshFlag first after 1000 ms and then every 3000 ms, at roughly 1 s, 4 s, 7 s and
     * so on, on the timer thread. It always returns true.
     */
    private fun initRefreshTimer(): Boolean {
        refreshTimer.schedule(object : TimerTask() {
            override fun run() {
                refreshFlag = true
            }
        }, 1000, 3000)
        return true
    }

    /**
     * Replaces the user-list panel's data. When the list is non-empty, it also renames the tiles,
     * using the creator's name from roomStatus.
     */
    override fun userCall(roomUserList: List<RoomUserList>) {
        videoChatUserList?.setNewData(roomUserList)
        if (roomUserList.isNotEmpty()) {
            mTRTCVideoLayout.updateUserInfo(roomUserList, roomStatus?.createUsername)
        }
    }

    /**
     * An empty online list clears the panel with null.
     */
    override fun emptyCall() {
        videoChatUserList?.setNewData(null)
    }


    /**
     * These manager callbacks are left empty, and isShowLoad always returns false.
     */
    override fun onSnapshotRemoteView(bm: Bitmap?) {
    }

    override fun isShowLoad(): Boolean {
        return false
    }
    override fun onSnapshotLocalView(bmp: Bitmap?) {
    }
    override fun onMuteLocalAudio(isMute: Boolean) {
    }
    override fun onMuteLocalVideo(isMute: Boolean) {
    }
    override fun onStartLinkMic() {
    }
}
