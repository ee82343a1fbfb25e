/*
 * Shows a modal raise-hand prompt for a live class room, with a seconds countdown that closes the
 * dialog when it runs out. newInstance puts the starting seconds and room id into the arguments,
 * onCreate reads them back, and initView wires the two buttons and picks a background from the
 * stored student flag. Tapping raise-hand sends a request through LiveStudentModel for roomId and
 * reports the result to the optional QdCallback. onResume starts a new countdown task on the
 * shared Timer, onPause cancels only that task, and the close button and onDestroy cancel the
 * whole Timer.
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
 * 课堂 举手
 */
class PlayRaiseHandDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Optional listener set through setQdCallback; every call uses a safe call, so it may stay
     * unset.
     */
    private var qdCallback: QdCallback? = null

    /**
     * One Timer per dialog instance. It drives the per-second countdown started in onResume and is
     * cancelled on close and in onDestroy; onPause cancels only the current countdown task.
     */
    val timer = Timer()

    /**
     * Task scheduled by the latest onResume, kept so onPause can stop it without cancelling the
     * Timer.
     */
    private var tickTask: TimerTask? = null

    /**
     * Starting seconds for each countdown. It is only read and never decremented, so each resume
     * counts down from this full value again.
     */
    private var currentTime = 30

    /**
     * Room passed to LiveStudentModel.init before the request; stays -1 only when the fragment has
     * no arguments bundle.
     */
    private var roomId = -1

    companion object {
        @JvmStatic
        fun newInstance(currentTime: Int, roomId: Int): PlayRaiseHandDialogFragment {
            val args = Bundle()
            args.putInt("currentTime", currentTime)
            args.putInt("roomId", roomId)
            val fragment = PlayRaiseHandDialogFragment()
            fragment.arguments = args
            return fragment
        }


        /**
         * success fires only on a 200 HTTP status with a 200 body code. error fires on a non-200
         * body code or a failed request. Neither fires on a non-200 HTTP status.
         */
        interface QdCallback {
            fun success()
            fun error()
        }
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_raise_hand)?.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)

        if (MyMMkvUtils.isStudent) {
            view!!.findViewById<TextView>(R.id.tv_raise_hand)
                ?.setBackgroundResource(R.drawable.yuan_shap)
        } else {
            view!!.findViewById<TextView>(R.id.tv_raise_hand)
                ?.setBackgroundResource(R.drawable.yuan_shap_blue)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments bundle the defaults of 30 seconds and room -1 stay. A bundle missing
        // one key gives 0 for that field.
        arguments?.let {
            roomId = it.getInt("roomId")
            currentTime = it.getInt("currentTime")
        }
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(225f, 300f).setGravity(Builder.center)
    }

    override fun initLayout(): Int {
        return R.layout.item_play_raise_hand_layout
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_raise_hand -> {


                val tvRaiseHand = (view!!.findViewById(R.id.tv_raise_hand) as TextView)

                // Disabled before the request so repeated taps cannot send duplicate raise-hand
                // calls. It is re-enabled on a non-200 HTTP status, a non-200 body code or a failed request.
                tvRaiseHand.isClickable = false
                LiveStudentModel.get().init(roomId)
                    .raiseHand(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // The HTTP status is checked first, then the code inside the body. A
                            // null body runs neither branch, so the button stays non-clickable and
                            // no callback fires.
                            if (response?.code() == 200) {
                                response.body()?.apply {
                                    when (code) {
                                        200 -> {
                                            ToastUtils.showLong("举手成功")
                                            qdCallback?.success()
                                        }
                                        else -> {
                                            this@PlayRaiseHandDialogFragment.view?.findViewById<TextView>(R.id.tv_raise_hand)
                                                ?.isClickable = true
                                            qdCallback?.error()
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showShort("请检查网络连接")
                                this@PlayRaiseHandDialogFragment.view?.findViewById<TextView>(R.id.tv_raise_hand)
                                    ?.isClickable = true
                            }
                        }

                        override fun onError(response: Response<AppResponseBody<Any>>?) {
                            super.onError(response)
                            ToastUtils.showShort("请检查网络连接")
                            this@PlayRaiseHandDialogFragment.view?.findViewById<TextView>(R.id.tv_raise_hand)
                                ?.isClickable = true
                            qdCallback?.error()
                        }
                    })

            }
            R.id.iv_close -> {
                // Cancelling the Timer stops further ticks before dismissing. A cancelled Timer
                // cannot be scheduled again.
                timer.cancel()
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val task = object : TimerTask() {
            // Each task keeps its own seconds and decrements before display. With currentTime 30,
            // the first tick at delay 0 shows 00 29, and the tick that reaches 0 shows 00 00.
            var count = currentTime
            override fun run() {
                if (count > 0) {
                    count -= 1
                    ThreadUtils.runOnUiThread {
                        // 超过60秒时分钟位显示 01
                        if (count > 60) {
                            // t1 and t2 hold the minute digits, t4 and t5 the seconds. For 75
                            // remaining seconds this writes 0, 1, 1, 5, read as 01 15.
                            view!!.findViewById<TextView>(R.id.t1)?.text = "0"
                            view!!.findViewById<TextView>(R.id.t2)?.text = "1"
                            view!!.findViewById<TextView>(R.id.t4)?.text =
                                ((count - 60) / 10).toString()
                            view!!.findViewById<TextView>(R.id.t5)?.text =
                                ((count - 60) % 10).toString()
                        } else {
                            // At 60 or fewer seconds the minute digits are 00 and the count is
                            // split into tens and units, so 29 becomes 2 and 9.
                            view!!.findViewById<TextView>(R.id.t1)?.text = "0"
                            view!!.findViewById<TextView>(R.id.t2)?.text = "0"
                            view!!.findViewById<TextView>(R.id.t4)?.text =
                                (count / 10).toString()
                            view!!.findViewById<TextView>(R.id.t5)?.text =
                                (count % 10).toString()
                        }
                    }
                } else {
                    // Reached on the tick after 00 00 is shown, so a 30-second start closes about
                    // 30 seconds after resume. A start of 0 or less dismisses on the first tick.
                    try {
                        ThreadUtils.runOnUiThread {
                            dismiss()
                        }
                        // Cancels only this task, which leaves the Timer usable for the next
                        // onResume.
                        this.cancel()
                    } catch (e: Exception) {
                    }
                }
            }
        }
        tickTask = task
        timer.schedule(task, 0, 1000)

    }

    override fun onPause() {
        super.onPause()
        try {
            // The next onResume schedules a fresh task on the same Timer, starting from
            // currentTime again.
            tickTask?.cancel()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the Timer's background thread once the fragment is destroyed.
        timer.cancel()
    }

    fun setQdCallback(qdCallback: QdCallback) {
        this.qdCallback = qdCallback
    }

}
