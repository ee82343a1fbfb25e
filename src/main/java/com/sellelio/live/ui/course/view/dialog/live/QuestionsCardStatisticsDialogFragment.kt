/*
 * Shows a live tally of answer-card replies for one question in one room, as up to six progress
 * bars for options A to F plus answered and total headcounts. Replies arrive as MQTT messages on
 * the LiveEventBus "ALL_MSG" channel. Each matching reply adds its options to resList and its
 * sender to currentTotalSet, then loadData redraws every visible bar against the room's user count
 * stored in MMKV. A java.util.Timer counts down from duration once per second, updating the title
 * and reporting each tick to countDownCallback, and stops early once every room member has
 * answered. Arguments must come through newInstance before onCreate, and the host wires in its
 * behaviour through the three callback interfaces.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.live.R
import com.sellelio.live.bean.LiveRoomUserList
import com.sellelio.live.bean.MyQuestionResult
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.live.view.base.BaseDialogFragment
import java.util.Timer
import java.util.TimerTask

/**
 * 这是 做题卡 唱票结果统计
 */
class QuestionsCardStatisticsDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Compared against each message's topic to pick out replies for this room, and also used to
     * build the MMKV key for the room's user list.
     */
    private var roomId: Int? = null
    /**
     * Number of options shown, counting from A. Rows and bars at or past this index stay hidden or
     * are left untouched, and only the first six matter because resList and viewList hold six
     * slots.
     */
    private var optionCount: Int = 0
    private var questionId: String? = null

    /**
     * Reply counts per option, with index 0 for A through index 5 for F. A reply that names
     * several options adds one to each of them, so the counts can sum to more than the number of
     * answerers.
     */
    private var resList = mutableListOf(0, 0, 0, 0, 0, 0)
    /**
     * Row views for options A to F in order, used only to hide the rows past optionCount.
     */
    private var viewList: MutableList<View> = mutableListOf()

    /**
     * Room size, read from MMKV on each loadData call. It is the max of every bar and the divisor
     * of every percentage.
     */
    private var total: Int = 0

    /**
     * Ids of users who have replied. Because this is a set, a second reply from the same user does
     * not raise the answered count, although its options are still added to resList.
     */
    private var currentTotalSet: MutableSet<Int> = mutableSetOf()
    /**
     * Replaced on every startTimer call, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var timer = Timer()

    /**
     * Countdown length in seconds. The default of 30 holds only when no arguments were supplied,
     * since both factories store a duration.
     */
    private var duration = 30

    private var ticalCallback: TicalCallback? = null
    private var resendCallback: ResendCallback? = null

    /**
     * 是否是多选
     */
    private var multipleChoice: Boolean = false

    companion object {
        /**
         * Builds the dialog without a multipleChoice entry in the bundle, so onCreate reads that
         * flag as false.
         */
        @JvmStatic
        fun newInstance(
            roomId: Int,
            questionId: String,
            optionCount: Int,
            duration: Int
        ): QuestionsCardStatisticsDialogFragment {
            val args = Bundle()
            args.putInt("roomId", roomId)
            args.putString("questionId", questionId)
            args.putInt("optionCount", optionCount)
            args.putInt("duration", duration)
            val fragment = QuestionsCardStatisticsDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Same as the overload above, but also stores multipleChoice.
         */
        @JvmStatic
        fun newInstance(
            roomId: Int,
            multipleChoice: Boolean,
            questionId: String,
            optionCount: Int,
            duration: Int
        ): QuestionsCardStatisticsDialogFragment {
            val args = Bundle()
            args.putBoolean("multipleChoice", multipleChoice)
            args.putInt("roomId", roomId)
            args.putString("questionId", questionId)
            args.putInt("optionCount", optionCount)
            args.putInt("duration", duration)
            val fragment = QuestionsCardStatisticsDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Host hooks for the buttons. doCallback runs when OK is pressed and receives this
         * question's id; close runs after the dialog is dismissed through the close icon.
         */
        interface TicalCallback {
            fun close()
            fun doCallback(qid: String)
        }

        /**
         * Receives the countdown. On each tick, countCall gets the remaining seconds and whether
         * the dialog is stored away. cancel runs when the count ends and also on pause, close and
         * destroy. countCall is invoked from the Timer's background thread, not the UI thread.
         */
        interface TikaCountDownCallback {
            fun cancel()
            fun countCall(s: Int, isHideDialog: Boolean)
        }

        /**
         * Invoked when the restart button is pressed; that click does not reset the counts here,
         * which only reloadData does.
         */
        interface ResendCallback {
            fun resend()
        }
    }

    override fun initLayout(): Int = R.layout.item_count_list_result_layout

    override fun initBuilder(): Builder {
        return BuilderImpl.build()

            .setModel(310f, 300f)
    }

    /**
     * Missing arguments fall back to Bundle defaults: 0 for the ints, false for the boolean and
     * null for questionId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            roomId = getInt("roomId")
            questionId = getString("questionId")
            optionCount = getInt("optionCount")
            duration = getInt("duration")
            multipleChoice = getBoolean("multipleChoice")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so message delivery follows the
        // fragment's lifecycle.
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java)
            .observe(this, object : Observer<MQTTMessage> {
                override fun onChanged(it: MQTTMessage) {
                    val topicMQTTResponse = it.msg
                    val id = it.topic

                    // Each message body is parsed as an AppMQTTResponse. Only the "replyQuestion"
                    // event is handled; every other event is ignored.
                    val response =
                        FastJsonUtils.toBean(topicMQTTResponse, AppMQTTResponse::class.java)
                    val userID = response.fromUserId
                    when (response.event) {
                        "replyQuestion" -> {
                            // The message topic must match roomId, so replies for other rooms
                            // change nothing.
                            if (roomId == id) {
                                currentTotalSet.add(userID)
                                // The reply payload is turned back into a string with toString and
                                // parsed again as MyQuestionResult to read the chosen option
                                // letters.
                                val endWorks =
                                    FastJsonUtils.toBean(
                                        response.data.toString(),
                                        MyQuestionResult::class.java
                                    )
                                val options: MutableList<String> = endWorks.options
                                // Each letter from A to F adds one to its own slot, while null
                                // entries and any other string are skipped. For example, options
                                // ["A","C"] turn counts [2,0,1,0,0,0] into [3,0,2,0,0,0].
                                for (s in options) {
                                    s?.let {
                                        when (it) {
                                            "A" -> resList[0] = resList[0] + 1
                                            "B" -> resList[1] = resList[1] + 1
                                            "C" -> resList[2] = resList[2] + 1
                                            "D" -> resList[3] = resList[3] + 1
                                            "E" -> resList[4] = resList[4] + 1
                                            "F" -> resList[5] = resList[5] + 1
                                        }
                                    }

                                }
                                // Redraws after every reply, so the bars and headcounts follow
                                // incoming answers.
                                loadData()

                            }

                        }
                    }

                }

            })

    }

    /**
     * Each resume restarts the countdown from the full duration, because startTimer replaces the
     * Timer and the new task counts again from duration.
     */
    override fun onResume() {
        super.onResume()
        ThreadUtils.runOnUiThread {
            startTimer()
        }
    }

    /**
     * The task runs on the Timer's own thread. View changes are posted to the UI thread and
     * skipped once the fragment is no longer added.
     */
    private fun startTimer() {
        try {
            // Cancelling the old Timer first keeps two countdowns from writing to the same title.
            timer.cancel()
            timer = Timer()
        } catch (e: Exception) {
        }

        try {
            timer.schedule(object : TimerTask() {
                // The counter belongs to each task, so every new task starts again from duration.
                var count = duration
                override fun run() {
                    // The count drops before it is shown. With duration 30, the first tick runs at
                    // once and shows 29s, and the 30th tick shows 0s. The 31st tick, about 30
                    // seconds in, takes the else branch.
                    if (count > 0) {
                        count--
                        ThreadUtils.runOnUiThread {
                            if (!isAdded) {
                                return@runOnUiThread
                            }
                            requireView().findViewById<TextView>(R.id.question_statics)
                                ?.let {
                                    it.text = "题卡统计($count" + "s)"
                                }
                        }
                        // Called off the UI thread on every tick, with the count after the
                        // decrement.
                        countDownCallback?.countCall(count, isHideDialog)
                    } else {
                        // Runs once count reaches 0. The callback is told to stop, the title loses
                        // its seconds, and cancel() stops this task so it does not fire again.
                        countDownCallback?.cancel()
                        ThreadUtils.runOnUiThread {
                            if (!isAdded) {
                                return@runOnUiThread
                            }
                            requireView().findViewById<TextView>(R.id.question_statics)
                                ?.let {
                                    it.text = "题卡统计"
                                }
                        }

                        cancel()
                    }
                }
            }, 0, 1000)
        } catch (e: Exception) {
        }
    }


    /**
     * Rows l2 to l7 are bound in order to options A to F, so viewList index i matches resList
     * index i. Rows from optionCount onward are hidden; with optionCount 4, the rows for E and F
     * go.
     */
    override fun initView() {
        viewList.add(requireView().findViewById(R.id.l2));
        viewList.add(requireView().findViewById(R.id.l3));
        viewList.add(requireView().findViewById(R.id.l4));
        viewList.add(requireView().findViewById(R.id.l5));
        viewList.add(requireView().findViewById(R.id.l6));
        viewList.add(requireView().findViewById(R.id.l7));
        requireView().findViewById<Button>(R.id.btn_ok)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setExpandTouchArea(5)

        requireView().findViewById<ImageView>(R.id.iv_store_away)
            ?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_store_away)?.setExpandTouchArea(5)
        requireView().findViewById<Button>(R.id.restart)
            ?.setOnClickListener(this)
        viewList.forEachIndexed { index, view ->
            if (index > (optionCount - 1)) {
                view.visibility = View.GONE
            }
        }
        // Draws the current tallies first, then empties the answerer set so the headcount for this
        // view starts from zero.
        loadData()
        currentTotalSet.clear()
    }


    /**
     * Starts a fresh round. It rebinds the six rows, zeroes all six counts inside the same list
     * object, empties the answerers and redraws. It neither restarts the countdown nor changes
     * questionId.
     */
    fun reloadData() {
        viewList.clear()
        resList.clear()
        viewList.add(requireView().findViewById(R.id.l2));
        viewList.add(requireView().findViewById(R.id.l3));
        viewList.add(requireView().findViewById(R.id.l4));
        viewList.add(requireView().findViewById(R.id.l5));
        viewList.add(requireView().findViewById(R.id.l6));
        viewList.add(requireView().findViewById(R.id.l7));
        resList.addAll(listOf(0, 0, 0, 0, 0, 0))
        currentTotalSet.clear()
        viewList.forEachIndexed { index, view ->
            if (index > (optionCount - 1)) {
                view.visibility = View.GONE
            }
        }
        loadData()
        // Set directly because loadData returns early when the room list is missing or empty,
        // which would leave the old answered count on screen.
        requireView().findViewById<TextView>(R.id.tv_call_person)
            ?.let {
                it.text = "答题人数:0"
            }
    }

    /**
     * Reads the room's user list from MMKV under "USER_ROOM_ULS" followed by roomId. If no list is
     * stored, the list is empty or the fragment is not added, it returns without touching any
     * view.
     */
    private fun loadData() {
        val userList = MmkvHelper.getInstance()
            .getObject(
                "USER_ROOM_ULS$roomId" + "",
                LiveRoomUserList::class.java
            )
        userList?.apply {
            total = content.size
            if (total == 0) return
            if (!isAdded) {
                return
            }
            // Only indices below optionCount are drawn. Each case repeats the same steps with its
            // own bar, percent and count views.
            for (i in resList.indices) {
                if (i < optionCount) {
                    when (i) {
                        0 -> {
                            // The bar's scale is the room size, so its progress shows the share of
                            // the room that picked this option.
                            requireView().findViewById<ProgressBar>(R.id.bar)
                                ?.let {
                                    it.max = total
                                    it.progress = resList[i]
                                }

                            // Below the room size, the percent uses integer division and rounds
                            // down: 3 picks out of 8 give 300 / 8 = 37%. At or above the room
                            // size, the labels are pinned to 100% and the room size, so 9 picks in
                            // a room of 8 show 100% (8人).
                            if (resList[i] < total) {
                                requireView().findViewById<TextView>(R.id.tv_bar1_percent)
                                    ?.let {
                                        it.text = (resList[i] * 100 / total).toString() + "%"
                                    }

                                requireView().findViewById<TextView>(R.id.tv_bar1_num)
                                    ?.let {
                                        it.text = "(" + resList[i] + "人)"
                                    }

                            } else {
                                requireView().findViewById<TextView>(R.id.tv_bar1_percent)
                                    ?.let {
                                        it.text = "100%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar1_num)
                                    ?.let {
                                        it.text = "(" + total + "人)"
                                    }

                            }

                        }
                        // Cases 1 to 5 repeat case 0 for options B to F, each with its own view
                        // ids.
                        1 -> {
                            requireView().findViewById<ProgressBar>(R.id.bar2)
                                ?.let {
                                    it.max = total
                                    it.progress = resList[i]
                                }
                            if (resList[i] < total) {
                                requireView().findViewById<TextView>(R.id.tv_bar2_percent)
                                    ?.let {
                                        it.text = (resList[i] * 100 / total).toString() + "%"
                                    }

                                requireView().findViewById<TextView>(R.id.tv_bar2_num)
                                    ?.let {
                                        it.text = "(" + resList[i] + "人)"
                                    }

                            } else {
                                requireView().findViewById<TextView>(R.id.tv_bar2_percent)
                                    ?.let {
                                        it.text = "100%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar2_num)
                                    ?.let {
                                        it.text = "(" + total + "人)"
                                    }


                            }
                        }
                        2 -> {
                            requireView().findViewById<ProgressBar>(R.id.bar3)
                                ?.let {
                                    it.max = total
                                    it.progress = resList[i]
                                }
                            if (resList[i] < total) {
                                requireView().findViewById<TextView>(R.id.tv_bar3_percent)
                                    ?.let {
                                        it.text = (resList[i] * 100 / total).toString() + "%"
                                    }

                                requireView().findViewById<TextView>(R.id.tv_bar3_num)
                                    ?.let {
                                        it.text = "(" + resList[i] + "人)"
                                    }

                            } else {
                                requireView().findViewById<TextView>(R.id.tv_bar3_percent)
                                    ?.let {
                                        it.text = "100%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar3_num)
                                    ?.let {
                                        it.text = "(" + total + "人)"
                                    }
                            }
                        }
                        3 -> {
                            requireView().findViewById<ProgressBar>(R.id.bar4)
                                ?.let {
                                    it.max = total
                                    it.progress = resList[i]
                                }
                            if (resList[i] < total) {
                                requireView().findViewById<TextView>(R.id.tv_bar4_percent)
                                    ?.let {
                                        it.text = (resList[i] * 100 / total).toString() + "%"
                                    }


                                requireView().findViewById<TextView>(R.id.tv_bar4_num)
                                    ?.let {
                                        it.text = "(" + resList[i] + "人)"
                                    }
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_bar4_percent)
                                    ?.let {
                                        it.text = "100%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar4_num)
                                    ?.let {
                                        it.text = "(" + total + "人)"
                                    }
                            }
                        }
                        4 -> {
                            requireView().findViewById<ProgressBar>(R.id.bar5)
                                ?.let {
                                    it.max = total
                                    it.progress = resList[i]
                                }
                            if (resList[i] < total) {
                                requireView().findViewById<TextView>(R.id.tv_bar5_percent)
                                    ?.let {
                                        it.text = (resList[i] * 100 / total).toString() + "%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar5_num)
                                    ?.let {
                                        it.text = "(" + resList[i] + "人)"
                                    }
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_bar5_percent)
                                    ?.let {
                                        it.text = "100%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar5_num)
                                    ?.let {
                                        it.text = "(" + total + "人)"
                                    }
                            }
                        }
                        5 -> {
                            requireView().findViewById<ProgressBar>(R.id.bar6)
                                ?.let {
                                    it.max = total
                                    it.progress = resList[i]
                                }
                            if (resList[i] < total) {
                                requireView().findViewById<TextView>(R.id.tv_bar6_percent)
                                    ?.let {
                                        it.text = (resList[i] * 100 / total).toString() + "%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar6_num)
                                    ?.let {
                                        it.text = "(" + resList[i] + "人)"
                                    }
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_bar6_percent)
                                    ?.let {
                                        it.text = "100%"
                                    }
                                requireView().findViewById<TextView>(R.id.tv_bar6_num)
                                    ?.let {
                                        it.text = "(" + total + "人)"
                                    }
                            }
                        }
                    }
                }
            }
            // The answered count shown is capped at the room size, so more distinct answerers than
            // room members still display the total.
            if (currentTotalSet.size < total) {
                requireView().findViewById<TextView>(R.id.tv_total_person)
                    ?.let {
                        it.text = "总人数:" + total
                    }

                requireView().findViewById<TextView>(R.id.tv_call_person)
                    ?.let {
                        it.text = "答题人数:" + currentTotalSet.size
                    }

            } else {
                requireView().findViewById<TextView>(R.id.tv_total_person)
                    ?.let {
                        it.text = "总人数:" + total
                    }

                requireView().findViewById<TextView>(R.id.tv_call_person)
                    ?.let {
                        it.text = "答题人数:" + total
                    }

            }
            // Once every room member has answered, the countdown stops early and the title drops
            // its seconds. This takes exact equality, so an answerer set larger than total leaves
            // the timer running.
            try {
                if (total == currentTotalSet.size) {
                    requireView().findViewById<TextView>(R.id.question_statics)
                        ?.let {
                            it.text = "题卡统计"
                        }
                    timer.cancel()
                }
            } catch (e: Exception) {
            }
        }
    }

    fun setTicalCallback(ticalCallback: TicalCallback) {
        this.ticalCallback = ticalCallback
    }

    override fun onStart() {
        super.onStart()

    }

    /**
     * Set by the host to receive countdown ticks; it is read on every tick, so it can be assigned
     * before or after the timer starts.
     */
    var countDownCallback: TikaCountDownCallback? = null
    /**
     * Set to true when the dialog is stored away, and passed to countCall on later ticks. This
     * class never sets it back to false, not even in dialogShow.
     */
    var isHideDialog = false

    /**
     * Only the callback is told to stop here. The Timer keeps ticking until onResume replaces it
     * or the dialog is closed or destroyed.
     */
    override fun onPause() {
        super.onPause()
        countDownCallback?.cancel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok -> {
                // questionId!! throws if the dialog was built without a question id.
                ticalCallback?.doCallback(questionId!!)
            }
            // Dismisses the dialog and stops both the countdown callback and the timer, then tells
            // the host through close.
            R.id.iv_close -> {
                dismiss()
                countDownCallback?.cancel()
                try {
                    timer.cancel()
                } catch (e: Exception) {
                }
                ticalCallback?.close()
            }
            // Hides the window but keeps the fragment, its message observer and its timer alive,
            // so replies keep being counted; dialogShow brings the window back.
            R.id.iv_store_away -> {
                getDialog()?.hide()
                isHideDialog = true
            }
            R.id.restart -> {
                resendQuestionsCard()
            }
        }
    }

    /**
     * Stops the callback and the timer and clears the answerers even when the dialog ends without
     * the close icon.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownCallback?.cancel()
        timer.cancel()
        currentTotalSet.clear()

    }

    /**
     * Shows the window again after it was stored away through iv_store_away.
     */
    fun dialogShow() {
        getDialog()?.show()
    }

    /**
     * Does nothing unless setResendCallback has been called.
     */
    private fun resendQuestionsCard() {
        resendCallback?.resend()
    }

    fun setResendCallback(resendCallback: ResendCallback) {
        this.resendCallback = resendCallback
    }
}
