/*
 * A floating control overlay for a live session: it inflates a menu layout, routes taps on paired
 * icon and label views to toggles for camera, mic, all-room audio, display mode and camera flip,
 * and forwards each change to a VideoFloatCallback. The callback must be set through
 * setVideoFloatListener before initStatus or any camera or mic tap, because setCameraOn and
 * setMicOn call it through a lateinit field. Auto-hiding runs on TimerUtils: init and isShowLayout
 * start a countdown whose callback hides the menu groups on the UI thread. A separate
 * java.util.Timer, started by setStartTime, posts elapsed-time text each second through mHandler
 * to tv_time until release cancels it.
 */
package com.sellelio.live.ui.course.view.custom.live

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.utils.time.TimerUtils
import com.sellelio.common.utils.time.TimerUtils.TimerCall
import com.sellelio.live.R
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.utils.MyFormatUtils
import kotlinx.android.synthetic.main.item_video_float_menu_layout.view.*

import java.util.Timer
import java.util.TimerTask

class LiveFloatMenuLayout : ConstraintLayout, View.OnClickListener {
    /**
     * Whether the video layout is currently shown; flipped on each video-status tap and reported
     * through enableVideoLayout.
     */
    private var videoLayoutShow = true
    private lateinit var videoFloatCallback: VideoFloatCallback
    private var soundOn: Boolean = true
    private var soundOnAll: Boolean = false
    private var cameraOn: Boolean = true

    companion object {
        /**
         * Receives every user-driven change from the menu; apart from shutdown, most calls here go
         * through safe calls on the field, but setCameraOn, setMicOn and the shutdown tap do not.
         */
        interface VideoFloatCallback {
            fun setMicOn(isOn: Boolean)

            fun switchCamera(isFront: Boolean)

            fun cameraOn(isOn: Boolean)

            //课件模式参数为TRUE
            fun displayMode(isFile: Boolean)

            fun soundOnOfAll(isOn: Boolean)

            fun enableVideoLayout(videoLayoutShow: Boolean)

            fun shutdown()

            fun shareVideo()
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Created in init, used by setStartTime and cancelled and nulled by release; after release,
     * setStartTime schedules nothing because of the null-safe call.
     */
    var timer: Timer? = null

    /**
     * Stores all three flags and pushes camera and mic state to both views and callback;
     * soundOnAll is stored but its views are not updated here.
     */
    fun initStatus(soundOn: Boolean, cameraOn: Boolean, soundOnAll: Boolean) {
        this.soundOn = soundOn
        this.cameraOn = cameraOn
        this.soundOnAll = soundOnAll
        setCameraOn(cameraOn)
        setMicOn(soundOn)
    }
    /**
     * The layout must be inflated before the listeners are attached, since the synthetic view
     * properties resolve against the inflated children.
     */
    fun init(context : Context){
        if (timer == null) {
            timer = Timer()
        }

        LayoutInflater.from(context).inflate(R.layout.item_video_float_menu_layout, this)
        iv_open_video.setOnClickListener(this)
        tv_open_video.setOnClickListener(this)
        iv_open_mic.setOnClickListener(this)
        tv_open_mic.setOnClickListener(this)

        iv_exchange_module.setOnClickListener(this)
        tv_exchange_module.setOnClickListener(this)

        iv_audio_open.setOnClickListener(this)
        tv_audio_open.setOnClickListener(this)

        iv_open_video_change.setOnClickListener(this)
        tv_open_video_change.setOnClickListener(this)

        iv_share.setOnClickListener(this)
        tv_share.setOnClickListener(this)

        iv_shutdown.setOnClickListener(this)

        iv_video_status.setOnClickListener(this)
        tv_video_status.setOnClickListener(this)
        // Starts the first auto-hide countdown; its callback hides both groups and the video
        // group, shows only the shutdown icon and sets a fully transparent background.
        TimerUtils.startTimer(object : TimerCall {
            override fun call() {
                ThreadUtils.runOnUiThread {
                    group_view.setVisibility(View.GONE)
                    group_play.setVisibility(View.GONE)
                    iv_shutdown.visibility = View.VISIBLE
                    hideVideo(true)
                    setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
        })
    }

    /**
     * Toggles the menu: if it is hidden, it is shown with a gradient background and a new
     * auto-hide countdown; otherwise it is hidden at once with the same steps the countdown uses.
     */
    fun isShowLayout() {
        if (group_view.visibility == View.GONE||group_view.visibility==View.INVISIBLE) {
                group_view.setVisibility(View.VISIBLE)
                group_play.setVisibility(View.VISIBLE)
                iv_shutdown.visibility = View.GONE
               setBackgroundResource(R.drawable.bg_shap_gradient)
            // The video group follows isVideoMode (true hides it), then is forced hidden when no
            // video exists, e.g. videoCount 0 hides it regardless of mode.
            hideVideo(CodeMasterUtils.isVideoMode())
            if(LiveContent.videoCount<1){
                hideVideo(true)
            }
            TimerUtils.startTimer(object : TimerCall {
                override fun call() {
                    ThreadUtils.runOnUiThread {
                        group_view.setVisibility(View.GONE)
                        group_play.setVisibility(View.GONE)
                        iv_shutdown.visibility = View.VISIBLE
                        hideVideo(true)
                        setBackgroundColor(Color.parseColor("#00000000"))
                    }
                }
            })
        } else {
            group_view.setVisibility(View.GONE)
            group_play.setVisibility(View.GONE)
            iv_shutdown.visibility = View.VISIBLE
            setBackgroundColor(Color.parseColor("#00000000"))
            hideVideo(true)
        }
    }

    /**
     * Applies the same icon and label mapping that onClick uses before flipping the flag, so the
     * views match a tap that has not yet happened.
     */
    fun resetVideoStatus() {
        if (videoLayoutShow) {
            iv_video_status?.setImageResource(R.drawable.skin_video_show)
            tv_video_status?.text = "显示视频"
        } else {
            iv_video_status?.setImageResource(R.drawable.skin_video_hide)
            tv_video_status?.text = "隐藏视频"
        }
    }

    fun videoLayoutShow(): Boolean {
        return videoLayoutShow
    }

    override fun onClick(v: View?) {

        // Every tap passes 5 to TimerUtils.updateTime before any branch runs.
        TimerUtils.updateTime(5)
        var id = v?.id
        // The icon and text are chosen from the old flag value, and only then is the flag flipped
        // and the new value sent to the callback.
        if (id == R.id.iv_video_status || id == R.id.tv_video_status) {
            if (videoLayoutShow) {
                iv_video_status?.setImageResource(R.drawable.skin_video_show)
                tv_video_status?.text = "显示视频"
            } else {
                iv_video_status?.setImageResource(R.drawable.skin_video_hide)
                tv_video_status?.text = "隐藏视频"
            }
            videoLayoutShow = !videoLayoutShow
            videoFloatCallback?.enableVideoLayout(videoLayoutShow)
        } else if (id == R.id.iv_open_video || id == R.id.tv_open_video) {
            cameraOn = !cameraOn
            setCameraOn(cameraOn)
        } else if (id == R.id.iv_open_mic || id == R.id.tv_open_mic) {
            soundOn = !soundOn
            setMicOn(soundOn)
        } else if (id == R.id.iv_audio_open || id == R.id.tv_audio_open) {
            // The field is flipped here, and soundOnAll then writes it again with the same value
            // while updating views and the callback.
            soundOnAll = !soundOnAll
            soundOnAll(soundOnAll)
        } else if (id == R.id.iv_exchange_module || id == R.id.tv_exchange_module) {
            setModule()
        } else if (id == R.id.iv_open_video_change || id == R.id.tv_open_video_change) {
            setOverturn()
        } else if (id == R.id.iv_shutdown) {
            videoFloatCallback.shutdown()
        } else if (id == R.id.iv_share || id == R.id.tv_share) {
            videoFloatCallback?.shareVideo()
        }
    }

    /**
     * Resets only the camera and mic views; the cameraOn and soundOn fields and the callback are
     * left as they were.
     */
    fun resetStatus() {
        iv_open_video.setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
        iv_open_mic.setImageDrawable(resources.getDrawable(R.drawable.skin_mic_open))
        tv_open_video.text = "关闭视频"
        tv_open_mic.text = "静音"
    }

    /**
     * Both branches report the passed value to the callback; only the drawable and label differ.
     */
    private fun setCameraOn(cameraOn: Boolean) {
        if (cameraOn) {
            iv_open_video.setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
            tv_open_video.text = "关闭视频"
            videoFloatCallback.cameraOn(cameraOn)
        } else {
            iv_open_video.setImageDrawable(resources.getDrawable(R.drawable.btn3))
            tv_open_video.text = "开启视频"
            videoFloatCallback.cameraOn(cameraOn)
        }
    }

    private fun setMicOn(soundOn: Boolean) {
        if (soundOn) {
            iv_open_mic.setImageDrawable(resources.getDrawable(R.drawable.skin_mic_open))
            tv_open_mic.text = "静音"
            videoFloatCallback.setMicOn(soundOn)
        } else {
            iv_open_mic.setImageDrawable(resources.getDrawable(R.drawable.skin_mic_disable))
            tv_open_mic.text = "解除静音"
            videoFloatCallback.setMicOn(soundOn)
        }
    }

    /**
     * Both branches show the same icon and text and call switchCamera(true); only the selected
     * flag alternates between taps.
     */
    private fun setOverturn() {
        if (iv_open_video_change.isSelected) {
            iv_open_video_change.setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            tv_open_video_change.text = "翻转"
            videoFloatCallback?.switchCamera(true)
        } else {
            iv_open_video_change.setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            tv_open_video_change.text = "翻转"
            videoFloatCallback?.switchCamera(true)
        }
        iv_open_video_change.isSelected = !iv_open_video_change.isSelected
    }

    /**
     * The selected flag picks the branch: with false, the first tap calls displayMode(true), hides
     * the video group and sets the flag to true; the next tap calls displayMode(false) and shows
     * the video group.
     */
    private fun setModule() {
        if (iv_exchange_module.isSelected) {
                iv_exchange_module.setImageDrawable(resources.getDrawable(R.drawable.skin_exchange2))
                tv_exchange_module.text = "视频模式"
                videoFloatCallback?.displayMode(false)

            hideVideo(false)
        } else {
                iv_exchange_module.setImageDrawable(resources.getDrawable(R.drawable.skin_exchange1))
                tv_exchange_module.text = "课件模式"
                videoFloatCallback?.displayMode(true)
            hideVideo(true)
        }
        iv_exchange_module.isSelected = !iv_exchange_module.isSelected
    }

    /**
     * Writes false to four stored keys; the views and fields of this layout are not changed.
     */
    fun doClear(){
        MmkvHelper.getInstance().putBoolean("VideoCameraStatus", false)
        MmkvHelper.getInstance().putBoolean("VideoOverturnStatus", false)
        MmkvHelper.getInstance().putBoolean("VideoModeStatus", false)
        MmkvHelper.getInstance().putBoolean("VideoVoiceStatus", false)
    }

    fun setVideoFloatListener(videoFloatCallback: VideoFloatCallback) {
        this.videoFloatCallback = videoFloatCallback
    }

    /**
     * Inverts its argument for setMicOn, so soundOff(true) shows the muted mic and calls
     * setMicOn(false) on the callback.
     */
    fun soundOff(soundOff: Boolean) {
        setMicOn(!soundOff)
    }

    /**
     * The callback receives the inverse of the argument: soundOnAll(true) calls
     * soundOnOfAll(false); both branches use the same icon.
     */
    fun soundOnAll(isSoundOn: Boolean) {
        if (isSoundOn) {
            soundOnAll = true
            iv_audio_open.setImageDrawable(resources.getDrawable(R.drawable.skin_voice_clickable))
            tv_audio_open.text = "全场静音"
            videoFloatCallback?.soundOnOfAll(false)
        } else {
            soundOnAll = false
            iv_audio_open.setImageDrawable(resources.getDrawable(R.drawable.skin_voice_clickable))
            tv_audio_open.text = "全场开麦"
            videoFloatCallback?.soundOnOfAll(true)
        }
    }

    /**
     * Levels 1 to 3 pick a signal drawable; 0 and any other value leave the icon unchanged.
     * Returns this for chaining.
     */
    fun setSignalLevel(level: Int): LiveFloatMenuLayout {
        when (level) {
            0 -> {}
            1 -> iv_sign.setImageResource(R.drawable.skin_signa1)
            2 -> iv_sign.setImageResource(R.drawable.skin_signa2)
            3 -> iv_sign.setImageResource(R.drawable.skin_signa3)
        }
        return this
    }

    fun setTitle(title: String): LiveFloatMenuLayout {
        tv_name.text = title
        return this
    }

    /**
     * Each call adds another task to the shared timer, running at once and then every 1000 ms on
     * the timer thread; the elapsed milliseconds are formatted there and handed to mHandler as
     * message 1001.
     */
    fun setStartTime(time: Long): LiveFloatMenuLayout {
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val l1 = System.currentTimeMillis() - time
                val msg = Message()
                msg.what = 1001
                msg.obj = MyFormatUtils.formatDuring(l1)
                mHandler.sendMessage(msg)
            }
        }, 0, 1000)
        return this
    }

    /**
     * By the arithmetic, the value named days is whole hours within the day, hours is minutes and
     * minutes is seconds: 3,723,000 ms gives 1, 2 and 3, so "01:02:03".
     */
    fun formatDuring(mss: Long): String {
        val days = mss % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
        val hours = mss % (1000 * 60 * 60) / (1000 * 60)
        val minutes = mss % (1000 * 60) / 1000
        return (if (days < 10) "0$days" else days).toString() + ":" + (if (hours < 10) "0$hours" else hours).toString() +
                ":" + (if (minutes < 10) "0$minutes" else minutes).toString()
    }

    /**
     * Created during construction, so the no-argument Handler binds to the looper of the thread
     * that builds this view.
     */
    val mHandler = MyHandler()

    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message 1001 is handled; its obj is the formatted text, shown when tv_time is
            // present.
            when (msg?.what) {
                1001 -> {
                    val time = msg?.obj
                    tv_time?.let {
                        tv_time?.text = time.toString()
                    }
                }
            }
        }
    }

    public fun hideVideo(isHide:Boolean){
        if(isHide){
            group_video.visibility = View.GONE
        }else{
            group_video.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the selected flag, so the next exchange tap takes the branch that calls
     * displayMode(true) and hides the video group.
     */
    fun setDocMode(){
        iv_exchange_module.setImageDrawable(resources.getDrawable(R.drawable.skin_exchange2))
        tv_exchange_module.text = "视频模式"
        iv_exchange_module.isSelected = false
        hideVideo(false)
    }


    /**
     * Changes only the icon and label; the selected flag that setModule reads is left untouched.
     */
    fun modeIsVideo(b:Boolean){
        if(b){
            iv_exchange_module.setImageDrawable(resources.getDrawable(R.drawable.skin_exchange1))
            tv_exchange_module.text = "文档模式"
        }else{
            iv_exchange_module.setImageDrawable(resources.getDrawable(R.drawable.skin_exchange1))
            tv_exchange_module.text = "视频模式"
        }
    }

    /**
     * The video group is shown only when there is at least one video, PDF mode is on and the menu
     * is visible; in any other case it is hidden.
     */
    fun updateVisiableVideo() {
        if (LiveContent.videoCount > 0&&CodeMasterUtils.isPdfMode()) {
            if(group_view.visibility == View.VISIBLE){
                hideVideo(false)
            }
        } else {
            hideVideo(true)
        }
    }
    /**
     * Stops the elapsed-time task by cancelling the timer and drops it.
     */
    fun release(){

        timer?.let {
            it.cancel()
            timer = null
        }

    }

}
