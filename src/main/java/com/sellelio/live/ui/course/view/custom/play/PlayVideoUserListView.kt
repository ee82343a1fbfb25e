/*
 * Shows a searchable list of the users online in a room, with a count of those rows, and a bubble
 * popup with four actions for the user in the selected row. The list can come from a server fetch
 * in loadData(roomId), from a list passed to loadData(content) or from setNewData. Every one of
 * these goes through reloadData, which filters by searchBody and refills chatUserList in place;
 * the adapter holds that same list. A server fetch runs when the window regains focus and after
 * each change to the search text, and it uses the last roomId given to loadData(roomId). The fetch
 * path and setNewData cache the shown rows under "USER_ROOM_LIST" + roomId, so room 12 uses the
 * key "USER_ROOM_LIST12".
 */
package com.sellelio.live.ui.course.view.custom.play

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
import com.chad.library.adapter.base.listener.OnItemClickListener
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
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

class PlayVideoUserListView : LinearLayout, View.OnClickListener {
    /**
     * Called only from the tip1 action, right after the comment dialog has been asked to show.
     */
    var commontCallback: VideoUserCallback? = null
    /**
     * Built once in initData with the four action views as its content, and dismissed at the end
     * of every onClick.
     */
    var mBubbleDialog: BubbleDialog? = null
    var userChatAdapter: UserChatAdapter? = null
    /**
     * onClick reads chatUserList at this index for every action, so it must point at an existing
     * row before any action view is tapped.
     */
    var currentPosition = -1
    /**
     * The adapter holds this same instance, so every update clears it and refills it instead of
     * assigning a new list.
     */
    var chatUserList: MutableList<RoomUserList> = ArrayList()
    /**
     * Stays -1 until loadData(roomId) runs; it is used in the cache key and in every
     * LiveTeacherModel call.
     */
    var roomId = -1
    /**
     * Substring that reloadData keeps rows by; an empty value means no filtering.
     */
    var searchBody = ""

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    fun init(context: Context) {
        // Inflating must come before initData, because initData finds the list, search box and
        // count views by id inside this layout.
        LayoutInflater.from(context).inflate(R.layout.item_video_chat_user_list_view, this)
        initData(context)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Refetches for the stored roomId whenever the window gets focus back, so changes made
        // while it lacked focus show up.
        if (hasWindowFocus) {
            loadData(roomId)
        }
    }

    fun setNewData(list: List<RoomUserList>?) {
        // An empty or null list clears the rows on the calling thread, and reloadData sets the
        // count to "0". A non-empty list is posted to the UI thread, which also sets the count and
        // writes the cache.
        if (list.isNullOrEmpty()) {
            reloadData(null)
        } else {
            ThreadUtils.runOnUiThread {
                reloadData(list)
                findViewById<TextView>(R.id.tv_user_num).text = chatUserList.size.toString()
                MmkvHelper.getInstance().putObject("USER_ROOM_LIST" + roomId, chatUserList)
            }
        }
    }

    override fun onClick(v: View?) {
        // The user is read once before branching; tip2 and tip3 read it again from the same index.
        val roastingClick = chatUserList[currentPosition]
        val userId = roastingClick.userId
        val name = roastingClick.name
        when (v?.id) {
            R.id.tip1 -> {
                val commentsDialogFragment =
                    CommentsDialogFragment.newInstance(userId, name, roomId)
                // The cast succeeds only when the top activity is an AppCompatActivity.
                val activity = ActivityUtils.getTopActivity() as AppCompatActivity
                commentsDialogFragment?.show(
                    activity.supportFragmentManager,
                    "edit"
                )
                commontCallback?.commentCallback()
            }
            R.id.tip2 -> {
                val currentUser = chatUserList[currentPosition]
                // Rebuilds the list in its old order, with the selected row as the same object
                // whose flag has been flipped.
                val mList: MutableList<RoomUserList> = java.util.ArrayList()
                val currentUserId: Int = currentUser.userId
                for (list in chatUserList) {
                    // Rows are matched by userId, so only the selected user's row is replaced by
                    // the toggled object, and its talking flag flips once.
                    if (list.userId != currentUser.userId) {
                        mList.add(list)
                    } else {
                        // The flag is flipped locally first, and its new value picks the request:
                        // false becoming true sends requireTalk, and true becoming false sends
                        // endTalk.
                        currentUser.talking = !currentUser.talking
                        mList.add(currentUser)
                        if (currentUser.talking) { //上麦
                            LiveTeacherModel.get().init(roomId)
                                .requireTalk(
                                    currentUserId.toString(),
                                    object : JsonCallback<AppResponseBody<Any>>() {
                                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                            ToastUtils.showToast(context, "设置上麦成功")
                                        }
                                    }
                                )
                        } else {              //下麦
                            LiveTeacherModel.get().init(roomId)
                                .endTalk(
                                    currentUserId.toString(),
                                    object : JsonCallback<AppResponseBody<Any>>() {
                                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                            // This toast uses the top activity as its context, and
                                            // any exception thrown by the cast or the toast is
                                            // caught and dropped.
                                            try {
                                                ToastUtils.showToast(
                                                    (ActivityUtils.getTopActivity() as Context),
                                                    "设置下麦成功"
                                                )
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }
                                )
                        }
                    }
                }
                // The rows are refilled in place so the adapter's list and chatUserList stay one
                // object.
                chatUserList.clear()
                chatUserList.addAll(mList)
                if (userChatAdapter != null) {
                    userChatAdapter!!.setNewData(chatUserList)
                }
                userChatAdapter?.notifyDataSetChanged()
            }
            R.id.tip3 -> {
                val currentUser = chatUserList[currentPosition]
                val mList: MutableList<RoomUserList> = java.util.ArrayList()
                for (list in chatUserList) {
                    if (list.userId != currentUser.userId) {
                        mList.add(list)
                    } else {
                        // Same pattern as tip2: the new forbidChat value picks forbidChat when
                        // true and allowChat when false.
                        currentUser.forbidChat = !currentUser.forbidChat
                        mList.add(currentUser)
                        if (currentUser.forbidChat) { //禁止聊天
                            LiveTeacherModel.get().init(roomId)
                                .forbidChat(
                                    currentUser.userId.toString(),
                                    object : JsonCallback<AppResponseBody<Any>>() {
                                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                            ToastUtils.showToast(context, "设置禁止聊天成功")
                                        }
                                    }
                                )
                        } else { //允许聊天
                            LiveTeacherModel.get().init(roomId)
                                .allowChat(currentUser.userId.toString(),
                                    object : JsonCallback<AppResponseBody<Any>>() {
                                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                            ToastUtils.showToast(context, "设置允许聊天成功")
                                        }
                                    })
                        }
                    }
                }
                chatUserList.clear()
                chatUserList.addAll(mList)
                if (userChatAdapter != null) {
                    userChatAdapter!!.setNewData(chatUserList)
                }
                userChatAdapter?.notifyDataSetChanged()
            }
            R.id.tip4 -> {
                // The list is not changed here; the kicked user drops out of the rows only on the
                // next fetch.
                LiveTeacherModel.get().init(roomId)
                    .kickOutUser(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                            ToastUtils.showToast(context, "踢出房间成功")
                        }
                    })
            }
        }
        // Runs after every branch, including taps on views whose ids match no branch.
        mBubbleDialog?.dismiss()
    }

    /**
     * Stores roomId before fetching, so later focus or search fetches reuse it. The rows are
     * filtered through reloadData, so the count and the cache hold only the rows that match the
     * search.
     */
    fun loadData(roomId: Int) {
        this.roomId = roomId
        // Creates a fresh model instance here, while the popup actions use LiveTeacherModel.get().
        LiveTeacherModel().init(roomId).getOnlineUserList { result: List<RoomUserList>? ->
            reloadData(result)
            findViewById<TextView>(R.id.tv_user_num).text = chatUserList.size.toString()
            MmkvHelper.getInstance().putObject("USER_ROOM_LIST" + roomId, chatUserList)
        }
    }

    /**
     * An empty list returns early and keeps the current rows; unlike the other paths, this one
     * does not write the cache.
     */
    fun loadData(content: List<RoomUserList>) {
        if (content.isEmpty())
            return
        reloadData(content)
        findViewById<TextView>(R.id.tv_user_num).text = chatUserList.size.toString()
    }

    private fun initData(context: Context) {

        findViewById<RecyclerView>(R.id.rv_chat_user_list).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_chat_user_list).addItemDecoration(
            RecyclerItemDecoration(
                0, 0, 0, 0, Color.parseColor("#F2F2F2"), 1, 0
            )
        )
        // The adapter is given chatUserList itself, which is why later updates change its contents
        // rather than replacing it.
        userChatAdapter = UserChatAdapter(R.layout.item_chat_layout, chatUserList)
        findViewById<RecyclerView>(R.id.rv_chat_user_list).adapter = userChatAdapter

        // Inflated without a parent because it becomes the popup's content view; this view is the
        // click listener for all four actions.
        val view1 = LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)
        view1.findViewById<TextView>(R.id.tip1).setOnClickListener(this)
        view1.findViewById<TextView>(R.id.tip2).setOnClickListener(this)
        view1.findViewById<TextView>(R.id.tip3).setOnClickListener(this)
        view1.findViewById<TextView>(R.id.tip4).setOnClickListener(this)
        val bubbleLayout = BubbleLayout(context)
        bubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 5F))
        bubbleLayout.setLookLength(0)
        bubbleLayout.setLookWidth(0)
        //构建对话框
        mBubbleDialog = BubbleDialog(context).setBubbleLayout(bubbleLayout)
            .addContentView(view1)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(Auto.UP_AND_DOWN)
        // Cancelling the popup clears the row highlight; -1 matches no adapter position.
        mBubbleDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface) {
                if (userChatAdapter != null) {
                    userChatAdapter?.setSelectedPosition(-1)
                    userChatAdapter?.notifyDataSetChanged()
                }
            }

        })
        //列表项点击事件
        userChatAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adaoter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {

            }
        })
        // 搜索
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every text change refetches the whole room list; the filtering itself happens in
            // reloadData.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                doSearch(s.toString())
            }

            // The text must be stored before loadData, because reloadData reads searchBody when
            // the fetch result arrives.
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

    private fun reloadData(result: List<RoomUserList?>?) {
        // An empty or null result clears the rows and sets the count to "0". In the other branch
        // the count is left to the caller.
        if (result.isNullOrEmpty()) {
            chatUserList.clear()
            userChatAdapter?.setNewInstance(chatUserList)
            userChatAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_user_num).text = "0"
        } else {
            val mList: MutableList<RoomUserList> = java.util.ArrayList()
            // The match is a case-sensitive substring test. With searchBody "an", the names
            // "Anna", "Dan" and null keep only "Dan".
            if (!TextUtils.isEmpty(searchBody)) {
                for (list in result) {
                    // Rows with a null or empty name are skipped while filtering, and the !!
                    // requires that the result has no null elements.
                    val name: String = list!!.name ?: continue
                    if (TextUtils.isEmpty(name)) {
                        continue
                    }
                    if (name.contains(searchBody)) {
                        mList.add(list)
                    }
                }
            } else {
                mList.clear()
                // With no search text, every row is kept in its given order.
                mList.addAll(result as Collection<RoomUserList>)
            }
            chatUserList.clear()
            chatUserList.addAll(mList)
            userChatAdapter?.setNewInstance(chatUserList)
            userChatAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returning true takes every touch that reaches this view, so touches do not pass through to
     * views behind it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    class UserChatAdapter(layoutResId: Int, data: MutableList<RoomUserList>) :
        BaseQuickAdapter<RoomUserList, BaseViewHolder>(layoutResId, data) {
        /**
         * -5 matches no adapter position, so no row is highlighted until setSelectedPosition is
         * given a real index.
         */
        private var selectedPosition = -5
        override fun convert(helper: BaseViewHolder, chatUser: RoomUserList) {
            val clPar = helper.getView<ConstraintLayout>(R.id.cl_par)
            // Every row is bound with one of the two colours, so a reused holder never keeps an
            // old highlight.
            if (helper.adapterPosition == selectedPosition) {
                clPar?.setBackgroundColor(Color.parseColor("#F2F2F2"))
            } else {
                clPar?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            // Gender 2 shows the girl icon; 1 and any other value show the boy icon.
            when (chatUser.gender) {
                1 -> { //男生 默认显示
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
                }
                2 -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
                }
                else -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
                }
            }
            val showName = chatUser.name
            if (chatUser.handleBrush) {
                helper.setText(R.id.tv_custom, "(画笔已授权)")
            } else {
                helper.setText(R.id.tv_custom, "")
            }
            helper.setText(R.id.tv_user_name, showName)
            // The mic image is chosen only for talking users; for all other users the next line
            // hides it.
            if (chatUser.talking) {
                if (chatUser.soundOff)
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_close_mic)
                else
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_open_mic)
            }
            helper.setVisible(R.id.iv_mic, chatUser.talking)
            // The forbidden-chat icon follows forbidChat, which the tip3 action toggles.
            helper.setVisible(R.id.iv_chat_on_of, chatUser.forbidChat)
            // 举手显示, 举手和上麦不能同时显示
            if (chatUser.talking) {
                helper.setGone(R.id.iv_jushou, true)
            } else {
                helper.setVisible(R.id.iv_jushou, chatUser.raiseHand)
            }
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }
    }

    fun setDefaultSoundOff(soundOff: Boolean) {

    }


    /**
     * Lets the host react once the tip1 action has opened the comment dialog.
     */
    interface VideoUserCallback {
        fun commentCallback()
    }
}
