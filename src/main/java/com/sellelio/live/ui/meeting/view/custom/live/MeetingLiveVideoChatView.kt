/*
 * A chat panel for a live meeting, built as a LinearLayout holding a message list, a text input
 * and an "all muted" toggle. Typed text goes out through the VideoChatCallback set with
 * setVideoChatCallback. Incoming messages come in through the two receiver overloads or
 * initChatMsg. All three refill chatUserList, the same list the adapter was built with, and then
 * refresh the RecyclerView. The toggle and initChatMsg send roomId to LiveTeacherMeetingModel, so
 * initRoomId should run before either.
 */
package com.sellelio.live.ui.meeting.view.custom.live

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.bean.meeting.ChatMsgRep
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.utils.DensityUtil
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import org.jetbrains.anko.sdk27.coroutines.onClick

class MeetingLiveVideoChatView : LinearLayout, View.OnClickListener {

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
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * Created in init around chatUserList. Every refresh later edits that same list instance in
     * place, so the adapter and this view always share one list.
     */
    var userChatAdapter: UserChatReviewAdapter? = null
    var chatUserList = mutableListOf<ChatBody>()
    var chatListTemp = mutableListOf<ChatBody>()


    /**
     * Stays -1 until initRoomId sets it. It is passed to LiveTeacherMeetingModel.init on every
     * request this view makes.
     */
    var roomId = -1

    /**
     * Holds the index of the last tapped row. It is copied to the adapter's selectedPosition,
     * which convert does not read.
     */
    var currentPosition = -1

    /**
     * Whether chat is currently muted for everyone. The toggle click reads it to choose between
     * the forbid and allow requests.
     */
    var forbidChatAllFlag = false


    fun init(context: Context) {
        // Inflates the panel layout with this view as parent and attaches it, so the findViewById
        // calls below search inside this view.
        LayoutInflater.from(context).inflate(R.layout.item_video_chat_view, this)
        // Inflated without a parent because it becomes the content of the bubble dialog built
        // below.
        val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)
        findViewById<RecyclerView>(R.id.rv_chat).layoutManager = LinearLayoutManager(context)
        userChatAdapter = UserChatReviewAdapter(R.layout.item_chat_layout_recommon, chatUserList)
        findViewById<RecyclerView>(R.id.rv_chat).adapter = userChatAdapter

        val bubbleLayout: BubbleLayout = BubbleLayout(context)
        bubbleLayout.bubbleColor = resources.getColor(R.color.transparent_50)
        bubbleLayout.shadowColor = resources.getColor(R.color.transparent_50)
        bubbleLayout.bubbleRadius = DensityUtil.dp2px(context, 5f)
        // Configures a bubble with a translucent colour and a 5dp corner radius. The dialog has a
        // transparent background, a -25 offset and may sit above or below its anchor.
        BubbleDialog(context)
            .setBubbleLayout(bubbleLayout)
            .addContentView(contentView)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(Auto.UP_AND_DOWN)
        userChatAdapter?.setOnItemClickListener { adapter, view, position ->
            currentPosition = position
            userChatAdapter?.selectedPosition = position
        }
        // Empty input is ignored. The box is cleared after a non-empty send even when no callback
        // is set, so that text is dropped.
        findViewById<TextView>(R.id.btn_send).onClick {
            val msg = findViewById<EditText>(R.id.et_msg).text
            if (!TextUtils.isEmpty(msg)) {
                callback?.run {
                    sendMsg(msg.toString())
                }
                findViewById<EditText>(R.id.et_msg).setText("")
            }
        }
        // Handles the keyboard's Send action. Unlike the button, it clears the box only inside the
        // callback block, so with no callback the text stays. It still returns true, which
        // consumes the action.
        findViewById<EditText>(R.id.et_msg)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        val msg = findViewById<EditText>(R.id.et_msg).text
                        if (!TextUtils.isEmpty(msg)) {
                            callback?.run {
                                sendMsg(msg.toString())
                                findViewById<EditText>(R.id.et_msg).setText("")
                            }
                            return true
                        }
                    }
                    return false
                }
            })
        // Sends the opposite of the current state, then flips the flag at once, whatever the
        // server later answers.
        findViewById<LinearLayout>(R.id.ll_disable_chat)?.onClick {
            setForbidChatAll(!forbidChatAllFlag)
            forbidChatAllFlag = !forbidChatAllFlag
        }
    }

    /**
     * A null flag keeps the current forbidChatAllFlag value. Only the room id is then replaced.
     */
    fun initRoomId(roomId: Int, forbidChatAllFlag: Boolean?) {
        this.roomId = roomId
        forbidChatAllFlag?.let {
            this.forbidChatAllFlag = forbidChatAllFlag
        }

    }

    /**
     * 开启或关闭全体禁言
     */
    private fun setForbidChatAll(isTrue: Boolean) {
        // The icon and label change only when the response code is 200. Any other code shows the
        // server message in a dialog on the top activity, which must be an AppCompatActivity or
        // the cast throws.
        if (isTrue) {
            LiveTeacherMeetingModel.get().init(roomId)
                .forbidChatAll(object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        if (response?.body()?.code == 200) {
                            ToastUtils.showShort("设置成功")
                            findViewById<ImageView>(R.id.iv_disable_chat).setImageResource(R.drawable.skin_disable_send1)
                            findViewById<TextView>(R.id.tv_disable_chat).text = "已禁言"
                            findViewById<TextView>(R.id.tv_disable_chat).setTextColor(
                                resources.getColor(R.color.common_firebrick)
                            )
                        } else {
                            MessageDialog.show(
                                ActivityUtils.getTopActivity() as AppCompatActivity, "提示",
                                response?.body()?.msg
                            )
                        }
                    }

                })
        } else {//允许聊天
            // Mirrors the forbid branch, restoring the normal icon, the "禁言" label and gray text
            // on success.
            LiveTeacherMeetingModel.get().init(roomId)
                .allowChatAll(object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        if (response?.body()?.code == 200) {//允许发言成功
                            ToastUtils.showShort("设置成功")
                            findViewById<ImageView>(R.id.iv_disable_chat).setImageResource(R.drawable.skin_disable_send2)
                            findViewById<TextView>(R.id.tv_disable_chat).text = "禁言"
                            findViewById<TextView>(R.id.tv_disable_chat).setTextColor(
                                resources.getColor(R.color.common_gray)
                            )
                        } else {
                            MessageDialog.show(
                                ActivityUtils.getTopActivity() as AppCompatActivity, "提示",
                                response?.body()?.msg
                            )
                        }
                    }

                })
        }
    }

    /**
     * 发送信息
     */
    fun senMessage(roomId: Int, msg: String) {
        // Nothing is added to the list here. A non-200 reply shows the server's msg, or the
        // built-in fallback text when msg is null.
        LiveTeacherMeetingModel.get().init(roomId).chatOnScreen(msg, object : JsonCallback<AppResponseBody<Any>>() {
            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                if (response?.body()?.code != 200) {
                    MyDialogUtils.showError(context, response?.body()?.msg ?: "你已被禁止聊天")
                }
            }

        })
    }


    /**
     * 接收发送的信息
     */
    fun receiver(
        sUidId: Int,
        fromUserId: Int,
        fromUserName: String,
        message: String
    ) {
        // Builds the new list on a copy, then clears and refills chatUserList. This keeps the
        // instance the adapter holds instead of swapping it for a new one.
        val tempList = chatUserList.toMutableList()
        // The message is marked as the user's own when sUidId equals the sender id.
        tempList.add(ChatBody(fromUserName, message, fromUserId, sUidId == fromUserId))
        chatUserList.clear()
        chatUserList.addAll(tempList)

        // Removes only one entry per call. Ten messages plus a new one gives eleven, then ten. A
        // list already longer than ten, from the other overload or initChatMsg, shrinks by just
        // one per call.
        if (chatUserList.size > 10) {//超过10条时删除第一条
            chatUserList.removeAt(0)
        }
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
    }

    /**
     * 接收发送的信息
     */
    fun receiver(chatMsg: ChatMsg) {
        // Unlike the overload above, this one applies no ten-message limit and scrolls to the
        // newest row.
        val tempList = chatUserList.toMutableList()
        tempList.add(
            ChatBody(
                chatMsg.fromUserName,
                chatMsg.msg,
                chatMsg.fromUserId,
                chatMsg.mUserId == chatMsg.fromUserId
            )
        )
        chatUserList.clear()
        chatUserList.addAll(tempList)

        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
        // Scrolls to itemCount - 1, the last row. Since a message was just added, the index is at
        // least 0.
        userChatAdapter?.itemCount?.let {
            findViewById<RecyclerView>(R.id.rv_chat)?.scrollToPosition(
                it - 1
            )
        }
    }


    /**
     * Returning true consumes every touch that reaches this view. Taps on empty areas of the panel
     * therefore never pass to the views beneath it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }


    /**
     * Implemented by the host, which decides how a typed message is actually sent.
     */
    interface VideoChatCallback {
        fun sendMsg(msg: String)
    }


    private var callback: VideoChatCallback? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_disable_chat -> {

            }
        }
    }


    fun setVideoChatCallback(callbacks: VideoChatCallback) {
        this.callback = callbacks
    }


    class UserChatReviewAdapter(layoutResId: Int, data: MutableList<ChatBody>) :
        BaseQuickAdapter<ChatBody, BaseViewHolder>(layoutResId, data) {

        /**
         * Starts at -5, so before any tap it matches no row index.
         */
        var selectedPosition = -5 //已选中的View
        override fun convert(helper: BaseViewHolder, item: ChatBody) {
            // Both name and body are HTML-escaped before Html.fromHtml. The user's text therefore
            // shows literally and cannot add markup. For example, "a<b" becomes "a&lt;b" and
            // renders as "a<b".
            val body = TextUtils.htmlEncode(item.body)

            // The sender name is shown in blue followed by a colon, and the message in black, both
            // in small text.
            val bodyText =
                "<small><font color=\"#2f59fe\">" + TextUtils.htmlEncode(item.uname) + ":</font><font color=\"#000000\">" + body + "</font></small>"
            //富文本
            helper.setText(R.id.tv_body, Html.fromHtml(bodyText))

        }

    }


    //接受信息
    fun initChatMsg() {
        // Replaces the whole list with the server's chat history. Every entry gets isSelef false,
        // and no ten-message limit is applied. When the body, data or content is null, the list is
        // left unchanged.
        LiveTeacherMeetingModel.get().init(roomId)
            .getChatMsg(object : JsonCallback<AppResponseBody<ChatMsgRep>>() {

                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(response: Response<AppResponseBody<ChatMsgRep>>?) {
                    response?.run {
                        body()?.data?.content?.run {
                            val list = mutableListOf<ChatBody>()
                            forEach {
                                list.add(ChatBody(it.name, it.message, it.userId, false))
                            }
                            // Empties and refills the shared list, then hands it back to the
                            // adapter with setNewInstance and a full redraw.
                            chatUserList?.clear()
                            chatUserList?.addAll(list)
                            userChatAdapter?.run {
                                setNewInstance(chatUserList)
                                notifyDataSetChanged()
                                itemCount?.let {
                                    findViewById<RecyclerView>(R.id.rv_chat)?.scrollToPosition(
                                        it - 1
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }


    private fun connectMQTT() {}


    /**
     * One chat row: sender name, message text, sender id, and whether the sender is the local
     * user.
     */
    data class ChatBody(
        var uname: String,
        var body: String,
        var userId: Int,
        var isSelef: Boolean
    )
}
