/*
 * Shows the text history of one group or one-to-one chat from the IM SDK, lets the user search it
 * by substring, and can clear it. onCreate reads the userId/groupId extras and wires the views.
 * onStart then calls getHistoryMsg, which fills allListData with messages newer than a clear time
 * kept in MMKV. The confirm button copies matches from allListData into listData, which is the
 * list MyAdapter shows. Clearing writes a new clear time under a key built from sessionId or
 * userId, the same key the loader reads, and then deletes the server conversation; sessionId is
 * only known after a fetch has returned messages.
 */
package com.tencent.kotlin

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.views.CommonToolbar
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.common.views.widget.MiniPersonalHeadView
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

class ChatHistoryActivity : WhiteBaseActivity(),  TextWatcher  {
	
	
	/**
	 * When non-empty, the screen works on this group; otherwise it uses userId as a one-to-one
	 * chat.
	 */
	var groupId :String?=null
	var userId :String?=null
	/**
	 * Filled from the first fetched message's groupID or userID. It stays null if no fetch has
	 * returned messages, and the clear action depends on it.
	 */
	var sessionId:String?=null
	private var conversionId: String? = null
	var adapter: MyAdapter? = null
	/**
	 * The same instance is handed to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private var listData: MutableList<V2TIMMessage> = ArrayList()
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		userId = intent.getStringExtra("userId")
		groupId = intent.getStringExtra("groupId")
		setContentView(R.layout.activity_chat_history)
		
		initView()
		initListener()
	}

	/**
	 * Loads on every onStart, so coming back to this screen re-reads history against the latest
	 * stored clear time.
	 */
	override fun onStart() {
		super.onStart()
		initData()
	}
	/**
	 * Every fetched message that passed the clear-time filter; searches read from here. It is
	 * replaced only when a fetch yields at least one message.
	 */
	private var allListData :MutableList<V2TIMMessage> = ArrayList()
	/**
	 * If both extras are present, the group wins.
	 */
	private fun initData() {
		if (!TextUtils.isEmpty(groupId)) {
			getHistoryMsg(groupId, true)
		} else {
			getHistoryMsg(userId, false)
		}
	
	}

	private fun initView() {
		// setText("") fires afterTextChanged, which also empties listData, so the clear icon
		// resets both the box and the results.
		findViewById<ImageView>(R.id.iv_clear)?.setOnClickListener {
			findViewById<EditText>(R.id.et_name)?.setText("")
			findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
			findViewById<CommonConfirmButton>(R.id.btn_confirm)?.visibility = View.VISIBLE
			findViewById<TextView>(R.id.tv_hint)?.visibility = View.VISIBLE
			findViewById<RecyclerView>(R.id.rv_history).visibility = View.GONE
		}

		// The activity is its own watcher; only afterTextChanged does anything.
		findViewById<EditText>(R.id.et_name).addTextChangedListener(this)
		
		//历史记录
		findViewById<RecyclerView>(R.id.rv_history).layoutManager = LinearLayoutManager(this)
		adapter = MyAdapter(R.layout.item_history_layout, listData)
		findViewById<RecyclerView>(R.id.rv_history).adapter = adapter
		adapter?.notifyDataSetChanged()
		
	}
	
	private fun initListener(){
		findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmButtonCallback(object : CommonConfirmButton.ConfirmButtonCallback{
			override fun callback() {
			runOnUiThread {
				val name = findViewById<EditText>(R.id.et_name)?.text.toString()
				if (TextUtils.isEmpty(name)) {
					return@runOnUiThread
					
					
				}
				// A case-sensitive substring match: "ab" matches "xaby" but not "AB". Messages
				// with no text element give null here and never match.
				val tempList: MutableList<V2TIMMessage> = ArrayList()
				for (any in allListData) {
					if (any?.textElem?.text?.contains(name) == true) {
						tempList.add(any)
					}
				}
				// Cleared first so results never pile up across searches. With no match the list
				// stays empty and the hint and button come back.
				listData.clear()
				if (tempList.isNotEmpty()) {
					listData.addAll(tempList)
					findViewById<CommonConfirmButton>(R.id.btn_confirm)?.visibility = View.GONE
					findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE
					findViewById<RecyclerView>(R.id.rv_history).visibility = View.VISIBLE

				} else {
					findViewById<CommonConfirmButton>(R.id.btn_confirm)?.visibility = View.VISIBLE
					findViewById<TextView>(R.id.tv_hint)?.visibility = View.VISIBLE
					findViewById<RecyclerView>(R.id.rv_history).visibility = View.GONE
				}
				
				adapter?.setNewInstance(listData)
				adapter?.notifyDataSetChanged()
			}
				
			}

		})
		//清空聊天记录
		findViewById<CommonToolbar>(R.id.toolbar)?.setRightTextCallback(object : CommonToolbar.RightTextCallback{
			override fun callback() {
				findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
				MessageDialog.show(
					this@ChatHistoryActivity,
					"提示",
					"确定清空聊天记录?"
				)
					.setOkButton("确认")
					.setCancelButton("取消")
					.setOnOkButtonClickListener(object : OnDialogButtonClickListener {
						override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {

							//转圈圈
							val customProgress = MyDialogUtils.showProgress(this@ChatHistoryActivity, "正在清空")
							// With no sessionId no key is written and nothing is deleted on the
							// server; only the local lists are emptied, after a one-second delay.
							if (TextUtils.isEmpty(sessionId)) {
								ThreadUtils.runOnUiThreadDelayed({
									customProgress.dismiss()
									ToastUtils.showLong("已清空记录")
									allListData.clear()
									listData.clear()
									baseDialog?.doDismiss()
								}, 1000)

								LogUtils.d("清空会话:", "会话ID为空")
								return true
							}
							// The SDK conversation ID is the type prefix plus the ID, e.g. groupId
							// "42" gives "group_42".
							conversionId = if (!TextUtils.isEmpty(groupId)) {
								"group_" + groupId
							} else {
								"c2c_" + userId
							}
							

							//记录清空时间
							if (!TextUtils.isEmpty(groupId)) {
								// The clear time is stored in seconds, the same unit as
								// message.timestamp, which the loader compares it with. For
								// groups, sessionId came from message.groupID, so the key matches
								// the one read in getHistoryMsg.
								val sbSessionMsgTimeContact = StringBuffer()
								sbSessionMsgTimeContact.append("SESSION_GROUP_TIME").append(sessionId) // 会话ID
								MmkvHelper.getInstance().putString(sbSessionMsgTimeContact.toString(), (System.currentTimeMillis() / 1000).toString())
								LogUtils.d("清空群组会话:", sbSessionMsgTimeContact.toString(), (System.currentTimeMillis() / 1000).toString())
							}else{
								val sbSessionMsgTime = StringBuffer()
								// The one-to-one key uses userId, matching the key the C2C loader
								// reads.
								sbSessionMsgTime.append("SESSION_TIME").append(userId) // 用户ID
								MmkvHelper.getInstance().putString(sbSessionMsgTime.toString(), (System.currentTimeMillis() / 1000).toString())
								LogUtils.d("清空好友会话:", sbSessionMsgTime.toString(), (System.currentTimeMillis() / 1000).toString())
							}

							// The local clear time is already saved before this call, so old
							// messages stay hidden on the next load even if deletion fails.
							V2TIMManager.getConversationManager()
								.deleteConversation(conversionId, object : V2TIMCallback {
									override fun onSuccess() {
										ThreadUtils.runOnUiThreadDelayed({
											customProgress.dismiss()
											ToastUtils.showLong("清聊天记录成功")
											baseDialog?.doDismiss()
											allListData.clear()
											listData.clear()
											adapter?.notifyDataSetChanged()
										}, 1000)
									}

									// The progress is dismissed on the UI thread, but the dialog
									// is dismissed straight from the SDK callback.
									override fun onError(errorCode: Int, errorMessage: String?) {
										runOnUiThread {
											customProgress.dismiss()
											ToastUtils.showLong("删除失败")
										}
										baseDialog?.doDismiss()
									}
								})
							return true
						}
					})
			}

		})
	}

	/**
	 * Non-empty text shows the clear icon and hides the old results until confirm is pressed.
	 * Empty text also drops the results.
	 */
	override fun afterTextChanged(s: Editable?) {
	if (!TextUtils.isEmpty(s?.toString())) {
		findViewById<ImageView>(R.id.iv_clear)?.visibility = View.VISIBLE
		findViewById<RecyclerView>(R.id.rv_history)?.visibility = View.GONE
		findViewById<CommonConfirmButton>(R.id.btn_confirm)?.visibility = View.VISIBLE
		
	}else{
		findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
		findViewById<RecyclerView>(R.id.rv_history)?.visibility = View.GONE
		findViewById<CommonConfirmButton>(R.id.btn_confirm)?.visibility = View.VISIBLE
		listData.clear()
		adapter?.setNewInstance(listData)
	}
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		
	}

	/**
	 * history
	 */
	private fun  getHistoryMsg(id: String?, isGroup: Boolean){
		// An empty id skips the fetch, so allListData keeps whatever it held.
		if (TextUtils.isEmpty(id)) {
			return
		}
		if (isGroup) {
			V2TIMManager.getMessageManager()
				.getGroupHistoryMessageList(id, 10000, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
					override fun onSuccess(msgList: List<V2TIMMessage>?) {
						val tempList: MutableList<V2TIMMessage> = ArrayList()
						if (msgList.isNullOrEmpty()) {
							return
						}
						for (message in msgList) {
							var messageTime = message.timestamp
							// Only the first message sets sessionId; later ones leave it alone.
							if (TextUtils.isEmpty(sessionId)) {
								sessionId = message.groupID
							}
							
							val key = "SESSION_GROUP_TIME" + message.groupID
							// The clear time is read again for each message, keyed by that
							// message's own group ID.
							val clearTime = MmkvHelper.getInstance().getString(key)
							
							//忽略已经清空的消息
							if (!TextUtils.isEmpty(clearTime)) {
								if (messageTime > clearTime.toLong()) {
									if (message.elemType == TIMElemType.Text.value()) {
										tempList.add(message)
									}
								} else {
									// Logs how many seconds before the clear time the dropped
									// message was sent, formatted by formatSecondsTo00.
									LogUtils.d("已过滤历史消息:" + DateTimeUtil.formatSecondsTo00((clearTime.toLong() - messageTime).toInt()))
								}
								
							} else {
								tempList.add(message)
							}
						}

						// Results stay hidden until a search runs. An empty filtered result leaves
						// allListData from an earlier load unchanged.
						if(tempList.isNotEmpty()){
							allListData.clear()
							allListData.addAll(tempList)
							findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE
							findViewById<RecyclerView>(R.id.rv_history)?.visibility = View.GONE
							LogUtils.d(tempList)
						}
					}

					override fun onError(code: Int, desc: String?) {
						LogUtils.e(code,desc)
					}
					
				})
			
		} else {
			// Only catches exceptions thrown while the request is started, not ones raised later
			// inside the callbacks.
			try {
				V2TIMManager.getMessageManager()
					.getC2CHistoryMessageList(id, 10000, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
						override fun onSuccess(msgList: List<V2TIMMessage>?) {
							val tempList: MutableList<V2TIMMessage> = ArrayList()
							if (msgList.isNullOrEmpty()){
								return
							}
							for (message in msgList) {
								var messageTime = message.timestamp
								if (TextUtils.isEmpty(sessionId)) {
									sessionId = message.userID
								}
								// The key uses the activity's userId, not message.userID, so it
								// matches what the clear action writes.
								val key = "SESSION_TIME" + userId
								val clearTime = MmkvHelper.getInstance().getString(key)
								
								if (!TextUtils.isEmpty(clearTime)) {
									if (messageTime > clearTime.toLong()) {
										if (message.elemType == TIMElemType.Text.value()) {
											tempList.add(message)
										}
									} else {
										LogUtils.d("已过滤历史消息:" + DateTimeUtil.formatSecondsTo00((clearTime.toLong() - messageTime).toInt()))
									}
									
								} else {
									tempList.add(message)
								}
							}

							if(tempList.isNotEmpty()){
								allListData.clear()
								allListData.addAll(tempList)
								findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE
								findViewById<RecyclerView>(R.id.rv_history)?.visibility = View.GONE
								LogUtils.d(tempList)
							}
						}
						
						// Failures are only logged; the list keeps its earlier contents.
						override fun onError(code: Int, desc: String?) {
							try {
								LogUtils.e(code, desc)
							}catch (e:Exception){
							
							}
						
						}
					
					})
			} catch (e: Exception) {
				try {
					LogUtils.e(e.message)
					
				}catch (e:Exception){
				
				}
				
				
			}
			
			
		}
		
	}
	
	
	/**
	 * 历史消息适配
	 */
	class MyAdapter(layoutResId: Int, data: MutableList<V2TIMMessage>?) :
		BaseQuickAdapter<V2TIMMessage, BaseViewHolder>(layoutResId, data) {
		/**
		 * The name comes from the first non-empty value among nickName, nameCard and friendRemark.
		 * If all three are empty, the name view and labels are not set.
		 */
		override fun convert(holder: BaseViewHolder, item: V2TIMMessage) {
			// 获取视图
			val headView = holder.getView<MiniPersonalHeadView>(R.id.head)
			if (!TextUtils.isEmpty(item.nickName)) {
				holder.setText(R.id.tv_name, item.nickName)
				headView.setUserLabels(item.nickName)
				
			}
			else if (!TextUtils.isEmpty(item.nameCard)) {
				holder.setText(R.id.tv_name, item.nameCard)
				headView.setUserLabels(item.nameCard)
				
			}
			else if (!TextUtils.isEmpty(item.friendRemark)) {
				holder.setText(R.id.tv_name, item.friendRemark)
				headView.setUserLabels(item.friendRemark)
				
			}
			holder.setText(R.id.tv_msg, item.textElem.text)
			// The timestamp is in seconds, so it is multiplied by 1000 to get the milliseconds
			// that getFriendlyTimeSpanByNow expects.
			val friendlyTime = TimeUtils.getFriendlyTimeSpanByNow((item.timestamp * 1000))
			holder.setText(R.id.tv_time, friendlyTime)
			
			
		}
	}
	
}
