/*
 * Inflates a video tile around a TXCloudVideoView with overlay controls, a signal icon, a name
 * label, a mic icon and a role badge, and forwards button clicks to a weakly held
 * IVideoLayoutListener. Construction binds the child views, then fills the quality-to-drawable map
 * that updateNetworkQuality reads. Outside callers use the update and set methods to change
 * overlay text, icons and visibility. The fill, audio and video buttons keep their on/off flags
 * here and report each new state to the listener.
 */
package com.sellelio.live.tencent.course.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.live.R
import com.sellelio.live.ui.common.MyMMkvUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 这是视频控件
 *
 */
class TRTCVideoLayout : RelativeLayout, View.OnClickListener {
    var videoView: TXCloudVideoView? = null
        private set
    private var iv_mic: ImageView? = null
    private var trtc_iv_close: ImageView? = null
    private var mLlController: LinearLayout? = null
    private var mMoveable: Boolean = false
    /**
     * Local toggle states: fill starts off, and audio and video start enabled. onClick flips them
     * and picks button icons from them, and nothing syncs them back from the listener.
     */
    private var mEnableFill: Boolean = false
    private var mEnableAudio: Boolean = true
    private var mEnableVideo: Boolean = true
    private var mLlNoVideo: FrameLayout? = null
    private var mTvContent: TextView? = null
    private var mIdentify: TextView? = null
    private var mPbAudioVolume: ProgressBar? = null
    private var mBtnFill: Button? = null
    private var mBtnMuteVideo: Button? = null
    private var mBtnMuteAudio: Button? = null
    private var mVgFuc: View? = null
    private var mIvNoS: ImageView? = null
    private var mTvName: TextView? = null
    /**
     * Keys are network quality levels 1 to 6 and values are drawable ids; initNoS fills it.
     */
    private var mNoSMap: HashMap<Int, Int>? = null


    private var mSimpleOnGestureListener: GestureDetector? = null

    private var mClickListener: OnClickListener? = null

    /**
     * Weak so this view does not keep the listener alive; once the listener is collected, clicks
     * are ignored.
     */
    var mWefListener: WeakReference<IVideoLayoutListener>? = null

    /**
     * Generates the one- and two-argument constructors needed for creation from code and from XML
     * inflation.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    init {
        initFuncLayout()
        initNoS()
    }


    fun updateNetworkQuality(quality: Int) {
        var qua = quality
        // Clamps to 1..6 so every value hits a map key: 0 becomes 1 and shows signal6, and 9
        // becomes 6 and shows signal1.
        if (qua < 1) {
            qua = 1
        }
        if (qua > 6) {
            qua = 6
        }
        if (mIvNoS != null) {
            val resID: Int? = mNoSMap?.get(qua)
            if (resID != null) {
                mIvNoS?.setImageResource(resID)
            }
        }
    }

    fun setBottomControllerVisibility(visibility: Int) {
        if (mLlController == null) return
        mLlController?.visibility = visibility
    }


    fun setBottomBarVisibility(visibility: Int) {
        mTvName?.visibility = visibility
        iv_mic?.visibility = visibility
    }

    fun setUserName(name: String?){
        // Null or empty names leave the current text and visibility untouched; otherwise the name
        // label is also forced visible.
        if (!name.isNullOrEmpty()) {
            mTvName?.text = name
            mTvName?.visibility = View.VISIBLE
        }
    }

    fun updateNoVideoLayout(text: String?, visibility: Int) {
        if (mTvContent != null) mTvContent?.text = text
        if (mLlNoVideo != null) mLlNoVideo?.visibility = visibility
    }

    fun setAudioVolumeProgress(progress: Int) {
        if (mPbAudioVolume == null) return
        mPbAudioVolume?.progress = progress
    }

    fun setAudioVolumeProgressBarVisibility(visibility: Int) {
    }

    fun updateBottomLayout(text: String?, visibility: Int) {
        if (mTvName == null) return
        mTvName?.text = text
    }

    fun updateMicLayout(visibility: Int) {
        if (iv_mic == null) return
        // Only the icon changes, never iv_mic's own visibility; INVISIBLE and GONE both show the
        // closed microphone.
        if (visibility == View.VISIBLE) {
            iv_mic?.setImageResource(R.drawable.skin_mic_green)
        } else {
            iv_mic?.setImageResource(R.drawable.skin_microphone_close)
        }
    }

    /**
     * 0 -- 默认   1 -- 专家   其他 -- 主持人
     */
    fun updateIdentify(identify: Int) {
        // For 0 the badge is hidden with its old text kept; 1 and every other value show it with a
        // fixed label.
        if (identify == 0) {
            mIdentify?.visibility=View.GONE
            Log.e("TRTCVideoLayout","============默认===============")
        } else if (identify == 1) {
            mIdentify?.visibility=View.VISIBLE
            mIdentify?.text="专家"
            Log.e("TRTCVideoLayout","============专家===============")
        } else {
            mIdentify?.visibility=View.VISIBLE
            mIdentify?.text="主持人"
            Log.e("TRTCVideoLayout","============主持人===============")
        }
    }

    fun updateCloseLayout(visibility: Int) {
        if (trtc_iv_close == null) return
        trtc_iv_close?.visibility = visibility
    }

    private fun initNoS() {
        // Reversed mapping: a higher quality level selects a lower-numbered signal drawable, e.g.
        // 2 gives signal5.
        mNoSMap = HashMap()
        mNoSMap?.set(6, R.drawable.signal1)
        mNoSMap?.set(5, R.drawable.signal2)
        mNoSMap?.set(4, R.drawable.signal3)
        mNoSMap?.set(3, R.drawable.signal4)
        mNoSMap?.set(2, R.drawable.signal5)
        mNoSMap?.set(1, R.drawable.signal6)
    }

    private fun initFuncLayout() {
        // With attachToRoot true, inflate returns the root, so mVgFuc is this layout itself and
        // the inflated children become its content.
        mVgFuc = LayoutInflater.from(context).inflate(R.layout.layout_trtc_func, this, true) as ViewGroup
        // The non-null casts make these ids required, so a missing view throws during
        // construction; tv_identify, tv_name and iv_mic have no cast and may stay null.
        videoView = mVgFuc?.findViewById<View>(R.id.trtc_tc_cloud_view) as TXCloudVideoView
        mPbAudioVolume = mVgFuc?.findViewById<View>(R.id.trtc_pb_audio) as ProgressBar
        mLlController = mVgFuc?.findViewById<View>(R.id.trtc_ll_controller) as LinearLayout
        mBtnMuteVideo = mVgFuc?.findViewById<View>(R.id.trtc_btn_mute_video) as Button
        mBtnMuteVideo?.setOnClickListener(this)
        mBtnMuteAudio = mVgFuc?.findViewById<View>(R.id.trtc_btn_mute_audio) as Button
        mBtnMuteAudio?.setOnClickListener(this)
        mBtnFill = mVgFuc?.findViewById<View>(R.id.trtc_btn_fill) as Button
        mBtnFill?.setOnClickListener(this)
        mLlNoVideo = mVgFuc?.findViewById<View>(R.id.trtc_fl_no_video) as FrameLayout
        mTvContent = mVgFuc?.findViewById<View>(R.id.trtc_tv_content) as TextView
        mIdentify=mVgFuc?.findViewById(R.id.tv_identify)
        mIvNoS = mVgFuc?.findViewById<View>(R.id.trtc_iv_nos) as ImageView
        mTvName = mVgFuc?.findViewById(R.id.tv_name)
        iv_mic = mVgFuc?.findViewById(R.id.iv_mic)
        trtc_iv_close = mVgFuc?.findViewById<View>(R.id.trtc_iv_close) as ImageView
        (mVgFuc?.findViewById<View>(R.id.mute_in_speaker) as ToggleButton).setOnClickListener(this)
        trtc_iv_close?.setOnClickListener(this)
        trtc_iv_close?.setExpandTouchArea(100)
        // The role from MyMMkvUtils decides whether the close button appears and which badge
        // background is used.
        if (!MyMMkvUtils.isStudent) {
            //非学生端显示下麦按钮
            trtc_iv_close?.visibility=View.VISIBLE
            mIdentify?.setBackgroundResource(R.drawable.bg_shap_right1)
        }else{
            trtc_iv_close?.visibility=View.GONE
            mIdentify?.setBackgroundResource(R.drawable.bg_shap_right2)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        mClickListener = l
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Never intercepts, so touches always reach the child buttons and the video view.
        return false
    }


    fun setMoveable(enable: Boolean) {
        mMoveable = enable
    }

    fun setIVideoLayoutListener(listener: IVideoLayoutListener?) {
        // Passing null clears the listener, so later clicks do nothing.
        mWefListener = if (listener != null) WeakReference(listener) else null
    }

    /**
     * 设置昵称
     */
    fun updateUsername(mUsername: String?) {
        if (!mUsername.isNullOrEmpty()) {
            mTvName?.text = mUsername
        }
    }

    override fun onClick(v: View) {
        // If the listener is gone, nothing below runs, including the icon and flag toggles.
        val listener: IVideoLayoutListener? = if (mWefListener != null && mWefListener?.get() != null) {
            mWefListener?.get()
        } else {
            null
        }
        if (listener != null) {
            val id = v.id
            if (id == R.id.trtc_btn_fill) {
                mEnableFill = !mEnableFill
                if (mEnableFill) {
                    v.setBackgroundResource(R.drawable.fill_scale)
                } else {
                    v.setBackgroundResource(R.drawable.fill_adjust)
                }
                listener.onClickFill(this, mEnableFill)
            } else if (id == R.id.trtc_btn_mute_audio) {
                mEnableAudio = !mEnableAudio
                if (mEnableAudio) {
                    v.setBackgroundResource(R.drawable.remote_audio_enable)
                } else {
                    v.setBackgroundResource(R.drawable.remote_audio_disable)
                }
                // The callback gets the inverse: true means audio was just turned off.
                listener.onClickMuteAudio(this, !mEnableAudio)
            } else if (id == R.id.trtc_btn_mute_video) {
                mEnableVideo = !mEnableVideo
                if (mEnableVideo) {
                    v.setBackgroundResource(R.drawable.remote_video_enable)

                } else {
                    v.setBackgroundResource(R.drawable.remote_video_disable)
                }
                // Same inverse convention as audio: true means video is now off.
                listener.onClickMuteVideo(this, !mEnableVideo)
            } else if (id == R.id.mute_in_speaker) {
                //判断当前是否禁麦
                listener.onClickMuteInSpeakerAudio(this,(v as ToggleButton).isChecked)
            }
            // This check sits outside the chain, but the close id matches no branch above, so one
            // click fires at most one callback.
            if (id == R.id.trtc_iv_close) {
                listener.onOnClickDownMic(this)
            }
        }

    }

    /**
     * The tile's owner implements this and passes it through setIVideoLayoutListener; every method
     * receives the tile that was clicked.
     */
    interface IVideoLayoutListener {
        fun onClickMuteInSpeakerAudio(view: TRTCVideoLayout, isMute: Boolean)//禁止麦克风
        fun onClickMuteVideo(view: TRTCVideoLayout, isMute: Boolean)//禁止摄像头
        fun onClickMuteAudio(view: TRTCVideoLayout, isMute: Boolean)//禁止音频
        fun onClickFill(view: TRTCVideoLayout, enableFill: Boolean)//视频
        fun onOnClickDownMic(view: TRTCVideoLayout)
    }

}
