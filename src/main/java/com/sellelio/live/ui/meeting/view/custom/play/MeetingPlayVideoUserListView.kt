/*
 * Shows the online members of a meeting room as a searchable list, with a member count and a
 * bubble popup of tip actions. Data arrives through loadData(roomId), which fetches on an IO
 * coroutine and posts the result to the main thread, or through loadData(list) and setNewData; all
 * three paths go through reloadData, which filters by the search text into chatUserList.
 * chatUserList is the same mutable list the adapter was built with, so it is cleared and refilled
 * rather than replaced. After each load the count label is updated and the filtered list is stored
 * in MMKV under a key built from roomId. Typing in the search box and regaining window focus both
 * start a fresh fetch.
 */
package com.sellelio.live.ui.meeting.view.custom.play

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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.utils.DensityUtil
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Also serves as the click listener for the four tip TextViews inside the bubble popup.
 */
class MeetingPlayVideoUserListView : LinearLayout, View.OnClickListener {

    var commontCallback: VideoUserCallback? = null
    /**
     * Current search text, where empty means no filtering; the search box watcher writes it and
     * reloadData reads it on every load.
     */
    var searchBody = ""
    var userChatAdapter: UserChatAdapter? = null

    /**
     * Id compared with each row's userId to pick the host label; it stays -1 until setCreateUserId
     * is called.
     */
    private var mUserId: Int = -1
    /**
     * Used for fetches and as the MMKV key suffix; loadData(roomId) overwrites it, so later focus
     * and search reloads reuse the last room.
     */
    var roomId: Int = -1

    //气泡
    var mBubbleDialog: BubbleDialog? = null
    var currentPosition = -1;
    /**
     * Backing list shared with userChatAdapter, holding only the rows that passed the search
     * filter.
     */
    var chatUserList = mutableListOf<MeetingRoomUser>()

    constructor(context: Context) : super(context) {
        init(context);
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

    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_video_chat_user_list_view, this);
        initData(context)
    }

    /**
     * Each time the window gains focus, members are fetched again for the stored roomId.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            loadData(roomId)
        }
    }

    override fun onClick(v: View?) {
        val currentUser: MeetingRoomUser = chatUserList[currentPosition]
    }

    /**
     * The fetch runs in a new IO coroutine, and its callback is posted to the main looper because
     * reloadData and the count label touch views. With roomId 12 the cache key becomes
     * USER_ROOM_LIST12.
     */
    fun loadData(roomId: Int) {
        this.roomId = roomId
        CoroutineScope(Dispatchers.IO).launch {
            LiveTeacherMeetingModel().init(roomId).getOnlineUserList {
                Handler(Looper.getMainLooper()).post {
                    reloadData(it)
                    val usernum = findViewById<TextView>(R.id.tv_user_num)
                    // The count is the filtered size, so while a search is active it shows the
                    // number of matches, not everyone online.
                    usernum.text = chatUserList.size.toString()
                    MmkvHelper.getInstance()
                        .putObject("USER_ROOM_LIST" + roomId, chatUserList)
                }
            }
        }
    }

    /**
     * Runs on the caller's thread, so it must be called on the main thread. An empty list returns
     * early and keeps the rows already shown.
     */
    fun loadData(content: List<MeetingRoomUser>) {
        if (content.isEmpty()) {
            return
        }
        reloadData(content)
        val usernum = findViewById<TextView>(R.id.tv_user_num)
        usernum.text = chatUserList.size.toString()
        MmkvHelper.getInstance()
            .putObject("USER_ROOM_LIST" + roomId, chatUserList)
    }

    private fun initData(context: Context) {
        val rvChatUser = findViewById<RecyclerView>(R.id.rv_chat_user_list)
        rvChatUser.layoutManager = LinearLayoutManager(context)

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
        userChatAdapter = UserChatAdapter(R.layout.item_chat_layout, chatUserList)
        findViewById<RecyclerView>(R.id.rv_chat_user_list).adapter = userChatAdapter

        //气泡
        val tipsLayoutView = LayoutInflater.from(context).inflate(R.layout.item_user_tips, null)
        val tipsText1 = tipsLayoutView.findViewById<TextView>(R.id.tip1)
        tipsText1.setOnClickListener(this)
        val tipsText2 = tipsLayoutView.findViewById<TextView>(R.id.tip2)
        tipsText2.setOnClickListener(this)
        val tipsText3 = tipsLayoutView.findViewById<TextView>(R.id.tip3)
        tipsText3.setOnClickListener(this)
        val tipsText4 = tipsLayoutView.findViewById<TextView>(R.id.tip4)
        tipsText4.setOnClickListener(this)
        val bubbleLayout = BubbleLayout(context)
        bubbleLayout.setBubbleColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setShadowColor(resources.getColor(R.color.transparent_50))
        bubbleLayout.setBubbleRadius(DensityUtil.dp2px(context, 5f))
        bubbleLayout.setLookLength(0)
        bubbleLayout.setLookWidth(0)
        //构建
        mBubbleDialog = BubbleDialog(context)
            .setBubbleLayout(bubbleLayout)
            .addContentView(tipsLayoutView)
            .setTransParentBackground()
            .setRelativeOffset(-25)
            .autoPosition(Auto.UP_AND_DOWN)
        // Dismissing the bubble clears the row highlight; -1 matches no bound row.
        mBubbleDialog?.setOnCancelListener { userChatAdapter?.run {
            setSelectedPosition(-1)
            notifyDataSetChanged()
        }}




        //点击事件
        userChatAdapter?.setOnItemClickListener { adaoter, view, position ->

        }

        // Each text change stores the text and starts a full network fetch, and the filtering
        // itself happens locally in reloadData.
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                doSearch(p0.toString())
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            fun doSearch(string: String) {
                searchBody = string
                loadData(roomId)
            }

        })
    }

    fun setVideoUseListener(commontCallback: VideoUserCallback) {
        this.commontCallback = commontCallback
    }

    fun setCreateUserId(createUserId: Int) {
        mUserId = createUserId
    }

    /**
     * When searchBody is set, keeps users whose non-empty name contains it, case-sensitively;
     * searching "an" keeps "Dan" but drops "ANNA". Otherwise every user is kept. chatUserList is
     * then cleared and refilled in place, handed to the adapter again and redrawn.
     */
    fun reloadData(list: List<MeetingRoomUser>) {
        val newList = arrayListOf<MeetingRoomUser>()

        if (!TextUtils.isEmpty(searchBody)) {
            list.forEach {
                val name = it.name
                if (!TextUtils.isEmpty(name) && name.contains(searchBody)) {
                    newList.add(it)
                }
            }
        } else {
            newList.clear()
            newList.addAll(list)
        }

        chatUserList.clear()
        chatUserList.addAll(newList)
        userChatAdapter?.run {
            setNewInstance(chatUserList)
            notifyDataSetChanged()
        }
    }

    /**
     * Unlike loadData(list), this hops to the UI thread itself and does not skip an empty list, so
     * an empty list clears the rows and sets the count to 0.
     */
    fun setNewData(list: List<MeetingRoomUser>) {
        ThreadUtils.runOnUiThread {
            reloadData(list)
            val usernum = findViewById<TextView>(R.id.tv_user_num)
            usernum.text = chatUserList.size.toString()
            MmkvHelper.getInstance()
                .putObject("USER_ROOM_LIST" + roomId, chatUserList)
        }
    }

    inner class UserChatAdapter(layoutResId: Int, data: MutableList<MeetingRoomUser>) :
        BaseQuickAdapter<MeetingRoomUser, BaseViewHolder>(layoutResId, data) {
        /**
         * -5 matches no bound row, so nothing is highlighted until setSelectedPosition gets a real
         * position.
         */
        private var selectedPosition: Int = -5
        override fun convert(helper: BaseViewHolder, item: MeetingRoomUser) {
            val parNode = helper.getView<ConstraintLayout>(R.id.cl_par)
            // The selected row takes the divider color as its background. Every other row is reset
            // to white because recycled holders keep their old background.
            if (helper.adapterPosition == selectedPosition) {
                parNode?.setBackgroundColor(Color.parseColor("#F2F2F2"))
            } else {
                parNode?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            val userId: Int = item.userId
            val name: String = item.name
            val expert: Boolean = item.expert
            val sex: Int = item.gender
            val pointer: Boolean = item.handleDoc
            // Label priority: the creator id comes first, then expert (whether or not handleDoc is
            // set), then handleDoc alone; otherwise the label is blank.
            if (mUserId == userId) {
                helper.setText(R.id.tv_custom, "(主持人)")
            } else if (expert && pointer) {
                helper.setText(R.id.tv_custom, "(专家)")
            } else if (expert) {
                helper.setText(R.id.tv_custom, "(专家)")
            } else if (pointer) {
                helper.setText(R.id.tv_custom, "(文档已授权)")
            } else {
                helper.setText(R.id.tv_custom, "")
            }
            // Only gender 2 gets the girl avatar; 0, 1 and any other value use the boy avatar.
            val icon: Int = when (sex) {
                0 -> {
                    R.mipmap.skin_boy
                }
                1 -> {
                    R.mipmap.skin_boy
                }
                2 -> {
                    R.mipmap.skin_girl
                }
                else -> {
                    R.mipmap.skin_boy
                }

            }
            helper.setImageResource(R.id.iv_user_icon, icon)
            helper.setText(R.id.tv_user_name, name)
            val hasMic: Boolean = item.talking
            val soundOff: Boolean = item.soundOff
            // The mic image follows soundOff only while the user is talking; when the user is not
            // talking, the icon is hidden.
            if (hasMic) {
                helper.setImageResource(
                    R.id.iv_mic, if (soundOff) R.drawable.skin_close_mic else
                        R.drawable.skin_open_mic
                )
            }
            helper.setVisible(R.id.iv_mic, hasMic)
            helper.setVisible(
                R.id.iv_chat_on_of,
                item.forbidChat
            )

            // A talking user never shows the raised-hand icon; for anyone else it follows
            // raiseHand.
            if (hasMic) {
                helper.setGone(
                    R.id.iv_jushou,
                    true
                )
            } else {
                helper.setVisible(
                    R.id.iv_jushou,
                    item.raiseHand
                )
            }
        }

        /**
         * Only stores the index; callers must then call notifyDataSetChanged to redraw, as the
         * cancel listener does.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }
    }

    /**
     * Returning true consumes every touch that reaches this view, so touches do not fall through
     * to views behind the panel.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    public fun setDefaultSoundOff(soundOff: Boolean) {
    }

    interface VideoUserCallback {

        fun commentCallback()
    }



}
