/*
 * Shows a modal sign-in prompt for a live class room, with a seconds countdown that closes the
 * dialog at zero. The starting seconds and room id travel through fragment arguments from
 * newInstance to onCreate, and initView wires the sign-in and close buttons and picks a background
 * from the stored student flag. The sign-in button sends a request through LiveStudentModel for
 * roomId and reports the result to the optional QdCallback. Each onResume schedules a new
 * countdown task on the shared Timer, onPause and onStop cancel that task, and the close button
 * and onDestroy cancel the Timer itself.
 */
package com.sellelio.live.ui.course.view.dialog.play

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.LiveStudentModel
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer
import java.util.TimerTask

/**
 * 签到
 */
class PlaySignInDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Optional listener. success fires only for a 200 HTTP status with a 200 body code, and error
     * for a non-200 body code or a failed request.
     */
    private var qdCallback: QdCallback? = null

    /**
     * Shared by onResume, the close button and onDestroy. The close button and onDestroy cancel it.
     */
    val timer = Timer()

    /**
     * Latest task from onResume, held so onPause and onStop can stop it without cancelling the
     * Timer.
     */
    private var countdownTask: TimerTask? = null

    /**
     * Start value for every countdown. It is never decremented, so a resume after a pause restarts
     * from the full value.
     */
    private var currentTime = 30

    /**
     * Room sent to LiveStudentModel.init; it remains -1 only if the fragment has no arguments.
     */
    private var roomId = -1

    companion object {
        @JvmStatic
        fun newInstance(currentTime: Int, roomId: Int): PlaySignInDialogFragment {
            val args = Bundle()
            args.putInt("currentTime", currentTime)
            args.putInt("roomId", roomId)
            val fragment = PlaySignInDialogFragment()
            fragment.arguments = args
            return fragment
        }

        interface QdCallback {
            fun success()
            fun error()
        }
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_sign_in)?.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)

        if (MyMMkvUtils.isStudent) {
            view!!.findViewById<TextView>(R.id.tv_sign_in)?.setBackgroundResource(R.drawable.yuan_shap)
        } else {
            view!!.findViewById<TextView>(R.id.tv_sign_in)?.setBackgroundResource(R.drawable.yuan_shap_blue)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the defaults 30 and -1 stay. A bundle missing a key gives 0 for that
        // field.
        arguments?.let {
            roomId = it.getInt("roomId")
            currentTime = it.getInt("currentTime")
        }
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(225f, 300f).setGravity(Builder.center)
    }

    override fun initLayout(): Int {
        return R.layout.item_play_sign_in_layout
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sign_in -> {
                val tvSignIn = view!!.findViewById<TextView>(R.id.tv_sign_in)
                // Disabled to block duplicate sign-in requests. Only a non-200 HTTP status or a failed request turns
                // it back on. A non-200 body code leaves it disabled and reports error.
                tvSignIn?.isClickable = false
                LiveStudentModel.get().init(roomId)
                    .signIn(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // The HTTP status is checked before the body code. A null body skips
                            // both branches, leaving the button disabled with no toast or
                            // callback.
                            if (response?.code() == 200) {
                                response.body()?.apply {
                                    when (code) {
                                        200 -> {
                                            ToastUtils.showLong("签到成功")
                                            qdCallback?.success()
                                        }
                                        else -> {
                                            ToastUtils.showLong("签到失败,服务器异常")
                                            qdCallback?.error()
                                        }
                                    }
                                }
                            } else {
                                // A non-200 HTTP status re-enables the button and shows a toast
                                // but calls neither callback method.
                                this@PlaySignInDialogFragment.view?.findViewById<TextView>(R.id.tv_sign_in)
                                    ?.isClickable = true
                                ToastUtils.showLong("网络慢,请检查网络连接")

                            }
                        }

                        override fun onError(response: Response<AppResponseBody<Any>>?) {
                            super.onError(response)
                            // Unlike the HTTP-status branch, this path reports error to the
                            // callback and shows no toast here.
                            this@PlaySignInDialogFragment.view?.findViewById<TextView>(R.id.tv_sign_in)
                                ?.isClickable = true
                            qdCallback?.error()
                        }
                    })
            }
            R.id.iv_close -> {
                // The Timer is cancelled before dismissing. A cancelled Timer cannot be scheduled
                // again, so this instance cannot restart its countdown.
                try {
                    timer.cancel()
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The task is stored through also and scheduled with delay 0 and a 1000 ms period, so the
        // first tick runs at once.
        timer.schedule(object : TimerTask() {
            // Decremented before each display, so a start of 30 first shows 00 29.
            var count = currentTime
            override fun run() {
                if (count > 0) {
                    count -= 1
                    ThreadUtils.runOnUiThread {
                        // 超过60秒时分钟位显示 01
                        if (count > 60) {
                            // Above 60 seconds the minutes read 01 and the rest is split into t4
                            // and t5, so 75 shows as 01 15.
                            view!!.findViewById<TextView>(R.id.t1)?.text = "0"
                            view!!.findViewById<TextView>(R.id.t2)?.text = "1"
                            view!!.findViewById<TextView>(R.id.t4)?.text = ((count - 60) / 10).toString()
                            view!!.findViewById<TextView>(R.id.t5)?.text = ((count - 60) % 10).toString()
                        } else {
                            // The count is split into tens and units, so 29 puts 2 in t4 and 9 in
                            // t5.
                            view!!.findViewById<TextView>(R.id.t1)?.text = "0"
                            view!!.findViewById<TextView>(R.id.t2)?.text = "0"
                            view!!.findViewById<TextView>(R.id.t4)?.text = (count / 10).toString()
                            view!!.findViewById<TextView>(R.id.t5)?.text = (count % 10).toString()
                        }
                    }
                } else {
                    // Runs on the tick after 00 00 is shown. A start of 0 or less lands here on
                    // the first tick.
                    try {
                        ThreadUtils.runOnUiThread {
                            dismiss()
                        }
                        // Stops only this task; the Timer stays usable for a later onResume.
                        this.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }.also { countdownTask = it }, 0, 1000)

    }

    /**
     * Dismisses and returns this fragment so a caller can chain further calls.
     */
    fun dismissSelf(): PlaySignInDialogFragment {
        dismiss()
        return this
    }

    override fun onPause() {
        super.onPause()
        try {
            countdownTask?.cancel()
        } catch (e: Exception) {

        }
    }

    ///销毁定时器
    override fun onStop() {
        // Cancels again on stop in case the dialog stops without a pause having cancelled the
        // countdown task.
        super.onStop()
        try {
            countdownTask?.cancel()
        } catch (e: Exception) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the Timer's thread after the fragment is destroyed.
        timer.cancel()
    }

    fun setQdCallback(qdCallback: QdCallback) {
        this.qdCallback = qdCallback
    }


}
