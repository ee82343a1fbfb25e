/*
 * Shows the detail page of one live course or meeting room and decides when and how the user may
 * enter it. The room comes either from a serialized "liveItem" extra or from a VIEW intent whose
 * URI path names the room, which is then fetched from the server. init picks the route, then
 * initView, initData and initListener run in that order. mContent holds the room, and the living
 * state chooses the UI: 0 waits for the entry time with a per-second countdown, 1 enables entry, 2
 * offers a recorded video. The enter button leads through checkCameraPermission to enterRoom or to
 * a password screen.
 */
package com.sellelio.live.ui.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.base.view.menu.BottomShareMenu
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.FastJsonUtils
import com.sellelio.common.utils.PermissionsUtils
import com.sellelio.live.R
import com.sellelio.live.bean.Content
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.common.ContentRoomStatus
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.ui.course.InputPassActivity
import com.sellelio.live.ui.meeting.InputPassMeetingActivity
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity
import com.sellelio.live.ui.meeting.play.MeetingPlayActivity
import com.sellelio.common.views.MyJzvdStd
import com.sellelio.live.viewmodel.EnterRoomLiveModel
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_live_center.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements View.OnClickListener only for the enter button, which initListener registers when the
 * layout contains it.
 */
class LiveCenterActivity : WhiteBaseActivity(), View.OnClickListener {
    /**
     * Stays null until initView runs; on the shared-link route that happens only after the server
     * reply, so every use goes through a safe call.
     */
    private var mEnterRoomModel: EnterRoomLiveModel? = null
    internal val TAG = "LiveCenterActivity"
    /**
     * One Timer for the whole activity lifetime; startTimer adds a repeating task to it and
     * onDestroy cancels it, which also discards every task it holds.
     */
    private val timer = Timer()
    /**
     * True when the activity was opened from a shared link with a non-empty path, false on the
     * normal route; within this class it is only written.
     */
    private var isShare: Boolean = false
    /**
     * The room being shown. It is null until initData converts the intent extra or the share
     * request fills it, and handlers that need it return early or skip while it is null.
     */
    internal var mContent: LiveRoomInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_center)
        // Must follow setContentView, because the normal route fills the views synchronously.
        init()
        initEvent()
        // The success callback is empty, so this request only prompts the user early;
        // checkCameraPermission asks again before entering a room.
        PermissionsUtils.requestCameraVideo(this, object : PermissionsUtils.PermissionsCallback {
            override fun success() {
            }
        })

    }

    private fun initEvent() {
        iv_left.setOnClickListener {
            finish()
        }
        // Refetches the room so the share menu gets current data rather than the copy in mContent;
        // a tap before mContent is set does nothing.
        iv_right.setOnClickListener {
            val content = mContent ?: return@setOnClickListener
            // Any roomType containing "meeting" is queried as "meeting"; every other value is
            // queried as "alive".
            LiveTeacherMeetingModel.get().getRoomInfo(content.id, if (content.roomType.contains("meeting")) "meeting" else "alive", object :
                JsonCallback<AppResponseBody<LiveRoomInfo>>() {
                override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo>>?) {

                    // Views and the fragment manager are only touched inside this UI-thread block.
                    runOnUiThread {
                        if (response?.body()?.code == 200) {

                            // Code 200 means success. The safe call above already found a non-null
                            // body at that moment.
                            var item = response.body()!!.data

                            val roomType = if (item.roomType.contains("meeting")) {
                                "meeting"
                            } else {
                                "alive"
                            }

                            // The share path is the room kind, a slash and the id; for example,
                            // meeting 42 gives "meeting/42". init reads the same shape back from
                            // an incoming link, using the last segment as the id.
                            BottomShareMenu.newInstance("$roomType/${item.id}", item).show(supportFragmentManager, "shareDialog")

                        } else if (response?.body() != null) {

                            // A non-200 reply with a body shows the server message; a null body
                            // shows nothing.
                            ToastUtils.showLong(response.body()?.msg)

                        }

                    }

                }
            })
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Attaches the view model's message observer, resolves mContent, then fills labels and sets up
     * the UI for the living state. It needs initView to have created mEnterRoomModel first;
     * otherwise the observer is never attached.
     */
    private fun initData() {
        // Each message the view model posts opens a dialog on whichever activity is on top,
        // observed for as long as this activity's lifecycle allows.
        mEnterRoomModel?.showMsg()?.observe(this, androidx.lifecycle.Observer {
            it?.let { it1 ->
                MessageDialog.show(ActivityUtils.getTopActivity() as AppCompatActivity,
                        "提示", it1)
            }
        })

        // Only the normal route reaches this with mContent null, because the share route sets it
        // from the reply first. The extra must be a Content, or the cast throws.
        if (mContent == null) {
            val item = intent.getSerializableExtra("liveItem") as Content
            // Gson serialises the Content and parses it back as LiveRoomInfo, so values carry over
            // where the JSON field names match, and other fields keep LiveRoomInfo's defaults.
            mContent = GsonUtils.fromJson(GsonUtils.toJson(item), LiveRoomInfo::class.java)
        }
        mContent?.let {

            val roomType = it.roomType
            // Captured here and read later by the play button's click handler.
            val isOpen = it.open

            val fieldName = it.fieldName

            //课程名称
            findViewById<TextView>(R.id.tv_title)?.run { text = it.courseTitle }


            //封面图
            Glide.with(this).load(it.cover).apply(RequestOptions().placeholder(R.mipmap.skin_live_center).centerCrop().error(R.mipmap.skin_live_center)).into(iv_head)

            setLabel(roomType, fieldName)

            val jzVideo = findViewById<View>(R.id.jz_video) as MyJzvdStd
            // Only 0, 1 and 2 have branches, and any other value leaves the button disabled as
            // initView set it. onClick also ignores 2, so only 0 and 1 can lead into a room.
            when (it.living) {
                0 -> {
                    iv_head.visibility = View.VISIBLE
                    cl_hit.visibility = View.VISIBLE
                    iv_pause.visibility = View.GONE
                    jz_video.visibility = View.GONE
                    // Fetches fresh timing data instead of trusting the passed item, because
                    // permitEnterTime and startTime decide the countdown and the button.
                    LiveTeacherMeetingModel.get().getRoomInfo(it.id, roomType, object : JsonCallback<AppResponseBody<LiveRoomInfo>>() {
                        override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo>>?) {
                            if (response?.body()?.code == 200) {
                                val data = response.body()!!.data

                                runOnUiThread {

                                    data?.let {

                                        // l is the time left until entry is allowed, in
                                        // milliseconds. For example, a permitEnterTime 90 000 ms
                                        // ahead gives l = 90000: the button is disabled now and
                                        // enabled again by the delayed post 90 s later. A negative
                                        // l enables it at once.
                                        var l = it.permitEnterTime - System.currentTimeMillis()

                                        if (l < 0) {

                                            Log.e(TAG, "已过去\$${Math.abs(l) / 1000 / 60}")
                                            setClickable(true)
                                        } else {
                                            Log.e(TAG, "${Math.abs(l) / 1000 / 60} 分钟后才允许进入")
                                            LogUtils.e("formatSeconds:${DateTimeUtil.formatSeconds(Math.abs(l) / 1000)}")
                                            setClickable(false)

                                            // Created inside runOnUiThread, so the delayed call
                                            // runs on the main looper. Math.abs(l) equals l in
                                            // this branch.
                                            Handler().postDelayed({
                                                setClickable(true)
                                            }, Math.abs(l))

                                        }


                                        //倒计时
                                        startTimer(it.startTime)
                                        //开放预告时间
                                        findViewById<TextView>(R.id.tv_enter_time).run {
                                            text = "可提前60分钟进入"
                                        }
                                        //直播开始时间
                                        findViewById<TextView>(R.id.tv_play_start_time).run {
                                            // Shows month, day and time; for example, 3 March
                                            // 14:05:00 appears as "03-03 14:05:00".
                                            text = TimeUtils.millis2String(it.startTime, "MM-dd HH:mm:ss")
                                        }

                                    }

                                }
                            }

                        }
                    })


                }
                // State 1 enables the enter button at once, with no countdown and no video.
                1 -> {
                    iv_head.visibility = View.VISIBLE
                    iv_pause.visibility = View.GONE
                    cl_hit.visibility = View.GONE
                    jz_video.visibility = View.GONE
                    setClickable(true)
                }
                // The play button stays hidden and unclickable until the fresh room info yields a
                // video URL. If videoInfo or VideoUrl is null, it never appears.
                2 -> {
                    iv_pause.visibility = View.GONE
                    iv_pause.isClickable = false
                    LiveTeacherMeetingModel.get().getRoomInfo(it.id, roomType, object : JsonCallback<AppResponseBody<LiveRoomInfo>>() {
                        override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo>>?) {
                            if (response?.body()?.code == 200) {
                                val data = response.body()!!.data

                                runOnUiThread {

                                    data?.let { roomInfo ->
                                        roomInfo.videoInfo?.VideoUrl?.let { it1 ->
                                            jzVideo?.setUp(it1, it.courseTitle)
                                            iv_pause.isClickable = true
                                            iv_pause.visibility = View.VISIBLE
                                            Log.e(TAG, "url:" + it1)
                                        }
                                    }

                                }
                            }

                        }
                    })


                    // In state 2 the cover stays visible while the countdown panel and the enter
                    // button are hidden.
                    findViewById<ImageView>(R.id.iv_head).run {
                        visibility = View.VISIBLE

                    }

                    findViewById<ConstraintLayout>(R.id.cl_hit).run {
                        visibility = View.GONE
                    }

                    findViewById<Button>(R.id.btn_enter_live)?.run {
                        visibility = View.GONE

                    }

                    mContent?.let {
                        // The player's poster shows the same cover, with the same placeholder and
                        // error image as the header.
                        Glide.with(this).load(it.cover).apply(RequestOptions().placeholder(R.mipmap.skin_live_center).centerCrop().error(R.mipmap.skin_live_center)).into(jzVideo.posterImageView)
                    }

                    //播放按钮
                    iv_pause.onClick { _ ->
                        runOnUiThread {

                            if (isOpen) {
                                iv_pause.visibility = View.GONE
                                iv_head.visibility = View.GONE
                                jzVideo.startVideo()
                            } else {
                                val loading = MyDialogUtils.showSucceed(this@LiveCenterActivity, "请稍后..");
                                // The loading dialog is dismissed on every success callback,
                                // whatever the code. Only a 200 reply opens
                                // CommonInputPassActivity, with the secret passed as "password".
                                LiveTeacherMeetingModel.get().getRoomInfo(it.id, roomType, object : JsonCallback<AppResponseBody<LiveRoomInfo>>() {
                                    override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo>>?) {
                                        loading.dismiss()
                                        if (response?.body()?.code == 200) {
                                            val data = response.body()!!.data
                                            data?.let {
                                                startActivity<CommonInputPassActivity>("password" to it.secret)
                                            }
                                        }

                                    }
                                })
                            }
                        }

                        //密码校验通过后开始播放
                        LiveEventBus.get("verifyPassResault", Int::class.java)
                            .observe(this@LiveCenterActivity, Observer<Int> { result ->
                                if (result == 1) {
                                    iv_pause.visibility = View.GONE
                                    iv_head.visibility = View.GONE
                                    jzVideo?.startVideo()
                                }
                            })
                    }

                }
            }


            //课程名称
            findViewById<TextView>(R.id.tv_live_title)?.run { text = it.courseTitle }
            //讲师名称
            findViewById<TextView>(R.id.tv_speaker_name).text = it.teacherName
            //讲师简介
            findViewById<TextView>(R.id.tv_speaker_intr).text = it.teacherDescription
            //课程介绍
            findViewById<TextView>(R.id.tv_live_intr).text = it.courseDescription
        }
    }

    /**
     * The listener is attached only when the layout contains the enter button.
     */
    private fun initListener() {

        if (findViewById<Button>(R.id.btn_enter_live) != null) {
            findViewById<Button>(R.id.btn_enter_live).setOnClickListener(this)
        }


    }

    /**
     * The first run comes after 1 s, then one every second. Each tick recomputes from the current
     * clock, so the display does not drift, and each call adds another task to the shared timer.
     */
    fun startTimer(permitEnterTime: Long) {
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    permitEnterTime?.let {
                        var l = permitEnterTime - System.currentTimeMillis()
                        // Past the target time, the elapsed time is shown and the button is
                        // enabled again on every tick.
                        if (l < 0) {
                            val s = DateTimeUtil.formatSeconds2(Math.abs(l) / 1000)
                            findViewById<TextView>(R.id.t1)?.run {
                                text = "已过去时间:" + s
                            }

                            setClickable(true)

                        } else {
                            findViewById<TextView>(R.id.t1)?.run {
                                // Before the target, the remaining seconds are formatted. For
                                // example, 3 725 000 ms left gives 3725 s, which formats to
                                // 01:02:05.
                                text = formatSecondsStr(Math.abs(l) / 1000)
                            }

                        }
                    }
                }
            }
        }, 1000, 1000)
    }

    /**
     * A VIEW action means a shared link, whose room must be fetched before any view setup. Any
     * other action sets up the page at once from the intent extra.
     */
    private fun init() {
        val action: String? = this.intent?.action
        if (Intent.ACTION_VIEW == action) {
            Log.e(TAG, action.toString())
            val data: Uri? = this.intent?.data

            data?.let {
                val host = it.host
                val dataString = intent.dataString
                // These values are only logged. The request uses only the last path segment and
                // the encoded path.
                val id = it.getQueryParameter("id")
                val path = it.path
                val roomId = it.lastPathSegment
                val path1 = it.encodedPath
                val queryString = it.query
                Log.d("Share", "roomId:" + roomId);
                Log.d("Share", "host:" + host);
                Log.d("Share", "dataString:" + dataString);
                Log.d("Share", "id:" + id);
                Log.d("Share", "path:" + path);
                Log.d("Share", "path1:" + path1);
                Log.d("Share", "queryString:" + queryString);
                if (!TextUtils.isEmpty(path)) {
                    // For example, path "/meeting/42" gives id 42 and type "meeting". A
                    // non-numeric last segment makes toInt throw NumberFormatException, and a null
                    // one fails the !! check.
                    LiveTeacherMeetingModel.get().getShareRoomInfo(roomId?.toInt()!!, if (path1!!.contains("meeting")) "meeting" else "alive", 1, object : JsonCallback<AppResponseBody<LiveRoomInfo>>() {
                        override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo>>?) {
                            if (response?.body()?.code == 200) {
                                // Only a 200 reply runs the setup chain. Any other code, 101
                                // included, leaves the page without data and without the enter
                                // button listener.
                                mContent = response.body()!!.data
                                initView()
                                initData()
                                initListener()
                            } else if (response?.body()?.code == 101) {

                            }
                        }
                    })
                    // Set as soon as the request is queued, before any reply arrives.
                    isShare = true
                }
            }


        } else {
            initView()
            initData()
            initListener()
            Log.e(TAG, "action:" + action)
            isShare = false
        }
    }

    private fun initView() {
        mEnterRoomModel = ViewModelProviders.of(this).get(EnterRoomLiveModel::class.java)

        // The button starts disabled until the living branch in initData or a timer decides
        // otherwise.
        setClickable(false)


    }

    /**
     * Both roles get the same clickable flag and white text; only the background drawable differs,
     * chosen by the isStudent flag. The layout must contain btn_enter_live, since each lookup is
     * used without a null check.
     */
    internal fun setClickable(isClickable: Boolean) {
        if (MyMMkvUtils.isStudent) { //学生端

            if (!isClickable) {//不可点击
                findViewById<Button>(R.id.btn_enter_live).isClickable = false
                findViewById<Button>(R.id.btn_enter_live).setBackgroundResource(R.drawable.btn_yellow_bg_tp3)
                findViewById<Button>(R.id.btn_enter_live).setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                findViewById<Button>(R.id.btn_enter_live).isClickable = true
                findViewById<Button>(R.id.btn_enter_live).setBackgroundResource(R.drawable.btn_yellow_bg_tp4)
                findViewById<Button>(R.id.btn_enter_live).setTextColor(ContextCompat.getColor(this, R.color.white))

            }
        } else { //这时候是老师端

            if (!isClickable) {//不可点击
                findViewById<Button>(R.id.btn_enter_live).isClickable = false
                findViewById<Button>(R.id.btn_enter_live).setBackgroundResource(R.drawable.btn_blue_bg_tp1)
                findViewById<Button>(R.id.btn_enter_live).setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                findViewById<Button>(R.id.btn_enter_live).isClickable = true
                findViewById<Button>(R.id.btn_enter_live).setBackgroundResource(R.drawable.btn_blue_bg_tp2)
                findViewById<Button>(R.id.btn_enter_live).setTextColor(ContextCompat.getColor(this, R.color.white))

            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_enter_live) {
            //判断直播状态
            mContent?.let {
                // Only living 0 or 1 can enter a room; 2 is the recorded-video state handled by
                // the play button.
                if (it.living < 2) {
                    checkCameraPermission(it)
                }
            }
        }
    }

    //启动目标页面并传入房间参数
    private inline fun <reified T : Activity> startToMyActivity(mRoomInter: MeetingRoomInter, roomStatus: MeetingRoomStatus, sdkAppId: Int,
                                                 userSign: String, roomId: Int, userId: Int, startTime: String, courseTitle: String) {
        startActivity<T>(
                "roomInters" to mRoomInter,
                "roomStatus" to roomStatus,
                "sdkAppId" to sdkAppId,
                "userSign" to userSign,
                "mRoomId" to roomId,
                "mUserId" to userId,
                "createTime" to startTime.toLong(),
                "courseTitle" to courseTitle
        )

        LogUtils.i("LiveCenter4", startTime.toLong())
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    override fun onBackPressed() {
        // Lets the player handle back first; the activity closes only when the player does not
        // consume it.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releases all players on pause, so playback stops whenever the screen leaves the
        // foreground.
        Jzvd.releaseAllVideos()
    }

    /**
     * All work runs in the permission success callback. It checks login, then enters directly for
     * the creator or an open room, and otherwise opens a password screen.
     */
    private fun checkCameraPermission(item: LiveRoomInfo) {
        PermissionsUtils.requestCameraVideo(this, object : PermissionsUtils.PermissionsCallback {
            override fun success() {

                val startTime = item.startTime
                Log.e(TAG, "startTime:" + startTime)

                // Written before the login check, so ContentRoomStatus is updated even when entry
                // stops at the login dialog.
                ContentRoomStatus.startTime = startTime

                val liveName = item.courseTitle
                val roomId = item.id
                val pwd = item.secret
                val open = item.open
                val creatUser = item.createUser
                val roomType = item.roomType

                ContentRoomStatus.createUser = item.teacherName

                val userInfo = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)
                // With no stored user, a dialog offers the login route and the method returns
                // without entering.
                if (userInfo == null) {
                    val dialog = MessageDialog.show(this@LiveCenterActivity,
                            "提示", "您尚未登录，是否立即去登录")
                            .setCancelButton("取消")
                    dialog.setOnOkButtonClickListener { baseDialog, v ->
                        ARouter.getInstance().build("/login/Login").navigation()
                        false
                    }
                    return
                }

                val gender = userInfo.gender

                val userId = userInfo.id

                val localUserName = userInfo.username


                // Serialised as the JSON body for entering the room; it carries the room's secret
                // even for open rooms.
                val defaultMap = mutableMapOf("gender" to gender, "name" to localUserName,
                        "roomId" to roomId, "secret" to pwd)

                // A user whose id equals the room's createUser enters as host (isCreateUser true),
                // whether or not the room is open.
                if (creatUser == userId) {
                    // Clears the stored secret for this room before a direct entry.
                    MyMMkvUtils.setRoomSecret(roomId, "")

                    enterRoom(FastJsonUtils.toJson(defaultMap), roomId, userId, startTime.toString(), liveName, true, roomType)

                } else {
                    if (open) {
                        MyMMkvUtils.setRoomSecret(roomId, "")
                        enterRoom(FastJsonUtils.toJson(defaultMap), roomId, userId, startTime.toString(), liveName, false, roomType)
                    } else {
                        // "alive" rooms use InputPassActivity and every other type uses
                        // InputPassMeetingActivity. Both receive the same extras, with "type" set
                        // to 1, and this activity finishes.
                        if (roomType == "alive") {
                            startActivity<InputPassActivity>(
                                    "json" to FastJsonUtils.toJson(defaultMap),
                                    "roomId" to roomId,
                                    "createTime" to startTime,
                                    "courseTitle" to liveName,
                                    "type" to 1,
                                    "userId" to userId
                            )
                            LogUtils.i("LiveCenter1", startTime)
                            finish()
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        } else {
                            startActivity<InputPassMeetingActivity>(
                                    "json" to FastJsonUtils.toJson(defaultMap),
                                    "roomId" to roomId,
                                    "createTime" to startTime,
                                    "courseTitle" to liveName,
                                    "type" to 1,
                                    "userId" to userId
                            )
                            LogUtils.i("LiveCenter2", startTime)
                            finish()
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        }
                    }
                }
            }
        })
    }

    /**
     * An empty, null or "meeting" roomType goes through the meeting API and launches activities
     * directly; any other type goes through the course API and router paths. The host or viewer
     * screen depends on isCreateUser, and startTime must parse as a Long.
     */
    private fun enterRoom(json: String?, roomId: Int, userId: Int, startTime: String, courseTitle: String, isCreateUser: Boolean, roomType: String?) {
        var loading = MyDialogUtils.showProgress(this@LiveCenterActivity, false);

        // For example, roomType "alive" takes the course branch below.
        if (TextUtils.isEmpty(roomType) || roomType == "meeting") {
            mEnterRoomModel?.enterRoomMeeting(json!!, object : EnterRoomLiveModel.EnterRoomCallBack {
                override fun callback(enterRoomRep: EnterRoomLiveModel.EnterRoomRep) {
                    // The host opens MeetingLiveActivity, everyone else MeetingPlayActivity, with
                    // identical extras; either way the loading dialog closes and this activity
                    // finishes.
                    if (isCreateUser) {
                        //"老师直播端"

                        startActivity<MeetingLiveActivity>(
                                "roomInters" to enterRoomRep.roomInters,
                                "roomStatus" to enterRoomRep.roomStatus,
                                "sdkAppId" to enterRoomRep.sdkAppId,
                                "userSign" to enterRoomRep.userSign,
                                "mRoomId" to roomId,
                                "mUserId" to userId,
                                "createTime" to startTime.toLong(),
                                "courseTitle" to courseTitle
                        )
                        LogUtils.i("LiveCenter4", startTime.toLong())
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        loading?.dismiss()
                        finish()
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    } else {
                        //"观看端"
                        startActivity<MeetingPlayActivity>(
                                "roomInters" to enterRoomRep.roomInters,
                                "roomStatus" to enterRoomRep.roomStatus,
                                "sdkAppId" to enterRoomRep.sdkAppId,
                                "userSign" to enterRoomRep.userSign,
                                "mRoomId" to roomId,
                                "mUserId" to userId,
                                "createTime" to startTime.toLong(),
                                "courseTitle" to courseTitle
                        )
                        LogUtils.i("LiveCenter4", startTime.toLong())
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        loading?.dismiss()
                        finish()
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    }
                }
            })
        } else {

            // The course branch passes the same extras as the meeting branch, but through router
            // paths, with sdkAppId, ids and createTime set as typed values.
            mEnterRoomModel?.enterCourseRoomMeeting(json!!, object : EnterRoomLiveModel.CourseEnterRoomCallBack {
                override fun callback(enterRoomRep: EnterRoomLiveModel.EnterRoomCourse) {
                    if (isCreateUser) {

                        ARouter.getInstance().build("/liveView/LiveView")
                            .withSerializable("roomInters", enterRoomRep.roomInters)
                            .withSerializable("roomStatus", enterRoomRep.roomStatus)
                            .withInt("sdkAppId", enterRoomRep.sdkAppId)
                            .withString("userSign", enterRoomRep.userSign)
                            .withInt("mRoomId", roomId)
                            .withInt("mUserId", userId)
                            .withLong("createTime", startTime.toLong())
                            .withString("courseTitle", courseTitle)
                            .navigation()
                    } else {

                        ARouter.getInstance().build("/liveView/LivePlay")
                            .withSerializable("roomInters", enterRoomRep.roomInters)
                            .withSerializable("roomStatus", enterRoomRep.roomStatus)
                            .withInt("sdkAppId", enterRoomRep.sdkAppId)
                            .withString("userSign", enterRoomRep.userSign)
                            .withInt("mRoomId", roomId)
                            .withInt("mUserId", userId)
                            .withLong("createTime", startTime.toLong())
                            .withString("courseTitle", courseTitle)
                            .navigation()
                    }

                    // Runs for both host and viewer once the course entry reply arrives.
                    loading?.dismiss()

                    LogUtils.i("LiveCenter3", startTime.toLong())

                    finish()
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

                }
            })


        }
    }

    /**
     * Under 60 s the seconds are not padded: 5 gives 00:00:5. From 60 to 3599 s: 125 gives
     * 00:02:05. From an hour: 3725 gives 01:02:05. When the hour count is a multiple of 24 or
     * above 24, a day count replaces the clock; for example, 86400 s (24 h) and 90000 s (25 h)
     * both give 1 day.
     */
    fun formatSecondsStr(seconds: Long): String {
        var timeStr: String
        timeStr = "开播倒计时 00:00:" + seconds
        if (seconds >= 60) {
            val second = seconds % 60
            var minute = seconds / 60
            timeStr = "开播倒计时 00:" + (if (minute < 10) "0" + minute else minute.toString()) + ":" +
                    (if (second < 10) "0" + second else second.toString())
            if (minute >= 60) {
                val hour = minute / 60
                minute = minute % 60
                timeStr = "开播倒计时 " + (if (hour < 10) "0" + hour else hour.toString()) + ":" +
                        (if (minute < 10) "0" + minute else minute.toString()) + ":" +
                        (if (second < 10) "0" + second else second.toString())

                if (hour % 24 == 0L) {
                    timeStr = "直播" + (hour / 24).toString() + "天后开始"
                } else if (hour > 24) {
                    timeStr = "直播" + (hour / 24).toString() + "天后开始"
                }
            }
        }
        return timeStr
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancelling discards every task scheduled by startTimer; any exception thrown here is
            // ignored.
            timer.cancel()
        } catch (e: Exception) {

        }
    }

    /**
     * Meeting rooms label the speaker with fieldName when it is non-empty, for example fieldName X
     * gives "X：" and "X介绍", and fall back to fixed expert labels otherwise. Every other room type
     * gets the teacher and course labels.
     */
    private fun setLabel(roomType: String?, fieldName: String?) {
        if (roomType == "meeting") {
            if (TextUtils.isEmpty(fieldName)) {
                findViewById<TextView>(R.id.tv_speaker_tag).text = "主讲专家："
                findViewById<TextView>(R.id.tv_speaker_intr_tag).text = "专家介绍"
            } else {
                findViewById<TextView>(R.id.tv_speaker_tag).text = fieldName + "："

                findViewById<TextView>(R.id.tv_speaker_intr_tag).text = fieldName + "介绍"
            }
            findViewById<TextView>(R.id.tv_live_intr_tag).text = "会议介绍"
        } else {
            findViewById<TextView>(R.id.tv_speaker_tag).text = "主讲老师："
            findViewById<TextView>(R.id.tv_speaker_intr_tag).text = "老师介绍"
            findViewById<TextView>(R.id.tv_live_intr_tag).text = "课程介绍"
        }
    }
}
