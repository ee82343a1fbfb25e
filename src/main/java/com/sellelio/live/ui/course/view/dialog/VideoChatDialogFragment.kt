/*
 * Shows a small chat panel where typed messages appear in a list under a randomly generated name,
 * and a bubble tip pops up over any tapped entry. initView wires everything. The adapter and the
 * send handler share chatList, so each send edits that list in place and hands it back to the
 * adapter, keeping only the newest ten entries. Size, offset and corner placement come from
 * initBuilder.
 */
package com.sellelio.live.ui.course.view.dialog

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.network.utils.GenerateChineseWords
import com.sellelio.live.R
import com.sellelio.live.utils.DensityUtil
import com.sellelio.live.view.base.BaseDialogFragment
import com.xujiaji.happybubble.Auto
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import kotlinx.android.synthetic.main.item_video_chat_view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class VideoChatDialogFragment : BaseDialogFragment(), View.OnClickListener {


    /**
     * Created in initView and null before then, so it is reached through safe calls.
     */
    var userChatAdapter: UserChatReviewAdapter? =null
    /**
     * The adapter's backing list, which the send handler changes in place.
     */
    var chatList:MutableList<ChatBody> = mutableListOf()
    var chatListTemp:MutableList<ChatBody> = mutableListOf()
    override fun initView() {

        this.ll_disable_chat.setOnClickListener(this)

        // Inflated without a parent; the bubble dialog becomes its container once it is added as
        // content.
        var btm = LayoutInflater.from(this.context).inflate(R.layout.item_user_tips,null,false)
        rv_chat.layoutManager = LinearLayoutManager(context)
        rv_chat.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        userChatAdapter = UserChatReviewAdapter(R.layout.item_chat_layout_recommon,chatList)
        rv_chat.adapter = userChatAdapter
        var layout = BubbleLayout(context)
        layout.setBubbleColor(resources.getColor(R.color.transparent_50))
        layout.setShadowColor(resources.getColor(R.color.transparent_50))
        layout.setBubbleRadius(DensityUtil.dp2px(context, 5f))

        // Bubble tip shown next to a tapped chat item
        var bubbleDialog =
            BubbleDialog(context).setBubbleLayout(layout).addContentView(btm).setTransParentBackground()
                .setRelativeOffset(-25).autoPosition(Auto.UP_AND_DOWN)

        // One bubble dialog serves every row, and each tap re-anchors it to the tapped view before
        // showing it.
        userChatAdapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
            bubbleDialog.setClickedView(view)
            bubbleDialog.show()
        }

        btn_send.onClick {
            var editText = et_msg as EditText
            var msgStr =editText.text

            if(!TextUtils.isEmpty(msgStr)){
                // The code copies the list, appends the message, then refills chatList, so the
                // adapter still holds the same list object.
                val newList = ArrayList<ChatBody>(chatList)
                var chatBody = ChatBody(GenerateChineseWords.getRandomName(), msgStr.toString())

                newList.add(chatBody)

                chatList.clear()
                chatList.addAll(newList)

                // Keep the list at most 10 entries long
                if(chatList.size>10){
                    // Each send adds one item, so a single removal of the oldest item restores the
                    // cap; for example, 11 entries drop back to the latest 10.
                    chatList.removeAt(0)
                }


                userChatAdapter?.setNewData(chatList)
                userChatAdapter?.notifyDataSetChanged()

                // The field is cleared only after a non-empty send, so blank input leaves it
                // untouched.
                editText.setText("")
            }
        }

    }

    data class ChatBody(
        var uname:String,
        var body:String
    )

    class UserChatReviewAdapter(layoutResId: Int, data: MutableList<ChatBody>?) :
        BaseQuickAdapter<ChatBody, BaseViewHolder>(layoutResId, data) {
        /**
         * Puts the sender name into tv_name and the message text into tv_body.
         */
        override fun convert(helper: BaseViewHolder, item: ChatBody) {
            var titleTv = item.body
            var title2Tv = item.uname
            helper.setText(R.id.tv_name, title2Tv)
                .setText(R.id.tv_body, titleTv)
        }
    }

    override fun initBuilder(): Builder {
        // The panel is sized 225 by 300 and pinned to the start and top edges with a 10 by 10
        // offset.
        return BuilderImpl.build()
                .setModel(225F, 300F)
            .seOffset(10F, 10F)
            .setGravity(Builder.start, Builder.top)
    }



    override fun initLayout(): Int {
        return R.layout.item_video_chat_view
    }

    override fun onClick(v: View?) {

    }

}
