/*
 * A floating control overlay for a live lesson player. It inflates a menu of camera, microphone,
 * camera-flip, display-mode, mute-all, share, close and video-area buttons, and turns each tap
 * into a call on the VideoFloatCallback set through setVideoFloatListener. Toggle state lives
 * partly in the soundOn, cameraOnOf and videoLayoutShow fields and partly in each ImageView's
 * isSelected flag; each toggle flips that state, redraws the icon and label, then notifies the
 * callback. A java.util.Timer sends elapsed-time strings through MyHandler every second, while
 * TimerUtils callbacks collapse the menu again on the UI thread. Because the callback is lateinit,
 * setVideoFloatListener must run before any click or initStatus call, and release is what stops
 * the elapsed-time timer.
 */
package com.sellelio.live.ui.course.view.custom.play

import android.annotation.SuppressLint
import android.app.Activity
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
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.sellelio.common.utils.time.TimerUtils
import com.sellelio.live.R
import com.sellelio.live.common.LiveContent
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.utils.MyFormatUtils
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class PlayFloatMenuLayout : ConstraintLayout, View.OnClickListener {

    /**
     * Created in init and cancelled and cleared by release; setStartTime schedules on it only
     * while it is non-null.
     */
    var timer: Timer?=null
    /**
     * Lateinit, so reading it before setVideoFloatListener throws
     * UninitializedPropertyAccessException, and every toggle helper reads it.
     */
    private lateinit var videoFloatCallback: Companion.VideoFloatCallback
    var currentTime = 5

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


    //定义Handler对象
    val mHandler: MyHandler =
        MyHandler(ActivityUtils.getTopActivity()) //更新时间


    /**
     * These two flags mirror the microphone and camera buttons; clicks invert them, and initStatus
     * or resetStatus overwrite them.
     */
    private var soundOn = true
//    摄像头是否开启
    private var cameraOnOf = true
    /**
     * 定义Handler，接受子线程传递消息
     */
    @SuppressLint("HandlerLeak")
    inner class MyHandler(activity: Activity?) : Handler() {
        /**
         * Holds the activity weakly so queued messages do not keep it reachable; handleMessage
         * drops a message once the reference has been cleared.
         */
        private var mWeakReference: WeakReference<Activity?>

        /**
         * Handler() with no Looper argument binds to the Looper of the thread that builds this
         * view, so messages sent from the Timer thread in setStartTime are handled there; message
         * 1001 carries the formatted elapsed time written into tv_time.
         */
        override fun handleMessage(msg: Message) {
            // If getTopActivity returned null at construction, the reference is empty from the
            // start and every message is dropped.
            mWeakReference.get() ?: return //Activity已被回收时不处理
            when (msg.what) {
                //更新计时
                1001 -> {
                    val obj = msg.obj
                    findViewById<TextView>(R.id.tv_time)?.text = obj.toString()
                }
            }
        }

        init {
            mWeakReference = WeakReference(activity)
        }
    }

    fun init(context: Context){
        // Property initializers run before the constructor body, so timer is still null here and a
        // fresh Timer is made.
        timer = timer?:Timer()
        LayoutInflater.from(context).inflate(R.layout.item_play_float_menu_layout, this)
        //打开视频
        findViewById<ImageView>(R.id.iv_open_video).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_video).setOnClickListener(this)
        //静音
        findViewById<ImageView>(R.id.iv_open_mic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_mic).setOnClickListener(this)
        //反转
        findViewById<ImageView>(R.id.iv_open_video_change).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_video_change).setOnClickListener(this)
        //切换课件与视频显示模式
        findViewById<ImageView>(R.id.iv_exchange_module).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exchange_module).setOnClickListener(this)
        //全场静音
        findViewById<ImageView>(R.id.iv_audio_open).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_audio_open).setOnClickListener(this)
        //分享
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
    //关闭
    findViewById<ImageView>(R.id.iv_shutdown).setOnClickListener(this)

        //隐藏按钮
        findViewById<Group>(R.id.group_play).visibility = View.GONE
//        隐藏显示视频
        findViewById<ImageView>(R.id.iv_video_status).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_video_status).setOnClickListener(this)


        // Schedules the first auto-collapse. The callback is moved onto the UI thread because it
        // touches views; it hides the menu groups and the video group, leaves only the close
        // button, and clears the background to fully transparent.
        TimerUtils.startTimer { ThreadUtils.runOnUiThread {
            findViewById<Group>(R.id.group_view).visibility = View.GONE
            findViewById<Group>(R.id.group_play).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE

            hideVideo(true)

            setBackgroundColor(Color.parseColor("#00000000"))
        } }
    }


    /**
     * Toggles the menu. When group_view is not visible, it shows the menu, hides the close button,
     * applies the gradient, shows the video group only in video mode, and starts another
     * auto-collapse. Otherwise it collapses at once and leaves the background as it is.
     */
    fun isShowLayout(){
        if (findViewById<Group>(R.id.group_view).visibility != View.VISIBLE) {
            findViewById<Group>(R.id.group_view).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shutdown).visibility = View.GONE

            setBackgroundResource(R.drawable.bg_shap_gradient)
            hideVideo(CodeMasterUtils.isVideoMode())
            // With videoCount 0 this second call wins, so the group stays hidden even in video
            // mode.
            if (LiveContent.videoCount<1){
                hideVideo(true)
            }

            TimerUtils.startTimer { ThreadUtils.runOnUiThread {
                findViewById<Group>(R.id.group_view).visibility = View.GONE
                findViewById<Group>(R.id.group_play).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE
                hideVideo(true)

                setBackgroundColor(Color.parseColor("#00000000"))
            } }

        }else {
            findViewById<Group>(R.id.group_view).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_shutdown).visibility = View.VISIBLE
            hideVideo(true)

        }

    }

    //还原按钮上课默认按钮状态
    fun resetStatus(){
        // Restores the default icons, labels and both flags without calling the callback, unlike
        // initStatus, which also notifies the listener.
        findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
        findViewById<ImageView>(R.id.iv_open_mic).setImageDrawable(resources.getDrawable(R.drawable.skin_mic_open))
        findViewById<TextView>(R.id.tv_open_video).text = "关闭视频"
        findViewById<TextView>(R.id.tv_open_mic).text = "静音"
        soundOn = true
        cameraOnOf = true;
    }

//    初始化音频状态、摄像头状态
    fun initStatus(cameraOnOf: Boolean,soundOnOf:Boolean){
        // Stores the given states, then the setters redraw both buttons and report them to the
        // callback, so the listener must be set first.
        this.cameraOnOf = cameraOnOf;
        this.soundOn = soundOnOf;
        setCameraOn(cameraOnOf)
        setMic(soundOnOf)
    }
    //    初始化静音状态
    fun initStatus(soundOnOf:Boolean){
        // Only the microphone is synced here; the camera flag and its button are left as they are.
        this.soundOn = soundOnOf;
        setMic(soundOnOf)
    }

    /**
     * true means the video area is shown; only the video-status click flips it, and resetVideo
     * sets it back.
     */
    private var videoLayoutShow = true //视频区域是否展示

    fun resetVideo(){
        // Puts the video-status button back to its hide form without telling the callback.
        videoLayoutShow = true
        findViewById<ImageView>(R.id.iv_video_status)?.apply {
            setImageResource(R.drawable.skin_video_hide)
        }
        findViewById<TextView>(R.id.tv_video_status)?.apply {
            text = "隐藏视频"
        }
    }

    override fun onClick(v: View?) {
        // Called on every click before dispatch, including ids that no branch below matches.
        TimerUtils.updateTime(5)


        // Every branch except the video-status one returns, so only iv_video_status and
        // tv_video_status reach the toggle after this when.
        when(v?.id){
            // 视频区域显示隐藏
            R.id.iv_video_status,R.id.tv_video_status ->{

            }

            // 打开视频
            R.id.iv_open_video,R.id.tv_open_video ->{
                // Camera and microphone toggles act only when CodeMasterUtils.isShangma is true;
                // otherwise a toast is shown and the stored state is untouched.
                if (!CodeMasterUtils.isShangma){
                    ToastUtils.showShort("老师邀请上麦后才能操作")
                    return
                }
                cameraOnOf = !cameraOnOf
                setCameraOn(cameraOnOf)
                return
            }
            // 静音
            R.id.iv_open_mic,R.id.tv_open_mic ->{
                if (!CodeMasterUtils.isShangma){
                    ToastUtils.showShort("老师邀请上麦后才能操作")
                    return
                }

                soundOn = !soundOn
                setMic(soundOn)
                return
            }
            // 全场静音
            R.id.iv_audio_open,R.id.tv_audio_open ->{
                setAudio()
                return
            }
            // 课件模式、视频模式切换
            R.id.iv_exchange_module, R.id.tv_exchange_module ->{
                setModule()
                return
            }
            // 反转
            R.id.iv_open_video_change,R.id.tv_open_video_change ->{
                setOverturn()
                return
            }
            //分享
            R.id.iv_share,R.id.tv_share ->{
                videoFloatCallback.shareVideo()
                return
            }
            // 关闭
            R.id.iv_shutdown ->{
                videoFloatCallback.shutdown()
                return
            }
            else -> return

        }
        // The button shows what the next tap will do. With the area shown (true), it switches to
        // the show icon and label, the flag becomes false and enableVideoLayout(false) is sent; a
        // second tap reverses both.
        if (videoLayoutShow){
            findViewById<ImageView>(R.id.iv_video_status)?.apply {
                setImageResource(R.drawable.skin_video_show)
            }
            findViewById<TextView>(R.id.tv_video_status)?.apply {
                text = "显示视频"
            }
        }else {
            findViewById<ImageView>(R.id.iv_video_status)?.apply {
                setImageResource(R.drawable.skin_video_hide)
            }
            findViewById<TextView>(R.id.tv_video_status)?.apply {
                text = "隐藏视频"
            }
        }
        videoLayoutShow = !videoLayoutShow
        videoFloatCallback.enableVideoLayout(videoLayoutShow)
    }

    /**
     * 设置开关视频
     */
    private fun setCameraOn(cOnOf:Boolean) {
        // true shows the open-camera icon with a label offering to close video, and false shows
        // the alternate icon; either way the callback receives the same value.
        if (cOnOf) {
            findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.skin_camera_open))
            findViewById<TextView>(R.id.tv_open_video).text = "关闭视频"
        } else {
            findViewById<ImageView>(R.id.iv_open_video).setImageDrawable(resources.getDrawable(R.drawable.btn3))
            findViewById<TextView>(R.id.tv_open_video).text = "开启视频"
        }
        videoFloatCallback.cameraOn(cOnOf)
    }

    /**
     * 设置开关麦克风
     */
    private fun setMic(soundOnOff:Boolean){
        // The label names the opposite action, so muted (false) shows the disabled icon with an
        // unmute label.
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

    //翻转
    private fun setOverturn(){
        // The image's isSelected flag is the only record of the camera side. From unselected, a
        // tap sends switchCamera(true) and then marks the image selected, so taps alternate true,
        // false, true.
        if (findViewById<ImageView>(R.id.iv_open_video_change).isSelected) {
            findViewById<ImageView>(R.id.iv_open_video_change).setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            findViewById<TextView>(R.id.tv_open_video_change).text = "翻转"
            videoFloatCallback.switchCamera(false)
        } else {
            findViewById<ImageView>(R.id.iv_open_video_change).setImageDrawable(resources.getDrawable(R.drawable.skin_overturn))
            findViewById<TextView>(R.id.tv_open_video_change).text = "翻转"
            videoFloatCallback.switchCamera(true)
        }
        findViewById<ImageView>(R.id.iv_open_video_change).isSelected = !findViewById<ImageView>(R.id.iv_open_video_change).isSelected
    }
//    切换视频模式
    private fun setModule(){

        // isSelected tracks the mode. From the unselected start, the first tap puts the video-mode
        // text on the label and sends displayMode(true); the next tap sends false.
        if (findViewById<ImageView>(R.id.iv_exchange_module).isSelected) {
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(resources.getDrawable(R.drawable.skin_mode_ex_unclickable))
            findViewById<TextView>(R.id.tv_exchange_module).text = "课件模式"
            videoFloatCallback.displayMode(false)

        } else {
            findViewById<ImageView>(R.id.iv_exchange_module).setImageDrawable(resources.getDrawable(R.drawable.skin_mode_ex_unclickable))
            findViewById<TextView>(R.id.tv_exchange_module).text = "视频模式"
            videoFloatCallback.displayMode(true)

        }
        findViewById<ImageView>(R.id.iv_exchange_module).isSelected = !findViewById<ImageView>(R.id.iv_exchange_module).isSelected

    }
    //全场静音
    private fun setAudio() {
        // Unselected means mute-all is off. A tap shows the clickable voice icon, sends
        // voiceAllOnOf(true) and marks the image selected; the next tap reverses it.
        if (findViewById<ImageView>(R.id.iv_audio_open).isSelected) {
            findViewById<ImageView>(R.id.iv_audio_open).setImageDrawable(resources.getDrawable(R.drawable.skin_voice_unclickle))
            findViewById<TextView>(R.id.tv_audio_open).text = "全场静音"
            videoFloatCallback.voiceAllOnOf(false)
        } else {
            findViewById<ImageView>(R.id.iv_audio_open).setImageDrawable(resources.getDrawable(R.drawable.skin_voice_clickable))
            findViewById<TextView>(R.id.tv_audio_open).text = "全场静音"
            videoFloatCallback.voiceAllOnOf(true)

        }
        findViewById<ImageView>(R.id.iv_audio_open).isSelected = !findViewById<ImageView>(R.id.iv_audio_open).isSelected

    }

    companion object {
        /**
         * Declared inside the companion object, so callers refer to it as
         * PlayFloatMenuLayout.Companion.VideoFloatCallback.
         */
        interface VideoFloatCallback{
            fun switchCamera(isFront:Boolean) //切换前后摄像头
            fun cameraOn(isOn:Boolean) //摄像头状态
            fun micSoundOn(isOn:Boolean) //麦克风状态
            fun enableVideoLayout(enable:Boolean) //视频窗口显示隐藏
            fun displayMode(isFile:Boolean) //显示模式
            fun voiceAllOnOf(isOn:Boolean) //全场静音
            fun shareVideo() //分享
            fun shutdown() //关闭
        }
    }

    fun setVideoFloatListener(videoFloatCallback: Companion.VideoFloatCallback) {
        this.videoFloatCallback = videoFloatCallback
    }

    //网络信号
    fun setSignalLevel(level:Int):PlayFloatMenuLayout{
        // Levels other than 1, 2 or 3 leave the current icon unchanged; it returns this so setters
        // can be chained.
        when(level) {
            1->findViewById<ImageView>(R.id.iv_sign).setImageResource(R.drawable.skin_signa1)
            2->findViewById<ImageView>(R.id.iv_sign).setImageResource(R.drawable.skin_signa2)
            3->findViewById<ImageView>(R.id.iv_sign).setImageResource(R.drawable.skin_signa3)
        }
        return this
    }
    //设置标题
    fun setTitle(title: String):PlayFloatMenuLayout{
        findViewById<TextView>(R.id.tv_name).text =title
        return this
    }

    //设置时间--实时计时
    fun setStartTime(time: Long):PlayFloatMenuLayout{
        // Runs at once and then every 1000 ms on the timer's own thread, sending the milliseconds
        // since time, formatted by MyFormatUtils, as message 1001. Each call adds one more
        // repeating task to the same timer, and after release the null timer makes this a no-op.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val second = System.currentTimeMillis() - time
                val message: Message = Message()
                message.what = 1001
                message.obj = MyFormatUtils.formatDuring(second)
                mHandler.sendMessage(message)

            }
        }, 0, 1000)
        return this
    }
    /**
     * Hours are taken modulo one day, so they wrap after 24 hours. For 3,723,000 ms: hours 1,
     * minutes 2 (123,000 / 60,000), seconds 3, giving "01:02:03". The elapsed-time task uses
     * MyFormatUtils.formatDuring rather than this method.
     */
    fun formatDuring(mss: Long): String? {

        val hours = mss % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
        val minutes = mss % (1000 * 60 * 60) / (1000 * 60)
        val seconds = mss % (1000 * 60) / 1000
        return (if (hours < 10) "0$hours" else hours).toString() + ":" + (if (minutes < 10) "0$minutes" else minutes) + ":" + if (seconds < 10) "0$seconds" else seconds
    }

    /**
     * The lookup is null-safe, so in a layout without group_video_play this call has no effect.
     */
    fun hideVideo(isHide: Boolean){
        if(isHide) {
            findViewById<Group>(R.id.group_video_play)?.let {
                it.visibility = View.GONE
            }
        }else{
            findViewById<Group>(R.id.group_video_play)?.let {
                it.visibility = View.VISIBLE
            }
        }

    }

    fun updateVisiableVideo(){
        // The video group is shown only with at least one video, in PDF mode and while the menu is
        // open. With that condition true but the menu collapsed, nothing changes; otherwise the
        // group is hidden.
        if(LiveContent.videoCount>0 && CodeMasterUtils.isPdfMode()) {
            if (findViewById<Group>(R.id.group_view).visibility==View.VISIBLE){
                hideVideo(false)
            }
        }else{
            hideVideo(true)
        }
    }

    fun release(){
        // Cancelling discards every scheduled elapsed-time task. Clearing the field keeps
        // setStartTime from scheduling on a cancelled Timer, which would throw
        // IllegalStateException.
        timer?.let {
            it.cancel()
            timer = null
        }
    }

}
