/*
 * Shows a sign-in tally dialog for one room: onCreate reads duration, roomId and roomSize from the
 * arguments. The dialog counts distinct users whose "executeSign" messages arrive on the "ALL_MSG"
 * bus, and runs a once-per-second countdown that keeps btn4 disabled until it reaches zero or
 * everyone has signed. One Timer is shared by the countdown, the close button and the all-signed
 * handler, and once cancelled it accepts no new tasks. btn4 hands the dialog to a callback, which
 * must be set with setCallback before it is tapped.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.app.Dialog
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.live.R
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.live.view.base.BaseDialogFragment
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_qd_dialog_tj.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SignInStatisticsDialogFragment : BaseDialogFragment() {
    /**
     * Countdown seconds; onCreate overwrites this from the arguments when they exist.
     */
    private var currentTime = 30
    val timer = Timer()
    private var countdownTask: TimerTask? = null
    private var roomId = -1
    private var roomSize = -1
    /**
     * lateinit, so tapping btn4 before setCallback throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: QdTjCallback
    override fun initBuilder(): Builder {
        return BuilderImpl.build()
                .setModel(250f, 300f)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_qd_dialog_tj
    }

    override fun initView() {
        initListener()

        // The observer is tied to this fragment's lifecycle, and each message body is parsed into
        // AppMQTTResponse.
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).observe(this) {
            val msg = it.msg
            val room = it.topic
            val bean = FastJsonUtils.toBean(msg, AppMQTTResponse::class.java)
            when (bean.event) {
                "executeSign" -> {
                    if (room == roomId) {
                        // signList is a set, so repeated signs from the same user count once; with
                        // roomSize 5 and three distinct users the label reads "3 / 5".
                        signList.add(bean.fromUserId)
                        // Caps the shown count at roomSize, so extra sign-ins never display more
                        // than "roomSize / roomSize".
                        if (signList.size < roomSize) {
                            tv_number.text = "${signList.size} / $roomSize"
                        } else {
                            tv_number.text = "$roomSize / $roomSize"
                        }
                    }
                    // Everyone has signed in: enable the view button and stop the countdown
                    if (signList.size == roomSize) {
                        ThreadUtils.runOnUiThread {
                            try {
                                btn4.isClickable = true
                                btn4.text = "查看"
                                btn4.background = ContextCompat.getDrawable(ActivityUtils.getTopActivity(), R.drawable.btn_blue_bg_tp2)
                            } catch (e: Exception) {
                            }

                            try {
                                // Once cancelled, this Timer rejects any further schedule call,
                                // and onResume then skips the countdown.
                                timer.cancel()
                            } catch (e: Exception) {
                            }
                        }

                    }
                    LogUtils.e("executeSign->${bean.fromUserId}")
                }
                else -> {
                }
            }
        }
    }

    /**
     * Initialized when the fragment is constructed, before initView runs, and emptied in onStop.
     */
    private var signList = mutableSetOf<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 for an absent key, so a missing duration means no countdown
            // ticks.
            currentTime = it.getInt("duration")
            roomId = it.getInt("roomId")
            roomSize = it.getInt("roomSize")
        }
    }

    /**
     * A value set before onCreate is replaced by the "duration" argument.
     */
    fun setCurrentTimes(time: Int) {
        currentTime = time
    }

    fun setCallback(callback: QdTjCallback) {
        this.callback = callback
    }

    private fun initListener() {
        iv_close_tj?.onClick {
            // Cancelling the shared timer stops the countdown; a later onResume then hits the
            // IllegalStateException branch.
            timer.cancel()
            dismiss()
        }
        iv_close_tj?.setExpandTouchArea(10)
        btn4?.onClick {
            callback.callback(dialog)
        }

    }


    override fun onResume() {
        super.onResume()
        // Countdown before the view button becomes clickable
        countdownTask?.cancel()
        // Cancelling the previous task first keeps repeated resumes from running two countdowns on
        // the same timer.
        countdownTask = object : TimerTask() {
            override fun run() {
                try {
                    // With currentTime 3 the ticks show 2s, 1s, 0s, and the fourth tick takes the
                    // else branch and enables the button.
                    if (currentTime > 0) {
                        currentTime--
                        ThreadUtils.runOnUiThread {
                            if (btn4 != null) {
                                try {
                                    btn4.background = ContextCompat.getDrawable(ActivityUtils.getTopActivity(), R.drawable.btn_blue_bg_tp1)
                                } catch (e: Exception) {
                                }
                                btn4.isClickable = false
                                btn4.text = "查看(${currentTime}s)"
                            }
                        }
                    } else {
                        ThreadUtils.runOnUiThread {
                            if (btn4 != null) {
                                btn4?.isClickable = true
                                btn4?.text = "查看"
                                btn4.background = ContextCompat.getDrawable(ActivityUtils.getTopActivity(), R.drawable.btn_blue_bg_tp2)
                            }
                        }
                        // Cancels only this task, so the shared timer stays usable.
                        this.cancel()
                    }
                } catch (e: Exception) {

                }

            }
        }.also {
            try {
                // First tick runs at once, then every 1000 ms.
                timer.schedule(it, 0, 1000)
            } catch (e: IllegalStateException) {
                // Timer already cancelled; the countdown has ended or the dialog was closed.
            }
        }
        // Because signList is emptied in onStop, the label restarts at zero after each stop and
        // resume.
        tv_number?.text = "0/${roomSize}"

    }


    override fun onStop() {
        super.onStop()
        // Clearing here means sign-ins received before a stop are not counted after the dialog
        // resumes.
        signList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        interface QdTjCallback {
            fun callback(dialog: Dialog?)
        }

        /**
         * Packs the three values under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(duration: Int, roomId: Int, roomSize: Int) =
                SignInStatisticsDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt("duration", duration)
                        putInt("roomId", roomId)
                        putInt("roomSize", roomSize)
                    }
                }
    }


}
