/*
 * A dialog for starting a question card: the user picks how many answer options to offer (1 to 6),
 * whether multiple choice is on, and a time limit, then presses start. newInstance puts the ids
 * into the arguments, and onCreate reads them back. initView wires the option views, the
 * multi-select box, the start button and the time radio group to this fragment. Clicks and radio
 * changes update the shared count and time fields, and the start click reads both and passes them
 * to the callback. setQCardSendCallback must be called before start is pressed, or the press only
 * disables the button.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.live.R
import com.sellelio.live.view.base.BaseDialogFragment

private const val ARG_PARAM1 = "roomId"
private const val ARG_PARAM2 = "userId"

/**
 *问题卡发起
 *
 */
class QuestionsCardSendDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Filled from the arguments in onCreate, so they stay null when the fragment was created
     * without newInstance.
     */
    private var roomId: String? = null
    private var userId: String? = null
    private var qcardSendCallback: QCardSendCallback? = null
    /**
     * The option count passed to the callback, 4 until an option view is tapped.
     */
    private var count = 4
    private val viewList = mutableListOf<TextView>()
    /**
     * The preset time limit, changed only by the first two radio buttons. It is the fallback when
     * the custom field is blank, zero or not a number.
     */
    private var time = 30
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            roomId = it.getString(ARG_PARAM1)
            userId = it.getString(ARG_PARAM2)

        }
    }

    companion object {
        /**
         * Builds the fragment with both ids in its arguments, so onCreate can read them back.
         */
        @JvmStatic
        fun newInstance(roomId: String, userId: String) =
            QuestionsCardSendDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, roomId)
                    putString(ARG_PARAM2, userId)
                }
            }
    }


    override fun initView() {
        // The order of this list matters: list index i stands for option i + 1, and the option
        // loop in onClick compares it with count.
        viewList.addAll(listOf(
            requireView().findViewById<TextView>(R.id.tv_a),
            requireView().findViewById<TextView>(R.id.tv_b),
            requireView().findViewById<TextView>(R.id.tv_c),
            requireView().findViewById<TextView>(R.id.tv_d),
            requireView().findViewById<TextView>(R.id.tv_e),
            requireView().findViewById<TextView>(R.id.tv_f)
        ))
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setExpandTouchArea(5)
        requireView().findViewById<CheckBox>(R.id.rb_open_mu)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_start)?.setOnClickListener(this)
        for ((i, view) in viewList.withIndex()) {
            view.isSelected = i <= count
        }
        //默认选择
        var rb1 = requireView().findViewById<RadioButton>(R.id.rsrb1)
        // This is checked before the listener below is attached, so the listener does not run for
        // the default and time keeps its initial 30.
        rb1.isChecked = true
        requireView().findViewById<RadioGroup>(R.id.rb_group).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rsrb1 -> {
                    requireView().findViewById<EditText>(R.id.et_type).visibility = View.INVISIBLE
                    //限制时间
                    requireView().findViewById<EditText>(R.id.et_type).setText("0")
                    time = 30
                    Log.e("rb_group", "1")
                }
                R.id.rsrb2 -> {
                    requireView().findViewById<EditText>(R.id.et_type).visibility = View.INVISIBLE
                    //限制时间
                    requireView().findViewById<EditText>(R.id.et_type).setText("0")
                    time = 60
                    Log.e("rb_group", "2")
                }
                R.id.rsrb3 -> {
                    // Only shows the field. time keeps the last preset, so if nothing positive is
                    // typed, the earlier 30 or 60 is sent.
                    requireView().findViewById<EditText>(R.id.et_type).visibility = View.VISIBLE

                    Log.e("rb_group", "3")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_a)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_b)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_c)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_d)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_e)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_f)?.setOnClickListener(this)
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(310f, 300f)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_q_card_send_dialog
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> dismiss()
            R.id.rb_open_mu -> {
                (v as CheckBox).text =
                    if (!requireView().findViewById<CheckBox>(R.id.rb_open_mu).isChecked) "开启多选" else "关闭多选"
            }

            R.id.btn_start -> {
                // Stops the button from firing twice. Nothing in this class turns it back on.
                requireView().findViewById<Button>(R.id.btn_start).isClickable = false
                var timeStr = requireView().findViewById<EditText>(R.id.et_type).text.toString()
                if (!TextUtils.isEmpty(timeStr)) {
                    // A non-positive custom value keeps the preset time
                    val parsed = timeStr.trim().toIntOrNull() ?: 0
                    // A blank field is skipped, and zero or a negative number keeps the preset
                    // time. A non-numeric or out-of-range entry also keeps it. For example, "45"
                    // gives 45 and "-3" keeps 30 or 60.
                    time = if (parsed <= 0) time else parsed
                }
                var timeEnd = time

                val isMultiple =
                    requireView().findViewById<CheckBox>(R.id.rb_open_mu).isChecked

                // If no callback has been set, nothing is sent.
                qcardSendCallback?.btnStart(count, isMultiple, timeEnd)
            }

            R.id.tv_a,
            R.id.tv_b,
            R.id.tv_c,
            R.id.tv_d,
            R.id.tv_e,
            R.id.tv_f,
            -> {
                // Each option view sets count to its position, from 1 for tv_a to 6 for tv_f.
                when (v.id) {
                    R.id.tv_a -> count = 1
                    R.id.tv_b -> count = 2
                    R.id.tv_c -> count = 3
                    R.id.tv_d -> count = 4
                    R.id.tv_e -> count = 5
                    R.id.tv_f -> count = 6
                }
                for ((i, view) in viewList.withIndex()) {
                    view.isSelected = i <= count
                    // Views below count get the first drawable and white text, and the rest get
                    // the second drawable and blue text. For example, tapping tv_c gives count 3,
                    // so tv_a to tv_c are filled and tv_d to tv_f are not. isSelected ends false
                    // on every view.
                    if (i < count) {
                        view.setBackgroundResource(R.drawable.btn_qcart_shap1)
                        view.setTextColor(view.resources.getColor(R.color.white))
                        view.isSelected = false
                    } else {
                        view.setBackgroundResource(R.drawable.btn_qcart_shap2)
                        view.setTextColor(view.resources.getColor(R.color.common_blue))
                        view.isSelected = false
                    }
                }
            }
        }
    }

    /**
     * 回调
     */
    fun interface QCardSendCallback {
        /**
         * optionCount is 1 to 6. duration is the custom positive entry, or else the preset 30 or
         * 60.
         */
        fun btnStart(optionCount: Int, multipleChoice: Boolean, duration: Int)
    }

    fun setQCardSendCallback(qcardSendCallback: QCardSendCallback) {
        this.qcardSendCallback = qcardSendCallback
    }

}
