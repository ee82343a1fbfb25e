/*
 * Shows the online users of a live room in a searchable list and gives a popup menu of per-user
 * actions: private chat, mic on or off, chat ban, kick and brush grant. loadData fetches the users
 * from the server. reloadData filters them by searchBody into chatUserList, which is the same list
 * instance the adapter displays, then updates the count label and caches the list in MMKV under
 * "USER_ROOM_LIST" plus roomId. Tapping a row stores currentPosition and shows the bubble menu,
 * and onClick then acts on the user at that position. Regaining window focus and every edit of the
 * search box trigger a reload.
 */
package com.sellelio.live.ui.course.view.custom.live

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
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
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.dialog.live.CommentsDialogFragment
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ToastUtils
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import java.util.ArrayList
import org.jetbrains.anko.backgroundColor

/**
 * A LinearLayout holding the search box, the user count and the RecyclerView of room users; it is
 * also the click listener for every item in the popup menu.
 */
class LiveVideoUserListView : LinearLayout, View.OnClickListener {
  var mBubbleDialog: BubbleDialog? = null

  var userChatAdapter: UserChatAdapter? = null
  /**
   * Set only by the row click listener; onClick indexes chatUserList with it, so a menu action
   * works only after a row has been tapped.
   */
  var currentPosition = -1
  /**
   * Each constructor assigns this before calling init, because initData builds the adapter over
   * this list. The list is only cleared and refilled afterwards, never replaced, so the adapter
   * keeps showing the same instance.
   */
  lateinit var chatUserList : MutableList<RoomUserList>
  /**
   * Stays -1 until loadData is first called; every server request and the cache key use this
   * value.
   */
  var roomId = -1

  var commontCallback: VideoUserCallback? = null
  /**
   * Substring filter applied in reloadData; an empty value keeps every user.
   */
  var searchBody = ""

  /**
   * The four constructors do the same thing: create the backing list, then inflate the layout and
   * wire it up.
   */
  constructor(context: Context) : super(context){
    chatUserList = ArrayList<RoomUserList>()
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    chatUserList = ArrayList<RoomUserList>()
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    chatUserList = ArrayList<RoomUserList>()
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    chatUserList = ArrayList<RoomUserList>()
    init(context)
  }

  /**
   * Returning true consumes every touch that reaches this view itself, so touches on its empty
   * areas never pass to views behind it.
   */
  override fun onTouchEvent(event: MotionEvent): Boolean {
    return true
  }

  fun init(context: Context) {
    LayoutInflater.from(context).inflate(R.layout.item_video_chat_user_list_view, this)
    initData(context)
  }

  /**
   * Refreshes the list whenever the window regains focus, using the last roomId stored by
   * loadData.
   */
  override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
    super.onWindowFocusChanged(hasWindowFocus)
    if (hasWindowFocus) {
      loadData(roomId)
    }
  }

  /**
   * The user, id and name are read before the switch, so currentPosition must be a valid index
   * into chatUserList. The bubble is dismissed after any branch.
   */
  override fun onClick(v: View?) {
    val user = chatUserList[currentPosition]
    val userId = user.userId
    val name = user.name
    when (v?.id) {
      R.id.tip1 -> {
        //跳转私聊
        CommentsDialogFragment.newInstance(userId, name, roomId)
          .show((ActivityUtils.getTopActivity() as AppCompatActivity).supportFragmentManager, "edit")
        // The listener is notified right after the private chat dialog is shown, not after
        // anything completes.
        if (commontCallback != null) {
          commontCallback?.commentCallback()
        }
      }
      // The talking flag is flipped locally before the request, and the new value picks the call.
      // For example, talking false becomes true, so requireTalk is sent, and on success a toast is
      // shown and the callback fires.
      R.id.tip2 -> {
        val target = chatUserList[currentPosition]
        val cacheList = mutableListOf<RoomUserList>()
        var targetId: Int
        // The row is matched by identity with the tapped entry, which has its talking flag
        // toggled.
        for (item in chatUserList) {
          if(item === target){
            targetId = target.userId
            target.talking = !target.talking
            cacheList.add(target)
            if (target.talking) {
              LiveTeacherModel.get()
                .init(roomId)
                .requireTalk(
                  targetId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                      ToastUtils.showToast(context, "设置上麦成功")
                      if(this@LiveVideoUserListView.commontCallback != null){
                        this@LiveVideoUserListView.commontCallback?.commentCallback()
                      }
                    }
                  })
            } else {
              LiveTeacherModel.get()
                .init(roomId)
                .endTalk(
                  targetId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                      try {
                        ToastUtils.showToast(ActivityUtils.getTopActivity() as Context, "设置下麦成功")
                      } catch (e: Exception) {
                      }
                    }
                  })
            }
          }else{
            cacheList.add(item)
          }
        }
        // cacheList holds the same objects in the same order, so clear and addAll leave the shared
        // list and the adapter pointing at one instance.
        chatUserList.clear()
        chatUserList.addAll(cacheList)
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
      }
      // Unlike tip2 and tip3, handleBrush is not changed locally. The current value decides
      // between revokeBrush and grantBrush, and loadData is called as soon as the request is
      // issued, not from its success callback.
      R.id.tip5 -> {
        //画笔
        val target = chatUserList[currentPosition]
        val cacheList = mutableListOf<RoomUserList>()
        var targetId: Int
        for (item in chatUserList) {
          if(item === target){
            targetId = target.userId
            cacheList.add(target)
            if (target.handleBrush) {
              LiveTeacherModel.get()
                .init(roomId)
                .revokeBrush(
                  targetId.toString(),
                  object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                      try {
                        ToastUtils.showToast(ActivityUtils.getTopActivity() as Context, "请求成功")
                      } catch (e: Exception) {
                      }
                    }
                  })
              loadData(roomId)
            } else {
              LiveTeacherModel.get()
                .init(roomId)
                .grantBrush(
                  targetId.toString(),
                  object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                      try {
                        ToastUtils.showToast(ActivityUtils.getTopActivity() as Context, "请求成功")
                      } catch (e: Exception) {
                      }
                    }
                  })
              loadData(roomId)
            }
          }else{
            cacheList.add(item)
          }
        }
        chatUserList.clear()
        chatUserList.addAll(cacheList)
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
      }
      // Flips forbidChat first, then sends forbidChat when it became true and allowChat when it
      // became false.
      R.id.tip3 -> {
        //禁言
        val target = chatUserList[currentPosition]
        val cacheList = mutableListOf<RoomUserList>()
        var targetId: Int
        for (item in chatUserList) {
          if(item === target){
            target.forbidChat = !target.forbidChat
            cacheList.add(target)
            targetId = target.userId
            if (target.forbidChat) {
              LiveTeacherModel.get()
                .init(roomId)
                .forbidChat(
                  targetId.toString(),
                  object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                      ToastUtils.showToast(context, "设置禁止聊天成功")
                    }
                  })
            } else {
              LiveTeacherModel.get()
                .init(roomId)
                .allowChat(
                  targetId.toString(),
                  object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                      ToastUtils.showToast(context, "设置允许聊天成功")
                    }
                  })
            }
          }else{
            cacheList.add(item)
          }
        }
        chatUserList.clear()
        chatUserList.addAll(cacheList)
        userChatAdapter?.setNewData(chatUserList)
        userChatAdapter?.notifyDataSetChanged()
      }
      // Uses the userId read at the top of onClick and leaves the local list unchanged.
      R.id.tip4 -> {
        LiveTeacherModel.get()
          .init(roomId)
          .kickOutUser(
            userId.toString(),
            object : JsonCallback<AppResponseBody<Any>>() {
              override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                ToastUtils.showToast(context, "踢出房间成功")
              }
            })
      }
    }
    mBubbleDialog?.dismiss()
  }

  /**
   * Binds one RoomUserList per row and highlights the row whose adapter position equals
   * selectedPosition.
   */
  class UserChatAdapter (layoutResId: Int, data: MutableList<RoomUserList>) : BaseQuickAdapter<RoomUserList, BaseViewHolder>(layoutResId, data) {
    /**
     * The starting value of -5, and the -1 set on cancel, match no adapter position, so no row is
     * highlighted.
     */
    private var selectedPosition = -5
    override fun convert(helper: BaseViewHolder, item: RoomUserList) {
      val card = helper.getView<ConstraintLayout>(R.id.cl_par)
      if (helper.adapterPosition == selectedPosition) {
        card.backgroundColor = Color.parseColor("#F2F2F2")
      } else {
        card.backgroundColor = Color.parseColor("#FFFFFF")
      }
      val gender: Int = item.gender
      val name: String = item.name
      // Gender 2 gets the girl icon; 1 and every other value get the boy icon.
      when (gender) {
        1 -> {
          helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
        }
        2 -> {
          helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
        }
        else -> {
          helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
        }
      }
      if(item.handleBrush){
        helper.setText(R.id.tv_custom,"(画笔已授权)")
      }else{
        helper.setText(R.id.tv_custom,"")
      }
      helper.setText(R.id.tv_user_name,name)
      // The mic image is changed only for talking users; for everyone else the icon is just hidden
      // on the next line.
      if(item.talking){
        if (item.soundOff) {
          helper.setImageResource(R.id.iv_mic, R.drawable.skin_close_mic)
        } else {
          helper.setImageResource(R.id.iv_mic, R.drawable.skin_open_mic)
        }
      }
      helper.setVisible(R.id.iv_mic,item.talking)
      helper.setVisible(R.id.iv_chat_on_of,item.forbidChat)
      // The raised-hand icon is always gone while the user is talking, and otherwise follows
      // raiseHand.
      if(item.talking){
        helper.setGone(R.id.iv_jushou,true)
      }else{
        helper.setVisible(R.id.iv_jushou, item.raiseHand)
      }
    }

    fun setSelectedPosition(position: Int) {
      selectedPosition = position
    }

  }

  /**
   * Stores roomId first so focus reloads, searches and menu actions reuse it. The result is posted
   * to the main looper before views are touched, then the filtered count and list are shown and
   * cached.
   */
  fun loadData(roomId: Int) {
    this.roomId = roomId
    LiveTeacherModel().init(roomId).getOnlineUserList { data ->
      Handler(Looper.getMainLooper()).post {
        reloadData(data)
        findViewById<TextView>(R.id.tv_user_num).text = "${chatUserList.size}"
        MmkvHelper.getInstance().putObject("USER_ROOM_LIST" + roomId, chatUserList)
      }
    }
  }

  /**
   * Null or empty input is handled on the calling thread: reloadData clears the list and sets the
   * count to "0", and nothing is written to the cache. Non-empty input is handled on the UI
   * thread, like loadData.
   */
  fun setNewData(data: List<RoomUserList>?) {
    if (data == null || data.isEmpty()) {
      reloadData(null)
    }else{
      ThreadUtils.runOnUiThread {
        reloadData(data)
        findViewById<TextView>(R.id.tv_user_num).text = "${chatUserList.size}"
        MmkvHelper.getInstance().putObject("USER_ROOM_LIST" + roomId, chatUserList)
      }
    }
  }
  @SuppressLint("ResourceAsColor")
  private fun initData(context: Context) {
    val userListView = findViewById<RecyclerView>(R.id.rv_chat_user_list)
    userListView.layoutManager = LinearLayoutManager(context)

    // Adds a #F2F2F2 divider decoration between rows.
    findViewById<RecyclerView>(R.id.rv_chat_user_list).addItemDecoration(
        RecyclerItemDecoration(
            0,
            0,
            0,
            0,
            Color.parseColor("#F2F2F2"),
            1,
            0
        )
    )
    // The adapter is built over chatUserList itself, which is why later updates refill that list
    // instead of assigning a new one.
    userChatAdapter = UserChatAdapter(R.layout.item_chat_layout, chatUserList)
    userListView.adapter = userChatAdapter
    // The menu content is inflated once and reused; its labels are rewritten for each tapped user.
    val inflate = LayoutInflater.from(context).inflate(R.layout.item_user_alive_tips, null)
    inflate.findViewById<TextView>(R.id.tip1).setOnClickListener(this)
    inflate.findViewById<TextView>(R.id.tip2).setOnClickListener(this)
    inflate.findViewById<TextView>(R.id.tip3).setOnClickListener(this)
    inflate.findViewById<TextView>(R.id.tip4).setOnClickListener(this)
    inflate.findViewById<TextView>(R.id.tip5).setOnClickListener(this)
    // A square bubble with no pointer: radius, look length and look width are all zero.
    val bubbleLayout = BubbleLayout(context)
    bubbleLayout.setBubbleColor(Color.parseColor("#7F7F7F"))
    bubbleLayout.setShadowColor(resources.getColor(R.color.transparent))
    bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 0f))
    bubbleLayout.setLookLength(0)
    bubbleLayout.setLookWidth(0)
    mBubbleDialog = BubbleDialog(context)
      .setBubbleLayout(bubbleLayout)
      .setBubbleContentView(inflate)
      .setTransParentBackground()
      .setRelativeOffset(20)
      .autoPosition(Auto.UP_AND_DOWN)
    // Cancelling the menu clears the row highlight.
    mBubbleDialog?.setOnCancelListener{
      userChatAdapter?.setSelectedPosition(-1)
      userChatAdapter?.notifyDataSetChanged()
    }
    // Sets currentPosition before showing the menu, which onClick relies on. Labels come from the
    // user's current flags, so each menu item offers the opposite action: a talking user sees the
    // end-talk label on tip2.
    userChatAdapter?.setOnItemClickListener { _, _, position ->
      currentPosition = position
      userChatAdapter?.setSelectedPosition(position)
      userChatAdapter?.notifyDataSetChanged()
      val user = chatUserList[position]
      //tip2上麦
      if (user.talking) {
        inflate.findViewById<TextView>(R.id.tip2).text = "下麦"
      } else {
        inflate.findViewById<TextView>(R.id.tip2).text = "上麦"
      }
      // tip3禁止聊天
      if (user.forbidChat) {
        inflate.findViewById<TextView>(R.id.tip3).text = "开启聊天"
      } else {
        inflate.findViewById<TextView>(R.id.tip3).text = "禁止聊天"
      }
      // tip5画笔
      if (user.handleBrush) {
        inflate.findViewById<TextView>(R.id.tip5).text = "取消授权"
      } else {
        inflate.findViewById<TextView>(R.id.tip5).text = "授权画笔"
      }
      mBubbleDialog?.setBubbleContentView(inflate)
      // The bubble is anchored to the search box, not to the tapped row, and auto-positioned above
      // or below it.
      mBubbleDialog?.setClickedView(findViewById<EditText>(R.id.search))
      mBubbleDialog?.show()
      // The bubble settings from initData are applied again after show.
      bubbleLayout.setBubbleColor(Color.parseColor("#7F7F7F"))
      bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 0f))
      bubbleLayout.setLookLength(0)
      bubbleLayout.setLookWidth(0)
      bubbleLayout.setLookLength(0)
      bubbleLayout.setLookWidth(0)
    }
    val edSearchView = findViewById<EditText>(R.id.search)
    // Each character typed stores the new query and fetches the whole list from the server again;
    // filtering happens locally in reloadData.
    edSearchView.addTextChangedListener(object : TextWatcher {

      fun doSearch(string: String) {
        searchBody = string
        loadData(roomId)
      }

      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
        doSearch(s.toString())
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })
  }

  /**
   * Registers the listener fired after opening a private chat and after a successful requireTalk.
   */
  fun setVideoUseListener(commontCallback: VideoUserCallback){
     this.commontCallback = commontCallback
  }


  interface VideoUserCallback{
    fun commentCallback()
  }

  /**
   * Null or empty data clears the list and sets the count to "0". Otherwise, when searchBody is
   * set, only users with a non-empty name containing it are kept, and the match is case-sensitive:
   * with "an", "Dan" is kept while "Ann" and "Bo" are dropped. With no search text, every user is
   * copied.
   */
  private fun reloadData(data: List<RoomUserList>?) {
    if (data == null || data.isEmpty()) {
      chatUserList.clear()
      userChatAdapter?.let {
        it.setNewInstance(chatUserList)
        it.notifyDataSetChanged()
      }
      findViewById<TextView>(R.id.tv_user_num).text = "0"
      return
    }
    var localList = mutableListOf<RoomUserList>()

    if (TextUtils.isEmpty(searchBody).not()) {
      data.forEach {
        val name = it.name
        if (name.isNullOrEmpty()) {

        } else {
          if (name.contains(searchBody)) {
            localList.add(it)
          }
        }
      }
    } else {
      localList.clear()
      localList.addAll(data)
    }

    // Refills the shared list in place so the adapter's reference stays valid.
    chatUserList.clear()
    chatUserList.addAll(localList)

    userChatAdapter?.let {
      it.setNewInstance(chatUserList)
      it.notifyDataSetChanged()
    }
  }


}
