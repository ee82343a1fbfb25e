/*
 * Shows the online users of a live room in a searchable list and lets the host act on one user
 * through a bubble menu. loadData fetches the users through LiveTeacherModel and fills two lists:
 * chatUserList, which the adapter shows, and allUserList, an unfiltered copy that search reads
 * from. It also updates the count view and caches the list in MMKV. Tapping a row records
 * currentPosition, highlights the row and opens the bubble anchored to it. The bubble's four tips
 * call onClick, which acts on the user at currentPosition. initView must run before loadData,
 * since loadData dereferences the adapter with !!.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.ToastUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

/**
 * 直播间用户对话弹窗
 */
class LiveUserChatDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Created in initData over chatUserList, so each change to that list followed by
     * notifyDataSetChanged is what redraws the rows.
     */
    var userChatAdapter: UserChatAdapter? = null


    /**
     * Built once in initData and reused for every row tap; only its anchor view and tip labels
     * change between taps.
     */
    var mBubbleDialog: BubbleDialog? =null

    /**
     * Index into chatUserList of the row tapped last; onClick reads it for every tip, and -1 means
     * no row has been tapped yet.
     */
    var currentPosition=-1
    /**
     * Rows shown right now; after a search it holds only the matches.
     */
    var chatUserList : MutableList<RoomUserList> = arrayListOf()
    /**
     * Full list from the last non-empty load; doSearch filters this list, so clearing the query
     * never loses rows.
     */
    private val allUserList : MutableList<RoomUserList> = arrayListOf()

    /**
     * Stays -1 until loadData runs; doSearch checks it before reloading on an empty query.
     */
    var roomId=-1

    /**
     * Invoked right after the private message dialog is shown from tip1.
     */
    var commontCallback: VideoUserCallback? = null

    override fun initView() {
        initData(requireContext())
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
            .setModel(225f, 300f)
                .seOffset(10f, 5f)
            .setGravity(Builder.start, Builder.top)
    }

    override fun initLayout(): Int {
        return R.layout.item_video_chat_user_list_view
    }

    /**
     * The user is read from currentPosition before the switch, so every tip acts on the row tapped
     * last. The bubble is dismissed after any tip without waiting, because the requests are
     * asynchronous and only their success is handled.
     */
    override fun onClick(v: View?) {
        val currentList = chatUserList[currentPosition]
        val userId=currentList.userId
        val name= currentList.name
        when (v?.id) {
            //私聊
            R.id.tip1 -> {
                val fragment=CommentsDialogFragment.newInstance(userId, name,roomId)
                val fm = fragmentManager
                fm?.let {
                    fragment.show(it, "edit")
                }
                if (commontCallback != null) {
                    commontCallback?.commentCallback()
                }
            }
                //上麦下麦
            R.id.tip2 -> {
                val currentData = chatUserList[currentPosition]
                // The loop rebuilds the list in the same order with the same objects and then
                // copies it back, so row positions do not move; only the tapped object's flag
                // changes.
                val tempList= mutableListOf<RoomUserList>()

                // Only the tapped row itself is matched, so it is flipped once and one request is
                // sent, even when two users share a name.
                for(item in chatUserList){
                    if(item === currentData){
                        // The flag toggles. For example, talking false becomes true, and the next
                        // branch then sends requireTalk.
                        currentData.talking = currentData.talking != true

                        tempList.add(currentData)
                        if(currentData.talking) {
                            LiveTeacherModel.get().init(roomId)
                                .requireTalk(userId.toString(), object :
                                    JsonCallback<AppResponseBody<Any?>>() {
                                    override fun onSuccess(response: Response<AppResponseBody<Any?>>) {
                                        ToastUtils.showToast(context,"设置上麦成功")
                                    }
                                })
                        }else{
                            LiveTeacherModel.get().init(roomId)
                                .endTalk(userId.toString(), object : JsonCallback<AppResponseBody<Any?>>() {
                                    override fun onSuccess(response: Response<AppResponseBody<Any?>>) {
                                        try {
                                            // The toast is shown on the top activity instead of
                                            // the fragment context, and any exception thrown while
                                            // showing it is ignored.
                                            ToastUtils.showToast(ActivityUtils.getTopActivity(), "设置下麦成功")
                                        }catch (e:Exception){
                                        }

                                    }
                                })
                        }
                        continue
                    }
                    tempList.add(item)
                }

                chatUserList.clear()
                chatUserList.addAll(tempList)

                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
            }
                //禁止聊天开启聊天
            R.id.tip3 -> {
                val currentData = chatUserList[currentPosition]
                val tempList= mutableListOf<RoomUserList>()
                for (item in chatUserList){
                    // Same match as the talk toggle: only the tapped row flips forbidChat and
                    // sends one request.
                    if(item === currentData){
                        // Same toggle as the talk flag: a row whose forbidChat is now true sends
                        // forbidChat, and one that is now false sends allowChat.
                        currentData.forbidChat = currentData.forbidChat != true
                        tempList.add(currentData)

                        if(currentData.forbidChat){
                            LiveTeacherModel.get().init(roomId)
                                .forbidChat(userId.toString(), object :
                                    JsonCallback<AppResponseBody<Any?>>() {
                                    override fun onSuccess(response: Response<AppResponseBody<Any?>>) {
                                        ToastUtils.showToast(context,"设置禁止聊天成功")
                                    }
                                })
                        }else{
                            LiveTeacherModel.get().init(roomId)
                                .allowChat(userId.toString(), object :
                                    JsonCallback<AppResponseBody<Any?>>() {
                                    override fun onSuccess(response: Response<AppResponseBody<Any?>>) {
                                        ToastUtils.showToast(context,"设置允许聊天成功")
                                    }
                                })
                        }
                        continue
                    }
                    tempList.add(item)
                }
                chatUserList.clear()
                chatUserList.addAll(tempList)

                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
            }
                //踢人
            R.id.tip4 ->
                LiveTeacherModel.get().init(roomId)
                    .kickOutUser(userId.toString(),object : JsonCallback<AppResponseBody<Any?>>() {
                    // Success only shows a toast; the kicked user's row stays in chatUserList
                    // until the next loadData.
                    override fun onSuccess(response: Response<AppResponseBody<Any?>>) {
                        ToastUtils.showToast(context,"踢出房间成功")

                    }
                })
        }
        mBubbleDialog?.dismiss()
    }

    /**
     * 加载数据
     */
    fun loadData(roomId: Int) {
        // Stored before the request so that later tips and empty searches use this room.
        this.roomId=roomId
        LiveTeacherModel().init(roomId).getOnlineUserList { userList->
            if(!userList.isNullOrEmpty()){
                // The fetched users are copied into a new list first, and both chatUserList and
                // allUserList are refilled from that copy. A search therefore starts from
                // everything just loaded.
                val listTemp= mutableListOf<RoomUserList>()
                listTemp.addAll(userList)
                chatUserList.clear()
                chatUserList.addAll(listTemp)
                allUserList.clear()
                allUserList.addAll(listTemp)
                userChatAdapter!!.setNewData(chatUserList)
                userChatAdapter!!.notifyDataSetChanged()
                // The count is skipped when the callback arrives after the view is gone.
                view?.findViewById<TextView>(R.id.tv_user_num)?.text= chatUserList.size.toString()
                val mmkvHelper = MmkvHelper.getInstance()
                // The key joins the prefix with the room id, so room 12 is cached as
                // "USER_ROOM_LIST12". Only non-empty lists are cached; an empty result leaves any
                // earlier cached entry in place.
                mmkvHelper.putObject("USER_ROOM_LIST$roomId", chatUserList)
            }else{
                // A null or empty result clears both lists and shows a count of "0".
                chatUserList.clear()
                allUserList.clear()
                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
                view?.findViewById<TextView>(R.id.tv_user_num)?.text= "0"
            }
        }
    }

    /**
     * Needs the fragment's view because of requireView, which is why initView calls it. It wires
     * the list, builds the bubble and attaches the search watcher.
     */
    private fun initData(context: Context) {

        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).addItemDecoration(RecyclerItemDecoration(0,0,0,0, Color.parseColor("#F2F2F2"),1,0))

        userChatAdapter = UserChatAdapter(R.layout.item_chat_layout,chatUserList)

        requireView().findViewById<RecyclerView>(R.id.rv_chat_user_list).adapter = userChatAdapter

        // Inflated once and shared by every bubble showing; the tap handler rewrites its labels
        // before each show.
        val tips: View = LayoutInflater.from(context).inflate(R.layout.item_user_tips,null)
        tips.findViewById<TextView>(R.id.tip1).setOnClickListener(this)
        tips.findViewById<TextView>(R.id.tip2).setOnClickListener(this)
        tips.findViewById<TextView>(R.id.tip3).setOnClickListener(this)
        tips.findViewById<TextView>(R.id.tip4).setOnClickListener(this)

        val customBubbleLayout = BubbleLayout(context)//定制化气泡布局
        customBubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
        customBubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
        // The corner radius is given in dp and converted to pixels here.
        customBubbleLayout.setBubbleRadius(DensityUtil.dp2px(context,5f))
        mBubbleDialog = BubbleDialog(context)
            .setBubbleLayout(customBubbleLayout)
            .addContentView(tips)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(Auto.UP_AND_DOWN)

        // Selection -1 matches no adapter position, so cancelling the bubble removes the row
        // highlight.
        mBubbleDialog?.setOnCancelListener {
            userChatAdapter?.let {
                it.setSelectedPosition(-1)
                it.notifyDataSetChanged()
            }
        }

        // Order matters: currentPosition is set first so that the tips clicked in this bubble act
        // on this row.
        userChatAdapter?.setOnItemClickListener { _, view, position ->
            currentPosition=position
            userChatAdapter?.setSelectedPosition(position)
            userChatAdapter?.notifyDataSetChanged()
            val chatUser = chatUserList[position]

            // The labels are chosen from the row's current flags, so each label matches what
            // onClick will do when toggling that flag.
            tips.findViewById<TextView>(R.id.tip2).text=if(chatUser.talking)"下麦" else "上麦"
            tips.findViewById<TextView>(R.id.tip3).text=if(chatUser.forbidChat)"开启聊天" else "禁止聊天"

            //添加布局内容
            mBubbleDialog?.addContentView(tips)
            //定位位置
            mBubbleDialog?.setClickedView(view)
            //显示弹窗
            mBubbleDialog?.show()
        }

        requireView().findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit runs a search, so the list updates as the user types or deletes
                // characters.
                doSearch(s.toString())
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }

    /**
     * Filtering runs on the full list from the last load, so a removed character brings matching
     * rows back. An empty text reloads the list once roomId has been set.
     */
    private fun doSearch(search:String){
        if(TextUtils.isEmpty(search)){
            if(roomId!=-1){
                loadData(roomId)
            }
        }else{
            val tempList= arrayListOf<RoomUserList>()
            for(item in allUserList){
                // The match is a case-sensitive substring test; for example, "an" matches "Dan"
                // but not "DAN".
                if(item.name.contains(search)){
                    tempList.add(item)
                }
            }
            chatUserList.clear()
            chatUserList.addAll(tempList)
            // The adapter gets tempList, while chatUserList holds the same elements, so later
            // indexes through currentPosition line up with the rows shown.
            userChatAdapter?.setNewData(tempList)
            userChatAdapter!!.notifyDataSetChanged()
        }

    }
    /**
     * Draws each user row with a highlight on the selected position, an icon chosen by gender, and
     * mic and chat-off markers taken from the flags.
     */
    class UserChatAdapter(layoutResId: Int, data: MutableList<RoomUserList>?) : BaseQuickAdapter<RoomUserList, BaseViewHolder>(layoutResId, data) {
        /**
         * The starting value -5 matches no adapter position, so no row is highlighted before the
         * first tap.
         */
        private var selectedPosition = -5
        override fun convert(helper: BaseViewHolder, item: RoomUserList) {
            val constraintLayout = helper.getView<ConstraintLayout>(R.id.cl_par)
            // Only the row whose adapter position equals the stored selection gets the grey
            // background; every other row is reset to white because views are recycled.
            if (helper.adapterPosition == selectedPosition) {
                constraintLayout.setBackgroundColor(Color.parseColor("#F2F2F2"))
            } else {
                constraintLayout.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            val gender = item.gender
            val name = item.name
            // Gender 2 gets the girl icon; 1 and any other value, including 0, get the boy icon.
            if (gender==2) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
            } else if(gender==1){
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            }else{
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)

            }
            helper.setText(R.id.tv_user_name, name)
            // The mic marker shows only while talking is true, and the chat-off marker only while
            // forbidChat is true, so toggles in onClick appear after the refresh.
            helper.setVisible(R.id.iv_mic,item.talking)
            helper.setVisible(R.id.iv_chat_on_of,item.forbidChat)
        }
        /**
         * Stores the position only; callers must call notifyDataSetChanged for the highlight to
         * move.
         */
        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
        }
    }

    /**
     * Replaces any earlier callback; only one listener is kept.
     */
    fun setVideoUseListener(commontCallback: VideoUserCallback) {
        this.commontCallback = commontCallback
    }

    interface VideoUserCallback {
        fun commentCallback()
    }
}
