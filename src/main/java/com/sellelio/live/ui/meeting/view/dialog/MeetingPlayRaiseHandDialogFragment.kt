/*
 * Shows a centered countdown dialog with a raise-hand button and a close icon, built from a room
 * id and a starting second count that newInstance puts into the arguments and onCreate reads back.
 * Tapping the button disables it and sends a raise-hand request for the room through
 * LiveStudentMeetingModel. The result is shown in a toast and, except for a non-200 HTTP status or
 * an empty body, passed to the optional QdCallback. While the dialog is resumed, a TimerTask on
 * the fragment's Timer ticks once per second on the Timer's thread, writes the remaining time into
 * four digit views on the UI thread, and dismisses the dialog when the count runs out.
 */
package com.sellelio.live.ui.meeting.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.LiveStudentMeetingModel
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer
import java.util.TimerTask

class MeetingPlayRaiseHandDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Null until setQdCallback is called; every call goes through a safe call, so with no callback
     * set the outcome is only toasted.
     */
    private var qdCallback: QdCallback? = null
    /**
     * One Timer per fragment, so every task scheduled across resumes runs on the same background
     * thread; cancelling it ends that thread.
     */
    val timer: Timer = Timer()
    /**
     * Starting seconds; 30 stays only when the fragment has no arguments.
     */
    private var currentTime: Int = 30
    private var roomId: Int = -1
    /**
     * Holds the most recently scheduled task so that onPause can cancel just that task and leave
     * the Timer running.
     */
    private var countdownTask: TimerTask? = null

    companion object {

        interface QdCallback {
            fun success()
            fun error()
        }

        @JvmStatic
        fun newInstance(currentTime: Int, roomId: Int): MeetingPlayRaiseHandDialogFragment {
            return MeetingPlayRaiseHandDialogFragment().apply {
                arguments = Bundle().apply {
                    this.putInt("currentTime", currentTime)
                    this.putInt("roomId", roomId)
                }
            }
        }
    }

    fun setQdCallback(qdCallback: QdCallback) {
        this.qdCallback = qdCallback
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_raise_hand).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        // The button background is chosen by MyMMkvUtils.isStudent, one drawable for students and
        // another for everyone else.
        if (MyMMkvUtils.isStudent) {
            requireView().findViewById<TextView>(R.id.tv_raise_hand)
                ?.setBackgroundResource(R.drawable.yuan_shap)
        } else {
            requireView().findViewById<TextView>(R.id.tv_raise_hand)
                ?.setBackgroundResource(R.drawable.yuan_shap_blue)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but a key is missing, getInt gives 0; with currentTime 0 the first
        // tick goes straight to the dismiss branch.
        arguments?.also {
            roomId = it.getInt("roomId")
            currentTime = it.getInt("currentTime")
        }
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
            .setModel(225f, 300f)
            .setGravity(Builder.center)
    }

    override fun initLayout(): Int {
        return R.layout.item_play_raise_hand_layout
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_raise_hand -> {
                // Disabled before the request so repeated taps send no second request; only the
                // failure paths below re-enable it, so after body code 200 it stays disabled.
                requireView().findViewById<TextView>(R.id.tv_raise_hand).isClickable = false
                LiveStudentMeetingModel.get().init(roomId)
                    .raiseHand(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // Success needs both the HTTP status and the body code to be 200; an
                            // HTTP 200 with a null body runs none of the branches and leaves the
                            // button disabled.
                            if (null != response && response.code() == 200) {
                                val body: AppResponseBody<Any>? = response.body()
                                body?.also {
                                    if (body.code == 200) {
                                        ToastUtils.showLong(
                                            "举手成功",
                                            *arrayOf<Any>()
                                        )
                                        if (qdCallback != null) {
                                            qdCallback?.success()
                                        }
                                    } else {
                                        ToastUtils.showLong(
                                            "举手失败,错误码:${body.code}",
                                            *arrayOf<Any>()
                                        )
                                        qdCallback?.error()
                                        // Uses view? rather than requireView because the response
                                        // can arrive after the view is destroyed, and requireView
                                        // would then throw.
                                        view?.findViewById<TextView>(R.id.tv_raise_hand)?.isClickable =
                                            true
                                    }
                                }
                            } else {
                                // Reached on a null response or a non-200 HTTP status: only a
                                // toast is shown and the button is re-enabled, with no callback.
                                ToastUtils.showLong("请检查网络连接", *arrayOf<Any>())
                                view?.findViewById<TextView>(R.id.tv_raise_hand)?.isClickable =
                                    true
                            }

                        }

                        // A failed request shows a toast, reports error() and re-enables the
                        // button.
                        override fun onError(response: Response<AppResponseBody<Any>>?) {
                            super.onError(response)
                            ToastUtils.showLong("请检查网络连接", *arrayOf<Any>())
                            qdCallback?.error()
                            view?.findViewById<TextView>(R.id.tv_raise_hand)?.isClickable = true
                        }
                    })

            }
            // Cancelling the Timer stops its thread before the dialog closes; any exception is
            // swallowed so the tap never crashes.
            R.id.iv_close -> try {
                timer?.cancel()
                dismiss()
            } catch (e: Exception) {
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Delay 0 and period 1000 make the first tick run at once. With currentTime 75 it lowers
        // count to 74 and shows 0,1 and 1,4; with 45 it shows 0,0 and 4,4.
        timer.schedule(object : TimerTask() {
            // Kept per task, so every resume starts a new task whose count begins again at
            // currentTime.
            var count = currentTime
            override fun run() {
                if (count > 0) {
                    count -= 1
                    // Views may only be touched on the UI thread; this.count here is the task's
                    // field, read when the posted block runs.
                    ThreadUtils.runOnUiThread {
                        if (count > 60) {
                            //分钟
                            requireView().findViewById<TextView>(R.id.t1)?.text = "0"
                            requireView().findViewById<TextView>(R.id.t2)?.text = "1"
                            //秒
                            requireView().findViewById<TextView>(R.id.t4)?.text =
                                "${(this.count - 60) / 10}"
                            requireView().findViewById<TextView>(R.id.t5)?.text =
                                "${(this.count - 60) % 10}"
                        } else {
                            //分钟
                            requireView().findViewById<TextView>(R.id.t1)?.text = "0"
                            requireView().findViewById<TextView>(R.id.t2)?.text = "0"
                            //秒
                            requireView().findViewById<TextView>(R.id.t4)?.text =
                                "${this.count / 10}"
                            requireView().findViewById<TextView>(R.id.t5)?.text =
                                "${this.count % 10}"
                        }
                    }
                } else {
                    // At zero the dismiss is posted to the UI thread and only this task is
                    // cancelled; the Timer object is stopped by the close button or onDestroy.
                    try {
                        ThreadUtils.runOnUiThread { dismiss() }
                        cancel()
                    } catch (e: Exception) {
                    }

                }
            }
        }.also { countdownTask = it }
            , 0
            , 1000)
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown task when the dialog leaves the foreground; onResume schedules a
        // new one on the same Timer.
        try {
            countdownTask?.cancel()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After cancel the Timer's thread ends and no further task can be scheduled on it.
        timer.cancel()
    }
}
