/*
 * Shows a searchable list of a room's online users and, when a row is tapped, a bubble menu with
 * four actions on that user: open a comments dialog, toggle talking, toggle the chat ban, or kick
 * the user out. loadData fetches the room's users and fills two lists. allUserList keeps the full
 * result, while chatUserList holds the rows on screen and is the same list object the adapter was
 * built on. The search box filters allUserList into chatUserList. A row click stores its index in
 * currentPosition, and onClick reads that index to find the target user, calls LiveTeacherModel
 * for roomId and shows a toast when the request succeeds.
 */
package com.sellelio.live.ui.course.view.dialog.play

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.dialog.live.CommentsDialogFragment
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ToastUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

/**
 * 视频播放页在线用户列表
 */
class PlayUserListDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Popup holding the four action views. It is built once in initData, shown from the row click
     * listener and dismissed at the end of every onClick.
     */
    var mBubbleDialog: BubbleDialog? = null
    var userChatAdapter: UserChatAdapter? = null
    /**
     * Set through setVideoUseListener and only notified by the tip1 action.
     */
    var commontCallback: VideoUserCallback? = null
    /**
     * Index into chatUserList of the last tapped row. It is an index into the filtered list, so it
     * must be read before the next search changes that list.
     */
    var currentPosition = -1
    /**
     * Rows on screen. The adapter holds this same instance, so every update clears and refills it
     * rather than replacing it.
     */
    var chatUserList: MutableList<RoomUserList> = ArrayList<RoomUserList>()
    /**
     * Unfiltered result of the last loadData call. The search filter always reads from this list,
     * never from chatUserList.
     */
    private val allUserList: MutableList<RoomUserList> = ArrayList<RoomUserList>()
    /**
     * Stays -1 until loadData runs. doSearch uses -1 to skip reloading.
     */
    var roomId = -1

    override fun initView() {

        // initData calls requireView, so this depends on the dialog's view already having been
        // created.
        initData(context)
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build().setModel(225f, 300f)
                .seOffset(10f, 5f)
                .setGravity(Builder.Start, Builder.Top)
    }

    override fun initLayout(): Int {
        return R.layout.item_video_chat_user_list_view
    }

    override fun onClick(v: View?) {
        // The selected user is looked up before the action branch. This depends on currentPosition
        // having been set by a row click, which is also the only place the bubble is shown.
        val userChat = chatUserList[currentPosition]
        val userId = userChat.userId
        val name = userChat.name
        when (v?.id) {

            R.id.tip1 -> {
                // Opens the comments dialog for the selected user, then notifies the registered
                // callback, if there is one.
                val fragment = CommentsDialogFragment.newInstance(userId, name, roomId)
                fragmentManager?.let { fragment.show(it, "edit") }
                if (commontCallback != null) {
                    commontCallback!!.commentCallback()
                }
            }
            R.id.tip2 -> {
                val userChat = chatUserList[currentPosition]
                val mList = ArrayList<RoomUserList>()
                val userId = userChat.userId
                for (liveUserResponse in chatUserList) {
                    // Only the selected entry itself is matched, so its talking flag is flipped
                    // once and one request is sent.
                    if (liveUserResponse === userChat) { //允许上麦
                        // The flag is flipped and the row redrawn right away. Only the success
                        // callback reacts to the server reply, so the icon does not wait for the
                        // request.
                        userChat.talking = !userChat.talking
                        mList.add(userChat)
                        if (userChat.talking) {
                            // A user whose flag is now true gets requireTalk, and a user whose
                            // flag is now false gets endTalk.
                            LiveTeacherModel.get().init(roomId).requireTalk(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {

                                    ToastUtils.showToast(context, "设置上麦成功")
                                }
                            })
                        } else {
                            LiveTeacherModel.get().init(roomId).endTalk(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    try {
                                        // This toast takes the top activity as its context, and
                                        // any exception from showing it is swallowed.
                                        ToastUtils.showToast(ActivityUtils.getTopActivity() as Context?, "设置下麦成功")
                                    } catch (e: Exception) {
                                    }

                                }
                            })
                        }
                    } else {
                        mList.add(liveUserResponse)
                    }
                }
                // mList holds the same objects in the same order, so refilling chatUserList keeps
                // the adapter's shared instance and only refreshes the rows.
                chatUserList.clear()
                chatUserList.addAll(mList)
                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
            }
            R.id.tip3 -> {
                val userChat = chatUserList[currentPosition]
                val mList = ArrayList<RoomUserList>()

                for (liveUserResponse in chatUserList) {
                    if (liveUserResponse === userChat) {
                        userChat.forbidChat = !userChat.forbidChat
                        mList.add(userChat)
                        val forbidChat = userChat.forbidChat
                        val userId = userChat.userId
                        // After the flip, false selects allowChat and true selects forbidChat, and
                        // the toast text follows the call that was made.
                        if (!forbidChat) {
                            LiveTeacherModel.get().init(roomId).allowChat(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    ToastUtils.showToast(context, "设置允许聊天成功")
                                }
                            })
                        } else {
                            LiveTeacherModel.get().init(roomId).forbidChat(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                    ToastUtils.showToast(context, "设置禁止聊天成功")
                                }
                            })
                        }

                    } else {
                        mList.add(liveUserResponse)
                    }
                }
                chatUserList.clear()
                chatUserList.addAll(mList)
                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
            }
            R.id.tip4 -> {
                // The kick request leaves both local lists unchanged. The user disappears only
                // after a later loadData.
                LiveTeacherModel.get().init(roomId).kickOutUser(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                        ToastUtils.showToast(context, "踢出房间成功")

                    }
                })
            }
        }
        // Runs after any action branch, so the menu closes on every tap, including taps on unknown
        // view ids.
        mBubbleDialog?.dismiss()
    }

    /**
     * 获取房间用户列表详情
     */
    fun loadData(roomId: Int) {
        // Stored so that the menu actions and an empty search can reuse the room later.
        this.roomId = roomId
        // Builds a fresh model instance here, while the menu actions use LiveTeacherModel.get().
        val liveTeacherModel = LiveTeacherModel()
        val roomModel = liveTeacherModel.init(roomId)
        roomModel.getOnlineUserList { list ->

            val liveUserResponses = ArrayList<RoomUserList>()
            // A null result is treated as an empty room, so both lists are cleared and the count
            // shows 0.
            if (list != null) {
                liveUserResponses.addAll(list)
            }
            chatUserList.clear()
            chatUserList.addAll(liveUserResponses)
            allUserList.clear()
            allUserList.addAll(liveUserResponses)
            userChatAdapter?.setNewData(chatUserList)
            userChatAdapter?.notifyDataSetChanged()

            // The view can be gone by the time the callback fires, so the count update is skipped
            // when it is null.
            val tvUser: TextView? = view?.findViewById(R.id.tv_user_num)
            tvUser?.text =  (chatUserList.size).toString()
            // Stores the list per room. For example, roomId 12 is stored under the key
            // "USER_ROOM_LIST12".
            MmkvHelper.getInstance().putObject("USER_ROOM_LIST$roomId", chatUserList)
        }
    }

    @SuppressLint("WrongConstant")
    private fun initData(context: Context?) {
        // The list layout, divider and adapter are attached before the item click listener is
        // registered below.
        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).addItemDecoration(RecyclerItemDecoration(0, 0, 0, 0, Color.parseColor("#F2F2F2"), 1, 0))
        // The adapter wraps chatUserList itself. Changes to that list show up after a
        // notifyDataSetChanged.
        userChatAdapter = UserChatAdapter(R.layout.item_chat_layout, chatUserList)

        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).adapter = userChatAdapter
        // The four action views are inflated without a parent. They get placed inside the bubble
        // layout below, and this fragment handles their clicks.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)
        view.findViewById<TextView>(R.id.tip1).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tip2).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tip3).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tip4).setOnClickListener(this)
        val customView = BubbleLayout(context)

        customView.setBubbleColor(resources.getColor(R.color.transparent_50))
        customView.setShadowColor(resources.getColor(R.color.transparent_50))
        customView.setBubbleRadius(DensityUtil.dp2px(context, 5f))

        // The bubble is positioned next to whichever row view is passed to setClickedView before
        // show.
        mBubbleDialog = BubbleDialog(context)
                .setBubbleLayout(customView)
                .addContentView(view)
                .setTransParentBackground()
                .setRelativeOffset(-25)
                .autoPosition(Auto.UP_AND_DOWN) //需要设置了CustomView后使用
        if (mBubbleDialog != null) {
            // Cancelling the bubble clears the highlight, because -1 is passed as the selection.
            mBubbleDialog?.setOnCancelListener {
                if (userChatAdapter != null) {
                    userChatAdapter?.setSelectedPosition(-1)
                    userChatAdapter?.notifyDataSetChanged()
                }

            }
        }


        // Selecting a row records its position, highlights it and shows mBubbleDialog next to
        // the row.
        userChatAdapter?.setOnItemClickListener { adapter, view, position ->
            currentPosition = position
            userChatAdapter?.setSelectedPosition(position)
            userChatAdapter?.notifyDataSetChanged()
            mBubbleDialog?.setClickedView(view)
            mBubbleDialog?.show()
        }
        // Each text change runs doSearch with the full current text, not just the changed
        // characters.
        val search_et = requireView().findViewById<EditText>(R.id.search)
        search_et.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                doSearch(s.toString())
            }

            fun doSearch(string: String) {
                // Clearing the box refetches from the server when a room is known. Otherwise it
                // returns and leaves the rows as they are.
                if (TextUtils.isEmpty(string)) {
                    if (roomId != -1) {
                        loadData(roomId)
                    }
                    return
                }
                val newSearchList: MutableList<RoomUserList> = java.util.ArrayList()
                // The filter works on the full list from the last load, so deleting a letter
                // brings matching rows back. Matching is a case-sensitive substring
                // check on name.
                for (liveUserResponse in allUserList) {
                    if (liveUserResponse.name.contains(string)) {
                        newSearchList.add(liveUserResponse)
                    }
                }
                // Example: with names "Anna" and "Ben", typing "A" leaves only "Anna", and typing
                // "n" keeps both.
                chatUserList.clear()
                chatUserList.addAll(newSearchList)
                // The adapter is given newSearchList rather than chatUserList, so after a search
                // the two hold the same rows in separate lists.
                userChatAdapter?.setNewData(newSearchList)
                userChatAdapter!!.notifyDataSetChanged()
            }
        })
    }

    fun setVideoUseListener(commontCallback: VideoUserCallback) {
        this.commontCallback = commontCallback
    }

    /**
     * 在线用户
     */
    class UserChatAdapter(layoutResId: Int, data: MutableList<RoomUserList>) : BaseQuickAdapter<RoomUserList, BaseViewHolder>(layoutResId, data) {
        /**
         * Starts at -5 so that no row is highlighted until setSelectedPosition is called.
         */
        private var selectedPosition = -5

        override fun convert(helper: BaseViewHolder, item: RoomUserList) {
            val cl_par: ConstraintLayout = helper.getView(R.id.cl_par)
            // Only the row at selectedPosition gets the grey background, and every other row is
            // reset to white because recycled views keep their old color.
            if (helper.adapterPosition == selectedPosition) {
                cl_par.setBackgroundColor(Color.parseColor("#F2F2F2"))
            } else {
                cl_par.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            val gender = item.gender
            val name = item.name
            // Gender 2 shows the girl icon, while 1 and every other value fall back to the boy
            // icon.
            if (gender == 2) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)

            } else if (gender == 1) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)

            } else {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)

            }
            helper.setText(R.id.tv_user_name, name)
            // The mic icon follows talking and the chat icon follows forbidChat, so the toggles in
            // onClick show up here on redraw.
            helper.setVisible(R.id.iv_mic, item.talking)
            helper.setVisible(R.id.iv_chat_on_of, item.forbidChat)

        }

        /**
         * Only stores the index. Callers call notifyDataSetChanged themselves to redraw the
         * highlight.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position

        }
    }

    /**
     * 视频用户回调
     */
    interface VideoUserCallback {
        /**
         * Called right after the comments dialog is shown from the tip1 action.
         */
        fun commentCallback()
    }

}
