/*
 * Binds first-level tree rows as view type 1, the type BaseNodeTreeAdapter gives to BaseFirstNode.
 * Tapping a row expands or collapses it, and an arrow turns to 0° when expanded and 90° when
 * collapsed. A full bind sets the angle at once. A bind carrying EXPAND_COLLAPSE_PAYLOAD animates
 * it over 200 ms. arrowImageView is one field for the whole provider, which subclasses must
 * assign. While it is null, no rotation happens.
 */
package com.sellelio.common.adapter

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.node.BaseFirstNode

abstract class BaseFirstProvider : BaseNodeProvider() {
    var arrowImageView: ImageView? = null
    override val itemViewType: Int
        get() = 1

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        setArrowSpin(helper, data, false)
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passing EXPAND_COLLAPSE_PAYLOAD makes the adapter rebind this row through the
                // payload overload below, which plays the animated rotation.
                getAdapter()?.expandOrCollapse(
                    helper.adapterPosition, true, true, BaseNodeTreeAdapter.Companion.EXPAND_COLLAPSE_PAYLOAD
                )
            }
        })
    }

    override fun convert(helper: BaseViewHolder, data: BaseNode, payloads: List<Any>) {
        for (payload: Any in payloads) {
            if (payload is Int && payload == BaseNodeTreeAdapter.Companion.EXPAND_COLLAPSE_PAYLOAD) {
                // Expanding/Collapsing with animation by clicking arrow
                setArrowSpin(helper, data, true)
            }
        }
    }

    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        // The cast throws for any node that is not a BaseFirstNode. Only such nodes map to view
        // type 1.
        val firstNode = data as BaseFirstNode
        if (firstNode.isExpanded) {
            if (isAnimate) {
                if (arrowImageView != null) {
                    ViewCompat.animate(arrowImageView!!).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(0f)
                        .start()
                }
            } else {
                if (arrowImageView != null) {
                    arrowImageView!!.rotation = 0f
                }
            }
        } else {
            if (isAnimate) {
                if (arrowImageView != null) {
                    ViewCompat.animate(arrowImageView!!).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(90f)
                        .start()
                }
            } else {
                if (arrowImageView != null) {
                    arrowImageView!!.rotation = 90f
                }
            }
        }
    }
}
