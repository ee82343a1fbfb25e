/*
 * Shows a live room's online users in a dialog where the host can filter them by name and act on
 * one user through a bubble menu. loadData fetches the online list from LiveTeacherModel and
 * copies it into chatUserList, the list on screen, and allUserList, the source for searches; it
 * also caches the list. Tapping a row stores currentPosition, highlights the row, relabels the
 * menu from that user's flags and shows the bubble. onClick then reads the user at currentPosition
 * and opens the comment dialog, toggles the microphone or the chat ban, or kicks the user out.
 * initView must run before any row tap, because it builds the adapter and the bubble; loadData may
 * run earlier, since every adapter use is null-checked.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ToastUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import org.jetbrains.anko.backgroundColor

class LiveUserListDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Notified only after the comment dialog is opened from tip1, and only when a listener has
     * been set.
     */
    var commontCallback: VideoUserCallback? = null

    fun setVideoUseListener(commontCallback: VideoUserCallback) {
        this.commontCallback = commontCallback
    }

    interface VideoUserCallback {
        fun commentCallback()

    }

    override fun initView() {
        initData(context)
    }

    var userChatAdapter: UserChatAdapter? = null
    /**
     * Passes fixed size and offset values to the base dialog builder and anchors the dialog at
     * start and top.
     */
    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(225f, 300f).seOffset(10f, 5f)
                .setGravity(Builder.start, Builder.top)
    }

    override fun initLayout(): Int {
        return R.layout.item_video_chat_user_list_view
    }

    override fun onClick(v: View?) {
        // currentPosition indexes the list as it is shown now, so after a search it points into
        // the filtered rows; the adapter's data has the same order as chatUserList.
        val roomUserList = this.chatUserList!![currentPosition]
        val userId = roomUserList.userId
        val name = roomUserList.name
        when (v?.id) {
            R.id.tip1 -> {
                val fragment = CommentsDialogFragment.newInstance(userId, name, roomId)
                // If fragmentManager is null the comment dialog is not shown, but the callback
                // below still fires.
                fragmentManager?.let { fragment.show(it, "edit") }
                if (commontCallback != null) {
                    if (commontCallback != null) {
                        commontCallback!!.commentCallback()
                    }
                }
            }
            R.id.tip2 -> {
                //上下麦克风
                val userChat = chatUserList!![currentPosition]
                // The rebuilt list keeps the original order, because every element goes back in
                // its old slot.
                val mList: MutableList<RoomUserList> = ArrayList()
                val talkUserId = userChat.userId
                // Only the tapped entry itself is matched, so it is flipped and re-added once, even
                // when two users share a name.
                for (roomUserList1 in chatUserList!!) {
                    if (roomUserList1 !== userChat) {
                        mList.add(roomUserList1)
                    } else {
                        // The local flag is flipped before the request is sent. The shown
                        // callbacks handle only success, so the row shows the new state as soon as
                        // it is tapped.
                        val talking = userChat.talking
                        userChat.talking = !talking
                        mList.add(userChat)
                        // The new value picks the call. For example, talking false becomes true
                        // and sends requireTalk, while true becomes false and sends endTalk.
                        if (userChat.talking) {
                            LiveTeacherModel.get().init(roomId).requireTalk(talkUserId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    ToastUtils.showToast(context, "设置上麦成功")
                                }
                            })
                        } else {
                            LiveTeacherModel.get().init(roomId).endTalk(talkUserId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    // Any exception from showing the toast on the top activity is
                                    // swallowed.
                                    try {
                                        ToastUtils.showToast(ActivityUtils.getTopActivity(), "设置下麦成功")
                                    } catch (ex: Exception) {
                                    }
                                }
                            })
                        }
                    }
                }
                // The list is refilled in place so the adapter and allUserList keep sharing the
                // same element objects. Rebinding with setNewData also undoes a search's switch of
                // the adapter to its filtered copy.
                chatUserList!!.clear()
                chatUserList!!.addAll(mList)
                if (userChatAdapter != null) {
                    userChatAdapter!!.setNewData(chatUserList)
                }
                if (userChatAdapter != null) {
                    userChatAdapter!!.notifyDataSetChanged()
                }
            }
            R.id.tip3 -> {
                //开启禁言
                val userChat = chatUserList!![currentPosition]
                val mList: MutableList<RoomUserList> = ArrayList()
                for (roomUserList1 in chatUserList!!) {
                    // Matching works the same way as for the microphone toggle: the tapped row is
                    // rebuilt from userChat and all other rows are copied unchanged.
                    if (roomUserList1 !== userChat) {
                        mList.add(roomUserList1)
                    } else {
                        // The same flip-then-request pattern applies to the chat ban: true sends
                        // forbidChat and false sends allowChat.
                        val forbidChat = userChat.forbidChat
                        userChat.forbidChat = !forbidChat
                        mList.add(userChat)
                        if (userChat.forbidChat) {
                            LiveTeacherModel.get().init(roomId).forbidChat(userChat.userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    ToastUtils.showToast(context, "设置禁止聊天成功")
                                }
                            })
                        } else {
                            LiveTeacherModel.get().init(roomId).allowChat(userChat.userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    ToastUtils.showToast(context, "设置允许聊天成功")
                                }
                            })
                        }
                    }
                }
                chatUserList!!.clear()
                chatUserList!!.addAll(mList)
                if (userChatAdapter != null) {
                    userChatAdapter!!.setNewData(chatUserList)
                }
                if (userChatAdapter != null) {
                    userChatAdapter!!.notifyDataSetChanged()
                }
            }
            R.id.tip4 -> {
                //踢出房间
                LiveTeacherModel.get().init(roomId).kickOutUser(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                        ToastUtils.showToast(context, "踢出房间成功")
                    }
                })
            }
        }
        // The bubble is dismissed after any tap on the menu, whichever item was chosen.
        if (mBubbleDialog != null) {
            mBubbleDialog!!.dismiss()
        }
    }


    var mBubbleDialog: BubbleDialog? = null

    /**
     * Stays -1 until the first row tap.
     */
    var currentPosition = -1

    /**
     * This is the list shown on screen. The adapter is built on this same instance, so it is
     * changed only in place with clear and addAll.
     */
    var chatUserList: MutableList<RoomUserList> = ArrayList()
    /**
     * A full copy of the last loaded list. The search filters this one, so it never shrinks while
     * the user types.
     */
    private val allUserList: MutableList<RoomUserList> = ArrayList()
    /**
     * Stays -1 until loadData runs, and an empty search then skips reloading.
     */
    var roomId = -1
    fun loadData(roomId: Int) {
        this.roomId = roomId
        // The wait tip closes after a fixed delay, not when the request finishes.
        TipDialog.showWait(ActivityUtils.getTopActivity() as AppCompatActivity, "请稍后...")
        TipDialog.dismiss(500)
        LiveTeacherModel().init(roomId).getOnlineUserList { roomUserLists ->
            if (roomUserLists == null || roomUserLists.isEmpty()) {
                chatUserList?.clear()
                allUserList.clear()
                if (userChatAdapter != null) {
                    userChatAdapter!!.setNewData(chatUserList)
                }
                if (userChatAdapter != null) {
                    userChatAdapter!!.notifyDataSetChanged()
                }
                // The count is skipped if this callback arrives after the view has been destroyed.
                view?.findViewById<TextView>(R.id.tv_user_num)?.text = "0"
            } else {
                // Both lists get the same element objects. Flipping talking or forbidChat on a
                // shown row therefore also shows up in allUserList and in later search results.
                val mGroupChatList: MutableList<RoomUserList> = ArrayList()
                mGroupChatList.addAll(roomUserLists)
                if (chatUserList?.isNotEmpty() == true) {
                    chatUserList?.clear()
                }
                chatUserList?.addAll(mGroupChatList)
                allUserList.clear()
                allUserList.addAll(mGroupChatList)
                if (userChatAdapter != null) {
                    userChatAdapter!!.setNewData(chatUserList)
                }
                if (userChatAdapter != null) {
                    userChatAdapter!!.notifyDataSetChanged()
                }
                view?.findViewById<TextView>(R.id.tv_user_num)?.text = chatUserList!!.size.toString()
                // The cache key carries the room id; room 42, for example, is stored under
                // USER_ROOM_LIST42.
                MmkvHelper.getInstance().putObject("USER_ROOM_LIST$roomId", chatUserList)
            }
        }
    }

    private fun initData(context: Context?) {
        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).addItemDecoration(RecyclerItemDecoration(0, 0, 0, 0, Color.parseColor("#F2F2F2"), 1, 0))
        // The adapter wraps chatUserList itself, so in-place changes appear once it is notified.
        userChatAdapter = UserChatAdapter(R.layout.item_chat_layout, chatUserList!!)
        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).adapter = userChatAdapter
        // The menu view is inflated once and shared by every row; its labels are rewritten on each
        // tap.
        val tips = LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)
        tips.findViewById<TextView>(R.id.tip1).setOnClickListener(this)
        tips.findViewById<TextView>(R.id.tip2).setOnClickListener(this)
        tips.findViewById<TextView>(R.id.tip3).setOnClickListener(this)
        tips.findViewById<TextView>(R.id.tip4).setOnClickListener(this)
        val layout = BubbleLayout(context)
        layout.setBubbleColor(resources.getColor(R.color.transparent_50))
        layout.setShadowColor(resources.getColor(R.color.transparent_50))
        layout.setBubbleRadius(DensityUtil.dp2px(context, 5.0f))
        mBubbleDialog = BubbleDialog(context).setBubbleLayout(layout)
                .addContentView(tips)
                .setTransParentBackground()
                .setRelativeOffset(-25)
                .autoPosition(Auto.UP_AND_DOWN)
        //关闭弹窗的时候重置item 背景
        if (mBubbleDialog != null) {
            // Cancelling the bubble sets the selection to -1, which matches no row, so the
            // highlight goes away.
            mBubbleDialog!!.setOnCancelListener(DialogInterface.OnCancelListener { dialog ->
                if (userChatAdapter != null) {
                    userChatAdapter!!.setSelectedPosition(-1)
                    userChatAdapter!!.notifyDataSetChanged()
                }
            })
        }
        if (userChatAdapter != null) {
            userChatAdapter!!.setOnItemClickListener(OnItemClickListener { adaoter, view, i ->
                currentPosition = i
                userChatAdapter!!.setSelectedPosition(i)
                userChatAdapter!!.notifyDataSetChanged()
                val roomUserList = chatUserList!![i]
                // Each label names the opposite of the current state. A talking user gets the
                // off-mic label and a banned user gets the allow-chat label.
                if (roomUserList.talking) {
                    tips.findViewById<TextView>(R.id.tip2).text = "下麦"
                } else {
                    tips.findViewById<TextView>(R.id.tip2).text = "上麦"
                }
                if (roomUserList.forbidChat) {
                    tips.findViewById<TextView>(R.id.tip3).text = "开启聊天"
                } else {
                    tips.findViewById<TextView>(R.id.tip3).text = "禁止聊天"
                }
                if (mBubbleDialog != null) {
                    // The same menu view is added again on every tap before the bubble is shown.
                    mBubbleDialog!!.addContentView(tips)
                }
                if (mBubbleDialog != null) {
                    // Anchors the bubble to the tapped row; it is placed above or below the row,
                    // since it was built with Auto.UP_AND_DOWN.
                    mBubbleDialog!!.setClickedView(view)
                }
                if (mBubbleDialog != null) {
                    mBubbleDialog!!.show()
                }
            })
        }
        requireView().findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every text change runs a new search straight away.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                doSearch(str)
            }

            private fun doSearch(str: String) {
                val ml: MutableList<RoomUserList> = ArrayList()
                // Clearing the box reloads from the server instead of restoring allUserList, and
                // does so only after a room has been loaded.
                if (TextUtils.isEmpty(str)) {
                    //恢复原来的直播队列
                    if (roomId != -1) {
                        loadData(roomId)
                    }
                } else {
                    // The filter runs on the full list from the last load, so deleting characters
                    // brings matching rows back.
                    for (roomUserList in allUserList) {
                        // This is a case-sensitive substring match. For example, "an" matches
                        // "Dan" but not "DAN".
                        if (roomUserList.name.contains(str)) {
                            ml.add(roomUserList)
                        }
                    }
                    if (chatUserList?.isNotEmpty() == true) {
                        chatUserList?.clear()
                    }
                    chatUserList?.addAll(ml)
                    if (userChatAdapter != null) {
                        // Here the adapter is bound to ml rather than chatUserList, though both
                        // hold the same rows. The next toggle or load binds it back to
                        // chatUserList.
                        userChatAdapter!!.setNewData(ml)
                    }
                    userChatAdapter!!.notifyDataSetChanged()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * 用户列表适配器
     *
     */
    class UserChatAdapter(layoutResId: Int, data: MutableList<RoomUserList>) :
            BaseQuickAdapter<RoomUserList, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: RoomUserList) {
            val parent = helper.getView<ConstraintLayout>(R.id.cl_par)
            // Only the row whose adapter position equals selectedPosition gets the grey
            // background. The initial -5, like -1, matches no row.
            if (helper.adapterPosition == selectedPosition) {
                parent.backgroundColor = Color.parseColor("#F2F2F2")
            } else {
                parent.backgroundColor = Color.parseColor("#FFFFFF")
            }
            val gender = item.gender
            val name = item.name
            // Gender 2 shows the girl icon; 1 and every other value show the boy icon.
            if (gender == 2) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
            } else if (gender == 1) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            } else {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            }
            helper.setText(R.id.tv_user_name, name)
            // The mic icon shows while the user is talking, and the chat icon shows while their
            // chat is banned.
            helper.setVisible(R.id.iv_mic, item.talking)
            helper.setVisible(R.id.iv_chat_on_of, item.forbidChat)
        }

        private var selectedPosition: Int = -5
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

    }
}
