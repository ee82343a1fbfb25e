/*
 * Shows a sign-in tally for one room, with a "查看" button that stays disabled until a countdown
 * ends or every expected member has signed in. Creation arguments supply the countdown length,
 * room id and expected size. onResume starts a one-second countdown task on the shared timer and
 * resets the counter text. initView counts distinct senders of "executeSign" messages from the
 * app-wide event bus. Reaching the room size enables the button early and cancels the timer for
 * good.
 */
package com.sellelio.live.ui.meeting.view.custom.live

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.live.R
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.live.view.base.BaseDialogFragment

import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.sdk27.coroutines.onClick

class MeetingSignInStatisticsDialogFragment : BaseDialogFragment() {

    private lateinit var callback: QdTjCallback
    /**
     * Remaining countdown seconds. It survives pauses, so a later resume continues from what is
     * left.
     */
    private var currentTime = 30
    private var roomId = -1
    private var roomSize = -1

    //timer用于时间计数
    val timer = Timer()

    /**
     * Kept so a second onResume cancels the old task before scheduling another on the same timer.
     */
    private var countdownTask: TimerTask? = null

    /**
     * A set, so repeated sign-ins from one user count once.
     */
    private var signList = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist but a key is missing, getInt yields 0, not the field defaults.
            currentTime = it.getInt("duration")
            roomId = it.getInt("roomId")
            roomSize = it.getInt("roomSize")
        }
    }

    fun setCurrentTimes(number: Int) {
        currentTime = number
    }

    override fun onResume() {
        super.onResume()
        //启动定时器计时
        countdownTask?.cancel()
        // Trace with duration 3: ticks at 0 s, 1 s and 2 s show 2s, 1s and 0s. The tick at 3 s
        // sees 0, enables the button and cancels itself.
        countdownTask = object : TimerTask() {
            override fun run() {
                try {
                    if (currentTime > 0) {
                        --currentTime
                        // TimerTask runs on the timer's background thread, so view changes are
                        // posted to the UI thread.
                        ThreadUtils.runOnUiThread {
                            val viewById = requireView().findViewById<Button>(R.id.btn4)
                            viewById?.let {
                                try {
                                    it.background = ContextCompat.getDrawable(
                                        ActivityUtils.getTopActivity(),
                                        R.drawable.btn_blue_bg_tp1
                                    )
                                } catch (e: Exception) {
                                }
                                it.isClickable = false
                                it.text = "查看($currentTime" + "s)"
                            }
                        }
                    } else {
                        ThreadUtils.runOnUiThread {
                            val viewById = requireView().findViewById<Button>(R.id.btn4)
                            viewById?.let {
                                it.isClickable = true
                                it.text = "查看"
                                it.background = ContextCompat.getDrawable(
                                    ActivityUtils.getTopActivity(),
                                    R.drawable.btn_blue_bg_tp2
                                )
                            }
                        }
                        // Stops only this task; the timer stays usable for a later resume.
                        this.cancel()
                    }
                } catch (e: Exception) {

                }
            }
        }.also {
            // Scheduling on a cancelled timer throws IllegalStateException. After the sign-in
            // count completes or the dialog is closed, resumes start no countdown.
            try {
                timer.schedule(it, 0, 1000)
            } catch (e: IllegalStateException) {
            }
        }
        // Shows zero signed because onStop empties the set.
        val viewById = requireView().findViewById<TextView>(R.id.tv_number)
        viewById?.text = "0/" + roomSize
    }


    override fun initView() {
        initListener()
        LiveEventBus.get<MQTTMessage>("ALL_MSG", MQTTMessage::class.java).observe(
            this,
            Observer {
                val topic = it.topic
                val msg = it.msg
                // The bus payload is JSON text parsed into the response bean before the event type
                // is read.
                val result = FastJsonUtils.toBean(msg, AppMQTTResponse::class.java)
                val event = result.event
                val fromUserId = result.fromUserId
                when (event) {
                    "executeSign" -> {
                        // Only sign-ins whose topic matches this room are counted.
                        if (topic == roomId) {
                            signList.add(fromUserId)
                            // The shown count is capped at roomSize. With roomSize 3 and senders
                            // 5, 5, 7, it shows "2 / 3". A later 9 shows "3 / 3".
                            if (signList.size < roomSize) {
                                val viewById = requireView().findViewById<TextView>(R.id.tv_number)
                                viewById.text = "${signList.size} / $roomSize"
                            } else {
                                val viewById = requireView().findViewById<TextView>(R.id.tv_number)
                                viewById.text = "$roomSize / $roomSize"
                            }
                        }
                        // This check runs even for other rooms' messages, but the set only changes
                        // for this room.
                        if (signList.size == roomSize) {
                            ThreadUtils.runOnUiThread {
                                try {
                                    val viewById = requireView().findViewById<Button>(R.id.btn4)
                                    viewById?.let {
                                        it.isClickable = true
                                        it.text = "查看"
                                        it.background = ContextCompat.getDrawable(
                                            ActivityUtils.getTopActivity(),
                                            R.drawable.btn_blue_bg_tp2
                                        )
                                    }
                                } catch (e: Exception) {
                                }
                                try {
                                    // Cancels the whole timer, not just the task, so the countdown
                                    // cannot re-enable or disable the button afterwards.
                                    timer.cancel()   //定时器timer
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                }


            }
        )
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(250f, 300f)
    }

    override fun initLayout(): Int {

        return R.layout.fragment_qd_dialog_tj
    }

    /**
     * 给组件添加点击事件
     */
    private fun initListener() {
        val viewById = requireView().findViewById<ImageView>(R.id.iv_close_tj)
        // Closing also cancels the timer, so no task touches the view after dismissal.
        viewById?.onClick {
            timer?.cancel()
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn4)?.onClick {
            // setCallback must have been called before this click, or the lateinit access throws.
            callback.callback(dialog)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the tally, so sign-ins seen before the stop are not counted again.
        signList.clear()
    }

    fun setCallback(callback: QdTjCallback) {
        this.callback = callback
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        @JvmStatic
        fun newInstance(duration: Int, roomId: Int, roomSize: Int) =
            MeetingSignInStatisticsDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("duration", duration)
                    putInt("roomId", roomId)
                    putInt("roomSize", roomSize)
                }
            }

        /**
         * Receives the dialog when the enabled button is pressed.
         */
        interface QdTjCallback {
            fun callback(dialog: Dialog?)
        }
    }

}
