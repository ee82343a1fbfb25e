/*
 * Hosts a meeting room's raise-hand panel: it shows who in the room has raised a hand, lets the
 * host start a raise-hand round or clear the list, and, for a tapped user, offers a bubble menu to
 * open a comment dialog or switch that user's mic on or off. onCreate reads roomId and userId from
 * the arguments and subscribes to "ALL_MSG" events, and onResume shows the cached head count and
 * then calls loadRaise to fetch live data. loadRaise fills currentUserList with everyone online
 * except this user, and chatUserList with those who raised a hand. A "raiseHand" event merges the
 * sender from currentUserList into chatUserList, so it adds nobody until loadRaise has filled
 * currentUserList. An item tap stores currentPosition, which the bubble's tip1 and tip2 handlers
 * in onClick then use to pick the user.
 */
package com.sellelio.live.ui.meeting.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.ui.course.view.dialog.live.CommentsDialogFragment
import com.sellelio.live.bean.meeting.MeetingLiveRoomUserList
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.live.utils.ToastUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import org.jetbrains.anko.backgroundColor

class MeetingfRaisePlatformDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(roomId: Int, userId: Int): MeetingfRaisePlatformDialog {
            val dialog = MeetingfRaisePlatformDialog()
            val args = Bundle()
            args.putInt("roomId", roomId)
            args.putInt("userId", userId)
            dialog.arguments = args
            return dialog
        }

        interface RaiseHandListCallback {
            fun callback()
        }
    }

    /**
     * Notified after tip1 opens the comment dialog; it is set through setVideoUseListener.
     */
    var commontCallback: VideoUserCallback? = null
    var mBubbleDialog: BubbleDialog? = null
    var userChatAdapter: UserChatAdapter? = null
    /**
     * Index into chatUserList of the row last tapped; it stays -1 until a row is tapped, and the
     * bubble menu only appears after a tap.
     */
    var currentPosition = -1
    var callback: RaiseHandListCallback? = null

    override fun initLayout(): Int {
        return R.layout.item_rise_platform_layout
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(250f, 300f)
    }

    /**
     * Backing list of the adapter, which is built on this same list object in initView, so
     * clearing or filling it here changes the rows once notifyDataSetChanged runs.
     */
    var chatUserList: MutableList<MeetingRoomUser> = mutableListOf()

    override fun initView() {
        val ivClose = view!!.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener(this)

        val tvClear = view!!.findViewById<TextView>(R.id.tv_clear)
        tvClear?.setOnClickListener(this)

        val viewStub = view!!.findViewById<ViewStub>(R.id.viewStub)
        // The stub is hidden so that its layout is never inflated in this dialog.
        viewStub.visibility = View.GONE

        view!!.findViewById<RecyclerView>(R.id.rv_rise)?.layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_rise)
            ?.addItemDecoration(
                RecyclerItemDecoration(
                    0,
                    0,
                    0,
                    0,
                    Color.parseColor("#F2F2F2"),
                    1,
                    0
                )
            )
        // The adapter is created with chatUserList itself, so every later change to that list
        // shows up in the rows.
        userChatAdapter = UserChatAdapter(R.layout.item_rise, chatUserList)
        view!!.findViewById<RecyclerView>(R.id.rv_rise)?.adapter = userChatAdapter

        view!!.findViewById<TextView>(R.id.tv_send_hand)?.setOnClickListener(this)

        // The bubble content is inflated once here; its tip1 and tip2 clicks go to onClick like
        // the dialog's own buttons.
        val bubbleView =
            LayoutInflater.from(context).inflate(R.layout.item_user_tips_rise, null)
        bubbleView.findViewById<TextView>(R.id.tip1).setOnClickListener(this)
        bubbleView.findViewById<TextView>(R.id.tip2).setOnClickListener(this)
        val bubbleLayout = BubbleLayout(context)
        bubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 5f))
        mBubbleDialog = BubbleDialog(context)
            .setBubbleLayout(bubbleLayout)
            .addContentView(bubbleView)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(Auto.UP_AND_DOWN)

        // Dismissing the bubble without choosing an option removes the row highlight by setting a
        // position that matches no row.
        mBubbleDialog?.setOnCancelListener {
            userChatAdapter?.setSelectedPosition(-1)
            userChatAdapter?.notifyDataSetChanged()
        }

        // Each tap highlights the row, sets tip2's label from the user's talking flag so the
        // option offers the opposite state, and anchors the bubble to the tapped view.
        userChatAdapter?.setOnItemClickListener { adaoter, view, position ->
            currentPosition = position
            userChatAdapter?.setSelectedPosition(position)
            userChatAdapter?.notifyDataSetChanged()
            val user = chatUserList[position]
            bubbleView.findViewById<TextView>(R.id.tip2).text = if (user.talking) "下麦" else "上麦"
            mBubbleDialog?.addContentView(bubbleView)
            mBubbleDialog?.setClickedView(view)
            mBubbleDialog?.show()
        }

        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            roomId = it.getInt("roomId")
            userId = it.getInt("userId")
        }
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java)
            .observe(this, object : Observer<MQTTMessage> {
                override fun onChanged(it: MQTTMessage) {
                    val msg = it.msg
                    val topic = it.topic
                    val data: AppMQTTResponse =
                        FastJsonUtils.toBean(msg, AppMQTTResponse::class.java)
                    // Messages with no event are ignored before the when, so the non-null
                    // assertion below cannot fail.
                    if (data.event.isNullOrEmpty()) return
                    when (data.event!!) {
                        "raiseHand" -> {
                            // Only raise-hand events whose topic equals this dialog's roomId
                            // change the list; any other room just shows a toast.
                            if (topic == roomId) {
                                ToastUtils.showToast("收到${data.fromUserName}举手")
                                // 更新列表
                                val list =
                                    currentUserList.filter { it.userId == data.fromUserId }
                                // The set keeps the existing users first, in order, and appends
                                // the sender. For example, list [A, B] plus sender C gives [A, B,
                                // C]; if B raises a hand again, it is dropped only as far as
                                // MeetingRoomUser's equality treats the two entries as equal.
                                val userLiveList = LinkedHashSet<MeetingRoomUser>()
                                userLiveList.addAll(chatUserList)
                                if (list.isNotEmpty()) {
                                    userLiveList.addAll(list)
                                }
                                chatUserList.clear()
                                chatUserList.addAll(userLiveList)
                                userChatAdapter?.setNewInstance(chatUserList)
                                userChatAdapter?.notifyDataSetChanged()
                            } else {
                                ToastUtils.showToast("收到举手但不在房间")
                            }
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    private fun initData() {
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Runs on every resume, so the count and the raise-hand list are refreshed each time the
     * dialog comes back into view.
     */
    override fun onResume() {
        super.onResume()
        // 刷新人数信息
        val mobj =
            MmkvHelper.getInstance()
                .getObject("USER_ROOM_ULS$roomId", MeetingLiveRoomUserList::class.java)
        val content = mobj?.content
        // When no cached list exists under "USER_ROOM_ULS" plus roomId, size is null and the
        // Kotlin template shows the text null until loadRaise replaces it.
        val size = content?.size
        val tvPersonNum =
            view!!.findViewById<TextView>(R.id.tv_person_num)
        tvPersonNum.text = "$size"
        loadRaise()
    }

    private fun loadRaise() {
        // 获取当前实时的人数信息
        LiveTeacherMeetingModel.get().init(roomId)
            .getOnlineUserList { contentList ->
                val newContentList = contentList.filter { it.userId != userId }
                // If nobody else is online, nothing is updated: the old lists and the cached count
                // stay as they were.
                if (newContentList.isNotEmpty()) {
                    currentUserList.clear()
                    currentUserList.addAll(newContentList)
                    // The view changes run on the activity's UI thread; if the dialog has lost its
                    // activity, they are skipped.
                    activity?.runOnUiThread(Runnable {
                        val list = newContentList.filter { it.raiseHand }
                        // The raise-hand list is replaced only when at least one user has a hand
                        // up, so an empty result keeps the previous rows.
                        if (list.isNotEmpty()) {
                            chatUserList.clear()
                            chatUserList.addAll(list)
                            userChatAdapter?.setNewInstance(chatUserList)
                            userChatAdapter?.notifyDataSetChanged()
                        }
                        val size = newContentList.size
                        val tvPersonNum =
                            view?.findViewById<TextView>(R.id.tv_person_num)
                        tvPersonNum?.text = "$size"
                    })
                }
            }
    }

    class UserChatAdapter(layoutResId: Int, dataList: MutableList<MeetingRoomUser>) :
        BaseQuickAdapter<MeetingRoomUser, BaseViewHolder>(layoutResId, dataList) {

        /**
         * Starts at a value that no adapter position takes, so no row is highlighted until
         * setSelectedPosition is called.
         */
        private var selectedPosition = -5

        override fun convert(helper: BaseViewHolder, item: MeetingRoomUser) {
            val clPar = helper.getView<ConstraintLayout>(R.id.cl_par)

            // The selected row gets the grey background, and every other row is reset to white
            // because rows are recycled.
            if (helper.adapterPosition == selectedPosition) {
                clPar.backgroundColor = Color.parseColor("#F2F2F2")
            } else {
                clPar.backgroundColor = Color.parseColor("#FFFFFF")

            }

            val sex = item.gender
            val name = item.name
            // Gender 2 shows the girl avatar; 1 and any other value show the boy avatar.
            if (sex == 2) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
            } else if (sex == 1) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            } else {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            }
            helper.setText(R.id.tv_user_name, name)
            helper.setVisible(R.id.iv_mic, item.soundOff)
            helper.setVisible(R.id.iv_mic, item.talking)
        }

        /**
         * Only stores the index; callers must call notifyDataSetChanged to repaint the rows.
         */
        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clear -> {
                // The list is cleared only when the server answers with code 200; any other code
                // shows the server message, and a null body does nothing.
                LiveTeacherMeetingModel.get().init(roomId)?.clearRaiseHand(object :
                    JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        activity?.runOnUiThread(Runnable {
                            val it = response?.body()
                            if (it != null) {
                                if (it.code == 200) {
                                    chatUserList.clear()
                                    userChatAdapter?.notifyDataSetChanged()
                                } else {
                                    ToastUtils.showToast(it.msg)
                                }
                            }
                        })

                    }
                })
            }
            R.id.tv_send_hand -> {
                LiveTeacherMeetingModel.get().init(roomId)
                    .startRaiseHand(30, object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // On success the current rows are emptied and loadRaise fetches the
                            // list again, so only users with a hand up after the new round appear.
                            chatUserList.clear()
                            userChatAdapter?.notifyDataSetChanged()
                            ToastUtils.showToast(context, "发起举手成功")
                            // 如果状态有变 再次获取下列表
                            loadRaise()
                        }

                    })
            }
            R.id.tip1 -> {
                // Uses the row stored by the last item tap, because this option is only reachable
                // from the bubble that the tap opened.
                val user = chatUserList[currentPosition]
                val dialog = CommentsDialogFragment.newInstance(
                    user.userId,
                    user.name,
                    roomId
                )
                // The comment dialog is shown only when a fragment manager is available, while the
                // callback and the bubble dismissal run either way.
                fragmentManager?.let { dialog.show(it, "edit") }
                commontCallback?.commentCallback()
                mBubbleDialog?.dismiss()

            }
            R.id.tip2 -> {
                val user = chatUserList[currentPosition]
                val userId = user.userId
                // A user who is talking gets an end-talk request; anyone else gets a require-talk
                // request. Both send the id as a string.
                if (user.talking) {
                    // 上麦了 下麦
                    LiveTeacherMeetingModel.get().init(roomId)
                        .endTalk(userId.toString(), object :
                            JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                // Any exception from the toast or the dismiss is caught, so a
                                // missing top activity cannot break the callback.
                                try {
                                    ToastUtils.showToast(ActivityUtils.getTopActivity(), "设置下麦成功")
                                    mBubbleDialog?.dismiss()
                                } catch (e: Exception) {

                                }

                            }

                        })
                } else {
                    LiveTeacherMeetingModel.get().init(roomId)
                        .requireTalk(userId.toString(), object :
                            JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                ToastUtils.showToast(context, "设置上麦成功")
                                mBubbleDialog?.dismiss()
                            }

                        })
                }
                // The local flag is flipped as soon as the request is sent, so the row and the
                // next tip2 label show the new state before the server answers.
                user.talking = !user.talking
                chatUserList[currentPosition] = user
                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
            }
            R.id.iv_close -> {
                dismiss()
            }
        }
    }

    fun setVideoUseListener(commontCallback: VideoUserCallback) {
        this.commontCallback = commontCallback
    }

    interface VideoUserCallback {
        fun commentCallback()
    }

    fun setDismissDialog(callback: RaiseHandListCallback) {
        this.callback = callback
    }

    /**
     * Stays -1 until onCreate copies the value from the arguments; it is used both to match event
     * topics and to scope every model call.
     */
    var roomId: Int = -1
    var userId: Int = -1
    /**
     * Everyone online except this user, as last loaded by loadRaise; raise-hand events look up
     * their sender here.
     */
    var currentUserList: MutableList<MeetingRoomUser> = mutableListOf()
}
