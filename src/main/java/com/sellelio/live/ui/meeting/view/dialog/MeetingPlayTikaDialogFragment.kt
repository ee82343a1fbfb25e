/*
 * Shows a timed answer sheet with up to six option buttons, tracks which options the user picks,
 * and reports the picks through a callback. newInstance packs the question settings into
 * arguments, and onCreate reads them back into fields. initView gathers the buttons into two rows
 * and shows only the row that fits optionCount. onClick keeps the matching flag list in step with
 * each button's look, and onResume starts a one-second countdown that updates the digit views and
 * closes the dialog when it reaches zero. Close and confirm reach the caller only after
 * setTikaCallback has been called.
 */
package com.sellelio.live.ui.meeting.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.live.R
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.view.base.BaseDialogFragment
import java.util.Timer
import java.util.TimerTask

class MeetingPlayTikaDialogFragment : BaseDialogFragment(), View.OnClickListener {

    companion object {

        /**
         * The question settings travel in the fragment's arguments rather than constructor
         * parameters; onCreate reads them back under the same keys.
         */
        @JvmStatic
        fun newInstance(
            duration: Int,
            roomId: Int,
            optionCount: Int,
            multipleChoice: Boolean,
            questionId: String,
        ) =
            MeetingPlayTikaDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("duration", duration)
                    putInt("roomId", roomId)
                    putInt("optionCount", optionCount)
                    putString("questionId", questionId)
                    putBoolean("multipleChoice", multipleChoice)
                }
            }

        /**
         * error is sent only when the close button is tapped. success carries one flag per button
         * in the active row, so it has six or four entries whatever optionCount is.
         */
        interface TikaCallback {
            fun error()
            fun success(questionId: String?, multipleChoice: Boolean, mutableList: List<Boolean>)
        }
    }

    /**
     * Starts at 30 and is replaced by the duration argument. onResume copies it into the countdown
     * when the timer task is scheduled.
     */
    private var currentTime: Int = 30
    var questionId: String? = null
    private var multipleChoice = false
    private var optionCount = 0
    private var roomId: Int = -1
    private var tikaCallback: TikaCallback? = null
    /**
     * One Timer per fragment. The close button, onPause and onStop all cancel it.
     */
    val timer = Timer()
    /**
     * lay1 and check1 are index-aligned for buttons A to F; lay2 and check2 are index-aligned for
     * A2 to D2. A true flag means that option is picked.
     */
    var lay1: MutableList<TextView> = mutableListOf()
    var lay2: MutableList<TextView> = mutableListOf()
    var check1: MutableList<Boolean> = mutableListOf(false, false, false, false, false, false)
    var check2: MutableList<Boolean> = mutableListOf(false, false, false, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep their defaults. An optionCount of 0 then takes the
        // four-button branch in initView and hides every button.
        arguments?.let {
            currentTime = it.getInt("duration")
            roomId = it.getInt("roomId")
            optionCount = it.getInt("optionCount")
            questionId = it.getString("questionId")
            multipleChoice = it.getBoolean("multipleChoice")
        }
    }

    /**
     * Relies on the fragment's view already existing: the list building uses view!!, so the lists
     * must be filled before any click handler indexes them.
     */
    override fun initView() {
        lay1.apply {
            addAll(
                mutableListOf<TextView>(
                    view!!.findViewById(R.id.tv_a),
                    view!!.findViewById(R.id.tv_b),
                    view!!.findViewById(R.id.tv_c),
                    view!!.findViewById(R.id.tv_d),
                    view!!.findViewById(R.id.tv_e),
                    view!!.findViewById(R.id.tv_f),
                )
            )
        }

        lay2.apply {
            addAll(
                mutableListOf<TextView>(
                    view!!.findViewById(R.id.tv_a2),
                    view!!.findViewById(R.id.tv_b2),
                    view!!.findViewById(R.id.tv_c2),
                    view!!.findViewById(R.id.tv_d2)
                )
            )
        }
        view?.findViewById<TextView>(R.id.tv_a)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_b)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_c)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_d)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_e)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_f)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_a2)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_b2)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_c2)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_d2)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_btn_close)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_tika_ok)?.setOnClickListener(this)

        // Fewer than five options use the four-button row; five or six use the six-button row. For
        // example, optionCount 3 shows A2 to C2 and hides D2. Buttons still visible are reset to
        // the unselected look with a false flag.
        if (optionCount < 5) {
            view?.findViewById<LinearLayout>(R.id.l2)?.visibility = View.VISIBLE
            for (i in 0 until lay2.size) {
                if (i >= optionCount) {
                    lay2[i].visibility = View.GONE
                } else {
                    lay2[i].visibility = View.VISIBLE
                    lay2[i].setBackgroundResource(getUnSelectColor())
                    lay2[i].setTextColor(getUnSelectTextColor())
                    check2[i] = false
                }
            }
            view?.findViewById<LinearLayout>(R.id.l1)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.l1)?.visibility = View.VISIBLE
            for (i in 0 until lay1.size) {
                if (i >= optionCount) {
                    lay1[i].visibility = View.GONE
                } else {
                    lay1[i].visibility = View.VISIBLE
                    lay1[i].setBackgroundResource(getUnSelectColor())
                    lay1[i].setTextColor(getUnSelectTextColor())
                    check1[i] = false
                }
            }
            view?.findViewById<LinearLayout>(R.id.l2)?.visibility = View.GONE
        }
        if (MyMMkvUtils.isStudent) {
            view?.findViewById<TextView>(R.id.tv_tika_ok)
                ?.setBackgroundResource(R.drawable.skin_btn_play_bg_shape)
        } else {
            view?.findViewById<TextView>(R.id.tv_tika_ok)
                ?.setBackgroundResource(R.drawable.skin_btn_play_bg_shape_blue)
        }
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(310f, 300f).setGravity(Builder.center)
    }

    override fun initLayout(): Int {
        return R.layout.item_play_tika_layout
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing dismisses the dialog, stops the countdown and then reports error.
            R.id.iv_btn_close -> {
                dismiss()
                timer.cancel()
                tikaCallback?.error()
            }

            // Confirm does not dismiss the dialog or stop the timer, so the user can confirm again
            // until close, timeout or pause.
            R.id.tv_tika_ok -> {
                val list = mutableListOf<Boolean>()
                // Uses the same split as initView (more than 4 options means six buttons), so the
                // list sent always matches the visible row. Hidden buttons cannot be clicked, so
                // their flags keep their starting false.
                if (optionCount > 4) {
                    list.addAll(check1)
                } else {
                    list.addAll(check2)
                }
                tikaCallback?.success(questionId, multipleChoice, list)
            }

            R.id.tv_a,
            R.id.tv_b,
            R.id.tv_c,
            R.id.tv_d,
            R.id.tv_e,
            R.id.tv_f -> {
                // Single choice walks the whole row, selects the tapped button and clears all the
                // others, so at most one flag is true. The views' isSelected state is not used in
                // this mode.
                val mTextView = v as TextView
                //单选
                if (!multipleChoice) {
                    for (i in 0 until lay1.size) {
                        if (lay1[i] == v) {
                            lay1[i].setBackgroundResource(getSelectColor())
                            lay1[i].setTextColor(resources.getColor(R.color.white))
                            check1[i] = true
                        } else {
                            lay1[i].setBackgroundResource(getUnSelectColor())
                            lay1[i].setTextColor(getUnSelectTextColor())
                            check1[i] = false
                        }
                    }
                } else {
                    // Multiple choice reads isSelected before it is flipped below. The flag gets
                    // the new state, then the look is switched and isSelected is toggled, so flag
                    // and isSelected end equal. Moving the toggle above this block would invert
                    // every stored flag.
                    when (v.id) {
                        R.id.tv_a -> {
                            check1[0] = !mTextView.isSelected
                        }

                        R.id.tv_b -> {
                            check1[1] = !mTextView.isSelected
                        }

                        R.id.tv_c -> {
                            check1[2] = !mTextView.isSelected
                        }

                        R.id.tv_d -> {
                            check1[3] = !mTextView.isSelected
                        }

                        R.id.tv_e -> {
                            check1[4] = !mTextView.isSelected
                        }

                        R.id.tv_f -> {
                            check1[5] = !mTextView.isSelected
                        }
                    }

                    if (!mTextView.isSelected) {
                        mTextView.setBackgroundResource(getSelectColor())
                        mTextView.setTextColor(resources.getColor(R.color.white))
                    } else {
                        mTextView.setBackgroundResource(getUnSelectColor())
                        mTextView.setTextColor(getUnSelectTextColor())
                    }
                    mTextView.isSelected = !mTextView.isSelected
                }
            }

            R.id.tv_a2,
            R.id.tv_b2,
            R.id.tv_c2,
            R.id.tv_d2 -> {
                // Same single and multiple choice handling as the six-button row, applied to lay2
                // and check2.
                val mTextView = v as TextView
                //单选
                if (!multipleChoice) {
                    for (i in 0 until lay2.size) {
                        if (lay2[i] == v) {
                            lay2[i].setBackgroundResource(getSelectColor())
                            lay2[i].setTextColor(resources.getColor(R.color.white))
                            check2[i] = true
                        } else {
                            lay2[i].setBackgroundResource(getUnSelectColor())
                            lay2[i].setTextColor(getUnSelectTextColor())
                            check2[i] = false
                        }
                    }
                } else {
                    when (v.id) {
                        R.id.tv_a2 -> {
                            check2[0] = !mTextView.isSelected
                        }

                        R.id.tv_b2 -> {
                            check2[1] = !mTextView.isSelected
                        }

                        R.id.tv_c2 -> {
                            check2[2] = !mTextView.isSelected
                        }

                        R.id.tv_d2 -> {
                            check2[3] = !mTextView.isSelected
                        }
                    }

                    if (!mTextView.isSelected) {
                        mTextView.setBackgroundResource(getSelectColor())
                        mTextView.setTextColor(resources.getColor(R.color.white))
                    } else {
                        mTextView.setBackgroundResource(getUnSelectColor())
                        mTextView.setTextColor(getUnSelectTextColor())
                    }
                    mTextView.isSelected = !mTextView.isSelected
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first run is immediate and later runs come every 1000 ms. count is decremented
        // before it is shown, so a duration of 30 first shows 29.
        timer.schedule(object : TimerTask() {
            var count = currentTime
            override fun run() {
                if (count > 0) {
                    count--
                    ThreadUtils.runOnUiThread {
                        try {
                            // Above 60 the digits read as one minute plus seconds. For example,
                            // count 75 sets t1 to 0, t2 to 1, t4 to 1 and t5 to 5.
                            if (count > 60) {
                                view?.findViewById<TextView>(R.id.t1)?.text = "0"
                                view?.findViewById<TextView>(R.id.t2)?.text = "1"
                                view?.findViewById<TextView>(R.id.t4)?.text = "${(count - 60) / 10}"
                                view?.findViewById<TextView>(R.id.t5)?.text = "${(count - 60) % 10}"
                            } else {
                                view?.findViewById<TextView>(R.id.t1)?.text = "0"
                                view?.findViewById<TextView>(R.id.t2)?.text = "0"
                                view?.findViewById<TextView>(R.id.t4)?.text = "${count / 10}"
                                view?.findViewById<TextView>(R.id.t5)?.text = "${count % 10}"
                            }
                        } catch (e: Exception) {
                            Log.e("Exception", e.toString())
                        }
                    }
                } else {
                    // Once 00 has been shown, the next tick finds count at 0, so the dialog closes
                    // about a second later. Cancelling the task stops further runs, and error is
                    // not reported on timeout.
                    ThreadUtils.runOnUiThread {
                        dismiss()
                    }
                    cancel()
                }
            }
        }, 0, 1000)

    }

    /**
     * The callback lives only in this field. Until it is set, close and confirm change only the
     * views and the timer.
     */
    fun setTikaCallback(tikaCallback: TikaCallback) {
        this.tikaCallback = tikaCallback
    }

    /**
     * Leaving the foreground stops the countdown and closes the dialog without calling error.
     */
    override fun onPause() {
        super.onPause()
        timer.cancel()
        dismiss()
    }

    /**
     * Cancels again in case the stop arrives without a pause. A second Timer.cancel has no further
     * effect.
     */
    override fun onStop() {
        super.onStop()
        timer.cancel()
    }

    /**
     * Unselected text color depends on the student flag. Selected text is always white, set in
     * onClick.
     */
    private fun getUnSelectTextColor() =
        if (MyMMkvUtils.isStudent) Color.parseColor("#F39800") else Color.parseColor("#4169e1")

    /**
     * Background for an unselected option: one drawable for students and a different one
     * otherwise.
     */
    private fun getUnSelectColor() =
        if (MyMMkvUtils.isStudent) R.drawable.btn_qcart_shap4 else R.drawable.btn_qcart_shap2

    /**
     * Background for a selected option, chosen by the same student flag as the unselected style.
     */
    private fun getSelectColor() =
        if (MyMMkvUtils.isStudent) R.drawable.btn_qcart_shap3 else R.drawable.btn_qcart_shap1
}
