/*
 * Shows the online users of a meeting room in a searchable list and lets the host act on one of
 * them through a bubble menu. loadData fetches the room's users, puts the entry matching mUserId
 * first and the rest after it sorted by expert, then reloadData narrows the list by searchBody and
 * hands chatUserList to UserChatAdapter. setNewData runs the same refresh on the UI thread from a
 * list passed in by the caller. Tapping a row records selectedUserId and opens the menu, and
 * onClick later finds that user again in chatUserList before sending the matching
 * LiveTeacherMeetingModel request. setCreateUserId should be called before the first load so the
 * host entry is recognised.
 */
package com.sellelio.live.ui.meeting.view.custom.live

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.common.JsonCallbackImpl
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.ui.course.view.dialog.live.CommentsDialogFragment
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ToastUtils
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.anko.backgroundColor

/**
 * Acts both as the list container and as the click listener for all six menu entries, so onClick
 * tells the actions apart by view id.
 */
class MeetingLiveVideoUserListView : LinearLayout, View.OnClickListener {
    /**
     * Set through setVideoUseListener; commentCallback fires right after the comments dialog is
     * shown and after a successful requireTalk request.
     */
    var commontCallback: VideoUserCallback? = null

    //气泡布局视图
    var tips: View? = null

    //气泡对话框
    var mBubbleDialog: BubbleDialog? = null

    //用户聊天列表适配器
    var userChatAdapter: UserChatAdapter? = null

    /**
     * Host user id, -1 until setCreateUserId is called; that user is listed first, gets the host
     * label and opens no menu when tapped.
     */
    private var mUserId: Int = -1

    /**
     * Written by the item click handler but recomputed from selectedUserId in onClick before any
     * use.
     */
    var currentPosition: Int = -1

    /**
     * User id of the last tapped row; it survives reloads, unlike a row index.
     */
    private var selectedUserId: Int = -1

    /**
     * The same list object is the adapter's data, so every refresh clears and refills it in place
     * rather than replacing it.
     */
    var chatUserList: MutableList<MeetingRoomUser> = mutableListOf()

    //房间ID
    var roomId: Int = -1

    //搜索字段
    var searchBody: String = ""

    /**
     * All four constructors run init, so the view works whether it is built in code or inflated
     * from XML.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    /**
     * The layout must be inflated into this view before initData, which looks up the recycler view
     * and search box with findViewById.
     */
    fun init(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.item_video_chat_user_list_view, this)
        initData(context)
    }

    /**
     * Reloads the user list each time the window regains focus, e.g. after the comments dialog
     * closes; roomId stays -1 until loadData has been called once.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) loadData(roomId)
    }

    override fun onClick(v: View?) {
        // currentPosition is looked up again from the clicked user's id, since a reload may have
        // moved or removed that row.
        currentPosition = chatUserList.indexOfFirst { it.userId == selectedUserId }
        // The tapped user has left the list since the menu opened, so the menu closes and no
        // request is sent.
        if (currentPosition < 0) {
            mBubbleDialog?.dismiss()
            return
        }
        val bean = chatUserList[currentPosition]
        val uid = bean.userId
        val userName = bean.name
        when (v?.id) {
            // Opens the comments dialog for the selected user in this room.
            R.id.tip1 -> {
                val commentsDialogFragment: CommentsDialogFragment =
                    CommentsDialogFragment.newInstance(uid, userName, roomId)
                commentsDialogFragment.show((ActivityUtils.getTopActivity() as AppCompatActivity).supportFragmentManager, "edit")
                commontCallback?.commentCallback()
            }
            // Flips the local talking flag first; the new value chooses the request, e.g. talking
            // false becomes true and requireTalk is sent, true becomes false and endTalk is sent.
            R.id.tip2 -> {
                val currentUserBean: MeetingRoomUser = chatUserList[currentPosition]
                val tempList: MutableList<MeetingRoomUser> = mutableListOf()
                val userId = bean.userId
                for (item in chatUserList) {
                    // Only the selected element itself matches, even when two users share a name.
                    if (item === currentUserBean) {
                        currentUserBean.talking = !currentUserBean.talking
                        tempList.add(currentUserBean)
                        if (currentUserBean.talking) {
                            //上麦
                            LiveTeacherMeetingModel.get().init(roomId).requireTalk(userId.toString(), object: JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    ToastUtils.showToast(context, "已发送请求")
                                    commontCallback?.commentCallback()
                                }
                            })
                        } else {
                            //下麦
                            LiveTeacherMeetingModel.get().init(roomId).endTalk(userId.toString(), object: JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    try {
                                        ToastUtils.showToast(ActivityUtils.getTopActivity(), "已发送请求")
                                    } catch (e: Exception) {

                                    }
                                }
                            })
                        }
                    } else {
                        tempList.add(item)
                    }
                }
            }
            // Toggles forbidChat the same way, sending forbidChat when the new value is true and
            // allowChat when it is false, then refills chatUserList in the same order and
            // refreshes the adapter so the muted icon changes at once.
            R.id.tip3 -> {
                val currentUserBean: MeetingRoomUser = chatUserList[currentPosition]
                val tempList: MutableList<MeetingRoomUser> = mutableListOf()
                for (item in chatUserList) {
                    if (item === currentUserBean) {
                        currentUserBean.forbidChat = !currentUserBean.forbidChat
                        tempList.add(currentUserBean)
                        val forbidChat: Boolean = currentUserBean.forbidChat
                        val userId: Int = currentUserBean.userId
                        if (forbidChat) {
                            //禁止聊天
                            LiveTeacherMeetingModel.get().init(roomId).forbidChat(userId.toString(), object: JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    ToastUtils.showToast(context, "设置禁止聊天成功")
                                }
                            })
                        } else {
                            //允许聊天
                            LiveTeacherMeetingModel.get().init(roomId).allowChat(userId.toString(), object: JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                    ToastUtils.showToast(context, "设置允许聊天成功")
                                }
                            })
                        }
                    } else {
                        tempList.add(item)
                    }
                }
                chatUserList.clear()
                chatUserList.addAll(tempList)
                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
            }
            // Sends the kick request for the selected user; this code does not remove the row, so
            // it stays until the list is next reloaded.
            R.id.tip4 -> {
                LiveTeacherMeetingModel.get().init(roomId).kickOutUser(uid.toString(), object: JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        ToastUtils.showToast(context, "踢出房间成功")
                    }
                })
            }
            // The current expert flag picks the call: an expert is revoked and any other user is
            // granted; the flag is not changed here, so the row label follows only after a later
            // reload.
            R.id.tip5 -> {
                try {
                    val currentUserBean: MeetingRoomUser = chatUserList[currentPosition]
                    val userId: Int = currentUserBean.userId
                    if (currentUserBean.expert) {
                        LiveTeacherMeetingModel.get().init(roomId).revokeExpert(userId, JsonCallbackImpl())
                    } else {
                        LiveTeacherMeetingModel.get().init(roomId).grantExpert(userId, JsonCallbackImpl())
                    }
                } catch (e: Exception) {

                }
            }
            // Same pattern for document permission, driven by handleDoc.
            R.id.tip6 -> {
                try {
                    val currentUserBean: MeetingRoomUser = chatUserList[currentPosition]
                    val uid: Int = currentUserBean.userId
                    if (currentUserBean.handleDoc) {
                        LiveTeacherMeetingModel.get().init(roomId).revokeDoc(uid, JsonCallbackImpl())
                    } else {
                        LiveTeacherMeetingModel.get().init(roomId).grantDoc(uid, JsonCallbackImpl())
                    }
                } catch (e: Exception) {

                }
            }
        }
        // Every branch that passes the lookup closes the menu here.
        mBubbleDialog?.dismiss()
    }

    /**
     * Stores roomId for later reloads and fetches the user list from a coroutine on the IO
     * dispatcher. The remaining users keep their relative order after sorting by expert, experts
     * first, since the sort is stable, e.g. [A no, B expert, C no] becomes [B, A, C]. The user
     * count shown and the list saved to MMKV under USER_ROOM_LIST plus the room id are both taken
     * after the search filter.
     */
    fun loadData(roomId: Int) {
        this.roomId = roomId
        CoroutineScope(Dispatchers.IO).launch {
            LiveTeacherMeetingModel().init(roomId).getOnlineUserList {
                val filterSelf: List<MeetingRoomUser> = it
                    .filter { item ->
                        item.userId != mUserId
                    }
                val filterNew = filterSelf.sortedByDescending { bean ->
                    bean.expert
                }
                // The list is cleared before the host entry is looked up.
                chatUserList.clear()
                // selfBean is null when the returned list has no entry whose userId equals
                // mUserId, for example before setCreateUserId is called.
                val selfBean = it.firstOrNull { item ->
                    item.userId == mUserId
                }
                // The user matching mUserId, when present, is put at index 0, ahead of every
                // sorted entry, before reloadData filters by searchBody.
                selfBean?.let { self -> chatUserList.add(self) }
                chatUserList.addAll(filterNew)
                reloadData(chatUserList)
                findViewById<TextView>(R.id.tv_user_num).text = chatUserList.size.toString()
                MmkvHelper.getInstance().putObject("USER_ROOM_LIST${roomId}", chatUserList)
            }
        }
    }

    /**
     * Wires the recycler view with a one-pixel light grey divider and an adapter bound to
     * chatUserList, inflates the menu view without a parent so it can be placed in the bubble
     * dialog, and routes all six menu entries to onClick.
     */
    private fun initData(context: Context) {
        findViewById<RecyclerView>(R.id.rv_chat_user_list).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_chat_user_list).addItemDecoration(
            RecyclerItemDecoration(
                0, 0, 0, 0,
                Color.parseColor("#F2F2F2"), 1, 0
            )
        )
        userChatAdapter = UserChatAdapter(R.layout.item_chat_layout, chatUserList)
        findViewById<RecyclerView>(R.id.rv_chat_user_list).adapter = userChatAdapter
        tips = LayoutInflater.from(context).inflate(R.layout.item_user_tips_meeting, null)
        //跳转到私聊
        val tip1TV: TextView? = tips?.findViewById(R.id.tip1)
        tip1TV?.setOnClickListener(this)
        //上麦
        val tip2TV: TextView? = tips?.findViewById(R.id.tip2)
        tip2TV?.setOnClickListener(this)
        //聊天
        val tip3TV: TextView? = tips?.findViewById(R.id.tip3)
        tip3TV?.setOnClickListener(this)
        //踢出
        val tip4TV: TextView? = tips?.findViewById(R.id.tip4)
        tip4TV?.setOnClickListener(this)
        //设置专家
        val tip5TV: TextView? = tips?.findViewById(R.id.tip5)
        tip5TV?.setOnClickListener(this)

        //文档授权
        val tip6TV: TextView? = tips?.findViewById(R.id.tip6)
        tip6TV?.setOnClickListener(this)

        // The bubble has square corners and a zero-sized look, so it shows as a plain grey panel
        // above or below its anchor.
        val mBubbleLayout: BubbleLayout = BubbleLayout(context)
        mBubbleLayout.setBubbleColor(Color.parseColor("#7F7F7F"))
        mBubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 0f))
        mBubbleLayout.setLookLength(0)
        mBubbleLayout.setLookWidth(0)
        mBubbleDialog = BubbleDialog(context)
            .setBubbleLayout(mBubbleLayout)
            .addContentView(tips)
            .setTransParentBackground()
            .setRelativeOffset(20)
            .autoPosition(Auto.UP_AND_DOWN)
        // Cancelling the menu clears the row highlight; -1 matches no adapter position.
        mBubbleDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                userChatAdapter?.setSelectedPosition(-1)
                userChatAdapter?.notifyDataSetChanged()
            }

        })
        // Highlights the tapped row and rewrites the menu labels from the user's current flags so
        // each entry names the action it will take. Tapping the host row highlights it but opens
        // no menu. The bubble is anchored to the search box, not to the tapped row.
        userChatAdapter?.setOnItemClickListener { adapter, view, position ->
            currentPosition = position
            userChatAdapter?.setSelectedPosition(position)
            userChatAdapter?.notifyDataSetChanged()

            val bean = chatUserList[position]
            selectedUserId = bean.userId
            if (bean.userId != mUserId) {
                tips?.findViewById<TextView>(R.id.tip2)?.text = if (bean.talking) "下麦" else "上麦"
                tips?.findViewById<TextView>(R.id.tip3)?.text =
                    if (bean.forbidChat) "开启聊天" else "禁止聊天"
                tips?.findViewById<TextView>(R.id.tip5)?.text =
                    if (bean.expert) "取消专家授权" else "设为专家"
                tips?.findViewById<TextView>(R.id.tip6)?.text =
                    if (bean.handleDoc) "取消文档授权" else "文档授权"

                mBubbleLayout.setLookLength(0)
                mBubbleLayout.setLookWidth(0)
                mBubbleDialog?.setBubbleContentView(tips)
                mBubbleDialog?.setClickedView(findViewById<EditText>(R.id.search))
                mBubbleDialog?.show()
            }
        }
        // Each text change stores the text in searchBody and starts a full reload, so every
        // keystroke sends a new user list request.
        val searchET = findViewById<EditText>(R.id.search)
        searchET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                doSearch(s.toString())
            }

            fun doSearch(string: String) {
                searchBody = string
                loadData(roomId)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    fun setVideoUseListener(commontCallback: VideoUserCallback) {
        this.commontCallback = commontCallback
    }

    /**
     * Must be set before loadData so the host can be pulled out of the sorted part and labelled.
     */
    fun setCreateUserId(id: Int) {
        mUserId = id
    }

    /**
     * Keeps only entries whose non-empty name contains searchBody, case-sensitive, or all entries
     * when searchBody is empty. The result is gathered in tempList before chatUserList is cleared
     * because loadData passes chatUserList itself as list; clearing first would leave nothing to
     * copy.
     */
    fun reloadData(list: MutableList<MeetingRoomUser>) {
        val tempList: MutableList<MeetingRoomUser> = mutableListOf()
        if (!TextUtils.isEmpty(searchBody)) {
            for (i in list.indices) {
                val bean = list[i]
                val name = bean.name
                if (!TextUtils.isEmpty(name) && name.contains(searchBody)) {
                    tempList.add(bean)
                }
            }
        } else {
            tempList.clear()
            tempList.addAll(list)
        }
        chatUserList.clear()
        chatUserList.addAll(tempList)
        userChatAdapter?.setNewInstance(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
    }

    //刷新列表
    fun setNewData(list: MutableList<MeetingRoomUser>) {
        // Posts the refresh to the UI thread, then updates the count and the saved copy exactly as
        // loadData does.
        ThreadUtils.runOnUiThread {
            reloadData(list)
            findViewById<TextView>(R.id.tv_user_num).text = chatUserList.size.toString()
            MmkvHelper.getInstance().putObject("USER_ROOM_LIST${roomId}", chatUserList)
        }
    }

    /**
     * Inner class so convert can read mUserId to mark the host row.
     */
    inner class UserChatAdapter(layoutResId: Int, data: MutableList<MeetingRoomUser>) :
        BaseQuickAdapter<MeetingRoomUser, BaseViewHolder>(layoutResId, data) {
        /**
         * Starts at -5, which equals no adapter position, so no row is highlighted before the
         * first tap.
         */
        private var selectedPosition: Int = -5
        /**
         * Label priority is host, then expert (whether or not handleDoc is also set), then
         * document permission, else empty. Gender 2 shows the girl icon and any other value the
         * boy icon.
         */
        override fun convert(helper: BaseViewHolder, item: MeetingRoomUser) {
            val conLayout = helper.getView<ConstraintLayout>(R.id.cl_par)
            if (helper.adapterPosition == selectedPosition) {
                conLayout.backgroundColor = Color.parseColor("#F2F2F2")
            } else {
                conLayout.backgroundColor = Color.parseColor("#FFFFFF")
            }
            val gender = item.gender
            val userId = item.userId
            val name = item.name
            val expert = item.expert
            val handleDoc = item.handleDoc
            if (mUserId == userId) {
                helper.setText(R.id.tv_custom, "(主持人)")
            } else if (expert && handleDoc) {
                helper.setText(R.id.tv_custom, "(专家)")
            } else if (expert) {
                helper.setText(R.id.tv_custom, "(专家)")
            } else if (handleDoc) {
                helper.setText(R.id.tv_custom, "(文档已授权)")
            } else {
                helper.setText(R.id.tv_custom, "")
            }
            if (gender == 2) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
            } else {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            }
            helper.setText(R.id.tv_user_name, name)
            helper.setVisible(R.id.iv_chat_on_of, item.forbidChat)
            // The mic icon is set only for talking users, showing the closed mic when soundOff is
            // true, and is hidden otherwise. The raised hand icon is always hidden while talking
            // and otherwise follows raiseHand.
            if (item.talking) {
                if (item.soundOff) {
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_close_mic)
                } else {
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_open_mic)
                }
            }
            helper.setVisible(R.id.iv_mic, item.talking)
            if (item.talking) {
                helper.setGone(R.id.iv_jushou, true)
            } else {
                helper.setVisible(R.id.iv_jushou, item.raiseHand)
            }
        }

        /**
         * Only stores the index; callers must call notifyDataSetChanged for the highlight to be
         * redrawn.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }
    }

    /**
     * Consumes every touch that reaches this view, so touches on empty areas do not pass through
     * to views behind it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    /**
     * Lets the host screen react after the comments dialog opens or a talk request succeeds.
     */
    interface VideoUserCallback {
        fun commentCallback()
    }
}
