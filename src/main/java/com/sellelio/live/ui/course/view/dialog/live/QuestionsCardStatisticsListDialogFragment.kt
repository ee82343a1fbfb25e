/*
 * Shows, inside a dialog, which users in a live room have and have not answered a given question,
 * and refreshes the data on a timer. loadData asks LiveTeacherModel for the reply list, then moves
 * to the UI thread. There it refills signedList and usignedList and copies one of them into
 * chatUserList, which backs the adapter. isLeft is shared by onClick and loadData and picks the
 * list on show, so a switched tab survives the next poll. A Timer starts in onActivityCreated, is
 * cancelled in onStop and is recreated in onResume. The close and previous-page buttons notify
 * optional host callbacks before dismissing.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.blankj.utilcode.util.ThreadUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.Replied
import com.sellelio.live.bean.SignInList
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmStatic

class QuestionsCardStatisticsListDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Stays -1 unless the fragment was created with arguments; it selects the room for every
     * request.
     */
    private var roomId: Int = -1
    private var questionId: String = ""
    /**
     * The adapter is built over this list. Every refresh clears it and refills it in place, then
     * calls notifyDataSetChanged, instead of assigning a new list.
     */
    private lateinit var chatUserList: MutableList<Replied>
    private lateinit var mUserSignAdapter: UserSignAdapter
    private var callback: TikaListCallback? = null
    private var questionsPrevious: QuestionsPrevious? = null
    private var timer: Timer? = null

    /**
     * 已答用户
     */
    private val signedList = mutableListOf<Replied>()

    /**
     * 未答用户
     */
    private val usignedList = mutableListOf<Replied>()

    /**
     * True means the unanswered tab (tv_left) is selected; false means the answered tab. Defaults
     * to unanswered.
     */
    private var isLeft: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            roomId = requireArguments().getInt("roomId")
            // If the key is missing, getString returns null and toString turns it into the text
            // "null", which is then sent as the question id.
            questionId = requireArguments().getString("questionId").toString()
        }
    }

    /**
     * newInstance packs roomId and questionId into the arguments Bundle under the same keys that
     * onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(roomId: Int, questionId: String) =
            QuestionsCardStatisticsListDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("roomId", roomId)
                    putString("questionId", questionId)
                }
            }

        /**
         * Invoked when the close icon is tapped, just before the dialog dismisses itself.
         */
        interface TikaListCallback {
            fun callback()
        }

        /**
         * Invoked when the previous-page icon is tapped, just before the dialog dismisses itself.
         */
        interface QuestionsPrevious {
            fun callback()
        }
    }


    /**
     * Sets chatUserList and mUserSignAdapter, which are lateinit. loadData and onClick use both,
     * and each would throw if this had not run yet.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_left)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_right)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_dialog_title)?.text = "题卡统计"

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_close)?.setExpandTouchArea(5)

        requireView().findViewById<ImageView>(R.id.iv_previous_page)?.setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_previous_page)?.setExpandTouchArea(5)

        chatUserList = mutableListOf()

        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            RecyclerItemDecoration(0, 0, 0, 0, Color.parseColor("#F2F2F2"), 1, 0)
        )

        // The adapter gets chatUserList itself, so later in-place changes to that list are what it
        // renders.
        mUserSignAdapter =
            UserSignAdapter(R.layout.item_questions_card_user, chatUserList)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = mUserSignAdapter

    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(310f, 300f)
    }

    override fun initLayout(): Int {
        return R.layout.item_raisehand_statistics_list_layout;
    }

    override fun onResume() {
        super.onResume()
        // On first show, onActivityCreated has already created a timer, so this check prevents a
        // second poller. After onStop has nulled the timer, this branch restarts polling.
        if (timer == null) {
            timer = Timer()
            // Waits 1000 ms, then repeats every 5000 ms. run() executes on the Timer's background
            // thread, not the main thread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    loadData()
                }
            }, 1000, 5000)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fetches once right away so the list isn't empty during the timer's first 1000 ms delay.
        loadData()
        timer = Timer()
        // 定时刷新答题名单
        timer?.schedule(object : TimerTask() {
            override fun run() {
                loadData()
            }
        }, 1000, 5000)

    }


    /**
     * 加载数据
     */
    private fun loadData() {
        LiveTeacherModel.get()
            .init(roomId).questionUserList(questionId, object : JsonCallback<AppResponseBody<SignInList>>() {
                override fun onSuccess(response: Response<AppResponseBody<SignInList>>?) {
                    // Views and the adapter are touched below, so the work is posted to the main
                    // thread whatever thread delivered the response.
                    ThreadUtils.runOnUiThread {
                        // Any exception in this block is swallowed, so the screen keeps the data
                        // it had before. Examples are a null list reaching !!, or requireView
                        // after the view is gone.
                        try {
                            response?.body()?.let { body ->
                                if (body.code == 200) {
                                    signedList.clear()
                                    usignedList.clear()

                                    // Both lists are fully replaced on each successful poll, so
                                    // users who moved from unanswered to answered change sides.
                                    signedList.addAll(body.data?.repliedList!!)

                                    usignedList.addAll(body.data?.unRepliedList!!)

                                    // Keeps the tab the user chose. With isLeft false, a poll
                                    // returning 3 unanswered and 7 answered users shows the 7
                                    // answered ones.
                                    if (isLeft) {
                                        chatUserList.clear()
                                        chatUserList.addAll(usignedList)
                                        mUserSignAdapter.notifyDataSetChanged()
                                    } else {
                                        chatUserList.clear()
                                        chatUserList.addAll(signedList)
                                        mUserSignAdapter.notifyDataSetChanged()
                                    }

                                    // Both counts update whichever tab is shown; in that example
                                    // the labels read "未答(3)" and "已答(7)".
                                    requireView().findViewById<TextView>(R.id.tv_left)?.text =
                                        "未答(${usignedList?.size})"
                                    requireView().findViewById<TextView>(R.id.tv_right)?.text =
                                        "已答(${signedList?.size})"

                                } else {
                                    DialogUtils.TipDialogOther(body.msg)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            })
    }

    class UserSignAdapter(layoutResId: Int, data: MutableList<Replied>) :
        BaseQuickAdapter<Replied, BaseViewHolder>(layoutResId, data) {
        /**
         * Gender 2 gets the girl icon; 1 and any other value get the boy icon. The name shown is
         * always item.name.
         */
        override fun convert(helper: BaseViewHolder, item: Replied) {
            var sex = ""
            when (item.gender) {
                1 -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
                    sex = item.name
                }
                2 -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
                    sex = item.name
                }
                else -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
                    sex = item.name
                }
            }

            val options = item.options
            val builder = StringBuilder()
            // Each option is prefixed with a space. Options A and C render as " A C", and null or
            // empty options render as an empty string.
            if (!options.isNullOrEmpty()) {
                for (index in options) {
                    builder.append(" ").append(index)
                }
            }

            helper.setText(R.id.tv_user_name, sex)

            helper.setText(R.id.replay_result, builder.toString())
        }
    }


    override fun onClick(v: View?) {
        if (v == null) return


        when (v.id) {

            // Switching tabs only re-reads the lists cached by the last poll and makes no request.
            // Before the first successful poll, both tabs show empty lists and zero counts.
            R.id.tv_left -> {
                isLeft = true
                requireView().findViewById<TextView>(R.id.tv_left)
                    ?.setTextColor(resources.getColor(R.color.black))
                requireView().findViewById<TextView>(R.id.tv_right)
                    ?.setTextColor(resources.getColor(R.color.common_gray))

                // l_left and l_right are the selection indicators. INVISIBLE rather than GONE
                // keeps the hidden one's space in the layout.
                requireView().findViewById<View>(R.id.l_left).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.l_right).visibility = View.INVISIBLE

                chatUserList.clear()
                chatUserList.addAll(usignedList)

                requireView().findViewById<TextView>(R.id.tv_left)?.text =
                    "未答(${usignedList?.size})"
                requireView().findViewById<TextView>(R.id.tv_right)?.text =
                    "已答(${signedList?.size})"


                mUserSignAdapter.notifyDataSetChanged()


            }

            R.id.tv_right -> {
                isLeft = false
                requireView().findViewById<TextView>(R.id.tv_left)
                    ?.setTextColor(resources.getColor(R.color.common_gray))
                requireView().findViewById<TextView>(R.id.tv_right)
                    ?.setTextColor(resources.getColor(R.color.black))
                requireView().findViewById<View>(R.id.l_left).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.l_right).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_left)?.text =
                    "未答(${usignedList?.size})"
                requireView().findViewById<TextView>(R.id.tv_right)?.text =
                    "已答(${signedList?.size})"

                chatUserList.clear()
                chatUserList.addAll(signedList)
                mUserSignAdapter.notifyDataSetChanged()
            }


            // The host is told before dismiss(), and the call is skipped if no callback was set.
            R.id.iv_close -> {

                callback?.callback()

                dismiss()

            }

            R.id.iv_previous_page -> {

                questionsPrevious?.callback()

                dismiss()

            }
        }
    }

    /**
     * Accepts null, which clears a previously set close callback.
     */
    fun setDismissDialog(callback: TikaListCallback?) {
        this.callback = callback
    }


    fun setQuestionsPrevious(questionsPrevious: QuestionsPrevious) {
        this.questionsPrevious = questionsPrevious
    }

    /**
     * Cancelling stops the polling once the dialog is no longer visible. A cancelled Timer cannot
     * be scheduled again, so a new one is created in onResume when the dialog returns.
     */
    override fun onStop() {
        super.onStop()

        try {
            if (timer != null) {
                timer?.cancel()
                timer = null
            }
        } catch (e: Exception) {
        }
    }


}
