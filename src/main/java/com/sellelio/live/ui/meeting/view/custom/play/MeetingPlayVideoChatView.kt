/*
 * A LinearLayout that shows a meeting chat panel: a list of chat lines, a text field with a send
 * button, and a banner shown while chat is forbidden. Typed text is not sent from here; it is
 * handed to the VideoChatCallback set through setVideoChatCallback. senMessage posts text for a
 * room and shows or hides the banner from the reply code. The receiver overloads append incoming
 * messages, and initChatMsg loads history for roomId, which initRoomId must set first or the
 * request uses -1. Every path rebuilds chatUserList, the list the adapter shares, and then
 * refreshes the view.
 */
package com.sellelio.live.ui.meeting.view.custom.play

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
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
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.chat.service.MQTTService
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.ChatMsg
import com.sellelio.live.bean.meeting.ChatMsgRep
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ServiceUtil
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import org.jetbrains.anko.sdk27.coroutines.onClick

class MeetingPlayVideoChatView : LinearLayout, View.OnClickListener {

    /**
     * Each constructor calls init, so the layout and listeners are set up whether the view is
     * built in code or inflated from XML with any style arguments.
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

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        init(context)
    }


    private var callback: VideoChatCallback? = null

    /**
     * Inflates item_play_video_chat_view with this view as root, so findViewById on this view
     * finds the children; the adapter, layout manager and listeners exist only after this runs.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_play_video_chat_view, this)

        findViewById<LinearLayout>(R.id.ll_disable_chat).setOnClickListener(this)
        val userTipsView = LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)

        findViewById<RecyclerView>(R.id.rv_chat).layoutManager =
            LinearLayoutManager(context)
        // The adapter is given chatUserList itself, not a copy, so later clear and addAll calls on
        // that list change what the adapter holds.
        userChatAdapter =
            UserChatReviewAdapter(R.layout.item_chat_layout_recommon, chatUserList)
        findViewById<RecyclerView>(R.id.rv_chat).adapter = userChatAdapter

        val bubbleLayout = BubbleLayout(context)
        bubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 5f))

        BubbleDialog(context)
            .setBubbleLayout(bubbleLayout)
            .addContentView(userTipsView)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(Auto.UP_AND_DOWN)

        // A tapped row's index is kept in currentPosition, which starts at -1 while no row has
        // been tapped, and is passed on to the adapter.
        userChatAdapter?.setOnItemClickListener(
            OnItemClickListener { adapter, view, position ->
                currentPosition = position
                userChatAdapter?.setSelectedPosition(position)
            })

        //发送信息
        findViewById<TextView>(R.id.btn_send).onClick {
            // Only non-empty text reaches the callback; the field is cleared whether or not a
            // callback is registered.
            val msg = findViewById<EditText>(R.id.et_msg)?.text
            if (!TextUtils.isEmpty(msg)) {
                if (callback != null) {
                    callback?.sendMsg(msg.toString())
                }
                findViewById<EditText>(R.id.et_msg)?.setText("")
            }
        }

        findViewById<LinearLayout>(R.id.ll_disable_chat)?.setOnClickListener(this)

        // Unlike the button, this clears the field only when a callback is set. Returning true
        // consumes the send action for non-empty text; false leaves other actions or empty text to
        // the system.
        findViewById<EditText>(R.id.et_msg).setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEND) {

                val msg = findViewById<EditText>(R.id.et_msg).text
                if (!TextUtils.isEmpty(msg)) {
                    if (callback != null) {
                        callback?.sendMsg(msg.toString())
                        findViewById<EditText>(R.id.et_msg).setText("")
                    }
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

    }

    var forbidChatAllFlag = false

    /**
     * The room id stored here is the one initChatMsg loads history for.
     */
    fun initRoomId(roomId: Int, forbidChatAllFlag: Boolean) {
        this.roomId = roomId
        this.forbidChatAllFlag = forbidChatAllFlag
    }

    /**
     * When true, the banner shows a muted icon and red "已禁言" text; when false it is set to GONE so
     * it takes no layout space.
     */
    fun setForbidChatAll(isTrue: Boolean) {

        if (isTrue) {

            findViewById<LinearLayout>(R.id.ll_disable_chat)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_disable_chat)?.setImageResource(R.drawable.skin_disable_send1)
            findViewById<TextView>(R.id.tv_disable_chat)?.text = "已禁言"
            findViewById<TextView>(R.id.tv_disable_chat)
                ?.setTextColor(resources.getColor(R.color.common_firebrick))

        } else {

            findViewById<LinearLayout>(R.id.ll_disable_chat)?.visibility = View.GONE

        }
    }

    /**
     * setForbidChat and forbidChatAll both show the banner, allowChat and allowChatAll both hide
     * it, and setDefaulforbidChatAll passes its flag straight through.
     */
    fun setForbidChat() {

        setForbidChatAll(true)

    }

    fun forbidChatAll() {

        setForbidChatAll(true)

    }

    fun allowChat() {
        setForbidChatAll(false)
    }

    fun allowChatAll() {
        setForbidChatAll(false)
    }

    fun setDefaulforbidChatAll(forbidChatAll: Boolean) {

        setForbidChatAll(forbidChatAll)
    }

    var userChatAdapter: UserChatReviewAdapter? = null
    var chatUserList: MutableList<ChatBody> = ArrayList()
    var chatListTemp: MutableList<ChatBody> = ArrayList()
    var currentPosition = -1
    var roomId = -1

    private fun connectMQTT() {

        return

    }

    /**
     * isSelef is true when the sender id equals the local user id given to receiver; history
     * entries from initChatMsg are always false.
     */
    data class ChatBody(var uname: String, var body: String, var userId: Int, var isSelef: Boolean)

    class UserChatReviewAdapter(layoutResId: Int, data: MutableList<ChatBody>?) :
        BaseQuickAdapter<ChatBody, BaseViewHolder>(layoutResId, data) {

        private var selectedPosition = -5// 选中的位置
        /**
         * isStudent is read once when the adapter is created, so the styling chosen in convert
         * follows the value at that moment.
         */
        private var isStudent = MyMMkvUtils.isStudent
        override fun convert(helper: BaseViewHolder, item: ChatBody) {

            // Escape chat text so it is shown literally instead of being parsed as markup
            val body = TextUtils.htmlEncode(item.body)
            val uname = TextUtils.htmlEncode(item.uname)

            // Students get an orange name and black text in 24px font tags; others get a blue name
            // and black text inside small. For example, uname "Ann" and body "hi" render as a
            // coloured "Ann:" followed by a black "hi".
            if (isStudent) {

                val s = "<span>" +
                        "<font color=\"" + "#F39800" + "\"" + " size=\"24px\">" + uname + ":</font>" +
                        "<font color=\"" + "#000000" + "\"" + " size=\"24px\">" + body + "</font>" +
                        "</span>"
                helper.setText(R.id.tv_body, Html.fromHtml(s))
            } else {

                val s = "<small>" +
                        "<font color=\"" + "#2f59fe" + "\">" + uname + ":</font>" +
                        "<font color=\"" + "#000000" + "\">" + body + "</font>" +
                        "</small>"
                helper.setText(R.id.tv_body, Html.fromHtml(s))
            }

        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ll_disable_chat -> {

            }

            else -> {


            }
        }

    }

    //直接实现接口，进行聊天相关的传输
    interface VideoChatCallback {
        fun sendMsg(msg: String)
    }

    /**
     * Only one callback is held; a second call replaces the first.
     */
    fun setVideoChatCallback(callbacks: VideoChatCallback) {
        callback = callbacks
    }

    /**
     * The reply code decides the banner: 200 hides it, while any other code or a null body shows
     * it and pops an error tip on the top activity, which is cast to AppCompatActivity. Only
     * onSuccess is overridden, so a failed request leaves the banner as it was.
     */
    fun senMessage(roomId: Int, msg: String) {

        LiveTeacherMeetingModel.get().init(roomId)
                .chatOnScreen(msg, object : JsonCallback<AppResponseBody<Any>>() {

                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {

                        var body = response?.body()
                        if (body != null && body.code == 200) {

                            //200 表示没有禁言
                            findViewById<LinearLayout>(R.id.ll_disable_chat)?.visibility = View.GONE

                        } else {

                            findViewById<LinearLayout>(R.id.ll_disable_chat)?.visibility = View.VISIBLE
                            // 提示禁言
                            TipDialog.show(
                                ActivityUtils.getTopActivity() as AppCompatActivity,
                                "你已被禁止聊天",
                                TipDialog.TYPE.ERROR
                            )

                        }
                    }

                })
    }

    /**
     * The current entries are copied into tempChat, the new one is appended, and the shared list
     * is cleared and refilled from the copy; with 2 entries shown, the list ends with 3. This
     * overload does not scroll.
     */
    fun receiver(sUidId: Int, fromUserId: Int, fromUserName: String, message: String) {

        val tempChat = mutableListOf<ChatBody>()
        tempChat.addAll(chatUserList)
        tempChat.add(ChatBody(fromUserName, message, fromUserId, sUidId == fromUserId))
        chatUserList?.clear()
        chatUserList?.addAll(tempChat)
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()

    }

    /**
     * Here the own-message flag compares chatMsg.mUserId with fromUserId, and after refreshing,
     * the list scrolls to the last row; with 3 items that is scrollToPosition(2).
     */
    fun receiver(chatMsg: ChatMsg) {


        val tempChat = mutableListOf<ChatBody>()
        tempChat.addAll(chatUserList)
        tempChat.add(
                ChatBody(
                        chatMsg.fromUserName,
                        chatMsg.msg,
                        chatMsg.fromUserId,
                        chatMsg.mUserId == chatMsg.fromUserId
                )
        )
        chatUserList?.clear()
        chatUserList?.addAll(tempChat)
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()

        //聊天数据，整个UI更新
        userChatAdapter?.itemCount?.let { count ->
            findViewById<RecyclerView>(R.id.rv_chat)?.scrollToPosition(count - 1)
        }

    }
    //触摸事件进行拦截
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true consumes every touch that reaches this view without being handled by a
        // child, so it does not pass to views behind the panel.
        return true
    }

    /**
     * The server history replaces the whole list rather than adding to it; if the body, data or
     * content is null the list is left unchanged. After refresh the list scrolls to the newest
     * entry.
     */
    fun initChatMsg() {

        LiveTeacherMeetingModel.get()
                .init(roomId)
                .getChatMsg(object : JsonCallback<AppResponseBody<ChatMsgRep>>() {
                    override fun onSuccess(response: Response<AppResponseBody<ChatMsgRep>>?) {
                        response?.body()?.data?.content?.let { contentList ->

                            val tempChat = ArrayList<ChatBody>()
                            contentList.forEach { content ->
                                tempChat.add(ChatBody(content.name, content.message, content.userId, false))
                            }
                            chatUserList?.clear()
                            chatUserList?.addAll(tempChat)
                            userChatAdapter?.setNewInstance(chatUserList)
                            userChatAdapter?.notifyDataSetChanged()

                            userChatAdapter?.itemCount?.let { count ->

                                findViewById<RecyclerView>(R.id.rv_chat)?.scrollToPosition(count - 1)
                            }

                        }

                    }
                })

    }

    /**
     * Checks by class name whether MQTTService is running, using the application context from
     * Utils.
     */
    private fun isServiceRunning(): Boolean {
        return ServiceUtil.isServiceWork(Utils.getApp(), MQTTService::class.java.name)
    }

    fun forbidChatUi() {

    }

}
