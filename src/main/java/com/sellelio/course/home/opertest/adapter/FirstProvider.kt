package com.sellelio.course.home.opertest.adapter

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.home.opertest.bean.FirstNode

/**
用户点击任务树-年级层级
 */
class FirstProvider:BaseNodeProvider() {

    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_node_first

    /**
     * A full bind sets the arrow without animation so recycled rows jump straight to the right
     * angle.
     */
    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val entity = data as FirstNode
        // Title reads as grade-class name followed by the student count in brackets, e.g. "Class
        // 2(35)".
        helper.setText(R.id.tv_title, entity.gradeClassName+"("+entity.studentCount+")")
        helper.setImageResource(R.id.iv_arrow, R.drawable.arrow_right)
        setArrowSpin(helper, data, false)

        helper.itemView.setOnClickListener {
            // Passes EXPAND_COLLAPSE_PAYLOAD as the payload so only the payload convert runs and the
            // arrow rotates with animation instead of a full rebind.
            getAdapter()?.expandOrCollapse(helper.adapterPosition, true, true, NodeTreeAdapter.EXPAND_COLLAPSE_PAYLOAD)

        }
    }

    /**
     * Payload bind path; any payload other than EXPAND_COLLAPSE_PAYLOAD does nothing here.
     */
    override fun convert(helper: BaseViewHolder, data: BaseNode, payloads: List<Any>) {

        for (payload in payloads) {
            if (payload is Int && payload == NodeTreeAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, data, true)
            }
        }
    }

    /**
     * Expanded rows show the arrow at 0 degrees and collapsed rows at 90, animated over 200 ms
     * when isAnimate is true.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate:Boolean) {
        val entity = data as FirstNode
        val imageView = helper.getView<ImageView>(R.id.iv_arrow)
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(0f).start()
            } else {
                imageView.rotation = 0f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(90f).start()
            } else {
                imageView.rotation = 90f
            }
        }
    }

    /**
     * Uses the same payload EXPAND_COLLAPSE_PAYLOAD as the row click listener so both paths animate
     * the arrow the same way.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        getAdapter()?.expandOrCollapse(position, true, true, NodeTreeAdapter.EXPAND_COLLAPSE_PAYLOAD)
    }
}
