/*
 * Lets the user pick contacts from a list and sends the text given at creation to each picked
 * contact as a one-to-one message, then closes the host activity. The picks live in mMembers,
 * which init seeds with the signed-in user at index 0, so every count on the confirm button is the
 * list size minus one. The list's selection listener and the select-all toggle both rewrite
 * mMembers and keep the confirm button and toggle label in step with it, while the search view
 * only filters the list. sendToMember sends an already built message, with offline-push data,
 * straight through the messaging manager.
 */
package com.sellelio.contact.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sellelio.base.view.TopSearchView
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.contact.R
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class SelectedContactFragment : Fragment() {
    private var isReset = false

    private var isAll = false

    /**
     * True when every row of the list is picked; the selection listener sets it by comparing the
     * adapter count with the picked count, and the select-all toggle flips it.
     */
    var isSelectAll = false

    /**
     * Picked recipients, with account holding the contact id and nameCard the nickname when there
     * is one; entry 0 is the signed-in user added by init, and it is filtered out when sending.
     */
    lateinit var mMembers: ArrayList<GroupMemberInfo>

    /**
     * Text to forward, read from the "msg" argument in onCreate; it stays null if that argument is
     * missing.
     */
    private var msg: String? = null

    init {
        mMembers = ArrayList()
    }

    companion object {
        /**
         * Puts the text in the arguments bundle rather than a field, so it comes back with the
         * arguments when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(msgStr: String): SelectedContactFragment {
            val fragment = SelectedContactFragment()
            val bundle = Bundle()
            bundle.putString("msg", msgStr)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            msg = arguments?.getString("msg")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_selected_contact, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wiring happens here because init relies on requireView, which only succeeds once
        // onCreateView has returned the view.
        init()
    }

    /**
     * Seeds mMembers with the signed-in user, then wires the contact list's selection listener,
     * the search box, the confirm button that sends, and the select-all toggle. memberInfo is
     * captured by the toggle handler so the same self entry is put back after each reset.
     */
    private fun init() {
        val memberInfo = GroupMemberInfo()
        memberInfo.account = V2TIMManager.getInstance().loginUser
        mMembers.add(0, memberInfo)

        requireView().findViewById<ContactListView>(R.id.mContactListView)?.apply {
            loadDataSource(6)
            setOnSelectChangeListener(object : ContactListView.OnSelectChangedListener {
                override fun onSelectChanged(contact: ContactItemBean, selected: Boolean) {
                    // runOnUiThread runs the block at once on the main thread or posts it there
                    // otherwise, so these updates run on the same thread as the click handlers
                    // that also change mMembers.
                    requireActivity().runOnUiThread {
                        if (selected) {
                            // A newly checked contact is appended; its nickname is copied only
                            // when non-empty, otherwise nameCard keeps its default.
                            val member = GroupMemberInfo()
                            member.account = contact.id
                            val nickName = contact.nickname
                            if (!TextUtils.isEmpty(nickName)) {
                                member.nameCard = nickName
                            }
                            mMembers.add(member)
                        } else {
                            // Walks backwards so removeAt does not shift entries not yet visited,
                            // and removes every entry with this id, so repeated entries for one
                            // contact all go.
                            for (i in mMembers.size - 1 downTo 0) {
                                val member = mMembers[i]
                                val userID = member.account
                                if (userID == contact.id) {
                                    mMembers.removeAt(i)
                                }
                            }
                        }
                        // The count leaves out the self entry: self plus two contacts gives size
                        // 3, an enabled button and a count of 2; with only self left the button is
                        // disabled and shows no count.
                        if (mMembers.size > 1) {
                            requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)
                                .setCanClickable(true)
                            requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)
                                ?.setConfirmText("确认(${mMembers.size - 1})")
                        } else {
                            requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)
                                .setCanClickable(false)
                            requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)
                                ?.setConfirmText("确认")
                        }

                        val contactListView =
                            requireView().findViewById<ContactListView>(R.id.mContactListView)
                        // With 5 rows in the adapter and 5 contacts picked (size 6), the label
                        // switches to the cancel-all text and isSelectAll becomes true; any other
                        // count resets both.
                        if (contactListView.adapter.itemCount == (mMembers.size - 1)) {
                            requireView().findViewById<TextView>(R.id.cancel)
                                .text = "取消全选"
                            isSelectAll = true
                        } else {
                            requireView().findViewById<TextView>(R.id.cancel)
                                .text = "全选"
                            isSelectAll = false
                        }
                    }
                }
            })
        }

        requireView().findViewById<TopSearchView>(R.id.searchView)?.apply {
            isShowClearView(true)
            setSearchCallback(object : TopSearchView.SearchCallback {
                override fun callback(data: String?) {
                    // Passes the typed text straight to the list, which does the filtering; the
                    // text may be null.
                    requireView().findViewById<ContactListView>(R.id.mContactListView)?.searchView(
                        data
                    )
                }

            })
        }

        requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)?.apply {
            setConfirmButtonCallback(object : CommonConfirmButton.ConfirmButtonCallback {
                override fun callback() {
                    // The self entry is dropped by comparing with the current login, so only
                    // picked contacts get the message.
                    mMembers.filter { it.account != V2TIMManager.getInstance().loginUser }
                        .forEach { member ->
                            val chatManagerKit = C2CChatManagerKit.getInstance()
                            val chatInfo = ChatInfo().apply {
                                type = V2TIMConversation.V2TIM_C2C
                                chatName = member.nameCard
                                id = member.account
                            }
                            chatManagerKit.setCurrentChatInfo(chatInfo)
                            // A new text message is built from msg for each member, and the
                            // callback only logs the outcome.
                            chatManagerKit.sendMessage(
                                MessageInfoUtil.buildTextMessage(msg),
                                true, object : IUIKitCallBack {
                                    override fun onSuccess(data: Any?) {
                                        LogUtils.e(data)
                                    }

                                    override fun onError(
                                        module: String,
                                        errCode: Int,
                                        errMsg: String,
                                    ) {
                                        LogUtils.e(errCode, errMsg)
                                    }
                                })
                        }
                    // Finishing happens straight after the sends are started, without waiting for
                    // any callback.
                    activity?.finish()
                }
            })
        }

        requireView().findViewById<TextView>(R.id.cancel)?.apply {
            setOnClickListener {
                // Every press rebuilds mMembers from just the self entry, then refills it only if
                // the toggle ends up selected.
                mMembers.clear()
                mMembers.add(0,memberInfo)
                isAll = true
                isReset = false
                // The label shows what the next press will do, so it is chosen from the state
                // before the flip; when leaving the selected state the list is also unchecked via
                // selectAll(false).
                if(!isSelectAll){
                    requireView().findViewById<TextView>(R.id.cancel).text = "取消全选"
                }else{
                    requireView().findViewById<TextView>(R.id.cancel).text = "全选"
                    requireView().findViewById<ContactListView>(R.id.mContactListView)?.selectAll(false)  //取消全选
                }
                isSelectAll = !isSelectAll

                // selectAll returns the contacts it selected, and that list drives both the button
                // count and the new entries: four contacts returned gives an enabled button
                // counting 4 and mMembers of self plus those four.
                val selfIDs = requireView().findViewById<ContactListView>(R.id.mContactListView)?.selectAll(isSelectAll)
                if(isSelectAll){
                    val size = selfIDs?.size ?: 0
                    if(size > 0){
                        requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(true)
                        requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmText("确认($size)")
                    }else{
                        requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(false)
                        requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmText("确认")
                    }
                    // Contacts whose id equals the self account are skipped so self is not added a
                    // second time after index 0.
                    selfIDs?.filter { it.id != memberInfo.account }?.forEach { contactItemBean->
                        val member = GroupMemberInfo()
                        member.account = contactItemBean.id
                        val nickName = contactItemBean.nickname
                        if (!TextUtils.isEmpty(nickName)) {
                            member.nameCard = nickName
                        }
                        mMembers.add(member)
                    }
                }else{
                    // When the toggle ends deselected, the button is disabled and mMembers holds
                    // only self.
                    requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(false)
                    requireView().findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmText("确认")
                }
            }
        }
    }

    /**
     * Sends a prepared message to one user or to a group: isGroup decides whether chatInfo.id goes
     * in as the receiver or chatInfo.groupId as the group, the other argument being null.
     */
    private fun sendToMember(
        chatInfo: ChatInfo,
        isGroup: Boolean,
        message: MessageInfo?,
    ) {
        // Returns early for a null message or one already marked as sending, so a message in
        // flight is not sent a second time.
        if (message == null || message.status == MessageInfo.MSG_STATUS_SENDING) {
            return
        }
        LogUtils.v(
            "ID:${message.getId()}",
            "DataPath:${message.getDataPath()}",
            "DataUri:${message.getDataUri()}",
            "MsgType:${message.getMsgType()}",
            "Status:${message.getStatus()}"
        )
        // Marks the local message as the user's own, already read, before it is sent.
        message.isSelf = true
        message.isRead = true
        message.isGroup = true
        message.fromUser = V2TIMManager.getInstance().loginUser

        val timMessage = message.timMessage

        // The offline push carries a small JSON object, turned into a string and then into UTF-8
        // bytes for the ext field.
        val json = JSONObject()
        try {
            json.put("extKey", "ext content")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val ext = json.toString()

        val offlinePushInfo = V2TIMOfflinePushInfo()
        offlinePushInfo.ext = ext.toByteArray()
        // For text messages the push description is the message text; other element types, or
        // empty text, leave desc unset.
        if (timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            val text = timMessage.textElem.text
            if (!TextUtils.isEmpty(text)) {
                offlinePushInfo.desc = text
            }
        }

        // Sent at default priority with the online-only flag false, so the message is not limited
        // to receivers who are online and the offline push info can apply.
        V2TIMManager.getMessageManager()
            .sendMessage(
                timMessage,
                if (isGroup) null else chatInfo.id,
                if (isGroup) chatInfo.groupId else null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false,
                offlinePushInfo,
                object : V2TIMSendCallback<V2TIMMessage?> {
                    override fun onProgress(progress: Int) {

                    }

                    override fun onError(code: Int, desc: String) {
                        // The outcome is written back to the message's status; a failure is also
                        // logged, and a success shows a long toast.
                        message.status = MessageInfo.MSG_STATUS_SEND_FAIL
                        LogUtils.e(code, desc)
                    }

                    override fun onSuccess(v2msg: V2TIMMessage?) {
                        message.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
                        ToastUtils.showLong("转发成功")
                    }

                })
    }
}
