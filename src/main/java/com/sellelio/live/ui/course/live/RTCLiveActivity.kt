/*
 * Runs the teacher side of a live classroom. It joins a TRTC room as anchor and publishes the
 * local camera and microphone. It lays out remote videos and switches between a video layout and a
 * courseware layout, where a PDF pager sits under a synced whiteboard. onCreate injects route
 * extras and sizes the stage, and builds views, TRTC managers, listeners, event-bus observers,
 * MQTT and data only if checkPermission passes; entering the room then waits for the first live
 * user-list emission. From then on, TRTC callbacks, the top and bottom menu listeners and
 * event-bus messages drive LiveTeacherModel calls that mirror each local action to the server,
 * while CodeMasterUtils holds the shared mode and pdfPage and LiveContent.videoCount holds the
 * video flag. All exits go through exitRoom, whose isExited guard makes sure teardown runs once.
 */
package com.sellelio.live.ui.course.live

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.cpiz.android.bubbleview.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.naoxiang.wp.wblib.bean.PointData
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.base.busbean.MqttEvent
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.contract.MQTTContent
import com.sellelio.live.R
import com.sellelio.live.base.BaseLiveActivity
import com.sellelio.live.bean.LiveRoomUserList
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.bean.room.RoomStatus
import com.sellelio.live.common.ContentRoomStatus
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.tencent.course.feature.AudioConfig
import com.sellelio.live.tencent.course.feature.VideoConfig
import com.sellelio.live.tencent.course.listener.TRTCCloudManager
import com.sellelio.live.tencent.course.remoteuser.TRTCRemoteUserManager
import com.sellelio.live.tencent.course.widget.ConfigHelper
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.ui.common.SelectNoTranscodeFieFragment
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.live.ui.course.view.custom.live.LiveBottomFloatMenuView
import com.sellelio.live.ui.course.view.custom.live.LiveFloatMenuLayout
import com.sellelio.live.ui.course.view.custom.live.LiveVideoChatView
import com.sellelio.live.ui.course.view.dialog.common.ExitRoomDialogFragment
import com.sellelio.live.view.MyScrollView
import com.sellelio.live.viewmodel.LiveRoomStatusModel
import com.sellelio.pdflib.PDfViewPager2
import com.tencent.liteav.TXLiteAVCode
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_rtc_live.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus

/**
 * ARouter resolves this path. The implemented interfaces make the activity the one receiver for
 * view clicks, TRTC manager and remote-user callbacks, scroll-view taps, video layout item events
 * and LiveTeacherModel user-list callbacks.
 */
@Route(path = "/liveView/LiveView")
class RTCLiveActivity : BaseLiveActivity(), View.OnClickListener, CancelAdapt , TRTCCloudManager.IView, TRTCRemoteUserManager.IView
        ,MyScrollView.OnClickListener, MyTRTCVideoLayoutManager.IVideoLayoutListener, LiveTeacherModel.Companion.LiveUserListener {


    // Becomes true the first time the user-list observer in initData calls enterRoom. Later list
    // emissions then only refresh mapUser and never enter the room a second time.
    private var isEnterRoom: Boolean = false
    // Guard for exitRoom. Once it is set, every later call returns at once, so local media stop,
    // manager destruction, unsubscription, navigation and finishing each happen at most once.
    private var isExited: Boolean = false

    //标记pdf是否已初始化
    var isInitPdf: Boolean = false


    //计时
    @JvmField
    @Autowired(name = "createTime")
    var createTime: Long = 0L


    // Built in initTRTC from the injected route extras. The anchor role lets this user publish
    // audio and video to the room.
    private var trtcParams: TRTCCloudDef.TRTCParams? = null
    // Created only inside the permission-gated setup. Every use therefore goes through a safe
    // call, and the call does nothing if the permission check failed.
    private var mTRTCCloudManager: TRTCCloudManager? = null
    // Fetched in initTRTCSDK before the permission check, so the listener is attached even when
    // the rest of the setup is skipped. TRTCCloudManager and TRTCRemoteUserManager are both given
    // this same instance.
    var mTRTCCloud: TRTCCloud? = null


    var mTRTCRemoteUserManager: TRTCRemoteUserManager? = null

    // Maps a user id string to a display name. It is filled from the MMKV cache in onStart and
    // from every live user-list emission. A repeated id overwrites the earlier name, and the
    // LinkedHashMap keeps first-insertion order.
    private var mapUser: MutableMap<String, String?> = LinkedHashMap()

    // Supplies the name that allocCloudVideoView shows when a remote video appears. In the shown
    // code only onUserVideoAvailable writes to it, and only for the room creator's id.
    val userMap: MutableMap<String, String> = LinkedHashMap()

    // Returns this activity and sets the teacher-room flag in CodeMasterUtils as a side effect.
    override fun initThis(): Activity {
        CodeMasterUtils.setTeacherRoom(true)
        return this;
    }

    // The route extras below are filled by ARouter's inject in afterInit. That must run before
    // initTRTC reads them. A missing extra leaves the default 0 or empty string.
    @JvmField
    @Autowired(name = "userId")
    var mUserId: Int = 0

    @JvmField
    @Autowired(name = "sdkAppId")
    var sdkAppId: Int = 0

    // Keys the MMKV user cache, the MQTT topic, the TCP room unsubscribe and every
    // LiveTeacherModel and view model call in this activity.
    @JvmField
    @Autowired(name = "roomId")
    var mRoomId: Int = 0

    // Passed to TRTC as userSig together with sdkAppId and the user id when the params are built.
    @JvmField
    @Autowired(name = "userSign")
    var userSign: String = ""

    @JvmField
    @Autowired(name = "course")
    var courseTitle: String = ""


    // If it has a name, initView uses it as the float-menu title. courseTitle is applied right
    // after it, so courseTitle wins.
    @JvmField
    @Autowired(name = "inters")
    var roomInters: RoomInters? = null


    // Obtained in afterInit from ViewModelProviders, so it is null only before onCreate reaches
    // that point.
    var mLiveRoomStateModel: LiveRoomStatusModel? = null

    // Set to true at the end of startLocalPreview and back to false at the end of
    // stopLocalPreview.
    private var localCameraOpen: Boolean = false


    // Tracks the teacher's mic switch: true after setMicOn(false), false after setMicOn(true).
    var soundOff = false

    // In the shown code it is assigned only by the doLoadRoomStatus observer in initPDF. While it
    // is null, onEnterRoom skips the mode switch, trackData does nothing and the local preview
    // view gets an empty creator name.
    @JvmField
    var roomStatus: RoomStatus? = null


    // Set by loadPdfCall once a PDF is on screen. After that, a repeated initPDF call on an
    // already initialised pager returns without fetching room status again.
    private var pdfLoadFinish=false

    // Order matters here. setContentView must come before afterInit, which resizes lay.
    // initTRTCSDK must come before initTRTC, which hands mTRTCCloud to the managers. The timer
    // starts even when the permission check fails.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //界面常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //界面全屏播放
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_rtc_live)
        afterInit()

        initTRTCSDK()

        // When checkPermission returns false, no views, managers, listeners, observers or MQTT
        // subscription are set up. Later callbacks then reach null managers, and their safe calls
        // do nothing.
        if (checkPermission()) {
            initView()
            initTRTC()
            initListener()
            initEvents()
            initMQTT()
            initData()
        }
        startTimer()
        LogUtils.i("创建时间",createTime)
    }

    private fun afterInit() {
        ARouter.getInstance().inject(this)
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        var width = (screenHeight * 16.0f / 9f).toInt()       // 按16:9计算宽度，不超过屏幕宽度
        // Worked example: on a 1080-pixel-high screen the 16:9 width is 1920. A 2400-wide screen
        // keeps 1920 and the stage is centred. A 1600-wide screen clamps the width to 1600, so the
        // stage fills the width and keeps full height instead of the ratio.
        if (width > screenWidth) {
            width = screenWidth
        }
        val params = FrameLayout.LayoutParams(width, screenHeight)
        params.gravity = Gravity.CENTER
        lay?.layoutParams = params
        supportActionBar?.hide()
        // The ViewModel is scoped to this activity, so the instance survives configuration changes
        // and is shared by every observer registered here.
        mLiveRoomStateModel = ViewModelProviders.of(this).get(LiveRoomStatusModel::class.java)
    }


    // Builds anchor params from the injected extras and wraps them in TRTCCloudManager. The self
    // id on the video layout is set here only if roomStatus already exists. The remote-user
    // manager is created last and uses the same TRTCCloud instance.
    private fun initTRTC() {
        trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams?.sdkAppId = sdkAppId
        trtcParams?.userId = mUserId.toString()
        trtcParams?.roomId = mRoomId
        trtcParams?.userSig = userSign
        trtcParams?.role = TRTCCloudDef.TRTCRoleAnchor

        mTRTCCloudManager = TRTCCloudManager(this, mTRTCCloud, trtcParams, 1)
        mTRTCCloudManager?.setViewListener(this)
        if (roomStatus != null) {
            mTRTCVideoLayout?.setMySelfUserId(mUserId.toString())
        }
        mTRTCCloudManager?.initTRTCManager(false, false, false)
        mTRTCCloudManager?.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        mTRTCRemoteUserManager = TRTCRemoteUserManager(mTRTCCloud, this, false)
    }

    // The listener keeps the activity through a WeakReference for onError. Its other callbacks
    // reach the activity through the inner-class outer reference.
    private fun initTRTCSDK() {
        mTRTCCloud = TRTCCloud.sharedInstance(applicationContext)
        mTRTCCloud?.setListener(TRTCCloudImplListener(this))
    }


    // Registers three observers bound to this activity's lifecycle: local brush points go out to
    // the server, MQTT messages go to a handler, and chat messages go into the chat view.
    private fun initEvents() {
        //监听笔迹
        LiveEventBus
                .get<PointData>("TCP_SEND_SERVER_POINT", PointData::class.java)
                .observe(this, Observer{
                  // Each point gets this room's id before it is turned into JSON, so syncBrush
                  // always sends it for the current room whatever the sender put there.
                  it.roomId = mRoomId
                val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                    val json = GsonUtils.toJson(it)
                liveTeacherModel.syncBrush(json,InitEventsEmptyCallback())
                })


        //监听消息
        LiveEventBus
                .get("ALL_MSG", MQTTMessage::class.java)
                .observe(this, RTCLiveActivityInitEvents2<Any>(this))

        //监听聊天消息
        mLiveRoomStateModel?.callMsg()
                ?.observe(this, Observer {
                    // Chat messages from the view model are passed straight to the chat view, with
                    // no filtering here.
                    videoChat?.receiver(it)
                })

    }




    // Names are seeded from the cached list on an IO coroutine, then the live list is observed.
    // The float menu's clock is given the route's createTime.
    override fun onStart() {
        super.onStart()

        CoroutineScope(Dispatchers.IO).launch {
            // The cache key is USER_ROOM_ULS followed by the room id. If the key is missing the
            // result is null and the loop is skipped.
            val liveRoomUserList = MmkvHelper.getInstance().getObject("USER_ROOM_ULS$mRoomId", LiveRoomUserList::class.java)
            liveRoomUserList?.content?.forEach {
                try {
                    mapUser[it.userId.toString()] = it.name
                } catch (e: Exception) {

                }
            }
            // Posts MqttEvent(true) here; onDestroy posts MqttEvent(false) as the counterpart.
            EventBus.getDefault().post(MqttEvent(true))
            //记录当前房间
            MmkvHelper.getInstance().putString("currentRoom", "teacher")
        }
        // Live list emissions overwrite cached names for the same user id. A null list or null
        // content changes nothing.
        mLiveRoomStateModel?.getLiveRoomUserList()?.observe(this, Observer {
            it?.content?.forEach { user ->
                try {
                    mapUser[user.userId.toString()] = user.name
                } catch (e: Exception) {
                }
            }
        })
        videoFloatMenuLayout?.setStartTime(createTime)
    }

    // Each resume reconnects, reapplies the immersive bars, refetches the online user list on a
    // plain background thread and subscribes to the topic again.
    override fun onResume() {
        super.onResume()
        connect()
        // 设置android沉浸式导航栏
        navigationBarStatusBar(this, true)
        this.setNavigationBarStatusBarTranslucent(this)
        Thread {
            mLiveRoomStateModel?.getOnlineUserList(mRoomId)
        }.start()
        BarUtils.setNavBarVisibility(this, false)
        BarUtils.setStatusBarVisibility(this, false)
        subscribeTopic()
    }

    override fun onPause() {
        super.onPause()
        // 离开界面时销毁所有弹窗
        BaseDialog.unload()
    }

    // Panel size comes from the screen height alone. On a 1080-pixel-high screen this gives 885
    // (1080 × 0.82) and 656 (1080 × 0.81 × 0.75); the first becomes the layout height and the
    // second the width of both side panels.
    private fun initView() {
        val width = (ScreenUtils.getScreenHeight() * 0.82).toInt()
        val height = (ScreenUtils.getScreenHeight() * 0.81 * 0.75f).toInt()

        videoChat?.let {
            it.layoutParams?.height = width
            it.layoutParams?.width = height

            it.setVideoChatCallback(object : LiveVideoChatView.VideoChatCallback{
                override fun sendMsg(msg: String) {
                    // Text sent from the chat box goes out through the chat view together with the
                    // room id.
                    videoChat.senMessage(mRoomId, msg)
                }
            })
        }

        videoChatUserList?.let {
            it.layoutParams?.height = width
            it.layoutParams?.width = height
            it.loadData(mRoomId)
            it.setVideoUseListener(RTCLiveActivityInitView21())
        }


        bottomMenu?.initDialog(this, mRoomId, mUserId)
        // The activity always starts in video mode. initPDF switches CodeMasterUtils to PDF mode,
        // and refreshUI and the menus read that mode.
        CodeMasterUtils.setVideoMode()
        roomInters?.name?.let {
            videoFloatMenuLayout?.setTitle(it)
        }
        courseTitle?.let {
            videoFloatMenuLayout?.setTitle(it)
        }
        videoFloatMenuLayout?.resetStatus()
        // Tapping the PDF collapses the chat, the user list, the sub menu and the keyboard.
        pdfViewPager?.setOnPdfOnClickListener(object : PDfViewPager2.OnPdfOnClickListener{
            override fun onClickCall() {
                dismissShowLayout()
            }
        })

    }


    // The stage, the video layout and the scroll view all route taps to onClick or onClickCall.
    // Both of those end in dismissShowLayout.
    private fun initListener() {
        lay?.setOnClickListener(this)
        mTRTCVideoLayout?.setOnClickListener(this)
        scrollView?.setOnClickListener(this)
        scrollView?.setOnMyClickListener(this)
        videoFloatMenuLayout.setVideoFloatListener(TopFloatMenuListener())
        bottomMenu?.setFloatButtonListener(BottomMenuListener())
        mTRTCVideoLayout?.setIVideoLayoutListener(this)
        // Registers this activity as the static user-list listener, so userCall and emptyCall
        // reach it.
        LiveTeacherModel.setLiveUserListener(this)
    }

    // Entering the room is deferred until the live user list first emits. The emission that
    // triggers entry also fills mapUser.
    private fun initData() {
        mLiveRoomStateModel?.getLiveRoomUserList()?.observe(this, object : Observer<LiveRoomUserList> {
            override fun onChanged(it: LiveRoomUserList?) {
                // isEnterRoom is set right after the call, so even a null or empty first emission
                // enters the room exactly once.
                if (!isEnterRoom) {
                    enterRoom()
                    isEnterRoom = true
                }
                it?.content?.forEach { user ->
                    try {
                        mapUser[user.userId.toString()] = user.name
                    } catch (e: Exception) {
                        Log.e("RTCActivity", e.message ?: "liveRoomUserList初始化异常")
                    }
                }
            }
        })

        // The online-user fetch runs on an IO coroutine. Its results arrive through the view
        // model's LiveData rather than through a return value here.
        CoroutineScope(Dispatchers.IO).launch {
            mLiveRoomStateModel?.getOnlineUserList(mRoomId)
        }
        CodeMasterUtils.isShangma = false
    }

    // Turns on the video and publish flags in the shared video config and the audio flag in the
    // audio config, applies ear monitoring from that config, then enters. Preview and mic are
    // started in the onEnterRoom callback, not here.
    private fun enterRoom() {
        val videoConfig: VideoConfig? = ConfigHelper.getInstance().getVideoConfig()
        val audioConfig: AudioConfig = ConfigHelper.getInstance().getAudioConfig()

        mTRTCCloudManager?.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto)
        videoConfig?.isEnableVideo = true
        videoConfig?.isPublishVideo = true


        audioConfig.isEnableAudio = true
        mTRTCCloudManager?.enableEarMonitoring(audioConfig.isEnableEarMonitoring())
        mTRTCCloudManager?.enterRoom()

    }

    /**
     * 退出
     */
    fun exitRoom() {
        if (isExited) {
            return
        }
        isExited = true
        // Local media are stopped while mTRTCCloudManager still exists, because destroy follows a
        // few lines later.
        stopLocalPreview()
        stopLocalAudio()
        val audioConfig: AudioConfig = ConfigHelper.getInstance().getAudioConfig()
        // Clears the recording flag on the shared audio config, so a later session does not start
        // with it still set.
        audioConfig.isRecording = false
        mTRTCCloudManager?.exitRoom()
        mTRTCCloudManager?.destroy()
        mTRTCRemoteUserManager?.destroy()

        // Asks the TCP layer to leave this room, identified by the room id as a string.
        LiveEventBus
                .get<String>("TCP_SERVER_UN_SUBSCRIBE_INTER_ROOM")
                .post(mRoomId.toString())

        LiveEventBus
                .get<MQTTMessage>("ALL_MSG")
                .removeObserver(ExitRoomObserver)

        bottomMenu?.onDestroy(windowManager)

        unsubscribeTopic()

        // Navigation to the main route is issued before finishing, so the main screen opens as
        // this activity closes.
        ARouter.getInstance().build("/main/Main").navigation()
        ActivityUtils.finishActivity(this)
    }

    // Only taps on the whiteboard, stage, PDF sub-view, list or content root collapse the open
    // panels. Any other view is ignored.
    override fun onClick(v: View?) {
        if (v?.id == R.id.wpView || v?.id == R.id.lay || v?.id == R.id.sub_pdf_view
                || v?.id == R.id.recyclerView || v?.id == android.R.id.content) {
            dismissShowLayout()
        }
    }

    // exitRoom runs here too; if the room was already left by a back press or otherDevLogin, the
    // call returns at once without repeating the teardown.
    override fun onDestroy() {
        super.onDestroy()
        // Posted before exitRoom. When an earlier exit already ran, this post still happens but
        // the teardown is skipped.
        EventBus.getDefault().post(MqttEvent(false))
        exitRoom()
        bottomMenu?.onDestroy(windowManager)
        // Releases the float menu layout, which exitRoom itself never touches.
        videoFloatMenuLayout?.release()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 笔迹上课用的拉动轨迹
     */
    fun trackData() {
        // Replays the stored strokes onto the whiteboard in list order. A null or empty list draws
        // nothing.
        val trackList = roomStatus?.trackList
        if (trackList != null && trackList.isNotEmpty()) {
            for (data in trackList) {
                wpView?.drawSync(data)
            }
        }
    }

    // Always clears the drawing block first, then shows or hides the PDF pager and whiteboard
    // together.
    fun enablePDF(enable: Boolean) {
        OperationUtils.getInstance().DISABLE = false
        if (enable) {
            pdfViewPager?.visibility = View.VISIBLE
            wpView?.visibility = View.VISIBLE
        } else {
            pdfViewPager?.visibility = View.GONE
            wpView?.visibility = View.GONE
        }
    }

    /**
     * 初始化pdf
     */
    fun initPDF() {
        CodeMasterUtils.setPdfMode()
        if (!isInitPdf) {
            wpView?.setDrawPenListener(object :WhitePanView.DrawPenCallback{
                override fun disable() {
                    dismissShowLayout()
                }
            })
            //加载pdf
            pdfViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // 滑动状态改变的回调 0空闲 1正在拖动 2正在归位
                    if (state == 0) {
                        if (CodeMasterUtils.isPdfMode()){
                            val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                            liveTeacherModel.turnPdf(CodeMasterUtils.pdfPage + 1,RTCLiveActivityInitPDF2OnPageScrollStateChanged1())
                        }
                    }
                    LogUtils.i("onPageScrollStateChanged","state",state)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // 滑动时的回调
                    CodeMasterUtils.pdfPage = position
                    LogUtils.i("onPageScrolled","position",position)
                }

                override fun onPageSelected(position: Int) { // 滚动后拿到最终的position的回调
                    // A new page starts with an empty whiteboard. The strokes of the previous page
                    // are cleared locally.
                    wpView?.clear()
                    CodeMasterUtils.pdfPage = position
                    LogUtils.i("onPageSelected","position",position)
                }
            })

            // pdfPage is set before loading because loadPdfCall reads it to choose the page to
            // show. An empty or null URL skips the load.
            roomStatus?.let { status ->
                CodeMasterUtils.pdfPage = status.pdfPage
                if (!TextUtils.isEmpty(status.pdfUrl)){
                    loadPdfByUrl(status.pdfUrl!!)
                }
            }
            //标记pdf初始化完成
            isInitPdf = true
        }else{
            // Once a PDF is shown, later calls do nothing, so room status is not fetched again.
            if (pdfLoadFinish)
                return

            // Each fetched status replaces the roomStatus field, so onEnterRoom, onVideoChange and
            // trackData see the newest mode, creator and strokes.
            mLiveRoomStateModel?.doLoadRoomStatus(mRoomId)?.observe(
                    this,
                    Observer {
                        it.let { roomStatus ->
                                this@RTCLiveActivity.roomStatus = roomStatus

                                val pdfUrl = roomStatus.pdfUrl
                                val pdfPage = roomStatus.pdfPage

                                if (!TextUtils.isEmpty(pdfUrl)) {

                                    loadPdfByUrl(pdfUrl!!)

                                    // Only a positive page replaces the stored page. A page of 0
                                    // leaves CodeMasterUtils.pdfPage as it was.
                                    if (pdfPage > 0){
                                        CodeMasterUtils.pdfPage = pdfPage
                                    }
                                }
                                // Strokes are replayed even when the status has no PDF URL.
                                trackData()
                        }


                    })
        }

    }

    // Runs on the main dispatcher because it changes views. pdfPage holds a one-based page, so it
    // subtracts 1: a stored page 3 opens index 2. pdfLoadFinish is set only after the page is
    // applied.
    override fun loadPdfCall(localPath: String) {
        CoroutineScope(Dispatchers.Main).launch {
            pdfViewPager?.visibility = View.VISIBLE
            pdfViewPager?.showPDFPath(this@RTCLiveActivity,localPath)
            val currentPage= CodeMasterUtils.pdfPage - 1

            pdfViewPager?.currentPage(currentPage)
            pdfLoadFinish=true
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val decorView: View = window.decorView
            // These flags are reapplied each time the window regains focus. Sticky immersive mode
            // lets a swipe show the bars for a moment, after which they hide again.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    // The shared collapse path. It hides the chat and user panels, resets the bottom menu's left
    // colour and sub menu, and hides the soft keyboard. Taps on content, PDF, the video area and
    // the pen-disable callback all land here.
    private fun dismissShowLayout() {
        videoFloatMenuLayout?.isShowLayout()
        videoChat?.visibility = View.GONE
        videoChatUserList?.visibility = View.GONE
        bottomMenu?.setDefaultColorStatusLeft()
        bottomMenu?.setSubDismiss()
        KeyboardUtils.hideSoftInput(this)
    }

    // 拦截返回键
    override fun onBackPressed() {
        // exitRoom runs before super, so navigation to the main route is queued before the default
        // back handling and finish.
        exitRoom()
        super.onBackPressed()
        finish()
    }

    // 监听Home键和返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Home and Back both exit and finish here, and the event still goes on to super. Any
        // second exit that follows is a no-op because of the guard.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            exitRoom()
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun initMQTT() {
        // The subscription topic is set to the room id before the MQTT service starts, so the
        // service subscribes to this room.
        MQTTContent.setSubTopic(mRoomId.toString())
        initMQTTService()
    }

    // Shows or hides the volume bars on every video view at once.
    override fun onAudioVolumeEvaluationChange(isVisiable: Boolean) {
        if (isVisiable) {
            mTRTCVideoLayout?.showAllAudioVolumeProgressBar()
        } else {
            mTRTCVideoLayout?.hideAllAudioVolumeProgressBar()
        }
    }


    // Reuses the user's view for the SUB stream if one exists, otherwise allocates a BIG view
    // labelled with the creator name. Then it binds and starts the preview and marks the user's
    // video as on. Cloud mixture params are refreshed only when the mixture mode is 1.
    private fun startLocalPreview() {
        LiveContent.videoCount++
        videoFloatMenuLayout?.updateVisiableVideo()

        var cloudView = mTRTCVideoLayout?.findCloudViewView(mUserId.toString(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB)
        if (cloudView == null) {
            cloudView = mTRTCVideoLayout?.allocCloudVideoView(mUserId.toString(),
                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,roomStatus?.createUsername?:"")
        }
        mTRTCCloudManager?.setLocalPreviewView(cloudView)
        mTRTCCloudManager?.startLocalPreview()
        mTRTCVideoLayout?.updateVideoStatus(mUserId.toString(), true)
        val videoConfig: VideoConfig = ConfigHelper.getInstance().getVideoConfig()
        if (videoConfig.getCloudMixtureMode() == 1) {
            mTRTCRemoteUserManager?.updateCloudMixtureParams()
        }
        mTRTCVideoLayout?.let {
            // The earlier increment is overwritten here: the count collapses to 1 if the layout
            // shows any video and 0 if it shows none, so it records presence, not a number.
            LiveContent.videoCount = if (it.videoIsEmptyOrNull()) {
                0
            } else {
                1
            }
            videoFloatMenuLayout?.updateVisiableVideo()
        }

        localCameraOpen = true

    }

    // Starts capture and also clears the mute state, so the mic is live even if it was muted
    // before.
    private fun startLocalAudio() {
        mTRTCCloudManager?.startLocalAudio()
        mTRTCCloudManager?.muteLocalAudio(false)
    }
    private fun stopLocalAudio() {
        mTRTCCloudManager?.stopLocalAudio()
        mTRTCCloudManager?.muteLocalAudio(true)
    }



    // Mirrors startLocalPreview: stops the preview, frees the user's view, then recomputes
    // videoCount as 0 or 1 from the layout.
    private fun stopLocalPreview() {
        LiveContent.videoCount--
        videoFloatMenuLayout?.updateVisiableVideo()

        mTRTCCloudManager?.stopLocalPreview()
        mTRTCVideoLayout?.recyclerCloudViewView(mUserId.toString())
        mTRTCVideoLayout?.let {
            LiveContent.videoCount = if (it.videoIsEmptyOrNull()) {
                0
            } else {
                1
            }
            videoFloatMenuLayout?.updateVisiableVideo()
        }
        localCameraOpen = false

    }

    // When available, it reuses or allocates the user's view, labelled from userMap (null if no
    // entry), binds the stream and unmutes that user's audio. Otherwise it unbinds and frees the
    // view. In both cases the creator is then marked as self, names are refreshed, and the video
    // count is recomputed.
    fun onVideoChange(userId: String?, streamType: Int, available: Boolean, mRoomUserList: List<RoomUserList>?) {
        if (available) {
            var cloudView = mTRTCVideoLayout?.findCloudViewView(userId)
            if (cloudView == null) {
                cloudView = mTRTCVideoLayout?.allocCloudVideoView(userId, streamType,userMap[userId])
            }
            cloudView?.apply {
                mTRTCRemoteUserManager?.remoteUserVideoAvailable(userId, streamType, this)
                mTRTCCloud?.muteRemoteAudio(userId, false)
            }

        } else {
            mTRTCRemoteUserManager?.remoteUserVideoUnavailable(userId, streamType)
            mTRTCVideoLayout?.recyclerCloudViewView(userId)
        }
        Log.e("创建者", roomStatus?.createUsername.toString())

        roomStatus?.let {
            // Here the self id is the room creator's id, where initTRTC used this user's own id.
            mTRTCVideoLayout?.setMySelfUserId(it.createUserId.toString())
            if (!mRoomUserList.isNullOrEmpty()) {
                mTRTCVideoLayout?.updateUserInfo(mRoomUserList, it.createUsername)
            }
        }

        mTRTCVideoLayout?.let {
            LiveContent.videoCount = if (it.videoIsEmptyOrNull()) {
                0
            } else {
                1
            }
            videoFloatMenuLayout?.updateVisiableVideo()
        }
    }

    // Allocates a view when none exists for the user. The non-null assertion throws if the layout
    // is null or the allocation returns null.
    override fun getRemoteUserViewById(userId: String?, steamType: Int): TXCloudVideoView {
        var cloudView = mTRTCVideoLayout?.findCloudViewView(userId)
        if (cloudView == null) {
            cloudView = mTRTCVideoLayout?.allocCloudVideoView(userId)
        }
        return cloudView!!
    }

    override fun onRemoteViewStatusUpdate(userId: String?, enableVideo: Boolean) {
        mTRTCVideoLayout?.updateVideoStatus(userId, enableVideo)
    }



    // PDF mode turns the scroll view and the video layout into a scrollable strip 120 dp wide with
    // wrapped height. Video mode makes both fill the parent and turns scrolling off. The params
    // are changed in place on the existing objects.
    fun refreshUI() {
        scrollView?.layoutParams?.let {
            it.width = if (CodeMasterUtils.isPdfMode()) {
                scrollView?.enableScroll(true)
                Utils.dp2px(120)
            }else{
                scrollView?.enableScroll(false)
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            it.height = if (CodeMasterUtils.isPdfMode())
                ViewGroup.LayoutParams.WRAP_CONTENT
            else
                ViewGroup.LayoutParams.MATCH_PARENT
        }

        mTRTCVideoLayout?.getLayoutParams()?.let {
            it.width = if (CodeMasterUtils.isPdfMode()) {
                scrollView?.enableScroll(true)
                Utils.dp2px(120)
            }else {
                scrollView?.enableScroll(false)
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            it.height = if (CodeMasterUtils.isPdfMode())
                ViewGroup.LayoutParams.WRAP_CONTENT
            else
                ViewGroup.LayoutParams.MATCH_PARENT
        }

        videoFloatMenuLayout?.updateVisiableVideo()
    }

    // 点击视频区域时收起弹出的布局
    override fun onClickCall() {
        Log.e("RTCActivity", "onClickCall")
        dismissShowLayout()
    }


    override fun onOnClickDownMic(id: String?) {
        if (id == mUserId.toString()) { //抱下麦的不可以是自己
            return
        }
        val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
        liveTeacherModel.endTalk(id.toString(),RTCLiveActivityOnOnClickDownMic1())
    }

    // Always reports true for the base class's loading indicator.
    override fun isShowLoad() = true

    // When the network returns, it asks the server to let this user into the room again with the
    // room secret stored in MMKV, then subscribes to the topic again.
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        super.onConnected(networkType)
        mLiveRoomStateModel?.doInterRoom(mRoomId, MyMMkvUtils.getRoomSecret(mRoomId))
        subscribeTopic()
    }

    // A login on another device takes the normal exit path, including navigation to the main
    // route.
    override fun otherDevLogin() {
        exitRoom()
    }

    override fun finish() {
        super.finish()
    }

    // Only logs down, move and up events. Dispatch itself is left to super unchanged.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> Log.i("RTCActivity", "dispatchTouchEvent ACTION_DOWN")
            MotionEvent.ACTION_MOVE -> Log.i("RTCActivity", "dispatchTouchEvent ACTION_MOVE")
            MotionEvent.ACTION_UP -> Log.i("RTCActivity", "dispatchTouchEvent ACTION_UP")
        }
        return super.dispatchTouchEvent(ev)
    }

    // The user panel always gets the new list. Names on the video tiles are updated only for a
    // non-empty list, labelled with the creator's name from roomStatus.
    override fun userCall(roomUserList: List<RoomUserList>) {
        videoChatUserList?.setNewData(roomUserList)
        if (roomUserList.isNotEmpty()) {
            mTRTCVideoLayout?.updateUserInfo(roomUserList,roomStatus?.createUsername)
        }
    }

    override fun emptyCall() {
        videoChatUserList?.setNewData(null)
    }

    // Receives TRTC SDK events. Only onError reaches the activity through the weak reference; the
    // other callbacks use the outer activity directly.
    inner class TRTCCloudImplListener(activity: RTCLiveActivity) : TRTCCloudListener() {
        private val mContext: WeakReference<RTCLiveActivity>
        val activity: RTCLiveActivity get() = this@RTCLiveActivity

        init {
            mContext = WeakReference(activity)
        }

        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            val activity = mContext.get()
            if (activity != null) {
                Toast.makeText(activity, "onError: $errMsg[$errCode]", Toast.LENGTH_SHORT).show()
                // Only a failure to enter the room triggers exitRoom. Other errors just show a
                // toast with the message and code.
                if (errCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                    activity.exitRoom()
                }
            }
        }

        /**
         * The result value is not checked. With a known status, the mode is reset on the UI
         * thread, courseware versus anything else. Chat is then set up with the forbid-all flag,
         * preview and mic start, and the online list is fetched.
         */
        override fun onEnterRoom(result: Long) {
            roomStatus?.let { status ->
                val mode = status.mode
                OperationUtils.getInstance().DISABLE = false
                if ("courseware" == mode) {
                    runOnUiThread(RTCLiveActivityTRTCCloudImplListenerOnEnterRoomLetLambda1(this))
                } else {
                    runOnUiThread(RTCLiveActivityTRTCCloudImplListenerOnEnterRoomLetLambda2(this))
                }
            }

            videoChat?.initRoomId(mRoomId,roomStatus?.forbidChatAll)
            startLocalPreview()
            startLocalAudio()

            val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
            liveTeacherModel.getOnlineUserList(RTCLiveActivityTRTCCloudImplListenerOnEnterRoomLambda(this))

        }


        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            roomStatus?.let { status ->
                if (userId == status.createUserId.toString()){
                    userMap[userId] = ContentRoomStatus.createUser.toString()
                }
            }
            // The online list is fetched again on every video change. The callback receives the
            // user id and availability so it can update the tiles with fresh user data.
            LiveTeacherModel().init(mRoomId).getOnlineUserList(RTCLiveActivityTRTCCloudImplListenerOnUserVideoAvailableLambda(this,userId,available))
            Log.e("onUserVideoAvailable", userId.toString())
        }

        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            super.onUserAudioAvailable(userId, available)
            // Any remote audio change, on or off, unmutes all remote audio before the tile's mic
            // icon is updated.
            mTRTCCloud?.muteAllRemoteAudio(false)
            mTRTCVideoLayout.updateAudioStatus(userId, available)
        }


        override fun onRemoteUserEnterRoom(userId: String?) {
            super.onRemoteUserEnterRoom(userId)
            // A remote join or leave reloads the user panel from the server rather than patching
            // the list locally.
            videoChatUserList?.loadData(mRoomId)
        }


        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            super.onRemoteUserLeaveRoom(userId, reason)
            Log.e("RTCActivity", "远程用户离开房间" + userId)
            mTRTCVideoLayout.recyclerCloudViewView(userId)
            videoChatUserList?.loadData(mRoomId)
        }

        /**
         * Each volume entry updates that user's bar. An empty list changes nothing.
         */
        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
            val size = userVolumes.size
            for (i in 0 until size) {
                mTRTCVideoLayout?.updateAudioVolume(userVolumes[i].userId, userVolumes[i].volume)
            }
        }

        override fun onNetworkQuality(trtcQuality: TRTCCloudDef.TRTCQuality?, arrayList: ArrayList<TRTCCloudDef.TRTCQuality>?) {
            // The local quality level is mapped to signal bars: 1 or 2 gives 1 bar, 3 gives 2, 4
            // to 6 give 3. For example, quality 5 shows 3 bars. Any other value leaves the bars as
            // they were.
            val id = trtcQuality?.userId
            val quality = trtcQuality?.quality
            if (id == mUserId.toString() ){
                when (quality) {
                    in 1..2 -> videoFloatMenuLayout?.setSignalLevel(1)
                    3 -> videoFloatMenuLayout?.setSignalLevel(2)
                    in 4..6 -> videoFloatMenuLayout?.setSignalLevel(3)
                }
            }
            // The quality of the local user and then of each listed user is passed to that user's
            // tile.
            mTRTCVideoLayout?.updateNetworkQuality(trtcQuality?.userId, trtcQuality!!.quality)
            for (quality1 in arrayList!!) {
                mTRTCVideoLayout?.updateNetworkQuality(quality1.userId, quality1.quality)
            }
        }
    }

    // Each toggle acts on local media first and then reports the change to the server through
    // LiveTeacherModel.
    inner class TopFloatMenuListener : LiveFloatMenuLayout.Companion.VideoFloatCallback {
        val activity: RTCLiveActivity get() = this@RTCLiveActivity

        override fun cameraOn(isOpen: Boolean) {
            if (isOpen) {
                startLocalPreview()
                val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                liveTeacherModel.openVideo(RTCLiveActivityTopFloatMenuListenerCameraOnCallback1(this))
            } else {
                stopLocalPreview()
                val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                liveTeacherModel.closeVideo(RTCLiveActivityTopFloatMenuListenerCameraOnCallback2(this))
            }
        }

        override fun switchCamera(isOpen: Boolean) {
            mTRTCCloudManager?.switchCamera()
        }

        override fun setMicOn(isOpen: Boolean) {
            Log.e("setMicOn", "setMicOn:$isOpen")
            if (isOpen) {
                startLocalAudio()
                mTRTCVideoLayout?.updateAudioStatus(mUserId.toString(), true);
                val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                liveTeacherModel.soundOn(MicOnCallback(this))
                soundOff = false
            } else {
                stopLocalAudio()
                mTRTCVideoLayout?.updateAudioStatus(mUserId.toString(), false);
                val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                liveTeacherModel.soundOff(MicOffCallback(this))
                soundOff = true
            }
        }

        /**
         * Muting or unmuting everyone is only sent to the server; local media are untouched here.
         */
        override fun soundOnOfAll(isOpen: Boolean) {
            if (isOpen) {
                val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                liveTeacherModel.soundOnALL(SoundOnAllCallback())
            } else {
                val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                liveTeacherModel.soundOffALL(SoundOffAllCallback())
            }
        }

        /**
         * The requested mode comes from CodeMasterUtils, not from the argument. In video mode it
         * asks for courseware, otherwise for video.
         */
        override fun displayMode(isFile: Boolean) {
            val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
            liveTeacherModel.teacherExchangeMode(if (CodeMasterUtils.isVideoMode()) "courseware" else "video",
                    DisplayModeCallback(this))
        }

        /**
         * Fetches room info for the alive state. ShareVideoCallback handles the result.
         */
        override fun shareVideo() {
            val liveTeacherMeetingModel: LiveTeacherMeetingModel = LiveTeacherMeetingModel.get().init(mRoomId)
            liveTeacherMeetingModel.getRoomInfo(mRoomId, "alive", ShareVideoCallback(this))
        }

        /**
         * Shows the exit confirmation dialog. Its callback receives both the listener and the
         * dialog.
         */
        override fun shutdown() {
            val fragment = ExitRoomDialogFragment.newInstance()
            fragment.show(supportFragmentManager, "exit")
            fragment.setExitCallback(ShutdownExitCallback(this,fragment))
        }

        /**
         * Shows or hides the video strip inside the scroll view.
         */
        override fun enableVideoLayout(isEnable: Boolean) {
            scrollView?.visibility = if (isEnable) View.VISIBLE else View.GONE
        }
    }

    inner class BottomMenuListener : LiveBottomFloatMenuView.Companion.FloatCallback {
        val activity: RTCLiveActivity get() = this@RTCLiveActivity

        /**
         * Top-level positions: 1 chat, 2 users, 3 notes, 4 mode switch, 5 pen, 6 undo, 7 clear.
         * Only one of the chat and user panels is visible at a time. Opening a panel hides its
         * unread dot.
         */
        override fun onClick(isSubMenu: Boolean, position: Int, status: Boolean) {
            if (!isSubMenu) {
                when (position) {
                    1 -> {
                        //聊天
                        videoChatUserList?.visibility = View.GONE
                        videoChat?.visibility = if (status) {
                            bottomMenu?.dotHideMsg()
                            View.VISIBLE
                        } else
                            View.GONE

                    }

                    2 -> {
                        //用户
                        videoChat?.visibility = View.GONE
                        videoChatUserList?.visibility = if (status){
                            bottomMenu?.dotHideUser()
                            View.VISIBLE
                        }else
                            View.GONE
                        // The user list is reloaded whether the panel was just opened or closed.
                        videoChatUserList?.loadData(mRoomId)
                    }
                    3 -> {
                        //笔记
                        videoChat?.visibility=View.GONE
                        videoChatUserList?.visibility = View.GONE
                    }
                    4 -> {
                        //切换
                        if (CodeMasterUtils.isVideoMode()) {

                            MessageDialog.show(this@RTCLiveActivity, "提示", "切换成课件模式后并选择课件？")
                                    .setOnOkButtonClickListener(BottomMenuListenerOnClick1(this))
                                    .setOnCancelButtonClickListener(BottomMenuListenerOnClick2(this))

                        } else {

                            videoChatUserList?.visibility=View.GONE
                            videoChat?.visibility=View.GONE
                            SelectNoTranscodeFieFragment.newInstance(mUserId, mRoomId).show(supportFragmentManager, "selectFile")
                            bottomMenu?.setDefaultColorLeft()

                            this@RTCLiveActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }

                    }
                    //画笔
                    5 -> {
                        // With the pen on, whiteboard zoom is turned off and the shared drawing
                        // flag is set. Turning the pen off reverses both.
                        wpViewRoom?.isEnableZoom(!status)
                        OperationUtils.getInstance().DISABLE = status
                    }
                    //撤销
                    6 -> {
                        // Undo and clear are sent only in PDF mode; in video mode these buttons do
                        // nothing.
                        if (CodeMasterUtils.isPdfMode()) {
                            val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                            liveTeacherModel.cancelBrush(BottomMenuListenerOnClick3(this))
                        }

                    }
                    //清空
                    7 -> {
                        if (CodeMasterUtils.isPdfMode()) {
                            val liveTeacherModel: LiveTeacherModel = LiveTeacherModel.get().init(mRoomId)
                            liveTeacherModel.clearBrush(BottomMenuListenerOnClick4(this))
                        }
                    }
                }
            } else if (isSubMenu) {
                // Sub-menu position 2 only hides the user dot. Position 4 toggles the user panel,
                // loading it when it opens.
                if (position == 2) {
                    bottomMenu?.dotHideUser()
                }

                if (position == 4) {
                    videoChat?.visibility=View.GONE
                    videoChatUserList?.visibility = if (status) {
                        videoChatUserList?.loadData(mRoomId)
                        View.VISIBLE
                    } else
                        View.GONE


                }

            }


        }

    }


    // These layout item and manager callbacks have empty bodies, so the events they report cause
    // no change in this activity.
    override fun onClickItemFill(userId: String?, streamType: Int, isFill: Boolean) {

    }

    override fun onClickItemMuteAudio(userId: String?, isMute: Boolean) {

    }

    override fun onClickItemMuteInSpeakerAudio(userId: String?, isMute: Boolean) {

    }

    override fun onClickItemMuteVideo(userId: String?, streamType: Int, isMute: Boolean) {

    }

    override fun onMuteLocalAudio(mute: Boolean) {

    }

    override fun onStartLinkMic() {

    }

    override fun onMuteLocalVideo(mute: Boolean) {

    }

    override fun onSnapshotLocalView(msg: Bitmap?) {
    }

    override fun onSnapshotRemoteView(msg: Bitmap?) {
    }

}
