/*
 * Hosts a live-room chat panel: a list of chat messages, a text box with a send button, and a
 * switch that mutes or unmutes chat for the whole room. Callers first pass the room id and mute
 * state to initRoomId, which loads past messages through LiveTeacherModel. After that, the
 * receiver overloads append live messages. Typed text goes out through the VideoChatCallback given
 * to setVideoChatCallback, and senMessage posts text to the server. Every list change refills
 * chatUserList in place, the same list the adapter was built on, and then refreshes the adapter.
 */
package com.sellelio.live.ui.course.view.custom.live

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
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
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.utils.DensityUtil
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import kotlinx.android.synthetic.main.item_video_chat_view.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class LiveVideoChatView : LinearLayout, View.OnClickListener {
    private var callback: VideoChatCallback? = null

    /**
     * isSelef is true when the sender id equals the current user's id, as the receiver overloads
     * compute it; loaded history always sets it false.
     */
    data class ChatBody(var uname: String, var body: String, var userId: Int, var isSelef: Boolean)

    var userChatAdapter: UserChatReviewAdapter? = null

    /**
     * This is the adapter's backing list, so updates clear and refill it rather than assigning a
     * new list.
     */
    var chatUserList: MutableList<ChatBody> = arrayListOf()
    var chatListTemp: MutableList<ChatBody> = arrayListOf()

    /**
     * Holds the last clicked row index; it is -1 until the first click.
     */
    var currentPosition: Int = -1

    class UserChatReviewAdapter(layoutResId: Int, data: MutableList<ChatBody>) :
        BaseQuickAdapter<ChatBody, BaseViewHolder>(layoutResId, data) {
        /**
         * The item click listener in init writes the last clicked row here; it starts at -5.
         */
        var selectedPosition: Int = -5
        /**
         * Wraps the name plus a colon in blue and the body in black, all in small text;
         * Html.fromHtml turns that markup into styled text for tv_body.
         */
        override fun convert(helper: BaseViewHolder, item: ChatBody) {
            val body = item.body
            val strbody =
                "<small><font color=\"#2f59fe\">${item.uname}:</font><font color=\"#000000\">${body}</font></small>"
            helper.setText(
               R.id.tv_body,
               Html.fromHtml(strbody)
            )
        }
    }

    interface VideoChatCallback {
        fun sendMsg(msg: String)
    }


    private fun connectMQTT() {
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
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
     * Returning true consumes any touch that no child view handled, so it does not pass on to
     * views behind this panel.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        //消耗掉所有Touch事件.
        return true
    }

    /**
     * Every constructor calls this. The layout is inflated into this view first, so the synthetic
     * ids btn_send, et_msg, rv_chat and ll_disable_chat resolve after that.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_video_chat_view, this)

        val tipView = LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)
        findViewById<RecyclerView>(R.id.rv_chat).layoutManager = LinearLayoutManager(context)
        userChatAdapter = UserChatReviewAdapter(
            R.layout.item_chat_layout_recommon,
            chatUserList
        )
        findViewById<RecyclerView>(R.id.rv_chat).adapter = userChatAdapter

        // Sets up a bubble with 5dp corners and a half-transparent fill and shadow around tipView,
        // placed above or below its anchor and shifted by -25.
        val bubbleLayout = BubbleLayout(context)
        bubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 5f))
        BubbleDialog(context)
            .setBubbleLayout(bubbleLayout)
            .addContentView(tipView)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(Auto.UP_AND_DOWN)

        userChatAdapter?.setOnItemClickListener { adapter, view, position ->
            currentPosition = position
            userChatAdapter?.selectedPosition = position
        }

        // The field is cleared after a non-empty send even when no callback is set, so the text is
        // then lost.
        btn_send.onClick {
            val contentText = et_msg.text     //获取编辑框内容
            if (!TextUtils.isEmpty(contentText)) {     //判断输入框是否为空
                callback?.sendMsg(contentText.toString())
                et_msg.setText("")
            }
        }

        // Returns true, consuming the send action, only for non-empty text. An empty field returns
        // false and leaves the action to default handling.
        et_msg.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val contentText = et_msg.text     //获取编辑框内容
                if (!TextUtils.isEmpty(contentText)) {     //判断输入框是否为空
                    if (callback != null) {
                        callback?.sendMsg(contentText.toString())
                        et_msg.setText("")
                    }
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        // The flag flips as soon as the request is sent, not after it succeeds. For example, with
        // the flag false, a tap asks for forbidChatAll and the flag becomes true even if the
        // server refuses.
        ll_disable_chat?.onClick {
            setForbidChatAll(!forbidChatAllFlag)
            forbidChatAllFlag = !forbidChatAllFlag
        }

    }

    /**
     * Stays -1 until initRoomId sets it; the server calls below use this value.
     */
    var roomId: Int = -1
    var forbidChatAllFlag: Boolean = false

    /**
     * Maps each server record to a ChatBody, replaces the whole list, and scrolls to the last row.
     * If the response has no content, the list is left as it was.
     */
    fun initChatMsg() {
        LiveTeacherModel.get().init(roomId).getChatMsg(object : JsonCallback<AppResponseBody<ChatMsgRep>>() {
            override fun onSuccess(response: Response<AppResponseBody<ChatMsgRep>>?) {
                response?.body()?.data?.content?.let {
                    val list = mutableListOf<ChatBody>()
                    for(x in it) {
                        list.add(ChatBody(
                            x.name,
                            x.message,
                            x.userId,
                            false
                        ))
                    }
                    chatUserList.clear()
                    chatUserList.addAll(list)
                    userChatAdapter?.setNewInstance(chatUserList)
                    userChatAdapter?.notifyDataSetChanged()
                    userChatAdapter?.itemCount?.let { it1 -> rv_chat?.scrollToPosition(it1 - 1) }
                }
            }
        })
    }

    /**
     * A null flag keeps the current mute state.
     */
    fun initRoomId(roomId: Int, forbidChatAllFlag: Boolean?) {
        this.roomId = roomId
        if (forbidChatAllFlag != null) {
            this.forbidChatAllFlag = forbidChatAllFlag
        }
        initChatMsg()
    }

    /**
     * true requests forbidChatAll and false requests allowChatAll. On code 200 each branch sets
     * the icon, label and colour to match. When muting fails, a dialog shows the server message on
     * the top activity. When unmuting fails, a dialog appears only for code 1006, and any other
     * code is ignored.
     */
    private fun setForbidChatAll(isTrue: Boolean) {
        if (isTrue) {
            LiveTeacherModel.get().init(roomId).forbidChatAll(object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                    if (response?.body()?.code == 200) {
                        ToastUtils.showShort("设置成功")
                        findViewById<ImageView>(R.id.iv_disable_chat).setImageResource(R.drawable.skin_disable_send1)
                        findViewById<TextView>(R.id.tv_disable_chat).setText("已禁言")
                        findViewById<TextView>(R.id.tv_disable_chat).setTextColor(resources.getColor(R.color.common_firebrick))
                    } else {
                        MessageDialog.show(ActivityUtils.getTopActivity() as AppCompatActivity, "提示",
                            response?.body()?.msg
                        )
                    }
                }
            })
        } else {
            LiveTeacherModel.get().init(roomId).allowChatAll(object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                    if (response?.body()?.code == 200) {
                        ToastUtils.showShort("设置成功")
                        findViewById<ImageView>(R.id.iv_disable_chat).setImageResource(R.drawable.skin_disable_send2)
                        findViewById<TextView>(R.id.tv_disable_chat).setText("禁言")
                        findViewById<TextView>(R.id.tv_disable_chat).setTextColor(resources.getColor(R.color.common_gray))
                    } else {
                        if (response?.body()?.code == 1006) {
                            MessageDialog.show(ActivityUtils.getTopActivity() as AppCompatActivity, "提示",
                                response?.body()?.msg
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Uses the roomId argument rather than the field. If the code is not 200, it shows the server
     * message, or the built-in text when there is none.
     */
    fun senMessage(roomId: Int, msg: String) {
        LiveTeacherModel.get().init(roomId).chatOnScreen(msg, object : JsonCallback<AppResponseBody<Any>>() {
            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                if (response?.body()?.code != 200) {
                    MyDialogUtils.showError(context, response?.body()?.msg ?: "你已被禁止聊天")
                }
            }
        })
    }

    /**
     * Appends the message and then drops the oldest entry when the size exceeds 10. For example,
     * 10 messages plus 1 gives 11, the first is removed, and 10 remain. Only one entry is removed
     * per call, so a longer loaded history shrinks by one per message.
     */
    fun receiver(sUidId: Int, fromUserId: Int, fromUserName: String, message: String) {
        var list = chatUserList.toMutableList()
        list.add(
            ChatBody(
                fromUserName,
                message,
                fromUserId,
                sUidId == fromUserId
            )
        )
        chatUserList.clear()
        chatUserList.addAll(list.toList())
        if (chatUserList.size > 10) {
            chatUserList.removeAt(0)
        }
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike the other overload, this one has no size cap and scrolls to the newest row. isSelef
     * compares chatMsg.mUserId with the sender id.
     */
    fun receiver(
        chatMsg: ChatMsg
    ) {
        val list = chatUserList.toMutableList()
        list.add(
            ChatBody(
            chatMsg.fromUserName,
            chatMsg.msg,
            chatMsg.fromUserId,
            chatMsg.mUserId == chatMsg.fromUserId
        )
        )
        chatUserList.clear()
        chatUserList.addAll(list.toList())
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
        userChatAdapter?.itemCount?.let { it1 -> rv_chat?.scrollToPosition(it1 - 1) }
    }


    /**
     * Mute toggling is done by the ll_disable_chat listener set in init, not by this method.
     */
    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.ll_disable_chat -> {

            }
        }
    }

    /**
     * Must be called before sending, or the send button and IME action have nowhere to deliver the
     * text.
     */
    fun setVideoChatCallback(callbacks: VideoChatCallback) {
        this.callback = callbacks
    }

}
