/*
 * Shows an answer card for a quiz question, with an optional countdown that closes it. onCreate
 * reads the duration, option count, multiple-choice flag and question id from the fragment
 * arguments. initView shows either the six-option row (lay1/check1, when optionCount is 5 or more)
 * or the four-option row (lay2/check2). Clicks update the active check list, and confirming passes
 * a copy of that list to TikaCallback.success. A java.util.Timer scheduled in onResume ticks once
 * a second, reporting the remaining seconds to MyCountDownCallback and redrawing digit views; it
 * dismisses the dialog at zero, and close, pause and stop cancel it.
 */
package com.sellelio.live.ui.course.view.dialog.play

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.live.R
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.view.base.BaseDialogFragment
import java.util.Timer
import java.util.TimerTask

/**
 * 答题卡
 */
class PlayQuestionsCardDialogFragment : BaseDialogFragment(), View.OnClickListener{

    /**
     * Set through setMyCountDownCallback; while it is null, ticks and cancellations are reported
     * to nobody.
     */
    private var countDownCallback: MyCountDownCallback? = null

     fun isHideDialog(): Boolean {
        return isHideDialog
    }

     fun setHideDialog(hideDialog: Boolean) {
        isHideDialog = hideDialog
    }

    /**
     * Set to true by the hide button and passed along with every tick; apart from setHideDialog,
     * nothing here sets it back to false.
     */
    private var isHideDialog: Boolean = false

    /**
     * Chooses the layout: below 5 the four-view lay2 set is used, otherwise the six-view lay1 set.
     */
    private var optionCount = 0
    private var multipleChoice = false
    var questionId: String? = null
    private var tikaCallback: TikaCallback? = null
    /**
     * Created once with the fragment. A cancelled java.util.Timer accepts no further tasks, so
     * this timer serves a single countdown per instance.
     */
    val timer: Timer = Timer()

    /**
     * 倒计时时间
     */
    private var currentTime = 30
    /**
     * Seconds for the countdown; the default of 30 is replaced by the "duration" argument in
     * onCreate.
     */
    private var roomId = -1

    companion object{

        /**
         * The Bundle keys written here must match the ones read back in onCreate.
         */
        @JvmStatic
        fun newInstance(duration: Int, roomId: Int, optionCount:Int, multipleChoice:Boolean, questionId: String): PlayQuestionsCardDialogFragment {
            val args = Bundle()
            args.putInt("duration", duration)
            args.putInt("roomId", roomId)
            args.putInt("optionCount", optionCount)
            args.putString("questionId", questionId)
            args.putBoolean("multipleChoice", multipleChoice)
            val info = PlayQuestionsCardDialogFragment()
            info.arguments = args
            return info
        }

        /**
         * countCall runs on the Timer thread, not the UI thread. It receives the seconds left
         * after the decrement, together with the hide flag.
         */
        interface MyCountDownCallback {
            fun countCall(currenTime: Int,isHide : Boolean)
            fun cancel()
        }

        /**
         * success receives a copy of check1 or check2, indexed by option position; error is raised
         * only by the close button.
         */
        interface TikaCallback {
            fun success( questionId: String?, multipleChoice: Boolean, checkList: MutableList<Boolean>)
            fun error()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the field defaults stay, so the countdown lasts 30 seconds and
        // optionCount is 0.
        arguments?.let {
            this.currentTime = it.getInt("duration")
            this.roomId = it.getInt("roomId")
            this.optionCount = it.getInt("optionCount")
            this.questionId = it.getString("questionId")
            this.multipleChoice = it.getBoolean("multipleChoice")
        }
        enableAnim(true)
    }

    override fun initView() {
        // The order must be A to F so that each lay1 index lines up with the same check1 index;
        // the click handlers depend on this.
        lay1.addAll(arrayOf(
            requireView().findViewById<View>(R.id.tv_a) as TextView,
            requireView().findViewById<View>(R.id.tv_b) as TextView,
            requireView().findViewById<View>(R.id.tv_c) as TextView,
            requireView().findViewById<View>(R.id.tv_d) as TextView,
            requireView().findViewById<View>(R.id.tv_e) as TextView,
            requireView().findViewById<View>(R.id.tv_f) as TextView,
        ).toList().filterNotNull())

        // The order A2 to D2 lines up with the check2 indices 0 to 3.
        lay2.addAll(arrayOf(
            requireView().findViewById<View>(R.id.tv_a2) as TextView,
            requireView().findViewById<View>(R.id.tv_b2) as TextView,
            requireView().findViewById<View>(R.id.tv_c2) as TextView,
            requireView().findViewById<View>(R.id.tv_d2) as TextView
        ).toList().filterNotNull())


        requireView().findViewById<TextView>(R.id.tv_a)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_b)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_c)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_d)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_e)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_f)?.setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_a2)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_b2)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_c2)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_d2)?.setOnClickListener(this)


        requireView().findViewById<ImageView>(R.id.iv_btn_close)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_btn_close)?.setExpandTouchArea(5)

        requireView().findViewById<TextView>(R.id.tv_tika_ok)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_tika_ok)?.setExpandTouchArea(5)




        // Example: with optionCount 3, lay2 views 0 to 2 are shown and reset and view 3 is gone.
        // With optionCount 5, lay1 views 0 to 4 are shown and tv_f is gone. Each shown option
        // starts unselected in both its colours and its check entry.
        if (optionCount < 5) {
            requireView().findViewById<LinearLayout>(R.id.l2)?.visibility = View.VISIBLE
            for ((index, clText) in lay2.withIndex()) {
                if (index >= optionCount) {
                    lay2[index].visibility = View.GONE
                } else {
                    lay2[index].visibility = View.VISIBLE

                    lay2[index].setBackgroundResource(getUnSelectColor())
                    lay2[index].setTextColor(getUnSelectTextColor())
                    check2[index] = false
                }
            }
            requireView().findViewById<LinearLayout>(R.id.l1)?.visibility = View.GONE

        } else {
            requireView().findViewById<LinearLayout>(R.id.l1)?.visibility = View.VISIBLE
            for ((index, clText) in lay1.withIndex()) {
                if (index >= optionCount) {
                    lay1[index].visibility = View.GONE
                } else {
                    lay1[index].visibility = View.VISIBLE
                    lay1[index].setBackgroundResource(getUnSelectColor())
                    lay1[index].setTextColor(getUnSelectTextColor())
                    check1[index] = false
                }
            }
            //隐藏A-D布局
            requireView().findViewById<LinearLayout>(R.id.l2)?.visibility = View.GONE
        }
        // The confirm button uses a different background drawable depending on the student role.
        if (MyMMkvUtils.isStudent) {
            requireView().findViewById<TextView>(R.id.tv_tika_ok)
                ?.setBackgroundResource(R.drawable.skin_btn_play_bg_shape)
        } else {
            requireView().findViewById<TextView>(R.id.tv_tika_ok)
                ?.setBackgroundResource(R.drawable.skin_btn_play_bg_shape_blue)
        }
        requireView().findViewById<ImageView>(R.id.iv_hide)?.setOnClickListener(this)
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(310f, 300f).setGravity(Builder.center)
    }

    override fun initLayout(): Int {
        return R.layout.item_play_tika_layout
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_hide ->{

                // Only the window is hidden. The fragment and its timer keep running, so later
                // ticks report isHide as true.
                dialog?.hide()
                isHideDialog = true
            }
            R.id.iv_btn_close -> {
                // Closing ends the countdown and notifies both callbacks, so the caller learns
                // that no answer was given.
                dismiss()
                timer.cancel()
                tikaCallback?.error()
                countDownCallback?.cancel()
            }
            R.id.tv_tika_ok -> {
                // The list is a fresh copy, so later clicks do not change what the callback
                // received. The optionCount > 4 test matches the < 5 split used in initView. The
                // dialog stays open after a submit.
                var list = mutableListOf<Boolean>()
                if (optionCount > 4) {
                    list.addAll(check1)
                } else {
                    list.addAll(check2)
                }
                tikaCallback?.success(questionId, multipleChoice, list)
            }
            R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d, R.id.tv_e, R.id.tv_f -> {
                var tv = v as TextView
                // Single choice: the loop selects the clicked view and clears all the others, so
                // at most one check1 entry is true. isSelected is not touched on this path.
                if (!multipleChoice) {
                    for ((index, clText) in lay1.withIndex()) {
                        if (clText == v) {
                            clText.setBackgroundResource(getSelectColor())
                            clText.setTextColor(resources.getColor(R.color.white))
                            check1[index] = true
                        } else {
                            clText.setBackgroundResource(getUnSelectColor())
                            clText.setTextColor(getUnSelectTextColor())
                            check1[index] = false
                        }
                    }
                } else {
                    // Multiple choice: the view's isSelected flag holds its current state. The
                    // check entry takes the toggled value before the flag flips, so the two stay
                    // in step. Example: clicking an unselected tv_c sets check1[2] to true,
                    // applies the selected drawable, then sets isSelected to true.
                    when (tv.id) {
                        R.id.tv_a -> {
                            check1[0] = !tv.isSelected
                        }

                        R.id.tv_b -> {
                            check1[1] = !tv.isSelected
                        }

                        R.id.tv_c -> {
                            check1[2] = !tv.isSelected
                        }

                        R.id.tv_d -> {
                            check1[3] = !tv.isSelected
                        }

                        R.id.tv_e -> {
                            check1[4] = !tv.isSelected
                        }
                        R.id.tv_f -> {
                            check1[5] = !tv.isSelected
                        }
                    }
                    if (!tv.isSelected) {
                        v.setBackgroundResource(getSelectColor())
                        tv.setTextColor(resources.getColor(R.color.white))
                    } else {
                        v.setBackgroundResource(getUnSelectColor())
                        tv.setTextColor(getUnSelectTextColor())
                    }
                    tv.isSelected = !tv.isSelected
                }
            }
            // This is the same single and multiple choice logic, applied to the four-option
            // lay2/check2 set.
            R.id.tv_a2, R.id.tv_b2, R.id.tv_c2, R.id.tv_d2 -> {
                var tv = v as TextView
                if (!multipleChoice) {
                    for ((index, clText) in lay2.withIndex()) {
                        if (clText == v) {
                            clText.setBackgroundResource(getSelectColor())
                            clText.setTextColor(resources.getColor(R.color.white))
                            check2[index] = true
                        } else {
                            clText.setBackgroundResource(getUnSelectColor())
                            clText.setTextColor(getUnSelectTextColor())
                            check2[index] = false
                        }
                    }
                } else {
                    when (tv.id) {
                        R.id.tv_a2 -> {
                            check2[0] = !tv.isSelected
                        }

                        R.id.tv_b2 -> {
                            check2[1] = !tv.isSelected
                        }

                        R.id.tv_c2 -> {
                            check2[2] = !tv.isSelected
                        }

                        R.id.tv_d2 -> {
                            check2[3] = !tv.isSelected
                        }
                    }
                    if (!tv.isSelected) {
                        v.setBackgroundResource(getSelectColor())
                        tv.setTextColor(resources.getColor(R.color.white))
                    } else {
                        v.setBackgroundResource(getUnSelectColor())
                        tv.setTextColor(getUnSelectTextColor())
                    }
                    tv.isSelected = !tv.isSelected
                }
            }
        }
    }

    //用于记录当前选择的情况
    var check1 = mutableListOf(false, false, false, false, false, false)
    /**
     * Entries 0 to 3 belong to tv_a2 to tv_d2; check1 likewise maps 0 to 5 onto tv_a to tv_f.
     */
    var check2 = mutableListOf(false, false, false, false)
    /**
     * Both view lists are filled in initView and then read by onClick to find the index of the
     * clicked view.
     */
    var lay1 = mutableListOf<TextView>()
    var lay2 = mutableListOf<TextView>()


    override fun onResume() {
        super.onResume()
        // The task runs at once and then every 1000 ms. Because it decrements before reporting, a
        // 30-second duration first reports 29.
        timer.schedule(object : TimerTask() {

            // This is copied when the task is scheduled, so later changes to currentTime do not
            // affect a running countdown.
            var count = currentTime

            override fun run() {
                if (count > 0) {
                    count--
                    countDownCallback?.countCall(count,isHideDialog)

                    // Views may only be changed on the UI thread. The try block catches the
                    // exception requireView throws once the view is gone.
                    ThreadUtils.runOnUiThread {
                        try {
                            // t1/t2 show minutes and t4/t5 show seconds. Example: a count of 75
                            // displays 0,1,1,5 (01:15), and a count of 45 displays 0,0,4,5.
                            if (count > 60) {
                                requireView().findViewById<TextView>(R.id.t1)?.text = "0"
                                requireView().findViewById<TextView>(R.id.t2)?.text = "1"
                                requireView().findViewById<TextView>(R.id.t4)?.text =
                                    ((count - 60) / 10).toString()
                                requireView().findViewById<TextView>(R.id.t5)?.text =
                                    ((count - 60) % 10).toString()

                            } else {
                                requireView().findViewById<TextView>(R.id.t1)?.text = "0"
                                requireView().findViewById<TextView>(R.id.t2)?.text = "0"

                                requireView().findViewById<TextView>(R.id.t4)?.text =
                                    ((count) / 10).toString()
                                requireView().findViewById<TextView>(R.id.t5)?.text =
                                    ((count) % 10).toString()
                            }
                        } catch (e: Exception) {
                            Log.e("Exception", e.toString())
                        }
                    }
                } else {
                    // At zero the caller is told, the dialog is dismissed on the UI thread, and
                    // cancel() stops this TimerTask from running again.
                    countDownCallback?.cancel()
                    ThreadUtils.runOnUiThread {
                        dismiss()
                    }
                    cancel()
                }
            }

        }, 0, 1000)

    }

    /**
     * The callback is stored for the confirm and close buttons; set it before the user can tap
     * them.
     */
    fun setTikaCallback(tikaCallback: TikaCallback) {
        this.tikaCallback = tikaCallback
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the quiz: the countdown is reported as cancelled, the timer is
        // stopped and the dialog is dismissed.
        countDownCallback?.cancel()
        if (timer != null) {
            timer.cancel()
        }
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        // This repeats the pause cleanup. Calling Timer.cancel a second time has no further
        // effect.
        countDownCallback?.cancel()
        if (timer != null) {
            timer.cancel()
        }
    }

    private fun getUnSelectTextColor(): Int {
        // Parses a hex string into the text colour for unselected options; the choice follows the
        // same role test as the drawables below.
        return Color.parseColor(
            if (MyMMkvUtils.isStudent) {
                "#F39800"
            } else {
                "#4169e1"
            }
        )
    }

    /**
     * Returns the drawable resource id used as the background of an unselected option.
     */
    private fun getUnSelectColor(): Int {
        return if (MyMMkvUtils.isStudent) {
            R.drawable.btn_qcart_shap4
        } else {
            R.drawable.btn_qcart_shap2
        }
    }

    /**
     * Returns the drawable resource id used as the background of a selected option; selected text
     * is set to white separately.
     */
    private fun getSelectColor(): Int {
        return if (MyMMkvUtils.isStudent) {
            R.drawable.btn_qcart_shap3
        } else {
            R.drawable.btn_qcart_shap1
        }
    }

    /**
     * Shows the window again after the hide button; isHideDialog is left as it is.
     */
    fun showDialog() {
        dialog?.show()
    }
    /**
     * Does the same as showDialog: it only shows the existing dialog window again.
     */
    fun resetDialog(){
        dialog?.show()
    }

    /**
     * Set this before onResume so that the first tick is reported.
     */
    fun setMyCountDownCallback(countDownCallback: MyCountDownCallback) {
        this.countDownCallback = countDownCallback
    }
}
