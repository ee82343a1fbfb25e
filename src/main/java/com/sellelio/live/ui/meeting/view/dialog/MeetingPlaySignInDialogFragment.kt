/*
 * Shows a centered countdown dialog for signing in to a room. newInstance takes the room id and
 * the starting seconds, and onCreate reads them back from the arguments. Tapping the sign-in
 * button disables it, shows a waiting toast and sends a sign-in request through
 * LiveStudentMeetingModel. The result is toasted and, when the body is present or the request
 * fails, reported to the optional QdCallback. While the dialog is resumed, a TimerTask on the
 * fragment's single Timer counts down once per second, writes minutes and seconds into four digit
 * views on the UI thread and dismisses the dialog at zero. The task is cancelled on pause and
 * stop, and the Timer on destroy or when the close icon is tapped.
 */
package com.sellelio.live.ui.meeting.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.LiveStudentMeetingModel
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer
import java.util.TimerTask

class MeetingPlaySignInDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Optional listener; every call is a safe call, so without setQdCallback results only show as
     * toasts.
     */
    private var qdCallback: QdCallback? = null
    /**
     * Shared by every countdown task scheduled across resumes; cancelling it stops its background
     * thread for good.
     */
    val timer: Timer = Timer()
    /**
     * Stores the latest task so onPause and onStop can cancel it and leave the Timer running.
     */
    private var countdownTask: TimerTask? = null
    /**
     * Default used only when no arguments are present; a missing key read through getInt yields 0
     * instead.
     */
    private var currentTime: Int = 30
    private var roomId: Int = -1

    companion object {
        interface QdCallback {
            fun success()
            fun error()
        }

        @JvmStatic
        fun newInstance(currentTime: Int, roomId: Int): MeetingPlaySignInDialogFragment {
            return MeetingPlaySignInDialogFragment().apply {
                arguments = Bundle().apply {
                    this.putInt("currentTime", currentTime)
                    this.putInt("roomId", roomId)
                }
            }
        }
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_sign_in)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
        // Picks one button background for students and another for all other users.
        if (MyMMkvUtils.isStudent) {
            requireView().findViewById<TextView>(R.id.tv_sign_in)
                ?.setBackgroundResource(R.drawable.yuan_shap)
        } else {
            requireView().findViewById<TextView>(R.id.tv_sign_in)
                ?.setBackgroundResource(R.drawable.yuan_shap_blue)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        return R.layout.item_play_sign_in_layout
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sign_in -> {
                // Disabled to prevent duplicate sign-ins. Only a non-200 HTTP status or a failed
                // request re-enables it; a non-200 body code or a null body leaves it disabled.
                requireView().findViewById<TextView>(R.id.tv_sign_in).isClickable = false
                // Shown as soon as the request is sent, before any response arrives.
                ToastUtils.showLong("请稍后", *arrayOf<Any>())
                LiveStudentMeetingModel.get().init(roomId)
                    .signIn(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // Called first on the success path whatever the result; onError does
                            // not call it.
                            TipDialog.dismiss()
                            if (null != response && 200 == response.code()) {
                                val body = response.body()
                                if (null != body) {
                                    // The toast depends only on the body code, and the callback
                                    // below is chosen separately by the same test.
                                    if (200 == body.code) ToastUtils.showLong(
                                        "签到成功",
                                        *arrayOf<Any>()
                                    ) else ToastUtils.showLong(
                                        "签到失败,错误码${body.code}",
                                        *arrayOf<Any>()
                                    )
                                    if (200 == body.code) {
                                        if (qdCallback != null) {
                                            qdCallback?.success()
                                        }
                                    } else {
                                        qdCallback?.error()
                                    }
                                }
                            } else {
                                // A null response or a non-200 HTTP status re-enables the button
                                // and shows a network toast; no callback is called.
                                view?.findViewById<TextView>(R.id.tv_sign_in)?.isClickable =
                                    true
                                ToastUtils.showShort("请检查网络连接", *arrayOf<Any>())
                            }
                        }

                        // A failed request toasts, re-enables the button through view? in case the
                        // view is already gone, then reports error().
                        override fun onError(response: Response<AppResponseBody<Any>>?) {
                            super.onError(response)
                            ToastUtils.showShort("请检查网络连接", *arrayOf<Any>())
                            view?.findViewById<TextView>(R.id.tv_sign_in)?.isClickable = true
                            qdCallback?.error()
                        }
                    })

            }
            // Cancels the Timer before dismissing; exceptions are swallowed so closing never
            // crashes the screen.
            R.id.iv_close -> {
                try {
                    timer?.cancel()
                    dismiss()
                } catch (e: Exception) {
                }
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume builds a new task whose count starts again at currentTime. With currentTime
        // 30 the first tick shows 0,0 and 2,9, and the task dismisses the dialog on the tick after
        // count reaches 0.
        val task = object : TimerTask() {
            var count = currentTime
            override fun run() {
                if (count > 0) {
                    count -= 1
                    // Timer callbacks run off the main thread, so the digit updates are posted;
                    // count is read when the posted block runs.
                    ThreadUtils.runOnUiThread {
                        // For 61 to 119 remaining seconds the minute digits read 0,1 and the
                        // seconds are count minus 60, so 75 shows 0,1 and 1,5.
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
                    try {
                        // The dismiss is posted because this runs on the Timer thread; cancel()
                        // stops only this task.
                        ThreadUtils.runOnUiThread { dismiss() }
                        cancel()
                    } catch (e: Exception) {
                    }
                }
            }
        }
        countdownTask = task
        timer.schedule(task, 0, 1000)
    }

    /**
     * Returns the fragment so a caller can chain further calls after dismissing.
     */
    fun dismissSelf() :MeetingPlaySignInDialogFragment {
        dismiss()
        return this
    }

    fun setQdCallback(qdCallback: QdCallback) {
        this.qdCallback = qdCallback
    }

    override fun onPause() {
        super.onPause()
        try {
            countdownTask?.cancel()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the Timer's thread when the fragment is destroyed; nothing else runs on it
        // afterwards.
        timer.cancel()
    }

    override fun onStop() {
        super.onStop()
        // Cancelled again on stop; cancelling a TimerTask twice has no further effect.
        try {
            countdownTask?.cancel()
        } catch (e: Exception) {
        }
    }
}
