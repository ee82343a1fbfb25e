/*
 * Shows the chat panel under a live course video and passes typed messages to the owner through
 * VideoChatCallback. init inflates the layout, binds chatUserList to a UserChatReviewAdapter in a
 * RecyclerView, and wires the send button and the keyboard Send key. initRoomId stores the room
 * and loads its chat history from LiveTeacherModel, while the two receiver overloads append live
 * messages. Every update clears and refills chatUserList in place, so the adapter keeps the same
 * list instance. Each forbid/allow method calls setForbidChatAll, which toggles the
 * ll_disable_chat overlay, and senMessage also toggles that overlay based on the server's reply
 * code.
 */
package com.sellelio.live.ui.course.view.custom.play

import android.app.Application
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ServiceUtil
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import kotlinx.android.synthetic.main.item_play_video_chat_view.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PlayVideoChatView : LinearLayout, View.OnClickListener {
    /**
     * 公聊
     */
    var chatUserList: MutableList<ChatBody> = mutableListOf()
    var chatListTemp: MutableList<ChatBody> = mutableListOf()
    var userChatAdapter: UserChatReviewAdapter? = null
    /**
     * Index of the last tapped chat row, set by the item click listener; stays -1 until a row is
     * tapped.
     */
    var currentPosition = -1
    /**
     * Stays -1 until initRoomId sets it; initChatMsg sends whatever value it holds.
     */
    var roomId = -1//房间id
    /**
     * Set by initRoomId; the overlay itself is only changed through setForbidChatAll and
     * senMessage.
     */
    var forbidChatAllFlag = false//true表示禁言

    /**
     * Runs from every constructor; the layout must be inflated into this view first, because the
     * synthetic references such as rv_chat, et_msg and btn_send only resolve after that.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_play_video_chat_view, this)
        (ll_disable_chat as LinearLayout)?.setOnClickListener(this)
        val tipsView = LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)
        rv_chat.layoutManager = LinearLayoutManager(context)
        // The adapter gets chatUserList itself rather than a copy, which is why later updates
        // mutate that list in place.
        userChatAdapter =
                UserChatReviewAdapter(R.layout.item_chat_layout_recommon, chatUserList)
        rv_chat.adapter = userChatAdapter
        var bubbleLayout: BubbleLayout? = BubbleLayout(context)
        bubbleLayout?.let { bubbleLayout ->

            bubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
            bubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
            bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 5F))
            BubbleDialog(context)
                    .setBubbleLayout(bubbleLayout)
                    .addContentView(tipsView)
                    .setTransParentBackground()
                    .setRelativeOffset(-25)
                    .autoPosition(Auto.UP_AND_DOWN)

            // A tap records the row index here and passes it on to the adapter.
            userChatAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    currentPosition = i
                    userChatAdapter?.setSelectedPosition(i)
                }
            })
        }

        // Blank or null text does nothing; otherwise the text goes to the callback if one is set,
        // and the field is cleared in either case.
        btn_send.onClick {
            val msg = et_msg?.text ?: null
            if (TextUtils.isEmpty(msg)) {
            } else {
                callback?.sendMsg(msg.toString())
                et_msg?.setText("")
            }
        }

        ll_disable_chat?.setOnClickListener(this)
        //设置键盘回车键监听
        et_msg?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's Send action is handled; returning true tells the editor the
                // action was consumed, while false for empty text lets default handling run.
                // Unlike the button, the text is kept when no callback is set.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val msg = et_msg?.text ?: null
                    if (TextUtils.isEmpty(msg)) {
                        return false
                    } else {
                        if (callback != null) {
                            callback?.sendMsg(msg.toString())
                            et_msg?.setText("")
                        }
                        return true
                    }
                }
                return false
            }

        })

    }

    /**
     * isSelef is true when the sender id equals the local user id, as the receiver overloads
     * compute it; history entries always get false.
     */
    data class ChatBody(var uname: String, var body: String, var userId: Int, var isSelef: Boolean)

    class UserChatReviewAdapter(layoutResId: Int, data: MutableList<ChatBody>) :
            BaseQuickAdapter<ChatBody, BaseViewHolder>(layoutResId, data) {

        private var selectedPosition = -5//选中

        /**
         * Builds one "name:message" line as HTML and renders it with Html.fromHtml. Both parts go
         * through htmlEncode so markup in user text shows literally. Students get a different
         * style from other roles.
         */
        override fun convert(helper: BaseViewHolder, item: ChatBody) {
            var chatId = item.body
            var uname = item.uname

            if (MyMMkvUtils.isStudent) {
                var htmlStr: String =
                        "<span><font color=\"#F39800\" size=\"24px\">${TextUtils.htmlEncode(uname)}:</font><font color=\"#000000\" size=\"24px\">${TextUtils.htmlEncode(chatId)}</font></span>"
                helper.setText(
                        R.id.tv_body,
                        Html.fromHtml(htmlStr)
                )
            } else {
                var htmlStr: String =
                        "<small><font color=\"#2f59fe\">${TextUtils.htmlEncode(uname)}:</font><font color=\"#000000\">${TextUtils.htmlEncode(chatId)}</font></small>"
                helper.setText(
                        R.id.tv_body,
                        Html.fromHtml(htmlStr)
                )
            }
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }
    }

    /**返回事件*/
    interface VideoChatCallback {
        /**发送消息*/
        fun sendMsg(msg: String)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * Returning true consumes every touch that reaches this view, so it never passes through to
     * views underneath the panel.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    private var callback: VideoChatCallback? = null
    /**
     * Must be set before the user sends anything; until then the send paths have no one to hand
     * the text to.
     */
    fun setVideoChatCallback(callbacks: VideoChatCallback) {
        callback = callbacks
    }

    /**禁言公聊*/
    fun setForbidChat() {
        setForbidChatAll(true)
    }

    /**禁止聊天*/
    fun forbidChatAll() {
        setForbidChatAll(true)
    }

    /**允许聊天*/
    fun allowChat() {
        setForbidChatAll(false)
    }

    /**允许聊天*/
    fun allowChatAll() {
        setForbidChatAll(false)
    }

    /**
     * Sets the room before loading history, because initChatMsg reads roomId.
     */
    fun initRoomId(roomId: Int, forbidChatAllFlag: Boolean) {
        this.roomId = roomId
        this.forbidChatAllFlag = forbidChatAllFlag
        initChatMsg()
    }

    /**禁言状态显示*/
    fun setForbidChatAll(isTrue: Boolean) {
        if (isTrue) {
            ll_disable_chat?.visibility = View.VISIBLE
            iv_disable_chat?.setImageResource(R.drawable.skin_disable_send1)
            tv_disable_chat?.text = "已禁言"
            tv_disable_chat?.setTextColor(resources.getColor(R.color.common_firebrick))
        } else {
            ll_disable_chat?.visibility = View.GONE
        }
    }

    /**初始化历史记录*/
    fun initChatMsg() {
        // Requests history for roomId and maps each entry to a ChatBody. On success it replaces
        // the whole list and scrolls to the end. A null response or missing content leaves the
        // current list untouched.
        LiveTeacherModel.get().init(roomId)
                .getChatMsg(
                        object : JsonCallback<AppResponseBody<ChatMsgRep>>() {

                            override fun onSuccess(response: Response<AppResponseBody<ChatMsgRep>>?) {
                                response?.body()?.data?.content?.let { list ->
                                    var vodList: MutableList<ChatBody> = mutableListOf()
                                    list?.forEachIndexed { index, content ->
                                        vodList.add(
                                                ChatBody(
                                                        content.name,
                                                        content.message,
                                                        content.userId,
                                                        false
                                                )
                                        )
                                    }
                                    vodList?.let { vod ->
                                        chatUserList?.clear()
                                        chatUserList?.addAll(vod)
                                        userChatAdapter?.setNewInstance(chatUserList)
                                        userChatAdapter?.notifyDataSetChanged()
                                        userChatAdapter?.apply {
                                            // Scrolls to the newest entry; for example, 7 items
                                            // scroll to position 6.
                                            val positionLast = userChatAdapter!!.getItemCount()
                                            rv_chat?.scrollToPosition(positionLast - 1)
                                        }
                                    }

                                }
                            }
                        }
                )
    }

    /**
     * Posts msg to the given room. Reply code 200 hides the overlay; any other code shows it and
     * an error tip on the top activity, which must be an AppCompatActivity for the cast to
     * succeed.
     */
    fun senMessage(roomId: Int, msg: String) {
        LiveTeacherModel.get().init(roomId)
                .chatOnScreen(
                        msg,
                        object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                if (response?.body()?.code == 200) {
                                    ll_disable_chat?.visibility = View.GONE
                                } else {
                                    ll_disable_chat?.visibility = View.VISIBLE
                                    TipDialog.show(ActivityUtils.getTopActivity() as AppCompatActivity, "你已被禁止聊天", TipDialog.TYPE.ERROR)
                                }
                            }

                        }
                )
    }

    /**接受服务器消息*/
    fun receiver(sUidId: Int, fromUserId: Int, fromUserName: String, message: String) {
        // Copies the current list, appends the new message, then refills the shared list. The
        // isSelef flag compares the local id sUidId with the sender id.
        var chatBodyListTemp: MutableList<ChatBody> = ArrayList<ChatBody>(chatUserList)
        chatBodyListTemp.add(ChatBody(fromUserName, message, fromUserId, sUidId == fromUserId)) //本人消息是否显示做处理。
        chatUserList?.clear()

        chatUserList?.addAll(chatBodyListTemp)
        // At most one entry is removed per call: for example, 10 entries plus the new one make 11,
        // then trimming leaves 10.
        if (chatUserList.size > 10) chatUserList?.removeAt(0)//list中始终固定10个聊天记录
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
    }

    /**接受服务器消息*/
    fun receiver(chatMsg: ChatMsg) {
        val chatBodyListTemp = ArrayList<ChatBody>(chatUserList)
        // The !! operators throw NullPointerException if fromUserName or msg is null. Unlike the
        // other overload, no size cap is applied here, and the view scrolls to the newest row.
        chatBodyListTemp.add(ChatBody(chatMsg.fromUserName!!, chatMsg.msg!!, chatMsg.fromUserId, chatMsg.mUserId == chatMsg.fromUserId)) //本人消息是否显示做处理。
        chatUserList!!.apply {
            clear()
            addAll(chatBodyListTemp)
        }
        userChatAdapter?.setNewInstance(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
        userChatAdapter?.apply {
            val positionLast = userChatAdapter!!.getItemCount()
            rv_chat?.scrollToPosition(positionLast - 1)
        }
    }

    /**
     * Checks, through ServiceUtil and the application context, whether the service named by
     * MQTTService's class name is running.
     */
    private fun isServiceRunning(): Boolean {
        val app: Application = Utils.getApp()
        return ServiceUtil.isServiceWork(app, MQTTService::class.java.name)
    }

    private fun connectMQTT() {
    }

    fun forbidChatUi() {
    }

    /**
     * Passes the initial mute state straight to setForbidChatAll.
     */
    fun setDefaulforbidChatAll(forbidChatAll: Boolean) {
        setForbidChatAll(forbidChatAll)
    }


}
