/*
 * onCreate reads the conversation from the intent, wires the list and the send button, and calls
 * load. load fetches the latest history of a group or one-to-one chat, marks it read without
 * waiting, and replaces the shared messages list on the UI thread. send gives the text to the C2C
 * chat kit and, on success, clears the box and calls load again. A sent message therefore appears
 * only once the server's history includes it.
 */
package com.sellelio.contact.chat

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.views.CommonToolbar
import com.sellelio.contact.R
import com.sellelio.contact.base.MyBaseActivity
import com.sellelio.contact.menu.TranslateFriendsActivity
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 * A conversation with a friend or a group, as the "chatInfo" extra names it: its text messages,
 * oldest first, and a box to send one; loading them marks the conversation read. A long press on a message forwards it (TranslateFriendsActivity,
 * which takes its text as "msgText").
 */
class ChatActivity : MyBaseActivity() {
    private lateinit var chatInfo: ChatInfo
    private val messages = ArrayList<V2TIMMessage>()
    /**
     * The adapter shares the messages list, so load edits that list and then notifies the adapter.
     */
    private val adapter = object : BaseQuickAdapter<V2TIMMessage, BaseViewHolder>(R.layout.item_history_layout, messages) {
        override fun convert(holder: BaseViewHolder, item: V2TIMMessage) {
            holder.setText(R.id.tv_name, item.nickName.ifEmpty { item.sender })
            // textElem is read without a check because load keeps only text messages.
            holder.setText(R.id.tv_msg, item.textElem.text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_chat_activity)
        // The extra is required: without it the cast throws and the screen cannot start.
        chatInfo = intent.getSerializableExtra("chatInfo") as ChatInfo
        findViewById<CommonToolbar>(R.id.toolbar).title = chatInfo.chatName
        val list = findViewById<RecyclerView>(R.id.rv_messages)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // position indexes messages directly because the adapter holds the same list. Returning
        // true consumes the long press.
        adapter.setOnItemLongClickListener { _, _, position ->
            startActivity(Intent(this, TranslateFriendsActivity::class.java).putExtra("msgText", messages[position].textElem.text))
            true
        }
        findViewById<android.view.View>(R.id.btn_send).setOnClickListener { send() }
        load()
    }

    private fun send() {
        val input = findViewById<EditText>(R.id.et_message)
        val text = input.text.toString()
        if (TextUtils.isEmpty(text)) return
        // sendMessage takes no receiver, so the kit is given this conversation first.
        C2CChatManagerKit.getInstance().setCurrentChatInfo(chatInfo)
        C2CChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(text), false, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                runOnUiThread {
                    input.setText("")
                    load()
                }
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                // On failure the text stays in the box, since only success clears it.
                ToastUtil.toastErrorMessage(errCode)
            }
        })
    }

    private fun load() {
        val callback = object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) {
                runOnUiThread {
                    messages.clear()
                    // Reversing puts the oldest first: a result [m3, m2, m1] becomes [m1, m2, m3].
                    // Non-text messages are then dropped, so fewer than 100 can show.
                    messages.addAll(t.reversed().filter { it.elemType == TIMElemType.Text.value() })
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtil.toastErrorMessage(code)
            }
        }
        // The read mark's result is ignored either way.
        val read = object : V2TIMCallback {
            override fun onSuccess() {}

            override fun onError(code: Int, desc: String?) {}
        }
        // A group conversation uses the group calls; every other type is treated as one-to-one.
        if (chatInfo.type == V2TIMConversation.V2TIM_GROUP) {
            // 100 caps how many messages are fetched per load.
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.id, 100, null, callback)
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.id, read)
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.id, 100, null, callback)
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.id, read)
        }
    }
}
