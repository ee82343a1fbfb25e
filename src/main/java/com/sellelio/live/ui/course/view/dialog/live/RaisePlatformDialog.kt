/*
 * Shows the users who raised a hand in one live room and lets the host start a raise-hand round,
 * clear it, or act on a chosen user through a bubble menu. Every path works on the shared
 * chatUserList, which is filled by the MQTT raiseHand events observed in onCreate, by the
 * online-user fetch in onResume and by the click handlers, and then redrawn through the adapter.
 * roomId is read from the arguments in onCreate and keys both the MMKV cache and every
 * LiveTeacherModel call, so instances should come from newInstance. Tapping a row stores
 * currentPosition, which the two bubble entries then read.
 */
package com.sellelio.live.ui.course.view.dialog.live

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.AppMQTTResponse
import com.sellelio.common.bean.MQTTMessage
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.LiveRoomUserList
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.utils.FastJsonUtils
import com.sellelio.live.utils.ToastUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import org.jetbrains.anko.backgroundColor

/**
 * <p>举手列表弹框</p>
 *
 **/
class RaisePlatformDialog : BaseDialogFragment(), View.OnClickListener {

    var callback: RaiseHandListCallback? = null
    var commontCallback: VideoUserCallback? = null
    var userChatAdapter: UserChatAdapter? = null
    /**
     * Index of the last tapped row; -1 until a row is tapped, and read by the tip1 and tip2
     * handlers.
     */
    var currentPosition = -1
    /**
     * Backing list of the adapter, which receives this same list as its data, so changes here show
     * after a notify call.
     */
    var chatUserList: MutableList<RoomUserList> = ArrayList()
    /**
     * Stays -1 until onCreate reads the "roomId" argument.
     */
    var roomId = -1
    /**
     * Bubble menu anchored to the tapped row, built once in initView and reused for every tap.
     */
    var mBubbleDialog: BubbleDialog? = null


    fun setVideoUseListener(commontCallback: VideoUserCallback) {
        this.commontCallback = commontCallback
    }

    fun setDismissDialog(callback: RaiseHandListCallback) {
        this.callback = callback
    }

    companion object {
        @JvmStatic
        fun newInstance(roomId: Int): RaisePlatformDialog {
            // The room id travels in the arguments Bundle, which onCreate reads back under the
            // same "roomId" key.
            var fragment = RaisePlatformDialog()
            val args = Bundle()
            args.putInt("roomId", roomId)
            fragment.arguments = args
            return fragment
        }

        interface RaiseHandListCallback {
            fun callback()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            roomId = bundle.getInt("roomId")
        }

        // The observer is bound to this fragment's lifecycle, so events stop arriving once it is
        // destroyed.
        LiveEventBus.get("ALL_MSG", MQTTMessage::class.java).observe(this,
            Observer { other: MQTTMessage ->
                val result = other.msg
                val topic = other.topic
                var appMQTTResponse = FastJsonUtils.toBean(result, AppMQTTResponse::class.java)
                val event = appMQTTResponse.event
                val userId = appMQTTResponse.fromUserId
                when (event) {
                    //举手
                    "raiseHand" -> {
                        // Only an Int or null topic is compared with roomId; a null topic never
                        // equals it, and a topic of any other type passes this filter.
                        if (topic is Int?) {
                            if (topic != roomId) {
                                return@Observer
                            }
                        }
                        // The room's user list is cached in MMKV under "USER_ROOM_ULS" plus the
                        // room id, e.g. room 12 gives "USER_ROOM_ULS12".
                        val roomListBean =
                            MmkvHelper.getInstance().getObject(
                                "USER_ROOM_ULS" + roomId.toString(),
                                LiveRoomUserList::class.java
                            )
                        // With no cached list the event is dropped.
                        val liveRoom = roomListBean?.content ?: return@Observer
                        // A set merges the current list with the sender's entry, so a user who
                        // raises a hand twice is not listed twice, as far as RoomUserList equality
                        // allows. The set keeps insertion order, so existing rows stay first and
                        // the new user goes last.
                        var list = mutableSetOf<RoomUserList>()
                        list.addAll(chatUserList)
                        for (temp in liveRoom) {
                            //兼容发言
                            if (userId == temp.userId) {
                                list.add(temp)
                            }
                        }
                        // The list is refilled in place rather than replaced, because the adapter
                        // holds this same instance.
                        chatUserList.clear()
                        chatUserList.addAll(list)
                        userChatAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }


    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setExpandTouchArea(10)
        requireView().findViewById<TextView>(R.id.tv_clear)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_clear)?.setExpandTouchArea(10)
        requireView().findViewById<ViewStub>(R.id.viewStub).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_rise)
            ?.setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rv_rise)
            ?.addItemDecoration(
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
        // The adapter gets chatUserList itself, not a copy, so the handlers below can mutate the
        // list and just call notifyDataSetChanged.
        userChatAdapter = UserChatAdapter(R.layout.item_rise, chatUserList)
        requireView().findViewById<RecyclerView>(R.id.rv_rise)?.adapter = userChatAdapter
        requireView().findViewById<TextView>(R.id.tv_send_hand)?.setOnClickListener(this)

        // The bubble menu view is inflated once; the row click below only relabels tip2 and
        // re-adds this same view.
        val tips = LayoutInflater.from(context).inflate(R.layout.item_user_tips_rise, null)
        tips.findViewById<TextView>(R.id.tip1).setOnClickListener(this)
        tips.findViewById<TextView>(R.id.tip2).setOnClickListener(this)

        var bubbleLayout = BubbleLayout(context)
        bubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 5f))

        mBubbleDialog = BubbleDialog(context).setBubbleLayout(bubbleLayout)
            .addContentView(tips)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(
                Auto.UP_AND_DOWN
            )

        // Closing the bubble without choosing an entry removes the row highlight; -1 matches no
        // row.
        mBubbleDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(p0: DialogInterface?) {
                userChatAdapter?.setSelectedPosition(-1)
                userChatAdapter?.notifyDataSetChanged()
            }
        })

        // Records the tapped row, highlights it and labels tip2 from that user's talking flag
        // before showing the bubble above or below the row.
        userChatAdapter?.setOnItemClickListener { adaoter, view, i ->

            currentPosition = i
            userChatAdapter?.setSelectedPosition(i)
            userChatAdapter?.notifyDataSetChanged()
            val info = chatUserList[i]
            val tvButton = tips.findViewById<TextView>(R.id.tip2)
            tvButton.text = if (info.talking) {
                "下麦"
            } else {
                "上麦"
            }
            // The content view is re-added on each tap with the label updated above.
            mBubbleDialog?.addContentView(tips)
            mBubbleDialog?.setClickedView(view)
            mBubbleDialog?.show()

        }

        initData()
    }

    private fun initData() {
    }

    override fun initBuilder(): BaseDialogFragment.Builder {
        return BaseDialogFragment.BuilderImpl.build().setModel(250f, 300f)
    }

    override fun initLayout(): Int {
        return R.layout.item_rise_platform_layout
    }

    override fun onStart() {
        super.onStart()

    }

    /**
     * The cached user count is shown first, then replaced by the count from the online-user fetch
     * once it returns.
     */
    override fun onResume() {
        super.onResume()
        val roomListBean =
            MmkvHelper.getInstance().getObject(
                "USER_ROOM_ULS" + roomId.toString(),
                LiveRoomUserList::class.java
            )
        val liveRoom = roomListBean?.content
        val personNum = liveRoom?.size
        requireView().findViewById<TextView>(R.id.tv_person_num).text = "$personNum"


        LiveTeacherModel.get().init(roomId)
            .getOnlineUserList { info ->
                if (!info.isNullOrEmpty()) {
                    // The callback may arrive off the main thread, so view and adapter updates are
                    // posted to the UI thread. The empty branch below does the same.
                    activity?.runOnUiThread {


                        // Only users whose raiseHand flag is set are kept; if none are,
                        // chatUserList keeps its old rows and only the count label changes.
                        var temp = mutableListOf<RoomUserList>()
                        for (item in info) {
                            if (item.raiseHand) {
                                temp.add(item)
                            }
                        }
                        if (temp.size > 0) {
                            chatUserList.clear()
                            chatUserList.addAll(temp)
                            userChatAdapter?.setNewData(chatUserList)
                            userChatAdapter?.notifyDataSetChanged()

                        }
                        // The count is all online users, not just those with a raised hand: 8
                        // online with 3 hands raised shows 8 and lists 3.
                        val personNum = info.size
                        view?.findViewById<TextView>(R.id.tv_person_num)?.text =
                            "$personNum"
                    }
                } else {
                    // An empty or null result empties the list and shows a count of 0.
                    activity?.runOnUiThread {
                        chatUserList.clear()
                        userChatAdapter?.setNewData(chatUserList)
                        userChatAdapter?.notifyDataSetChanged()
                        view?.findViewById<TextView>(R.id.tv_person_num)?.text = "0"
                    }
                }
            }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
            //举手
            R.id.tv_send_hand -> {
                LiveTeacherModel.get().init(roomId)
                    .startRaiseHand(30L, object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                            chatUserList.clear()
                            userChatAdapter?.setNewData(chatUserList)
                            userChatAdapter?.notifyDataSetChanged()
                            ToastUtils.showToast(context, "发起举手成功")

                        }
                    })
            }
            //清空举手
            R.id.tv_clear -> {
                LiveTeacherModel.get().init(roomId)
                    .clearRaiseHand(object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            // The local list is cleared only when the response body reports code
                            // 200; any other code shows the server message as a toast.
                            requireActivity().runOnUiThread {
                                response?.let {
                                    response.body()?.let { self: AppResponseBody<Any> ->
                                        if (self.code == 200) {
                                            chatUserList.clear()
                                            userChatAdapter?.notifyDataSetChanged()
                                        } else {
                                            ToastUtils.showToast(self.msg)
                                        }
                                    }
                                }
                            }

                        }

                    })
            }
            R.id.tip1 -> {
                // Reads the row stored by the item click that opened the bubble.
                var info = chatUserList[currentPosition]
                var commentFragment = CommentsDialogFragment.newInstance(
                    info.userId,
                    info.name,
                    roomId
                )
                // If no fragment manager is available the comment dialog is not shown, but the
                // callback still fires and the bubble still closes.
                fragmentManager?.let { commentFragment.show(it, "edit") }
                commontCallback?.commentCallback()
                mBubbleDialog?.dismiss()
            }
            R.id.tip2 -> {
                var info = chatUserList[currentPosition]
                var userId = info.userId
                //准备 上麦 ： 下麦
                if (!info.talking) {
                    LiveTeacherModel.get().init(roomId)
                        .requireTalk(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                ToastUtils.showToast(context, "设置上麦成功")
                                mBubbleDialog?.dismiss()
                            }
                        })
                } else {
                    LiveTeacherModel.get().init(roomId)
                        .endTalk(userId.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                try {
                                    // This toast takes the top activity as its context, and any
                                    // exception from it or from closing the bubble is ignored.
                                    ToastUtils.showToast(ActivityUtils.getTopActivity(), "设置下麦成功")
                                    mBubbleDialog?.dismiss()
                                } catch (e: Exception) {
                                }
                            }
                        })
                }
              
                // The talking flag is flipped locally as soon as the request is sent, before
                // either callback runs, so the row and the next tip2 label show the new state at
                // once.
                info.talking = !info.talking
                chatUserList[currentPosition] = info
                userChatAdapter?.setNewData(chatUserList)
                userChatAdapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Notified each time the comment dialog is opened from the bubble menu.
     */
    interface VideoUserCallback {
        fun commentCallback()
    }

    class UserChatAdapter(layoutResId: Int, data: MutableList<RoomUserList>?) :
        BaseQuickAdapter<RoomUserList, BaseViewHolder>(layoutResId, data) {
        /**
         * Starts negative so that no bound row matches it and no row is highlighted before the
         * first tap.
         */
        private var selectedPosition = -5
        override fun convert(helper: BaseViewHolder, item: RoomUserList) {

            val clPar = helper.getView<ConstraintLayout>(R.id.cl_par)
            // The selected row gets a grey background and every other row white, so rows never
            // keep an old highlight on reuse.
            if (helper.adapterPosition == selectedPosition) {
                clPar.backgroundColor = Color.parseColor("#F2F2F2")
            } else {
                clPar.backgroundColor = Color.parseColor("#FFFFFF")
            }

            val gender = item.gender
            val name = item.name
    
            // Gender 2 shows the girl icon; 1 and every other value show the boy icon.
            if (gender == 2) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
            } else if (gender == 1) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            } else {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            }

            helper.setText(R.id.tv_user_name, name)
            helper.setVisible(R.id.iv_mic, item.soundOff)
            helper.setVisible(R.id.iv_mic, item.talking)


        }

        /**
         * Only stores the index; callers must call notifyDataSetChanged afterwards for the
         * highlight to change.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

    }

}
