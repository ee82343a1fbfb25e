/*
 * Shows the signed-in user's joined groups of type "Public" and forwards a text message to the
 * group the user taps. The text comes in through fragment arguments from newInstance and is read
 * in onCreate. onActivityCreated wires the list, adapter and search box, and onResume reloads the
 * groups. Loading asks for each qualifying group's members and appends one row per group as each
 * answer arrives. contactItemBeanListTemp keeps every loaded row, contactItemBeanList is the
 * possibly filtered subset the adapter shows, and a tap hands a GroupInfo and a freshly built text
 * message to sendMessage.
 */
package com.sellelio.contact.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.base.view.TopSearchView
import com.sellelio.common.views.widget.MiniGroupHeadView
import com.sellelio.contact.R
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class SelectGroupFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(msgStr: String): SelectGroupFragment {
            val fragment = SelectGroupFragment()
            val bundle = Bundle()
            bundle.putString("msg", msgStr)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var rvGroupList: RecyclerView? = null
    var groupAdapter: GroupAdapter? = null
    /**
     * Backing list given to the adapter at construction. The filter and the loader clear and
     * refill this same object rather than replacing it.
     */
    val contactItemBeanList: MutableList<ContactItemBean> = ArrayList()
    /**
     * Full set of loaded rows. Search filters from it, and an empty query restores the displayed
     * list from it.
     */
    val contactItemBeanListTemp: MutableList<ContactItemBean> = ArrayList()
    /**
     * Stays null when no arguments were supplied.
     */
    private var msg: String? = null

    val TAG = SelectGroupFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            msg = this.arguments?.getString("msg")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_select_group, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init is skipped when no context is attached. It calls requireView, so it must run after
        // onCreateView has returned the inflated layout.
        context?.let { init(it) }
    }

    override fun onResume() {
        super.onResume()
        // The group list is rebuilt on every resume, not only on first display.
        loadGroupListData()
    }


    private fun init(context: Context) {
        rvGroupList = requireView().findViewById(R.id.rv_group_list)

        rvGroupList?.layoutManager = LinearLayoutManager(context)

        groupAdapter = GroupAdapter(R.layout.item_goup_search_layout, contactItemBeanList)
        rvGroupList?.adapter = groupAdapter

        groupAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Guards against a position that lies outside the displayed list.
                if (contactItemBeanList.size <= position) {
                    return
                }
                val model = contactItemBeanList[position]

                val chatInfo = GroupInfo()
                chatInfo.type = V2TIMConversation.V2TIM_GROUP
                // The display name falls back from remark to nickname to the group id. For
                // example, empty remark, nickname "Team", id "g1" gives "Team".
                var showName = model.id
                if (!TextUtils.isEmpty(model.remark)) {
                    showName = model.remark
                } else if (!TextUtils.isEmpty(model.nickname)) {
                    showName = model.nickname
                }
                chatInfo.chatName = showName
                // Both id and groupId get the group id. With isGroup true, sendMessage reads only
                // groupId.
                chatInfo.id = model.id
                chatInfo.groupId = model.id

                val info = MessageInfoUtil.buildTextMessage(msg)
                sendMessage(scene = chatInfo, true, info);
            }
        })

        val topSearchView: TopSearchView? = requireView().findViewById(R.id.searchView)
        // Case-sensitive substring match on remark only, so rows with an empty remark never match
        // a non-empty query. For example, "ab" matches remark "Lab". No match empties the display,
        // and an empty query shows every loaded row again.
        topSearchView?.setSearchCallback(object : TopSearchView.SearchCallback {
            override fun callback(text: String) {
                if (!TextUtils.isEmpty(text)) {
                    val list: MutableList<ContactItemBean> = ArrayList()
                    for (bean in contactItemBeanListTemp) {
                        val remark = bean.remark
                        if (!TextUtils.isEmpty(remark)) {
                            if (remark?.contains(text) == true) {
                                list.add(bean)
                            }
                        }
                    }
                    if (list.size > 0) {

                        // List and adapter changes are posted to the main thread before
                        // setNewInstance and notifyDataSetChanged redraw the rows.
                        ThreadUtils.runOnUiThread {
                            contactItemBeanList.clear()
                            contactItemBeanList.addAll(list)
                            groupAdapter?.setNewInstance(contactItemBeanList)
                            groupAdapter?.notifyDataSetChanged()
                        }
                    } else {

                        ThreadUtils.runOnUiThread {
                            contactItemBeanList.clear()
                            groupAdapter?.setNewInstance(contactItemBeanList)
                            groupAdapter?.notifyDataSetChanged()
                        }
                    }
                } else {
                    ThreadUtils.runOnUiThread {
                        contactItemBeanList.clear()
                        contactItemBeanList.addAll(contactItemBeanListTemp)
                        groupAdapter?.setNewInstance(contactItemBeanList)
                        groupAdapter?.notifyDataSetChanged()
                    }
                }

            }
        })
        topSearchView?.isShowClearView(true)
    }

    private fun loadGroupListData() {
        TUIKitLog.i(TAG, "loadGroupListData")
        // Both lists are cleared before the request so rows from an earlier resume are not kept
        // alongside the new ones.
        contactItemBeanList.clear()
        contactItemBeanListTemp.clear()
        V2TIMManager.getGroupManager().getJoinedGroupList(object :
            V2TIMValueCallback<List<V2TIMGroupInfo>> {
            override fun onSuccess(v2TIMGroupInfos: List<V2TIMGroupInfo>) {

                val mapList: MutableMap<String, V2TIMGroupInfo> = mutableMapOf()
                for (i in v2TIMGroupInfos.indices) {
                    val group = v2TIMGroupInfos[i]
                    // Only groups whose type string equals "Public" are listed. All other joined
                    // groups are skipped.
                    if ("Public" == group.groupType) {
                        val groupID = group.groupID
                        mapList.put(groupID, group)
                        // One member request per listed group. Rows are appended as each callback
                        // returns, so their order follows arrival, not the joined-group order.
                        V2TIMManager.getGroupManager().getGroupMemberList(groupID, 0, 0
                            , object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                                override fun onSuccess(result: V2TIMGroupMemberInfoResult) {
                                    val memberList: List<V2TIMGroupMemberFullInfo> =
                                        result.memberInfoList
                                    val groupItemLabels = mutableListOf<String>()
                                    if (memberList.size > 0) {
                                        val len = memberList.size
                                        // Takes at most the first four members. Each label uses
                                        // friendRemark, else nickName, else nameCard. A member
                                        // with all three empty adds nothing, so with six members
                                        // where the second has no names, three labels result.
                                        for (j in 0 until len) {
                                            if (j >= 4) {
                                                break
                                            }
                                            val full = memberList[j]
                                            if (!TextUtils.isEmpty(full.friendRemark)) {
                                                groupItemLabels.add(full.friendRemark)
                                            } else if (!TextUtils.isEmpty(full.nickName)) {
                                                groupItemLabels.add(full.nickName)
                                            } else if (!TextUtils.isEmpty(full.nameCard)) {
                                                groupItemLabels.add(full.nameCard)
                                            }
                                        }
                                    }
                                    val bean = ContactItemBean()
                                    // groupLabels is left untouched when no member produced a
                                    // label; the adapter then does not set head labels for that
                                    // row.
                                    if (groupItemLabels.size > 0) {
                                        bean.groupLabels = groupItemLabels
                                    }
                                    val contactItemBean = bean.covertTIMGroupBaseInfo(group)

                                    //增量添加数据
                                    val tempList: MutableList<ContactItemBean> =
                                        ArrayList(contactItemBeanListTemp)
                                    tempList.add(contactItemBean)
                                    ThreadUtils.runOnUiThread {
                                        contactItemBeanList.clear()
                                        contactItemBeanListTemp.clear()
                                        contactItemBeanList.addAll(tempList)
                                        contactItemBeanListTemp.addAll(tempList)
                                        groupAdapter?.setNewInstance(contactItemBeanList)
                                        groupAdapter?.notifyDataSetChanged()
                                    }
                                }

                                // On failure this group gets no row at all.
                                override fun onError(code: Int, desc: String) {

                                }

                            })
                    }
                }
            }

            override fun onError(code: Int, desc: String) {
                // Failure of the joined-group request logs the code and shows an error toast; the
                // cleared lists stay empty.
                TUIKitLog.e(TAG, "getGroupList err code = $code, desc = $desc")
                ToastUtil.toastErrorMessage(code)
            }
        })
    }


    /**
     * 转发消息到选中的群聊
     *
     * @param message 待发送消息
     */
    private fun sendMessage(
        scene: ChatInfo,
        isGroup: Boolean,
        message: MessageInfo?
    ) {
        // Does nothing for a null message or one already in the sending state.
        if (message == null) {
            return
        }

        if (message.status == MessageInfo.MSG_STATUS_SENDING) {
            return
        }

        LogUtils.v("ID:" + message.id, "DataPath:" + message.dataPath
            , "DataUri:" + message.dataUri, "MsgType:" + message.msgType, "Status:" + message.status)
        // Marks the message as sent by, and read by, the logged-in user and as a group message,
        // before taking its SDK message.
        message.isSelf = true
        message.isRead = true
        message.isGroup = true
        message.fromUser = V2TIMManager.getInstance().loginUser
        // Throws if the wrapper carries no SDK message.
        val v2TIMMessage = message.getTimMessage()!!

        val content = "ext content"
        // The offline push extension is the JSON object {"extKey":"ext content"} encoded as UTF-8
        // bytes.
        val jsonObject = JSONObject()

        try {
            jsonObject.put("extKey", content)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val ext: String = jsonObject.toString()
        val offlinePushInfo = V2TIMOfflinePushInfo()
        offlinePushInfo.ext = ext.toByteArray(Charsets.UTF_8);

        // A push description is set only for non-empty text elements; other element types keep the
        // default description.
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {

            val v2TIMTextElem = v2TIMMessage.textElem
            val text = v2TIMTextElem.text
            if (!TextUtils.isEmpty(text)) {
                val stringBuffer = java.lang.StringBuffer()
                if (!TextUtils.isEmpty(text)) {
                    // For text containing "create_room", the description is the fourth
                    // dash-separated piece, so "a-b-c-d" gives "d". With fewer than four pieces,
                    // the index error is caught and the full text is used.
                    if (text.contains("create_room")) {
                        try {
                            stringBuffer.append(text.split("-")[3])
                        } catch (e: Exception) {
                            stringBuffer.append(text)
                        }

                    } else {
                        stringBuffer.append(text)
                    }
                } else {
                    stringBuffer.append(text)
                }
                if (!TextUtils.isEmpty(stringBuffer)) {
                    offlinePushInfo.desc = stringBuffer.toString()
                }
            }
        }

        // Arguments follow the SDK's order: receiver user id, group id, priority 0, not
        // online-only, push info, callback. With isGroup true the user id is null and the group id
        // comes from scene.
        V2TIMManager.getMessageManager()
            .sendMessage(
                v2TIMMessage,
                if (isGroup) null else scene!!.id,
                if (isGroup) scene!!.groupId else null,
                0,
                false,
                offlinePushInfo,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onSuccess(v2msg: V2TIMMessage) {
                        // On success the status is updated, a toast is shown and the host activity
                        // is finished, closing the picker. If the fragment is detached from its
                        // activity, nothing is finished.
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        ToastUtils.showLong("转发成功")
                        activity?.finish()
                    }

                    override fun onError(code: Int, desc: String) {
                        // On failure the status is set to failed and the error is only logged, so
                        // the picker stays open for another attempt.
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        LogUtils.e(code, desc)
                    }

                    override fun onProgress(progress: Int) {

                    }
                }
            )
    }


    /**
     * Inner class, so it shares the fragment's scope; it is built over contactItemBeanList.
     */
    inner class GroupAdapter(layoutResId: Int, data: MutableList<ContactItemBean>) :
        BaseQuickAdapter<ContactItemBean, BaseViewHolder>(layoutResId, data) {

        /**
         * Head labels are set only when the row has labels, and the name text only when remark is
         * non-empty; otherwise the holder's views are left as they were.
         */
        override fun convert(holder: BaseViewHolder, item: ContactItemBean) {
            val headView = holder.getView<MiniGroupHeadView>(R.id.group_head)
            val labelList = item.groupLabels
            if (labelList != null && labelList.size > 0) {
                headView.setUserLabels(labelList)
            }

            var showName = item.remark
            if (!TextUtils.isEmpty(showName)) {
                holder.setText(R.id.tv_group_name, showName)
            }

        }
    }
}
