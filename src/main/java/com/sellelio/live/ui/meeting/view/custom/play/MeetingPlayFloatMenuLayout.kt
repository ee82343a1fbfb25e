/*
 * Builds a floating control menu over a meeting playback screen and turns its button taps into
 * VideoFloatCallback calls. Each control is an icon and a label that route through onClick, with
 * toggle state kept in the soundOn, cameraOnOf and videoLayoutShow fields or in each icon's
 * isSelected flag. A TimerUtils callback collapses the menu to the shutdown icon, and isShowLayout
 * toggles it open or closed. A java.util.Timer posts elapsed-time messages to MyHandler, which
 * writes tv_time. setVideoFloatListener must run before any tap, initStatus or toggle, because the
 * lateinit callback throws if it is read while unset.
 */
package com.sellelio.live.ui.meeting.view.custom.play

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.sellelio.common.utils.time.TimerUtils
import com.sellelio.live.R
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.utils.MyFormatUtils
import java.util.Timer
import java.util.TimerTask

class MeetingPlayFloatMenuLayout : ConstraintLayout, OnClickListener {
    /**
     * Counter field. No code in this class reads or writes it.
     */
    private var videoCount: Int = 0 //公用视频个数
    /**
     * Receives every user action. Because it is lateinit, any setter below that notifies it fails
     * until setVideoFloatListener has been called.
     */
    private lateinit var videoFloatCallback: VideoFloatCallback
    private var soundOn = true
    private var cameraOnOf = true
    var currentTime = 5

    /**
     * Like the other two constructors, this one runs init. Kotlin runs the property initializers
     * first, including timer = null and mHandler, so the Timer created in init is not overwritten.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Inflates the layout into this view and attaches the same listener to each icon and its
     * label, so either one reaches the same onClick branch.
     */
    fun init(context: Context) {
        // The guard keeps an existing Timer, although timer is always null at construction time.
        if (null == timer) {
            timer = Timer()
        }

        LayoutInflater.from(context).inflate(R.layout.item_play_float_menu_layout, this)
        findViewById<ImageView>(R.id.iv_open_video).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_video).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_open_mic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_mic).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_open_video_change).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_video_change).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_exchange_module).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exchange_module).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_audio_open).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_audio_open).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_shutdown).setOnClickListener(this)
        findViewById<Group>(R.id.group_play).visibility = View.GONE


        findViewById<ImageView>(R.id.iv_video_status).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_video_status).setOnClickListener(this)




        // Registers the auto-collapse callback. It switches to the UI thread because it changes
        // view visibility and the background.
        TimerUtils.startTimer(object  : TimerUtils.TimerCall {
            override fun call() {
                ThreadUtils.runOnUiThread {
                    findViewById<Group>(R.id.group_view).visibility = View.GONE
                    findViewById<Group>(R.id.group_play).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE
                    hideVideo(true)
                    // A fully transparent colour clears the gradient that isShowLayout sets.
                    setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
        }
        )
    }

    /**
     * Toggles the menu. When opening, it shows group_view, hides the shutdown icon, applies the
     * gradient background, decides the video group and starts a new auto-collapse. When closing,
     * it hides the menu and video group and leaves the background as it is.
     */
    fun isShowLayout(){
        if (findViewById<Group>(R.id.group_view).visibility != View.VISIBLE) {
            findViewById<Group>(R.id.group_view).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shutdown).visibility =View.GONE
            setBackgroundResource(R.drawable.bg_shap_gradient)
            hideVideo(CodeMasterUtils.isVideoMode())
            if (LiveContent.videoCount <1){
                hideVideo(true)
            }

            TimerUtils.startTimer(object:TimerUtils.TimerCall  {
                override fun call() {
                    ThreadUtils.runOnUiThread{
                        findViewById<Group>(R.id.group_view).visibility = View.GONE
                        findViewById<Group>(R.id.group_play).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE
                        hideVideo(true)
                        setBackgroundColor(Color.parseColor("#00000000"))

                    }
                }
            }
            )
        }else{
            findViewById<Group>(R.id.group_view).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_shutdown).visibility =View.VISIBLE
            hideVideo(true)
        }
    }

    /**
     * Restores the camera and mic buttons to their on state and sets both flags to true. It does
     * not notify the callback, unlike setCameraOn and setMic.
     */
    fun resetStatus() {
        findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
        findViewById<ImageView>(R.id.iv_open_mic).setImageDrawable(resources.getDrawable(R.drawable.skin_mic_open))
        findViewById<TextView>(R.id.tv_open_video).text = "关闭视频"
        findViewById<TextView>(R.id.tv_open_mic).text = "静音"
        soundOn = true
        cameraOnOf = true
    }

    /**
     * Refreshes only the camera button and calls cameraOn. soundOn is stored, but the mic button
     * keeps its current look until setMic next runs.
     */
    fun initStatus(cameraOnOf: Boolean, soundOnOf: Boolean) {
        this.cameraOnOf = cameraOnOf
        soundOn = soundOnOf
        setCameraOn(cameraOnOf)
    }


    /**
     * Stores the flag and refreshes the mic button, which also calls micSoundOn.
     */
    fun initStatus(soundOnOf: Boolean) {
        soundOn = soundOnOf
        setMic(soundOn)
    }
    /**
     * Returns the video toggle to its show state without calling enableVideoLayout.
     */
    fun  resetVideo(){
        videoLayoutShow=true
        findViewById<ImageView>(R.id.iv_video_status)?.setImageResource(R.drawable.skin_video_hide)
        findViewById<TextView>(R.id.tv_video_status)?.text="隐藏视频"

    }

    /**
     * Sets tv_video_status to VISIBLE or GONE. The empty branch skips the write when the label is
     * already visible and showing is requested.
     */
    fun showVideo(isShow:Boolean) {
        findViewById<TextView>(R.id.tv_video_status)?.apply {
            if (this.visibility== View.VISIBLE && isShow){

            }else{
                findViewById<TextView>(R.id.tv_video_status)?.visibility=if (isShow )View.VISIBLE else View.GONE
            }
        }

    }

    /**
     * True means the video layout is currently enabled. The icon and label then offer the opposite
     * action.
     */
    private var  videoLayoutShow:Boolean=true

    override fun onClick(v: View?) {
        // Passes 5 to TimerUtils on every tap, before the tap is dispatched.
        TimerUtils.updateTime(5)
        val id = v?.id

        when (id) {
            R.id.iv_video_status, R.id.tv_video_status->{
                // Example: the flag starts true, so a tap switches to the show icon, flips the
                // flag to false and calls enableVideoLayout(false).
                if (videoLayoutShow ){
                    findViewById<ImageView>(R.id.iv_video_status)?.setImageResource(R.drawable.skin_video_show)
                    findViewById<TextView>(R.id.tv_video_status)?.text="显示视频"
                }else{
                    findViewById<ImageView>(R.id.iv_video_status)?.setImageResource(R.drawable.skin_video_hide)
                    findViewById<TextView>(R.id.tv_video_status)?.text="隐藏视频"
                }
                videoLayoutShow=!videoLayoutShow
                videoFloatCallback.enableVideoLayout(videoLayoutShow)
            }

            R.id.iv_open_video, R.id.tv_open_video -> {
                // The camera and mic toggles work only while CodeMasterUtils.isShangma is true.
                // Otherwise a toast is shown and no state changes.
                if (!CodeMasterUtils.isShangma) {
                    ToastUtils.showShort("老师邀请上麦后才能操作")
                } else {
                    // The flag flips before setCameraOn runs, so the callback receives the new
                    // state.
                    cameraOnOf = !cameraOnOf
                    setCameraOn(cameraOnOf)
                }
            }
            R.id.iv_open_mic, R.id.tv_open_mic -> {
                if (!CodeMasterUtils.isShangma) {
                    ToastUtils.showShort("老师邀请上麦后才能操作")
                } else {
                    soundOn = !soundOn
                    setMic(soundOn)
                }
            }
            R.id.iv_audio_open, R.id.tv_audio_open -> {
                setAudio()
            }
            R.id.iv_exchange_module, R.id.tv_exchange_module -> {
                setModule()

            }
            R.id.iv_open_video_change, R.id.tv_open_video_change -> {

                setOverturn()

            }
            R.id.iv_share,R.id.tv_share->{
                videoFloatCallback.shareVideo()
            }
            R.id.iv_shutdown->{
                videoFloatCallback.shutdown()
            }
        }
    }

    /**
     * Updates the icon and label, then calls cameraOn with the same value.
     */
    private fun setCameraOn(cOnOf: Boolean) {
        if (cOnOf) {
            findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
            findViewById<TextView>(R.id.tv_open_video).text = "关闭视频"
            videoFloatCallback.cameraOn(true)
        } else {
            findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.btn3))
            findViewById<TextView>(R.id.tv_open_video).text = "开启视频"
            videoFloatCallback.cameraOn(false)
        }
    }

    /**
     * The mirror of setCameraOn for the microphone. Note that false selects the disabled icon.
     */
    private fun setMic(soundOnOff: Boolean) {
        if (!soundOnOff) {
            findViewById<ImageView>(R.id.iv_open_mic).setImageDrawable(resources.getDrawable(R.drawable.skin_mic_disable))
            findViewById<TextView>(R.id.tv_open_mic).text = "解除静音"
            videoFloatCallback.micSoundOn(false)
        } else {
            findViewById<ImageView>(R.id.iv_open_mic).setImageDrawable(resources.getDrawable(R.drawable.skin_mic_open))
            findViewById<TextView>(R.id.tv_open_mic).text = "静音"
            videoFloatCallback.micSoundOn(true)
        }
    }

    /**
     * The icon's isSelected flag stores the camera side. Both branches set the same icon and label
     * and differ only in the switchCamera argument. On the first tap isSelected is false, so it
     * sends switchCamera(true).
     */
    private fun setOverturn() {
        val isSelected = findViewById<ImageView>(R.id.iv_open_video_change).isSelected
        if (isSelected) {
            findViewById<ImageView>(R.id.iv_open_video_change).setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            findViewById<TextView>(R.id.tv_open_video_change).text = "翻转"
            videoFloatCallback.switchCamera(false)
        } else {
            findViewById<ImageView>(R.id.iv_open_video_change).setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            findViewById<TextView>(R.id.tv_open_video_change).text = "翻转"
            videoFloatCallback.switchCamera(true)
        }
        // The flag is flipped after the callback, so the next tap takes the other branch.
        findViewById<ImageView>(R.id.iv_open_video_change).isSelected = !isSelected
    }

    /**
     * Uses the same isSelected toggle. The first tap shows the second label and sends
     * displayMode(true), and the next tap sends false.
     */
    private fun setModule() {
        val isSelected = findViewById<ImageView>(R.id.iv_exchange_module).isSelected
        if (isSelected) {
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(resources.getDrawable(R.drawable.skin_mode_ex_unclickable))
            findViewById<TextView>(R.id.tv_exchange_module).text = "课件模式"
            videoFloatCallback.displayMode(false)
        } else {
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(resources.getDrawable(R.drawable.skin_mode_ex_unclickable))
            findViewById<TextView>(R.id.tv_exchange_module).text = "视频模式"
            videoFloatCallback.displayMode(true)
        }

        findViewById<ImageView>(R.id.iv_exchange_module).isSelected = !isSelected
    }

    /**
     * A room-wide voice toggle. Unselected to selected swaps to the clickable icon and sends
     * voiceAllOnOf(true). The label text is the same in both states.
     */
    private fun setAudio() {
        val isSelected = findViewById<ImageView>(R.id.iv_audio_open).isSelected
        if (isSelected) {
            findViewById<ImageView>(R.id.iv_audio_open).setImageDrawable(resources.getDrawable(R.drawable.skin_voice_unclickle))
            findViewById<TextView>(R.id.tv_audio_open).text = "全场静音"
            videoFloatCallback.voiceAllOnOf(false)
        } else {
            findViewById<ImageView>(R.id.iv_audio_open).setImageDrawable(resources.getDrawable(R.drawable.skin_voice_clickable))
            findViewById<TextView>(R.id.tv_audio_open).text = "全场静音"
            videoFloatCallback.voiceAllOnOf(true)
        }
        findViewById<ImageView>(R.id.iv_audio_open).isSelected = !isSelected
    }

    companion object {
        /**
         * Actions the menu reports. Each toggle passes its new state as the Boolean argument.
         */
        interface VideoFloatCallback {
            fun cameraOn(isOn: Boolean)
            fun micSoundOn(isOn: Boolean)
            fun switchCamera(isFront: Boolean)
            fun displayMode(isFile: Boolean)
            fun shareVideo()
            fun shutdown()
            fun enableVideoLayout(enable:Boolean)
            fun voiceAllOnOf(isOn:Boolean)
        }
    }


    fun setVideoFloatListener(videoFloatCallback: VideoFloatCallback) {
        this.videoFloatCallback = videoFloatCallback;
    }


    /**
     * Levels 1 to 3 choose a signal icon. Any other value leaves the icon unchanged. The method
     * returns this, so it can be chained with setTitle and setStartTime.
     */
    fun setSignalLevel(level: Int): MeetingPlayFloatMenuLayout {
        when (level) {
            1 -> findViewById<ImageView>(R.id.iv_sign).setImageResource(R.drawable.skin_signa1)
            2 -> findViewById<ImageView>(R.id.iv_sign).setImageResource(R.drawable.skin_signa2)
            3 -> findViewById<ImageView>(R.id.iv_sign).setImageResource(R.drawable.skin_signa3)
        }
        return this
    }

    fun setTitle(title: String): MeetingPlayFloatMenuLayout {
        findViewById<TextView>(R.id.tv_name).text = title
        return this
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * Set in init and cleared by release. After release, setStartTime's safe call schedules
     * nothing.
     */
    var timer: Timer? = null

    /**
     * Schedules a task with no delay that repeats every 1000 ms. Each run formats the time elapsed
     * since startTime and sends it as message 1001. Calling this again adds another repeating task
     * to the same Timer.
     */
    fun setStartTime(startTime: Long): MeetingPlayFloatMenuLayout {
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val endTime = System.currentTimeMillis()
                val different = endTime - startTime
                val obtain = Message()
                obtain.what = 1001
                obtain.obj = MyFormatUtils.formatDuring(different)
                mHandler.sendMessage(obtain)
            }

        }, 0, 1000)
        return this

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the view, so tv_time is updated
     * on that thread rather than on the Timer's thread.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                // Matches the what value that setStartTime sends. Other message codes are ignored.
                1001 -> {
                    val obj = msg.obj
                    findViewById<TextView>(R.id.tv_time)?.text = obj.toString()
                }
            }
        }
    }

    val mHandler: MyHandler = MyHandler()

    fun setVideoCountAdd() {
    }

    fun setVideoCountMinus() {
    }


    /**
     * 隐藏视频
     * @param isHide Boolean
     */
    fun hideVideo(isHide: Boolean) {
        if (isHide) {
            findViewById<Group>(R.id.group_video_play)?.visibility = View.GONE
        } else {
            findViewById<Group>(R.id.group_video_play)?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the video group only when LiveContent.videoCount is positive, PDF mode is on and the
     * menu is open. With a positive count and PDF mode but a closed menu, nothing changes.
     */
    fun updateVisiableVideo() {
        if (( LiveContent.videoCount>0 )&&  CodeMasterUtils.isPdfMode()){
            if (findViewById<Group>(R.id.group_view).visibility == View.VISIBLE) {
                hideVideo(false)
            }
        }else{
            hideVideo(true)
        }
    }
    /**
     * Stops the elapsed-time task. It does not touch the TimerUtils timers.
     */
    fun release() {
        timer?.cancel()
        timer = null
    }

    /**
     * 毫秒转化为时:分:秒
     *
     * @param mss 毫秒
     * @return 格式为 HH:mm:ss 的字符串
     */
    fun formatDuring(mss: Long): String {
        var secondValue = mss % (1000 * 60 * 60 * 24)
        val hours = secondValue / (1000 * 60 * 60)

        secondValue = mss % (1000 * 60 * 60)
        val minutes = secondValue / (1000 * 60)

        secondValue = mss % (1000 * 60)
        val second = secondValue / 1000

        // Values below 10 become zero-padded strings. Larger values stay numbers and are joined
        // through string concatenation.
        return (if (hours < 10) "0$hours" else hours).toString() + ":" +
                (if (minutes < 10) "0$minutes" else minutes) + ":" +
                if (second < 10) "0$second" else second
    }


}
