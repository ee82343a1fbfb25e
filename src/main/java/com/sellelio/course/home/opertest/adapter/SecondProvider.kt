/*
 * Binds one SecondNode row by showing its name, a fixed avatar, its studentNum and its score, then
 * reveals one of four status views chosen from status and expedite. The row itself and each status
 * view call the shared listener with the node and its status, passed in the position argument. The
 * flag is false for a row click and true for a status-view click. Handlers are set again on every
 * bind, so a reused holder reports the node it currently shows.
 */
package com.sellelio.course.home.opertest.adapter

import android.view.View
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.course.R
import com.sellelio.course.home.opertest.bean.SecondNode
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.sdk27.coroutines.onClick

class SecondProvider(val mListener: (SecondNode, position: Int, dealBtn: Boolean) -> Unit) : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_node_second

    /**
     * The cast requires a SecondNode; the adapter routes only type 2 here.
     */
    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val entity = data as SecondNode
        helper.setText(R.id.tv_name, entity.studentName)
        Glide.with(Utils.getApp())
            .load(R.drawable.skin_ic_head)
            .into(helper.getView<CircleImageView>(R.id.head))
        helper.setText(R.id.tv_class, entity.studentNum)
        // Status 0 shows the delay card and status 1 shows the score text. Status 2 or 3 shows the
        // call card when expedite is 0, otherwise the already-called text. Any other status leaves
        // visibility as the previous bind left it.
        when (entity.status) {
            2, 3 -> {
                if (entity.expedite == 0) {
                    showHint(R.id.card_call_with, helper)
                } else {
                    showHint(R.id.tv_already_deal_with_call, helper)
                }
                //呼叫
            }
            1 -> showHint(R.id.tv_already_deal_with, helper)
            0 -> showHint(R.id.card_delay_deal_with, helper)
        }

        helper.itemView.setOnClickListener {
            mListener(entity, entity.status, false)
        }
        // The score is set even while its view is hidden; for example, a score of 85 displays
        // "85分".
        helper.setText(R.id.tv_already_deal_with, entity.score.toString() + "分")
        setListener(helper, entity)
    }

    /**
     * Each of the four views is shown only when its id equals viewId, so all the others are
     * hidden.
     */
    private fun showHint(viewId: Int, helper: BaseViewHolder) {
        helper.setVisible(R.id.card_delay_deal_with, R.id.card_delay_deal_with == viewId)
        helper.setVisible(R.id.tv_already_deal_with, R.id.tv_already_deal_with == viewId)
        helper.setVisible(R.id.card_call_with, R.id.card_call_with == viewId)
        helper.setVisible(R.id.tv_already_deal_with_call, R.id.tv_already_deal_with_call == viewId)
    }

    /**
     * All four views share one handler with the flag set to true, so the listener can tell them
     * apart only by the node's status and expedite.
     */
    private fun setListener(helper: BaseViewHolder, entity: SecondNode) {

        helper.getView<View>(R.id.card_delay_deal_with).apply {
            setExpandTouchArea()
            onClick {
                mListener(entity, entity.status, true)
            }
        }
        helper.getView<View>(R.id.tv_already_deal_with).apply {
            setExpandTouchArea()
            onClick {
                mListener(entity, entity.status, true)
            }
        }
        helper.getView<View>(R.id.card_call_with).apply {
            setExpandTouchArea()
            onClick {
                mListener(entity, entity.status, true)
            }
        }
        helper.getView<View>(R.id.tv_already_deal_with_call).apply {
            setExpandTouchArea()
            onClick {
                mListener(entity, entity.status, true)
            }
        }
    }
}
