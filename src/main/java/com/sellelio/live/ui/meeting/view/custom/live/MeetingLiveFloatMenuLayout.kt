/*
 * Builds the floating control menu laid over a live meeting's video. It inflates a fixed layout
 * and sends every button tap through onClick. That updates the button's icon and label and reports
 * the change to the one VideoFloatCallback host. Room mode (video or document) is kept in
 * CodeMasterUtils and changes either through a network request on tap or directly through
 * changeToModel and setDocMode, while modeIsVideo only relabels the switch button. A TimerUtils
 * callback collapses the menu to the shutdown button, isShowLayout toggles it, and a
 * java.util.Timer posts elapsed time to a Handler until release cancels it.
 */
package com.sellelio.live.ui.meeting.view.custom.live

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.time.TimerUtils
import com.sellelio.live.R
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.utils.MyFormatUtils
import com.sellelio.network.bean.AppResponseBody

import java.util.Timer
import java.util.TimerTask

/**
 * @description: 视屏浮窗 悬浮菜单
 */

class MeetingLiveFloatMenuLayout : ConstraintLayout, View.OnClickListener {


    private var isVideoMode: Boolean = true //是否是视频模式
    private var videoLayoutShow: Boolean = true //多个视屏是否显示
    /**
     * Flipped before setCameraOn runs, so it always holds the state just applied; resetStatus
     * redraws the button but leaves this value as it is.
     */
    private var cameraOn: Boolean = true //开启视频 true 代表开启  false 禁启
    private var soundOn: Boolean = true  //是否开麦
    /**
     * Starts false, so the first tap on the mute-all button sets it true and shows the "全场静音"
     * label.
     */
    private var soundOnAll: Boolean = false  //是否全场静音
    /**
     * Passed unchanged to LiveTeacherMeetingModel when the mode is switched, so -1 is sent if
     * setRoomId was never called.
     */
    private var roomId: Int = -1

    /**
     * Created in init and set to null by release; after that setStartTime schedules nothing
     * because it reaches the timer only through ?.let.
     */
    var timer: Timer? = null

    private var videoCount = 0


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        init(context)
    }

    fun setRoomId(roomId: Int) {
        this.roomId = roomId
    }

    /**
     * Every constructor calls this, so each instance inflates the layout once, wires the same
     * click listener to every icon and label pair, and registers its own auto-collapse callback.
     */
    fun init(context: Context) {
        if(timer == null){
            timer = Timer()
        }
        LayoutInflater.from(context).inflate(R.layout.item_video_float_menu_layout_meeting, this)

        findViewById<ImageView>(R.id.iv_open_video).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_video).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_open_mic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_mic).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_exchange_module).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exchange_module).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_audio_open).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_audio_open).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_open_video_change).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_video_change).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_shutdown).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_video_status).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_video_status).setOnClickListener(this)

        // When TimerUtils fires this callback, the menu collapses to its idle look: both control
        // groups and the video group hidden, only the shutdown icon visible, and a fully
        // transparent background. The views are changed on the UI thread because the callback may
        // arrive on another thread.
        TimerUtils.startTimer(object : TimerUtils.TimerCall {
            override fun call() {
                ThreadUtils.runOnUiThread {
                    findViewById<Group>(R.id.group_view).visibility = View.GONE
                    findViewById<Group>(R.id.group_play).visibility = View.GONE
                    hideVideo(true)
                    findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE
                    setBackgroundColor(Color.parseColor("#00000000"))
                }

            }
        })


    }


    fun setVideoCountAdd() {
        videoCount++
    }


    fun setVideoCountMinus() {
        videoCount--
    }


    /**
     * Every tap, whatever its id and even one that matches no branch below, first passes 5 to
     * TimerUtils.updateTime before the tapped control is handled.
     */
    override fun onClick(v: View?) {
        TimerUtils.updateTime(5)
        when (v?.id) {
            R.id.iv_open_video, R.id.tv_open_video -> {//开启关闭视屏
                cameraOn = !cameraOn
                setCameraOn(cameraOn)
            }
            R.id.iv_open_mic, R.id.tv_open_mic -> {//开启关闭麦克风
                soundOn = !soundOn
                setMicOn(soundOn)
            }
            R.id.iv_audio_open, R.id.tv_audio_open -> {
                // Toggles only the mute-all flag; the host's own mic flag is left to the mic button.
                soundOnAll = !soundOnAll
                soundOnAll(soundOnAll)
            }

            // Asks the server for the opposite of the current CodeMasterUtils mode: "courseware"
            // while in video mode, "video" otherwise. The local mode changes only after a code of
            // 200 comes back.
            R.id.iv_exchange_module, R.id.tv_exchange_module -> {
                val dialog = MyDialogUtils.showProgress(context, "请稍后")
                LiveTeacherMeetingModel.get().init(roomId).teacherExchangeMode(
                    if (CodeMasterUtils.isVideoMode()) "courseware" else "video",
                    object : JsonCallback<AppResponseBody<Any>>() {
                        // The progress dialog is closed on both success and error. A null body
                        // closes it and does nothing else, and a non-200 code shows a toast and
                        // leaves the mode unchanged.
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            dialog.dismiss()
                            response?.body()?.let {
                                if (it.code == 200) {
                                    // The label names the mode a further tap would switch to.
                                    // After switching to video it reads "文档模式", the host gets
                                    // isVideoMode(true), and the video group is hidden.
                                    if (CodeMasterUtils.isPdfMode()) {//如果是文档模式 就切换成视屏模式
                                        CodeMasterUtils.setVideoMode()
                                        findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(
                                            resources.getDrawable(
                                                R.drawable.skin_exchange1
                                            )
                                        )
                                        findViewById<TextView>(R.id.tv_exchange_module).setText("文档模式")
                                        videoFloatCallback.isVideoMode(true)
                                        hideVideo(true)
                                    } else {
                                        CodeMasterUtils.setPdfMode()
                                        findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(
                                            resources.getDrawable(
                                                R.drawable.skin_exchange1
                                            )

                                        )
                                        findViewById<TextView>(R.id.tv_exchange_module).setText("视频模式")
                                        videoFloatCallback.isVideoMode(false)
                                        hideVideo(false)
                                    }
                                } else {
                                    ToastUtils.showLong("设置失败..")
                                }
                            }

                        }

                        override fun onError(response: Response<AppResponseBody<Any>>?) {
                            super.onError(response)
                            dialog.dismiss()
                        }
                    })

            }
            R.id.iv_open_video_change, R.id.tv_open_video_change -> {//翻转
                setOverturn()
            }

            R.id.iv_share, R.id.tv_share -> {
                videoFloatCallback?.shareVideo()
            }
            R.id.iv_shutdown -> {
                videoFloatCallback.shutdown()
            }
            // The icon and label are set for the state being entered before the flag flips.
            // Starting from true, one tap shows skin_video_show with "显示视频", sets the flag to
            // false, and calls enableVideoLayout(false).
            R.id.iv_video_status, R.id.tv_video_status -> {
                if (videoLayoutShow) {
                    findViewById<ImageView>(R.id.iv_video_status)?.setImageResource(R.drawable.skin_video_show)
                    findViewById<TextView>(R.id.tv_video_status)?.setText("显示视频")
                } else {
                    findViewById<ImageView>(R.id.iv_video_status)?.setImageResource(R.drawable.skin_video_hide)
                    findViewById<TextView>(R.id.tv_video_status)?.setText("隐藏视频")
                }

                videoLayoutShow = !videoLayoutShow

                videoFloatCallback?.enableVideoLayout(videoLayoutShow)
            }
        }
    }



    /**
     * Applies a mode with no server request: it writes CodeMasterUtils, relabels the switch
     * button, tells the host, and shows the video group only for document mode.
     */
    fun changeToModel(isVideoModel: Boolean) {
        if (isVideoModel) {
            CodeMasterUtils.setVideoMode()
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(
                resources.getDrawable(
                    R.drawable.skin_exchange1
                )
            )
            findViewById<TextView>(R.id.tv_exchange_module).setText("文档模式")
            videoFloatCallback.isVideoMode(true)
            hideVideo(true)
        } else {
            CodeMasterUtils.setPdfMode()
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(
                resources.getDrawable(
                    R.drawable.skin_exchange1
                )
            )
            findViewById<TextView>(R.id.tv_exchange_module).setText("视频模式")
            videoFloatCallback.isVideoMode(false)
            hideVideo(false)
        }
    }


    /**
     * 重置状态
     */
    fun resetStatus() {
        findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
        findViewById<ImageView>(R.id.iv_open_mic).setImageDrawable(resources.getDrawable(R.drawable.skin_mic_open))
        findViewById<TextView>(R.id.tv_open_video).setText("关闭视频")
        findViewById<TextView>(R.id.tv_open_mic).setText("静音")
    }

    /**
     * The label describes the action the next tap performs, so an open camera shows "关闭视频"; the
     * host is then told the new state.
     */
    private fun setCameraOn(cameraOn: Boolean) {
        if (cameraOn) {
            findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
            findViewById<TextView>(R.id.tv_open_video).setText("关闭视频")
            videoFloatCallback?.cameraOn(true)
        } else {
            findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.btn3))
            findViewById<TextView>(R.id.tv_open_video).setText("开启视频")
            videoFloatCallback?.cameraOn(false)
        }

    }


    /**
     * Sets the mic icon and label for the given state and passes the same value to the host; it
     * does not write the soundOn field, so callers such as soundOff leave that flag unchanged.
     */
    private fun setMicOn(soundOn: Boolean) {
        if (soundOn) {
            findViewById<ImageView>(R.id.iv_open_mic).setImageDrawable(resources.getDrawable(R.drawable.skin_mic_open))
            findViewById<TextView>(R.id.tv_open_mic).setText("静音")
            videoFloatCallback?.setMicOn(true)
        } else {
            findViewById<ImageView>(R.id.iv_open_mic).setImageDrawable(resources.getDrawable(R.drawable.skin_mic_disable))
            findViewById<TextView>(R.id.tv_open_mic).setText("解除静音")
            videoFloatCallback?.setMicOn(false)
        }
    }


    /**
     * The selected state of the flip icon is read first and inverted last. Both branches set the
     * same icon and label and call switchCamera(true), so the selected flag is the only thing that
     * alternates between taps.
     */
    private fun setOverturn() {
        val selected = findViewById<ImageView>(R.id.iv_open_video_change).isSelected
        if (selected) {
            findViewById<ImageView>(R.id.iv_open_video_change).setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            findViewById<TextView>(R.id.tv_open_video_change).setText("翻转")
            videoFloatCallback?.switchCamera(true)
        } else {
            findViewById<ImageView>(R.id.iv_open_video_change).setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            findViewById<TextView>(R.id.tv_open_video_change).setText("翻转")
            videoFloatCallback?.switchCamera(true)
        }
        findViewById<ImageView>(R.id.iv_open_video_change).isSelected = !selected
    }


    /**
     * The value sent to the host is the inverse of the flag: when mute-all turns on (true),
     * soundOnOfAll(false) is called, and turning it off sends true.
     */
    private fun soundOnAll(soundOn: Boolean) {
        if (soundOn) {
            soundOnAll = true
            findViewById<ImageView>(R.id.iv_audio_open).setImageDrawable(resources.getDrawable(R.drawable.skin_voice_clickable))
            findViewById<TextView>(R.id.tv_audio_open).setText("全场静音")
            videoFloatCallback?.soundOnOfAll(false)
        } else {
            soundOnAll = false
            findViewById<ImageView>(R.id.iv_audio_open).setImageDrawable(resources.getDrawable(R.drawable.skin_voice_clickable))
            findViewById<TextView>(R.id.tv_audio_open).setText("全场开麦")
            videoFloatCallback?.soundOnOfAll(true)
        }
    }



    /**
     * Must be set through setVideoFloatListener before any tap or mode method runs. Reading an
     * unset lateinit throws UninitializedPropertyAccessException, and that holds at the ?. call
     * sites too.
     */
    private lateinit var videoFloatCallback: VideoFloatCallback

    /**
     * 隐藏视屏
     */
    fun hideVideo(b: Boolean) {
        // true hides the video group and false shows it; many callers pass the video-mode flag, so
        // video mode hides the small video views.
        if (b) {//隐藏视屏
            findViewById<Group>(R.id.group_video).visibility = View.GONE
        } else {
            // 显示视屏
            findViewById<Group>(R.id.group_video).visibility = View.VISIBLE
        }
    }



    //清除本地缓存的视频状态
    fun doClear() {
        // Writes false to all four stored status keys; the in-memory flags and the visible buttons
        // are left unchanged.
        MmkvHelper.getInstance().putBoolean("VideoCameraStatus", false)
        MmkvHelper.getInstance().putBoolean("VideoOverturnStatus", false)
        MmkvHelper.getInstance().putBoolean("VideoModeStatus", false)
        MmkvHelper.getInstance().putBoolean("VideoVoiceStatus", false)
    }


    fun setVideoFloatListener(videoFloatCallback: VideoFloatCallback) {
        this.videoFloatCallback = videoFloatCallback
    }


    companion object {

        /**
         * The host implements this to carry out what the menu shows. Each method is called right
         * after the matching button's icon and label change, or after a mode switch.
         */
        interface VideoFloatCallback {

            /**
             * 关闭或者开启视频
             */
            fun cameraOn(cameraOn: Boolean)

            /**
             * 是否开麦
             */
            fun setMicOn(b: Boolean)

            /**
             * 切换摄像头
             */
            fun switchCamera(b: Boolean)

            /**
             * 是否显示视屏布局
             */
            fun enableVideoLayout(b: Boolean)

            /**
             * 是否是视频模式
             */
            fun isVideoMode(b: Boolean)


            /**
             * 全体禁麦
             */
            fun soundOnOfAll(soundAll: Boolean)

            /**
             * 分享
             */
            fun shareVideo()

            /**
             * 关闭
             */
            fun shutdown()

        }
    }


    /**
     * Inverts its argument for setMicOn, so soundOff(true) shows the muted icon with "解除静音" and
     * calls setMicOn(false) on the host.
     */
    fun soundOff(soundOff: Boolean) {
        setMicOn(!soundOff)
    }


    /**
     * Only levels 1 to 3 change the signal icon; any other value leaves the current one. Returns
     * this so calls can be chained.
     */
    fun setSignalLevel(level: Int): MeetingLiveFloatMenuLayout {
        when (level) {
            1 -> {
                this.findViewById<ImageView>(R.id.iv_sign)
                    .setImageResource(R.drawable.skin_signa1)

            }
            2 -> {
                this.findViewById<ImageView>(R.id.iv_sign)
                    .setImageResource(R.drawable.skin_signa2)
            }
            3 -> {
                this.findViewById<ImageView>(R.id.iv_sign)
                    .setImageResource(R.drawable.skin_signa3)
            }
        }
        return this
    }


    //视屏上方的标题
    fun setTitle(title: String): MeetingLiveFloatMenuLayout {
        this.findViewById<TextView>(R.id.tv_name)?.let {
            it.setText(title)
        }
        return this

    }

    /**
     * Schedules a task that runs at once and then every 1000 ms on the Timer thread, formats the
     * time since the given start in milliseconds, and posts it as message 1001. Each call adds
     * another task to the same timer.
     */
    fun setStartTime(time: Long): MeetingLiveFloatMenuLayout {
        timer?.let {
            it.schedule(object : TimerTask() {
                override fun run() {
                    val e: Long = System.currentTimeMillis() - time
                    val message = Message()
                    message.what = 1001
                    message.obj = MyFormatUtils.formatDuring(e)
                    mHandler.sendMessage(message)
                }
            }, 0, 1000)
        }
        return this
    }
    /**
     * Handler() binds to the looper of the thread that builds this view, so tv_time is written on
     * that thread and not on the Timer thread.
     */
    val mHandler = MyHandler()
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> {
                    val obj = msg.obj
                    findViewById<TextView>(R.id.tv_time)?.setText(obj.toString())
                }
            }
        }
    }

    /**
     * Does the same as changeToModel(false): it sets document mode, relabels the button "视频模式",
     * reports isVideoMode(false), and shows the video group.
     */
    fun setDocMode() {
        CodeMasterUtils.setPdfMode()
        findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(
            resources.getDrawable(
                R.drawable.skin_exchange1
            )

        )
        findViewById<TextView>(R.id.tv_exchange_module).setText("视频模式")
        videoFloatCallback.isVideoMode(false)
        hideVideo(false)
    }



    /**
     * 重置状态
     */
    fun resetVideo() {
        videoLayoutShow = true
        findViewById<ImageView>(R.id.iv_video_status)?.setImageResource(R.drawable.skin_video_hide)
        findViewById<TextView>(R.id.tv_video_status)?.setText("隐藏视频")
    }

    /**
     * Changes only the switch button's label; CodeMasterUtils, the host and the video group are
     * not touched.
     */
    fun modeIsVideo(b: Boolean) {
        if (b) {
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(
                resources.getDrawable(
                    R.drawable.skin_exchange1
                )
            )
            findViewById<TextView>(R.id.tv_exchange_module).setText("文档模式")
        } else {
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(
                resources.getDrawable(
                    R.drawable.skin_exchange1
                )
            )
            findViewById<TextView>(R.id.tv_exchange_module).setText("视频模式")
        }
    }

    /**
     * Shows the video group only when LiveContent.videoCount is above 0, the room is in document
     * mode and the menu is expanded. If the first two hold while the menu is collapsed, nothing
     * changes; otherwise the group is hidden.
     */
    fun updateVisiableVideo(){
        if(LiveContent.videoCount > 0 && CodeMasterUtils.isPdfMode()){
            if(findViewById<Group>(R.id.group_view).visibility == View.VISIBLE){
                hideVideo(false)
            }
        }else {
            hideVideo(true)
        }
    }

    /**
     * Cancelling stops every task scheduled by setStartTime; with the timer null, later
     * setStartTime calls schedule nothing.
     */
    fun release(){
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    /**
     * Toggles between the expanded and collapsed menu, judged by whether group_view is currently
     * visible.
     */
    fun isShowLayout(){
        if(findViewById<Group>(R.id.group_view).visibility != View.VISIBLE){
            findViewById<Group>(R.id.group_view).visibility = View.VISIBLE
            findViewById<Group>(R.id.group_play).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shutdown).visibility = View.GONE
            setBackgroundResource(R.drawable.bg_shap_gradient)
            // The video group opens only in document mode with at least one video stream. With
            // videoCount 0 it is hidden even in document mode because of the second call.
            hideVideo(CodeMasterUtils.isVideoMode())
            if(LiveContent.videoCount < 1){
                hideVideo(true)
            }
            // Each expansion registers a fresh collapse callback that leads to the same idle look
            // as the one set up in init.
            TimerUtils.startTimer(object : TimerUtils.TimerCall{
                override fun call() {
                    ThreadUtils.runOnUiThread {
                        findViewById<Group>(R.id.group_view).visibility = View.GONE
                        findViewById<Group>(R.id.group_play).visibility = View.GONE
                        hideVideo(true)
                        findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE
                        setBackgroundColor(Color.parseColor("#00000000"))
                    }

                }
            })


        }else {
            // Collapsing by tap produces the same idle look as the timer callback, with no
            // callback registered.
            findViewById<Group>(R.id.group_view).visibility = View.GONE
            findViewById<Group>(R.id.group_play).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE
            setBackgroundColor(Color.parseColor("#00000000"))
            hideVideo(true)
        }

    }



}
